/*
 * Fetches one competitive vehicle's data by key and fills a details screen with it. onCreateView
 * inflates the layout, applies the font and binds the text views. When a VehicleKey argument is
 * present, it then starts GetCompetitiveVehicleDataTask, whose callback either renders the result
 * with displayVehicleDetails or logs the error. Each value is normalised before it is written to
 * its view: blank values become empty strings and HTML markup is reduced to plain text. Both the
 * success path and the failure path end the application's user-timing measurement.
 */
package com.meldania.appraisal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.tasks.GetCompetitiveVehicleDataTask;
import com.meldania.appraisal.tasks.OnCompititiveVehicleDataRetrieved;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Util;

import timber.log.Timber;

public class AppraisalCompDataDetailsFragment extends Fragment {

	/**
	 * Captured in onAttach and used for assets, the Application object and the background task.
	 */
	private Activity activity;
	/**
	 * The inflated root. initializeUI looks up every text view through it, so it must be assigned
	 * first.
	 */
	private View view;
	private static final String TAG = "AppraisalCompDataDetailsFragment";
	private Typeface mFont;
	private TextView txtVehicle;
	private TextView txtVin;
	private TextView txtDealerName;
	private TextView txtPrice;
	private TextView txtMileage;
	private TextView txtAge;
	private TextView txtDistance;
	private TextView txtStyle;
	private TextView txtExteriorColor;
	private TextView txtEngine;
	private TextView txtYMMT;
	private TextView txtTransmission;
	private TextView txtOptions;
	private TextView txtLocation;
	private TextView txtSegment;
	private TextView txtSegmentSizeSegment;
	private TextView txtCPO;
	private TextView txtDealerPhone;
	private TextView txtInteriorColor;
	private TextView txtEngineSize;
	private TextView txtDriveType;
	private TextView txtFuelType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * The callback has two outcomes. On error it ends user timing and logs the message. On success
	 * displayVehicleDetails fills the views and ends the timing itself.
	 */
	private void GetCompetitiveVehicleData(String vehicleKey) {
		OnCompititiveVehicleDataRetrieved onTaskCompleted = new OnCompititiveVehicleDataRetrieved() {

			@Override
			public void compititiveVehicleDataFetched(
					AsyncTaskResult<CompetitiveData> result) {
				if (!result.hadError()) {
					displayVehicleDetails(result.getResult());
				} else {

					((IVMApplication) activity.getApplication())
							.UserTimingEnd();
					Timber.e(
							"Exception at GetCompetitiveVehicleData in appraisal: %s",
							result.getErrorMessage());
				}
			}

		};
		new GetCompetitiveVehicleDataTask(activity, vehicleKey, true,
				onTaskCompleted).execute();
	}

