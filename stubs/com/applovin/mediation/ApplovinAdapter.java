package com.applovin.mediation;

/** Stand-in for AppLovin's mediation adapter (not served): names the network of the extras. */
public class ApplovinAdapter {
}
