package com.applovin.mediation;

import android.os.Bundle;

/** Stand-in for AppLovin's mediation extras (not served): builds the extras bundle. */
public class AppLovinExtras {

    public static class Builder {
        private boolean muteAudio;

        public Builder setMuteAudio(boolean mute) {
            muteAudio = mute;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("mute_audio", muteAudio);
            return bundle;
        }
    }
}
