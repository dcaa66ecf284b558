/*
 * Binds vehicle records to inventory list rows showing title, price, mileage, stock number, VIN,
 * colours, age and a thumbnail. Each record is a map from field name to string. getView reads the
 * record at the given position, builds each display string from the keys held in the TAG
 * constants, and passes the thumbnail URL to an ImageLoader owned by the adapter. The list given
 * to a constructor is held by reference, so upDateEntries appends into the caller's list too and
 * then triggers a redraw. Records must hold non-null values for the keys dereferenced in getView,
 * or it throws a NullPointerException.
 */
package com.meldania.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.inventory.ImageLoader;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItem;
import com.meldania.search_results.SearchActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class InventoryAdapter extends BaseAdapter {
	private static final String TAG_TRIM = "Trim";
	private static final String TAG_MODEL = "Model";
	private static final String TAG_MAKE = "Make";
	private static final String TAG_YEAR = "Year";
	private static final String TAG_VEHICLE_KEY = "VehicleKey";
	private static final String TAG_VIN = "Vin";
	private static final String TAG_STOCK_NUMBER = "StockNumber";
	private static final String TAG_T100 = "_t100";
	private static final String TAG_PRICE = "Price";
	private static final String TAG_AGE = "Age";
	private static final String TAG_STYLE = "Style";
	private static final String TAG_MILEAGE = "Mileage";
	private static final String TAG_ExternalColor = "ExternalColor";
	private static final String TAG_InteriorColor = "InteriorColor";

	private Activity activity;
	/**
	 * Inflater of the activity passed to this instance's constructor.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Backing rows: the same list object the caller passed in, which upDateEntries grows in place.
	 */
	private ArrayList<HashMap<String, String>> data;
	
	/**
	 * Each adapter builds its own loader from the application context; getView may clear its cache
	 * before loading a thumbnail.
	 */
	public ImageLoader imageLoader;

	public InventoryAdapter(Activity a, ArrayList<HashMap<String, String>> songsList) {
		this.activity = a;
		this.data = songsList;
		
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	
	/**
	 * Constructor add parameter recentSearch
	 */
	public InventoryAdapter(Activity a, ArrayList<HashMap<String, String>> songsList,RecentSearchItem recentSearch) {
		this.activity = a;
		this.data = songsList;
		
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * listen to complete data count
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * get item from position
	 */
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	/**
	 * get item id
	 */
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not tied to a vehicle.
		return position;
	}

	/**
	 * Reuses convertView when one is given. Only a newly inflated row gets the app font applied to
	 * all its children, so a recycled row keeps the font it got on first inflation. The typeface
	 * is loaded from assets on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		/** Font */
				Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "fonts/helveticaneue.ttf");
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_row_inventory, null);
			Util.setAppFont((ViewGroup) view, custom_font, false);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView mileage = (TextView) view.findViewById(R.id.mileage);
		TextView stockNumber = (TextView) view.findViewById(R.id.stock_number);
		TextView vin = (TextView) view.findViewById(R.id.vin);
		TextView color = (TextView) view.findViewById(R.id.color);
		TextView ageView = (TextView) view.findViewById(R.id.age);

		ImageView thumb_image = (ImageView) view.findViewById(R.id.photo);

		Util.setCustomFontBold(activity, price, custom_font, 12);

		HashMap<String, String> list = new HashMap<String,String>();

		list = data.get(position);

		// Title is Year Make Model, with Trim and Style appended when they are non-empty and not
		// the literal text "null". For example, 2015, Ford, Focus, SE and Sedan give "2015 Ford
		// Focus SE Sedan". The title is then cut to one line with an ellipsis.
		String vehicleTitle = list.get(InventoryAdapter.TAG_YEAR) + " " + list.get(InventoryAdapter.TAG_MAKE) + " " + list.get(InventoryAdapter.TAG_MODEL);

		// --------------------------------Trim name---------------------
		String trimColumnValue = list.get(TAG_TRIM).toString();
		if (trimColumnValue.length() > 0 && trimColumnValue != null && !trimColumnValue.equals("null")) {
			vehicleTitle = vehicleTitle + " " + trimColumnValue;
		}
		// --------------------------------Trim Style---------------------
		String styleColumnValue = list.get(TAG_STYLE).toString();
		if (styleColumnValue.length() > 0 && styleColumnValue != null && !styleColumnValue.equals("null")) {
			vehicleTitle = vehicleTitle + " " + styleColumnValue;
		}
		title.setText(vehicleTitle);
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		Util.setCustomFontBold(activity, title, custom_font, 12);

		// --------------------------------Price---------------------
		String priceValue = list.get(InventoryAdapter.TAG_PRICE).toString();
		PrintLog.print("print search results", "mileageValue priceValue " + priceValue);
		// Whichever branch runs, the price field gets the raw map value; Util.priceValidation is
		// applied to the field later, just before the colour line is set.
		if (priceValue.length() > 0 && priceValue != null && priceValue != "null" && priceValue != "0" && priceValue != "Call For Price" && priceValue != "$0" && priceValue != "N/A" && priceValue != "n/a") {
			if (priceValue.equalsIgnoreCase("$0")) {
				price.setText(priceValue);
			} else {
				price.setText(priceValue);
			}
		} else {
			price.setText(priceValue);
		}

		// --------------------------------stock---------------------
		String stockNumberValue = list.get(InventoryAdapter.TAG_STOCK_NUMBER).toString();
		// A blank or "null" stock number clears the field, so a recycled row does not keep the
		// previous vehicle's text.
		if (stockNumberValue.toString().length() > 0 && stockNumberValue != null && !stockNumberValue.equals("null")) {
			stockNumber.setText(stockNumberValue);
		} else {
			stockNumber.setText("");
		}
		// --------------------------------Mileage---------------------
		String mileageValue = list.get(InventoryAdapter.TAG_MILEAGE).toString().trim();
		PrintLog.print("print search results", "mileageValue " + mileageValue);
		// Mileage is trimmed first. "0", blank and "null" show nothing; any other value gets a
		// suffix, so "45000" becomes "45000 Miles".
		if (mileageValue.length() > 0 && mileageValue != null && !mileageValue.equals("null") && mileageValue != "0" && mileageValue != "Call For Price" && mileageValue != "N/A" && mileageValue != "n/a") {
			if (mileageValue.equals("0")) {
				mileage.setText("");
			} else {
				mileage.setText(mileageValue + " Miles");
			}
		} else {
			mileage.setText("");
		}

		// --------------------------------Vin---------------------
		String vinValue = list.get(InventoryAdapter.TAG_VIN).toString();
		if (vinValue.length() > 0 && vinValue != null && !vinValue.equals("null")) {
			vin.setText(vinValue);
		} else {
			vin.setText("");
		}
		// --------------------------------Age---------------------

		if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE, ClaimPermissionTypeEnum.READ)) {

			String age = list.get(InventoryAdapter.TAG_AGE).toString();
			if (age != null && age.length() > 0 && !age.equalsIgnoreCase("null")) {
				ageView.setText(age + " " + activity.getResources().getString(R.string.pricing_days));

			} else {
				ageView.setText("");

			}
		} else {
			ageView.setText("");

		}
		// --------------------------------Exterior Color---------------------
		String colorValue = "";
		// interiorColorValue holds the ExternalColor entry and exteriorColorValue holds the
		// InteriorColor entry, so the line reads exterior / interior. "Red" and "Black" give "Red
		// / Black", only "Red" gives "Red / ", only "Black" gives " / Black", and neither gives an
		// empty string.
		String interiorColorValue = list.get(InventoryAdapter.TAG_ExternalColor);
		if (interiorColorValue.toString().length() > 0 && interiorColorValue != null && !interiorColorValue.equals("null")) {
			colorValue = interiorColorValue + " / ";
		}
		// --------------------------------Interior Color---------------------
		String exteriorColorValue = list.get(InventoryAdapter.TAG_InteriorColor);
		if (exteriorColorValue.toString().length() > 0 && exteriorColorValue != null && !exteriorColorValue.equals("null")) {
			if (interiorColorValue.toString().length() > 0 && interiorColorValue != null && !interiorColorValue.equals("null")) {
				colorValue = colorValue + exteriorColorValue;
			} else {
				colorValue = " / " + exteriorColorValue;
			}
		}
		Util.priceValidation(price);
		color.setText(colorValue);

		// The loader's cache is cleared first when this row's VehicleKey equals
		// Constants.VehicleKey, or when that constant is empty. The _t100 value is then loaded
		// into the row's photo view.
		if (list.get(InventoryAdapter.TAG_VEHICLE_KEY).equals(Constants.VehicleKey) || Constants.VehicleKey.length() == 0) {
			imageLoader.clearCache();
		}
		imageLoader.DisplayImage(list.get(InventoryAdapter.TAG_T100), thumb_image);
		return view;
	}

	/**
	 * Appends the new rows rather than replacing the old ones, retitles the host screen, then
	 * notifies the list to redraw. The title is "Search Results - " plus searchText, or "Recent
	 * Added" when isFromRecentAdd is true. The activity given to the constructor must be a
	 * SearchActivity, or the cast throws ClassCastException.
	 */
	public void upDateEntries(ArrayList<HashMap<String, String>> newOrder, boolean isFromRecentAdd, String searchText) {
		data.addAll(newOrder);
		if (!isFromRecentAdd) {
			((SearchActivity) activity).setRefineTitle("Search Results" + " - " + searchText);
		} else {
			((SearchActivity) activity).setRefineTitle("Recent Added");
		}
		notifyDataSetChanged();
	}
}
