/*
 * Drives the about screen with Robolectric. After setup it checks that the window is laid out
 * right to left. It then clicks each link row and reads the intent that click started from the
 * shadow activity, and finally checks that the back button finishes the activity. Each
 * getNextStartedActivity call takes the oldest started intent off the shadow's queue, so every
 * click must be followed by its own read, in this order.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void linksStartTheirIntentsTheReviewRequestEndsQuietlyAndBackCloses() throws Exception {
        StandIns.reset();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        StandIns.idle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());

        activity.findViewById(R.id.layout_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.layout_facebook).performClick();
        assertEquals("https://www.facebook.com/groups/ExampleGroup/", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.layout_language).performClick();
        assertEquals("https://t.me/ExampleChannel", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rate_layout).performClick();
        // The rate row is expected to open a market URI built from the app's own package name, so
        // this check holds under any application id.
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
