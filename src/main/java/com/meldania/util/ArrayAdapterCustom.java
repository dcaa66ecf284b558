/*
 * Adapts a list or array to text rows in a font loaded from the app's assets, at a chosen size
 * that defaults to 16. getView makes the closed view single-line, pads it, colours it black and
 * greys a fixed set of placeholder labels. getDropDownView reuses the same row view but applies
 * only font and size. Constructors without a textSize use the one-line dropdown layout; the two
 * that take only a textSize use the activated list-item layout.
 */
package com.meldania.util;

import android.annotation.SuppressLint;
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

import com.meldania.R;

import java.util.List;

@SuppressLint("InlinedApi")
public class ArrayAdapterCustom<T> extends ArrayAdapter<T> {

    /**
     * This value is passed to TextView.setTextSize(float), so it is in scaled pixels; constructors
     * that take no size keep 16.
     */
    private int fontSize = 16;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ArrayAdapterCustom(Context context, List<T> objects) {

        super(context, android.R.layout.simple_dropdown_item_1line, objects);
    }

    public ArrayAdapterCustom(Context context, List<T> objects, boolean isLoginSendBtn) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);


    }

    public ArrayAdapterCustom(Context context, List<T> objects, boolean isLoginSendBtn, int textSize) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);
        fontSize = textSize;
    }

    public ArrayAdapterCustom(Context context, List<T> objects, int textSize) {
        // The explicit text1 id tells ArrayAdapter which TextView in the activated layout receives
        // each item's text.
        super(context,android.R.layout.simple_list_item_activated_1, android.R.id.text1, objects);
        fontSize = textSize;
    }

    public ArrayAdapterCustom(Context context, T[] objects) {

        super(context, android.R.layout.simple_dropdown_item_1line, objects);
    }

    public ArrayAdapterCustom(Context context, T[] objects, boolean isLoginSendBtn) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);


    }

    public ArrayAdapterCustom(Context context, T[] objects, boolean isLoginSendBtn, int textSize) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);
        fontSize = textSize;
    }

    public ArrayAdapterCustom(Context context, T[] objects, int textSize) {
        super(context, android.R.layout.simple_list_item_activated_1, android.R.id.text1, objects);
        fontSize = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both layouts used by this class expose their text under android.R.id.text1, which this
        // lookup relies on.
        TextView tv = (TextView) view.findViewById(android.R.id.text1);

        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        // Padding is in pixels: 10 on the left, 20 on the right, none vertically.
        tv.setPadding(10, 0, 20, 0);

        //  setting the text Font using a TextView

        Typeface face = Typeface.createFromAsset(getContext().getAssets(),"fonts/helveticaneue.ttf");

        // createFromAsset is called each time a row is bound, in this method and in
        // getDropDownView.
        tv.setTypeface(face);

        tv.setTextColor(Color.BLACK);
        tv.setTextSize(fontSize);

        tv.setEllipsize(null);
        // The row text decides the colour: a case-insensitive match with any listed placeholder or
        // the localized video string turns it grey, while any other text, for example "2015",
        // stays black.
        String tvt=tv.getText().toString();
        // placeholder entries are shown in grey
        if(tvt.equalsIgnoreCase("Style") || tvt.equalsIgnoreCase("Trim") || tvt.equalsIgnoreCase("Model") || tvt.equalsIgnoreCase("Make") || tvt.equalsIgnoreCase("Year") || tvt.equalsIgnoreCase("State")|| tvt.equalsIgnoreCase("Select Book Values") || tvt.equalsIgnoreCase("Exterior Color") || tvt.equalsIgnoreCase("Interior Color")  || tvt.equalsIgnoreCase("Brochure")||tvt.equalsIgnoreCase(getContext().getString(R.string.video))){
            tv.setTextColor(Color.parseColor("#7d7d7d7d"));
        }
        else
        {
            tv.setTextColor(Color.BLACK);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Calling super.getView builds the dropdown row with the same layout as the closed view;
        // only typeface and size are applied, so colour and line settings come from the layout.
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);

        //  setting the text Font using a TextView
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),"fonts/helveticaneue.ttf");
        tv.setTypeface(face);
        tv.setTextSize(fontSize);


        return view;
    }


}
