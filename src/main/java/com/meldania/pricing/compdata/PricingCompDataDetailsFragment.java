/*
 * Renders every field of one CompetitiveData record, passed as the "competitiveData" argument,
 * into the detail layout. Each raw value is first turned into display text: blank strings and
 * non-positive price or mileage become empty strings, and most strings then pass through
 * Html.fromHtml(...).toString() to drop markup and decode entities. Further steps clear "notset"
 * segment values, turn pipe-separated options into a comma list and split a phone number off the
 * dealer name. The headings are then set bold, the CPO row is shown or hidden from the vehicle
 * condition in Constants.pricingDetailItem, and the user timing is ended once the view is built.
 */
package com.meldania.pricing.compdata;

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
import com.meldania.pricing.CompetitiveData;
import com.meldania.util.Constants;
import com.meldania.util.Util;

public class PricingCompDataDetailsFragment extends Fragment {

    /**
     * Stored in onAttach, which the fragment lifecycle runs before onCreateView; it supplies the
     * assets, the font calls and the application object.
     */
    private Activity activity;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so the data
     * comes through arguments and not through the constructor.
     */
    public PricingCompDataDetailsFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_appraisal_comp_data_details, container,
                false);

        Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) rootView, tf, false);

        // Set by PricingCompDataDetailsActivity under the same key.
        CompetitiveData compData = (CompetitiveData) getArguments().get("competitiveData");

        TextView vehicle = (TextView) rootView.findViewById(R.id.vehicle);
        TextView vin = (TextView) rootView.findViewById(R.id.vin);
        TextView dealerName =  (TextView) rootView.findViewById(R.id.dealer_name);
        TextView price = (TextView) rootView.findViewById(R.id.price);
        TextView mileage = (TextView) rootView.findViewById(R.id.mileage);
        TextView age = (TextView) rootView.findViewById(R.id.age);
        TextView distance = (TextView) rootView.findViewById(R.id.distance);
        TextView ymmt = (TextView) rootView.findViewById(R.id.ymmt);
        TextView style = (TextView) rootView.findViewById(R.id.style);
        TextView exteriorColor = (TextView) rootView.findViewById(R.id.exterior_color);
        TextView interiorColor = (TextView) rootView.findViewById(R.id.interior_color);
        TextView engine = (TextView) rootView.findViewById(R.id.engine);
        TextView engineSize = (TextView) rootView.findViewById(R.id.engine_size);
        TextView transmission = (TextView) rootView.findViewById(R.id.transmission);
        TextView driveType = (TextView) rootView.findViewById(R.id.drive_type);
        TextView fuelType = (TextView) rootView.findViewById(R.id.fuel_type);
        TextView options = (TextView) rootView.findViewById(R.id.options);
        TextView location = (TextView) rootView.findViewById(R.id.location);
        TextView segment = (TextView) rootView.findViewById(R.id.segment);
        TextView sizeSegment = (TextView) rootView.findViewById(R.id.segment_size_segment);
        TextView cpo = (TextView) rootView.findViewById(R.id.cpo);
        TextView dealerPhone = (TextView) rootView.findViewById(R.id.dealer_phone);


        // Html.fromHtml(...).toString() keeps only the plain text; for example, "A &amp; B"
        // becomes "A & B" and tags are removed.
        String vehicleText = Html.fromHtml(Util.getVehicleString(compData)).toString();
        String vinText = Html.fromHtml(Util.isNullOrWhitespace(compData.getVin()) ? "" : compData.getVin()).toString();
        String dealerNameText = Html.fromHtml(Util.isNullOrWhitespace(compData.getDealerName()) ? "" : compData.getDealerName()).toString();
        // Both zero and negative prices show as empty; mileage on the next line follows the same
        // rule and gets no " Miles" suffix.
        String priceText = Html.fromHtml(compData.getPrice() <=0 ? "" : Util.formatCurrencyNoZeros(compData.getPrice())).toString();
        String mileageText = Html.fromHtml(compData.getMileage() <=0 ? "" : Util.formatNumber(compData.getMileage())).toString();
        // Age and distance are always formatted, so a zero value shows as a number rather than an
        // empty field.
        String ageText = Html.fromHtml(Util.formatNumber(compData.getAge())).toString();
        String distanceText = Html.fromHtml(Util.formatNumber(compData.getDistance())).toString();
        String ymmtText = Html.fromHtml(Util.getVehicleStringNoStyle(compData)).toString();
        String styleText = Html.fromHtml(Util.isNullOrWhitespace(compData.getStyle()) ? "" : compData.getStyle()).toString();
        // The same local variable holds the exterior color and then the interior color; each is
        // blanked when empty or whitespace before the markup strip below.
        String color = compData.getExteriorColor();
        String exteriorColorText = Util.isNullOrWhitespace(color) ? "" : color;
        color = compData.getInteriorColor();
        String interiorColorText = Util.isNullOrWhitespace(color) ? "" : color;
        String exteriorColorTextText = Html.fromHtml(exteriorColorText).toString();
        String interiorColorTextText = Html.fromHtml(interiorColorText).toString();
        String engineText = Html.fromHtml(Util.isNullOrWhitespace(compData.getEngine()) ? "" : compData.getEngine()).toString();
        String engineSizeText = "";
        // A null engine size throws NullPointerException, which is caught and leaves the field
        // empty; a positive value prints as a float, for example "3" becomes "3.0", while zero or
        // less stays empty.
        try {
            float engSize = Float.valueOf(compData.getEngineSize());
            engineSizeText = engSize > 0 ? engSize + "" : "";
        }catch (NullPointerException ex) {
            engineSizeText = "";
        }
        String transmissionText = Html.fromHtml(Util.isNullOrWhitespace(compData.getTransmission()) ? "" : compData.getTransmission()).toString();
        String optionText = Html.fromHtml(Util.isNullOrWhitespace(compData.getOptions()) ? "" : compData.getOptions()).toString();
        String driveTypeText = Html.fromHtml(Util.isNullOrWhitespace(compData.getDriveType()) ? "" : compData.getDriveType()).toString();
        String fuelTypeText = Html.fromHtml(Util.isNullOrWhitespace(compData.getFuelType()) ? "" : compData.getFuelType()).toString();
        String locationText = Html.fromHtml(Util.isNullOrWhitespace(compData.getLocation()) ? "" : compData.getLocation()).toString();
        String segmentText = Html.fromHtml(Util.isNullOrWhitespace(compData.getSegment()) ? "" : compData.getSegment()).toString();
        String sizeSegmentText = Html.fromHtml(Util.isNullOrWhitespace(compData.getSizeSegment()) ? "" : compData.getSizeSegment()).toString();
        String cpoText = Html.fromHtml(Util.isNullOrWhitespace(compData.getCpo()) ? "" : compData.getCpo()).toString();

        // Any value containing "notset" in any letter case, such as "NotSet", is shown as empty.
        segmentText = segmentText.toLowerCase().contains("notset") ? "" : segmentText;
        sizeSegmentText = sizeSegmentText.toLowerCase().contains("notset") ? "" : sizeSegmentText;
        // For example, "A|B|C" becomes "A, B, C".
        optionText = optionText.replace("|", ", ");
        locationText = Util.formatDisplayLocation(locationText);

        String dNameText = dealerNameText;
        String phoneText = "";

        // the dealer name may carry the phone number after a "|"
        if(dealerNameText.length() >0 && dealerNameText.contains("|")) {
            // split takes a regex, so the pipe must be escaped; "Name|Phone" gives "Name" and
            // "Phone", while "Name|" splits into a single element because trailing empty strings
            // are dropped, so the phone stays empty.
            String dealerNameArray[] = dealerNameText.split("\\|");

            dNameText = dealerNameArray[0].toString();

            if(dealerNameArray.length >1) {
                phoneText = dealerNameArray[1].toString();
            }
        }

        vehicle.setText(""+vehicleText);
        vin.setText(""+vinText);
        dealerName.setText(""+dNameText);
        dealerPhone.setText(""+phoneText);
        price.setText(""+priceText);
        mileage.setText(""+mileageText);
        age.setText(""+ageText);
        distance.setText(""+distanceText);
        ymmt.setText(""+ymmtText);
        style.setText(""+styleText);
        exteriorColor.setText(""+exteriorColorTextText);
        interiorColor.setText(""+interiorColorTextText);
        engine.setText(""+engineText);
        engineSize.setText(""+engineSizeText);
        transmission.setText(""+transmissionText);
        driveType.setText(""+driveTypeText);
        fuelType.setText(""+fuelTypeText);
        options.setText(optionText);
        location.setText(""+locationText);
        segment.setText(""+segmentText);
        sizeSegment.setText(""+sizeSegmentText);
        cpo.setText(""+cpoText);


        // Every heading gets the same bold font at size 14, matching the list row's bold lines.
        TextView priceH = (TextView) rootView.findViewById(R.id.price_heading);
        TextView vinH = (TextView) rootView.findViewById(R.id.vin_heading);
        TextView mileageH = (TextView) rootView.findViewById(R.id.mileage_heading);
        TextView ymmtH = (TextView) rootView.findViewById(R.id.ymmt_heading);
        TextView styleH = (TextView) rootView.findViewById(R.id.style_heading);
        TextView exteriorColorH = (TextView) rootView.findViewById(R.id.exterior_color_heading);
        TextView engineH = (TextView) rootView.findViewById(R.id.engine_heading);
        TextView transmissionH = (TextView) rootView.findViewById(R.id.transmission_heading);
        TextView optionsH = (TextView) rootView.findViewById(R.id.options_heading);
        TextView dealerH = (TextView) rootView.findViewById(R.id.dealer_name_heading);
        TextView locationH = (TextView) rootView.findViewById(R.id.location_heading);
        TextView segmentH = (TextView) rootView.findViewById(R.id.segment_heading);
        TextView sizeSegmentH = (TextView) rootView.findViewById(R.id.size_segment_heading);
        TextView distanceH = (TextView) rootView.findViewById(R.id.distance_heading);
        TextView phoneH = (TextView) rootView.findViewById(R.id.dealer_phone_heading);
        TextView cpoH = (TextView) rootView.findViewById(R.id.cpo_heading);
        TextView ageH = (TextView) rootView.findViewById(R.id.age_heading);
        TextView interiorH = (TextView) rootView.findViewById(R.id.interior_color_heading);
        TextView engineSizeH = (TextView) rootView.findViewById(R.id.engine_size_heading);
        TextView DriveTypeH = (TextView) rootView.findViewById(R.id.drive_type_heading);
        TextView fuelTypeH = (TextView) rootView.findViewById(R.id.fuel_type_heading);

        Util.setCustomFontBold(activity,
                priceH, tf, 14);

        Util.setCustomFontBold(activity,
                vinH, tf, 14);

        Util.setCustomFontBold(activity,
                mileageH, tf, 14);

        Util.setCustomFontBold(activity,
                ymmtH, tf, 14);

        Util.setCustomFontBold(activity,
                styleH, tf, 14);

        Util.setCustomFontBold(activity,
                exteriorColorH, tf, 14);

        Util.setCustomFontBold(activity,
                engineH, tf, 14);

        Util.setCustomFontBold(activity,
                transmissionH, tf, 14);

        Util.setCustomFontBold(activity,
                optionsH, tf, 14);

        Util.setCustomFontBold(activity,
                dealerH, tf, 14);

        Util.setCustomFontBold(activity,
                locationH, tf, 14);

        Util.setCustomFontBold(activity,
                segmentH, tf, 14);

        Util.setCustomFontBold(activity,
                sizeSegmentH, tf, 14);

        Util.setCustomFontBold(activity,
                distanceH, tf, 14);

        Util.setCustomFontBold(activity,
                cpoH, tf, 14);
        Util.setCustomFontBold(activity,
                ageH, tf, 14);
        Util.setCustomFontBold(activity,
                interiorH, tf, 14);
        Util.setCustomFontBold(activity,
                engineSizeH, tf, 14);
        Util.setCustomFontBold(activity,
                DriveTypeH, tf, 14);
        Util.setCustomFontBold(activity,
                fuelTypeH, tf, 14);
        Util.setCustomFontBold(activity,
                phoneH, tf, 14);

        // A vehicle condition of 1 hides the CPO row; every other value shows it.
        if (Constants.pricingDetailItem.getVehicleCondition() == 1) {
            rootView.findViewById(R.id.layout_cpo).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.layout_cpo).setVisibility(View.VISIBLE);
        }

        // end the user timing capture
        ((IVMApplication) activity.getApplication()).UserTimingEnd();

        return rootView;

    }
}
