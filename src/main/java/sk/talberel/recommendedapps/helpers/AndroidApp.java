/*
 * Application subclass that, at process start, stores the application context in a static field
 * for code without its own Context, then starts Flurry and creates one shared Google Analytics
 * tracker. Each step has its own catch-all block, so analytics failures never stop startup, but a
 * failure storing the context returns early and skips both.
 */
package sk.talberel.recommendedapps.helpers;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import sk.talberel.recommendedapps.R;

public class AndroidApp extends Application {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;


    private static Context context;

    public static Context getAppContext() {
        return AndroidApp.context;
    }

    public void onCreate() {
        super.onCreate();
        try {
            AndroidApp.context = getApplicationContext();
        } catch (Throwable e) {
            return;
        }

        try {
            // Runs after the context is stored because Helper.getString reads the API key through
            // that static field.
            new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10).withLogEnabled(true).build(this, Helper.getString(R.string.FLURRY_API_KEY));
        } catch (Throwable e) {
        }

        try {
            sAnalytics = GoogleAnalytics.getInstance(this);
            getDefaultTracker();
        } catch (Throwable e) {
        }
    }

    /**
     * Creates the tracker on first call only; sAnalytics must already be set by onCreate or this
     * throws NullPointerException.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }
}
