package sk.talberel.recommendedapps;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import server.ApiServer;
import sk.talberel.recommendedapps.activities.MainActivity;
import sk.talberel.recommendedapps.helpers.AppPreferences;
import sk.talberel.recommendedapps.models.AppInfo;
import sk.talberel.recommendedapps.models.RecommendedApp;

/**
 * What the tests and the start share: the API stand-in that the app is pointed at, launcher apps
 * installed on the phone, and waiting on the main looper for the app's replies.
 */
public final class TestSupport {

    private static ApiServer server;

    /** The API stand-in with stubs/app-data.json, started once and set as the app's server.url. */
    public static ApiServer server() throws Exception {
        if (server == null) {
            server = new ApiServer(0, "stubs/app-data.json");
            System.setProperty("server.url", server.url());
        }
        return server;
    }

    /** A fresh phone: AppPreferences forgets the previous test's preferences file. */
    public static void reset() throws Exception {
        server();
        Field preferences = AppPreferences.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    public static void install(String packageName, String label) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, launcher);
    }

    /** Starts MainActivity and waits for the catalogue from the API stand-in. */
    public static MainActivity launchWithCatalogue() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppPreferences.getInstance().getLong("lastUpdate") != 0L);
        return activity;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The names an app grid shows, in order. */
    public static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            names.add(item instanceof AppInfo ? ((AppInfo) item).getName() : ((RecommendedApp) item).getAppName());
        }
        return names;
    }

    public static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private TestSupport() {
    }
}
