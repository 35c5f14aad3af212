/*
 * Delivers push messages to MyFcmListenerService as the push service does and checks the
 * notifications posted through NotificationManager. Type 1 builds a notification from the title
 * and url in the data JSON. Another type opens MainActivity, which shows the message in a dialog.
 * Data that does not parse as JSON posts nothing.
 */
package sk.talberel.recommendedapps.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sk.talberel.recommendedapps.TestSupport;
import sk.talberel.recommendedapps.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Delivers a push message as the push service does and returns the notifications posted. */
    private static List<Notification> push(String type, String message, String data) {
        // The payload travels as intent extras under type, message and data, next to the sender in
        // from.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("type", type).putExtra("message", message).putExtra("data", data);
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The list holds every notification posted so far in the test, not only the latest.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void typeOnePostsNotificationWithItsTitleOpeningItsUrl() {
        List<Notification> notifications = push("1", "Read it", "{\"title\":\"News\",\"url\":\"https://www.example.com/news\"}");

        assertEquals(1, notifications.size());
        assertEquals("News", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent inside the PendingIntent, which is what a tap on the
        // notification would open.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("https://www.example.com/news", opens.getDataString());
    }

    @Test
    public void otherTypeOpensMainActivityWhichShowsThePushInADialog() {
        List<Notification> notifications = push("2", "Hello there", "{}");

        assertEquals(1, notifications.size());
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // A push without its own title gets the app name as its title.
        assertEquals("Recommended Apps", opens.getStringExtra("title"));

        // Launching MainActivity with the saved intent is the same as tapping the notification.
        Robolectric.buildActivity(MainActivity.class, opens).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello there", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void eachDefaultNotificationOpensItsOwnMessage() {
        push("2", "First", "{}");
        // Two pushes must stay two notifications, each opening its own message; with a shared id
        // or pending intent, the second would replace the first or change where it leads.
        List<Notification> notifications = push("2", "Second", "{}");

        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(notification.extras.getString(Notification.EXTRA_TEXT), opens.getStringExtra("message"));
        }
    }

    @Test
    public void messageWhoseDataIsNotJsonPostsNothing() {
        // Data that is not JSON stops the service before any notification is built.
        assertTrue(push("2", "Hello there", "not json").isEmpty());
    }
}
