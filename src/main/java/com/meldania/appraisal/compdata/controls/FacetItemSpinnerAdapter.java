/*
 * Renders a facet's items in a spinner. The closed view always shows "All" at position 0 and greys
 * any row whose item name equals a facet display name, which marks the placeholder item that
 * fixArraysWithDefaultValues puts first. The open list shows each name with its count in
 * parentheses.
 */
package com.meldania.appraisal.compdata.controls;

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

import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.appraisal.compdata.models.FacetItem;

import java.util.List;

public class FacetItemSpinnerAdapter extends ArrayAdapter<FacetItem> {

    private final Facet facet;

    /**
     * Passed to setTextSize(float), which reads it as scaled pixels.
     */
    private final int fontSize = 16;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FacetItemSpinnerAdapter(Context context, List<FacetItem> objects, Facet facet) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);
        this.facet = facet;
    }

    public Facet getFacet() {
        return facet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView mTextView = (TextView) view.findViewById(android.R.id.text1);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Padding here is in raw pixels, not dp.
        mTextView.setPadding(28, 0, 28, 0);

        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
        mTextView.setTypeface(custom_font);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(fontSize);

        mTextView.setEllipsize(null);
        FacetItem item = getItem(position);

        if (position != 0) {
            mTextView.setText(item.getFacetItemName());
        } else {
            mTextView.setText("All");
        }

        // Uses the item's own name, not the shown text. So position 0 named "Trim" reads "All" yet
        // is greyed, while a row named "LX" stays black.
        String name = item.getFacetItemName();
        mTextView.setTextColor(Color.BLACK);

        for(FacetEnum enm : FacetEnum.values()) {
            if (enm.getStringValue().equals(name)){
                // Eight hex digits are parsed with alpha first, as AARRGGBB.
                mTextView.setTextColor(Color.parseColor("#7d7d7d7d"));
                break;
            }
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built from super.getView, so dropdown rows use the same row layout and text view as the
        // closed view.
        View view = super.getView(position, convertView, parent);

        TextView mTextView = (TextView) view.findViewById(android.R.id.text1);
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
        mTextView.setTypeface(custom_font);
        mTextView.setTextSize(fontSize);

        FacetItem item = getItem(position);
        // Position 0 never gets a count. For example, "LX" with count 12 reads "LX (12)", and a
        // null count shows the bare name.
        if (position != 0 && (item.getFacetItemCount() != null)) {
            mTextView.setText(item.getFacetItemName() + " (" + item.getFacetItemCount() + ")");
        } else {
            mTextView.setText(item.getFacetItemName());
        }
        return view;
    }

}
