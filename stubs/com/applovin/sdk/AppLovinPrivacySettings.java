package com.applovin.sdk;

/** Stand-in for AppLovin's privacy settings (ad mediation, not served): the flags are kept. */
public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean doNotSell;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }
}
