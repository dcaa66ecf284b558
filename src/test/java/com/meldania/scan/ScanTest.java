/*
 * Robolectric tests of scanning: which screen the home scanner opens for a code, a scan that fills
 * the add-inventory form, the scan log service, and saving or refusing a new vehicle. Codes reach
 * the scanner through the scanner helper or the ivm.scan.code system property set before a resume
 * or a build. Most checks read the intent that was started instead of building the screen.
 * waitForStyle and pickColor wait for values the add form loads in the background. read fetches a
 * stored vehicle over HTTP with the signed-in user's token.
 */
package com.meldania.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.addinventory.Items;
import com.meldania.addinventory.ItemsSections;
import com.meldania.appraisal.AddAppraisalActivity;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.auctions.models.Item;
import com.meldania.belritra.BelritraScanActivity;
import com.meldania.belritra.ScanLogPreferences;
import com.meldania.belritra.ScanLogService;
import com.meldania.home.HomeActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.pricing.details.PricingDetailsActivity;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The home scanner, scanning for a screen, the scan log and adding a vehicle to inventory. */
public class ScanTest extends AppTestBase {

    /**
     * A VIN not in stock that decodes to a 2020 Toyota Camry SE, Sedan 4D, in the tests below.
     */
    private static final String CAMRY_NOT_IN_STOCK = "4T1G11AK5LU900001";

    /** Opens the home scanner from the landing page's bottom bar with the given code before the camera. */
    private static HomeActivity scanFromHome(Activity landing, String code) {
        return scanner(landing, code).get();
    }

