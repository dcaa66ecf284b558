package com.meldania.util;

import android.content.Context;

import java.util.List;

/**
 * Spinner adapter over facet items (any FacetItem type; rows show toString()). It tells a
 * listener when its data changes, so SpinnerCustomDialogForInventory can refresh its heading.
 */
public class CustomSpinnerAdapterForInventory<T> extends ArrayAdapterCustom<T> {

    public interface OnNotifyDataSetChanged {
        void onDataSetChanged();
    }

    private OnNotifyDataSetChanged onNotifyDataSetChanged;

    public CustomSpinnerAdapterForInventory(Context context, List<T> objects) {
        super(context, objects);
    }

    public void setOnNotifyDataSetChanged(OnNotifyDataSetChanged onNotifyDataSetChanged) {
        this.onNotifyDataSetChanged = onNotifyDataSetChanged;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onNotifyDataSetChanged != null) {
            onNotifyDataSetChanged.onDataSetChanged();
        }
    }
}
