/*
 * Base callback for API requests. onSuccess decodes the body as UTF-8, parses it as one JSON
 * object and passes its three fields to requestSuccess, which subclasses override; the default
 * does nothing. A missing field, or data that is not an object, throws JSONException, which is
 * logged under the API tag, and requestSuccess is then not called.
 */
package sk.talberel.recommendedapps.comunication;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a successful reply's JSON {"status_code", "message", "data"} to requestSuccess. A failed
 * request or a reply that isn't that JSON is only logged.
 */
public class ApiResponseHandler extends AsyncHttpResponseHandler
{
    private static final String TAG = "API";

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        try
        {
            JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
            requestSuccess(json.getString("status_code"), json.getString("message"), json.getJSONObject("data"));
        }
        catch (JSONException | UnsupportedEncodingException e)
        {
            Log.e(TAG, "error in reply: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        // Only the HTTP status is logged; the body and the error are dropped.
        Log.e(TAG, "error in request: " + statusCode);
    }

    public void requestSuccess(String status_code, String message, JSONObject data)
    {
    }
}