	/**
	 * The order here matters. The view field must be set before initializeUI, and initializeUI
	 * must run before the fetch so the text view fields exist when the callback writes to them.
	 * Without a key, no request is made. The arguments bundle itself is read without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_appraisal_comp_data_details,
				container, false);
		mFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) view, mFont, false);
		Bundle bundle = this.getArguments();
		String vehicleKey = (String) bundle.get("VehicleKey");
		initializeUI();
		if (vehicleKey != null) {
			GetCompetitiveVehicleData(vehicleKey);
		}

		return view;
	}

	/**
	 * Value views are kept in fields because displayVehicleDetails writes to them later. Heading
	 * views are only styled, bold at size 14, so they stay local.
	 */
	private void initializeUI() {
		txtVehicle = (TextView) view.findViewById(R.id.vehicle);
		txtVin = (TextView) view.findViewById(R.id.vin);
		txtDealerName = (TextView) view.findViewById(R.id.dealer_name);
		txtPrice = (TextView) view.findViewById(R.id.price);
		txtMileage = (TextView) view.findViewById(R.id.mileage);
		txtAge = (TextView) view.findViewById(R.id.age);
		txtDistance = (TextView) view.findViewById(R.id.distance);
		txtStyle = (TextView) view.findViewById(R.id.style);
		txtExteriorColor = (TextView) view.findViewById(R.id.exterior_color);
		txtInteriorColor = (TextView) view.findViewById(R.id.interior_color);
		txtEngine = (TextView) view.findViewById(R.id.engine);
		txtYMMT = (TextView) view.findViewById(R.id.ymmt);
		txtEngineSize = (TextView) view.findViewById(R.id.engine_size);
		txtTransmission = (TextView) view.findViewById(R.id.transmission);
		txtDriveType = (TextView) view.findViewById(R.id.drive_type);
		txtFuelType = (TextView) view.findViewById(R.id.fuel_type);
		txtOptions = (TextView) view.findViewById(R.id.options);
		txtLocation = (TextView) view.findViewById(R.id.location);
		txtSegment = (TextView) view.findViewById(R.id.segment);
		txtSegmentSizeSegment = (TextView) view
				.findViewById(R.id.segment_size_segment);
		txtCPO = (TextView) view.findViewById(R.id.cpo);
		txtDealerPhone = (TextView) view.findViewById(R.id.dealer_phone);

		TextView txtPriceHeading = (TextView) view.findViewById(R.id.price_heading);
		TextView txtVinHeading = (TextView) view.findViewById(R.id.vin_heading);
		TextView txtMileageHeading = (TextView) view.findViewById(R.id.mileage_heading);
		TextView txtYMMTHeading = (TextView) view.findViewById(R.id.ymmt_heading);
		TextView txtStyleHeading = (TextView) view.findViewById(R.id.style_heading);
		TextView txtExteriorColorHeading = (TextView) view.findViewById(R.id.exterior_color_heading);
		TextView txtEngineHeading = (TextView) view.findViewById(R.id.engine_heading);
		TextView txtTransmissionHeading = (TextView) view.findViewById(R.id.transmission_heading);
		TextView txtOptionsHeading = (TextView) view.findViewById(R.id.options_heading);
		TextView txtDealerNameHeading = (TextView) view.findViewById(R.id.dealer_name_heading);
		TextView txtLocationHeading = (TextView) view.findViewById(R.id.location_heading);
		TextView txtSegmentHeading = (TextView) view.findViewById(R.id.segment_heading);
		TextView txtSize_SegmentHeading = (TextView) view.findViewById(R.id.size_segment_heading);
		TextView txtDistanceHeading = (TextView) view.findViewById(R.id.distance_heading);
		TextView txtCPOHeading = (TextView) view.findViewById(R.id.cpo_heading);
		TextView txtAgeHeading = (TextView) view.findViewById(R.id.age_heading);
		TextView txtDealerPhoneHeading = (TextView) view.findViewById(R.id.dealer_phone_heading);
		TextView txtInteriorColorHeading = (TextView) view.findViewById(R.id.interior_color_heading);
		TextView txtEngineSizeHeading = (TextView) view.findViewById(R.id.engine_size_heading);
		TextView txtDriveTypeHeading = (TextView) view.findViewById(R.id.drive_type_heading);
		TextView txtFuelTypeHeading = (TextView) view.findViewById(R.id.fuel_type_heading);

		Util.setCustomFontBold(activity, txtPriceHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtVinHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtMileageHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtYMMTHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtStyleHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtExteriorColorHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtEngineHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtTransmissionHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtOptionsHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtDealerNameHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtLocationHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtSegmentHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtSize_SegmentHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtDistanceHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtCPOHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtAgeHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtInteriorColorHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtEngineSizeHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtDriveTypeHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtFuelTypeHeading, mFont, 14);
		Util.setCustomFontBold(activity, txtDealerPhoneHeading, mFont, 14);

	}

