/*
 * Fills a read-only detail view for one CompetitiveData record taken from the fragment arguments
 * under the activity's key. onCreateView inflates the layout, applies the bundled font, turns each
 * record field into a display string, writes those strings into the matching TextViews and bolds
 * the headings. Most text fields follow one pattern: null or whitespace becomes an empty string,
 * then HTML is decoded. A few fields get extra cleanup after decoding, such as the dealer entry
 * being split into a name and a phone. Building the view ends by closing the application's user
 * timing.
 */
package com.meldania.auctions.details.compdata;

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
import com.meldania.auctions.details.compdata.models.CompetitiveData;
import com.meldania.util.Util;

public class AuctionCompDataDetailsFragment extends Fragment {

	public static final String COMPITATIVEDATA_KEY = "competitiveData";

	/**
	 * Kept from onAttach, which runs before onCreateView, so loading the asset font and bolding
	 * the headings have a context.
	 */
	private Activity activity;

	private TextView txtVehicle, txtVin, txtDealerName, txtPrice, txtMileage,
			txtAge, txtDistance, txtYMMT, txtStyle, txtExteriorColor,
			txtInteriorColor, txtEngine, txtEngineSize, txtTransmission,
			txtDriveType, txtFuelType, txtOptions, txtLocation, txtSegment,
			txtSegmentSizeSegment, txtCPO, txtDealerPhone;

	/**
	 * Display strings, reassigned each time onCreateView runs; dealer is overwritten by the split
	 * below, so afterwards it holds only the name part.
	 */
	private String vehicle, vin, dealer, price, mileage, age, distance, ymmt,
			style, exteriorColor, interiorColor, engine, engineSize,
			transmission, options, driveType, fuelType, location, segment,
			segmentSizeString, cpo, dealerPhone;

	private TextView priceHeading, vinHeading, mileageHeading, ymmtHeading,
			styleHeading, exteriorColorHeading, engineHeading,
			transmissionHeading, optionsHeading, dealerNameHeading,
			locationHeading, segmentHeading, sizeSegmentHeading,
			distanceHeading, dealerPhoneHeading, cpoHeading, ageHeading,
			interiorColorHeading, engineSizeHeading, driveTypeHeading,
			fuelTypeHeading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View appraisalCompDataFragment = inflater.inflate(
				R.layout.activity_appraisal_comp_data_details, container, false);

		Typeface customFontRegular = Typeface.createFromAsset(
				activity.getAssets(), "fonts/helveticaneue.ttf");

		// The font is applied here because the fragment's views are created after the hosting
		// activity's own setAppFont pass.
		Util.setAppFont((ViewGroup) appraisalCompDataFragment, customFontRegular, false);
		

		// The arguments must carry the record under this key, as AuctionCompDataDetailsActivity
		// sets them, since the record is dereferenced below without a check.
		CompetitiveData competitiveData = (CompetitiveData) getArguments()
				.get(AuctionCompDataDetailsActivity.COMPITATIVEDATA_KEY);

		txtVehicle = (TextView) appraisalCompDataFragment
				.findViewById(R.id.vehicle);
		txtVin = (TextView) appraisalCompDataFragment.findViewById(R.id.vin);
		txtDealerName = (TextView) appraisalCompDataFragment
				.findViewById(R.id.dealer_name);
		txtPrice = (TextView) appraisalCompDataFragment.findViewById(R.id.price);
		txtMileage = (TextView) appraisalCompDataFragment
				.findViewById(R.id.mileage);
		txtAge = (TextView) appraisalCompDataFragment.findViewById(R.id.age);
		txtDistance = (TextView) appraisalCompDataFragment
				.findViewById(R.id.distance);
		txtYMMT = (TextView) appraisalCompDataFragment.findViewById(R.id.ymmt);
		txtStyle = (TextView) appraisalCompDataFragment.findViewById(R.id.style);
		txtExteriorColor = (TextView) appraisalCompDataFragment
				.findViewById(R.id.exterior_color);
		txtInteriorColor = (TextView) appraisalCompDataFragment
				.findViewById(R.id.interior_color);
		txtEngine = (TextView) appraisalCompDataFragment
				.findViewById(R.id.engine);
		txtEngineSize = (TextView) appraisalCompDataFragment
				.findViewById(R.id.engine_size);
		txtTransmission = (TextView) appraisalCompDataFragment
				.findViewById(R.id.transmission);
		txtDriveType = (TextView) appraisalCompDataFragment
				.findViewById(R.id.drive_type);
		txtFuelType = (TextView) appraisalCompDataFragment
				.findViewById(R.id.fuel_type);
		txtOptions = (TextView) appraisalCompDataFragment
				.findViewById(R.id.options);
		txtLocation = (TextView) appraisalCompDataFragment
				.findViewById(R.id.location);
		txtSegment = (TextView) appraisalCompDataFragment
				.findViewById(R.id.segment);
		txtSegmentSizeSegment = (TextView) appraisalCompDataFragment
				.findViewById(R.id.segment_size_segment);
		txtCPO = (TextView) appraisalCompDataFragment.findViewById(R.id.cpo);
		txtDealerPhone = (TextView) appraisalCompDataFragment
				.findViewById(R.id.dealer_phone);

