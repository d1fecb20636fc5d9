/*
 * Shows a list whose entries are either a Room with its offers or an ArrayList of
 * AdditionalPackage, each drawn as a header row with a nested column of child rows. getView
 * inflates a row once, caches an ObjectHolder in its tag and rebinds it; setObject clears the
 * nested column and calls InitializeComponent once per offer or package. Plus and minus clicks
 * change the item's quantity, update the cart held by Caches through getCart and setCart, and then
 * notify IListenerObject so the screen can refresh its totals.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Arrays;

public class RatePlanAdapter extends BaseAdapter {

	private ArrayList<Object> mListOfObject;
	private Context mContext;

	private IListenerObject mListenerObject;

	/**
	 * Creates the backing list on first use, so items can be added even when the constructor was
	 * given null.
	 */
	public void addObject(Object obj) {
		if (mListOfObject == null)
			mListOfObject = new ArrayList<Object>();
		mListOfObject.add(obj);
	}

	/**
	 * Also creates the list when it is null, so clearAll leaves an empty list rather than null.
	 */
	public void clearAll() {
		if (mListOfObject == null)
			mListOfObject = new ArrayList<Object>();
		mListOfObject.clear();
	}

	public RatePlanAdapter(Context context, ArrayList<Object> listOfObject) {
		this.mContext = context;

		SetListOfObject(listOfObject);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list change the
	 * rows.
	 */
	public void SetListOfObject(ArrayList<Object> listOfObject) {
		this.mListOfObject = listOfObject;
	}

	@Override
	public int getCount() {
		return mListOfObject.size();
	}

	@Override
	public Object getItem(int position) {
		return mListOfObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no stable ids; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The room-details listener is attached only when a row is first inflated. It reads the
		// room id from the button's tag, which setObject rewrites on every bind, so a recycled row
		// reports the room it shows now.
		if (convertView == null) {
			ObjectHolder holder = new ObjectHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_item_room_offer, null);
			holder.initComponent(convertView);
			convertView.setTag(holder);
			holder.item_roomOffer_btn_roomDetails.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListenerObject != null) {
						// The tag is the room id set by setObject; package rows hide this button,
						// so only room rows can fire it.
						mListenerObject.roomDetailsOnClick((String) v.getTag());
					}

				}
			});
		}
		ObjectHolder holder = (ObjectHolder) convertView.getTag();
		// Every bind rebuilds the nested child rows from scratch.
		holder.setObject(getItem(position));

		return convertView;
	}

	public void SetListener(IListenerObject listenerObject) {
		this.mListenerObject = listenerObject;
	}

	public class ObjectHolder {
		private TextView item_roomOffer_btn_roomDetails;
		private LinearLayout item_roomOffer_layout_info_rate;
		private TextView item_roomOffer_tv_info_rate;
		private TextView item_roomOffer_tv_roomName;
		private LinearLayout item_roomOffer_lv_promotions;
		private Object mObject;

		public Object getObject() {
			return mObject;
		}

		public void setObject(Object object) {
			mObject = object;
			// A recycled row still holds the children of its previous item; without this, offers
			// from different rooms would pile up in one row.
			item_roomOffer_lv_promotions.removeAllViews();
			// Any entry that is not a Room is cast to ArrayList<AdditionalPackage>, so the list
			// must hold only these two kinds of entry.
			if (mObject instanceof Room) {
				item_roomOffer_btn_roomDetails.setVisibility(View.VISIBLE);
				item_roomOffer_layout_info_rate.setVisibility(View.VISIBLE);
				Room room = (Room) mObject;
				item_roomOffer_tv_roomName.setText(room.getName());
				for (int i = 0; i < room.getOffers().size(); i++) {
					// The flag is true only for the last offer, which hides its separator line;
					// for 3 offers, indexes 0 and 1 keep it and index 2 drops it.
					InitializeComponent(room.getOffers().get(i), i == room.getOffers().size() - 1, room);
				}
				item_roomOffer_btn_roomDetails.setTag(room.getId());
				Cart cart = Caches.getCart();
				Hotel hotel = cart.getHotel();
				// The rate note depends on the cart's hotel, so the cart in Caches must already
				// have a hotel set.
				if (hotel.isInclude_tax_service())
					item_roomOffer_tv_info_rate.setText(mContext.getResources().getString(R.string.label_rates_include_tax_and_services));
				else
					item_roomOffer_tv_info_rate.setText(mContext.getResources().getString(R.string.label_rates_exclude_tax_and_services));
			} else {
				// Package groups have no room details or rate note, so both are removed from the
				// layout.
				item_roomOffer_btn_roomDetails.setVisibility(View.GONE);
				item_roomOffer_layout_info_rate.setVisibility(View.GONE);
				item_roomOffer_tv_roomName.setText(getResourceString(R.string.label_additional_packages));
				ArrayList<AdditionalPackage> values = (ArrayList<AdditionalPackage>) mObject;
				for (int i = 0; i < values.size(); i++) {
					InitializeComponent(values.get(i), i == values.size() - 1, null);
				}
			}
		}

		public void initComponent(View view) {
			item_roomOffer_btn_roomDetails = (TextView) view.findViewById(R.id.item_roomOffer_btn_roomDetails);
			item_roomOffer_tv_roomName = (TextView) view.findViewById(R.id.item_roomOffer_tv_roomName);
			item_roomOffer_lv_promotions = (LinearLayout) view.findViewById(R.id.item_roomOffer_lv_promotions);
			item_roomOffer_tv_info_rate = (TextView) view.findViewById(R.id.item_roomOffer_tv_info_rate);
			item_roomOffer_layout_info_rate = (LinearLayout) view.findViewById(R.id.item_roomOffer_layout_info_rate);
		}

		/**
		 * Inflates a new child row and appends it to the nested list. For a RoomOffer, value must
		 * be its Room. For a package, value is unused. The offer's available count, which caps its
		 * increase button, is the smallest available_room among the offer's details, or 0 if there
		 * are none: details 3, 1, 5 give 1. Room ids must not contain '-', because the
		 * rates-details tag "roomId-offerId" is split on '-'. A package's quantity stays within 0
		 * to 5.
		 */
		public void InitializeComponent(Object object, boolean bIsLast, Object value) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.layout_item_details_room_offer, null);
			TextView item_detailsRoomOffer_btn_ratesDetails = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_btn_ratesDetails);
			TextView item_detailsRoomOffer_tv_name = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_tv_name);
			TextView item_detailsRoomOffer_tv_description = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_tv_description);
			TextView item_detailsRoomOffer_layout_labelPrice = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_layout_labelPrice);
			TextView item_detailsRoomOffer_tv_promotionprice = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_tv_promotionprice);
			TextView item_detailsRoomOffer_tv_normalprice = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_tv_normalprice);
			TextView item_detailsRoomOffer_tv_no_of_rooms = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_tv_no_of_rooms);
			final RelativeLayout item_detailsRoomOffer_btn_decAmount = (RelativeLayout) view
					.findViewById(R.id.item_detailsRoomOffer_btn_decAmount);
			final TextView item_detailsRoomOffer_txt_amount = (TextView) view
					.findViewById(R.id.item_detailsRoomOffer_txt_amount);
			final RelativeLayout item_detailsRoomOffer_incAmount = (RelativeLayout) view
					.findViewById(R.id.item_detailsRoomOffer_incAmount);

			if (bIsLast) {
				View viewSeparator = view.findViewById(R.id.item_detailsRoomOffer_view_separator);
				viewSeparator.setVisibility(View.GONE);
			}

			if (object instanceof RoomOffer) {
				final Room room = (Room) value;
				final RoomOffer roomOffer = (RoomOffer) object;
				item_detailsRoomOffer_tv_name.setText(roomOffer.getName());
				Spanned spdesc = Html.fromHtml(roomOffer.getDescription().replace("<p>", "").replace("</p>", ""));
				item_detailsRoomOffer_tv_description.setText(spdesc);
				item_detailsRoomOffer_tv_description.setVisibility(View.VISIBLE);
				final Cart cart = Caches.getCart();
				item_detailsRoomOffer_layout_labelPrice.setText(getResourceString(R.string.label_price_for) + " "
						+ cart.getTotalNightString(mContext));
				item_detailsRoomOffer_layout_labelPrice.setVisibility(View.VISIBLE);
				item_detailsRoomOffer_btn_ratesDetails.setVisibility(View.VISIBLE);
				item_detailsRoomOffer_tv_no_of_rooms.setText(getResourceString(R.string.label_nomor_of_rooms) + ":");
				if (roomOffer.getOriginalPrice() == roomOffer.getPrice()) {
					item_detailsRoomOffer_tv_normalprice.setVisibility(View.GONE);
				} else {
					item_detailsRoomOffer_tv_normalprice.setVisibility(View.VISIBLE);
					item_detailsRoomOffer_tv_normalprice.setPaintFlags(item_detailsRoomOffer_tv_normalprice.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					item_detailsRoomOffer_tv_normalprice.setText(Caches.getCart().getCurrency(mContext) + " "
							+ StringFormat.IntegerToStringCurrencyFormat(roomOffer.getOriginalPrice()));
				}
				item_detailsRoomOffer_tv_promotionprice.setText(Caches.getCart().getCurrency(mContext) + " "
						+ StringFormat.IntegerToStringCurrencyFormat(roomOffer.getPrice()));
				item_detailsRoomOffer_txt_amount.setText(Integer.toString(roomOffer.getQuantity()));
				if (roomOffer.isAds()) {
					item_detailsRoomOffer_btn_decAmount.setEnabled(false);
					item_detailsRoomOffer_incAmount.setEnabled(false);
				}
				else
				{
					item_detailsRoomOffer_btn_decAmount.setEnabled(true);
					item_detailsRoomOffer_incAmount.setEnabled(true);
				}
				
				int quantity = 0;
				int[] arr = new int[roomOffer.getDetails().size()];
				for (int i = 0; i < roomOffer.getDetails().size(); i++) {
					arr[i] = roomOffer.getDetails().get(i).getAvailable_room();
				}
				Arrays.sort(arr);
				if (arr.length > 0)
					quantity = arr[0];
				room.setAvailable_room(quantity);
				final int available = quantity;
				item_detailsRoomOffer_btn_decAmount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int amountSelected = cart.getAmountSelectedRoom(room.getId());
						int amount = roomOffer.getQuantity();
						if (amount > 0 && amountSelected > 0) {
							amount--;

							Cart cart = Caches.getCart();
							cart.removeSelectedDetailsRoomOffer(room, roomOffer);
							Caches.setCart(cart);
						}
						roomOffer.setQuantity(amount);
						item_detailsRoomOffer_txt_amount.setText(Integer.toString(amount));
						if (mListenerObject != null) {
							mListenerObject.increaseDecreaseRoomsOnClick();
						}
					}
				});
				item_detailsRoomOffer_incAmount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int amountSelected = cart.getAmountSelectedRoom(room.getId());
						int amount = roomOffer.getQuantity();
						if (amount < available && amountSelected < available) {
							amount++;
							Cart cart = Caches.getCart();
							cart.addSelectedDetailsRoomOffer(room, roomOffer);
							Caches.setCart(cart);
						}
						roomOffer.setQuantity(amount);
						item_detailsRoomOffer_txt_amount.setText(Integer.toString(amount));
						if (mListenerObject != null) {
							mListenerObject.increaseDecreaseRoomsOnClick();
						}
					}
				});
				item_detailsRoomOffer_btn_ratesDetails.setTag(room.getId() + "-" + roomOffer.getId());
				item_detailsRoomOffer_btn_ratesDetails.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = (String) v.getTag();
						String[] arrId = id.split("-");
						String roomId = arrId[0];
						String roomOfferId = arrId[1];
						if (mListenerObject != null) {
							mListenerObject.ratesDetailsOnClick(roomId, roomOfferId);
						}
					}
				});

			} else { // additional package
				final AdditionalPackage additionalPackage = (AdditionalPackage) object;
				item_detailsRoomOffer_tv_name.setText(additionalPackage.getName());

				item_detailsRoomOffer_btn_decAmount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int amount = additionalPackage.getQuantity();
						if (amount > 0) {
							amount--;

							Cart cart = Caches.getCart();
							cart.removeAdditionalPackage(additionalPackage);
							Caches.setCart(cart);
						}
						additionalPackage.setQuantity(amount);
						item_detailsRoomOffer_txt_amount.setText(Integer.toString(amount));
						if (mListenerObject != null) {
							mListenerObject.increaseDecreaseRoomsOnClick();
						}
					}
				});
				item_detailsRoomOffer_incAmount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int amount = additionalPackage.getQuantity();
						if (amount < 5) {
							amount++;
							Cart cart = Caches.getCart();
							cart.addAdditionalPackage(additionalPackage);
							Caches.setCart(cart);
						}
						additionalPackage.setQuantity(amount);
						item_detailsRoomOffer_txt_amount.setText(Integer.toString(amount));
						if (mListenerObject != null) {
							mListenerObject.increaseDecreaseRoomsOnClick();
						}
					}
				});
				item_detailsRoomOffer_tv_promotionprice.setText(Caches.getCart().getCurrency(mContext) + " "
						+ StringFormat.IntegerToStringCurrencyFormat(additionalPackage.getPrice()));
				if (additionalPackage.getOriginalPrice() == 0 || additionalPackage.getOriginalPrice() == additionalPackage.getPrice()) {
					item_detailsRoomOffer_tv_normalprice.setVisibility(View.GONE);
				} else {
					item_detailsRoomOffer_tv_normalprice.setVisibility(View.VISIBLE);
					item_detailsRoomOffer_tv_normalprice.setText(Caches.getCart().getCurrency(mContext) + " "
							+ StringFormat.IntegerToStringCurrencyFormat(additionalPackage.getOriginalPrice()));
				}
				item_detailsRoomOffer_txt_amount.setText(Integer.toString(additionalPackage.getQuantity()));
				item_detailsRoomOffer_tv_description.setVisibility(View.GONE);
				item_detailsRoomOffer_layout_labelPrice.setVisibility(View.INVISIBLE);
				item_detailsRoomOffer_btn_ratesDetails.setVisibility(View.GONE);
				item_detailsRoomOffer_tv_no_of_rooms.setText(getResourceString(R.string.label_quantity) + ":");

			}

			item_roomOffer_lv_promotions.addView(view);
		}
	}

	/**
	 * Callbacks from the rows: a quantity change on any child row, the rates-details button with
	 * the two ids split from its tag, and the room-details button with the room id.
	 */
	public static interface IListenerObject {
		public void increaseDecreaseRoomsOnClick();

		public void ratesDetailsOnClick(String roomId, String roomOfferId);

		public void roomDetailsOnClick(String id);
	}

	private String getResourceString(int res) {
		return mContext.getResources().getString(res);
	}
}