	/**
	 * Every value ends as a non-null string, so each setText below receives plain text even when
	 * the source field is missing.
	 */
	private void displayVehicleDetails(CompetitiveData competitiveData) {

		// Html.fromHtml followed by toString drops tags and decodes entities, so "A&amp;B" becomes
		// "A&B" and "<b>X</b>" becomes "X".
		final String vehicleString = Html.fromHtml(
				Util.getVehicleString(competitiveData)).toString();
		final String vin = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getVin()) ? ""
						: competitiveData.getVin()).toString();

		final String dealerNameOriginal = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getDealerName()) ? ""
						: competitiveData.getDealerName()).toString();
		final String price = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getPrice()) ? ""
						: competitiveData.getPrice()).toString();
		final String mileage = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getMileage()) ? ""
						: competitiveData.getMileage()).toString();
		final String age = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getAge()) ? ""
						: competitiveData.getAge()).toString();
		final String distance = Html.fromHtml(
				Util.formatNumber(competitiveData.getDistance())).toString();
		final String vehicleStringNoStyle = Html.fromHtml(
				Util.getVehicleStringNoStyle(competitiveData)).toString();
		final String style = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getStyle()) ? ""
						: competitiveData.getStyle()).toString();

		// Blank colours are replaced by an empty string before decoding, so fromHtml is never
		// given a null.
		final String exteriorColorOriginal = Util.isNullOrWhitespace(competitiveData.getExteriorColor()) ? "" : competitiveData.getExteriorColor();
		final String interiorColorOriginal = Util.isNullOrWhitespace(competitiveData.getInteriorColor()) ? "" : competitiveData.getInteriorColor();

		final String exteriorColor = Html.fromHtml(exteriorColorOriginal).toString();
		final String interiorColor = Html.fromHtml(interiorColorOriginal).toString();

		final String engine = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getEngine()) ? ""
						: competitiveData.getEngine()).toString();

		// The size is shown only when it is positive. For example, 2.5 becomes "2.5" and 0.0
		// becomes empty. If reading it throws NullPointerException, the text also stays empty.
		String engineSizeTemp = "";
		try {
			double engineSizeReal = competitiveData.getEngineSize();
			if (engineSizeReal > 0) {
				engineSizeTemp = "" + engineSizeReal;
			}
		} catch (NullPointerException e) {
			engineSizeTemp = "";
		}

		final String engineSize = engineSizeTemp;

		final String transmission = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getTransmission()) ? ""
						: competitiveData.getTransmission()).toString();
		final String options = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getOptions()) ? ""
						: competitiveData.getOptions()).toString();
		final String driveType = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getDriveType()) ? ""
						: competitiveData.getDriveType()).toString();
		final String fuelType = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getFuelType()) ? ""
						: competitiveData.getFuelType()).toString();

		final String locationOriginal = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getLocation()) ? ""
						: competitiveData.getLocation()).toString();
		final String segmentOriginal = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getSegment()) ? ""
						: competitiveData.getSegment()).toString();
		final String segmentSize_Segment = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getSizeSegment()) ? ""
						: competitiveData.getSizeSegment()).toString();
		final String cpoOriginal = Html.fromHtml(
				Util.isNullOrWhitespace(competitiveData.getCpo()) ? ""
						: competitiveData.getCpo()).toString();

		// The lowercase copies are used only for the "notset" test, and the displayed text keeps
		// its original case. For example, "NotSet" becomes empty, while "Compact" stays "Compact".
		String segment = segmentOriginal.toLowerCase(), sizeSegment_segment = segmentSize_Segment
				.toLowerCase();
		segment = segment.contains("notset") ? "" : segmentOriginal;
		sizeSegment_segment = sizeSegment_segment.contains("notset") ? ""
				: segmentSize_Segment;
		// Options arrive pipe-separated, so "Sunroof|Navigation" is shown as "Sunroof,
		// Navigation".
		final String options2 = options.replace("|", ", ");
		final String cpo = cpoOriginal;
		final String location = Util.formatDisplayLocation(locationOriginal);

		String dealer_phone = "";
		String dealer_name = dealerNameOriginal;

		// dealer name may carry the phone number as "name|phone"
		if ((dealerNameOriginal.length() > 0)
				&& (dealerNameOriginal.contains("|"))) {
			// String.split takes a regex, so the pipe has to be escaped. For example, "Dealer
			// A|123" gives the name "Dealer A" and the phone "123". For "Dealer A|", trailing
			// empty parts are dropped, so the length is 1 and the phone stays empty.
			String[] split = dealerNameOriginal.split("\\|");
			dealer_name = split[0].toString();
			if (split.length > 1) {
				dealer_phone = split[1].toString();
			}
		}

		// The views are filled only after every value has been prepared, all on the callback that
		// delivered the result.
		txtVehicle.setText("" + vehicleString);
		txtVin.setText("" + vin);
		txtDealerName.setText("" + dealer_name);
		txtDealerPhone.setText("" + dealer_phone);
		txtPrice.setText("" + price);
		txtMileage.setText("" + mileage);
		txtAge.setText("" + age);
		txtDistance.setText("" + distance);
		txtYMMT.setText("" + vehicleStringNoStyle);
		txtStyle.setText("" + style);
		txtExteriorColor.setText("" + exteriorColor);
		txtInteriorColor.setText("" + interiorColor);
		txtEngine.setText("" + engine);
		txtEngineSize.setText("" + engineSize);
		txtTransmission.setText("" + transmission);
		txtDriveType.setText("" + driveType);
		txtFuelType.setText("" + fuelType);
		txtOptions.setText("" + options2);
		txtLocation.setText("" + location);
		txtSegment.setText("" + segment);
		txtSegmentSizeSegment.setText("" + sizeSegment_segment);
		txtCPO.setText("" + cpo);

		((IVMApplication) activity.getApplication()).UserTimingEnd();
	}
}
