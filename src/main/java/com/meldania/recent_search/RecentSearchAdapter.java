/*
 * Shows recent searches as list rows, each listing up to six ValueName entries from the item's
 * stored JSON array. An item whose isDeleted flag is 1 gets a separate undo/delete row instead.
 * Undo clears the flag through RecentSearchAlterDeleteAsync and in the list, while delete removes
 * the item only from the adapter's list. Normal rows record their measured height in row_height,
 * and undo rows use it as their minimum height.
 */
package com.meldania.recent_search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.recent_search.provider.RecentSearchAlterDeleteAsync;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentSearchAdapter extends ArrayAdapter<RecentSearchItemAdvanced> {
    Context context;
    ArrayList<RecentSearchItemAdvanced> data = null;
    int layoutResourceId;

    /**
     * Height of the most recently measured normal row; it stays -1 until a row has been measured,
     * and until then undo rows keep their natural height.
     */
    int row_height = -1;

    public RecentSearchAdapter(Context context, int layoutResourceId,
            ArrayList<RecentSearchItemAdvanced> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.context = context;
        this.layoutResourceId = layoutResourceId;

    }

    /**
     * Replaces the entry in the backing list without notifying; callers call notifyDataSetChanged
     * themselves.
     */
    public void setItem(RecentSearchItemAdvanced item, int p) {
        data.set(p, item);

    }

    /**
     * Removes by index from the backing list, and an out-of-range index is ignored without notice;
     * callers must notify the adapter afterwards.
     */
    public void delItem(final int p) {
        try {
            data.remove(p);
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListItemViewHolder holder;

        // Undo rows are returned without a holder tag, so a recycled undo row fails the instanceof
        // check and a normal row is inflated in its place.
        if (convertView == null || !(convertView.getTag() instanceof ListItemViewHolder)) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layoutResourceId, parent, false);

            holder = new ListItemViewHolder();

            holder.txtview_first_val = (TextView) convertView
                    .findViewById(R.id.recent_search_list_item_txtview_first);
            convertView.setTag(holder);
        } else
            holder = (ListItemViewHolder) convertView.getTag();


        final Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");

        // The font is reapplied to every row on each call, recycled rows included.
        ViewGroup viewGroup = (ViewGroup) convertView;
        Util.setAppFont(viewGroup,face,false);

        RecentSearchItemAdvanced p = data.get(position);
        // Deleted rows are inflated fresh on every call and bypass the holder, so they never carry
        // a ListItemViewHolder tag.
        if (p.getIsDeleted() == 1) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                    R.layout.recent_search_list_view_item_delete_undo, parent,
                    false);

            Button txtview_undo_delete = (Button) convertView
                    .findViewById(R.id.recent_search_list_view_item_delete_undo_button);
            txtview_undo_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Works on a copy of the current item: the stored flag is reset asynchronously
                    // by id, then the copy with isDeleted 0 replaces the list entry, so the next
                    // getView draws a normal row.
                    RecentSearchItemAdvanced m = new RecentSearchItemAdvanced(
                            getItem(position));
                    new RecentSearchAlterDeleteAsync(context).execute(
                            m.get_id(), 0);
                    m.setIsDeleted(0);
                    setItem(m, position);
                    notifyDataSetChanged();
                }
            });
            if (row_height != -1)
                convertView.setMinimumHeight(row_height);
            Button txtview_deleted = (Button) convertView
                    .findViewById(R.id.recent_search_list_view_item_deleted_btn);
            txtview_deleted.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the entry from the list only; no RecentSearchAlterDeleteAsync call
                    // is made here.
                    delItem(position);
                    notifyDataSetChanged();
                    Constants.showToast(
                            context,
                            context.getString(R.string.removed));
                }
            });
            return convertView;
        }

        // set view
        JSONArray j_arr;
        try {
            // Each array element must be an object with a ValueName string, e.g. three elements
            // give three lines, each ending in " \n"; a missing index or field ends the loop
            // early.
            j_arr = new JSONArray(p.getJson());
            StringBuilder s = new StringBuilder();
            // show at most the first six values, stopping at the first missing one
            for (int i = 0; i < 6; i++) {
                try {
                    JSONObject r = j_arr.getJSONObject(i);
                    s.append(r.getString("ValueName") + " \n");
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            holder.txtview_first_val.setVisibility(View.VISIBLE);
            holder.txtview_first_val.setText(s);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Measures with unspecified width and height to get the row's natural height, which later
        // undo rows use as their minimum.
        convertView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row_height = convertView.getMeasuredHeight();

        Log.d("=----------------== ", "row_height" + row_height);
        return convertView;
    }

    /**
     * Lower-cases the string and upper-cases its first character, e.g. "hELLO" becomes "Hello"; an
     * empty string throws at charAt(0).
     */
    private String capitalize(String str) {
        str = str.toLowerCase();
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Caches the text view so recycled normal rows skip findViewById.
     */
    public static class ListItemViewHolder {
        TextView txtview_first_val;
    }

}
