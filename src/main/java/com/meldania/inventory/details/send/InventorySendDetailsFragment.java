/*
 * Builds a screen that emails either a vehicle brochure or a vehicle video, depending on which
 * boolean extra the launching activity's intent carries. onCreateView reads that intent and fills
 * the single spinner. In brochure mode the spinner is filled from an asynchronous brochure fetch;
 * in video mode it is filled from a JSON extra. It also wires the send and reset buttons and the
 * action bar's right text. onSendButtonClicked validates the email and the spinner choice, then
 * either hands a brochure share to VehicleDetailsShareService or posts the chosen video value from
 * SendDetailsVideoAsyncTask. Text edits and non-placeholder spinner picks set the shared
 * Constants.alertOnNavigateAway flag, while vehicleKey, emailAddr, note and selected_brouchure_key
 * carry values from the UI into the requests.
 */
package com.meldania.inventory.details.send;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.InventoryDetailsFragment;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.XMLParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class InventorySendDetailsFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Set in onAttach and read by onCreateView and the later callbacks for the intent, assets,
	 * application and finish, so the fragment must be attached before its view is created.
	 */
	private Activity activity;
	private ViewGroup rootView;
	private Button sendButton;
	private Button resetButton;
	/**
	 * Both modes come from intent extras; onSendButtonClicked tests isSendBrochure first, so if
	 * both were true the brochure path would handle the send.
	 */
	private boolean isSendBrochure = false;
	private boolean isSendVevo = false;
	private String vehicleKey = "";
	private String emailAddr = "";
	private String note = "";
	/**
	 * Built once in onCreateView and written back into the note field by onResetButtonClicked.
	 */
	private String defaultNote = "";

	/**
	 * Index 0 holds the placeholder label, so spinner position p matches adapterVideoValues index
	 * p - 1.
	 */
	private ArrayList<String> adapterVideoKeyVals;
	private ArrayList<String> adapterVideoValues;
	private boolean isFromVideoLayout;
	private String videoKey = "";
	private int videoPosition = 0;
	
	public String selected_brouchure = "";
	/**
	 * Filled by brouchureOnItemSelectedListener from broucherHashValue and used as the middle path
	 * segment in shareVehicleBrochureInfo.
	 */
	public String selected_brouchure_key = "";
	private Spinner brochureSpinner;
	ProgressDialogCustom progressDialog;
	List<String> brochureList;
	CustomSpinnerAdapter<String> brochureListAdapter;
	/**
	 * Maps each brochure's displayed Value to its Key; if two entries share a Value, the later Key
	 * replaces the earlier one.
	 */
	HashMap<String, String> broucherHashValue;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.inventory_send_details_main_layout, container, false);
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont(rootView, typeFace, false);
		
		progressDialog = new ProgressDialogCustom(activity);
		// Not cancelable, so the brochure fetch callback is the only thing in this class that
		// dismisses it after a fetch.
		progressDialog.setCancelable(false);
		
		brochureSpinner = (Spinner) rootView.findViewById(R.id.brochure_spinner);
		
		isSendBrochure = activity.getIntent().getBooleanExtra("SEND_DETAILS_BROCHURE", false);
		isSendVevo = activity.getIntent().getBooleanExtra("SEND_DETAILS_VEVO", false);
		//set brochure spinner vales
		if(isSendBrochure){
			// The fetch runs asynchronously, so the next line first shows a placeholder-only
			// spinner, and the callback replaces that adapter when results arrive.
			broucherSpinnerValues();
			spinnerBrouchureSetArrayAdapter(brochureSpinner);
		}
		/*note field default text*/
		EditText note_txt = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_note_edt_txt);
		// With year 2015, make Ford and model Focus this gives "This 2015 Ford Focus may be of
		// interest to you ..."; a missing extra is concatenated as the text "null".
		defaultNote = "This " + activity.getIntent().getStringExtra("SEND_DETAILS_YEAR") + " " + activity.getIntent().getStringExtra("SEND_DETAILS_MAKE") + " " + activity.getIntent().getStringExtra("SEND_DETAILS_MODEL") + " may be of interest to you ...";
		// Set before the watcher is added below, so this initial text does not set
		// alertOnNavigateAway.
		note_txt.setText(defaultNote);
		// Puts the cursor after the default text so typing appends to it.
		note_txt.setSelection(note_txt.getText().length());
		vehicleKey = activity.getIntent().getStringExtra("SEND_DETAILS_VEHICLE_KEY");
		note_txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the note, including setText calls made after this point such as a
				// reset, marks the screen as edited.
				Constants.alertOnNavigateAway = true;
			}
		});
		
		setButtonListeners();
		
		/*email field options*/
		EditText email_txt = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_email_edt_txt);
		email_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email_txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				Constants.alertOnNavigateAway = true;
			}
		});
		
		// Video mode hides the note row and the layout with that id, then relabels the info and
		// spinner captions; the brochure_spinner view is reused for the video list.
		if(isSendVevo){
			LinearLayout ll_note_per = (LinearLayout) rootView.findViewById(R.id.inventory_send_details_main_layout_ll_note);
			ll_note_per.setVisibility(View.GONE);
			LinearLayout broucher_spinner = (LinearLayout) rootView.findViewById(R.id.inventory_send_details_main_layout_broucher_spinner);
			broucher_spinner.setVisibility(View.GONE);
			TextView info_Tv = (TextView) rootView.findViewById(R.id.inventory_send_details_main_layout_info_txt);
			info_Tv.setText("Enter an email address so the vehicle video can be sent.");
			TextView videoTxt_tv = (TextView) rootView.findViewById(R.id.broucher_textview);
			videoTxt_tv.setText(getString(R.string.video));
			
			// If the videos extra cannot be parsed, the error is logged and the activity is
			// finished; the inflated view is still returned.
			try {
				videoSpinnerValues();
			} catch (JSONException e) {
				PrintLog.print(getClass().toString(), "Faield to get video urls " + e.toString());
				activity.finish();
			}
			
		}
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		return rootView;
	}
	

	/**
	 * Throws JSONException when SEND_VIDEOS_KEY_VALUES is not a JSON array of objects that each
	 * have Key and Value.
	 */
	private void videoSpinnerValues() throws JSONException{
		JSONArray jsonArray = new JSONArray(activity.getIntent().getStringExtra("SEND_VIDEOS_KEY_VALUES"));
		
		isFromVideoLayout = activity.getIntent().getBooleanExtra("isFromVideoLayout", false);
		if(isFromVideoLayout){
			videoKey = activity.getIntent().getStringExtra("SEND_VIDEOS_KEY");
		}
		
		List<JSONObject> jsonValues = new ArrayList<JSONObject>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			jsonValues.add(jsonObject);
		}
		// Labels and values are both built from this one sorted list, which keeps their indexes
		// aligned.
		Collections.sort(jsonValues, new InventoryDetailsFragment.VideoJSONComparator());
		
		adapterVideoKeyVals = new ArrayList<String>();
		adapterVideoValues = new ArrayList<String>();
		adapterVideoKeyVals.add(0, getString(R.string.video));
		
		//Key Value pairs
		for (int i = 0; i < jsonValues.size(); i++) {
			JSONObject jsonObject = jsonValues.get(i);
			String key = jsonObject.getString("Key");
			
			//Check if you are coming from video view
			if(isFromVideoLayout){
				if(videoKey.equalsIgnoreCase(key)){
				}
			}
			// The loop leaves videoPosition at the entry count minus 2; with a single video it is
			// -1.
			videoPosition = i-1;
			//Remove Unwanted words
			key = key.replace("Video", "");
			key = key.replace("video", "");
			key = key.trim();
			key = key + " " + getString(R.string.video);
			adapterVideoKeyVals.add(key);
			adapterVideoValues.add(jsonObject.getString("Value"));
		}

		Spinner vehicleVideoSpinner = (Spinner) rootView.findViewById(R.id.brochure_spinner);
		vehicleVideoSpinner.setPrompt(getString(R.string.video));
		CustomSpinnerAdapter<String> videoAdapter;
		// API 11 and later use the activated list item layout for the dropdown; older devices use
		// the plain spinner dropdown item.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			videoAdapter = new CustomSpinnerAdapter<String>(activity,adapterVideoKeyVals);
			videoAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			videoAdapter = new CustomSpinnerAdapter<String>(activity,adapterVideoKeyVals, false);
			videoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		vehicleVideoSpinner.setAdapter(videoAdapter);
		
		// Exactly one real video, plus the placeholder, gives a size of 2. Because videoPosition
		// is then -1, the else branch selects position 1. With more videos the placeholder stays
		// selected.
		if(adapterVideoKeyVals.size()==2){
			if(isFromVideoLayout && videoPosition>0 && adapterVideoKeyVals.size()>=videoPosition){
				vehicleVideoSpinner.setSelection(videoPosition);
			} else {
				vehicleVideoSpinner.setSelection(1);
			}
		} else {
			vehicleVideoSpinner.setSelection(0);
		}
		vehicleVideoSpinner.setOnItemSelectedListener(videoOnItemSelectedListener);
		
	}
	
	/**
	 * Position 0 is the placeholder, so picking it clears the edit flag and picking any real video
	 * sets it.
	 */
	public AdapterView.OnItemSelectedListener videoOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String classNm = getClass().toString();
			PrintLog.print(classNm, "Selected a video on " + position);

			if(position==0){
				Constants.alertOnNavigateAway = false;
			} else {
				Constants.alertOnNavigateAway = true;	
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Constants.alertOnNavigateAway = false;
		}
	};

	private void broucherSpinnerValues() {
		// The dialog is dismissed in every branch of the callback. Empty content or an empty parse
		// leaves the placeholder-only adapter in place.
		progressDialog.show();
		
		GetBrochureAsyncTask getBrouchereAsync = new GetBrochureAsyncTask(new FragmentCallback() {
			public void onTaskDone(String broucherContent) {
				ArrayList<String> valueList = new ArrayList<String>();
				if(broucherContent.length()>0){
					 valueList = broucherJsonParsing(broucherContent);
						if(valueList.size()>0){
							brouchureResults(valueList);
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
						}
				}else{
					progressDialog.dismiss();
				}
			};
		});
		getBrouchereAsync.execute();
	}

	
	@SuppressLint("LongLogTag")
	private ArrayList<String> broucherJsonParsing(String broucherContent) {
		ArrayList<String> values = new ArrayList<String>();
		broucherHashValue = new HashMap<String, String>();
		try {
			JSONArray jsonArray = new JSONArray(broucherContent);
			JSONObject jsonObj;
			for(int i=0;i<jsonArray.length();i++){
				 jsonObj = new JSONObject();
				 jsonObj = jsonArray.getJSONObject(i);
				 Log.d("InventorySendDetailsFragment", jsonObj.getString("Value").toString()+"  "+jsonObj.getString("Key").toString());
				 values.add(jsonObj.getString("Value").toString());
				 broucherHashValue.put(jsonObj.getString("Value").toString(), jsonObj.getString("Key").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	/*spinner set default adapter*/
	private void spinnerBrouchureSetArrayAdapter(Spinner spinner) {
		brochureList = new ArrayList<String>();
		brochureList.add(0,"Brochure");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			brochureListAdapter = new CustomSpinnerAdapter<String>(activity,brochureList);
			brochureListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			brochureListAdapter = new CustomSpinnerAdapter<String>(activity,brochureList, false);
			brochureListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		brochureSpinner.setAdapter(brochureListAdapter);
		// The listener is attached in a posted Runnable, so it is set on a later pass of the UI
		// thread's message queue than setAdapter.
		brochureSpinner.post(new Runnable() {
			@Override
			public void run() {
				brochureSpinner.setOnItemSelectedListener(new brouchureOnItemSelectedListener());
			}
		});
	}
	
	/*Adding brouchure for spinner item*/
	private void brouchureResults(ArrayList<String> broucherResultsOBj) {
		// The parsed list is reused rather than copied, so the placeholder inserted at index 0
		// also appears in the caller's list.
		brochureList = broucherResultsOBj;
		brochureList.add(0,"Brochure");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			brochureListAdapter = new CustomSpinnerAdapter<String>(activity,brochureList);
			brochureListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		} else {
			brochureListAdapter = new CustomSpinnerAdapter<String>(activity,brochureList, false);
			brochureListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		 
		brochureSpinner.setAdapter(brochureListAdapter);
		brochureSpinner.post(new Runnable() {
			@Override
			public void run() {
				brochureSpinner.setOnItemSelectedListener(new brouchureOnItemSelectedListener());
			}
		});
		
		// One brochure gives a size of 2 and is auto-selected. Two brochures give a size of 3, and
		// the first whose label does not contain the template string (ignoring case) is selected;
		// if both contain it, the placeholder stays. Three or more brochures leave the placeholder
		// selected.
		if(brochureList.size()==2){
			brochureSpinner.setSelection(1);
		} else if(brochureList.size()==3){
			for(int i=1;i<brochureList.size();i++){
				if(!brochureList.get(i).toString().toLowerCase().contains(getString(R.string.template).toLowerCase())){
					brochureSpinner.setSelection(i);
					break;
				}
			}
		}
		

	}

	/*send and reset button listners*/
	private void setButtonListeners() {
		
		// Send and reset both route through onClick below.
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		resetButton = (Button) rootView.findViewById(R.id.btn_reset);
		
		
		sendButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		((BaseActivity) activity).addClickListenerOnActionBarRightText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendButtonClicked();
			}
		});
		
		
	}

	protected void onCancelButtonClicked() {
		activity.finish();
	}

	protected void onResetButtonClicked() {

		EditText email = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_email_edt_txt);
		// These setText calls fire the TextWatchers, so a reset also sets alertOnNavigateAway.
		email.setText("");
		
		EditText note = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_note_edt_txt);
		note.setText(defaultNote);
		
		email.requestFocus();
		
		// The video spinner is left as it is; only brochure mode returns to the placeholder.
		if(!isSendVevo){
			brochureSpinner = (Spinner) rootView.findViewById(R.id.brochure_spinner);
			brochureSpinner.setSelection(0);
		}
		
	}
	

	protected void onSendButtonClicked() {
		EditText email = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_email_edt_txt);
		emailAddr = email.getText().toString();
		// Removes carriage returns and line feeds, because the address becomes a URL path segment.
		emailAddr = emailAddr.replaceAll("\\r|\\n", "");
		if(isSendBrochure){
			EditText noteEditTxt = (EditText) rootView.findViewById(R.id.inventory_send_details_main_layout_note_edt_txt);
			note = noteEditTxt.getText().toString();
			// Escapes quotes and control characters; for example, He said "hi" becomes He said
			// \"hi\", which shareVehicleBrochureInfo then wraps in quotes as a string literal.
			note = StringEscapeUtils.escapeJava(note);
			brochureSpinner = (Spinner) rootView.findViewById(R.id.brochure_spinner);
			selected_brouchure = brochureSpinner.getSelectedItem().toString();
			
			ArrayList<String> invalidFields = new ArrayList<String>();
			if(emailAddr.length() <= 0){
				invalidFields.add("Email");
			} else if(!Util.isValidEmail(emailAddr)){
				invalidFields.add("Valid Email");
			}
			
			// The placeholder is recognised by its label, so nothing selected beyond position 0
			// still fails here.
			if(selected_brouchure.equals("Brochure")){
				invalidFields.add("Brochure");
			}
			if(invalidFields.size() > 0){
				
				// At most two fields can be invalid in this branch. Two are joined, for example
				// "Valid Email and Brochure", while one is passed to the message on its own.
				String msg = invalidFields.size()==2 ?  MessageFormat.format(getString(R.string.send_invalid_message), StringUtils.join(invalidFields, " and ")) : MessageFormat.format(getString(R.string.send_invalid_message), invalidFields.get(0));
				Util.customAlert(activity, msg);
				return;
			}
			shareVehicleBrochureInfo();
		} else if(isSendVevo){
			ArrayList<String> invalidFields = new ArrayList<String>();
			Spinner brochureSpinner = (Spinner) rootView.findViewById(R.id.brochure_spinner);
			// Position 0 is the placeholder, and -1 means no selection.
			if(brochureSpinner.getSelectedItemPosition()<=0){
				invalidFields.add(getString(R.string.video));
			}
			if(emailAddr.length() <= 0){
				invalidFields.add(getString(R.string.email));
			} else if(!Util.isValidEmail(emailAddr)){
				invalidFields.add(getString(R.string.valid_email));
			}
			if(invalidFields.size() > 0){
				String msg = MessageFormat.format(getString(R.string.send_required_field_message), StringUtils.join(invalidFields, ","));
				Util.customAlert(activity, msg);
				return;
			}
			// Subtracts 1 to skip the placeholder when indexing the values list.
			SendDetailsVideoAsyncTask sendVideoAsyncTask = new SendDetailsVideoAsyncTask(adapterVideoValues.get(brochureSpinner.getSelectedItemPosition()-1));
			sendVideoAsyncTask.execute();	
		}
	}

	private void shareVehicleBrochureInfo() {

		//send details for vehicle share api url
		String urlVal = MessageFormat.format("{0}/{1}/{2}", vehicleKey, selected_brouchure_key, emailAddr);
		String messageVal = String.format("\"%s\"", note);
		Intent sendIntent = new Intent(activity, VehicleDetailsShareService.class);
		sendIntent.putExtra(VehicleDetailsShareService.PARAM_URL, urlVal);
		sendIntent.putExtra(VehicleDetailsShareService.MESSAGE, messageVal);
		activity.startService(sendIntent);
		Constants.showToastLongTime(activity.getApplicationContext(), VehicleDetailsShareService.EMAIL_SENT_MSG);
		activity.finish();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			onSendButtonClicked();
			break;
		case R.id.btn_reset:
			onResetButtonClicked();
			break;
		default:
			break;
		}
	}
		
	
