package app.config;

import java.util.Arrays;
import java.util.List;

public abstract class AppConfig {
    /**
     * prefsName serves as both the preferences file name and the key in Utils.getPrefString.
     */
    public static String prefsName = "compare_ids";
    /**
     * Returned when the key is missing; getChannelList drops it from its result.
     */
    public static String defaultPrefValue = "defaultValue";
    /**
     * Where the YouTube Data API is reached: scheme, host and port of every API request.
     */
    public static String apiRootUrl = "https://www.googleapis.com/";
    public static final List<String> apiKeys = Arrays.asList("YOUR_API_KEY");
    public static boolean showAds = true;
    public static boolean showBanner = true;
    public static int launchCount = 0;
    public static int rateCount = 0;
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static String signatureHash = "YOUR_SIGNATURE_HASH";
}
