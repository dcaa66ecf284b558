/*
 * Spinner adapter over one facet's items that styles each entry with the bundled font at a fixed
 * size. The closed spinner shows "All" at position 0 and otherwise the item name, greyed when that
 * name is a facet display name. The drop-down shows the name, plus the item count in parentheses
 * when a count is set.
 */
package com.meldania.auctions.details.compdata.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.details.compdata.models.FacetItem;

import java.util.List;

public class FacetItemSpinnerAdapter extends ArrayAdapter<FacetItem> {

	private final Facet facet;
	/**
	 * Text size passed to setTextSize in both the closed view and the drop-down view.
	 */
	private final int fontSize = 16;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FacetItemSpinnerAdapter(Context context, List<FacetItem> facetItems, Facet facet) 
	{
		super(context, android.R.layout.simple_dropdown_item_1line, facetItems);
		this.facet = facet;
	}

	public Facet getFacet() {return facet; }
	
	@Override
  	public View getView(int position, View convertView, ViewGroup parent) 
  	{
		View view = super.getView(position, convertView, parent);
		TextView selected = (TextView)view.findViewById(android.R.id.text1);
		selected.setSingleLine();
		selected.setEllipsize(TextUtils.TruncateAt.END);
		int left = 28;
		int top = 0;
		int right = 28;
		int bottom = 0;
		selected.setPadding(left, top, right, bottom);
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
		selected.setTypeface(typeface);
		selected.setTextColor(Color.BLACK);
		selected.setTextSize(fontSize);
		selected.setEllipsize(null);
		FacetItem item = getItem(position);
		
		// Position 0 holds the header item that fixArraysWithDefaultValues puts at the front of
		// each facet, so the closed spinner shows "All" in its place.
		if(position == 0)
			selected.setText("All");
		else
			selected.setText(item.getFacetItemName());
		
		String name = item.getFacetItemName();
		selected.setTextColor(Color.BLACK);
		// Greys the text when the item name equals any facet display name, which is true of the
		// header item. Every other entry keeps the black set just above.
		for(FacetEnum fac : FacetEnum.values())
		{
			if(fac.getStringValue().equals(name))
			{
				selected.setTextColor(Color.parseColor("#7d7d7d7d"));
				break;
			}
		}
		
		return view;
  	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		View view = super.getView(position, convertView, parent);
		TextView selected = (TextView)view.findViewById(android.R.id.text1);
		
		 Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
		selected.setTypeface(typeface);
		
		selected.setTextSize(fontSize);;
		FacetItem item = getItem(position);
		// Position 0 and items without a count show only the name; for example, "Automatic" with
		// count 12 reads "Automatic (12)".
		if(position == 0 || item.getFacetItemCount() == null)
		{
			selected.setText(item.getFacetItemName());
		}
		else
		{
			selected.setText(item.getFacetItemName() + " (" + item.getFacetItemCount() +")");
		}
		return view;
	}

}
