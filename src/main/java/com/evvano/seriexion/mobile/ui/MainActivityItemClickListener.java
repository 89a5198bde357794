/*
 * Captures a dialog, the series, a raw item list, a position and an id at creation, and on each
 * click passes them, with the clicked view, to MainActivity.onSeriesManagerPremiumClick.
 */
package com.evvano.seriexion.mobile.ui;

import android.app.AlertDialog;
import android.view.View;

import com.evvano.seriexion.mobile.models.Series;

import java.util.List;

public final class MainActivityItemClickListener
        implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final Series series;
    /**
     * Raw List type, so element types are not checked at compile time.
     */
    public final List items;
    public final int position;
    public final long id;

    public MainActivityItemClickListener(MainActivity activity,
                                         AlertDialog dialog, Series series,
                                         List items, int position, long id) {
        this.activity = activity;
        this.dialog = dialog;
        this.series = series;
        this.items = items;
        this.position = position;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        // The values are fixed at construction, so every click repeats the same position and id.
        MainActivity.onSeriesManagerPremiumClick(
                activity, dialog, series, items, position, id, view
        );
    }

}
