/*
 * Static utilities that either read the context stored by AndroidApp or take one as an argument.
 * They cover resource string lookup, the device ID, a package presence check, Base64 image
 * decoding, a Play Services check and a push message dialog. Three of them swallow any Throwable
 * and return an empty string or nothing instead of failing.
 */
package sk.talberel.recommendedapps.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Helper {
    /**
     * Returns an empty string if the context is not yet stored or the id is unknown, so callers
     * cannot tell failure from an empty resource.
     */
    public static String getString(int string_id) {
        String returned_string = "";
        try {
            returned_string = AndroidApp.getAppContext().getString(string_id);
        } catch (Throwable e) {
        }
        return returned_string;
    }

    public static String getPhoneID() {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(AndroidApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return android_id;
    }

    public static boolean appInstalled(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            // The returned info is discarded; reaching the next line is what proves the package
            // exists.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static Bitmap decodeImage(String image_data) {
        // Null or empty input returns null. Invalid Base64 makes decode throw an uncaught
        // IllegalArgumentException, and bytes that are not an image make BitmapFactory return
        // null.
        if (image_data != null && !image_data.equals("")) {
            byte[] decodedString = Base64.decode(image_data, Base64.DEFAULT);
            if (decodedString != null) {
                return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        }
        return null;
    }

    public static boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(AndroidApp.getAppContext());
        // Any other status, including ones the user could resolve by updating, counts as
        // unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static void checkPush(Intent intent, Context context) {
        try {
            String title = intent.getStringExtra(Constants.TITLE);
            String message = intent.getStringExtra(Constants.MESSAGE);

            // The context must be able to host a dialog, such as an Activity; otherwise show
            // throws and the catch below swallows it. The OK button has no listener and only
            // dismisses.
            if (title != null && message != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message).setTitle(title).setPositiveButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Throwable e) {
        }
    }
}
