/*
 * Wraps an installed app's ApplicationInfo with its use count. The label is resolved once in the
 * constructor through the application context's PackageManager, while the icon is loaded again on
 * each getIcon call.
 */
package sk.talberel.recommendedapps.models;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import sk.talberel.recommendedapps.helpers.AndroidApp;

/**
 * An installed app with the number of times it was opened from this app.
 */
public class AppInfo
{
    private ApplicationInfo applicationInfo;
    private String name;
    private int numberOfUsage;

    public AppInfo(ApplicationInfo applicationInfo, int numberOfUsage)
    {
        this.applicationInfo = applicationInfo;
        this.name = applicationInfo.loadLabel(packageManager()).toString();
        this.numberOfUsage = numberOfUsage;
    }

    public String getPackageName()
    {
        return applicationInfo.packageName;
    }

    public String getName()
    {
        return name;
    }

    public Drawable getIcon()
    {
        return applicationInfo.loadIcon(packageManager());
    }

    public int getNumberOfUsage()
    {
        return numberOfUsage;
    }

    private static PackageManager packageManager()
    {
        // AndroidApp must already hold the context before any AppInfo is built or its icon is
        // read.
        return AndroidApp.getAppContext().getPackageManager();
    }
}
