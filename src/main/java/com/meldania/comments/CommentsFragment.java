/*
 * Edits a vehicle's comments or a reconditioning step note and sends the text to the server.
 * onCreateView takes the vehicle key, text and status from the arguments set by CommentsActivity.
 * It then shows either an editable field or a read-only view and hooks the activity's action bar
 * right text as the Save button. Saving runs either MoveReconditioningStepTask or
 * UpdateVehicleComments; each callback clears Constants.alertOnNavigateAway, sets a RESULT_OK
 * intent on the activity and finishes it. Edits set that same flag, so CommentsActivity asks for
 * confirmation before leaving.
 */
package com.meldania.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.comments.tasks.UpdateVehicleComments;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.reconditioning.models.Reconditioning;
import com.meldania.reconditioning.tasks.MoveReconditioningStepTask;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {

	Activity activity;
	EditText commentsEditText;
	private TextView commentsTextView;
	String mVehicleKey="";
	private static final String STEP_TYPE_CURRENT = "Current";
	private ProgressDialogCustom mProgressDialogCustom;
	/**
	 * Same value as Activity.RESULT_OK, which is -1.
	 */
	private static final int RESULT_OK = -1;
	String mCommentData="";
	Tracker gaTracker;
	private String mVehicleStatus = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view =inflater.inflate(R.layout.comments_layout,container,false);
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) view, typeFace, false);
		IVMApplication application=(IVMApplication)activity.getApplication();
	    gaTracker = application.getTracker("Comments");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Bundle mExtras = getArguments();
		mVehicleKey=mExtras.getString(CommentsActivity.EXTRA_VEHICLE_KEY);
		mCommentData=mExtras.getString(CommentsActivity.EXTRA_COMMENTS);
		mVehicleStatus=mExtras.getString(CommentsActivity.EXTRA_STATUS);

		// A null or empty vehicle key leaves nothing to save, so the else branch shows a toast and
		// closes the activity.
		if (mVehicleKey != null && mVehicleKey.length() != 0) {
			commentsEditText = (EditText) view.findViewById(R.id.vechile_details_comments_edit_text);
			commentsTextView=(TextView) view.findViewById(R.id.vechile_details_comments_txtview);
			Util.setCustomFontBoldOnEditView(activity, commentsEditText, 14);
			Util.setCustomFontBold(activity, commentsTextView, typeFace, 14);
			// The stored text is shown as it is, with the cursor at the end.
			commentsEditText.setText(mCommentData);
			commentsEditText.setSelection(commentsEditText.getText().length());
			saveButtonClickListener(); 
			commentsTextView.setMovementMethod(new ScrollingMovementMethod());
			// Editing is allowed only when the dealer has the comments update claim and the status
			// is not sold, compared case-insensitively; either failing case shows the read-only
			// text view with Save hidden.
			if(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_COMMENTS, ClaimPermissionTypeEnum.UPDATE)){
				if (mVehicleStatus != null && mVehicleStatus.equalsIgnoreCase(getString(R.string.sold))){  //If the VehicleStatus is "Sold", Keep the Editable mode as false. 
					alterCommentsStatus(false);
				}else{
					alterCommentsStatus(true);
				}
			}else{
				alterCommentsStatus(false);
			}
			// Any change, even one that restores the original text, marks the screen as having
			// unsaved edits.
			commentsEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					Constants.alertOnNavigateAway = true;
				}
			});
		} else {
			Constants.showToast(activity, activity.getString(R.string.unable_to_get_vehiclekey));
			activity.finish();
		}

		// Closes the application's running user timing once the view has been built.
		IVMApplication iVmApplication = (IVMApplication) activity.getApplication();
		iVmApplication.UserTimingEnd();
		return view;
	}

	/**
	 * @param isEnable is the action performed TRUE or FALSE
	 */
	private void alterCommentsStatus(boolean isEnable) {
		// Disabling first copies the current field text into the text view, so the read-only view
		// shows the same content.
		if(isEnable){
			commentsEditText.setVisibility(View.VISIBLE);
			commentsTextView.setVisibility(View.GONE);
		}else{
			commentsTextView.setText(commentsEditText.getText().toString());
			commentsEditText.setVisibility(View.GONE);
			commentsTextView.setVisibility(View.VISIBLE);
		}
		commentsEditText.setEnabled(isEnable);

		setSaveButtonVisiblity(isEnable);
	}

	/**
	 * @param isVisibleSave is Save button visibility. True (Visible), FALSE (Invisible)
	 */
	private void setSaveButtonVisiblity(boolean isVisibleSave) {
		// INVISIBLE rather than GONE hides Save while keeping the action bar layout unchanged.
		if(isVisibleSave){
			((BaseActivity)getActivity()).actionBarRightTitleView.setVisibility(View.VISIBLE);
		}else{
			((BaseActivity)getActivity()).actionBarRightTitleView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Records the save click and starts a user timing, hides the keyboard and locks the field so
	 * the user cannot change the text during the request. It then reloads the key and text from
	 * the arguments under string-resource keys and takes the reconditioning path when that
	 * argument flag is true. The text sent is the field's current content, not the reloaded
	 * argument.
	 */
	protected void submitEditTextData() {
		gaTracker.send(GaHelper.getUiClickBuilder(activity.getString(R.string.action_pricingdetailscommmentssave))
				.build());
		IVMApplication iVMApplication=(IVMApplication)activity.getApplication();
		iVMApplication.UserTimingStart("Comments", UserTimingName.PRICING_DETAILS_COMMMENTS_SAVE);
		Context mContext=activity;
		hideVirtualKeyboard(commentsEditText);
		disableEditText();
		mVehicleKey = getBundleArguments().getString(mContext.getString(R.string.vehiclekey));
		mCommentData = getBundleArguments().getString(mContext.getString(R.string.comments));

		if(getBundleArguments().getBoolean(mContext.getString(R.string.reconditioning), Boolean.FALSE) == true)
			UpdateStepNote(commentsEditText.getText().toString(), getBundleArguments().getString(mContext.getString(R.string.step_type)));
		else
			updateVehicleComments(commentsEditText.getText().toString());
	}

	Bundle getBundleArguments() {
		return getArguments();
	}

	/**
	 * Long.valueOf needs mVehicleKey as a decimal string such as "1234"; anything else, including
	 * null, throws NumberFormatException before the task starts.
	 */
	protected void UpdateStepNote(String apiBody, String strStepName){
		new MoveReconditioningStepTask(activity, Long.valueOf(mVehicleKey), apiBody,strStepName, new MoveReconditioningStepTask.MoveReconditioningStepTaskCallback() {
			@Override
			public void onResultFetched(AsyncTaskResult<Reconditioning> reconditioning, String strStepName) {
				// An error, a null result or a vehicle key of 0 counts as failure, yet both
				// branches clear the flag and finish with the result; the success toast appears
				// only for the Current step.
				if (reconditioning.isError() || reconditioning.getResult() == null || reconditioning.getResult().getVehicleKey() == 0) {
					Constants.alertOnNavigateAway = false;
					finishActivity(reconditioning);
				} else {
					Constants.alertOnNavigateAway = false;
					if(strStepName.equals(STEP_TYPE_CURRENT))
						Constants.showToast(activity, activity.getResources().
								getString(R.string.note_update_success_message));
					finishActivity(reconditioning);
				}
			}
		}).execute();
	}

	/**
	 * Returns the whole task result plus the position argument under the key "position"; a missing
	 * position reads as 0.
	 */
	private void finishActivity(AsyncTaskResult<Reconditioning> reconditioning) {
		Intent mIntent = new Intent();
		mIntent.putExtra("Result", reconditioning);
		mIntent.putExtra("position", getBundleArguments().getInt(getResources().getString(R.string.position).toString()));
		activity.setResult(RESULT_OK, mIntent);
		activity.finish();
	}
	private void hideVirtualKeyboard(EditText mCommentsEditTextActivity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCommentsEditTextActivity.getWindowToken(), 0);
	}

	/**
	 * Returns the text as sent to the server plus the server reply, always with
	 * RESULT_OK.
	 */
	public void finishActivity(String serviceResult) {
		Intent mIntent = new Intent();
		// The field text is read at finish time; disableEditText has kept the user from changing
		// it since the request was sent.
		mIntent.putExtra("commentCurrentData", commentsEditText.getText().toString());
		mIntent.putExtra("putResult", serviceResult);
		activity.setResult(RESULT_OK, mIntent);
		activity.finish();
	}


	public void enableEditText(){
		commentsEditText.setFocusable(true);
		commentsEditText.setClickable(true);
	}

	public void disableEditText(){
		commentsEditText.setFocusable(false);
		commentsEditText.setClickable(false);
	}

	/**
	 * The progress dialog is made non-cancelable and handed to the task; the callback clears the
	 * unsaved flag and finishes with the server reply.
	 */
	protected void updateVehicleComments(String enteredComment) {
		mProgressDialogCustom = getProgressDialog();
		mProgressDialogCustom.setCancelable(false);
		mProgressDialogCustom.setMessage(getString(R.string.updating));
		UpdateVehicleComments.UpdateVehicleCommentsCallback callback = new UpdateVehicleComments.UpdateVehicleCommentsCallback() {
			@Override
			public void onUpdateVehicleCommentsChanged(String putResult) {
				Constants.alertOnNavigateAway = false;
				finishActivity(putResult);
			}
		};
		new UpdateVehicleComments(activity, mProgressDialogCustom, mVehicleKey, getCommentJsonFormat(enteredComment), callback).execute();
	}

	ProgressDialogCustom getProgressDialog() {
		return new ProgressDialogCustom(activity);
	}

	/**
	 * For "Needs tires" the body is a one-element JSON array whose object has VehicleObject
	 * "Comments" and Value "Needs tires". On JSONException the stack trace is printed and the
	 * array as built so far is returned.
	 */
	private String getCommentJsonFormat(String enteredComment) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonObject.put("VehicleObject", "Comments");
			jsonObject.put("Value", enteredComment);
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * Save lives on the activity's action bar right text, and this listener is added only when a
	 * vehicle key was present.
	 */
	private void saveButtonClickListener() {
		((BaseActivity)getActivity()).addClickListenerOnActionBarRightText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitEditTextData();
			}
		});
	}
}
