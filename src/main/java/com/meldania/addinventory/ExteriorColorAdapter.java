/*
 * Feeds a list view with a mixed list of Item rows, drawing section entries as a letter separator
 * and all other entries as a name row. getView reads each item's isGeneric() and isSectionItem()
 * to pick the layout, casts the item to ItemsSections or Items, and reuses a recycled row only
 * when that row's tag equals the holder last used for the same kind. The holderName and
 * holderSection fields carry that last holder from one getView call to the next, so state is
 * shared across positions. setData replaces the list that getCount and getView read.
 */
package com.meldania.addinventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.util.Util;

import java.util.ArrayList;

public class ExteriorColorAdapter extends ArrayAdapter<Item> {
    /**
     * Holder last handed out for a name row; a recycled view is reused for a name row only when
     * its tag equals this object.
     */
    ViewHolderName holderName;
    /**
     * Holder last handed out for a separator row, compared with a recycled view's tag in the same
     * way.
     */
    ViewHolderSectionName holderSection;
    private LayoutInflater vi;
    private Context context;
    private ArrayList<Item> items;
    private Item objItem;

    public ExteriorColorAdapter(Context con, ArrayList<Item> items) {
        super(con, 0, items);
        this.context = con;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the list last given to the constructor or to setData.
        return items.size();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        objItem = items.get(position);
        ItemsSections objItemsSection;
        Items objItems;

        // A row is drawn as a separator only when both flags are true; any other item goes through
        // the Items name branch.
        if (objItem.isGeneric() && objItem.isSectionItem()) {
            objItemsSection = (ItemsSections) objItem;
            // When the tag does not match, a fresh alphabet_separator row is inflated and tagged
            // with a new holder, and that holder becomes the one later rows compare against.
            if (convertView != null && convertView.getTag().equals(holderSection)) {
                holderSection = (ViewHolderSectionName) convertView.getTag();

            } else {
                convertView = vi.inflate(R.layout.alphabet_separator, null);
                holderSection = new ViewHolderSectionName();
                convertView.setTag(holderSection);
            }
            holderSection.section = (TextView) convertView.findViewById(R.id.alphabet_letter);
            holderSection.section.setText(String.valueOf(objItemsSection.getSectionLetter()));
            // The bold font is set on every bind, whether the row was recycled or freshly
            // inflated.
            Util.setCustomBoldFontOnTextView(context, holderSection.section, 14);

        } else {
            objItems = (Items) objItem;
            if (convertView != null && convertView.getTag().equals(holderName)) {
                holderName = (ViewHolderName) convertView.getTag();
            } else {
                convertView = vi.inflate(R.layout.row_list, null);
                holderName = new ViewHolderName();
                convertView.setTag(holderName);
            }

            holderName.name = (TextView) convertView.findViewById(R.id.tvname);
            Util.setCustomFontOnTextView(context, holderName.name, 13);
            // The name text is set only when the inflated row contains a tvname view.
            if (holderName.name != null) {
                holderName.name.setText(objItems.getName());

            }
        }
        return convertView;
    }

    public static class ViewHolderName {
        public TextView name;
    }

    public static class ViewHolderSectionName {
        public TextView section;
    }
}