/**
 * An inner class that reads vehicleKey and emailAddr from the fragment at the moment
 * doInBackground runs.
 */
class SendDetailsVideoAsyncTask extends AsyncTask<String, String, String> {

	private String videoPostValue;
	
	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Sending Video...");
		progressDialog.show();
	}

	public SendDetailsVideoAsyncTask(String seletedVideoValue) {
		videoPostValue = seletedVideoValue;
	}
	
	
	@Override
	protected String doInBackground(String... uri) {
		
		String token = "Token " + Constants.userToken;
		 // The address goes into the path as typed, with line breaks already stripped by
		 // onSendButtonClicked.
		 String vehicleUrl = BuildConfig.SERVER + "vehicle/VehicleVideo/" + vehicleKey + "/" + emailAddr;
			
		 Log.d("send_details", vehicleUrl);
		 HttpClient httpclient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
		 HttpPost httpPost = new HttpPost(vehicleUrl);
		     
		 httpPost.setHeader("Authorization", token);
		 httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
		 httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
		 
		 // The body is the chosen video value wrapped in double quotes.
		 videoPostValue = "\"" + videoPostValue + "\"";
		 
				httpPost.setEntity(new StringEntity(videoPostValue, "UTF-8"));
	        try {
	            HttpResponse response = httpclient.execute(httpPost);

	            // Lines are concatenated without their line breaks.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 8 * 1024);
	            String result = "";
	            String line = null;
	            while((line = reader.readLine()) != null) {
	                result += line;
	            }
	            Log.d("send_details", result);
	            int statusCode = response.getStatusLine().getStatusCode();
	            // Status codes of 400 and above are turned into a "Failed ..." string so that
	            // onPostExecute reports them the same way as exceptions.
	            if (statusCode >= 400) {
	                return "Failed " + statusCode + " " + result;
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("send_details", e.toString());
	            return "Failed " + e.toString();
	        } finally {
	            // Each request builds its own client and shuts down its connection manager,
	            // whether the request succeeds or throws.
	            httpclient.getConnectionManager().shutdown();
	        }
			
		}
	
	@Override
	protected void onPostExecute(String result) {
		// Matches "error" or "failed" anywhere in the text, ignoring case, so a body that merely
		// contains either word is also reported as not sent.
		if (result.toLowerCase().contains("error") || result.toLowerCase().contains("failed")) {
			Constants.showToast(activity, getString(R.string.email) + " not sent");
		} else {
			Constants.showToast(activity, "Successfully Sent");
			activity.finish();
		}
		progressDialog.dismiss();
	}
	
	/**
	 * Returns the text of the first Message element in an XML response, or an empty string if
	 * parsing fails or no such element exists.
	 */
	private String getSendVevoResult(String responseData){
		String result = "";
		try{
			XMLParser xmlParser = new XMLParser();
			Document doc = xmlParser.getDomElement(responseData);
			NodeList nsList = doc.getElementsByTagName("Message");
			result = nsList.item(0).getTextContent();
		} catch(Exception e){
			result = "";
			Log.d("send_details", "failed SendVideoResult");
		}
		return result;
	}
}

/**
 * Lets GetBrochureAsyncTask hand the raw brochure response back to broucherSpinnerValues.
 */
public interface FragmentCallback {
	public void onTaskDone(String broucherContent);
}
	/**
	 * Records the chosen label and looks up its key after trimming. The key stays as it was if no
	 * brochures were parsed, and it becomes null for a label that is not in the map, such as the
	 * placeholder.
	 */
	public class brouchureOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
			
			if(position==0){
				Constants.alertOnNavigateAway = false;
			} else {
				Constants.alertOnNavigateAway = true;	
			}
				
			selected_brouchure = parent.getItemAtPosition(position).toString();
			if(broucherHashValue != null){
				selected_brouchure_key = broucherHashValue.get(selected_brouchure.toString().trim());	
			}	
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Constants.alertOnNavigateAway = false;
		}
	}
}
