/*
 * Static helpers for the area tests. settle alternates idling the Robolectric main looper with
 * short sleeps, so work that other threads post has time to land. pick walks the view tree to the
 * first Spinner that comes after a heading TextView, then selects an entry by its shown text. text
 * reads a TextView by id.
 */
package com.meldania.pricing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.AppTestBase;

import org.robolectric.shadows.ShadowLooper;

/** Helpers shared by the pricing, buy list and reconditioning tests. */
public abstract class AreaTestBase extends AppTestBase {

    /** Lets the background tasks and the main looper settle. */
    protected static void settle() {
        // 15 rounds of a 40 ms sleep give background work about 600 ms in all. Each round idles
        // the main looper first, so callbacks posted during the previous sleep run before the next
        // wait.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting settle return early with work
                // still pending.
                throw new AssertionError(e);
            }
        }
    }

    /** Selects the item shown as the given text in the spinner that follows the heading text under the view. */
    protected static void pick(View root, String heading, String item) {
        // The one-element array is a flag shared by every recursive call. A heading found deep in
        // one branch therefore still marks a spinner in a later sibling branch as following it.
        Spinner spinner = spinnerAfter(root, heading, new boolean[1]);
        if (spinner == null) {
            throw new AssertionError("no spinner " + heading);
        }
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            String shown = String.valueOf(spinner.getAdapter().getItem(i));
            // Matches the exact text or the text followed by " (". So "Ford" selects an entry
            // shown as "Ford (26)" but not one shown as "Fordson".
            if (shown.equals(item) || shown.startsWith(item + " (")) {
                spinner.setSelection(i);
                // Idles the looper once so that work the selection posts to the main thread runs
                // before the caller continues.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + item + " in " + heading);
    }

    /**
     * The search is depth-first in child order. The heading TextView only sets the flag. A Spinner
     * met before the flag is set falls through to the ViewGroup branch and is searched like any
     * container.
     */
    private static Spinner spinnerAfter(View v, String heading, boolean[] seen) {
        if (v instanceof TextView && heading.equals(((TextView) v).getText().toString())) {
            seen[0] = true;
        } else if (v instanceof Spinner && seen[0]) {
            return (Spinner) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Spinner s = spinnerAfter(((ViewGroup) v).getChildAt(i), heading, seen);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        // The cast means the id must name a TextView, such as an EditText.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
