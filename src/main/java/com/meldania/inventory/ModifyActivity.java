/*
 * Edits one vehicle's price, mileage, stock number, status and sale type, and hands the edits back
 * to the launching activity as a result intent. onCreate binds the views, disables price or status
 * editing when the dealer lacks the matching update claim, reads the incoming extras, prefills
 * fields and selects the matching spinner entries. Both spinners report through onItemSelected
 * into SelectedValue and SelectedSaleType, which Save reads. Save takes one of two paths: a
 * vehicle opened as Sold whose status changed returns only its key and new status, otherwise a
 * non-empty stock number is required before all values are returned.
 */
package com.meldania.inventory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModifyActivity extends Activity implements AdapterView.OnItemSelectedListener {
	private static final String DEBUG_TAG = "ModifyActivity";

	/**
	 * Extra key for the mileage to prefill; MILEAGE_OUT carries the edited mileage back on Save.
	 */
	public static final String MILEAGE_IN = "com.meldania.inventory.ModifyActivity.mileage_in";
	public static final String MILEAGE_OUT = "com.meldania.inventory.ModifyActivity.mileage_out";
	/**
	 * Result key used only on the Sold path of Save, carrying the newly chosen status.
	 */
	public static final String UPDATE_SOLD_STATE = "com.meldania.inventory.modifyActivity.update_sold_state";

	private EditText mpriceEditTxt;
	private EditText mMileageText;
	private TextView mMileageLabel;
	private EditText mStockNumberEditText;
	private TextView mStockNumberLabel;
	private Button mCancelBtn;
	private Button mSaveBtn;
	private Spinner mspinner;
	private Spinner mspinner_saletype;
	private TextView modifyPriceLabel;
	private TextView modifyStatusLable;
	private LinearLayout SaleTypeLayout;

	/**
	 * Read before the prefill below, so it holds the layout's initial price text rather than the
	 * incoming price.
	 */
	public String priceValue = "";
	/**
	 * Kept as Active when no extras arrive; the spinner listener and the extras both overwrite it,
	 * and Save reads it.
	 */
	public String SelectedValue = "Active";
	public String vehicleKey = "";
	public String modifyPrice = "";
	public String modifyStockNumber = "";
	/**
	 * Like priceValue, read before the prefill, so it reflects the layout's initial stock number
	 * text.
	 */
	public String stockNumber = "";

	private String defaultPrice = "";
	/**
	 * Status as it arrived in the extras; it stays empty without extras and decides both the Sold
	 * layout and which Save path runs.
	 */
	private String defaultSelectedValue = "";

	/**
	 * Spinner entries from resources; onItemSelected indexes them by spinner position, treating
	 * position 0 as no choice.
	 */
	private String[] array;
	private String[] array_saletype;
	private String SelectedSaleType = "";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify);
		Typeface myTypefaceHelvetica=Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		ViewGroup viewGroup=(ViewGroup)(findViewById(android.R.id.content)).getRootView();	
		// Applies the Helvetica Neue asset font to every view under the root.
		Util.setAppFont(viewGroup, myTypefaceHelvetica, false);


		this.modifyPriceLabel = (TextView)findViewById(R.id.modify_price);
		this.modifyStatusLable = (TextView)findViewById(R.id.modify_status);
		this.mpriceEditTxt	  = (EditText)findViewById(R.id.modify_price_txt_field);
		this.mCancelBtn		  = (Button) findViewById(R.id.cancel);
		this.mSaveBtn		  = (Button) findViewById(R.id.save);
		this.mspinner		  = (Spinner) findViewById(R.id.modify_status_spinner);
		this.mspinner_saletype		  = (Spinner) findViewById(R.id.modify_saletype_spinner);
		mMileageLabel         = (TextView) findViewById(R.id.modify_mileage);
		mMileageText          = (EditText) findViewById(R.id.modify_mileage_txt_field);
		this.mStockNumberLabel       = (TextView)  findViewById(R.id.modify_stock_number);
		this.mStockNumberEditText    = (EditText)  findViewById(R.id.modify_stock_number_txt_field);

		// Attached before the mileage prefill below, so that setText also passes through this
		// watcher.
		mMileageText.addTextChangedListener(Util.getNumberFormatTextWatcher(mMileageText));

		this.SaleTypeLayout		=	(LinearLayout) findViewById(R.id.modify_saletype_layout);

		this.array = getResources().getStringArray(R.array.modify_data);
		this.array_saletype = getResources().getStringArray(R.array.modify_saletype);

		// Missing update claims only disable the controls; their prefilled values are still shown
		// and returned by Save.
		if(!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PRICE, ClaimPermissionTypeEnum.UPDATE))
		{
			mpriceEditTxt.setEnabled(false);

		}
		if(!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_STATE, ClaimPermissionTypeEnum.UPDATE))
		{
			mspinner.setEnabled(false);
		}
		
		List<String> temp = new ArrayList<String>();
		List<String> list = Arrays.asList(array);
		
		ArrayList<String> arrayList = new ArrayList<String>(list);
		CustomSpinnerAdapter	adapter 	  = new CustomSpinnerAdapter<String>(this,
				arrayList,false);		              
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinner.setAdapter(adapter);
		// Both spinners share this activity as listener; onItemSelected tells them apart by view
		// id.
		mspinner.setOnItemSelectedListener(this);


		temp = new ArrayList<String>();
		List<String> listSaleType = Arrays.asList(array_saletype);
		ArrayList<String> arrayList_SaleType = new ArrayList<String>(listSaleType);
		CustomSpinnerAdapter	adapterSaleType 	  = new CustomSpinnerAdapter<String>(this,
				arrayList_SaleType,false);
		adapterSaleType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinner_saletype.setAdapter(adapterSaleType);
		mspinner_saletype.setOnItemSelectedListener(this);
		

		
		// Without extras the key, price and stock number stay empty, the status stays Active and
		// the sale type stays empty.
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			vehicleKey = extras.getString("VehicleKey");
			modifyPrice = extras.getString("modifyPrice");
			modifyStockNumber = extras.getString("stockNumber");
			SelectedValue = extras.getString("Status");
			SelectedSaleType = extras.getString("SaleType");
			defaultSelectedValue = SelectedValue;
			PrintLog.print(DEBUG_TAG, "modifyPrice:" + modifyPrice + " vehicleKey:" + vehicleKey);
		}


		// A vehicle that arrives as Sold shows only the status spinner, so the only change Save
		// can return for it is a new status.
		if(defaultSelectedValue.equals("Sold")){
			this.modifyPriceLabel.setVisibility(View.GONE);
			this.mpriceEditTxt.setVisibility(View.GONE);
			this.mMileageLabel.setVisibility(View.GONE);
			this.mMileageText.setVisibility(View.GONE);

			this.mStockNumberLabel.setVisibility(View.GONE);
			this.mStockNumberEditText.setVisibility(View.GONE);

			this.SaleTypeLayout.setVisibility(View.GONE);
		}

		mpriceEditTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		priceValue = mpriceEditTxt.getText().toString();


		mStockNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		stockNumber = mStockNumberEditText.getText().toString();

		// Maps status text to its spinner position, ignoring case: Active gives 1, Pending 2, Sold
		// 3, and anything else 0, the entry onItemSelected ignores.
		int SpinnerPosition = 0;
		if(SelectedValue.equalsIgnoreCase("Active")){
			SpinnerPosition = 1;
		}else if(SelectedValue.equalsIgnoreCase("Pending")){
			SpinnerPosition = 2;
		}else if(SelectedValue.equalsIgnoreCase("Sold")){
			SpinnerPosition = 3;
		}
		// Selecting in code can later fire onItemSelected, which copies array[position] into
		// SelectedValue.
		mspinner.setSelection(SpinnerPosition);

		// Same mapping for sale type: Retail gives 1, Wholesale 2, anything else 0.
		SpinnerPosition = 0;
		if(SelectedSaleType.equalsIgnoreCase("Retail")){
			SpinnerPosition = 1;
		}else if(SelectedSaleType.equalsIgnoreCase("Wholesale")){
			SpinnerPosition = 2;
		}
		mspinner_saletype.setSelection(SpinnerPosition);
		
		// Prefills only a non-empty price, otherwise leaving the layout's text and hint.
		if(modifyPrice!="" && modifyPrice !=null && modifyPrice.length() > 0 ){
			mpriceEditTxt.setText(modifyPrice);
		}
		if(modifyStockNumber!="" && modifyStockNumber !=null && modifyStockNumber.length() > 0 ){
			mStockNumberEditText.setText(modifyStockNumber);
		}
		// Mileage comes from its own extra key rather than the bundle keys above, and is set only
		// when non-empty.
		String inputMileage = getIntent().getStringExtra(MILEAGE_IN);
		if(null != inputMileage && inputMileage.length() > 0) {
			mMileageText.setText(inputMileage);
		}

		// Attached after the price prefill, so the incoming price is shown as given and only later
		// edits reach this watcher.
		mpriceEditTxt.addTextChangedListener(Util.getCurrencyFormatTextWatcher(mpriceEditTxt));

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent setIntent = new Intent();
				// Cancel returns an empty intent, so the caller receives no edited values.
				setResult(RESULT_CANCELED, setIntent);
				finish();
			}
		});

		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price_value = mpriceEditTxt.getText().toString();
				String mileage_value = mMileageText.getText().toString();
				String Stock_Number = mStockNumberEditText.getText().toString();

				// Sold path: price, mileage and stock fields are hidden, so only the key and new
				// status go back, under UPDATE_SOLD_STATE instead of Status.
				if(defaultSelectedValue.equals("Sold") && !SelectedValue.equals(defaultSelectedValue)){
					Intent setIntent = new Intent();
					setIntent.putExtra(ModifyActivity.UPDATE_SOLD_STATE, SelectedValue);
					setIntent.putExtra("VehicleKey", vehicleKey);
					setResult(RESULT_OK, setIntent);
					finish();
				}else{
				
					// An empty price or mileage is replaced by the field's hint text, so the
					// result carries the hint rather than an empty value.
					if(price_value.length()==0)
					{
						price_value = mpriceEditTxt.getHint().toString();
					}
					if(mileage_value.length()==0)
					{
						mileage_value = mMileageText.getHint().toString();
					}
					// An empty stock number shows an alert and keeps the screen open without
					// setting a result.
					if(checkStockValidation(Stock_Number))
					{
						Intent setIntent = new Intent();
						setIntent.putExtra("modifyPrice",price_value);
						setIntent.putExtra("stockNumber",Stock_Number);
						setIntent.putExtra("VehicleKey",vehicleKey);
						setIntent.putExtra("Status", SelectedValue);
						setIntent.putExtra("SaleType", SelectedSaleType);
						setIntent.putExtra(MILEAGE_OUT, mileage_value);
						setResult(RESULT_OK,setIntent);
						finish();
	
					}
				}
			}
		});
		// Opens the soft keyboard on the price field as the screen appears.
		mpriceEditTxt.requestFocus();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mpriceEditTxt, InputMethodManager.SHOW_IMPLICIT);

		mMileageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Next on the mileage field hides the keyboard and opens the status dropdown;
				// other actions return false and get the default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) { 
					imm.hideSoftInputFromWindow(mMileageText.getWindowToken(), 0); // Hide keyboard.
					if(mspinner !=null){
						mspinner.performClick();
					}
					handled = true;
				}
				return handled;
			}
		});
		
		mStockNumberEditText.addTextChangedListener(mTextEditorWatcherStock);
	}

	/**
	 * Passes any non-empty stock number; an empty one builds a message from the missing-values
	 * prompt, a space, the stock number label and a closing period, and shows it in an alert.
	 */
	protected boolean checkStockValidation(String Stock_Number) {

		if(Stock_Number.length()>0){
			return true;
		}else{
			List<String> missingValues = new ArrayList<String>();
			String alertValue=getString(R.string.add_inventory_enter_missing_values)+" ";

			missingValues.add(""+getString(R.string.stock_number));

			alertValue += Util.join(missingValues, ", ", true);

			Constants.showAlertDialog(ModifyActivity.this,alertValue+".");
			return false;	
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()) {
		case R.id.modify_status_spinner:
			// Position 0 is skipped, so the placeholder entry never overwrites a value chosen
			// earlier or received in the extras.
			if(position != 0)
			{
				this.SelectedValue = array[position];
			}
			break;

		case R.id.modify_saletype_spinner:
			if(position != 0)
			{
				this.SelectedSaleType = array_saletype[position];
			}
			break;
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Forces the stock number to upper case as it is typed.
	private final TextWatcher mTextEditorWatcherStock = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		@SuppressLint("DefaultLocale")
		public void afterTextChanged(Editable s) {

			String sStock_Number = s.toString();

			String expectedResult = sStock_Number.toUpperCase();

			// Comparing first ends the recursion: setText calls this watcher again, and the second
			// pass finds the text already upper case and does nothing.
			if (!sStock_Number.equals(expectedResult)) {
				mStockNumberEditText.setText(expectedResult);
				// setText moves the cursor to the start, so it is put back at the end of the text.
				mStockNumberEditText.setSelection(expectedResult.length());
			}
		}
	};
}
