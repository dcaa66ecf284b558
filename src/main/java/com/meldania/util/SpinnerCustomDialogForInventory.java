/*
 * Replaces the spinner's default dropdown with a full-screen dialog that lists the adapter's
 * drop-down rows. Setting an adapter wraps it in a DropDownAdapter for the dialog and also passes
 * it to the base spinner, so both read one data source. A click on the spinner opens the dialog,
 * and a row tap sets the spinner's selection, may call the stored item-selected listener, and
 * closes the dialog. While the dialog shows, item 0 of the adapter is its heading, kept current
 * through the adapter's data-change callback until dismissal.
 */
package com.meldania.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.meldania.R;

/**
 * Spinner that shows its choices in a full-screen dialog instead of the default popup.
 */
public class SpinnerCustomDialogForInventory extends Spinner implements DialogInterface.OnClickListener
{
    public static final String TAG = "SpinnerCustomDialog";

    /**
     * Stays null when the view is built in edit mode (layout preview), because every constructor
     * skips initDialogPopUp there; the methods below use it without a null check.
     */
    DialogPopup dialogPopup;
    /**
     * Kept next to the base class's copy so the dialog can call the listener itself when the user
     * re-picks the row that is already selected.
     */
    private AdapterView.OnItemSelectedListener mOnItemClickListener;

    public SpinnerCustomDialogForInventory(Context context)
    {
        super(context);
        if (!isInEditMode())
        {
            initDialogPopUp(context);
        }
    }

