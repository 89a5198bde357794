/*
 * Tracks watch-time credit for logged-in users who are neither VIP nor premium, and runs a
 * reward-task flow against one rewards endpoint. A 30-second main-thread loop posts consumed
 * playback seconds, then repaints a floating balance pill and may pause playback and show a
 * depleted dialog. Opening the rewards dialog fetches state, starts a round if none is active, and
 * lets the user run each task: a server start call, an external link, a local countdown, then a
 * complete call followed by a fresh fetch. The mirrored JSON state is written on the single HTTP
 * worker and read on the main thread after uiHandler posts. The host calls start() once, then
 * onResume() and updateFullscreenState() as needed, and destroy() at the end.
 */
package com.evvano.seriexion.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvano.seriexion.mobile.api.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 🎁 Gestor de la capa FREE con tareas de recompensa.
 * <p>
 * <ul>
 *   <li>Pill flotante "🎁 FREE HH:MM:SS • X/Y" en la esquina inferior derecha
 *       (visible solo para FREE no-premium, NUNCA en fullscreen).</li>
 *   <li>Modal de recompensas: countdown grande + pasos de la ronda + historial.</li>
 *   <li>Modal "tiempo agotado" con CTAs VIP / tareas.</li>
 * </ul>
 * La lógica (start/complete/cancel/consume) usa el endpoint {@code /api/rewards}.
 */
public class FreeRewardsManager {

    /**
     * Callbacks into the screen that owns the player. A null host is tolerated everywhere it is
     * used: pausing, opening plans and the fullscreen check are skipped, and no playback is
     * treated as active.
     */
    public interface PlaybackHost {
        /** Pausa el reproductor porque el saldo se agotó. */
        void pausePlaybackForDepleted();
        /** Abre la pantalla de planes VIP. */
        void openVipPlans();
        /** true si el usuario está viendo el contenido activamente (no pausado/cerrado). */
        boolean isActivelyPlaying();
        /** true si el reproductor está en fullscreen real (oculta la pill). */
        boolean isFullscreenUi();
    }

    /**
     * Every request targets this one URL; GET calls append a query string and POST calls put the
     * action name in the JSON body instead of the path.
     */
    private static final String REWARDS_URL = MainActivity.API_BASE + "/api/rewards";

    /**
     * Used for views, dialogs, toasts, resources and SessionManager, and checked for finishing or
     * destroyed before any UI work.
     */
    private final Activity activity;
    private final PlaybackHost host;
    /**
     * Main-thread handler; worker results reach the UI only through posts on it, and destroy()
     * clears everything queued on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread runs the HTTP calls one at a time, in the order they are queued. So a
     * start_round queued inside refreshAsync finishes before any later request runs. Once destroy()
     * has shut it down, a request that a late dismiss or reply still queues is dropped.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());

    // Estado espejado del backend.
    private JSONObject wallet = null;
    /**
     * Holds completed, max_per_day, remaining and reward_hours; readers fall back to 0 completed,
     * 2 max, 2 remaining and 4 hours when it is null or a key is missing.
     */
    private JSONObject roundsToday = null;
    /**
     * Null means no round in progress; refreshAsync with openModal may then start one, and a
     * completed round sets it back to null.
     */
    private JSONObject activeRound = null;
    /**
     * Replaced only when a fetch returns a history array, so a response without one keeps the
     * previous list.
     */
    private JSONArray historyArr = new JSONArray();
    /**
     * Either "tasks" or "history"; the tab buttons set it and redraw, and it survives closing and
     * reopening the dialog.
     */
    private String modalTab = "tasks";
    /**
     * Status line shown at the top of the dialog, green when bannerOk is true and red otherwise;
     * it stays on every redraw until a later step replaces it.
     */
    private String bannerMsg = "";
    private boolean bannerOk = true;
    /**
     * Last low-balance warning value already toasted, so the same value returned by later fetches
     * does not toast again.
     */
    private String lastWarnShown = "";

    // Tarea en curso.
    private String runningSessionId = null;
    /**
     * Non-null and non-empty while a task countdown runs; it disables the task button and tells
     * the dismiss listener to cancel the session on the server.
     */
    private String runningRoundId = null;
    private int runningTaskId = 0;
    /**
     * Only one countdown exists at a time; cancelTimerOnly() stops and forgets it before a new one
     * is made.
     */
    private CountDownTimer activeTimer = null;
    /**
     * Seconds left on the current task, shown by the dialog clock; each start sets it from the
     * server and each tick lowers it.
     */
    private int remainingSec = 40;

    // UI.
    private TextView floatingPill;
    /**
     * Points at the clock of the most recent dialog rebuild, so timer ticks update the visible
     * clock without rebuilding the whole dialog.
     */
    private TextView countdownClockView;
    /**
     * Created once and reused; each redraw swaps its content view, so the dismiss listener is
     * attached only once.
     */
    private Dialog rewardsDialog;
    private Dialog depletedDialog;

