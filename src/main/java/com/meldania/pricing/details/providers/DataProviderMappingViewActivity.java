/*
 * Hosts the read-only data-provider mapping screen. displayView hands the launching intent's whole
 * extras bundle to a DataProviderMappingViewFragment, so the fragment sees "appraisal",
 * "auctionItem" and the details item under their original keys. The activity also keeps those
 * three values in its own fields. onCreate then picks the action-bar title from the screen's
 * physical width and logs the measured size. It wires the back title to onBackPressed and relabels
 * it "Details" when startedFromAppraisal is set.
 */
package com.meldania.pricing.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

public class DataProviderMappingViewActivity extends BaseActivity {

    private DataProviderDetails dataProviderDetailsItem;

    public Appraisal appraisal;

    public Item auctionItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayView();
        
        DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		
		// squared physical width and height in inches
		double x = Math.pow((display.widthPixels / display.xdpi), 2);
		double y = Math.pow((display.heightPixels / display.ydpi), 2);
		double screenInches = Math.sqrt(x + y);
		
		// Logs the diagonal and both squared sides. Example: a 1080×1920 screen at 480 dpi logs
		// about 4.59 inches, x 5.06 and y 16.0.
		PrintLog.print("base_activity", "Screen inches : " + screenInches + " x: " + x + " y: " + y);
		
		// Below 4.5 squared inches of width (about 2.12 in) the bar shows a back label, otherwise
		// the data_providers title.
		if (x < 4.5) {
			setCustomActionBar(getString(R.string.back),"","",false);	
		} else {
			setCustomActionBar(getString(R.string.data_providers),"","",false);
		}

        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
                
            }
        });
        
        if(getIntent().getBooleanExtra("startedFromAppraisal", false)){
			actionBarBackTitleView.setText("Details");
		}
    }
    
    private void displayView() {
        mDrawerLayout.closeDrawer(mDrawerLinear);
        
        DataProviderMappingViewFragment dataProviderMappingViewFragment = new DataProviderMappingViewFragment();
        
        // the fragment receives all of the intent's extras
        Bundle args = getIntent().getExtras();
    	
    	if (args != null) {
    		// Each cast has its own try, so an extra of the wrong type leaves only that field null
    		// and the screen still opens.
    		try {
    			auctionItem = (Item) getIntent().getExtras().get("auctionItem");
    		} catch (Exception e) {
    		}
    		
    		try {
    			appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
    		} catch (Exception e) {
    		}
        }
        
        // Read outside the null check: getExtras() must be non-null here, since args is also used
        // below.
        dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN);
        
        
        // The item goes back into the same bundle under the key it was read from, so the
        // fragment's lookup finds it.
        args.putSerializable(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);
        dataProviderMappingViewFragment.setArguments(args);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, dataProviderMappingViewFragment, "fragment");
        fragmentTransaction.commit();
    }
    
    @Override
    public void onDrawerItemClicked(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
        //Do nothing
    }
    
    @Override
    public void onBackPressed() {
    	finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
