/*
 * Covers the catalogue download and device registration against the ApiServer that TestSupport
 * starts. It checks what MainActivity stores in AppPreferences and shows once the reply arrives,
 * when the request is skipped, that an error reply stores nothing, what the token service sends,
 * and how ApiClient behaves without a network. Replies are handled on the main looper, so tests
 * poll with waitFor instead of asserting at once.
 */
package sk.talberel.recommendedapps.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.recommendedapps.TestSupport.install;
import static sk.talberel.recommendedapps.TestSupport.waitFor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.GridView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.TestSupport;
import sk.talberel.recommendedapps.activities.MainActivity;
import sk.talberel.recommendedapps.gcm.MyInstanceIDListenerService;
import sk.talberel.recommendedapps.helpers.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    private static final String APP = "sk.talberel.recommendedapps";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startDownloadsCatalogueStoresItAndRefreshesGrids() throws Exception {
        install("sk.talberel.notes", "Notes");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView yourApps = activity.findViewById(R.id.gridView_your_apps);
        // Right after setup nothing has arrived, so the grid is empty even though an app with a
        // matching package is installed.
        assertEquals(0, yourApps.getAdapter().getCount());

        // lastUpdate is written only when a reply is stored, so a non-zero value marks the
        // download as done.
        waitFor(() -> AppPreferences.getInstance().getLong("lastUpdate") != 0L);

        AppPreferences preferences = AppPreferences.getInstance();
        assertEquals("[\"sk.talberel.\"]", preferences.getString("yourApp"));
        assertEquals("[\"sk.talberel.beta\"]", preferences.getString("ignoredApp"));
        assertEquals(3, new JSONArray(preferences.getString("recommendedApp")).length());
        assertEquals(3, preferences.getInt("adFrequency"));
        assertEquals(2, preferences.getInt("adFrequency_boot"));
        assertTrue(preferences.getBoolean("displayMyAppAd"));
        assertTrue(preferences.getBoolean("displayAd"));
        assertEquals("https://www.example.com/", preferences.getString("headerAdLink"));
        assertEquals("#00796B", preferences.getString("headerColor"));
        // The downloaded headerColor is applied to the header background as soon as it arrives.
        assertEquals(Color.parseColor("#00796B"),
                ((ColorDrawable) activity.findViewById(R.id.headerImageLayout).getBackground()).getColor());
        // The one installed app now matches the downloaded prefix, and all three recommended
        // entries show because none of them is installed.
        assertEquals(1, yourApps.getAdapter().getCount());
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridView_recommended_apps)).getAdapter().getCount());
    }

    @Test
    public void startWithinADayOfTheLastDownloadSendsNoRequest() {
        // Twenty-three hours is inside the one-day window, so no HTTP request is logged.
        AppPreferences.getInstance().setLong("lastUpdate", System.currentTimeMillis() - 23 * 3600000L);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(ShadowLog.getLogsForTag("HttpClient").isEmpty());
    }

    @Test
    public void errorReplyStoresNothing() throws Exception {
        ApiServer server = TestSupport.server();
        // Without this app's entry the server answers with an error; finally puts the entry back,
        // because every test shares the same server.
        JSONObject entry = (JSONObject) server.apps.remove(APP);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first log under the API tag shows that the reply was handled.
            waitFor(() -> ShadowLog.getLogsForTag("API").size() > 0);
        } finally {
            server.apps.put(APP, entry);
        }

        assertEquals(0L, AppPreferences.getInstance().getLong("lastUpdate"));
        assertEquals("", AppPreferences.getInstance().getString("recommendedApp"));
    }

    @Test
    public void tokenRefreshRegistersDevice() throws Exception {
        // A known ANDROID_ID lets the registration's identifier be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        String token = FirebaseInstanceId.getInstance().getToken();
        List<JSONObject> devices = TestSupport.server().devices;

        // Starting the instance-ID service posts the token, and the server records each
        // registration in devices.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        waitFor(() -> devices.stream().anyMatch(device -> token.equals(device.optString("token"))));

        JSONObject device = devices.stream().filter(d -> token.equals(d.optString("token"))).findFirst().get();
        assertEquals("phone-1", device.getString("identifier"));
        // dev_type, ver and app are sent with fixed values alongside the token.
        assertEquals(0, device.getInt("dev_type"));
        assertEquals(2, device.getInt("ver"));
        assertEquals(APP, device.getString("app"));
    }

    @Test
    public void offlinePostShowsToastAlertAndNoneShowsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ApiClient skips the request.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ApiClient.post("app-data", new JSONObject(), new ApiResponseHandler());
        // Without an alert type the alert is None, so no toast shows; with Toast the no-connection
        // message appears.
        assertEquals(0, ShadowToast.shownToastCount());

        ApiClient.post("app-data", new JSONObject(), new ApiResponseHandler(), Alert.AlertType.Toast);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
