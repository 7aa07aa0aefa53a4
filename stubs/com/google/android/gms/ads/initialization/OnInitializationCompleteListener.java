package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
