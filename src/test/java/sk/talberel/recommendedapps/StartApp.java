package sk.talberel.recommendedapps;

import static sk.talberel.recommendedapps.TestSupport.install;
import static sk.talberel.recommendedapps.TestSupport.launchWithCatalogue;
import static sk.talberel.recommendedapps.TestSupport.names;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.talberel.recommendedapps.activities.MainActivity;

/**
 * The start: MainActivity launched as a user's phone does, against the API stand-in, with a few
 * launcher apps installed; prints what the screen shows once the catalogue has arrived.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + TestSupport.server().url());
        install("sk.talberel.notes", "Notes");
        install("sk.talberel.game", "Game");
        install("sk.talberel.beta.tool", "Beta Tool");
        install("com.example.weather", "Weather");
        install("org.other.app", "Other");

        MainActivity activity = launchWithCatalogue();

        System.out.println("Header:      " + shown(activity, R.id.headerImageLayout));
        System.out.println("Your apps:   " + names(activity.findViewById(R.id.gridView_your_apps)));
        System.out.println("Recommended: " + shown(activity, R.id.categoryLayout) + " "
                + names(activity.findViewById(R.id.gridView_recommended_apps)));
        System.out.println("Banner:      " + shown(activity, R.id.adView));
        System.out.println("Spinner:     " + shown(activity, R.id.progress));
    }

    private static String shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
