/*
 * Holds display strings, a series JSON object and a position string, and when run passes them
 * unchanged to MainActivity.runUpdatePremiumWheelMode.
 */
package com.evvano.seriexion.mobile.ui;

import org.json.JSONObject;

public final class MainActivityRunnable
        implements Runnable {

    public final MainActivity activity;
    public final String title;
    public final String meta;
    public final String badge;
    public final String synopsis;
    public final JSONObject seriesJson;
    public final String position;

    public MainActivityRunnable(MainActivity activity,
            String title, String meta, String badge,
            String synopsis, JSONObject seriesJson, String position) {
        this.activity = activity;
        this.title = title;
        this.meta = meta;
        this.badge = badge;
        this.synopsis = synopsis;
        this.seriesJson = seriesJson;
        this.position = position;
    }

    @Override
    public final void run() {
        // Arguments go in constructor order; title, meta, badge and synopsis are all Strings, so
        // reordering them compiles without error.
        MainActivity.runUpdatePremiumWheelMode(
                activity, title, meta, badge, synopsis, seriesJson, position
        );
    }

}
