/*
 * Shared string keys and one time span used across the helpers, including the update interval of
 * one day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
 */
package sk.talberel.recommendedapps.helpers;

public final class Constants {
    /**
     * Intent extra names read by Helper.checkPush; a dialog appears only when both are present.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    /**
     * Lookups match the string value, not the constant name, so changing a value breaks matching
     * with data already saved under it.
     */
    public static final String APP_USES_LIST = "usageList";
    public static final String APP_UPDATE_STRING = "lastUpdate";
    public static final String APP_RECOMMENDED_APP = "recommendedApp";
    public static final String APP_IGNORED_APP = "ignoredApp";
    public static final String APP_YOUR_APP = "yourApp";

    public static final String APP_HEADER_AD_LINK = "headerAdLink";
    public static final String APP_HEADER_IMAGE_LINK = "headerImageLink";

    public static final String APP_DISPLAY_AD = "displayAd";
    public static final String APP_DISPLAY_MY_APP_AD = "displayMyAppAd";
    public static final String APP_DISPLAY_INTERSTITIAL_AD = "displayInterstitialAd";
    public static final String APP_DISPLAY_HEADER_AD = "displayHeaderAd";
    public static final String APP_DISPLAY_HEADER = "displayHeader";
    /**
     * Not final, unlike its neighbours, so code can reassign it at runtime.
     */
    public static String APP_HEADER_COLOR = "headerColor";

    // time in miliseconds
    public static final long APP_UPDATE_TIME_MILIS = 1000 * 60 * 60 * 24;

    public static final String AD_FREQUENCY = "adFrequency";
    public static final String AD_FREQUENCY_COUNTER = "ad_count";
    public static final String AD_FREQUENCY_BOOT = "adFrequency_boot";
    public static final String AD_FREQUENCY_BOOT_COUNTER = "adFrequency_boot_counter";

}
