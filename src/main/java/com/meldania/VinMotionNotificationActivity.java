package com.meldania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Tells a dealer without inventory appraisal that those screens moved to the new app. Continue
 * returns RESULT_OK with the landing page it was started with ("default_landing_page"), which the
 * caller opens (auction, else reconditioning).
 */
public class VinMotionNotificationActivity extends Activity {

    private static final String DEFAULT_LANDING_PAGE = "default_landing_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vin_motion_notification);

        final String landingPage = getIntent().getStringExtra(DEFAULT_LANDING_PAGE);

        Button continueButton = (Button) findViewById(R.id.vin_motion_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(DEFAULT_LANDING_PAGE, landingPage);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }
}
