/*
 * Shows a launcher-style screen with two grids: installed apps whose package names match
 * configured substrings or a server-supplied recommended list, sorted by how often they were
 * opened here, and a recommended-apps grid, plus a header image, a banner and two interstitial
 * ads. onCreate requests configuration from the server only when the stored lastUpdate is missing
 * or older than the update interval, and the success callback stores each field it finds in
 * AppPreferences, then rebuilds the lists and refreshes both adapters. Tapping an app goes through
 * openApp(String) or tryOpenApp, which count taps in the shared "ad_count" preference and either
 * show an interstitial or a two-second opening overlay before openApp() launches the package or
 * its store page. The loading spinner is hidden by hideLoading once the banner, and the centered
 * interstitial when a start-up ad is due, have loaded, or by a 20-second fallback.
 */
package sk.talberel.recommendedapps.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.adapters.GridViewAdapter;
import sk.talberel.recommendedapps.adapters.RecommendedGridViewAdapter;
import sk.talberel.recommendedapps.comunication.ApiClient;
import sk.talberel.recommendedapps.comunication.ApiResponseHandler;
import sk.talberel.recommendedapps.gcm.MyInstanceIDListenerService;
import sk.talberel.recommendedapps.helpers.AndroidApp;
import sk.talberel.recommendedapps.helpers.AppPreferences;
import sk.talberel.recommendedapps.helpers.Constants;
import sk.talberel.recommendedapps.helpers.ExpandableHeightGridView;
import sk.talberel.recommendedapps.helpers.Helper;
import sk.talberel.recommendedapps.models.AppInfo;
import sk.talberel.recommendedapps.models.RecommendedApp;

public class MainActivity extends BaseActivity {

    /**
     * Launcher activities of installed apps; it stays empty until onCreate queries the
     * PackageManager, so setupYourAppList finds nothing before that.
     */
    private List<ResolveInfo> resolveInfos = new ArrayList<>();
    /**
     * Interstitial shown before opening a tapped app; when it is closed, or when a show is
     * attempted before it has loaded, it is replaced by a new instance that starts loading.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial shown at start-up and from the header; its load callback can end the loading
     * screen together with the banner.
     */
    private InterstitialAd mCenterInterstitialAd;
    private List<AppInfo> yourAppsInfoList= new ArrayList<>();
    private GridViewAdapter yourAppsAdapter;
    private RecommendedGridViewAdapter recommendedAppsAdapter;
    /**
     * iAdIsLoaded is set by the centered interstitial's onAdLoaded and bAdIsLoaded by the
     * banner's; whichever of the two arrives second triggers hideLoading, and the banner alone
     * suffices when canShowFirstAd is false.
     */
    private boolean iAdIsLoaded; //interstitial
    private boolean bAdIsLoaded; //baner
    /**
     * Package chosen by the last tap or header link; openAppScreen and the no-argument openApp
     * read it later, after delays or ad closes, so a newer tap overwrites the one still pending.
     */
    private String packageName = "";
    /**
     * Kept as a field so the server callback can show or hide the header when displayHeader
     * arrives; it is assigned further down in onCreate.
     */
    private LinearLayout headerImageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // server request
        try{
            // Started before the views are set up; the response handler later rebuilds the lists
            // and uses both adapters, which are created further down in this method.
            this.loadAppDataFromServer();

            // Both interstitials are created and begin loading now, so one can be ready by the
            // time the banner loads or the user taps an app.
            mInterstitialAd = newInterstitialAd();
            mCenterInterstitialAd = newCenterInterstitialAd();

            loadInterstitial();
            loadCenterInterstitial();

            // Applies the header link and colour stored by an earlier run; the server callback
            // calls it again with fresh values.
            loadHeaderImage();

            // Counts app starts. canShowFirstAd compares this counter with adFrequency_boot, and
            // hideLoading resets it to 0 once it exceeds that value. Example with adFrequency_boot
            // 3 after the first run: starts give counters 1, 2, 3 with no start-up ad, the fourth
            // gives 4, shows the ad and resets to 0, so an ad appears on every fourth start.
            AppPreferences.getInstance().setInt("adFrequency_boot_counter", AppPreferences.getInstance().getInt("adFrequency_boot_counter") + 1);
        } catch (Throwable ignore) {}

