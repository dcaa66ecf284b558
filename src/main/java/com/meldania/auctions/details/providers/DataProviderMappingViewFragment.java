/*
 * Shows one data provider's vehicle mapping read-only. onCreateView takes the details item from
 * the arguments; if it is missing or has provider type -1, it shows a toast and finishes the host
 * activity. Otherwise, setItemDetailsInViews fills the locked fields and the included options, and
 * setPriceValuesButtonClick wires the button that opens the price details screen. The host's
 * center title gets the provider name, and a heading is built from the appraisal or auction item
 * in the arguments.
 */
package com.meldania.auctions.details.providers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import org.apache.commons.lang.StringUtils;

/**
 * read-only view of a data provider's vehicle mapping
 * 
 */
public class DataProviderMappingViewFragment extends Fragment {

	private static final String DEBUG_TAG = "DMVFLogTag";

	public static final String DATA_PROVIDER_DETAILS_ITEM_IN = "dataProviderDetailsItemIn";

	public DataProviderMappingViewFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.data_provider_mapping, container,
				false);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helveticaneue.ttf");

		Util.setAppFont((ViewGroup) v, font, false, 12);

		Bundle b = getArguments();

		if (b != null)
			dataProviderDetailsItem = (DataProviderDetails) getArguments()
					.getSerializable(DATA_PROVIDER_DETAILS_ITEM_IN);

		// The view is returned unfilled here because the host activity is already finishing.
		if (dataProviderDetailsItem == null ||
				dataProviderDetailsItem.getProviderType() == -1) {
			Constants.showToast(getActivity(),
					getActivity().getString(R.string.toast_appraisal_dataprovider_invalid));
			getActivity().finish();
			return v;
		}

		PrintLog.print(DEBUG_TAG, dataProviderDetailsItem.getProviderType()
				+ "");

		setItemDetailsInViews(v);
		
		setPriceValuesButtonClick(v);

		((BaseActivity) getActivity()).setCenterTitle("                          "
				+ this.dataProviderDetailsItem.getProviderTypeEnum().toString());

		TextView data_provider_heading = (TextView) v
				.findViewById(R.id.data_provider_heading);

		String style = "";
		String trim = "";

		// A missing appraisal throws NullPointerException at getStyle, which is swallowed, leaving
		// the heading as the layout set it.
		try {
			appraisal = (Appraisal) getArguments().getSerializable("appraisal");

			if (appraisal.getStyle() != null)
				style = appraisal.getStyle();

			data_provider_heading.setText(appraisal.getYear() + " "
					+ appraisal.getMake() + " " + appraisal.getModel() + " "
					+ appraisal.getTrim() + " " + style);
		} catch (NullPointerException e) {

		}

		// When both objects are present, the auction item's heading replaces the appraisal's;
		// style keeps the appraisal's value if the auction item has none, and a null trim becomes
		// empty.
		try {
			auctionItem = (Item) getArguments()
					.getSerializable("auctionItem");

			if (auctionItem.getStyle() != null)
				style = auctionItem.getStyle();

			if (auctionItem.getTrim() != null)
				trim = auctionItem.getTrim();

			data_provider_heading.setText(auctionItem.getYear() + " "
					+ auctionItem.getMake() + " " + auctionItem.getModel() + " "
					+ trim + " " + style);
		} catch (NullPointerException e) {

		}

		// The heading gets the bold variant of the same font at size 14.
		Util.setCustomFontBold(getActivity(), data_provider_heading, font, 14);

		return v;

	}

	public Appraisal appraisal;

	public Object object;

	public Item auctionItem;


	private DataProviderDetails dataProviderDetailsItem;

	/**
	 * opens the price details of this data provider
	 * 
	 */
	private void setPriceValuesButtonClick(View view) {

		Button price_details_button = (Button) view
				.findViewById(R.id.price_details_button);
		
		price_details_button.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(),
						DataProviderPriceDetailsActivity.class);
				// Only the details item goes to the price screen, under the same key this fragment
				// reads it from.
				i.putExtra(DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});
	}

	/**
	 * Reads dataProviderDetailsItem, so it must run after onCreateView has checked that the item
	 * is present and valid.
	 */
	private void setItemDetailsInViews(View v) {

		// titles
		TextView options_txt = (TextView) v.findViewById(R.id.options_txt);
		TextView condition_txt = (TextView) v.findViewById(R.id.condition_txt);

		options_txt.setText(getString(R.string.options));
		condition_txt.setText(getString(R.string.condition));

		// body items

		EditText year_edt = (EditText) v.findViewById(R.id.year_edt);
		EditText make_edt = (EditText) v.findViewById(R.id.make_edt);
		EditText model_edt = (EditText) v.findViewById(R.id.model_edt);
		EditText trim_edt = (EditText) v.findViewById(R.id.trim_edt);
		EditText condition_edt = (EditText) v.findViewById(R.id.condition_edt);

		TextView options_edt = (TextView) v.findViewById(R.id.options_edt);

		// Each field is disabled, made unfocusable and given TYPE_NULL input, so it shows text
		// without opening a keyboard or accepting edits.
		year_edt.setEnabled(false);
		year_edt.setFocusable(false);
		year_edt.setInputType(InputType.TYPE_NULL);

		make_edt.setEnabled(false);
		make_edt.setFocusable(false);
		make_edt.setInputType(InputType.TYPE_NULL);

		model_edt.setEnabled(false);
		model_edt.setFocusable(false);
		model_edt.setInputType(InputType.TYPE_NULL);

		trim_edt.setEnabled(false);
		trim_edt.setFocusable(false);
		trim_edt.setInputType(InputType.TYPE_NULL);

		condition_edt.setEnabled(false);
		condition_edt.setFocusable(false);
		condition_edt.setInputType(InputType.TYPE_NULL);

		// Lets the options text scroll inside its own bounds when the list is longer than the
		// view.
		options_edt.setMovementMethod(new ScrollingMovementMethod());

		// Appending an empty string turns the year into text before it is set.
		year_edt.setText(this.dataProviderDetailsItem.getYear() + "");
		make_edt.setText(this.dataProviderDetailsItem.getMake());
		model_edt.setText(this.dataProviderDetailsItem.getModel());
		trim_edt.setText(this.dataProviderDetailsItem.getTrim());
		condition_edt.setText(this.dataProviderDetailsItem
				.getVehicleValuationConditionTypeString());

		// hide the condition for Galves
		if (dataProviderDetailsItem.getProviderType() == ProviderType.GALVES
				.getValue()) {

			LinearLayout condition_linear_layout = (LinearLayout) v
					.findViewById(R.id.condition_linear_layout);

			condition_linear_layout.setVisibility(View.GONE);

		}

		// names of the included options
		java.util.ArrayList<String> option_names_list = new java.util.ArrayList<String>();
		// Only options flagged as included are named, and a null list leaves the text empty;
		// included options "A" and "B" are shown as "A, B".
		java.util.List<VehicleOption> optins = this.dataProviderDetailsItem
				.getVehicleOptions();
		if (optins != null)
			for (VehicleOption opt : optins) {
				if (opt.getIsIncluded()) {
					option_names_list.add(opt.getOptionName());
				}
			}

		options_edt.setText(StringUtils.join(option_names_list, ", "));

		options_edt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the gesture so the options text can scroll
				// itself; returning false lets the view still handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

}