    /**
     * Builds no UI and makes no requests; nothing happens until start() or openRewardsModal() is
     * called.
     */
    public FreeRewardsManager(Activity activity, PlaybackHost host) {
        this.activity = activity;
        this.host = host;
    }

    /** Sincroniza el estado e inicia el loop de consumo. */
    public void start() {
        // Silent fetch with no dialog; it also hides the pill and stops there when the user is not
        // logged in or is VIP.
        refreshAsync(true, false);
        // Primer tick a los 15s; luego cada 30s.
        if (!consumedLoopStarted) {
            // The flag keeps repeated start() calls from arming a second loop; removing callbacks
            // first keeps at most one tick pending.
            consumedLoopStarted = true;
            uiHandler.removeCallbacks(consumeTickRunnable);
            uiHandler.postDelayed(consumeTickRunnable, 15000);
        }
    }

    /** Re-sincroniza saldo y (re)pinta la pill según visibilidad. */
    public void onResume() {
        refreshAsync(true, false);
    }

    /** Oculta/muestra la pill según el modo fullscreen. */
    public void updateFullscreenState() {
        updatePillVisibility();
    }

    /** Libera callbacks, timer, diálogos y el executor. */
    public void destroy() {
        uiHandler.removeCallbacksAndMessages(null);
        cancelTimerOnly();
        try { if (rewardsDialog != null && rewardsDialog.isShowing()) rewardsDialog.dismiss(); } catch (Exception ignored) {}
        try { if (depletedDialog != null && depletedDialog.isShowing()) depletedDialog.dismiss(); } catch (Exception ignored) {}
        // shutdownNow drops queued requests and interrupts the one in flight. Any later
        // executor.execute call on this instance is dropped as well.
        executor.shutdownNow();
    }

    /** Abre el modal de recompensas. */
    public void openRewardsModal() {
        refreshAsync(false, true);
    }

    private boolean consumedLoopStarted = false;

    /**
     * Runs on the main thread and reposts itself every 30 seconds, even when a check throws, until
     * the activity finishes or destroy() clears the handler. A null wallet counts as eligible, so
     * credit is consumed before the first fetch returns.
     */
    private final Runnable consumeTickRunnable = new Runnable() {
        @Override public void run() {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            try {
                SessionManager sm = SessionManager.getInstance(activity);
                boolean eligible = sm.isLoggedIn() && !sm.isVip()
                        && (wallet == null || !wallet.optBoolean("is_premium", false));
                if (eligible) {
                    updatePillVisibility();
                    // El SALDO solo se descuenta si el usuario está viendo el contenido activamente.
                    if (host != null && host.isActivelyPlaying()) {
                        // The 30 seconds sent match the repost period, so each tick during active
                        // playback charges exactly the time since the previous tick.
                        consumePlaybackSeconds(30);
                    }
                } else {
                    hidePill();
                }
            } catch (Exception ignored) {}
            // Posting again at the end, rather than using a fixed-rate timer, measures each
            // 30-second gap from the end of the previous tick.
            uiHandler.postDelayed(this, 30000);
        }
    };