		// The vehicle summary string is built by Util from the whole record and then decoded like
		// the other fields.
		vehicle = Util.getVehicleString(competitiveData);
		// fromHtml followed by toString decodes entities and drops tags, so every field holds
		// plain text. For example, "A &amp; B" becomes "A & B".
		vehicle = Html.fromHtml(vehicle).toString();

		// isNullOrWhitespace maps null, empty or blank values to "", so each guarded text field
		// reaches fromHtml as a non-null string; the same guard repeats for the fields below.
		vin = Util.isNullOrWhitespace(competitiveData.getVin()) ? ""
				: competitiveData.getVin();
		vin = Html.fromHtml(vin).toString();

		dealer = Util.isNullOrWhitespace(competitiveData.getDealerName()) ? ""
				: competitiveData.getDealerName();
		dealer = Html.fromHtml(dealer).toString();

		// Only a positive price is formatted, so zero or a negative price shows as an empty field
		// instead of a currency amount.
		price = competitiveData.getPrice() > 0 ? Util
				.formatCurrencyNoZeros(competitiveData.getPrice())
				: "";
		price = Html.fromHtml(price).toString();

		// Mileage follows the same rule, so a mileage of 0 shows blank.
		mileage = competitiveData.getMileage() > 0 ? Util
				.formatNumber(competitiveData.getMileage())
				: "";
		mileage = Html.fromHtml(mileage).toString();

		// Age and distance are formatted with no positive check, so a zero value is still
		// displayed.
		age = Util.formatNumber(competitiveData.getAge());
		age = Html.fromHtml(age).toString();

		distance = Util.formatNumber(competitiveData.getDistance());
		distance = Html.fromHtml(distance).toString();

		ymmt = Util.getVehicleStringNoStyle(competitiveData);
		ymmt = Html.fromHtml(ymmt).toString();

		style = Util.isNullOrWhitespace(competitiveData.getStyle()) ? ""
				: competitiveData.getStyle();
		style = Html.fromHtml(style).toString();

		exteriorColor = Util
				.isNullOrWhitespace(competitiveData.getExteriorColor()) ? ""
				: competitiveData.getExteriorColor();

		interiorColor = Util
				.isNullOrWhitespace(competitiveData.getInteriorColor()) ? ""
				: competitiveData.getInteriorColor();

		exteriorColor = Html.fromHtml(exteriorColor).toString();
		interiorColor = Html.fromHtml(interiorColor).toString();

		engine = Util.isNullOrWhitespace(competitiveData.getEngine()) ? ""
				: competitiveData.getEngine();
		engine = Html.fromHtml(engine).toString();

		// Engine size is not HTML-decoded; it stays empty unless the value converts to a positive
		// float, which is printed with Float.toString, so 2 shows as "2.0" and 3.5 as "3.5".
		engineSize = "";
		try {
			Float f = Float.valueOf(competitiveData.getEngineSize());
			if (f > 0) {
				engineSize = f + "";
			}
		} catch (NullPointerException e) {
			// Catching NullPointerException covers a null engine size, which then shows as empty.
			engineSize = "";
		}

		transmission = Util.isNullOrWhitespace(competitiveData
				.getTransmission()) ? "" : competitiveData
				.getTransmission();
		transmission = Html.fromHtml(transmission).toString();

		options = Util.isNullOrWhitespace(competitiveData.getOptions()) ? ""
				: competitiveData.getOptions();
		options = Html.fromHtml(options).toString();

		driveType = Util.isNullOrWhitespace(competitiveData.getDriveType()) ? ""
				: competitiveData.getDriveType();
		driveType = Html.fromHtml(driveType).toString();

		fuelType = Util.isNullOrWhitespace(competitiveData.getFuelType()) ? ""
				: competitiveData.getFuelType();
		fuelType = Html.fromHtml(fuelType).toString();

		location = Util.isNullOrWhitespace(competitiveData.getLocation()) ? ""
				: competitiveData.getLocation();
		location = Html.fromHtml(location).toString();

		segment = Util.isNullOrWhitespace(competitiveData.getSegment()) ? ""
				: competitiveData.getSegment();
		segment = Html.fromHtml(segment).toString();

