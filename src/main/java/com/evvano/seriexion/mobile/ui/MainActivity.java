/*
 * Builds the whole screen in code and drives it from backend JSON: a header with language, account
 * and admin buttons, a card that steps through the active series one at a time, and a video player
 * below it. Every backend call goes through httpJson on the single-thread executor, and its result
 * is applied through uiHandler, so the wheel state (wheelSeries, wheelIndex, currentSeries) and
 * the views change only on the UI thread. The watch button turns the current series into an
 * episode and plays it. The activity also serves as FreeRewardsManager's PlaybackHost and forwards
 * resume, sign-in, sign-out and fullscreen changes to it. Admin dialogs list the whole catalog,
 * drafts included, and post new series.
 */
package com.evvano.seriexion.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evvano.seriexion.mobile.api.SessionManager;
import com.evvano.seriexion.mobile.models.Episode;
import com.evvano.seriexion.mobile.models.Series;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: header (language, account, admin), the premium series wheel and the player. It hosts
 * the FREE rewards layer and the admin's series manager and add-series form.
 */
public class MainActivity extends Activity implements FreeRewardsManager.PlaybackHost {

    /**
     * Base of every backend address. The JVM property seriexion.api points it elsewhere, for
     * example at the stand-in in stubs/.
     */
    static final String API_BASE = System.getProperty("seriexion.api", "https://rewards.example");

    /**
     * ARGB colours shared by the view helpers below.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ORANGE = 0xFFFF6500;
    private static final int AMBER = 0xFFFFA51F;
    private static final int INK = 0xFF090C12;
    private static final int CARD = 0xFF140D09;
    private static final int MUTED = 0xFFCBD5E1;

    /**
     * Bound to the main looper, so anything posted from the executor runs on the UI thread and may
     * touch views.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * HTTP calls run here, one at a time; their results are posted back to the UI thread. After
     * onDestroy, a call that a late reply still queues is dropped.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Set in onCreate. onResume, onDestroy and the account and fullscreen handlers all call into
     * it.
     */
    private FreeRewardsManager rewards;

    private View header;
    private Button langButton;
    private Button accountButton;
    private View wheelArea;
    private TextView wheelBadge;
    private TextView wheelTitle;
    private TextView wheelMeta;
    private TextView wheelSynopsis;
    private TextView wheelPosition;
    private Button watchButton;
    private VideoView videoView;
    private TextView nowPlaying;