    /** Descuenta segundos reales de reproducción (delta_seconds) al backend. */
    private void consumePlaybackSeconds(int seconds) {
        // Queued on the worker so it runs after any fetch already queued. A failed or non-ok reply
        // changes nothing locally; a good one may replace the wallet and report that the balance
        // hit zero.
        executor.execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("action", "consume");
                body.put("delta_seconds", seconds);
                body.put("platform", "android");
                // Fixed reference tag sent with every consume call alongside the 30-second delta.
                body.put("ref_id", "exo_30s");
            } catch (Exception ignored) {}
            JSONObject res = httpJson("POST", "", body);
            if (res == null || !res.optBoolean("ok", false)) return;
            if (res.has("wallet")) wallet = res.optJSONObject("wallet");
            final boolean depleted = res.optBoolean("depleted", false);
            // UI work goes back to the main thread; on depletion playback is paused before the
            // dialog appears, so the dialog never shows over running video.
            uiHandler.post(() -> {
                updatePillVisibility();
                checkLowBalanceWarning();
                if (depleted) {
                    if (host != null) host.pausePlaybackForDepleted();
                    showDepletedDialog();
                }
            });
        });
    }

    // ── Helpers UI ─────────────────────────────────────────────────
    private int dp(int v) {
        // Converts density-independent pixels to rounded pixels for the current screen; at density
        // 2.0, dp(12) gives 24.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Rounded rectangle background; a stroke width of 0 or less draws no border, and a large
     * radius such as 99 makes a pill shape.
     */
    private GradientDrawable boxBg(int color, int strokeColor, int strokeDp, int radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(radiusDp));
        if (strokeDp > 0) d.setStroke(dp(strokeDp), strokeColor);
        return d;
    }

    /**
     * Posted so it can be called from the worker thread; it does nothing before the pill has been
     * created.
     */
    private void hidePill() {
        uiHandler.post(() -> { if (floatingPill != null) floatingPill.setVisibility(View.GONE); });
    }

    /**
     * Posted to the main thread so callers on any thread can use it. The pill is hidden when the
     * user is ineligible or the host is in fullscreen, and is built lazily on first visible use.
     */
    private void updatePillVisibility() {
        uiHandler.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            SessionManager sm = SessionManager.getInstance(activity);
            boolean eligible = sm.isLoggedIn() && !sm.isVip()
                    && !(wallet != null && wallet.optBoolean("is_premium", false));
            if (!eligible || (host != null && host.isFullscreenUi())) {
                if (floatingPill != null) floatingPill.setVisibility(View.GONE);
                return;
            }
            if (floatingPill == null) {
                // The pill is added straight into the activity's content frame so it floats over
                // the screen's own layout without touching its XML.
                ViewGroup root = activity.findViewById(android.R.id.content);
                if (root == null) return;
                floatingPill = new TextView(activity);
                floatingPill.setTextColor(0xFFFFFFFF);
                floatingPill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                floatingPill.setTypeface(null, android.graphics.Typeface.BOLD);
                floatingPill.setPadding(dp(13), dp(8), dp(13), dp(8));
                floatingPill.setBackground(boxBg(0xE6160D08, 0xFFFF6500, 1, 99));
                floatingPill.setElevation(dp(8));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                lp.rightMargin = dp(12);
                // A bottom margin of 76 dp lifts the pill above a bottom bar of the host screen,
                // and the end gravity anchors it to the right in left-to-right layouts.
                lp.bottomMargin = dp(76);
                floatingPill.setLayoutParams(lp);
                // Tapping the pill goes through the same fetch-then-show path as any other opening
                // of the rewards dialog.
                floatingPill.setOnClickListener(v -> openRewardsModal());
                root.addView(floatingPill);
            }
            String balance = wallet != null ? wallet.optString("balance_hhmmss", "00:00:00") : "00:00:00";
            int completed = roundsToday != null ? roundsToday.optInt("completed", 0) : 0;
            int max = roundsToday != null ? roundsToday.optInt("max_per_day", 2) : 2;
            // With balance 01:30:00 and one of two rounds done, this reads "🎁 FREE 01:30:00 •
            // 1/2".
            floatingPill.setText("🎁 FREE " + balance + " • " + completed + "/" + max);
            floatingPill.setVisibility(View.VISIBLE);
        });
    }

    // ── Refresh / API ──────────────────────────────────────────────
    private void refreshAsync(boolean silent, boolean openModal) {
        // Checked on the calling thread before queueing, so no request is made for users outside
        // the FREE layer.
        SessionManager sm = SessionManager.getInstance(activity);
        if (!sm.isLoggedIn() || sm.isVip()) { hidePill(); return; }
        executor.execute(() -> {
            // silent=true adds "&silent=1", giving "?platform=android&silent=1"; the flag is
            // passed on for the server to read.
            JSONObject st = httpJson("GET", "?platform=android" + (silent ? "&silent=1" : ""), null);
            // A failed or non-ok fetch returns early without touching the UI, so a pending dialog
            // open is also dropped.
            if (st == null || !st.optBoolean("ok", false)) return;
            wallet = st.optJSONObject("wallet");
            roundsToday = st.optJSONObject("rounds_today");
            activeRound = st.optJSONObject("active_round");
            JSONArray h = st.optJSONArray("history");
            if (h != null) historyArr = h;
            // Premium users get the pill hidden and nothing else; even when openModal was set, the
            // dialog is not shown.
            if (wallet != null && wallet.optBoolean("is_premium", false)) { hidePill(); return; }
            // A round is started only when the dialog is being opened, no round is active and the
            // day still has rounds left. Running it inline on the worker means the dialog is drawn
            // with the new round.
            if (openModal && activeRound == null && roundsToday != null && roundsToday.optInt("remaining", 0) > 0) {
                JSONObject sr = httpJson("POST", "", buildActionJson("start_round", null));
                if (sr != null && sr.optBoolean("ok", false)) {
                    activeRound = sr.optJSONObject("active_round");
                    if (sr.has("rounds_today")) roundsToday = sr.optJSONObject("rounds_today");
                } else if (sr != null && sr.has("error")) { bannerMsg = sr.optString("error", ""); bannerOk = false; }
            }
            // All view work for the fetch is posted back to the main thread after the state fields
            // have been written.
            uiHandler.post(() -> {
                updatePillVisibility();
                checkLowBalanceWarning();
                if (openModal) showOrUpdateRewardsDialog();
            });
        });
    }

    /**
     * Runs on the main thread after a fetch or consume. A new non-empty value shows one long
     * toast, with "10m" labelled as ten minutes and any other value as thirty.
     */
    private void checkLowBalanceWarning() {
        if (wallet == null || wallet.optBoolean("is_premium", false)) return;
        String w = wallet.optString("low_balance_warning", "");
        // The literal "null" is skipped because optString returns that text when the field holds a
        // JSON null.
        if (w.isEmpty() || w.equals("null") || w.equals(lastWarnShown)) return;
        lastWarnShown = w;
        String label = "10m".equals(w) ? "10 minutos" : "30 minutos";
        Toast.makeText(activity, "Te quedan menos de " + label + " en tu saldo FREE.", Toast.LENGTH_LONG).show();
    }

    /**
     * Stops only the local countdown; it does not clear the session fields or tell the server.
     */
    private void cancelTimerOnly() {
        if (activeTimer != null) { activeTimer.cancel(); activeTimer = null; }
    }

    /** Inicia el cronómetro real de la tarea actual y abre el enlace de la tarea. */
    private void startCurrentRoundTask() {
        // Without a round, this redoes the opening fetch, which may start a round and then redraw
        // the dialog instead of starting a task.
        if (activeRound == null) {
            Toast.makeText(activity, "Cargando ronda de tareas...", Toast.LENGTH_SHORT).show();
            refreshAsync(false, true);
            return;
        }
        JSONObject task = activeRound.optJSONObject("current_task");
        // A round with no current task only redraws the dialog, which then shows no task button.
        if (task == null) { showOrUpdateRewardsDialog(); return; }
        final int taskId = task.optInt("id", 0);
        final String roundId = activeRound.optString("round_id", "");

        // The start call runs on the worker; only after the server accepts it are the session
        // fields set and the countdown begun.
        executor.execute(() -> {
            JSONObject body = new JSONObject();
            try { body.put("action","start"); body.put("task_id", taskId); body.put("round_id", roundId); body.put("platform","android"); } catch (Exception ignored) {}
            JSONObject res = httpJson("POST", "", body);
            if (res == null || !res.optBoolean("ok", false)) {
                // A null reply means the request or parse failed, so a connection message is
                // shown; otherwise the server's error text is used, with a default when it has
                // none.
                bannerMsg = res != null ? res.optString("error", "No se pudo iniciar la tarea.") : "Error de conexión.";
                bannerOk = false;
                uiHandler.post(this::showOrUpdateRewardsDialog);
                return;
            }
            runningSessionId = res.optString("session_id", "");
            runningRoundId = roundId;
            runningTaskId = taskId;
            // The required time has a floor of 5 seconds: a reply of 3 gives 5, and a missing
            // value gives 40.
            remainingSec = Math.max(5, res.optInt("required_seconds", 40));
            final String target = res.optString("target_url", "");
            uiHandler.post(() -> {
                try {
                    // Only values starting with "http" are opened, so an empty or missing target
                    // URL skips the browser step and just starts the countdown.
                    if (target != null && target.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                        // NEW_TASK opens the link in a separate task so the app and its dialog
                        // stay on their own stack.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                } catch (Exception ignored) {}
                // The dialog is redrawn before the timer starts, so it already shows the disabled
                // validating button and the full remaining time.
                showOrUpdateRewardsDialog();
                cancelTimerOnly();
                // Counts down remainingSec seconds in one-second ticks on the main thread;
                // finishing reports the task as complete with no further user action.
                activeTimer = new CountDownTimer(remainingSec * 1000L, 1000L) {
                    @Override public void onTick(long ms) {
                        // ms is rounded up to whole seconds, so 39400 ms left shows 40 and the
                        // clock reaches 0 only at the end.
                        remainingSec = Math.max(0, (int)Math.ceil(ms / 1000.0));
                        if (countdownClockView != null) countdownClockView.setText(formatMmss(remainingSec));
                    }
                    @Override public void onFinish() {
                        remainingSec = 0;
                        completeActiveTask();
                    }
                }.start();
            });
        });
    }

    /** Completa la tarea actualmente corriendo y refresca el estado de la ronda. */
    private void completeActiveTask() {
        // The session values are copied and the session id cleared before the request, so a
        // dismiss listener firing now does not also send a cancel.
        final String sid = runningSessionId;
        final String rid = runningRoundId;
        final int tid = runningTaskId;
        runningSessionId = null;
        // Nothing is sent when no session is running, for example after the dialog was dismissed
        // and the session cancelled.
        if (sid == null || sid.isEmpty()) return;
        executor.execute(() -> {
            JSONObject body = new JSONObject();
            try { body.put("action","complete"); body.put("session_id", sid); body.put("task_id", tid); body.put("round_id", rid); body.put("platform","android"); } catch (Exception ignored) {}
            JSONObject res = httpJson("POST", "", body);
            // A rejected or failed complete shows an error banner and redraws; the session stays
            // cleared, so the same task must be started again.
            if (res == null || !res.optBoolean("ok", false)) {
                bannerMsg = res != null ? res.optString("error", "No se pudo validar.") : "Error de red.";
                bannerOk = false;
                uiHandler.post(this::showOrUpdateRewardsDialog);
                return;
            }
            if (res.has("wallet")) wallet = res.optJSONObject("wallet");
            if (res.optBoolean("round_completed", false)) {
                // Whole hours credited, rounded, with 4 as the fallback when the reply omits the
                // value.
                bannerMsg = "🎉 ¡Ronda 5/5 completada! Se acreditaron +" + (int)Math.round(res.optDouble("credited_hours", 4)) + " HORAS a tu saldo FREE.";
                bannerOk = true;
                activeRound = null;
            } else {
                // Defaults of 1 and 5 fill in missing step counts, as in "✔ Paso 2/5 completado."
                bannerMsg = "✔ Paso " + res.optInt("completed_steps", 1) + "/" + res.optInt("total_steps", 5) + " completado. Continúa con la siguiente tarea.";
                bannerOk = true;
            }
            // Queued on the same worker, so this fetch runs after the current request finishes;
            // openModal redraws the dialog with the next step, or starts a new round if days
            // remain.
            refreshAsync(true, true);
        });
    }

    // ── Modal de recompensas (checklist) ───────────────────────────
    private void showOrUpdateRewardsDialog() {
        // Called only on the main thread. Each call rebuilds the whole card from the current state
        // fields and shows the reused dialog if it is hidden.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (rewardsDialog == null) {
            rewardsDialog = new Dialog(activity);
            rewardsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Any dismissal while a task runs, whether from the close button, the VIP button or
            // the back key, stops the countdown and asks the server to cancel that session.
            rewardsDialog.setOnDismissListener(d -> {
                if (runningSessionId != null && !runningSessionId.isEmpty()) {
                    final String sid = runningSessionId; runningSessionId = null; cancelTimerOnly();
                    // The cancel reply is ignored; only the request is sent.
                    executor.execute(() -> { JSONObject b = new JSONObject(); try { b.put("action","cancel"); b.put("session_id", sid);} catch(Exception ignored){} httpJson("POST","", b); });
                    // The banner is set but nothing is redrawn here; the message shows the next
                    // time the dialog is built.
                    bannerMsg = "Saliste antes de tiempo. El conteo se reinició."; bannerOk = false;
                }
            });
        }
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        card.setBackground(boxBg(0xFF0A0705, 0xFFFF6500, 1, 18));

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(activity);
        title.setText("🎁 SerieXion FREE • Recompensas");
        title.setTextColor(0xFFFFFFFF); title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(title);
        TextView closeBtn = new TextView(activity);
        closeBtn.setText(" ✕ "); closeBtn.setTextColor(0xFFFFFFFF); closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeBtn.setPadding(dp(10), dp(4), dp(10), dp(4));
        closeBtn.setBackground(boxBg(0xFF1E140D, 0xFFFF6500, 1, 12));
        // Dismissing goes through the listener above, so closing mid-task cancels the running
        // session.
        closeBtn.setOnClickListener(v -> rewardsDialog.dismiss());
        header.addView(closeBtn);
        card.addView(header);

        // Saldo + ronda.
        LinearLayout wbox = new LinearLayout(activity);
        wbox.setOrientation(LinearLayout.VERTICAL);
        wbox.setPadding(dp(12), dp(10), dp(12), dp(10));
        wbox.setBackground(boxBg(0xFF140D09, 0xFFFFA51F, 1, 12));
        LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wp.topMargin = dp(10); wbox.setLayoutParams(wp);

        String balance = wallet != null ? wallet.optString("balance_hhmmss", "00:00:00") : "00:00:00";
        int completed = roundsToday != null ? roundsToday.optInt("completed", 0) : 0;
        int max = roundsToday != null ? roundsToday.optInt("max_per_day", 2) : 2;
        // The per-round reward is rounded to whole hours for display, with 4 when no rounds data
        // is present.
        int rewardHours = roundsToday != null ? (int)Math.round(roundsToday.optDouble("reward_hours", 4)) : 4;

        TextView tiempo = new TextView(activity);
        tiempo.setText("Mi saldo: " + balance + "   •   Plan FREE");
        tiempo.setTextColor(0xFFFFA51F); tiempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); tiempo.setTypeface(null, android.graphics.Typeface.BOLD);
        wbox.addView(tiempo);
        TextView ronda = new TextView(activity);
        ronda.setText("Rondas de 5 tareas hoy: " + completed + "/" + max + " (+" + rewardHours + "h c/u)");
        ronda.setTextColor(0xFFCBD5E1); ronda.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        wbox.addView(ronda);
        card.addView(wbox);

        // The banner is drawn only when there is text, green for success and red for errors.
        if (bannerMsg != null && !bannerMsg.isEmpty()) {
            TextView banner = new TextView(activity);
            banner.setText(bannerMsg);
            banner.setTextColor(bannerOk ? 0xFF6EE7B7 : 0xFFFCA5A5);
            banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            banner.setTypeface(null, android.graphics.Typeface.BOLD);
            banner.setPadding(dp(10), dp(8), dp(10), dp(8));
            banner.setBackground(boxBg(bannerOk ? 0x2B10B981 : 0x2BEF4444, bannerOk ? 0xFF10B981 : 0xFFEF4444, 1, 10));
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bp.topMargin = dp(8); banner.setLayoutParams(bp);
            card.addView(banner);
        }

        // Pestañas.
        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tp.topMargin = dp(10); tabs.setLayoutParams(tp);
        Button tTasks = new Button(activity);
        tTasks.setText("Tareas disponibles"); tTasks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); tTasks.setTypeface(null, android.graphics.Typeface.BOLD);
        // Any modalTab value other than "tasks" highlights the history tab.
        boolean tasksActive = "tasks".equals(modalTab);
        tTasks.setTextColor(tasksActive ? 0xFF090C12 : 0xFFFFFFFF);
        tTasks.setBackground(boxBg(tasksActive ? 0xFFFF6500 : 0xFF140D09, 0xFFFF6500, 1, 20));
        LinearLayout.LayoutParams tbp = new LinearLayout.LayoutParams(0, dp(38), 1); tbp.rightMargin = dp(6);
        tTasks.setLayoutParams(tbp);
        // Switching tabs redraws the card but leaves any running countdown alone.
        tTasks.setOnClickListener(v -> { modalTab = "tasks"; showOrUpdateRewardsDialog(); });
        tabs.addView(tTasks);
        Button tHist = new Button(activity);
        tHist.setText("Historial"); tHist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); tHist.setTypeface(null, android.graphics.Typeface.BOLD);
        tHist.setTextColor(!tasksActive ? 0xFF090C12 : 0xFFFFFFFF);
        tHist.setBackground(boxBg(!tasksActive ? 0xFFFF6500 : 0xFF140D09, 0xFFFF6500, 1, 20));
        tHist.setLayoutParams(new LinearLayout.LayoutParams(0, dp(38), 1));
        tHist.setOnClickListener(v -> { modalTab = "history"; showOrUpdateRewardsDialog(); });
        tabs.addView(tHist);
        card.addView(tabs);

        ScrollView sv = new ScrollView(activity);
        // Fixed 350 dp height so a long history list scrolls inside the dialog instead of
        // stretching it.
        LinearLayout.LayoutParams svp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(350));
        svp.topMargin = dp(10); sv.setLayoutParams(svp);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        if ("history".equals(modalTab)) {
            // Shows a placeholder row when the history array is empty.
            if (historyArr.length() == 0) {
                TextView none = new TextView(activity);
                none.setText("Sin movimientos registrados todavía.");
                none.setTextColor(0xFF94A3B8);
                content.addView(none);
            } else {
                for (int i = 0; i < historyArr.length(); i++) {
                    JSONObject h = historyArr.optJSONObject(i);
                    if (h == null) continue;
                    int delta = h.optInt("delta_seconds", 0);
                    String reason = h.optString("reason", "");
                    TextView row = new TextView(activity);
                    // Seconds become whole minutes with a sign; a delta of -1800 shows "-30 min"
                    // and 90 shows "+2 min", since 1.5 rounds up.
                    row.setText((delta >= 0 ? "+" : "-") + Math.round(Math.abs(delta) / 60.0) + " min  •  " + reason + "  (" + h.optString("created_at", "") + ")");
                    row.setTextColor(delta >= 0 ? 0xFF34D399 : 0xFFFB923C);
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    row.setPadding(dp(10), dp(8), dp(10), dp(8));
                    row.setBackground(boxBg(0xFF140D09, 0xFF334155, 1, 8));
                    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rp.bottomMargin = dp(6); row.setLayoutParams(rp);
                    content.addView(row);
                }
            }
        } else {
            JSONObject ct = activeRound != null ? activeRound.optJSONObject("current_task") : null;
            // With no rounds data the day is treated as having 2 rounds left, so the limit message
            // needs an explicit zero from the server.
            int remaining = roundsToday != null ? roundsToday.optInt("remaining", 2) : 2;
            // The limit message shows only when no round is in progress; an active round can still
            // be finished after the daily quota is reached.
            if (remaining <= 0 && activeRound == null) {
                TextView priv = new TextView(activity);
                priv.setText("Ya completaste las " + max + " rondas permitidas hoy. Pásate a VIP sin anuncios o regresa mañana.");
                priv.setTextColor(0xFFFFFFFF); priv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
                priv.setPadding(dp(8), dp(12), dp(8), dp(12));
                content.addView(priv);
            } else if (ct != null) {
                // Steps are shown one-based, so two completed steps reads "PASO 3 DE 5".
                int step = activeRound.optInt("completed_steps", 0) + 1;
                int total = activeRound.optInt("total_steps", 5);

                TextView stepHead = new TextView(activity);
                stepHead.setText("PASO " + step + " DE " + total + (ct.optBoolean("is_priority", false) ? "  •  ⭐ DESTACADA" : ""));
                stepHead.setTextColor(0xFFFFA51F); stepHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f); stepHead.setTypeface(null, android.graphics.Typeface.BOLD);
                content.addView(stepHead);

                TextView ttl = new TextView(activity);
                ttl.setText(ct.optString("title", "Tarea")); ttl.setTextColor(0xFFFFFFFF); ttl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); ttl.setTypeface(null, android.graphics.Typeface.BOLD);
                ttl.setPadding(0, dp(4), 0, dp(4));
                content.addView(ttl);

                TextView desc = new TextView(activity);
                desc.setText(ct.optString("description", ""));
                desc.setTextColor(0xFFCBD5E1); desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                content.addView(desc);

                // Cronómetro circular.
                TextView clock = new TextView(activity);
                // Stored so the running timer's ticks update the clock of this latest rebuild.
                countdownClockView = clock;
                // While a task runs the clock shows the live remaining seconds; otherwise it shows
                // the task's required time, 40 by default.
                clock.setText(formatMmss(runningSessionId != null ? remainingSec : ct.optInt("required_seconds", 40)));
                clock.setGravity(Gravity.CENTER);
                clock.setTextColor(0xFFFFFFFF); clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                clock.setTypeface(null, android.graphics.Typeface.BOLD);
                clock.setBackground(boxBg(0xFF140D09, 0xFFFF6500, 3, 60));
                LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp(110), dp(110));
                cp.gravity = Gravity.CENTER_HORIZONTAL; cp.topMargin = dp(10); cp.bottomMargin = dp(10);
                clock.setLayoutParams(cp);
                content.addView(clock);

                JSONArray instr = ct.optJSONArray("instructions");
                if (instr != null) {
                    for (int i = 0; i < instr.length(); i++) {
                        TextView ins = new TextView(activity);
                        ins.setText((i + 1) + ". " + instr.optString(i, ""));
                        ins.setTextColor(0xFFE2E8F0); ins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        ins.setPadding(0, dp(2), 0, dp(2));
                        content.addView(ins);
                    }
                }

                Button go = new Button(activity);
                go.setText(runningSessionId != null ? "VALIDANDO TAREA..." : "ABRIR TAREA ›");
                // Disabled while a session is running so the same task cannot be started twice.
                go.setEnabled(runningSessionId == null);
                go.setTextColor(0xFF090C12); go.setTypeface(null, android.graphics.Typeface.BOLD);
                go.setBackground(boxBg(0xFFFF6500, 0xFFFFA51F, 1, 24));
                LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
                gp.topMargin = dp(12); go.setLayoutParams(gp);
                go.setOnClickListener(v -> startCurrentRoundTask());
                content.addView(go);
            }
        }

        // CTA VIP siempre visible en el tablero.
        Button vip = new Button(activity);
        vip.setText("👑 OBTÉN VIP SIN ANUNCIOS");
        vip.setTextColor(0xFFFFA51F); vip.setTypeface(null, android.graphics.Typeface.BOLD);
        vip.setBackground(boxBg(0xFF1A1008, 0xFFFF6500, 1, 20));
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(42));
        vp.topMargin = dp(12); vip.setLayoutParams(vp);
        // Dismissing first means a running task is cancelled before the host opens the VIP plans.
        vip.setOnClickListener(v -> { rewardsDialog.dismiss(); if (host != null) host.openVipPlans(); });
        content.addView(vip);

        sv.addView(content);
        card.addView(sv);

        rewardsDialog.setContentView(card);
        Window w = rewardsDialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog spans 94% of the screen width, truncated to whole pixels, so 1080 px
            // gives 1015.
            w.setLayout((int)(activity.getResources().getDisplayMetrics().widthPixels * 0.94), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A visible dialog is updated in place with the new content rather than shown a second
        // time.
        if (!rewardsDialog.isShowing()) rewardsDialog.show();
    }

    // ── Modal saldo agotado ────────────────────────────────────────
    public void showDepletedDialog() {
        // Public so the host can show it directly. A dialog that is already visible is left alone;
        // otherwise a fresh dialog is built on each call.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (depletedDialog != null && depletedDialog.isShowing()) return;
        depletedDialog = new Dialog(activity);
        depletedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        depletedDialog.setCancelable(true);

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(18), dp(18), dp(18), dp(18));
        card.setBackground(boxBg(0xFF0A0705, 0xFFFF6500, 2, 18));

        TextView t = new TextView(activity);
        t.setText("⏳ Finalizó tu tiempo FREE (00:00:00)");
        t.setTextColor(0xFFFFFFFF); t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); t.setTypeface(null, android.graphics.Typeface.BOLD);
        t.setGravity(Gravity.CENTER);
        card.addView(t);

        TextView m = new TextView(activity);
        m.setText("Obtén SerieXion VIP sin anuncios ni tareas, o completa 5 tareas para activar +4 horas.");
        m.setTextColor(0xFFCBD5E1); m.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13); m.setGravity(Gravity.CENTER);
        m.setPadding(0, dp(8), 0, dp(14));
        card.addView(m);

        Button vip = new Button(activity);
        vip.setText("👑 OBTÉN VIP SIN ANUNCIOS");
        vip.setTextColor(0xFF090C12); vip.setTypeface(null, android.graphics.Typeface.BOLD);
        vip.setBackground(boxBg(0xFFFF6500, 0xFFFFA51F, 1, 24));
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        vp.bottomMargin = dp(10); vip.setLayoutParams(vp);
        vip.setOnClickListener(v -> { depletedDialog.dismiss(); if (host != null) host.openVipPlans(); });
        card.addView(vip);

        // The task button is offered when rounds data is missing or rounds remain, with 2 taken as
        // the default when the key is absent.
        if (roundsToday == null || roundsToday.optInt("remaining", 2) > 0) {
            Button rewards = new Button(activity);
            rewards.setText("🎁 COMPLETA TAREAS PARA ACTIVAR +4H");
            rewards.setTextColor(0xFF031308); rewards.setTypeface(null, android.graphics.Typeface.BOLD);
            rewards.setBackground(boxBg(0xFF22C55E, 0xFF10B981, 1, 24));
            rewards.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
            // Goes through the normal opening fetch, which can start a round before the rewards
            // dialog appears.
            rewards.setOnClickListener(v -> { depletedDialog.dismiss(); openRewardsModal(); });
            card.addView(rewards);
        }

        depletedDialog.setContentView(card);
        Window w = depletedDialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            // 90% of the screen width, truncated, so 1080 px gives 972.
            w.setLayout((int)(activity.getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        depletedDialog.show();
    }

    // ── Utilidades HTTP ────────────────────────────────────────────
    private JSONObject buildActionJson(String action, String refId) {
        // A null refId leaves ref_id out of the body entirely instead of sending it empty.
        JSONObject b = new JSONObject();
        try { b.put("action", action); b.put("platform", "android"); if (refId != null) b.put("ref_id", refId); } catch (Exception ignored) {}
        return b;
    }

    /**
     * Runs blocking on the worker thread. It returns the parsed JSON body for both success and
     * error status codes, so callers read "ok" and "error" from it, and returns null on network
     * failure, missing stream or an unparseable body.
     */
    private JSONObject httpJson(String method, String pathSuffix, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            SessionManager sm = SessionManager.getInstance(activity);
            String token = sm.getToken();
            URL url = new URL(REWARDS_URL + (pathSuffix == null ? "" : pathSuffix));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(12000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-App-Platform", "android");
            // The bearer header is added only when a non-empty session token exists.
            if (token != null && !token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
            // A body is written only for POST; GET calls send the query string alone.
            if (body != null && "POST".equalsIgnoreCase(method)) {
                conn.setDoOutput(true);
                byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
                try (OutputStream os = conn.getOutputStream()) { os.write(payload); }
            }
            int code = conn.getResponseCode();
            // Error statuses are read from the error stream so the server's error JSON still
            // reaches the caller.
            InputStream is = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
            if (is == null) return null;
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success, error replies and
            // exceptions alike.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Negative input is clamped to 0, and minutes are not capped at 59: 125 gives "02:05" and 3700
     * gives "61:40".
     */
    private static String formatMmss(int totalSec) {
        int safe = Math.max(0, totalSec);
        return String.format("%02d:%02d", safe / 60, safe % 60);
    }
}
