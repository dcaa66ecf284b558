/*
 * Renders one facet's items in a spinner and keeps the Facet so callers can reach it from the
 * adapter. The closed view shows "All" at position 0 and the item name elsewhere, greying any item
 * whose name equals a FacetEnum label. The dropdown rows show item names with their counts
 * appended.
 */
package com.meldania.pricing.compdata.controls;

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

import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.compdata.models.FacetItem;

import java.util.List;

public class FacetItemSpinnerAdapter extends ArrayAdapter<FacetItem>
{
    private final int fontSize = 16;
    private final Facet facet;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FacetItemSpinnerAdapter(Context context, List<FacetItem> objects, Facet facet)
    {
        // The single-line dropdown layout supplies the android.R.id.text1 TextView that both view
        // methods look up and restyle.
        super(context, android.R.layout.simple_dropdown_item_1line, objects);
        this.facet = facet;
    }
    
    public Facet getFacet ()
   {
	   return this.facet;
   }
      
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView)view.findViewById(android.R.id.text1);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setPadding(28, 0, 28, 0);
        text.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/helveticaneue.ttf"));
        text.setTextColor(Color.BLACK);
        text.setTextSize(fontSize);
        text.setEllipsize(null);
        
        
        FacetItem fItem = getItem(position);
         
        // Position 0 holds the placeholder item that ViewDataController.fixArraysWithDefaultValues
        // names after the facet, so it is shown as "All" rather than by that name.
        if(position != 0)
        {
            text.setText(fItem.getFacetItemName());
        }
        else
        {
            text.setText("All");
        }
         
        //grey out the item that carries the facet's own name
         String filterName = fItem.getFacetItemName();
         text.setTextColor(Color.BLACK);
         
         // The placeholder's name equals its facet label, so it matches here and is greyed. A real
         // value such as "V6" matches no label and stays black.
         for (FacetEnum enumFacet : FacetEnum.values())
         {
        	 if(enumFacet.getStringValue().equals(filterName))
             {
        		 text.setTextColor(Color.parseColor("#7d7d7d7d"));
        		 break;
             }
         }  
         
        return view;
    }
  
    @Override

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView)view.findViewById(android.R.id.text1);
        text.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/helveticaneue.ttf"));
        text.setTextSize(fontSize);

        FacetItem fItem = getItem(position);
         
        //If position is not 0
        if(position != 0 && fItem.getFacetItemCount() != null)
        {
            // Set the item text
            text.setText(fItem.getFacetItemName() + " (" + fItem.getFacetItemCount() + ")");
        }
        else
        {
            text.setText(fItem.getFacetItemName());
        }
 
        return view;
    }
}
