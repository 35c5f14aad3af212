/*
 * Reads one recommended app from its JSON object. The constructor requires string values under
 * package, name and icon, and it throws JSONException when any of them is missing, so a caller
 * looping over the array decides whether a bad entry stops the loop.
 */
package sk.talberel.recommendedapps.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the server's recommendedApp array.
 */
public class RecommendedApp
{
    private String packageName;
    private String appName;
    private String icon;

    public RecommendedApp(JSONObject json) throws JSONException
    {
        this.packageName = json.getString("package");
        this.appName = json.getString("name");
        // an image URL
        this.icon = json.getString("icon");
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getIcon()
    {
        return icon;
    }
}
