/*
 * Renders a list of strings as rows, picking one of two layouts for each row from its text. Each
 * getView call inflates a new row instead of reusing convertView, and rows are indexed into the
 * values array given to the constructor.
 */
package com.meldania.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.util.Util;

public class HomeAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public HomeAdapter(Context context, String[] values) {
		super(context, R.layout.home_list, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View current = null;

		String cat = values[position];

		// Any entry containing the version_name string resource is drawn in the platform's
		// simple_list_item_1 layout: right-aligned, bold and in the version_indicator colour.
		// Every other entry uses home_list and its inventory TextView with the regular font.
		if (cat.contains(getContext().getString(R.string.version_name))) {

			current = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			TextView category = (TextView) current.findViewById(android.R.id.text1);
			category.setTextColor(getContext().getResources().getColor(R.color.version_indicator));
			category.setGravity(Gravity.RIGHT);
			Util.setCustomBoldFontOnTextView(getContext(), category, 14);
			category.setText(cat);
		} else {
			current = inflater.inflate(R.layout.home_list, parent, false);
			TextView category = (TextView) current.findViewById(R.id.inventory);
			Util.setCustomFontOnTextView(getContext(), category, 14);
			category.setText(cat);
		}

		return current;
	}
}
