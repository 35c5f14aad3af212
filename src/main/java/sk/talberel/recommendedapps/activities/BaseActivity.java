package sk.talberel.recommendedapps.activities;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sk.talberel.recommendedapps.helpers.AppPreferences;

public class BaseActivity extends AppCompatActivity {

    /**
     * The activity a default push notification opens; its onCreate shows the push in a dialog.
     */
    public static final Class<?> PushActivity = MainActivity.class;

    protected List<String> yourAppsStrings = new ArrayList<>();
    protected List<String> ignoreYourAppsStrings = new ArrayList<>();

    /**
     * Method to prefill your apps strings
     */
    protected void prefillStrings() {
        yourAppsStrings = new ArrayList<>();

        try {
            JSONArray yourJsonArray = new JSONArray(AppPreferences.getInstance().getString("yourApp"));
            for (int i = 0; i < yourJsonArray.length(); i++) {
                yourAppsStrings.add(yourJsonArray.getString(i));
            }
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
    }
}
