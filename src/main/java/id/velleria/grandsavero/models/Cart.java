/*
 * Holds a booking in progress: hotel and room ids, stay dates, the chosen room offers grouped by
 * room, additional packages with quantities, an optional loyalty item and a summary response. The
 * hotel and the room are not stored as objects but looked up from Caches.getHotelModule() on every
 * call. The add and remove methods keep one entry per room id and per package id, count repeats as
 * a quantity, and drop an entry once its quantity or offer list runs out. Totals are summed again
 * from the lists on every call rather than kept current.
 */
package id.velleria.grandsavero.models;

import android.content.Context;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.responses.SummaryResponse;
import id.velleria.grandsavero.responses.UpdateAdditionalPackageResponse;
import id.velleria.grandsavero.responses.UpdateLoyaltyResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Date;

public class Cart {
    private int id;
    /**
     * Scratch sum overwritten by getTotal and getGrandTotal and set to zero by removeAll.
     */
    private int total;
    /**
     * May be null or empty; getCurrency then returns a string resource instead.
     */
    private String currency;
    private Date checkinDate;
    /**
     * Null until setCheckoutDate is called; the constructor sets only the check-in date.
     */
    private Date checkoutDate;

    /**
     * Only the id is kept; getHotel and getRoom resolve it through the cache on each call.
     */
    private String hotel_Id;
    private String room_Id;

    private Loyalty selectedLoyalty;

    /**
     * One entry per room id, each holding that room's chosen offers and their quantities.
     */
    private ArrayList<SelectedRoomOffer> selectedRoomOffers;
    private ArrayList<AdditionalPackage> additionalPackages;

    private Destination destination;
    private SummaryResponse summaryResponse;