    public SpinnerCustomDialogForInventory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            initDialogPopUp(context);
        }
    }

    public SpinnerCustomDialogForInventory(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            initDialogPopUp(context);
        }
    }

    @SuppressLint("NewApi")
    public SpinnerCustomDialogForInventory(Context context, int mode)
    {
        super(context, mode);
        if (!isInEditMode())
        {
            initDialogPopUp(context);
        }
    }

    @SuppressLint("NewApi")
    public SpinnerCustomDialogForInventory(Context context, AttributeSet attrs, int defStyle, int mode)
    {
        super(context, attrs, defStyle, mode);
        if (!isInEditMode())
        {
            initDialogPopUp(context);
        }
    }

    private void initDialogPopUp(Context context)
    {
        dialogPopup = new DialogPopup(context);
    }


    @Override
    public void setAdapter(SpinnerAdapter adapter)
    {

        // The adapter must be a CustomSpinnerAdapterForInventory or this cast throws
        // ClassCastException; the dialog gets the wrapper, the base spinner the unwrapped adapter.
        DropDownAdapter ownAdapter = new DropDownAdapter((CustomSpinnerAdapterForInventory) adapter);

        dialogPopup.setAdapter(ownAdapter);
        super.setAdapter(adapter);
    }

    public void setAdapter2(CustomSpinnerAdapterForInventory<String> adapter)
    {

        DropDownAdapter<String> ownAdapter = new DropDownAdapter<>(adapter);

        dialogPopup.setAdapter(ownAdapter);
        super.setAdapter(adapter);
    }

    /**
     * Does not call super, so the base spinner's own popup never opens; it reports the click as
     * handled even when the dialog was already showing or had no adapter to show.
     */
    @Override
    public boolean performClick()
    {

        if (!dialogPopup.isShowing())
        {
            dialogPopup.show();
        }
        return true;
    }

    /**
     * Selects the clicked index and closes whichever dialog reported the click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        setSelection(which);
        dialog.dismiss();

    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        super.setOnItemSelectedListener(listener);
        mOnItemClickListener = listener;
    }

    /**
     * Makes the view single-line, white, in the font loaded from the app's assets; the asset is
     * read again on each call.
     */
    private void setFontOnTextView(TextView tv)
    {
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);


        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
        tv.setTypeface(font);
        tv.setTextColor(Color.WHITE);

        tv.setEllipsize(null);
    }

    private interface SpinnerPopup
    {
        void setAdapter(DropDownAdapter<String> adapter);

        void show();

        void dismiss();

        boolean isShowing();
    }

    /**
     * The adapter is only stored by setAdapter, attached to the ListView inside show and detached
     * again in dismiss.
     */
    private class DialogPopup extends Dialog implements SpinnerPopup, AdapterView.OnItemClickListener
    {
        TextView headingText;
        ListView listView;
        DropDownAdapter<String> mListAdapter;

        public DialogPopup(Context context)
        {
            super(context);
            // Must come before setContentView, since window features have to be requested before
            // any content is added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.picklist_dialog_layout);
            headingText = (TextView) findViewById(R.id.alert_dialog_heading);
            listView = (ListView) findViewById(R.id.color_list);
            setFontOnTextView(headingText);
        }

        @Override
        public void setAdapter(DropDownAdapter<String> adapter)
        {
            mListAdapter = adapter;
        }

        @Override
        public void show()
        {
            // Without an adapter the dialog is not shown at all.
            if (mListAdapter == null)
            {
                return;
            }
            listView.setAdapter(mListAdapter);

            // The first item is shown as the dialog heading
            try
            {
                // With items Pick one, Red, Blue, the heading reads Pick one while the list still
                // shows all three rows.
                Object obj = mListAdapter.getItem(0);
                CharSequence headingCharSequence = obj.toString();
                headingText.setText(headingCharSequence);
            } catch (IndexOutOfBoundsException e)
            {
                // When getItem has no position 0 the loading string shows; the data-change
                // listener below replaces it once item 0 exists.
                headingText.setText(getContext().getString(R.string.loading));
            }
            // Set on every show and cleared in dismiss, so the heading follows data changes only
            // while the dialog is open.
            CustomSpinnerAdapterForInventory.OnNotifyDataSetChanged listener = new CustomSpinnerAdapterForInventory.OnNotifyDataSetChanged()
            {
                @Override
                public void onDataSetChanged()
                {
                    try
                    {
                        Object obj = mListAdapter.getItem(0);
                        CharSequence headingCharSequence = obj.toString();
                        headingText.setText(headingCharSequence);
                    } catch (IndexOutOfBoundsException e)
                    {
                        PrintLog.print(TAG, "not items set");
                    }
                }
            };
            mListAdapter.setOnNotifyDataSetChanged(listener);
            // Row taps go to onItemClick below.
            listView.setOnItemClickListener(this);

            headingText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Goes through onItemClick, so a heading tap selects item 0 just like a
                        // row tap. getChildAt counts visible rows, so row 0 is null once scrolled away.
                        listView.performItemClick(listView.getChildAt(0 - listView.getFirstVisiblePosition()), 0, mListAdapter.getItemId(0));
                    } catch (IndexOutOfBoundsException e)
                    {
                        PrintLog.print(TAG, "no item at zero so doing nothing on click");
                    }
                }
            });

            // Copies the window's current attributes so only width and height change, to fill the
            // screen; they are applied after super.show().
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            super.show();
            super.getWindow().setAttributes(params);
        }

        @Override
        public void dismiss()
        {
            // Unhooks the heading callback and detaches the list, so data changes no longer reach
            // this dialog's views until the next show.
            mListAdapter.setOnNotifyDataSetChanged(null);
            listView.setAdapter(null);
            super.dismiss();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The spinner is updated first and notifies the listener itself when the selection
            // changes. Re-picking the current row calls the listener directly, with the dialog's
            // ListView as parent, not this spinner.
            boolean changed = position != getSelectedItemPosition();
            setSelection(position);
            if (mOnItemClickListener != null)
            {
                if (!changed)
                {
                    mOnItemClickListener.onItemSelected(listView, view, position, mListAdapter.getItemId(position));
                }
            } else
            {
                // Even without a listener the selection still changes and the dialog still closes.
                Log.e(TAG, "error on perform item click no listener set");
            }
            // Goes through this class's dismiss, which also clears the data-change callback.
            dismiss();
        }
    }

    /**
     * Forwards each call to the wrapped adapter, except that getView returns the drop-down view,
     * so the dialog's rows look like the spinner's dropdown rows.
     */
    private static class DropDownAdapter<T> implements ListAdapter, SpinnerAdapter
    {
        CustomSpinnerAdapterForInventory<T> adapter;

        public DropDownAdapter(CustomSpinnerAdapterForInventory<T> adapter)
        {
            this.adapter = adapter;
        }

        @Override
        public int getCount()
        {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position)
        {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position)
        {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount()
        {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds()
        {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty()
        {
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            // The ListView registers its observer here, so it lands on the wrapped adapter and
            // that adapter's data changes refresh the dialog list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position)
        {
            return adapter.isEnabled(position);
        }

        /**
         * Not part of ListAdapter; lets DialogPopup set the wrapped adapter's heading callback.
         */
        public void setOnNotifyDataSetChanged(CustomSpinnerAdapterForInventory.OnNotifyDataSetChanged onNotifyDataSetChanged)
        {
            adapter.setOnNotifyDataSetChanged(onNotifyDataSetChanged);
        }
    }
}
