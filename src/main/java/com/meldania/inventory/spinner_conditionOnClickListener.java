/*
 * Spinner selection listener whose selection callback only reads the chosen view's context, and
 * which ignores an empty selection.
 */
package com.meldania.inventory;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public class spinner_conditionOnClickListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Context context = view.getContext();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
