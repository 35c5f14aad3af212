/*
 * Checks under Robolectric that the application exposes its own context statically and builds a
 * default tracker whose "&tid" field holds the expected ID.
 */
package sk.talberel.recommendedapps.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppTest {

    @Test
    public void startKeepsContextAndBuildsTrackerFromGlobalTracker() {
        // The cast fails unless the test environment runs AndroidApp as its application class.
        AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();

        // assertSame demands the very same object, not an equal one.
        assertSame(app.getApplicationContext(), AndroidApp.getAppContext());
        assertEquals("UA-00000000-0", app.getDefaultTracker().get("&tid"));
    }
}
