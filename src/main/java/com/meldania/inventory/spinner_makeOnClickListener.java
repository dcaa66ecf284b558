/*
 * Spinner selection listener with empty callbacks, so attaching it gives selections no effect.
 */
package com.meldania.inventory;

import android.view.View;
import android.widget.AdapterView;

public class spinner_makeOnClickListener implements AdapterView.OnItemSelectedListener {

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
