package com.unity3d.mediation;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Unity LevelPlay (ad mediation, not served): meta data is kept. */
public class LevelPlay {

    private static final Map<String, String> metaData = new HashMap<>();

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
