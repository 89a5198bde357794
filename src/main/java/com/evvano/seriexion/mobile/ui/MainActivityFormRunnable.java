/*
 * Captures the activity and the views of the add-series form so that one call to
 * MainActivity.runShowAdminAddSeriesFormPremium can be handed anywhere a Runnable is accepted. The
 * constructor stores each reference once in a public final field, and run passes all of them on in
 * the same order.
 */
package com.evvano.seriexion.mobile.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MainActivityFormRunnable
        implements Runnable {

    /**
     * Set once by the constructor; the runnable keeps the activity and its views reachable for as
     * long as the runnable itself is held.
     */
    public final MainActivity activity;
    public final LinearLayout layout;
    public final TextView titleView;
    public final Button toggleButton;
    public final TextView subtitleView;
    public final TextView detailView;
    public final EditText nameField;
    public final EditText slugField;
    public final EditText urlField;
    public final Button saveButton;
    public final TextView statusView;
    public final EditText firstSeasonField;
    public final EditText firstEpisodeField;
    public final Button cancelButton;
    public final TextView footerView;

    public MainActivityFormRunnable(MainActivity activity,
            LinearLayout layout, TextView titleView, Button toggleButton,
            TextView subtitleView, TextView detailView, EditText nameField,
            EditText slugField, EditText urlField, Button saveButton,
            TextView statusView, EditText firstSeasonField, EditText firstEpisodeField,
            Button cancelButton, TextView footerView) {
        this.activity = activity;
        this.layout = layout;
        this.titleView = titleView;
        this.toggleButton = toggleButton;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.nameField = nameField;
        this.slugField = slugField;
        this.urlField = urlField;
        this.saveButton = saveButton;
        this.statusView = statusView;
        this.firstSeasonField = firstSeasonField;
        this.firstEpisodeField = firstEpisodeField;
        this.cancelButton = cancelButton;
        this.footerView = footerView;
    }

    @Override
    public final void run() {
        // Arguments must follow the static method's parameter order. Several share a type (three
        // TextViews come before the name field, and there are several EditTexts and Buttons), so a
        // swap still compiles but gives fields the wrong roles.
        MainActivity.runShowAdminAddSeriesFormPremium(
                activity, layout, titleView, toggleButton, subtitleView, detailView,
                nameField, slugField, urlField, saveButton,
                statusView, firstSeasonField, firstEpisodeField, cancelButton, footerView
        );
    }

}
