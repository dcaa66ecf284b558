/*
 * Turns a list of auction items into list rows and keeps the search screen's title and
 * empty-results view in step with the result count. The constructor sets up the shared image
 * loader and the photo display options that getView uses later. Each row shows a title, mileage,
 * VIN, colours, opening price, a lot/run/lane line and a photo that loads in the background. Each
 * row's button starts an AddBuyListTask for that row's item and logs whether it succeeded.
 * upDateEntries and the buy-list task both depend on the Activity stored by the constructor.
 */
package com.meldania.auctions.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.auctions.AuctionSearchResultsFragment;
import com.meldania.auctions.models.Item;
import com.meldania.buylist.tasks.AddBuyListTask;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.MessageFormat;
import java.util.List;

public class AuctionSearchResultsAdapter extends ArrayAdapter<Item> {

	private static final int LAYOUT = R.layout.list_row_auction;

	/**
	 * This is the same list given to the superclass, and getView reads rows from it by position.
	 */
	List<Item> items;
	private Activity activity;

	private static final String EMPTY_SPACE = "";

	public ImageLoader imageLoader;
	public DisplayImageOptions doptions;

	public AuctionSearchResultsAdapter(Context context, List<Item> items) {
		super(context, LAYOUT, items);
		// The context must be an Activity, or this cast throws; upDateEntries also needs it to be
		// an AuctionSearchFilterActivity.
		this.activity = (Activity) context;
		this.items = items;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		// This sets up the process-wide ImageLoader singleton with a default configuration built
		// from the context.
		imageLoader.init(config);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// A missing URL shows no_photo, a failed load shows error_photo and a load in progress
		// shows loading_photo. Loaded images are kept in memory.
		doptions = builder
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.error_photo)
				.showImageOnLoading(R.drawable.loading_photo).cacheInMemory(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		imageLoader = ImageLoader.getInstance();

		// The font is loaded from assets every time a row is bound.
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/helveticaneue.ttf");

		View v = convertView;
		// A row is inflated only when there is no recycled view. The font is applied only then,
		// and recycled rows keep it.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row_auction, null);
			Util.setAppFont((ViewGroup) v, font, false);
		}

		TextView title = (TextView) v.findViewById(R.id.title);
		TextView mileage = (TextView) v.findViewById(R.id.mileage);
		TextView vin = (TextView) v.findViewById(R.id.vin);
		TextView color = (TextView) v.findViewById(R.id.color);
		ImageView photo = (ImageView) v.findViewById(R.id.photo);
		TextView open_price = (TextView) v.findViewById(R.id.open_price);
		TextView lotRunLaneInfo = (TextView) v
				.findViewById(R.id.lot_run_lane_info);
		Button addToBuyButton = (Button) v.findViewById(R.id.add_buylist_btn);

		Util.setCustomFontBold(getContext(), open_price, font, 12);

		final Item item = items.get(position);
		String listTitle = "";
		String mileageValue;


		// Concatenating with an empty string turns null parts into the text "null". For example,
		// 2015, Ford and F-150 give "2015 Ford F-150", and a trim of "XLT" then makes it "2015
		// Ford F-150 XLT".
		listTitle = MessageFormat.format("{0} {1} {2}", "" + item.getYear(), ""
				+ item.getMake(), "" + item.getModel());


		// Trim and style are left out when they are null, empty or the literal text "null" in any
		// letter case.
		if (item.getTrim() != null && item.getTrim().length() > 0
				&& !item.getTrim().equalsIgnoreCase("null")) {
			listTitle = listTitle + " " + item.getTrim();
		}
		if (item.getStyle() != null && item.getStyle().length() > 0
				&& !item.getStyle().equalsIgnoreCase("null")) {
			listTitle = listTitle + " " + item.getStyle();
		}

