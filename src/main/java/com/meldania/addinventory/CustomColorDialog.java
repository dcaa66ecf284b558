/*
 * Shows a full-screen dialog listing colour choices for a colour field, grouped under section
 * headers. The constructor builds itemsSection as an optional "Manufacturer" header with its
 * entries, then a "Generic" header with its entries, and hands that list to an
 * ExteriorColorAdapter; searchArray collects every entry in the same order. setAdapterToListview
 * later rebuilds itemsSection in place from a filtered set and notifies the adapter, which holds
 * that same list. Tapping the heading dismisses the dialog and puts the title text back in the
 * caller's TextView.
 */
package com.meldania.addinventory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CustomColorDialog extends Dialog implements android.view.View.OnClickListener {
	private static final String TAG = "CustomColorDialog";
	private ListView colorsList;

	List<Items> listArray;
	List<Items> searchArray;
	String searchString;
	Items objItem;
	ExteriorColorAdapter adapter;

	ArrayList<Item> items = new ArrayList<Item>();
	ArrayList<Item> itemsSection = new ArrayList<Item>();
	ArrayList<Item> filterSection = new ArrayList<Item>();
	List<Items> filterArray = new ArrayList<Items>();

	public CustomColorDialog(final Context context, List<String> GenericColors, List<String> ManufactureColors, final String colorTitle, final TextView colorTextView) {
		super(context);
		// requestFeature must run before setContentView, because the platform rejects window
		// features once content has been set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custom_alert_dialog);
		TextView mTitle = (TextView) this.findViewById(R.id.alert_dialog_heading);
		Util.setCustomFontOnTextView(context, mTitle, 20);
		mTitle.setText(colorTitle);
		// The heading tap gives the target TextView the title text again and resets its text
		// colour before closing.
		mTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				colorTextView.setText(colorTitle);
				colorTextView.setTextColor(Color.parseColor("#7d7d7d7d"));
			}
		});

		this.setTitle(colorTitle);
		colorsList = (ListView) this.findViewById(R.id.color_list);
		listArray = new ArrayList<Items>();
		searchArray = new ArrayList<Items>();

		/** Setting the listview is to filter enabled */
		colorsList.setTextFilterEnabled(true);

		// The Manufacturer header appears only when there are manufacturer colours, while the
		// Generic header below is added even when GenericColors is empty.
		if (ManufactureColors.size() > 0) {
			ItemsSections section = new ItemsSections();
			section.setSectionLetter("Manufacturer");
			section.setGeneric(true);
			itemsSection.add(section);
		}

		PrintLog.print(TAG, "exteriorManuColorArray.size()"+ManufactureColors.size());
		// -----Set Manufacturer-------------------
		for (int i = 0; i < ManufactureColors.size(); i++) {
			String color = ManufactureColors.get(i);
			objItem = new Items();
			objItem.setName(color);
			objItem.setGeneric(false);
			// listArray only stages entries: it is copied into itemsSection, then cleared and
			// reused for the generic colours.
			listArray.add(objItem);
			searchArray.add(objItem);
		}

		if (listArray != null && listArray.size() != 0) {

			for (int i = 0; i < listArray.size(); i++) {
				Items item = listArray.get(i);
				itemsSection.add(item);

			}
		}

		ItemsSections section = new ItemsSections();
		section.setSectionLetter("Generic");
		section.setGeneric(true);
		itemsSection.add(section);

		// -----Set Generic-------------------
		listArray.clear();
		for (int i = 0; i < GenericColors.size(); i++) {
			String color = GenericColors.get(i);
			objItem = new Items();
			objItem.setName(color);
			objItem.setGeneric(true);
			listArray.add(objItem);
			searchArray.add(objItem);
		}

		if (listArray != null && listArray.size() != 0) {

			for (int i = 0; i < listArray.size(); i++) {
				Items item = listArray.get(i);
				itemsSection.add(item);

			}
		}

		adapter = new ExteriorColorAdapter(getContext(), itemsSection);
		colorsList.setAdapter(adapter);

		// Copying the current window attributes and then widening to MATCH_PARENT in both
		// directions makes the dialog fill the screen while keeping its other window settings.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(this.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * Regroups the given items by isGeneric, this time with the Generic section first and
	 * Manufacturer second, and adds each header only when its group is non-empty. A null or empty
	 * input shows a single row: No results matched, followed by searchString in quotes.
	 */
	public void setAdapterToListview(List<Items> colorsItemArray) {

		if (colorsItemArray != null && colorsItemArray.size() != 0) {
			itemsSection.clear();

			ArrayList<Items> genericColors = new ArrayList<Items>();
			ArrayList<Items> manufactureColors = new ArrayList<Items>();

			for (int i = 0; i < colorsItemArray.size(); i++) {
				Items colorName = colorsItemArray.get(i);
				if (colorName.isGeneric()) {
					genericColors.add(colorName);
					PrintLog.print(TAG, "genericSection: "+colorName.getName());
				} else {
					manufactureColors.add(colorName);
					PrintLog.print(TAG, "manufacSection: "+colorName.getName());
				}

			}
			if (genericColors.size() > 0) {
				ItemsSections section = new ItemsSections();
				section.setSectionLetter("Generic");
				section.setGeneric(true);
				itemsSection.add(section);

				// -----Set Generic-------------------
				for (int i = 0; i < genericColors.size(); i++) {
					Items item = genericColors.get(i);
					itemsSection.add(item);

				}
			}

			if (manufactureColors.size() > 0) {
				ItemsSections section = new ItemsSections();
				section.setSectionLetter("Manufacturer");
				section.setGeneric(true);
				itemsSection.add(section);

				// -----Set Manufacturer-------------------
				for (int i = 0; i < manufactureColors.size(); i++) {
					Items item = manufactureColors.get(i);
					itemsSection.add(item);

				}
			}

		} else {

			PrintLog.print(TAG, "setAdapterToListview if Part");
			itemsSection.clear();
			objItem = new Items();
			PrintLog.print(TAG, "No Results Found");

			objItem.setName("No results matched \"" + searchString + "\"");
			objItem.setGeneric(true);
			itemsSection.add(objItem);
		}

		// itemsSection is the list the adapter was built with, so refilling it in place and then
		// making this call updates the visible rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onStop() {
	}

}
