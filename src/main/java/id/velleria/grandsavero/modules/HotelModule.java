/*
 * Holds an in-memory list of hotels built from server response objects and lets callers look
 * hotels and rooms up by id. addHotelFromHotelOffer creates or replaces a hotel whose loyalty,
 * package and room lists start empty. setLoyalties, setAdditionalPackages and setRooms then fill
 * those lists for a hotel already in the list, and do nothing for an unknown id, so the hotel must
 * be added first. Every lookup and update finds its hotel through getIndexHotel, a linear search
 * by id over the shared hotels list.
 */
package id.velleria.grandsavero.modules;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Attraction;
import id.velleria.grandsavero.models.Facility;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.models.Position;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.models.VirtualTour;
import id.velleria.grandsavero.responses.AdditionalPackageResponse;
import id.velleria.grandsavero.responses.AttractionResponse;
import id.velleria.grandsavero.responses.FacilityResponse;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.responses.LoyaltyProgramResponse;
import id.velleria.grandsavero.responses.OfferResponse;
import id.velleria.grandsavero.responses.RoomResponse;
import id.velleria.grandsavero.responses.VirtualTourResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class HotelModule {

    /**
     * Hotel ids stay unique in this list as long as it is changed only through this module,
     * because each insert first looks up the id and replaces an existing entry instead of
     * appending a second one.
     */
    private ArrayList<Hotel> hotels = new ArrayList<>();

    public HotelModule() {

    }

    /**
     * Maps one hotel offer response onto a new Hotel and stores it. Because the replacement starts
     * with empty loyalties, packages and rooms, calling this again for a hotel already loaded
     * drops the details set earlier, so the three setters must be rerun afterwards.
     */
    public void addHotelFromHotelOffer(HotelOfferResponse hotelOfferResponse) {
        // Method untuk mengkriete data hotel
        Caches.getCart().setCurrency(hotelOfferResponse.getCurrency());

        Hotel hotel = new Hotel();
        hotel.setId(hotelOfferResponse.getId());
        hotel.setName(hotelOfferResponse.getName());
        // The star rating arrives as text; a non-numeric value makes parseInt throw
        // NumberFormatException, and the hotel is not stored.
        hotel.setStar(Integer.parseInt(hotelOfferResponse.getStar()));
        hotel.setAddress(hotelOfferResponse.getAddress());
        hotel.setImage(hotelOfferResponse.getImage());
        hotel.setMarker(hotelOfferResponse.getMarker());
        hotel.setDescription(hotelOfferResponse.getDescription());
        hotel.setStartingPrice(hotelOfferResponse.getStarting_price());
        hotel.setCouponAvailable(hotelOfferResponse.isUse_coupon());
        // The response coordinate must be non-null, as it is dereferenced for both latitude and
        // longitude.
        Position coordinate = new Position(hotelOfferResponse.getCoordinate().getLat(), hotelOfferResponse.getCoordinate().getLng());
        hotel.setCoordinate(coordinate);
        // The stored flag is the inverse of the response flag: a response with tax_service true
        // gives include_tax_service false, and false gives true.
        hotel.setInclude_tax_service(!hotelOfferResponse.isTax_service());
        hotel.setUsed_loyalty(hotelOfferResponse.isUsed_loyalty());
        hotel.setStreet_view(hotelOfferResponse.getStreet_view());
        ArrayList<String> imageSources = new ArrayList<>();
        // Images are the only list allowed to be null here; a null image list becomes an empty
        // one.
        if(hotelOfferResponse.getImages() != null) {
            for (int i = 0; i < hotelOfferResponse.getImages().size(); i++) {
                imageSources.add(hotelOfferResponse.getImages().get(i));
            }
        }
        hotel.setImages(imageSources);
        ArrayList<Facility> facilities = new ArrayList<>();
        // Unlike images, facilities, virtual tours and attractions are read without a null check,
        // so the response must supply all three lists, empty if there are none.
        ArrayList<FacilityResponse> facilityResponses = hotelOfferResponse.getFacilities();
        for (int i=0; i<facilityResponses.size(); i++){
            FacilityResponse facilityResponse = facilityResponses.get(i);

            Facility facility = new Facility();
            facility.setName(facilityResponse.getName());
            facility.setIcon(facilityResponse.getIcon());

            facilities.add(facility);
        }
        hotel.setFacilities(facilities);

        ArrayList<VirtualTour> virtualTours = new ArrayList<>();
        ArrayList<VirtualTourResponse> virtualTourResponses = hotelOfferResponse.getVirtual_tour();
        for (int i=0; i<virtualTourResponses.size(); i++){
            VirtualTourResponse virtualTourResponse = virtualTourResponses.get(i);
            VirtualTour virtualTour = new VirtualTour();
            virtualTour.setCover(virtualTourResponse.getCover());
            virtualTour.setUrl(virtualTourResponse.getUrl());
            virtualTours.add(virtualTour);
        }
        hotel.setVirtualTours(virtualTours);

        ArrayList<AttractionResponse> attractionResponses = hotelOfferResponse.getAttraction();
        ArrayList<Attraction> attractions = new ArrayList<>();
        for(int i=0; i<attractionResponses.size(); i++) {
            AttractionResponse attractionResponse = attractionResponses.get(i);
            Attraction attraction = new Attraction();

            Position coordinateAttr = new Position(attractionResponse.getCoordinate().getLat(), attractionResponse.getCoordinate().getLng());

            attraction.setDistance(attractionResponse.getDistance());
            attraction.setIcon(attractionResponse.getIcon());
            attraction.setName(attractionResponse.getName());
            // Attraction ids are their positions in this response, so a hotel with three
            // attractions gets ids 0, 1 and 2, and the same ids repeat across hotels.
            attraction.setId(i);
            attraction.setCoordinate(coordinateAttr);
            attraction.setAddress(attractionResponse.getAddress());
            attraction.setDescription(attractionResponse.getDescription());
            attraction.setImage(attractionResponse.getImage());

            attractions.add(attraction);
        }
        hotel.setAttractions(attractions);

        // Loyalties, packages and rooms start empty and non-null so the setters below can call
        // clear() on them without a null check.
        ArrayList<Loyalty> loyalties = new ArrayList<>();
        hotel.setLoyalties(loyalties);

        ArrayList<AdditionalPackage> additionalPackages = new ArrayList<>();
        hotel.setAdditionalPackages(additionalPackages);

        ArrayList<Room> rooms = new ArrayList<>();
        hotel.setRooms(rooms);

        // Replacing with set keeps the hotel at its old position, so list order follows first
        // insertion.
        int index = getIndexHotel(hotel.getId());
        if(index > -1) {
            hotels.set(index, hotel);
        } else {
            hotels.add(hotel);
        }
    }

    /**
     * Replaces the loyalty programs of a stored hotel; a null response list leaves the hotel with
     * an empty list, and an unknown hotel id changes nothing.
     */
    public void setLoyalties(String hotelId, ArrayList<LoyaltyProgramResponse> loyaltyProgramResponses) {
        // Method untuk setup loyalty program
        int index = getIndexHotel(hotelId);
        if(index > -1) {
            Hotel hotel = hotels.get(index);
            // Clearing the old list before swapping in the new one also empties it for any caller
            // still holding it from getLoyalties().
            hotel.getLoyalties().clear();

            ArrayList<Loyalty> loyalties = new ArrayList<>();
            if(loyaltyProgramResponses != null) {
                for (int i = 0; i < loyaltyProgramResponses.size(); i++) {
                    LoyaltyProgramResponse loyaltyProgramResponse = loyaltyProgramResponses.get(i);
                    Loyalty loyalty = new Loyalty();
                    loyalty.setId(loyaltyProgramResponse.getLoyalty_id());
                    loyalty.setName(loyaltyProgramResponse.getName());
                    loyalty.setDiscount(loyaltyProgramResponse.getDiscount());
                    loyalty.setDescription(loyaltyProgramResponse.getDescription());
                    loyalty.setBenefits(loyaltyProgramResponse.getBenefits());
                    // Prices arrive as text; a non-numeric value throws NumberFormatException
                    // after the old list was already cleared, leaving the hotel with an empty
                    // loyalty list.
                    loyalty.setPrice(Integer.parseInt(loyaltyProgramResponse.getPrice()));
                    loyalty.setOriginal_price(Integer.parseInt(loyaltyProgramResponse.getOriginal_price()));
                    loyalty.setImage(loyaltyProgramResponse.getImage());


                    loyalties.add(loyalty);
                }
            }

            hotel.setLoyalties(loyalties);
            hotels.set(index, hotel);
        }
    }

    /**
     * Same pattern as setLoyalties for add-on packages: an unknown id does nothing and null input
     * gives an empty list. Only the price is parsed from text; the normal price is passed on as
     * received.
     */
    public void setAdditionalPackages(String hotelId, ArrayList<AdditionalPackageResponse> additionalPackageResponses) {
        int index = getIndexHotel(hotelId);
        if(index > -1) {
            Hotel hotel = hotels.get(index);
            hotel.getAdditionalPackages().clear();

            ArrayList<AdditionalPackage> additionalPackages = new ArrayList<>();
            if(additionalPackageResponses != null) {
                for (int i = 0; i < additionalPackageResponses.size(); i++) {
                    AdditionalPackageResponse additionalPackageResponse = additionalPackageResponses.get(i);
                    AdditionalPackage additionalPackage = new AdditionalPackage();
                    additionalPackage.setPrice(Integer.parseInt(additionalPackageResponse.getPrice()));
                    additionalPackage.setOriginalPrice(additionalPackageResponse.getNormal_price());
                    additionalPackage.setName(additionalPackageResponse.getName());
                    additionalPackage.setId(additionalPackageResponse.getAdditional_id());

                    additionalPackages.add(additionalPackage);
                }
            }

            hotel.setAdditionalPackages(additionalPackages);
            hotels.set(index, hotel);
        }
    }

    /**
     * Rebuilds the room list of a stored hotel, converting each room's facilities and offers; an
     * unknown id does nothing and a null list gives no rooms. Each room's facility and offer
     * lists, and each offer's details and cancellation policy lists, must be non-null, since they
     * are iterated without checks.
     */
    public void setRooms(String hotelId, ArrayList<RoomResponse> roomResponses) {
        int index = getIndexHotel(hotelId);
        if(index > -1) {
            Hotel hotel = hotels.get(index);
            hotel.getRooms().clear();

            ArrayList<Room> rooms = new ArrayList<>();
            if(roomResponses != null) {
                for (int i = 0; i < roomResponses.size(); i++) {
                    RoomResponse roomResponse = roomResponses.get(i);
                    Room room = new Room();
                    room.setId(roomResponse.getRoom_id());
                    room.setName(roomResponse.getName());
                    room.setMaxGuest(roomResponse.getMaxguest());
                    room.setSize(roomResponse.getSize());
                    room.setDescription(roomResponse.getDescription());
                    ArrayList<String> images = new ArrayList<>();
                    // A room response carries a single image, wrapped here in a one-element list.
                    images.add(roomResponse.getImage());
                    room.setImages(images);

                    ArrayList<Facility> facilities = new ArrayList<>();
                    ArrayList<FacilityResponse> facilityResponses = roomResponse.getFacilities();
                    for (int j=0; j<facilityResponses.size(); j++){
                        FacilityResponse facilityResponse = facilityResponses.get(j);

                        Facility facility = new Facility();
                        facility.setName(facilityResponse.getName());
                        facility.setIcon(facilityResponse.getIcon());

                        facilities.add(facility);
                    }
                    room.setFacilities(facilities);

                    ArrayList<OfferResponse> offerResponses = roomResponse.getOffers();
                    ArrayList<RoomOffer> roomOffers = new ArrayList<>();
                    for(int j=0; j<offerResponses.size(); j++) {
                        OfferResponse offerResponse = offerResponses.get(j);
                        RoomOffer roomOffer = new RoomOffer();


                        // Collects available_room from every detail of this offer so the smallest
                        // can be taken after sorting.
                        int[] arrQuantity = new int[offerResponse.getDetails().size()];
                        for(int k=0; k<offerResponse.getDetails().size(); k++) {
                            arrQuantity[k] = offerResponse.getDetails().get(k).getAvailable_room();
                        }

                        // Lowest availability across the offer's details
                        Arrays.sort(arrQuantity);
                        // Sorted ascending, the first element is the minimum: details with 3, 1
                        // and 5 rooms give 1. An offer with no details gives 0.
                        int quantity = 0;
                        if(arrQuantity.length > 0) {
                            quantity = arrQuantity[0];
                        }

                        // This runs once per offer on the same room, so the room ends up with the
                        // minimum of the last offer only; a room with no offers keeps whatever
                        // default Room has.
                        room.setAvailable_room(quantity);

                        roomOffer.setId(offerResponse.getOffers_id());
                        roomOffer.setAds(offerResponse.isAds());
                        roomOffer.setPrice(offerResponse.getPrice());
                        roomOffer.setName(offerResponse.getName());
                        roomOffer.setOriginalPrice(offerResponse.getOriginal_price());
                        roomOffer.setTax(offerResponse.getTax());
                        roomOffer.setService_charge(offerResponse.getService_charge());
                        roomOffer.setEnd_price(offerResponse.getEnd_price());
                        roomOffer.setGuaranteePolicy(offerResponse.getGuarantee_policy());

                        ArrayList<String> cancellationPolicies = new ArrayList<>();
                        ArrayList<String> cancellationPoliciesResponse = offerResponse.getCancellation_policy();
                        for(int k=0; k<cancellationPoliciesResponse.size(); k++) {
                            cancellationPolicies.add(cancellationPoliciesResponse.get(k));
                        }

                        roomOffer.setCancellationPolicies(cancellationPolicies);
                        roomOffer.setDescription(offerResponse.getDescription());
                        // Quantity always starts at 0 here, whatever the response contains.
                        roomOffer.setQuantity(0);
                        roomOffer.setDetails(offerResponse.getDetails());

                        roomOffers.add(roomOffer);
                    }

                    room.setOffers(roomOffers);

                    rooms.add(room);
                }
            }

            hotel.setRooms(rooms);
            hotels.set(index, hotel);
        }
    }

    public void clearHotel() {
        hotels.clear();
    }

    public void clearSelected() {

    }

    /**
     * Returns the stored hotel object itself, so changes made through it are seen by later
     * lookups; null when the id is absent.
     */
    public Hotel getHotelById(String id) {
        // Method untuk mengambil detail hotel
        int index = getIndexHotel(id);
        return index > -1 ? hotels.get(index) : null;
    }

    /**
     * Returns null when the hotel is unknown, has a null room list, or has no room with that id;
     * the first matching room wins. Stored room ids must be non-null because equals is called on
     * them.
     */
    public Room getRoomByHotelId_roomId(String hotelId, String roomId) {
        int index = getIndexHotel(hotelId);
        if(index > -1) {
            Hotel hotel = hotels.get(index);
            if(hotel.getRooms() != null) {
                for(int i=0; i<hotel.getRooms().size(); i++) {
                    Room room = hotel.getRooms().get(i);
                    if(room.getId().equals(roomId)) {
                        return room;
                    }
                }

                return null;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    public void test() {
        ArrayList<Hotel> hotels = this.hotels;
        String h = "";
        String test = "" + h;
    }

    /**
     * Returns the module's own list, so adding or removing through it bypasses the id replacement
     * done in addHotelFromHotelOffer.
     */
    public ArrayList<Hotel> getHotels() {
        return hotels;
    }

    /**
     * First index whose hotel id equals the argument, or -1; a null argument matches nothing
     * because String.equals(null) is false.
     */
    private int getIndexHotel(String id) {
        int index = -1;
        for(int i = 0; i< hotels.size(); i++) {
            if(hotels.get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