    /** The next activity the given one starts, as an intent (the screen itself is not built). */
    private static Intent started(final Activity from) {
        // Peeking leaves the intent queued. Once it appears, getNextStartedActivity removes and
        // returns it, so a later call sees the next start.
        waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names because the intent carries only the component name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void waitForStyle(final Activity add, final String style) {
        waitFor("the decoded style " + style, new Callable<Boolean>() {
            public Boolean call() {
                // The selected style is null until the decoded styles reach the spinner.
                Object item = ((Spinner) add.findViewById(R.id.add_invenory_style_spinner)).getSelectedItem();
                return item != null && style.equals(item.toString());
            }
        });
    }

    /** Opens a colour picker once the factory colours are in, and taps the named colour. */
    private static void pickColor(final Activity a, final int field, final String colour) {
        // The one-element array lets the anonymous Callable hand out the list it found.
        final ListView[] list = new ListView[1];
        waitFor("the factory colours", new Callable<Boolean>() {
            public Boolean call() {
                // Each attempt clicks the field again, and a dialog that is not ready is
                // dismissed, so every attempt reads a newly opened dialog.
                a.findViewById(field).performClick();
                Dialog d = ShadowDialog.getLatestDialog();
                list[0] = (ListView) d.findViewById(R.id.color_list);
                Object first = list[0].getCount() > 0 ? list[0].getItemAtPosition(0) : null;
                // The colours count as loaded when the first entry is the "Manufacturer" section
                // header.
                boolean ready = first instanceof ItemsSections && "Manufacturer".equals(((ItemsSections) first).getSectionLetter());
                if (!ready) {
                    d.dismiss();
                }
                return ready;
            }
        });
        for (int i = 0; i < list[0].getCount(); i++) {
            Object row = list[0].getItemAtPosition(i);
            // Only Items entries are colours, so section headers are skipped. The name must match
            // in full, for example "Rapid Red (D4)".
            if (row instanceof Items && colour.equals(((Items) row).getName())) {
                list[0].performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no colour " + colour);
    }

    /** Reads a resource of the stand-in with the signed-in user's token. */
    private static JSONObject read(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Sends the token as "Token <value>" in the Authorization header.
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    private static String alertText() {
        // Reads every text in the latest dialog's decor view, so both the title and the message
        // count.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void homeScanRoutesVinToItsScreen() {
        Activity landing = signIn();
        HomeActivity home = scanFromHome(landing, "1FTEW1EP0KR000107");
        Intent details = started(home);
        assertOpens(InventoryDetailsActivity.class, details);
        // assertEquals with an int literal compares boxed objects here. The extra must therefore
        // be an Integer, unlike the Long key checked in the reconditioning test.
        assertEquals(5001, details.getSerializableExtra("VehicleKey"));
        assertTrue(details.getBooleanExtra("fromAddToInventory", false));
    }

    @Test
    public void homeScanFollowsTheDealersScanAnswer() {
        Activity landing = signIn();
        // A VIN the catalogue decodes and the lot doesn't hold: a new appraisal, prefilled.
        Intent appraisal = started(scanFromHome(landing, "1FMSK8DH0LU900002"));
        // The decoded vehicle travels as a DataProvider extra together with the plain VIN.
        assertOpens(AddAppraisalActivity.class, appraisal);
        assertTrue(appraisal.getBooleanExtra("AppraisalAdd", false));
        assertEquals("1FMSK8DH0LU900002", appraisal.getStringExtra("vin"));
        DataProvider decoded = (DataProvider) appraisal.getSerializableExtra("AppraisalDealerScan");
        // Joins the decoded fields into one string so a single assertion covers year, make, model
        // and trim.
        assertEquals("2020 Ford Explorer XLT", decoded.getYear() + " " + decoded.getMake() + " " + decoded.getModel() + " " + decoded.getTrim());
        // One already appraised (appraisal 301), with an "I" before the VIN as some labels have.
        Intent exists = started(scanFromHome(signIn(), "I4T1G11AK0LU004401"));
        assertTrue(exists.getBooleanExtra("AppraisalAddExists", false));
        // The leading "I" is dropped, leaving the 17-character VIN.
        assertEquals("4T1G11AK0LU004401", exists.getStringExtra("vin"));
        // A VIN on an upcoming run list: its auction vehicle.
        Intent auction = started(scanFromHome(signIn(), "1FTEW1EPXKA000534"));
        // The intent carries the auction Item, whose VIN matches the code that was scanned.
        assertOpens(AuctionDetailsActivity.class, auction);
        assertEquals("1FTEW1EPXKA000534", ((Item) auction.getSerializableExtra("auctionItem")).getVin());
        // A VIN nobody knows: add it to inventory, with the VIN filled in.
        HomeActivity home = scanFromHome(signIn(), "2HGFC2F52LU900004");
        AddInventoryActivity add = next(home);
        // The scanner finishes once it hands an unknown VIN on to add inventory.
        assertTrue(home.isFinishing());
        assertTrue(screenText(add).contains("2HGFC2F52LU900004"));
        // A barcode that is no VIN: a toast, and the scanner stays.
        home = scanFromHome(signIn(), "0123456789012");
        // The invalid-code toast may come after background work, so the test waits for any toast
        // first.
        waitFor("the toast", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(context().getString(R.string.invalid_vin), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // the scanner still answers the next code it reads
        home.didScanBarcode("1FTEW1EP0KR000107", "CODE39");
        assertOpens(InventoryDetailsActivity.class, started(home));
    }

    @Test
    public void scanAfterPricingAVehicleOpensThePricingOfTheNext() {
        // The scanner stays behind the screens that a scan opens; the section visited last names the next scan's screen.
        ActivityController<HomeActivity> scanner = scanner(signIn(), "1FTEW1EP0KR000107");
        InventoryDetailsActivity details = next(scanner.get());
        details.findViewById(R.id.pricing).performClick();
        assertOpens(PricingDetailsActivity.class, started(details));
        // The second code is set between pause and resume, the point at which the scanner scans
        // again.
        scanner.pause();
        System.setProperty("ivm.scan.code", "1C4HJXDG3NR000142");
        scanner.resume();
        Intent pricing = started(scanner.get());
        assertOpens(PricingDetailsActivity.class, pricing);
        // Vehicle 5006 is the second code's vehicle, and the flag marks the pricing as reached
        // from a scan.
        assertEquals(5006, pricing.getSerializableExtra("priceItemVehicleKey"));
        assertTrue(pricing.getBooleanExtra("isPriceFromScan", false));
    }

    @Test
    public void homeScanWithoutRightsOrAnswerFallsBackToTheInventorySearch() {
        // sam lands on the scanner and may not add vehicles: an unknown VIN leads to the inventory search.
        System.setProperty("ivm.scan.code", "2HGFC2F52LU900004");
        HomeActivity home = signIn("sam", "Sam#2024", false);
        // The unknown VIN that was set before sign-in leads sam to the advanced search, and the
        // scanner finishes.
        Activity search = next(home);
        assertTrue(search instanceof AdvancedSearchFilterActivity);
        assertTrue(home.isFinishing());
        // Leaving the scanner without a scan opens a new appraisal (sam may read appraisals).
        ActivityController<HomeActivity> again = scanner(search, "");
        again.pause();
        Intent cancel = started(again.get());
        assertOpens(AddAppraisalActivity.class, cancel);
        assertTrue(cancel.getBooleanExtra("isResultsFromAppraisalDealerScanCancel", false));
        assertEquals(context().getString(R.string.scan_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanVinForAddToInventory() {
        final AddInventoryActivity add = drawer(signIn(), "Add to Inventory");
        add.findViewById(R.id.add_inventory_scan).performClick();
        // The intent is taken off the queue here and reused both to build the scanner and to
        // deliver its result.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertOpens(BelritraScanActivity.class, scan);
        // The "I" prefix checks that the add form also strips the leading letter.
        System.setProperty("ivm.scan.code", "I" + CAMRY_NOT_IN_STOCK);
        // Built from the requesting intent, so the scanner runs as it does when started for a
        // result.
        final BelritraScanActivity scanner = Robolectric.buildActivity(BelritraScanActivity.class, scan).setup().get();
        waitFor("the scan", new Callable<Boolean>() {
            public Boolean call() {
                return scanner.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Delivers the scan result to the form, which then decodes the VIN.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitForStyle(add, "Sedan 4D");
        // The screen text lists each label followed by its value. The VIN appears without its "I".
        assertTrue(screenText(add).contains(CAMRY_NOT_IN_STOCK + ", Condition, Used, Year, 2020, Make, Toyota, Model, Camry, Trim, SE, Style, Sedan 4D"));
    }

    @Test
    public void scanLogServiceSendsTheCounts() throws Exception {
        Activity landing = signIn();
        ActivityController<HomeActivity> scanner = scanner(landing, "1FTEW1EP0KR000107");
        HomeActivity home = scanner.get();
        // Waits for the scan to open its screen, which makes this scan a success.
        started(home);
        // Pausing the scanner starts ScanLogService, which the next line takes from the queue.
        scanner.pause();
        Intent log = shadowOf(home).getNextStartedService();
        assertEquals(ScanLogService.class.getName(), log.getComponent().getClassName());
        // Clearing the log keeps only the lines written by this service run.
        ShadowLog.clear();
        // handleIntent runs the service's work on the test thread before returning.
        Robolectric.buildIntentService(ScanLogService.class, log).handleIntent();
        String sent = ShadowLog.getLogsForTag("SCAN_LOG_SERVICE").toString();
        assertTrue(sent, sent.contains("Status Code 200"));
        // One success and no failures are sent for the single recognised scan.
        assertTrue(sent, sent.contains("\"NumberOfSuccesses\":1") && sent.contains("\"NumberOfFailures\":0"));
        assertTrue(sent, sent.contains("\"DealerLotKey\":\"1001\"") && sent.contains("\"Screen\":\"0\""));
        // After the send, the stored success count reads 0 again.
        assertEquals(0, new ScanLogPreferences(context()).getScanSuccessCount());
    }

    @Test
    public void addVehicleToInventoryFromDecodedVin() throws Exception {
        final AddInventoryActivity add = drawer(signIn(), "Add to Inventory");
        // Typing the VIN starts the decode, and waitForStyle waits for its result.
        type(add, R.id.add_inventory_edit_vin, CAMRY_NOT_IN_STOCK);
        waitForStyle(add, "Sedan 4D");
        type(add, R.id.add_inventory_mileage_editext, "850");
        type(add, R.id.add_inventory_price_edittext, "21500");
        pickColor(add, R.id.add_inventory_exterior_color_spinner, "Rapid Red (D4)");
        pickColor(add, R.id.add_inventory_interior_color_spinner, "Black Cloth (AB)");
        add.findViewById(R.id.add_inventory_save).performClick();
        Intent details = started(add);
        assertOpens(InventoryDetailsActivity.class, details);
        // Reads the stored vehicle back through the key that the details intent carries.
        JSONObject v = read("Vehicle/" + details.getSerializableExtra("VehicleKey"));
        // The stock number LU900001 is the last eight characters of the VIN. The condition is
        // stored as 0.
        assertEquals(CAMRY_NOT_IN_STOCK + " 2020 Toyota Camry SE LU900001 850 Rapid Red Black Cloth 0 Sedan Midsize",
                v.getString("Vin") + " " + v.getInt("Year") + " " + v.getString("Make") + " " + v.getString("Model") + " "
                        + v.getString("Trim") + " " + v.getString("StockNumber") + " " + v.getInt("Mileage") + " "
                        + v.getString("ExternalColor") + " " + v.getString("InteriorColor") + " " + v.getInt("VehicleCondition") + " "
                        + v.getString("VehicleSegmentBodyTypeDescription") + " " + v.getString("VehicleSegmentSizeTypeDescription"));
        // The price from the form is stored in the first list-price entry.
        assertEquals(21500, v.getJSONArray("listPriceInfo").getJSONObject(0).getInt("Price"));
    }

    @Test
    public void addToInventoryRefusesMissingValuesAndVehiclesInStock() {
        final AddInventoryActivity add = drawer(signIn(), "Add to Inventory");
        add.findViewById(R.id.add_inventory_save).performClick();
        // Saving an empty form shows one alert that names the missing VIN, Year and Stock values.
        assertTrue(alertText(), alertText().contains("VIN") && alertText().contains("Year") && alertText().contains("Stock"));
        type(add, R.id.add_inventory_edit_vin, "1FMSK8DH7LR000121");
        // This VIN decodes to a sport utility and is already in stock, so the form is valid but
        // the save is refused.
        waitForStyle(add, "Sport Utility 4D");
        add.findViewById(R.id.add_inventory_save).performClick();
        waitFor("the server's refusal", new Callable<Boolean>() {
            public Boolean call() {
                return alertText().contains("already in inventory");
            }
        });
        // After the refusal no screen has been started.
        assertTrue(shadowOf(add).peekNextStartedActivity() == null);
    }
}