    /** Active series in sort order, as the backend sent them. */
    private final List<JSONObject> wheelSeries = new ArrayList<>();
    /**
     * Index into wheelSeries. turnWheel keeps it in [0, size), and each load resets it to 0.
     */
    private int wheelIndex = 0;
    /** The series the wheel shows; ▶ Ver Ahora plays it. */
    private JSONObject currentSeries;
    /** Series in the catalog, drafts included, for the add-series form's footer. */
    private int catalogCount = 0;
    /**
     * Stays false until a URI has been set, so the play/pause control has nothing to start before
     * the first episode.
     */
    private boolean videoLoaded = false;
    /**
     * Read by playerParams to size the player and reported to the rewards layer through
     * isFullscreenUi.
     */
    private boolean fullscreen = false;
    /**
     * The most recently opened add-series form. Its cancel button dismisses through this field.
     */
    private Dialog adminFormDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // buildScreen must run before applyTexts, because applyTexts writes into the buttons that
        // buildScreen assigns.
        super.onCreate(savedInstanceState);
        setContentView(buildScreen());
        applyTexts();
        // The rewards layer is created and started before the first catalog request is queued.
        rewards = new FreeRewardsManager(this, this);
        rewards.start();
        loadSeries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also called after sign-in and sign-out, so the rewards layer reacts to a session change
        // as if the screen had come back.
        rewards.onResume();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running request and drops queued ones. With DiscardPolicy,
        // later execute calls are ignored silently instead of throwing RejectedExecutionException.
        rewards.destroy();
        executor.shutdownNow();
        super.onDestroy();
    }

    // ── Screen ─────────────────────────────────────────────────────
    private View buildScreen() {
        // Lays the screen out top to bottom: header, scrolling series card, player, now-playing
        // caption and player controls.
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(INK);
        screen.setPadding(dp(12), dp(12), dp(12), dp(12));

        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);
        TextView logo = label(ORANGE, 22, true);
        logo.setText("SERIEXION");
        head.addView(logo);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        langButton = chip(v -> showLanguagePicker());
        accountButton = chip(v -> onAccountClick());
        Button admin = chip(v -> showSeriesManager());
        admin.setText("🛠 Admin");
        buttons.addView(langButton);
        buttons.addView(accountButton);
        buttons.addView(admin);
        head.addView(buttons);
        // Kept so fullscreen can hide the whole header.
        header = head;
        screen.addView(head);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(14), dp(14), dp(14), dp(14));
        card.setBackground(boxBg(CARD, ORANGE, 1, 16));
        wheelBadge = label(INK, 11, true);
        wheelBadge.setPadding(dp(8), dp(3), dp(8), dp(3));
        wheelBadge.setBackground(boxBg(AMBER, AMBER, 0, 8));
        wheelBadge.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(wheelBadge);
        wheelTitle = label(WHITE, 20, true);
        card.addView(wheelTitle);
        wheelMeta = label(AMBER, 12, false);
        card.addView(wheelMeta);
        wheelSynopsis = label(MUTED, 13, false);
        wheelSynopsis.setPadding(0, dp(6), 0, dp(6));
        card.addView(wheelSynopsis);
        LinearLayout nav = new LinearLayout(this);
        nav.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = chip(v -> turnWheel(-1));
        prev.setText("◀");
        nav.addView(prev);
        wheelPosition = label(MUTED, 13, true);
        wheelPosition.setGravity(Gravity.CENTER);
        wheelPosition.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        nav.addView(wheelPosition);
        Button next = chip(v -> turnWheel(1));
        next.setText("▶");
        nav.addView(next);
        card.addView(nav);
        watchButton = actionButton(v -> playCurrentSeries());
        card.addView(watchButton);
        ScrollView scroll = new ScrollView(this);
        // Height 0 with weight 1 gives the card's scroll area the space left after the
        // fixed-height player and controls.
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        sp.topMargin = dp(10);
        scroll.setLayoutParams(sp);
        scroll.addView(card);
        // Hidden together with the header in fullscreen.
        wheelArea = scroll;
        screen.addView(scroll);

        videoView = new VideoView(this);
        // fullscreen is still false here, so the player starts at the fixed height.
        screen.addView(videoView, playerParams());
        nowPlaying = label(MUTED, 12, false);
        screen.addView(nowPlaying);
        LinearLayout controls = new LinearLayout(this);
        controls.setGravity(Gravity.CENTER);
        Button playPause = chip(v -> togglePlayback());
        playPause.setText("⏯");
        controls.addView(playPause);
        Button full = chip(v -> toggleFullscreen());
        full.setText("⛶");
        controls.addView(full);
        screen.addView(controls);
        return screen;
    }

    /** Reads the screen's labels again through SxI18n, e.g. after the language changes. */
    private void applyTexts() {
        // Called again after a language change or a sign-in or sign-out. The account button reads
        // as sign-out while a token is stored.
        langButton.setText("🌐 " + SxI18n.langBadge(this));
        boolean in = SessionManager.getInstance(this).isLoggedIn();
        accountButton.setText(SxI18n.t(this, in ? "acc_logout" : "auth_login_title"));
        watchButton.setText(SxI18n.t(this, "hero_watch_now"));
    }

    // ── Premium wheel ──────────────────────────────────────────────
    private void loadSeries() {
        // Fetches the catalog on the executor, keeps only active series and sorts them before
        // anything reaches the UI thread. On a failed request or a reply without a series array it
        // returns early, and the wheel keeps what it showed.
        executor.execute(() -> {
            JSONObject res = httpJson("GET", "/api/series", null);
            JSONArray all = res != null ? res.optJSONArray("series") : null;
            if (all == null) return;
            List<JSONObject> active = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.optJSONObject(i);
                if (o != null && new Series(o).isActive()) active.add(o);
            }
            // List.sort is stable, so series with equal sort orders keep the backend's order.
            active.sort(Comparator.comparingInt(o -> new Series(o).getSortOrder()));
            uiHandler.post(() -> {
                // Counts every array entry, drafts included, which is what the add-series form's
                // footer shows.
                catalogCount = all.length();
                wheelSeries.clear();
                wheelSeries.addAll(active);
                wheelIndex = 0;
                showWheel();
            });
        });
    }

    private void turnWheel(int step) {
        if (wheelSeries.isEmpty()) return;
        // Adding the size before the modulo keeps the result non-negative, since Java's % keeps
        // the sign of the left side. For example, with 5 series at index 0 and step -1, (0 - 1 +
        // 5) % 5 = 4, so the wheel wraps to the last series.
        wheelIndex = (wheelIndex + step + wheelSeries.size()) % wheelSeries.size();
        showWheel();
    }

    private void showWheel() {
        if (wheelSeries.isEmpty()) return;
        // The position is 1-based, so index 2 of 5 shows "3/5".
        updatePremiumWheelMode(wheelSeries.get(wheelIndex), (wheelIndex + 1) + "/" + wheelSeries.size());
    }

    /** Builds the card's texts for one series and hands them to the UI thread. */
    private void updatePremiumWheelMode(JSONObject json, String position) {
        // All texts, including the localized season suffix and badge names, are computed now on
        // the caller's thread. Only the view writes are posted.
        Series s = new Series(json);
        String meta = s.getYear() + " • " + s.getGenre() + " • " + s.getTotalSeasons() + " " + SxI18n.t(this, "temps_short");
        List<String> badges = new ArrayList<>();
        if (s.is4k()) badges.add("4K");
        if (s.isFeatured()) badges.add(SxI18n.t(this, "badge_featured"));
        if (s.isRecommended()) badges.add(SxI18n.t(this, "badge_recommended"));
        // Badges are joined with two spaces. When no flag is set the joined text is empty, and the
        // badge is then hidden.
        uiHandler.post(new MainActivityRunnable(this, s.getTitle(), meta, String.join("  ", badges), s.getSynopsis(), json, position));
    }

    /**
     * Writes the prepared texts into the card and makes seriesJson the current series. A draft
     * previewed from the series manager therefore becomes the one that the watch button plays and
     * that a language change re-renders.
     */
    static void runUpdatePremiumWheelMode(MainActivity activity, String title, String meta, String badge,
                                          String synopsis, JSONObject seriesJson, String position) {
        activity.wheelTitle.setText(title);
        activity.wheelMeta.setText(meta);
        activity.wheelBadge.setText(badge);
        activity.wheelBadge.setVisibility(badge.isEmpty() ? View.GONE : View.VISIBLE);
        activity.wheelSynopsis.setText(synopsis);
        activity.wheelPosition.setText(position);
        activity.currentSeries = seriesJson;
    }

    // ── Player ─────────────────────────────────────────────────────
    /** Plays the current series from its first season and episode, else from its first episode. */
    private void playCurrentSeries() {
        // A Series is built from currentSeries here on the UI thread, so the background lookup
        // works on that snapshot even if the wheel turns meanwhile.
        if (currentSeries == null) return;
        Series s = new Series(currentSeries);
        executor.execute(() -> {
            JSONObject res = httpJson("GET", "/api/episodes?series_id=" + s.getId(), null);
            JSONArray list = res != null ? res.optJSONArray("episodes") : null;
            Episode pick = null;
            // The first readable episode becomes the fallback. An exact match of the series' first
            // season and first episode replaces it and ends the search. For example, with first
            // season 2 and episode 1, the list [T1E1, T2E1] picks T2E1, and the list [T1E1, T1E2]
            // falls back to T1E1.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o == null) continue;
                Episode e = new Episode(o);
                if (pick == null) pick = e;
                if (e.getSeasonNumber() == s.getFirstSeason() && e.getEpisodeNumber() == s.getFirstEpisode()) {
                    pick = e;
                    break;
                }
            }
            final Episode episode = pick;
            uiHandler.post(() -> {
                // A missing list, an empty list or a chosen episode without a video URL all end in
                // the same message.
                if (episode == null || episode.getVideoUrl().isEmpty()) {
                    Toast.makeText(this, "Esta serie aún no tiene capítulos.", Toast.LENGTH_SHORT).show();
                    return;
                }
                nowPlaying.setText("▶ " + s.getTitle() + " • " + episode.getShortCode() + " • " + episode.getTitle());
                videoView.setVideoURI(Uri.parse(episode.getVideoUrl()));
                videoLoaded = true;
                videoView.start();
            });
        });
    }

    private void togglePlayback() {
        // When the player is paused or stopped, it restarts only once a source has been loaded.
        if (videoView.isPlaying()) videoView.pause();
        else if (videoLoaded) videoView.start();
    }

    private void toggleFullscreen() {
        // One flag drives the visibility of header, card and caption. The player gets fresh layout
        // params sized from the new flag, and the rewards layer is told last, after the flag has
        // changed.
        fullscreen = !fullscreen;
        int rest = fullscreen ? View.GONE : View.VISIBLE;
        header.setVisibility(rest);
        wheelArea.setVisibility(rest);
        nowPlaying.setVisibility(rest);
        videoView.setLayoutParams(playerParams());
        rewards.updateFullscreenState();
    }

    private LinearLayout.LayoutParams playerParams() {
        // Fullscreen gives the player all remaining height by weight. Otherwise it has a fixed
        // height of 180dp.
        return fullscreen
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180));
    }

    // ── PlaybackHost ───────────────────────────────────────────────
    @Override
    public void pausePlaybackForDepleted() {
        // Called by the rewards layer through PlaybackHost.
        videoView.pause();
    }

    @Override
    public void openVipPlans() {
        // Opens the VIP page in whatever app handles the URL. If no app can handle it, the click
        // does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(API_BASE + "/vip")));
        } catch (ActivityNotFoundException ignored) {}
    }

    @Override
    public boolean isActivelyPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isFullscreenUi() {
        return fullscreen;
    }

    // ── Account ────────────────────────────────────────────────────
    private void onAccountClick() {
        // The same button signs in or signs out depending on whether a non-empty token is stored.
        SessionManager sm = SessionManager.getInstance(this);
        if (!sm.isLoggedIn()) {
            showLoginDialog();
            return;
        }
        // After sign-out, the labels and the rewards layer are refreshed, so the button reads as
        // sign-in again.
        sm.logout();
        applyTexts();
        rewards.onResume();
    }

    private void showLoginDialog() {
        // A title-less dialog with user and password fields. The error label stays empty until a
        // sign-in attempt fails.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout card = dialogCard();
        TextView title = label(WHITE, 18, true);
        title.setText(SxI18n.t(this, "auth_login_title"));
        card.addView(title);
        EditText user = field(SxI18n.t(this, "auth_hint_email_user"));
        card.addView(user);
        EditText pass = field(SxI18n.t(this, "auth_hint_pass"));
        pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        card.addView(pass);
        TextView error = label(0xFFFCA5A5, 12, true);
        card.addView(error);
        Button go = actionButton(v -> {
            // The body is built on the UI thread from the fields as they are at click time. The
            // user name is trimmed; the password is sent as typed.
            JSONObject body = new JSONObject();
            try {
                body.put("login", user.getText().toString().trim());
                body.put("password", pass.getText().toString());
            } catch (JSONException ignored) {}
            executor.execute(() -> {
                JSONObject res = httpJson("POST", "/api/auth/login", body);
                uiHandler.post(() -> {
                    // A null reply means the backend could not be reached or read, which gives the
                    // connection message. Otherwise the server's error text is shown, or an empty
                    // label if it sent none.
                    if (res == null || !res.optBoolean("ok", false)) {
                        error.setText(res != null ? res.optString("error", "") : "Error de conexión.");
                        return;
                    }
                    // A reply without a token is stored as "", which isLoggedIn treats as signed
                    // out.
                    SessionManager.getInstance(this).saveSession(res.optString("token", ""), res.optBoolean("is_vip", false));
                    dialog.dismiss();
                    applyTexts();
                    rewards.onResume();
                });
            });
        });
        go.setText(SxI18n.t(this, "auth_login_btn"));
        card.addView(go);
        dialog.setContentView(card);
        dialog.show();
    }

    // ── Language ───────────────────────────────────────────────────
    private void showLanguagePicker() {
        // codes and names line up by index. The null at index 0 is the automatic choice, which
        // clears the manual language.
        String[] codes = {null, "es", "en", "pt", "fr"};
        String[] names = {SxI18n.t(this, "lang_auto"), "Español", "English", "Português", "Français"};
        new AlertDialog.Builder(this)
                .setTitle(SxI18n.t(this, "lang_title"))
                .setItems(names, (d, which) -> {
                    if (codes[which] == null) SxI18n.clearManualLang(this);
                    else SxI18n.setManualLang(this, codes[which]);
                    applyTexts();
                    // Re-renders the card in the new language and reuses the position text on
                    // screen, so a previewed draft keeps its catalog position.
                    if (currentSeries != null) updatePremiumWheelMode(currentSeries, wheelPosition.getText().toString());
                })
                .show();
    }

    // ── Admin: series manager ──────────────────────────────────────
    private void showSeriesManager() {
        // Fetches the catalog again on each opening, drafts included, and refreshes catalogCount
        // from the entries that are JSON objects.
        executor.execute(() -> {
            JSONObject res = httpJson("GET", "/api/series", null);
            JSONArray all = res != null ? res.optJSONArray("series") : null;
            uiHandler.post(() -> {
                if (all == null) {
                    Toast.makeText(this, "No se pudo cargar el catálogo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<JSONObject> items = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject o = all.optJSONObject(i);
                    if (o != null) items.add(o);
                }
                catalogCount = items.size();
                LinearLayout rows = new LinearLayout(this);
                rows.setOrientation(LinearLayout.VERTICAL);
                rows.setPadding(dp(12), dp(8), dp(12), dp(8));
                ScrollView scroll = new ScrollView(this);
                scroll.addView(rows);
                // The dialog is created before the rows, so each row's click handler can dismiss
                // it.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("🛠 Gestor de Series")
                        .setView(scroll)
                        .setPositiveButton("➕ Nueva Serie", (d, w) -> showAdminAddSeriesForm())
                        .setNegativeButton(SxI18n.t(this, "close"), null)
                        .create();
                for (int i = 0; i < items.size(); i++) {
                    Series series = new Series(items.get(i));
                    TextView row = label(WHITE, 14, false);
                    row.setText(series.getTitle() + "  •  " + (series.isActive() ? "Publicada" : "Borrador"));
                    row.setPadding(dp(10), dp(10), dp(10), dp(10));
                    row.setBackground(boxBg(CARD, series.isActive() ? ORANGE : 0xFF334155, 1, 8));
                    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rp.bottomMargin = dp(6);
                    row.setLayoutParams(rp);
                    // Each row carries the full list and its own index, so a draft that is not on
                    // the wheel can be previewed with its catalog position.
                    row.setOnClickListener(new MainActivityItemClickListener(this, dialog, series, items, i, series.getId()));
                    rows.addView(row);
                }
                dialog.show();
            });
        });
    }

    /**
     * Turns the wheel to the clicked series. A series outside the wheel (a draft) is shown as a
     * preview, with its place in the catalog as the position.
     */
    static void onSeriesManagerPremiumClick(MainActivity activity, AlertDialog dialog, Series series,
                                            List items, int position, long id, View view) {
        // Looks for the series in the wheel by id. If it is found, the wheel turns there.
        // Otherwise the series is previewed without changing wheelIndex, so the ◀ and ▶ buttons
        // continue from the previous wheel position. For example, a draft at index 5 of an 8-entry
        // catalog shows "6/8".
        dialog.dismiss();
        for (int i = 0; i < activity.wheelSeries.size(); i++) {
            if (activity.wheelSeries.get(i).optInt("id") == id) {
                activity.wheelIndex = i;
                activity.showWheel();
                return;
            }
        }
        activity.updatePremiumWheelMode((JSONObject) items.get(position), (position + 1) + "/" + items.size());
    }

    // ── Admin: add-series form ─────────────────────────────────────
    private void showAdminAddSeriesForm() {
        // The form's views are created empty and added in display order, the dialog is shown, and
        // the texts and listeners are filled in by a posted runnable on a later turn of the UI
        // loop.
        LinearLayout layout = dialogCard();
        TextView titleView = label(WHITE, 18, true);
        Button toggleButton = new Button(this);
        TextView subtitleView = label(AMBER, 12, true);
        TextView detailView = label(MUTED, 12, false);
        EditText nameField = field("");
        EditText slugField = field("");
        EditText urlField = field("");
        EditText firstSeasonField = field("");
        EditText firstEpisodeField = field("");
        TextView statusView = label(AMBER, 12, true);
        Button saveButton = actionButton(null);
        Button cancelButton = chip(null);
        TextView footerView = label(0xFF94A3B8, 11, false);
        for (View v : new View[] {titleView, toggleButton, subtitleView, detailView, nameField, slugField, urlField,
                firstSeasonField, firstEpisodeField, statusView, saveButton, cancelButton, footerView}) {
            layout.addView(v);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        adminFormDialog = new Dialog(this);
        adminFormDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adminFormDialog.setContentView(scroll);
        adminFormDialog.show();
        uiHandler.post(new MainActivityFormRunnable(this, layout, titleView, toggleButton, subtitleView, detailView,
                nameField, slugField, urlField, saveButton, statusView, firstSeasonField, firstEpisodeField, cancelButton, footerView));
    }

    /**
     * Fills in the form and wires its buttons. The publish toggle starts selected, so a new series
     * is published unless it is switched to draft.
     */
    static void runShowAdminAddSeriesFormPremium(MainActivity activity, LinearLayout layout, TextView titleView,
            Button toggleButton, TextView subtitleView, TextView detailView, EditText nameField, EditText slugField,
            EditText urlField, Button saveButton, TextView statusView, EditText firstSeasonField, EditText firstEpisodeField,
            Button cancelButton, TextView footerView) {
        titleView.setText("➕ Nueva Serie");
        subtitleView.setText("DATOS DE LA SERIE");
        detailView.setText("La temporada y el capítulo con que empieza ▶ Ver Ahora.");
        nameField.setHint("Nombre de la serie");
        slugField.setHint("Slug (opcional, ej. mi-serie)");
        urlField.setHint("URL del póster");
        firstSeasonField.setHint("Primera temporada (1)");
        firstSeasonField.setInputType(InputType.TYPE_CLASS_NUMBER);
        firstEpisodeField.setHint("Primer capítulo (1)");
        firstEpisodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        saveButton.setText("💾 Guardar Serie");
        cancelButton.setText(SxI18n.t(activity, "req_cancel"));
        // The count comes from the last catalog load or series-manager opening.
        footerView.setText("📚 El catálogo tiene " + activity.catalogCount + " series.");
        toggleButton.setSelected(true);
        activity.paintPublishToggle(toggleButton);
        toggleButton.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            activity.paintPublishToggle(toggleButton);
        });
        cancelButton.setOnClickListener(v -> activity.adminFormDialog.dismiss());
        saveButton.setOnClickListener(v -> {
            // Only the name is required. Slug and poster URL are sent trimmed and may be empty.
            String name = nameField.getText().toString().trim();
            if (name.isEmpty()) {
                statusView.setText("⚠️ Escribe el nombre de la serie.");
                return;
            }
            boolean published = toggleButton.isSelected();
            JSONObject body = new JSONObject();
            try {
                body.put("title", name);
                body.put("slug", slugField.getText().toString().trim());
                body.put("poster_url", urlField.getText().toString().trim());
                // One toggle sets both status and is_active, so the two always agree.
                body.put("status", published ? "published" : "draft");
                body.put("is_active", published ? 1 : 0);
                // Empty or non-numeric season and episode fields are sent as 1.
                body.put("first_season", number(firstSeasonField));
                body.put("first_episode", number(firstEpisodeField));
            } catch (JSONException ignored) {}
            statusView.setText("Guardando...");
            activity.executor.execute(() -> {
                JSONObject res = activity.httpJson("POST", "/api/series", body);
                activity.uiHandler.post(() -> {
                    boolean ok = res != null && res.optBoolean("ok", false);
                    // A null reply shows the connection message. A reply without ok shows the
                    // server's error text.
                    if (res == null) statusView.setText("⚠️ Error de conexión.");
                    else statusView.setText(ok ? "✅ " + res.optString("message", "") : "⚠️ " + res.optString("error", ""));
                    // On success the wheel reloads, so a published series appears there. The form
                    // stays open with the success message.
                    if (ok) activity.loadSeries();
                });
            });
        });
    }

    /** Selected means published. */
    private void paintPublishToggle(Button toggle) {
        // Text, text colour and background all follow the selected state, and the call repaints
        // after each toggle click.
        boolean published = toggle.isSelected();
        toggle.setText(published ? "● PUBLICADA" : "○ BORRADOR");
        toggle.setTextColor(published ? 0xFF031308 : WHITE);
        toggle.setBackground(boxBg(published ? 0xFF22C55E : 0xFF334155, published ? 0xFF10B981 : 0xFF94A3B8, 1, 20));
    }

    /** A blank or non-numeric field reads as 1. */
    private static int number(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ── HTTP ───────────────────────────────────────────────────────
    /**
     * Sends one request to the backend with the session's token and returns its JSON answer, for
     * error statuses too, or null when it cannot be reached or read.
     */
    private JSONObject httpJson(String method, String path, JSONObject body) {
        // Must run off the UI thread, because Android rejects network calls on the main thread.
        // Both timeouts are 12 seconds. The bearer header is added only for a non-empty token.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(API_BASE + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(12000);
            conn.setRequestProperty("Accept", "application/json");
            String token = SessionManager.getInstance(this).getToken();
            if (token != null && !token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
            // A body switches the request to output and is sent as UTF-8 JSON.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so the server's error JSON
            // still reaches the caller. A null stream gives null.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (is == null) return null;
            try (Scanner sc = new Scanner(is, "UTF-8")) {
                // The \A delimiter makes next() return the whole stream as one token. An empty
                // body makes next() throw, which, like unparseable JSON, ends in null through the
                // catch below.
                return new JSONObject(sc.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including early returns and exceptions.
            if (conn != null) conn.disconnect();
        }
    }

    // ── View helpers ───────────────────────────────────────────────
    private int dp(int v) {
        // Converts dp to pixels at the display's density and rounds. At density 2.0, 12 becomes
        // 24.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()));
    }

    /**
     * A rounded rectangle. A stroke of 0 or less draws no border.
     */
    private GradientDrawable boxBg(int color, int strokeColor, int strokeDp, int radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(radiusDp));
        if (strokeDp > 0) d.setStroke(dp(strokeDp), strokeColor);
        return d;
    }

    /**
     * Sizes are in sp, so they follow the user's font scale.
     */
    private TextView label(int color, float sp, boolean bold) {
        TextView t = new TextView(this);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (bold) t.setTypeface(null, android.graphics.Typeface.BOLD);
        return t;
    }

    /** Small dark button with an orange border. */
    private Button chip(View.OnClickListener click) {
        // Both minimum widths are zeroed, so a one-glyph chip such as ◀ is not widened to the
        // default minimum button width.
        Button b = new Button(this);
        b.setTextColor(WHITE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        b.setAllCaps(false);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setPadding(dp(12), 0, dp(12), 0);
        b.setBackground(boxBg(0xFF1E140D, ORANGE, 1, 12));
        b.setOnClickListener(click);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(38));
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        b.setLayoutParams(lp);
        return b;
    }

    /** Full-width orange button. */
    private Button actionButton(View.OnClickListener click) {
        // The listener may be null. The add-series form wires its save button later.
        Button b = new Button(this);
        b.setTextColor(INK);
        b.setTypeface(null, android.graphics.Typeface.BOLD);
        b.setAllCaps(false);
        b.setBackground(boxBg(ORANGE, AMBER, 1, 24));
        b.setOnClickListener(click);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        lp.topMargin = dp(10);
        b.setLayoutParams(lp);
        return b;
    }

    /**
     * Single-line input with light text and a dimmer hint.
     */
    private EditText field(String hint) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setSingleLine(true);
        e.setTextColor(WHITE);
        e.setHintTextColor(0xFF94A3B8);
        return e;
    }

    /**
     * A padded, bordered column used as the body of the sign-in dialog and the add-series form.
     */
    private LinearLayout dialogCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(18), dp(18), dp(18), dp(18));
        card.setBackground(boxBg(0xFF0A0705, ORANGE, 2, 18));
        return card;
    }
}
