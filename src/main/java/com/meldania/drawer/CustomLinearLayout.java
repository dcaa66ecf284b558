/*
 * A LinearLayout subclass that adds only a context-only constructor passing straight to its
 * parent.
 */
package com.meldania.drawer;

import android.content.Context;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}
}
