/*
 * Turns incoming FCM data messages into notifications. onMessageReceived reads "type", "message"
 * and a JSON string "data" from the payload; type falls back to 0 when it is missing or not
 * numeric. Type 1 takes its title from the JSON and opens the JSON's "url" in a viewer, while
 * every other type opens the push activity with title and message extras. A large icon can come
 * from base64 in the JSON, applied at once, or from a URL downloaded on an AsyncTask, which then
 * posts the notification itself. Notification ids are random within 0–9999, so notifications
 * normally stack rather than replace one another.
 */
package sk.talberel.recommendedapps.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.activities.BaseActivity;
import sk.talberel.recommendedapps.helpers.AndroidApp;
import sk.talberel.recommendedapps.helpers.Helper;

public class MyFcmListenerService extends FirebaseMessagingService
{

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Data: " + data);

        int type = 0;
        try
        {
            // parseInt throws on null or non-numeric text, which leaves type at 0 and routes to
            // the default branch.
            type = Integer.parseInt(data.get("type"));
        }
        catch (Throwable e)
        {

        }

        String message = data.get("message");
        Log.d(TAG, "From: " + data.get("type"));
        String bdata = data.get("data");
        Log.d(TAG, "Message: " + message);

        // show a notification for the received message
        sendNotification(type, message, bdata);
    }

    private void sendNotification(int type, String message, String sdata)
    {
        try
        {
            // sdata must be a JSON object string; if it is absent or malformed, the outer catch
            // drops the message and no notification appears.
            JSONObject data = new JSONObject(sdata);
            String title = AndroidApp.getAppContext().getString(R.string.app_name);
            // The title falls back to the app name; only type 1 overrides it, and only when
            // "title" is present.
            switch (type)
            {
                case 1:
                    try
                    {
                        title = data.getString("title");
                    }
                    catch (Throwable e)
                    {

                    }
                    break;
            }
            Intent intent;
            PendingIntent pendingIntent;
            switch (type)
            {
                case 1:
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                    // getString throws when "url" is missing, and the outer catch then drops the
                    // whole notification.
                    resultIntent.setData(Uri.parse(data.getString("url")));
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every type 1 notification
                    // share one PendingIntent, whose URL is updated to the latest one.
                    pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                default:
                    intent = new Intent(this, BaseActivity.PushActivity);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    // FLAG_ONE_SHOT lets this PendingIntent fire only once; a random request code
                    // keeps an earlier, untapped one from being reused with its old extras.
                    pendingIntent = PendingIntent.getActivity(this, new Random().nextInt() /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
                    break;
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try
            {
                // When both icon keys exist, base64 takes precedence over the URL.
                if (data.has("large_icon_base64"))
                {
                    notificationBuilder.setLargeIcon(Helper.decodeImage(data.getString("large_icon_base64")));
                }
                else if (data.has("large_icon_url"))
                {
                    // doInBackground runs the download off the calling thread, then onPostExecute
                    // adds the icon and posts the notification.
                    AsyncTask<String,Void,Bitmap> task = new AsyncTask<String, Void, Bitmap>()
                    {
                        @Override
                        protected void onPreExecute()
                        {
                            super.onPreExecute();
                        }

                        @Override
                        protected Bitmap doInBackground(String... args)
                        {
                            String url = args[0];
                            Bitmap bitmap = null;
                            try
                            {
                                InputStream in = (InputStream) new URL(url).getContent();
                                try
                                {
                                    // The image is scaled to 128x128 without filtering; if
                                    // decodeStream returns null, createScaledBitmap throws, the
                                    // catch below handles it, and bitmap stays null.
                                    bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 128, 128, false);
                                }
                                finally
                                {
                                    in.close();
                                }
                            }
                            catch (Exception e)
                            {
                                try
                                {
                                    // getMessage can be null, which Log.e rejects with a
                                    // NullPointerException, so an empty message is logged instead.
                                    Log.e("Download image error", e.getMessage());
                                }
                                catch(NullPointerException e2)
                                {
                                    Log.e("Download image error", "");
                                }
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap image)
                        {
                            // Without a downloaded image the notification is still posted, just
                            // without a large icon.
                            if(image != null)
                                notificationBuilder.setLargeIcon(image);

                            Random ran = new Random();
                            notificationManager.notify(ran.nextInt(10000), notificationBuilder.build());
                        }
                    };
                    task.execute(data.getString("large_icon_url"));
                    // Returning here keeps the notification from being posted twice, since
                    // onPostExecute posts it.
                    return;
                }
            }
            catch (Throwable e)
            {

            }
            // Reached when there is no large-icon key or when base64 decoding threw; the id is
            // drawn at random from 0–9999.
            Random ran = new Random();
            notificationManager.notify(ran.nextInt(10000), notificationBuilder.build());

        }
        catch (Throwable e)
        {

        }
    }
}
