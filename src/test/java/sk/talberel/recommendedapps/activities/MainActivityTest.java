/*
 * Drives MainActivity through Robolectric, from launch to taps on its grids, header and overlay,
 * and reads the outcome from views, AppPreferences and the intents the application started. Each
 * test starts with AppPreferences cleared. launchWithCatalogue fetches the catalogue from the test
 * server, while launchOffline writes one by hand. AdsTest shares the static helpers.
 */
package sk.talberel.recommendedapps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.recommendedapps.TestSupport.field;
import static sk.talberel.recommendedapps.TestSupport.install;
import static sk.talberel.recommendedapps.TestSupport.launchWithCatalogue;
import static sk.talberel.recommendedapps.TestSupport.names;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.TestSupport;
import sk.talberel.recommendedapps.helpers.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Starts MainActivity on what is stored, without a download: the catalogue is an hour old. */
    static MainActivity launchOffline() {
        // An hour-old lastUpdate is within a day, so onCreate uses the stored prefix list and the
        // single Chess entry and does not download.
        AppPreferences.getInstance().setLong("lastUpdate", System.currentTimeMillis() - 3600000L);
        AppPreferences.getInstance().setString("yourApp", "[\"sk.talberel.\"]");
        AppPreferences.getInstance().setString("recommendedApp",
                "[{\"package\":\"com.example.chess\",\"name\":\"Chess\",\"icon\":\"https://img.example/chess.png\"}]");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tap(MainActivity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // A null view still runs the grid's item listener for that position, as a real tap would.
        grid.performItemClick(null, position, 0);
    }

    static Intent nextStarted() {
        // Each call takes the oldest intent not yet read, so null means nothing was started since
        // the last read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idleFor(long millis) {
        // Advancing the main looper's clock runs delayed posts, such as the two-second wait before
        // an app opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void screenOpensWithItsViewsAndCloseIconFinishesIt() throws Exception {
        MainActivity activity = launchWithCatalogue();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerImageLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.opening).getVisibility());
        assertTrue(activity.findViewById(R.id.gridView_your_apps).isShown());
        assertTrue(activity.findViewById(R.id.gridView_recommended_apps).isShown());

        ViewGroup header = activity.findViewById(R.id.headerImageLayout);
        // The header's second child is the close icon.
        header.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yourAppsAreFilteredAndSortedByUseThenName() throws Exception {
        install("sk.talberel.notes", "Notes");
        install("sk.talberel.game", "Game");
        install("sk.talberel.beta.tool", "Beta Tool");
        install("sk.talberel.atlas", "Atlas");
        install("com.example.weather", "Weather");
        install("com.example.weatherplus", "Weather Plus");
        install("org.other.app", "Other");
        install("sk.talberel.zoo", "Zoo");
        // usageList maps a package to its open count; Game's two uses put it ahead of apps with
        // none.
        AppPreferences.getInstance().setString("usageList", "{\"sk.talberel.game\":2}");

        MainActivity activity = launchWithCatalogue();

        GridView yourApps = activity.findViewById(R.id.gridView_your_apps);
        // Beta Tool is dropped by the ignored prefix, and Other and Weather Plus are dropped as
        // well; Game leads on its uses, and the rest, Weather among them, follow by name.
        assertEquals(List.of("Game", "Atlas", "Notes", "Weather", "Zoo"), names(yourApps));
        // expanded inside the ScrollView: both rows of the four-column grid are laid out
        shadowOf(Looper.getMainLooper()).idle();
        // All five cells are laid out as children only because the expanded grid measures past the
        // screen height.
        assertEquals(5, yourApps.getChildCount());
        assertEquals(List.of("Chess", "Radio"), names(activity.findViewById(R.id.gridView_recommended_apps)));
    }

    @Test
    public void tapOpensAppAfterOverlayAndCountsItsUseAndBackCancels() throws Exception {
        install("sk.talberel.notes", "Notes");
        MainActivity activity = launchOffline();

        tap(activity, R.id.gridView_your_apps, 0);
        // The tap first shows the overlay with its text and starts nothing; the app opens after
        // two seconds, and only then is its use counted in usageList and the overlay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opening).getVisibility());
        assertEquals("Opening…", ((TextView) activity.findViewById(R.id.opening_text)).getText().toString());
        assertNull(nextStarted());
        idleFor(2000);
        assertEquals("sk.talberel.notes", nextStarted().getPackage());
        assertEquals("{\"sk.talberel.notes\":1}", AppPreferences.getInstance().getString("usageList"));
        assertEquals(View.GONE, activity.findViewById(R.id.opening).getVisibility());

        tap(activity, R.id.gridView_your_apps, 0);
        // Back during the overlay hides it and cancels the pending start, so nothing starts when
        // the delay ends.
        activity.findViewById(R.id.back_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.opening).getVisibility());
        idleFor(2000);
        assertNull(nextStarted());
    }

    @Test
    public void recommendedTapOpensStorePage() throws Exception {
        MainActivity activity = launchOffline();

        tap(activity, R.id.gridView_recommended_apps, 0);
        idleFor(2000);

        // A recommended tap opens the store details page for that entry's package.
        assertEquals("market://details?id=com.example.chess", nextStarted().getDataString());
    }

    @Test
    public void recommendedSectionHidesWhenAllAreInstalled() throws Exception {
        install("com.example.chess", "Chess");
        MainActivity activity = launchOffline();

        // Installing the only recommended app empties the recommended list, which hides its
        // section, and the app appears under your apps instead.
        assertEquals(View.GONE, activity.findViewById(R.id.categoryLayout).getVisibility());
        assertEquals(List.of("Chess"), names(activity.findViewById(R.id.gridView_your_apps)));
    }

    @Test
    public void headerTapOpensWebLinkAppLinkOrCentreInterstitial() throws Exception {
        install("sk.talberel.notes", "Notes");
        MainActivity activity = launchOffline();
        // The ad flag is set after launch, so the header click reads its preferences at the time
        // of the click.
        AppPreferences.getInstance().setBoolean("displayHeaderAd", true);
        View header = activity.findViewById(R.id.imageButton);

        AppPreferences.getInstance().setString("headerAdLink", "https://www.example.com/");
        header.performClick();
        assertEquals("https://www.example.com/", nextStarted().getDataString());

        AppPreferences.getInstance().setString("headerAdLink", "app://sk.talberel.notes");
        header.performClick();
        assertEquals("sk.talberel.notes", nextStarted().getPackage());

        AppPreferences.getInstance().setString("headerAdLink", "");
        InterstitialAd centre = (InterstitialAd) field(activity, "mCenterInterstitialAd");
        assertTrue(centre.isLoaded());
        header.performClick();
        assertFalse(centre.isLoaded());
        assertNull(nextStarted());
    }

    @Test
    public void storedSettingsHideHeaderAndBanner() throws Exception {
        // Stored false flags hide the header and the banner without any download.
        AppPreferences.getInstance().setBoolean("displayHeader", false);
        AppPreferences.getInstance().setBoolean("displayAd", false);
        MainActivity activity = launchOffline();

        assertEquals(View.GONE, activity.findViewById(R.id.headerImageLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