		// Size segment gets the same empty and decode steps and, below, the same notset check as
		// segment.
		segmentSizeString = Util.isNullOrWhitespace(competitiveData
				.getSizeSegment()) ? "" : competitiveData
				.getSizeSegment();
		segmentSizeString = Html.fromHtml(segmentSizeString).toString();

		cpo = Util.isNullOrWhitespace(competitiveData.getCpo()) ? ""
				: competitiveData.getCpo();
		cpo = Html.fromHtml(cpo).toString();

		// The placeholder check runs after decoding and ignores case, so "NotSet" or "notset"
		// anywhere in the text clears the field.
		if (segment.toLowerCase().contains("notset")) {
			segment = "";
		}

		// Same placeholder rule for the size segment, so "NOTSET" becomes empty.
		if (segmentSizeString.toLowerCase().contains("notset")) {
			segmentSizeString = "";
		}

		// Options arrive pipe-separated, so "Sunroof|Navigation" displays as "Sunroof,
		// Navigation".
		options = options.replace("|", ", ");

		// Location formatting runs on the decoded text, after the empty-string guard.
		location = Util.formatDisplayLocation(location);

		// Dealer Phone No
		dealerPhone = "";
		// The dealer entry can carry a phone after a pipe: "Lot A|555-0100" gives dealer "Lot A"
		// and phone "555-0100", while without a pipe the whole text stays the dealer name and the
		// phone row is empty.
		if (dealer.length() > 0 && dealer.contains("|") == true) {
			String strDealer = dealer;
			// split takes a regex, so the pipe is escaped; unescaped it would match the empty
			// string and split between every character.
			String[] myList = strDealer.split("\\|");
			dealer = myList[0].toString();
			// Parts after the second are dropped, and a missing second part leaves the phone
			// empty.
			if (myList.length > 1) {
				dealerPhone = myList[1].toString();
			}
		}

		// Values are written only after all cleanup, so the dealer and phone rows show the result
		// of the split above.
		txtVehicle.setText("" + vehicle);
		txtVin.setText("" + vin);
		txtDealerName.setText("" + dealer);
		txtDealerPhone.setText("" + dealerPhone);
		txtPrice.setText("" + price);
		txtMileage.setText("" + mileage);
		txtAge.setText("" + age);
		txtDistance.setText("" + distance);
		txtYMMT.setText("" + ymmt);
		txtStyle.setText("" + style);
		txtExteriorColor.setText("" + exteriorColor);
		txtInteriorColor.setText("" + interiorColor);
		txtEngine.setText("" + engine);
		txtEngineSize.setText("" + engineSize);
		txtTransmission.setText("" + transmission);
		txtDriveType.setText("" + driveType);
		txtFuelType.setText("" + fuelType);
		txtOptions.setText(options);
		txtLocation.setText("" + location);
		txtSegment.setText("" + segment);
		txtSegmentSizeSegment.setText(""
				+ segmentSizeString);
		txtCPO.setText("" + cpo);

		// Headings are looked up only to restyle them; this code never sets their text.
		priceHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.price_heading);
		vinHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.vin_heading);
		mileageHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.mileage_heading);
		ymmtHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.ymmt_heading);
		styleHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.style_heading);
		exteriorColorHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.exterior_color_heading);
		engineHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.engine_heading);
		transmissionHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.transmission_heading);
		optionsHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.options_heading);
		dealerNameHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.dealer_name_heading);
		locationHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.location_heading);
		segmentHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.segment_heading);
		sizeSegmentHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.size_segment_heading);
		distanceHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.distance_heading);
		dealerPhoneHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.dealer_phone_heading);
		cpoHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.cpo_heading);
		ageHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.age_heading);
		interiorColorHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.interior_color_heading);
		engineSizeHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.engine_size_heading);
		driveTypeHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.drive_type_heading);
		fuelTypeHeading = (TextView) appraisalCompDataFragment
				.findViewById(R.id.fuel_type_heading);

		// One size, 14, is used for all 21 headings bolded below.
		final int fontSize = 14;

		Util.setCustomFontBold(activity, priceHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, vinHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, mileageHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, ymmtHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, styleHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, exteriorColorHeading,
				customFontRegular, fontSize);
		Util.setCustomFontBold(activity, engineHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, transmissionHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, optionsHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, dealerNameHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, locationHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, segmentHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, sizeSegmentHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, distanceHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, cpoHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, ageHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, interiorColorHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, engineSizeHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, driveTypeHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, fuelTypeHeading, customFontRegular,
				fontSize);
		Util.setCustomFontBold(activity, dealerPhoneHeading, customFontRegular,
				fontSize);

		((IVMApplication) activity.getApplication()).UserTimingEnd();

		// The user timing is closed only after every field is filled and every heading styled, and
		// the inflated root is returned for the fragment manager to attach.
		return appraisalCompDataFragment;
	}

}
