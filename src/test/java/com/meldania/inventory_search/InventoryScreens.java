package com.meldania.inventory_search;


import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.drawer.section.EntryItem;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.search_results.advanced.models.FacetItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the inventory search tests: the filter page, result rows, the drawer and the stand-in's call log. */
abstract class InventoryScreens extends AppTestBase {

    private PrintStream out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** Keeps the stand-in's "[webapi] METHOD path -> status" lines of this test. */
    @Before
    public void recordCalls() {
        out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /** The stand-in calls so far whose line contains the given text, in order. */
    List<String> calls(String part) {
        List<String> found = new ArrayList<>();
        for (String line : log.toString().split("\n")) {
            if (line.startsWith("[webapi] ") && line.contains(part)) {
                found.add(line.substring(9));
            }
        }
        return found;
    }

    /** Signs in; the landing page is the inventory filter page, shown once its facets have arrived. */
    static AdvancedSearchFilterActivity inventory() {
        return filtersShown(AppTestBase.<AdvancedSearchFilterActivity>signIn());
    }

    static AdvancedSearchFilterActivity filtersShown(final AdvancedSearchFilterActivity a) {
        waitFor("the facets", () -> a.findViewById(R.id.advanced_search_main_search).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The spinner of the facet row with the given heading. */
    static Spinner spinner(Activity a, String facetName) {
        LinearLayout rows = a.findViewById(R.id.advanced_search_main_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView heading = rows.getChildAt(i).findViewById(R.id.advanced_search_child_spinner_heading);
            if (heading != null && facetName.equals(heading.getText().toString())) {
                return rows.getChildAt(i).findViewById(R.id.advanced_search_child_spinner);
            }
        }
        throw new AssertionError("no facet " + facetName);
    }

    static void choose(Activity a, String facetName, String itemName) {
        Spinner s = spinner(a, facetName);
        for (int i = 0; i < s.getCount(); i++) {
            if (itemName.equals(((FacetItem) s.getItemAtPosition(i)).getFacetItemName())) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + itemName + " in " + facetName);
    }

    static String chosen(Activity a, String facetName) {
        return spinner(a, facetName).getSelectedItem().toString();
    }

    /** Taps Search on the filter page and waits until the results page has drawn the answer. */
    void search(AdvancedSearchFilterActivity a) {
        final int before = calls("POST /4.6/api/Vehicles/1001/").size();
        a.findViewById(R.id.advanced_search_main_search).performClick();
        searched(before);
    }

    /** Waits for one more inventory search call and for its progress dialog to close. */
    void searched(final int before) {
        waitFor("a search", () -> {
            if (calls("POST /4.6/api/Vehicles/1001").size() <= before) {
                return false;
            }
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The first line (the vehicle title) of every data row of the list. */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) >= 0) {
                titles.add(texts(adapter.getView(i, null, list)).get(0));
            }
        }
        return titles;
    }

    static ListView results(Activity a) {
        return a.findViewById(R.id.list);
    }

    static String title(Activity a) {
        View bar = ((AppCompatActivity) a).getSupportActionBar().getCustomView();
        return ((TextView) bar.findViewById(R.id.custom_action_bar_base_main_center_txt)).getText().toString();
    }

    /** Opens the drawer and waits until its Recent Added section has loaded. */
    static ListView openDrawer(Activity a) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        final ListView drawer = a.findViewById(R.id.left_drawer_child);
        waitFor("the drawer's recent added vehicles", () -> {
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                Object item = drawer.getAdapter().getItem(i);
                if (item instanceof EntryItem && ((EntryItem) item).getTitle().startsWith("Loading")) {
                    return false;
                }
            }
            return true;
        });
        return drawer;
    }

    /** The drawer rows, each as "title" or "title | second line". */
    static List<String> drawerRows(Activity a) {
        ListView drawer = openDrawer(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            rows.add(texts(drawer.getAdapter().getView(i, null, drawer)).toString());
        }
        return rows;
    }

    /** Taps the drawer row whose title starts with the given text. */
    static void clickDrawerRowStartingWith(Activity a, String title) {
        ListView drawer = openDrawer(a);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof EntryItem && ((EntryItem) item).getTitle().startsWith(title)) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Types the query into the action bar's search view and submits it. */
    static void searchBar(Activity a, String query) {
        View bar = ((AppCompatActivity) a).getSupportActionBar().getCustomView();
        ((SearchView) bar.findViewById(R.id.custom_action_bar_base_main_search_view)).setQuery(query, true);
    }
}