		title.setText(listTitle);
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);

		Util.setCustomFontBold(getContext(), title, font, 12);

		mileageValue = "" + item.getMileage();
		mileageValue = Constants.mileageFormat(mileageValue);

		PrintLog.print("print search results", "mileageValue " + mileageValue);

		// The mileage stays blank for an empty or "null" value and for "0", "Call For Price",
		// "N/A" and "n/a". Any other value gets " Miles" appended.
		if ((mileageValue != null && mileageValue.length() > 0 && !mileageValue.equals("null"))
				&& (!mileageValue.equals("0") && !mileageValue.equals("Call For Price") && !mileageValue.equals("N/A") && !mileageValue.equals("n/a"))) {
			if (mileageValue.equals("0")) {
				mileage.setText(" ");
			} else {
				mileage.setText(mileageValue + " Miles");
			}
			mileage.setText(mileageValue + " Miles");

		} else {
			mileage.setText(" ");
		}

		if (item.getVin() != null && item.getVin().length() > 0
				&& !item.getVin().equals("null")) {
			vin.setText(item.getVin());
		} else {
			vin.setText(EMPTY_SPACE);
		}

		// Exterior "Red" with interior "Black" gives "Red /  Black". Interior alone gives " /
		// Black", and exterior alone gives "Red / ".
		String colors = EMPTY_SPACE;
		if (item.getColorExterior() != null
				&& item.getColorExterior().toString().length() > 0
				&& !item.getColorExterior().toString().equals("null")) {
			colors = item.getColorExterior() + " / ";
		}

		if (item.getColorInterior() != null
				&& item.getColorInterior().toString().length() > 0
				&& !item.getColorInterior().toString().equals("null")) {
			if (item.getColorExterior() != null
					&& item.getColorExterior().toString().length() > 0
					&& !item.getColorExterior().toString().equals("null")) {
				colors = colors + " " + item.getColorInterior();
			} else {
				colors = " / " + item.getColorInterior();
			}
		}

		color.setText(colors);

		open_price.setText(getOpenPrice(item.getOpenPrice()));
		// Blank lot, run and lane values become empty strings, so the labels still appear.
		lotRunLaneInfo.setText(generateLotRunLaneInfo(
				setValue(item.getLotNumber()), setValue(item.getRunNumber()),
				setValue(item.getLane())));

		imageLoader.displayImage(item.getPhotoUrl(), photo, doptions);

		// A new listener is attached on every bind, so a recycled row's button always uses the
		// item it currently shows.
		addToBuyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBuyListTask task = new AddBuyListTask(activity, Util
						.GetAddBuyList(item),
						new AddBuyListTask.DeleteBuyListTaskCallback() {
							@Override
							public void onResultFetched(
									AsyncTaskResult<String> result) {
								if (!result.isError()) {
									PrintLog.print("AddBuyListTask",
											"Auction Buy List Added Successfully");
								} else {
									PrintLog.print("AddBuyListTask",
											"Auction  Buy List Not Added ");
								}
							}
						});
				task.execute();

			}
		});
		return v;
	}

	private String setValue(String str) {
		// Null or whitespace-only text becomes an empty string.
		return Util.isNullOrWhitespace(str) ? EMPTY_SPACE : str;
	}

	private String getOpenPrice(long openPrice) {
		String value = Constants.dollarFormat(String.valueOf(openPrice));
		// A formatted price of "$0" or "0" is shown as blank instead of as a zero price.
		if (value.equals("$0") || value.equals("0")) {
			value = EMPTY_SPACE;
		}
		return value;
	}

	public String generateLotRunLaneInfo(String lot, String run, String lane) {
		// For example, lot "12", run "5" and an empty lane give "Lot 12 Run 5 Lane ".
		return String.format("Lot %s Run %s Lane %s", lot, run, lane);
	}

	/**
	 * Updates the title and the no-results view for the given result count.
	 */
	public void upDateEntries(int count) {
		// A count of 0 gives the title "Search Results" and shows the no-results view. A count of
		// 7 gives "Search Results - 7" and hides it.
		if (count == 0) {
			((AuctionSearchFilterActivity) activity)
					.setRefineTitle("Search Results");
			AuctionSearchResultsFragment.noresultShow();
		} else {
			((AuctionSearchFilterActivity) activity)
					.setRefineTitle("Search Results - " + count);
			AuctionSearchResultsFragment.noresultHide();
		}
	}

}
