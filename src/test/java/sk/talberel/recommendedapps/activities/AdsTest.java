/*
 * Checks MainActivity's interstitial rules under Robolectric: the tap counter ad_count and the
 * launch counter adFrequency_boot_counter, both kept in AppPreferences, which TestSupport.reset
 * clears before each test. Launches go through MainActivityTest's helpers, which store an hour-old
 * catalogue so that no request is sent.
 */
package sk.talberel.recommendedapps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.recommendedapps.TestSupport.field;
import static sk.talberel.recommendedapps.TestSupport.install;
import static sk.talberel.recommendedapps.activities.MainActivityTest.idleFor;
import static sk.talberel.recommendedapps.activities.MainActivityTest.launchOffline;
import static sk.talberel.recommendedapps.activities.MainActivityTest.nextStarted;
import static sk.talberel.recommendedapps.activities.MainActivityTest.tap;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.TestSupport;
import sk.talberel.recommendedapps.helpers.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void everyNthTapOnEitherGridShowsInterstitialThenOpensApp() throws Exception {
        install("sk.talberel.notes", "Notes");
        AppPreferences.getInstance().setBoolean("displayMyAppAd", true);
        AppPreferences.getInstance().setInt("adFrequency", 2);
        MainActivity activity = launchOffline();

        // With adFrequency 2, the first tap only raises ad_count to 1, and the app opens after the
        // two-second overlay.
        tap(activity, R.id.gridView_your_apps, 0);
        assertEquals(1, AppPreferences.getInstance().getInt("ad_count"));
        idleFor(2000);
        assertEquals("sk.talberel.notes", nextStarted().getPackage());

        InterstitialAd interstitial = (InterstitialAd) field(activity, "mInterstitialAd");
        assertTrue(interstitial.isLoaded());
        // The second tap, on the other grid, reaches the frequency: it shows the loaded
        // interstitial, which is then no longer loaded, and resets the counter to 0.
        tap(activity, R.id.gridView_recommended_apps, 0);
        assertFalse(interstitial.isLoaded());
        assertEquals(0, AppPreferences.getInstance().getInt("ad_count"));
        // The overlay still runs after the interstitial, so the store page opens once its delay
        // passes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opening).getVisibility());
        idleFor(2000);
        assertEquals("market://details?id=com.example.chess", nextStarted().getDataString());
    }

    @Test
    public void spinnerGoesOnceAdsLoadAndBootAdShowsFirstThenPastStartAdFrequency() throws Exception {
        AppPreferences.getInstance().setLong("lastUpdate", System.currentTimeMillis());
        // A fresh lastUpdate skips the download, and create() alone leaves the spinner up until
        // the main looper runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Idling the looper lets the ads load, which clears the first flag and hides the spinner.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.getInstance().getBoolean("first", true));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // Trace with adFrequency_boot 2: the counter stands at 2 after the next launch and is back
        // to 0 after the one after it.
        AppPreferences.getInstance().setInt("adFrequency_boot", 2);
        activity = launchOffline();
        assertEquals(2, AppPreferences.getInstance().getInt("adFrequency_boot_counter"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        launchOffline();
        assertEquals(0, AppPreferences.getInstance().getInt("adFrequency_boot_counter"));
    }
}
