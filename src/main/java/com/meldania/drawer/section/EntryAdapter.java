/*
 * Builds the navigation drawer's rows from a list of Item objects, choosing one of four layouts
 * per row: section headers, fixed menu entries, a "No Recent Searches" placeholder, and multi-line
 * recent-search rows that may show a vehicle thumbnail. Menu entries the current dealer lacks
 * permission for stay in the list but are collapsed to zero height. Thumbnails go through the
 * Universal Image Loader singleton, which the constructor configures with placeholder images. The
 * icon size measured on the first thumbnail row is kept in static fields and reused to cap later
 * thumbnails.
 */
package com.meldania.drawer.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter<Item> {

	private Context			context;
	private LayoutInflater	vi;
	private ArrayList<Item>	items;
	public ImageLoader		imageLoader;
	public DisplayImageOptions		doptions;
	/**
	 * Shared by every adapter instance; both stay zero until the first vehicle row is measured in
	 * getView.
	 */
	public static int		height;
	public static int		width;


	public EntryAdapter(final Context context, final ArrayList<Item> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Configures the process-wide ImageLoader singleton with default settings each time an
		// adapter is built.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
		// Rows show no_photo for an empty URI, error_photo on failure and loading_photo while
		// loading, and decoded images are cached in memory.
		doptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.error_photo).showImageOnLoading(R.drawable.loading_photo).cacheInMemory(true).build();
	}

	/**
	 * Swaps the list read by getCount, getItem and getView; the list handed to the ArrayAdapter
	 * constructor is left as it was.
	 */
	public void setData(final ArrayList<Item> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(final int position) {
		return items.get(position);
	}

	public ArrayList<Item> getData() {
		return items;
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, since the index becomes -1.
	 */
	public void removeLastItem() {
		items.remove(items.size() - 1);
	}

	public void appendItem(final Item newItem) {
		items.add(newItem);
	}

	/**
	 * Every non-null item inflates a fresh layout instead of reusing convertView, which is
	 * returned unchanged only when the item is null.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		try {
			View v = convertView;
			Item i = items.get(position);
			if (i != null) {

				if (i.isSection()) {

					SectionItem si = (SectionItem) i;

					v = vi.inflate(R.layout.list_item_section, null);

					Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
					Util.setAppFont((ViewGroup) v, myTypeface, false);

					// Headers get no click handlers and cannot be long-clicked.
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);

					final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);

					// setAllCaps exists only from API 14, hence the version check and the NewApi
					// suppression.
					if (Build.VERSION.SDK_INT >= 14) {
						sectionView.setAllCaps(false);
					}
					sectionView.setText(si.getTitle());
				}

				else {

					EntryItem ei = (EntryItem) i;
					// Titles matched exactly, two of them through string resources, select the
					// single-line menu layout; any other title falls through to the branches
					// below.
					if (ei.title.equals("Add to Inventory") || //
							ei.title.equals("Appraisal") || //
							ei.title.equals("Change Dealer") || //
							ei.title.equals("Log Out") || //
							ei.title.equals("Home") || //
							ei.title.equals("Recent Added") || //
							ei.title.equals("Recent Searches") || //
							ei.title.equals("Settings") || //
							ei.title.equals("View Inventory") || //
							ei.title.equals("View Auction Vehicles") || //
							ei.title.equals("Pricing") || //
							ei.title.equals(context.getString(R.string.buylist)) || //
							ei.title.equals(context.getString(R.string.reconditioning))) {

						v = vi.inflate(R.layout.list_item_entry, null);


						Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/helveticaneue.ttf");
						Util.setAppFont((ViewGroup) v, myTypeface, false);

						final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);

						if (title != null) {
							title.setText(ei.title);
						}
						// A denied entry keeps its row but its title shrinks to zero height, so
						// item positions in the list do not shift.
						if (ei.title.equals("Home") && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
							title.setHeight(0);
						}
						if (ei.title.equals("Appraisal") && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
							title.setHeight(0);
						}
						// Change Dealer is hidden whenever the single-dealer flag is set,
						// regardless of claims.
						if (ei.title.equals("Change Dealer") && Constants.SELECTED_DEALER_NORMAL_SINGLE) {
							title.setHeight(0);
						}
						if (ei.title.equals("Add to Inventory") && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_ADD, ClaimPermissionTypeEnum.CREATE)) {
							title.setHeight(0);
						}
						if (ei.title.equals("View Auction Vehicles") && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ)) {
							title.setHeight(0);
						}

						if (ei.title.equals(context.getString(R.string.buylist)) && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ)) {
							title.setHeight(0);
						}
						if (ei.title.equals(context.getString(R.string.reconditioning)) && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ)) {
							title.setHeight(0);
						}

						// Pricing is hidden only when both the pricing and the market control
						// analytics read claims are missing; holding either one keeps it visible.
						if (ei.title.equals("Pricing") && (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_ANALYTICS_PRICING, ClaimPermissionTypeEnum.READ) && !CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_MARKET_CONTROL_ANALYTICS, ClaimPermissionTypeEnum.READ))) {
							title.setHeight(0);
						}

					}

					else if (ei.title.equals("No Recent Searches")) {

						v = vi.inflate(R.layout.list_item_entry_third, null);


						Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/helveticaneue.ttf");
						Util.setAppFont((ViewGroup) v, myTypeface, false);

						final TextView summary = (TextView) v.findViewById(R.id.list_item_entry_summary);

						if (summary != null) {
							summary.setText(ei.title);
						}

					}

					else {
						// Default layout for recent-search rows, with a title and up to three
						// subtitle lines.
						v = vi.inflate(R.layout.list_item_entry_second_new, null);


						Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");

						Util.setAppFont((ViewGroup) v, myTypeface, false);

						final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
						final TextView second_line = (TextView) v.findViewById(R.id.list_item_entry_second);
						final TextView third_line = (TextView) v.findViewById(R.id.list_item_entry_third);
						final TextView fourth_line = (TextView) v.findViewById(R.id.list_item_entry_fourth);

						if (ei.isRecentSearchVehicle) {

							try
							{

								ImageView vehicleIcon = (ImageView) v.findViewById(R.id.list_item_entry_drawable);

								// The first vehicle row only measures the icon and sets no caps;
								// later rows cap it at the measured height and half the measured
								// width, so a 120 by 80 icon is limited to 60 wide and 80 high.
								if (width == 0 || height == 0) {
									// measure once and remember the icon size for later rows
									vehicleIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
									
									height = vehicleIcon.getMeasuredHeight();
									width = vehicleIcon.getMeasuredWidth();
									Log.d("entry_adapter", "_width_height: " + width + " - " + height);
								}
								else {
									vehicleIcon.setMaxHeight(height);
									vehicleIcon.setMaxWidth((width / 2));
								}

								// Only strings longer than ten characters count as image URLs; the
								// empty default throws into the fallback below, and so would a
								// null value.
								if(ei.t100.length()>10) { 
									imageLoader.displayImage(ei.t100,vehicleIcon);
									vehicleIcon.setPadding(4, 0, 0, 0);
								}
								else {
									throw new Exception("Probably a fake URL or nothing left inside it");
								}

							} catch (Exception e) {

								try{
									
									ImageView vehicleIcon = (ImageView) v.findViewById(R.id.list_item_entry_drawable);
									if (width != 0 && height != 0) {
										vehicleIcon.setMaxHeight(height);
										vehicleIcon.setMaxWidth((width / 2));
									}
									vehicleIcon.setPadding(4, 0, 0, 0);
									String drawable = "drawable://" + R.drawable.no_car_thumbnail;
									
									imageLoader.displayImage(drawable, vehicleIcon);
									
									
									Log.d("entry_adapter", "failed on imageview" + e.toString());
								}
								catch(Exception e_){
									Log.d("entry_adapter", "failed on imageview 2 " + e.toString());
								}
							}

						}

						if (title != null) {
							title.setText(ei.title);
						}

						if (second_line != null) {
							second_line.setText(ei.subtitleSecond);
							// Recent-search items get white subtitle text and all other entries
							// grey_4; the third and fourth lines follow the same rule.
							if (ei.isRecentSearchItem()) {
								second_line.setTextColor(Color.WHITE);
							} else {
								second_line.setTextColor(context.getResources().getColor(R.color.grey_4));
							}
						}

						if (third_line != null) {
							third_line.setText(ei.subtitleThird);

							if (ei.isRecentSearchItem()) {
								third_line.setTextColor(Color.WHITE);
							}

							else {
								third_line.setTextColor(context.getResources().getColor(R.color.grey_4));
							}
						}

						if (fourth_line != null) {
							fourth_line.setText(ei.subtitleFourth);
							if (ei.isRecentSearchItem()) {
								fourth_line.setTextColor(Color.WHITE);
							} else {
								fourth_line.setTextColor(context.getResources().getColor(R.color.grey_4));
							}
						}
					}

				}
			}

			return v;
		} catch (Exception e) {
			Log.e("entry_adapter", "failed to build row at position " + position, e);
		}

		return new View(getContext());

	}
}
