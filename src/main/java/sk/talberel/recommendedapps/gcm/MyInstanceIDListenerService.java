/*
 * Registers the device's FCM token with the API. On a token refresh it reads the current token and
 * posts it to "register-device" with the phone identifier, device type 0 and version 2.
 * sendRegistrationToServer is public and static, so it can be called without a service instance,
 * and any failure is silently dropped.
 */
package sk.talberel.recommendedapps.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

import sk.talberel.recommendedapps.comunication.ApiClient;
import sk.talberel.recommendedapps.comunication.ApiResponseHandler;
import sk.talberel.recommendedapps.helpers.Helper;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // getToken can return null before a token exists; org.json's put with a null value removes
        // the key, so "token" is then left out of the body.
        sendRegistrationToServer(refreshedToken);
    }

    public static void sendRegistrationToServer(String token)
    {
        // save to server
        try
        {
            JSONObject object = new JSONObject();
            object.put("token", token);
            object.put("identifier", Helper.getPhoneID());
            object.put("dev_type", 0);
            object.put("ver", 2);

            // ApiClient.post also adds the "app" field, and it sends synchronously when this
            // thread has no Looper.
            ApiClient.post("register-device", object, new ApiResponseHandler());
        }
        catch (Throwable e)
        {
        }
    }
}
