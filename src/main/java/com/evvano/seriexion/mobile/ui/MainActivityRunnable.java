package com.evvano.seriexion.mobile.ui;

import org.json.JSONObject;

/**
 * Holds the activity, five strings and a JSON object so run() can pass them later to
 * MainActivity.runUpdatePremiumWheelMode.
 */
public final class MainActivityRunnable
        implements Runnable {

    public final MainActivity activity;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;
    public final JSONObject json;
    public final String value5;

    public MainActivityRunnable(MainActivity activity,
            String value1, String value2, String value3,
            String value4, JSONObject json, String value5) {
        this.activity = activity;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.json = json;
        this.value5 = value5;
    }

    @Override
    public final void run() {
        // Arguments go in constructor order. The JSON object is the same reference, so later edits
        // to it are seen here.
        MainActivity.runUpdatePremiumWheelMode(
                activity, value1, value2, value3, value4, json, value5
        );
    }

}
