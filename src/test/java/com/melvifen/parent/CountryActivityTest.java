/*
 * Drives CountryActivity's search field and list. Each search sets the text, then idles the main
 * looper so the filtered adapter has settled before its count or rows are read. A tap on a row
 * must finish the activity with RESULT_OK and return the country's name and code as extras.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: pick a country code by searching its name. */
@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    /**
     * The idle is needed because filtering may post its result to the main looper.
     */
    private static void search(CountryActivity activity, String text) {
        activity.searchField.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchNarrowsTheListAndATapReturnsTheCountry() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.country_list_view);
        int all = list.getAdapter().getCount();
        assertTrue(all > 100);

        search(activity, "gu");
        assertEquals(4, list.getAdapter().getCount());
        search(activity, "guy");
        assertEquals(1, list.getAdapter().getCount());
        // Builds the list's child views; without this, getChildAt(0) has no row to read.
        shadowOf(list).populateItems();
        assertEquals("+592", ((TextView) list.getChildAt(0).findViewById(R.id.tvCountryCode)).getText().toString());
        search(activity, "jamaica");
        shadowOf(list).populateItems();
        assertEquals("+1", ((TextView) list.getChildAt(0).findViewById(R.id.tvCountryCode)).getText().toString());

        // Clearing must restore the full count that was taken before any search.
        activity.findViewById(R.id.button_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.searchField.getText().toString());
        assertEquals(all, list.getAdapter().getCount());

        search(activity, "united k");
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("United Kingdom", result.getStringExtra("cname"));
        // The extra holds the code without the plus sign that the list row shows.
        assertEquals("44", result.getStringExtra("ccode"));
    }
}