    public Cart() {
        // Check-in defaults to the current local time. Both lists start empty, so the add methods
        // and the totals can iterate them at once.
        setCheckinDate(DateTimeUtility.Instance().GetCurrentLocalTime());

        this.selectedRoomOffers = new ArrayList<>();
        this.additionalPackages = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrency(Context mContext) {
        // For example, a null or "" currency yields the label_idr string; any other value is
        // returned as stored.
        return StringFormat.IsNullOrEmpty(currency) ? mContext.getResources().getString(R.string.label_idr) : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(Date checkinDate) {
        this.checkinDate = checkinDate;
    }

    public Date getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(Date checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public Loyalty getSelectedLoyalty() {
        return selectedLoyalty;
    }

    public void setSelectedLoyalty(Loyalty selectedLoyalty) {
        this.selectedLoyalty = selectedLoyalty;
    }
    public void removeLoyalty()
    {
        setSelectedLoyalty(null);
    }

    public void updateSelectedLoyalty(UpdateLoyaltyResponse mResponse)
    {
        // A price response that arrives when no loyalty is selected is ignored.
        if (selectedLoyalty != null)
            this.selectedLoyalty.setPrice(mResponse.getPrice());
    }


    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public Hotel getHotel() {
        // Null when no hotel id is set; otherwise the cache module's result for that id.
        return hotel_Id != null ? Caches.getHotelModule().getHotelById(hotel_Id) : null;
    }

    public void setHotel(String hotel_Id) {
        this.hotel_Id = hotel_Id;
    }


    /**
     * Clears only selections and the total; hotel, room, dates, currency, destination and summary
     * response are kept.
     */
    public void removeAll() {
        this.removeAllSelectedDetailsRoomOffer();
        this.removeAllAdditionalPackage();

        this.selectedLoyalty = null;

        this.total = 0;
    }

    //<editor-fold desc="Additional Package">
    public void updateAdditionalPackagePrice(UpdateAdditionalPackageResponse mResponse)
    {
        // Only the price of the package with the matching id changes; an unknown id does nothing.
        int index = getIndexAdditionalPackage(mResponse.getAdditional_id());
        if (index > -1)
        {
            this.additionalPackages.get(index).setPrice(mResponse.getPrice());
        }
    }
    public void addAdditionalPackage(AdditionalPackage mPackage) {
        // A new id stores the passed object with its quantity unchanged. A known id only
        // increments the stored object's quantity, so the passed object's other fields are
        // ignored.
        int index = getIndexAdditionalPackage(mPackage.getId());
        if (index > -1) {
            int quantity = this.additionalPackages.get(index).getQuantity();
            this.additionalPackages.get(index).setQuantity(++quantity);
        } else {
            this.additionalPackages.add(mPackage);
        }
    }

    public void removeAllAdditionalPackage() {
        this.additionalPackages.clear();
    }

    public void removeAdditionalPackage(AdditionalPackage mPackage) {
        // Quantity 3 becomes 2; quantity 1 removes the entry; an unknown id does nothing.
        int index = getIndexAdditionalPackage(mPackage.getId());

        if (index > -1) {
            int quantity = this.additionalPackages.get(index).getQuantity();

            if (quantity == 1) {
                this.additionalPackages.remove(index);
            } else {
                this.additionalPackages.get(index).setQuantity(--quantity);
            }
        }

    }

    /**
     * Linear search by id using equals; returns the first match or -1.
     */
    private int getIndexAdditionalPackage(String mID) {
        int index = -1;

        for (int i = 0; i < this.additionalPackages.size(); i++) {
            if (additionalPackages.get(i).getId().equals(mID)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public int getTotalNight()
    {
        // Check-out is passed first; it stays null until setCheckoutDate is called.
        return StringFormat.CompareTotalNight(getCheckoutDate(), getCheckinDate());
    }



    /**
     * Sums price times quantity for every offer of every selected room, then price times quantity
     * for each package, then the loyalty price if one is set. Example: one offer price 100 and
     * quantity 2, one package 50 and quantity 1, loyalty 30 gives 200 + 50 + 30 = 280.
     */
    public int getTotal() {

        this.total = 0;

        for (int index = 0; index < this.selectedRoomOffers.size(); index++) {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(index);
            ArrayList<RoomOffer> listDetailsRoomOffer = mSelectedRoomOffer.getRoomOffers();

            for (int i = 0; i < listDetailsRoomOffer.size(); i++) {
                this.total += (listDetailsRoomOffer.get(i).getPrice() * listDetailsRoomOffer.get(i).getQuantity());
            }
        }

        for (int i = 0; i < this.additionalPackages.size(); i++)
        {
            this.total += (this.additionalPackages.get(i).getPrice() * this.additionalPackages.get(i).getQuantity());
        }

        if (selectedLoyalty != null)
        {
            this.total += selectedLoyalty.getPrice();
        }

        return this.total;
    }

    /**
     * Same sum as getTotal except that room offers use end_price instead of price. With the
     * getTotal example and an end_price of 120, the result is 240 + 50 + 30 = 320.
     */
    public int getGrandTotal() {

        this.total = 0;

        for (int index = 0; index < this.selectedRoomOffers.size(); index++) {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(index);
            ArrayList<RoomOffer> listDetailsRoomOffer = mSelectedRoomOffer.getRoomOffers();

            for (int i = 0; i < listDetailsRoomOffer.size(); i++) {
                this.total += (listDetailsRoomOffer.get(i).getEnd_price() * listDetailsRoomOffer.get(i).getQuantity());
            }
        }

        for (int i = 0; i < this.additionalPackages.size(); i++)
        {
            this.total += (this.additionalPackages.get(i).getPrice() * this.additionalPackages.get(i).getQuantity());
        }

        if (selectedLoyalty != null)
        {
            this.total += selectedLoyalty.getPrice();
        }

        return this.total;
    }
    //</editor-fold>

    //<editor-fold desc="selected offer">

    public void updateSelectedDetailsRoomOffer(String mRoomId, String mOfferId, int mNewPrice)
    {
        // Only the first selected room with that id is updated; if no room matches, nothing
        // changes.
        for (int indexRoom = 0; indexRoom < this.selectedRoomOffers.size(); indexRoom++) {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(indexRoom);

            if (mSelectedRoomOffer.getRoom().getId().equals(mRoomId)) {
                mSelectedRoomOffer.updateDetailsRoomOffer(mOfferId, mNewPrice);
                break;
            }
        }
    }

    public void addSelectedDetailsRoomOffer(Room room, RoomOffer roomOffer) {

        // An existing room entry gets the offer added to it. Otherwise a new entry copies the room
        // through setRoom and starts with this single offer.
        int index = getIndexSelectedRoomOffer(room.getId());

        if (index > -1)
        {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(index);
            mSelectedRoomOffer.addDetailsRoomOffer(roomOffer);
        }
        else
        {
            SelectedRoomOffer mSelectedRoomOffer = new SelectedRoomOffer();
            mSelectedRoomOffer.setRoom(room);
            mSelectedRoomOffer.addDetailsRoomOffer(roomOffer);
            this.selectedRoomOffers.add(mSelectedRoomOffer);
        }
    }

    /**
     * Adds up the quantities of all offers chosen for the room, for example 2 + 1 = 3; gives 0 if
     * the room is not selected.
     */
    public int getAmountSelectedRoom(String mRoomId)
    {
        int amount = 0;
        int index = getIndexSelectedRoomOffer(mRoomId);
        if (index > -1)
        {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(index);
            ArrayList<RoomOffer> mListRoomOffers = mSelectedRoomOffer.getRoomOffers();
            for (int i=0; i<mListRoomOffers.size() ; i++)
            {
                RoomOffer mOffer = mListRoomOffers.get(i);
                amount += mOffer.getQuantity();
            }

        }
        return amount;
    }

    public void removeAllSelectedDetailsRoomOffer() {

        this.selectedRoomOffers.clear();
    }

    /**
     * Decrements or drops the offer within the room's entry; an unknown room id does nothing.
     */
    public void removeSelectedDetailsRoomOffer(Room mSelectedRoom, RoomOffer mSelectedOffer) {

        int index = getIndexSelectedRoomOffer(mSelectedRoom.getId());

        if (index > -1)
        {
            SelectedRoomOffer mSelectedRoomOffer = this.selectedRoomOffers.get(index);
            mSelectedRoomOffer.removeDetailsRoomOffer(mSelectedOffer);

            int offerSize = mSelectedRoomOffer.getRoomOffers().size();

            // Removing the last offer also removes the room entry, so every stored room keeps at
            // least one offer.
            if (offerSize == 0) {
                this.selectedRoomOffers.remove(index);
            }
        }

    }

    private int getIndexSelectedRoomOffer(String mRoomId) {
        int index = -1;

        for (int i = 0; i < this.selectedRoomOffers.size(); i++) {
            if (selectedRoomOffers.get(i).getRoom().getId().equals(mRoomId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Returns the stored list itself; edits made through it skip the merge and quantity rules
     * above.
     */
    public ArrayList<SelectedRoomOffer> getSelectedRoomOffers() {
        return selectedRoomOffers;
    }
    //</editor-fold>

    public ArrayList<AdditionalPackage> getAdditionalPackages() {
        return additionalPackages;
    }

    public Room getRoom() {
        // Resolved through the cache on every call using the stored hotel and room ids, either of
        // which may be null.
        return Caches.getHotelModule().getRoomByHotelId_roomId(this.hotel_Id, room_Id);
    }


    public void setRoom(String room_Id) {
        this.room_Id = room_Id;
    }

    public SummaryResponse getSummaryResponse() {
        return summaryResponse;
    }

    public void setSummaryResponse(SummaryResponse summaryResponse) {
        this.summaryResponse = summaryResponse;
    }

    public String getTotalNightString(Context context)
    {
        return StringFormat.TotalNightToString(context,getTotalNight());
    }
}
