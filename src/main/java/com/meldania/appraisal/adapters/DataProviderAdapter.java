/*
 * Presents data providers in a spinner row layout, with one TextView per row showing the
 * provider's toString text. Rows are inflated once, styled with the bundled font and cached
 * through a ViewHolder in the row's tag. Each bind also stores the DataProvider object as the
 * TextView's tag, so code holding that TextView can recover the item itself rather than only its
 * text.
 */
package com.meldania.appraisal.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.util.Util;

import java.util.List;

public class DataProviderAdapter extends ArrayAdapter<DataProvider> {
    /**
     * Same list reference handed to the superclass; getView indexes it by position.
     */
    private final List<DataProvider> dataProviders;

    private final static int LAYOUT = R.layout.spinner_data_provider;

    /**
     * Instantiates a new data provider adapter.
     *
     * @param context    the context
     * @param dataProviders the dataProviders
     */
    public DataProviderAdapter(Context context, List<DataProvider> dataProviders ) {
        super(context, LAYOUT, dataProviders);
        this.dataProviders = dataProviders;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Inflation and font setup run only for a new row; recycled rows go straight to rebinding.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(LAYOUT, null);

            Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/helveticaneue.ttf");
            Util.setAppFont((ViewGroup) view, font, false);

            holder = new ViewHolder();
            holder.provider = (TextView) view.findViewById(R.id.data_provider);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DataProvider dataProvider = dataProviders.get(position);
        holder.provider.setText( dataProvider.toString());
        // The tag is reset on every bind, so a recycled row always carries the provider it
        // currently displays.
        holder.provider.setTag( dataProvider);

        return view;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {
        /** The provider. */
        TextView provider;
    }
}
