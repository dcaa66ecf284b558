/*
 * Spinner selection listener with empty callbacks, so selecting or clearing an item has no effect.
 */
package com.meldania.inventory;

import android.view.View;
import android.widget.AdapterView;

public class spinner_yearOnClickListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
