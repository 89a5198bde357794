package com.evvano.seriexion.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in once per JVM, launches the app as the host does, and finds shown
 * views by their text.
 */
final class AppHarness {
    /** The FREE balance a new user gets from the stand-in that the tests start. */
    static final String START_BALANCE = "00:01:00";

    /** The stand-in that api() started, and the controller of the activity that launch() started. */
    static Process stub;
    static ActivityController<MainActivity> controller;

    private AppHarness() {}

    /** The stand-in's base address; started on a free port unless -Dseriexion.api names one. */
    static synchronized String api() throws Exception {
        String base = System.getProperty("seriexion.api");
        if (base != null) return base;
        int port;
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/BackendStub.java", String.valueOf(port), "--balance", "60").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        stub = p;
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) throw new IllegalStateException("stand-in did not start: " + line);
        base = "http://127.0.0.1:" + port;
        System.setProperty("seriexion.api", base);
        return base;
    }

    /** Launches the manifest's launcher activity with the launch intent and waits for the wheel. */
    static MainActivity launch() throws Exception {
        api();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no launcher entry", intent);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = controller.get();
        waitUntil(() -> text(a, s -> s.matches("\\d+/\\d+")) != null);
        return a;
    }

    /** Holds (STOP) or lets go (CONT) the stand-in, so a request stays in flight meanwhile. */
    static void signalStub(String signal) throws Exception {
        new ProcessBuilder("sh", "-c", "kill -" + signal + " " + stub.pid()).inheritIO().start().waitFor();
    }

    static String newLogin() {
        return "user" + System.nanoTime() + "@correo.example";
    }

    /** Signs in through the account button's dialog and waits for the FREE pill. */
    static void signIn(MainActivity a, String login, String password) throws Exception {
        submitLogin(a, login, password);
        waitUntil(() -> text(a, s -> s.startsWith("🎁 FREE")) != null);
    }

    static void submitLogin(MainActivity a, String login, String password) {
        click(text(a, "Iniciar Sesión"::equals));
        field(dialog(), "Correo o nombre de usuario").setText(login);
        field(dialog(), "Contraseña (mínimo 6 caracteres)").setText(password);
        click(find(dialog(), Button.class, "Iniciar Sesión"::equals));
    }

    /** Lets workers answer and runs the UI thread's due work, until cond holds (10 s at most). */
    static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Runs the UI thread's due work. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the UI thread's clock. */
    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static TextView text(MainActivity a, Predicate<String> match) {
        return find(a.getWindow().getDecorView(), TextView.class, match);
    }

    /** The latest dialog's views, or null when it is not showing. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    static TextView inDialog(Predicate<String> match) {
        View root = dialog();
        return root == null ? null : find(root, TextView.class, match);
    }

    static EditText field(View root, String hint) {
        return find(root, EditText.class, t -> false, hint);
    }

    static <T extends TextView> T find(View root, Class<T> type, Predicate<String> match) {
        return find(root, type, match, null);
    }

    private static <T extends TextView> T find(View v, Class<T> type, Predicate<String> match, String hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) {
            TextView t = (TextView) v;
            if (match.test(t.getText().toString()) || (hint != null && t.getHint() != null && hint.equals(t.getHint().toString()))) {
                return type.cast(t);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, match, hint);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void click(View v) {
        assertNotNull("view not shown", v);
        v.performClick();
    }
}
