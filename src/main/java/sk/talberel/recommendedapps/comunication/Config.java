/*
 * Holds static endpoint settings. The DEVELOPMENT switch picks the production or development
 * server root, and the API root is that server root plus "api/".
 */
package sk.talberel.recommendedapps.comunication;

public class Config
{
    public static final Boolean SSL = true;

    public static final String VERSION = "1.0";
    // The system property server.url points runs at the API stand-in on this machine.
    public static final String SERVER_URL = System.getProperty("server.url", "https://service.example:443/");
    public static final String SERVER_URL_DEVELOPMENT = "http://192.168.144.5/~demo/musicandvideospot/web/";

    /**
     * This is a compile-time false, so both getters return the production values and ApiClient
     * applies the SSL socket factory.
     */
    public static final Boolean DEVELOPMENT = false;

    public static final Alert.AlertType DefaultAlertType = Alert.AlertType.None;

    /**
     * Built once when the class loads, so the server.url property must be set before Config is
     * first used and must end with a slash for "api/" to join correctly.
     */
    public static final String BASE_URL = SERVER_URL + "api/";
    public static final String BASE_URL_DEVELOPMENT = SERVER_URL_DEVELOPMENT + "api/";

    public static String getApiUrl()
    {
        String apiUrl;

        if (DEVELOPMENT)
            apiUrl = BASE_URL_DEVELOPMENT;
        else
            apiUrl = BASE_URL;

        return apiUrl;
    }

    public static String getServerUrl()
    {
        String serverUrl;

        if (DEVELOPMENT)
            serverUrl = SERVER_URL_DEVELOPMENT;
        else
            serverUrl = SERVER_URL;

        return serverUrl;
    }
}