        // The current Firebase token is sent through the instance-ID service helper only when
        // Helper.checkPlayServices reports Play services available.
        if (Helper.checkPlayServices()) {
            MyInstanceIDListenerService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
        }
        // Uses the stored banner flag; the server callback calls adBannerInit again once a new
        // value arrives.
        adBannerInit();
        prefillStrings();
        // Rebuilds ignoreYourAppsStrings from the stored ignoredApp array before setupYourAppList
        // filters with it below.
        prefillIgnoredStrings();

        // Defaults to true, so the header shows until a server answer has turned it off.
        boolean displayHeader = AppPreferences.getInstance().getBoolean("displayHeader", true);
        headerImageLayout = (LinearLayout) findViewById(R.id.headerImageLayout);
        if (displayHeader == false) {
            headerImageLayout.setVisibility(View.GONE);
        } else {
            headerImageLayout.setVisibility(View.VISIBLE);
        }

        try{

            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            PackageManager manager = this.getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each activity declaring ACTION_MAIN with CATEGORY_LAUNCHER, i.e. each icon a
            // launcher would show; an app with several launcher activities has several entries,
            // and setupYourAppList adds it once per entry.
            resolveInfos = manager.queryIntentActivities(mainIntent, 0);

            // your apps
            prefillStrings();
            setupYourAppList();

            ExpandableHeightGridView myAppGridView = (ExpandableHeightGridView) findViewById(R.id.gridView_your_apps);
            myAppGridView.setExpanded(true);
            myAppGridView.setFocusable(false);

            yourAppsAdapter = new GridViewAdapter(this, yourAppsInfoList);
            myAppGridView.setAdapter(yourAppsAdapter);
            yourAppsAdapter.notifyDataSetChanged();

            // Taps go through openApp(String), which may show an interstitial before the app
            // opens.
            myAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    AppInfo application = (AppInfo) parent.getItemAtPosition(position);
                    openApp(application.getPackageName());
                }
            });

            // recommended apps
            ExpandableHeightGridView recommendecGridView = (ExpandableHeightGridView) findViewById(R.id.gridView_recommended_apps);
            recommendecGridView.setExpanded(true);
            recommendecGridView.setFocusable(false);

            // notifyDataSetChanged is overridden so every refresh first reloads the adapter's
            // items via loadItemsData, then hides the whole recommended section when there are
            // none, before the grid redraws.
            recommendedAppsAdapter = new RecommendedGridViewAdapter(this) {
                @Override
                public void notifyDataSetChanged() {
                    loadItemsData();

                    RelativeLayout recommendedLayout = (RelativeLayout) MainActivity.this.findViewById(R.id.categoryLayout);
                    if (getCount() == 0) {
                        recommendedLayout.setVisibility(RelativeLayout.GONE);
                    } else {
                        recommendedLayout.setVisibility(RelativeLayout.VISIBLE);
                    }

                    super.notifyDataSetChanged();
                }
            };
            recommendecGridView.setAdapter(recommendedAppsAdapter);

            // This first call loads items from data already stored and sets the section's
            // visibility.
            recommendedAppsAdapter.notifyDataSetChanged();

            // Recommended taps use tryOpenApp; openApp() then launches an installed package or
            // opens the store page of one that is missing.
            recommendecGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    RecommendedApp application = (RecommendedApp) parent.getItemAtPosition(position);
                    tryOpenApp(application.getPackageName());
                }
            });
        } catch (Throwable ignore) {}
        try{
            // Fallback that hides the spinner after 20 seconds even if no ad ever loads, because
            // hideLoading only runs from ad load callbacks.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try{
                        findViewById(R.id.progress).setVisibility(View.GONE);
                    } catch (Throwable ignore) {}
                }
            }, 20000);

            Helper.checkPush(getIntent(), this);
        }
        catch (Throwable ignore){}
    }

    /**
     * Method to setup the own list
     */
    private void setupYourAppList(){
        try {
            JSONObject uses_list = new JSONObject();
            try {
                uses_list = new JSONObject(AppPreferences.getInstance().getString("usageList"));
            } catch (Throwable ignore) {}
            // A missing or unparsable recommended list matches no package exactly.
            JSONArray recommendedApp = new JSONArray();
            try {
                recommendedApp = new JSONArray(AppPreferences.getInstance().getString("recommendedApp"));
            } catch (Throwable ignore) {}
            // A fresh list replaces the old one instead of clearing it, which is why the server
            // callback passes it to the adapter again.
            yourAppsInfoList= new ArrayList<>();

            // An entry is kept when its package contains none of the ignore substrings and either
            // contains a substring from yourAppsStrings or equals a package field of the
            // recommended array; the ignore check wins over both. Example: with yourAppsStrings
            // ["game"] and ignore ["game.beta"], com.x.game is kept and com.x.game.beta is dropped
            // although it also contains game.
            for (ResolveInfo ri : resolveInfos) {
                ApplicationInfo applicationInfo = ri.activityInfo.applicationInfo;
                String appPackageName = applicationInfo.packageName;

                boolean ignore = false;
                boolean add = false;
                for (String subStr : ignoreYourAppsStrings) {
                    if (appPackageName.contains(subStr)) {
                        ignore = true;
                        break;
                    }
                }

                if (!ignore) {
                    for (String subStr : yourAppsStrings) {
                        if (appPackageName.contains(subStr)) {
                            //add application to list
                            int i = 0;
                            try {
                                // The usage count stays 0 when the package has never been opened
                                // here or usageList has no valid entry for it.
                                if (uses_list.has(appPackageName)) i = uses_list.getInt(appPackageName);
                            } catch (Throwable ignore2) {}
                            yourAppsInfoList.add(new AppInfo(applicationInfo, i));
                            add = true;
                            break;
                        }
                    }
                    if (!add) {
                        // Exact comparison, unlike the substring match above. An array element
                        // without a package key throws, and the outer catch then ends the rebuild
                        // with the list partly filled and unsorted.
                        for (int i = 0; i < recommendedApp.length(); i++) {
                            if (appPackageName.equals(recommendedApp.getJSONObject(i).getString("package"))) {
                                int n = 0;
                                try {
                                    if (uses_list.has(appPackageName)) n = uses_list.getInt(appPackageName);
                                } catch (Throwable ignore2) {}

                                yourAppsInfoList.add(new AppInfo(applicationInfo, n));
                                break;
                            }
                        }
                    }
                }
            }
            // Most-opened first, equal counts in name order. Example: counts 5, 2, 2 where the
            // twos are named B and A sort as the 5, then A, then B. If a name is null the
            // comparison throws inside the try and the pair is treated as equal.
            Collections.sort(yourAppsInfoList, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo applicationInfo, AppInfo applicationInfo2) {
                    int num = 0;
                    try {
                        num = applicationInfo2.getNumberOfUsage() - applicationInfo.getNumberOfUsage();
                        if (num == 0) {
                            num = applicationInfo.getName().compareTo(applicationInfo2.getName());
                        }
                    } catch (Throwable ignore) {}
                    return num;
                }
            });
        } catch (Throwable ignore) {}
    }

    /**
     * Method to call a server request for your and recommended apps data
     */
    private void loadAppDataFromServer() {
        long lastUpdate = AppPreferences.getInstance().getLong("lastUpdate");
        // A lastUpdate in the future gives a negative delta, which never passes the interval
        // check.
        long deltaLastUpdate = (System.currentTimeMillis() - lastUpdate);

        // Fetch only when nothing was stored yet or the last success is more than 24 hours old.
        if (lastUpdate == 0L || deltaLastUpdate > Constants.APP_UPDATE_TIME_MILIS){
            JSONObject object = new JSONObject();
            // Posts an empty JSON body to the app-data endpoint; all the work below happens in the
            // success callback.
            ApiClient.post("app-data", object, new ApiResponseHandler() {
                @Override
                public void requestSuccess(String status_code, String message, JSONObject data) {
                    // The timestamp is saved before any field is read, so a reply missing fields
                    // still counts as fresh and suppresses refetching until the interval passes
                    // again.
                    AppPreferences.getInstance().setLong("lastUpdate", System.currentTimeMillis());
                    JSONArray yourApp = null;
                    JSONArray ignoredApp = null;
                    JSONArray recommendedApp = null;

                    // Each field is read in its own try, so a missing or mistyped key skips only
                    // that field and leaves its earlier stored value in place; headerColor is the
                    // exception, its absence clears the stored colour.
                    try {
                        yourApp = data.getJSONArray("yourApp");
                        AppPreferences.getInstance().setString("yourApp",yourApp.toString());
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    try {
                        ignoredApp = data.getJSONArray("ignoredApp");
                        AppPreferences.getInstance().setString("ignoredApp",ignoredApp.toString());
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    try {
                        recommendedApp = data.getJSONArray("recommendedApp");
                        AppPreferences.getInstance().setString("recommendedApp",recommendedApp.toString());
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }

                    // Unlike the other flags, displayHeader is applied to the layout immediately,
                    // not only stored.
                    boolean displayHeader = false;
                    try {
                        displayHeader = data.getBoolean("displayHeader");
                        AppPreferences.getInstance().setBoolean("displayHeader",displayHeader);
                        if (displayHeader == false) {
                            headerImageLayout.setVisibility(View.GONE);
                        } else {
                            headerImageLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    // adFrequency is the tap count between pre-launch interstitials used by
                    // openApp(String) and tryOpenApp; startAdFrequency is stored as
                    // adFrequency_boot for canShowFirstAd.
                    int adFreqency = 0;
                    try {
                        adFreqency = data.getInt("adFrequency");
                        AppPreferences.getInstance().setInt("adFrequency",adFreqency);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    int adBootFrequency = 0;
                    try {
                        adBootFrequency = data.getInt("startAdFrequency");
                        AppPreferences.getInstance().setInt("adFrequency_boot",adBootFrequency);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    // displayAd is reused for each flag; only the stored preference is read later.
                    boolean displayAd = false;
                    try {
                        displayAd = data.getBoolean("displayHeaderAd");
                        AppPreferences.getInstance().setBoolean("displayHeaderAd",displayAd);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    displayAd = false;
                    try {
                        displayAd = data.getBoolean("displayInterstitialAd");
                        AppPreferences.getInstance().setBoolean("displayInterstitialAd",displayAd);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    displayAd = false;
                    try {
                        displayAd = data.getBoolean("displayMyAppAd");
                        AppPreferences.getInstance().setBoolean("displayMyAppAd",displayAd);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    displayAd = false;
                    try {
                        // Stored under the displayAd key that adBannerInit reads, and the banner
                        // is reinitialised straight away so the new value applies now.
                        displayAd = data.getBoolean("displayAdBanner");
                        AppPreferences.getInstance().setBoolean("displayAd",displayAd);
                        adBannerInit();
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }
                    String headerAdLink = "";
                    try {
                        headerAdLink = data.getString("headerAdLink");
                        AppPreferences.getInstance().setString("headerAdLink",headerAdLink);
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }

                    // loadHeaderImage is called after both the link and the colour are stored, so
                    // a colour arriving after the link is still applied.
                    String headerImageLinkUrl = "";
                    try {
                        headerImageLinkUrl = data.getString("headerImageLink");
                        AppPreferences.getInstance().setString("headerImageLink",headerImageLinkUrl);
                        loadHeaderImage();
                    } catch (JSONException ignore) {
                        ignore.printStackTrace();
                    }

                    String color = "";
                    try {
                        color = data.getString("headerColor");
                        AppPreferences.getInstance().setString(Constants.APP_HEADER_COLOR, color);
                        loadHeaderImage();
                    } catch (JSONException ignore) {
                        // Storing an empty colour makes later loadHeaderImage calls skip the
                        // background; the call made after the link was stored has already used the
                        // previous colour.
                        AppPreferences.getInstance().setString(Constants.APP_HEADER_COLOR, "");
                        ignore.printStackTrace();
                    }
                    // With every key stored, the filter lists and the your-apps list are rebuilt
                    // from the new values before the adapters are refreshed.
                    prefillStrings();
                    prefillIgnoredStrings();
                    setupYourAppList();

                    yourAppsAdapter.setApplicationList(yourAppsInfoList);
                    yourAppsAdapter.notifyDataSetInvalidated();

                    // Runs the overridden notifyDataSetChanged, which reloads the recommended
                    // items and toggles the section.
                    recommendedAppsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Method to prefill ignorestrings
     */
    private void prefillIgnoredStrings() {
        // Rebuilt from scratch on each call so repeated calls don't accumulate entries; this app's
        // own package is added first, so it is never listed in its own grid even when no
        // ignoredApp array was stored.
        ignoreYourAppsStrings = new ArrayList<>();
        // add own package name to ignore
        ignoreYourAppsStrings.add(this.getPackageName());

        try {
            // A missing or malformed stored array throws here and leaves only the own package;
            // entries read before a bad element are kept.
            JSONArray yourJsonArray = new JSONArray(AppPreferences.getInstance().getString("ignoredApp"));
            for (int i = 0; i < yourJsonArray.length(); i++) {
                ignoreYourAppsStrings.add(yourJsonArray.getString(i));
            }
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Method to load header image for the app
     */
    private void loadHeaderImage(){
        try {
            String link = AppPreferences.getInstance().getString("headerImageLink");
            // While no link is stored nothing is loaded and the colour is not applied either; the
            // colour only takes effect together with an image link.
            if (!link.isEmpty()) {

                // Glide is bound to the application context, so the request is not tied to this
                // activity's lifecycle.
                Glide.with(AndroidApp.getAppContext())
                        .load(link)
                        .into((ImageView) findViewById(R.id.imageButton));

                String color = AppPreferences.getInstance().getString(Constants.APP_HEADER_COLOR);
                if (color != null && !color.isEmpty()) {
                    // Color.parseColor accepts forms like #RRGGBB; an unparsable value throws
                    // IllegalArgumentException, which the catch swallows, leaving the previous
                    // background.
                    findViewById(R.id.headerImageLayout).setBackgroundColor(Color.parseColor(color));
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Method to call when header image is clicked
     */
    public void headerClicked(View view){
        boolean displayAd = AppPreferences.getInstance().getBoolean("displayHeaderAd", false);
        try {
            if (displayAd) {
                String link = AppPreferences.getInstance().getString("headerAdLink");
                if (!link.isEmpty()) {
                    if (link.matches("^(http|https)://.*$")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } else if (link.matches("^app://.*$")) {

                        packageName = link.replace("app://", "");
                        openApp();
                    }
                } else {
                    // advertisement
                    showCenterInterstitial();
                }
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Method to call when cross is clicked
     */
    public void closeIconClick(View view){
        finish();
    }

    /**
     * Method to open app by package name
     */
    public void openApp(String packageName){
        this.packageName = packageName;
        boolean displayAd = AppPreferences.getInstance().getBoolean("displayMyAppAd", false);

        // Tap counting: ad_count rises on each tap and an ad shows once it reaches adFrequency,
        // after which it resets to 0. Example with adFrequency 3: taps 1 and 2 store 1 and 2 and
        // open directly, tap 3 shows the interstitial and stores 0. adFrequency 0 disables the ad
        // while the counter keeps growing; a negative value shows one on every tap.
        if (displayAd) {
            // advertisement
            int freq = AppPreferences.getInstance().getInt("adFrequency");
            int i = AppPreferences.getInstance().getInt("ad_count");

            i++;
            if (freq <= i) {
                // display add
                displayAd = true;
            } else {
                // no ad
                displayAd = false;
            }

            if (freq == 0) {
                // no ad
                displayAd = false;
            }

            if (displayAd) {
                // advertisement
                i = 0;
                // If the interstitial is ready, the app opens later from its onAdClosed through
                // openAppScreen; if not, showInterstitial opens it at once.
                showInterstitial();
            } else {
                //open packgage
                openAppScreen();
            }
            // Saved after showInterstitial returns, so the reset to 0 applies whether or not the
            // ad was actually ready.
            AppPreferences.getInstance().setInt("ad_count", i);
        } else {
            openAppScreen();
        }
    }

    /**
     * Method to check the ad and open app
     */
    public void tryOpenApp(String packageName){
        this.packageName = packageName;
        boolean displayAd = AppPreferences.getInstance().getBoolean("displayMyAppAd", false);

        // Same counting as openApp(String) on the same ad_count preference, so taps in either grid
        // advance one shared counter.
        if (displayAd) {
            // advertisement
            int freq = AppPreferences.getInstance().getInt("adFrequency");
            int i = AppPreferences.getInstance().getInt("ad_count");

            i++;
            if (freq <= i) {
                // display add
                displayAd = true;
            } else {
                // no ad
                displayAd = false;
            }

            if (freq == 0) {
                // no ad
                displayAd = false;
            }

            if (displayAd) {
                // advertisement
                i = 0;
                showInterstitial();
            } else {
                //open packgage
                openAppScreen();
            }
            AppPreferences.getInstance().setInt("ad_count", i);
        } else {
            openAppScreen();
        }
    }

    /**
     * Method to open app by package name
     */
    public void openApp(){
        // The target is the packageName field, so callers set it before calling this.
        if (packageName != null && !packageName.isEmpty()) {
            PackageManager manager = this.getPackageManager();
            try {
                Intent i = manager.getLaunchIntentForPackage(packageName);
                // No launch intent means the package is not installed or has no launcher entry:
                // its store page opens through the market: scheme, or through the web URL when no
                // activity handles that scheme.
                if (i == null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }else{
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(i);
                    //save number of open
                    try {
                        // Only actual launches are counted, not store-page visits. usageList maps
                        // package name to open count, e.g. {"com.x":2} becomes {"com.x":3}, and
                        // these counts drive the sort in setupYourAppList.
                        JSONObject uses_list = new JSONObject();
                        try {
                            uses_list = new JSONObject(AppPreferences.getInstance().getString("usageList"));
                        } catch (Throwable ignore) {}
                        int num = 0;
                        if (uses_list.has(packageName)) {
                            num = uses_list.getInt(packageName);
                        }
                        num += 1;
                        uses_list.put(packageName, num);
                        AppPreferences.getInstance().setString("usageList", uses_list.toString());
                    } catch (Throwable ignore) {}
                }
            }
            catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Method to open app screen
     */
    private void openAppScreen() {
        try {
            // Shows the opening overlay and launches two seconds later, unless the back button
            // removes the pending runnable first. Each call creates a new Handler and runnable and
            // rebinds the back listener, so only the latest pending launch can be cancelled.
            if (!packageName.isEmpty()) {
                ((TextView)findViewById(R.id.opening_text)).setText(getString(R.string.opening));
                findViewById(R.id.opening).setVisibility(View.VISIBLE);

                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        try{
                            openApp();
                            findViewById(R.id.opening).setVisibility(View.GONE);
                        } catch (Throwable ignore) {}

                    }
                };
                // The delayed openApp reads packageName when it runs, so if the field changes
                // before the two seconds end, the newer package is launched.
                handler.postDelayed(r, 2000);
                findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            findViewById(R.id.opening).setVisibility(View.GONE);
                            handler.removeCallbacks(r);
                        } catch (Throwable ignore) {}
                    }
                });
            }
        } catch (Throwable ignore) {
            // If showing the overlay fails, the app is launched immediately instead.
            openApp(); }
    }

    /**
     * Method to check the frequency for ad
     */
    private boolean canShowFirstAd(){
        // True on the very first run, while the first flag is still true. Afterwards false when
        // adFrequency_boot is missing or not positive, and otherwise true only when the start
        // counter exceeds it. Example: adFrequency_boot 2 gives false for counters 1 and 2, true
        // for 3.
        boolean ret = true;

        if (!AppPreferences.getInstance().getBoolean("first", true)) {
            int freq_boot = AppPreferences.getInstance().getInt("adFrequency_boot", -1);
            if (freq_boot <= 0) {
                ret = false;
            } else {
                int i = AppPreferences.getInstance().getInt("adFrequency_boot_counter", 0);

                if (i <= freq_boot) ret = false;
            }
        }

        return ret;
    }

    /**
     * Method to hide loading screen
     */
    private void hideLoading(){
        // When a start-up ad is due, the spinner stays for two more seconds while the centered
        // interstitial is shown; otherwise it disappears at once.
        if (canShowFirstAd()) {
            try {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try{
                            findViewById(R.id.progress).setVisibility(View.GONE);
                        } catch (Throwable ignore) {}
                    }
                }, 2000);
            } catch (Throwable ignore) {}

            // If the centered ad is not loaded, this only recreates and reloads it, yet the first
            // flag is still cleared and the counter still reset below.
            showCenterInterstitial();
            if (AppPreferences.getInstance().getBoolean("first",true)) {
                AppPreferences.getInstance().setBoolean("first", false);
            }

            // Resets the start counter once it has passed adFrequency_boot, so the next start-up
            // ad needs adFrequency_boot + 1 further starts.
            int freq_boot = AppPreferences.getInstance().getInt("adFrequency_boot", -1);
            if (freq_boot > 0) {
                int i = AppPreferences.getInstance().getInt("adFrequency_boot_counter", 0);

                if (i > freq_boot) AppPreferences.getInstance().setInt("adFrequency_boot_counter", 0);
            }
        } else {
            findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    /**
     * Method to load centered interstitial ad
     */
    private void loadCenterInterstitial() {
        // mCenterInterstitialAd must already hold an instance; every caller assigns
        // newCenterInterstitialAd() first.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mCenterInterstitialAd.loadAd(adRequest);
    }

    /**
     * Method to create new Interstitial Ad
     * @return the new centered interstitial ad
     */
    private InterstitialAd newCenterInterstitialAd() {
        // Both interstitial kinds use the same ad unit id and differ only in their listeners.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Records readiness and ends the loading screen only if the banner has already
                // loaded; otherwise the banner's listener does it.
                iAdIsLoaded = true;
                if (bAdIsLoaded) {
                    hideLoading();
                }
            }

            // After a failed load iAdIsLoaded stays false, so the spinner then depends on the
            // banner listener when no start-up ad is due, or on the 20-second fallback.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // After closing, a fresh instance is created and loaded so a later header tap or start
            // can show one again; unlike the other interstitial, closing opens no app.
            @Override
            public void onAdClosed() {
                //centerAds
                mCenterInterstitialAd = newCenterInterstitialAd();
                loadCenterInterstitial();
            }
        });

        return interstitialAd;
    }

    /**
     * Method to display centered interstitial ad
     */
    private void showCenterInterstitial() {
        // When not ready, nothing is shown; the ad is recreated and reloaded instead, and its
        // onAdLoaded may then call hideLoading again.
        if (mCenterInterstitialAd != null && mCenterInterstitialAd.isLoaded()) {
            mCenterInterstitialAd.show();
        } else {
            mCenterInterstitialAd = newCenterInterstitialAd();
            loadCenterInterstitial();
        }
    }


    /**
     * Method to display interstitial ad
     */
    private void showInterstitial() {
        // Without a ready ad the app opens right away through openApp(), skipping the opening
        // overlay, and a new ad starts loading for the next tap.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            openApp();
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();
        }
    }

    /**
     * Method to load interstitial ad
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Method to create interstitial ad
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing hands off to openAppScreen, which opens the package set by the tap that
            // showed the ad after the two-second overlay.
            @Override
            public void onAdClosed() {
                //open new activity
                openAppScreen();

                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });

        return interstitialAd;
    }

    /**
     * Method to load baner ad
     */
    private void adBannerInit() {
        try {
            // Defaults to true, so before any server answer the banner loads and shows.
            boolean displayAd = AppPreferences.getInstance().getBoolean("displayAd", true);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            if (displayAd) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                        .setRequestAgent("android_studio:ad_template").build();
                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        bAdIsLoaded = true;
                        // When a start-up interstitial is due the banner waits for it to load;
                        // when none is due, the banner's load alone ends the loading screen.
                        if (iAdIsLoaded || !canShowFirstAd()) {
                            hideLoading();
                        }
                    }
                });

                mAdView.setVisibility(View.VISIBLE);
            } else {
                // With the banner off, this listener never sets bAdIsLoaded, so while it is false
                // only the 20-second fallback hides the spinner.
                mAdView.setVisibility(View.GONE);
            }
        } catch (Throwable ignore) {}
    }
}
