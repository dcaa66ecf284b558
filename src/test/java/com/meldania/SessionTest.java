package com.meldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;

import org.junit.Test;

public class SessionTest extends AppTestBase {

    @Test
    public void signInLandsOnTheDealersLandingPage() {
        AdvancedSearchFilterActivity landing = signIn();
        assertEquals("1001", Constants.SELECTED_DEALER_LOTKEY);
        assertTrue(Constants.checkUserLoginStatus());
        System.out.println(screenText(landing));
    }
}
