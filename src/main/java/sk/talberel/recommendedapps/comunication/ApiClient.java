/*
 * Sends JSON POST requests to the API. It joins Config.getApiUrl() with a relative path, adds the
 * app's package name under "app", and posts the body as UTF-8 JSON with a 30-second timeout. When
 * the calling thread has no Looper it uses the blocking SyncHttpClient; otherwise it uses
 * AsyncHttpClient, which delivers callbacks through that Looper. isNetworkAvailable decides
 * whether a no-connection alert is shown, and the request proceeds either way.
 */
package sk.talberel.recommendedapps.comunication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.helpers.AndroidApp;

public class ApiClient
{
    private static final String TAG = "API";
    /**
     * 30 * 1000 milliseconds, i.e. 30 seconds, passed to setTimeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static void post(String relativeUrl, JSONObject json, AsyncHttpResponseHandler responseHandler)
    {
        // Uses Config.DefaultAlertType for the no-network alert.
        post(relativeUrl, json, responseHandler, Config.DefaultAlertType);
    }

    public static void post(String relativeUrl, JSONObject data, AsyncHttpResponseHandler responseHandler, Alert.AlertType alertType)
    {
        final Context context = AndroidApp.getAppContext();

        // check for internet connections
        if (!isNetworkAvailable())
        {
            new Alert().setType(alertType).setTitle(R.string.app_name).setMessage(R.string.internet_connection_problem).Show();
        }

        // Example: "register-device" appended to a base ending in "api/" gives
        // ".../api/register-device", so relative paths should not start with a slash.
        String absoluteUrl = Config.getApiUrl() + relativeUrl;

        // add app identifier
        try
        {
            // Writes into the caller's JSONObject and overwrites any existing "app" key; replace
            // removes every ".debug", so "a.b.debug" becomes "a.b".
            data.put("app", AndroidApp.getAppContext().getPackageName().replace(".debug", ""));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "error in add token");
        }

        AsyncHttpClient client;

        // With no Looper the sync client runs the request on this thread and calls the handler
        // before post returns.
        if (Looper.myLooper() == null)
        {
            Log.d("HttpClient", "sync");
            client = new SyncHttpClient();
        }
        else
        {
            Log.d("HttpClient", "async");
            client = new AsyncHttpClient();
        }

        // The socket factory is set only for non-development builds with SSL enabled; if setting
        // it fails, the error is logged and the client keeps its default.
        if (!Config.DEVELOPMENT)
        {
            if (Config.SSL)
            {
                try
                {
                    // certificate and hostname verification stay enabled
                    client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        client.setTimeout(TIMEOUT);

        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            ByteArrayEntity entity = new ByteArrayEntity(data.toString().getBytes("UTF-8"));
            client.post(context, absoluteUrl, entity, "application/json", responseHandler);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable()
    {
        boolean isAvailable = false;

        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) AndroidApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any reported active network counts as available; an exception, such as a missing
            // service, leaves the result false.
            isAvailable = connectivityManager.getActiveNetworkInfo() != null;
        }
        catch (Throwable e)
        {
            Log.e(TAG, "error in isNetworkAvailable");
        }

        return isAvailable;
    }
}
