/*
 * Launches the app from its launcher entry and prints the visible texts of the screen, plus any
 * dialog and new toast. It saves a PNG, then replays the command lines from the app.input file one
 * by one. run reads each line and passes it to tap, type, waitSeconds or back. Each of these acts
 * on top(), the showing dialog or else the activity window. After each input line (tap, type,
 * wait, back or an unknown one) run prints the screen again. settle pumps the main looper for a
 * while so replies from worker threads become visible before printing.
 */
package com.evvano.seriexion.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test (surefire's default includes skip it): start.sh runs it against the
 * stand-in. It launches the app from its launcher entry, prints the screen's visible texts, writes
 * target/screen.png, then carries out the user's lines from -Dapp.input, if given:
 * "tap TEXT", "type HINT=VALUE", "wait SECONDS" (the app's clock), "back", "quit".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Set by run and read by every helper, which is why run must call launch first.
     */
    private MainActivity activity;
    /**
     * ShadowToast keeps returning the latest toast, so a toast is printed only when its text
     * differs from the one seen at the previous print.
     */
    private String lastToast;

    @Test
    public void run() throws Exception {
        activity = AppHarness.launch();
        print();
        png();
        String input = System.getProperty("app.input");
        // Without app.input only the first screen is printed and a single PNG is written.
        if (input == null) return;
        System.out.println("Órdenes: tap TEXTO | type PISTA=VALOR | wait SEGUNDOS | back | quit (o Ctrl-D)");
        try (BufferedReader in = new BufferedReader(new FileReader(input))) {
            // Reading stops at end of file or at a line that trims to "quit".
            for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // arg is everything after the first space, trimmed: "type Correo = a@b" gives
                // "Correo = a@b", which type then splits at its first '='.
                String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
                // The prefixes include the trailing space, so a bare "tap" falls through to the "?
                // " echo.
                if (line.startsWith("tap ")) tap(arg);
                else if (line.startsWith("type ") && arg.contains("=")) type(arg);
                else if (line.startsWith("wait ")) waitSeconds(Integer.parseInt(arg));
                else if (line.equals("back")) back();
                else System.out.println("? " + line);
                // The screen is printed after every non-empty line, including lines that were not
                // understood.
                print();
            }
        }
        // A second PNG records the state after the last command.
        png();
    }

    private View top() {
        View d = AppHarness.dialog();
        return d != null ? d : activity.getWindow().getDecorView();
    }

    private void tap(String text) {
        // The exact text first, then the start of a text (the FREE pill's changes).
        TextView v = null;
        // The search order is exact text in top(), then exact text in the activity, then prefix in
        // top(), then prefix in the activity; the null checks keep the first hit. "tap 🎁 FREE"
        // finds the pill only by prefix, because the pill's text also carries the balance.
        for (Predicate<String> match : List.<Predicate<String>>of(text::equals, s -> s.startsWith(text))) {
            if (v == null) v = tappable(top(), match);
            if (v == null) v = tappable(activity.getWindow().getDecorView(), match);
        }
        if (v == null) { System.out.println("(no se ve \"" + text + "\")"); return; }
        // List rows are not clickable themselves, so performItemClick passes the row's position
        // and id to the list's item listener instead.
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    /** A shown view with this text that reacts to a tap: a clickable one or a list item. */
    private static TextView tappable(View v, Predicate<String> text) {
        // A hidden view hides its whole subtree, so its children are not searched either.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.test(((TextView) v).getText().toString())
                && (v.isClickable() || v.getParent() instanceof AbsListView)) return (TextView) v;
        // The search is depth-first in child order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = tappable(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The back key: closes the dialog on top, else the screen. */
    private void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog takes the back key first; only otherwise does the activity get it.
        if (d != null && d.isShowing()) d.onBackPressed();
        else activity.onBackPressed();
        settle();
    }

    private void type(String arg) {
        // The hint is the part before the first '=' and the value the part after it, both trimmed:
        // "Nombre de la serie=Mi Serie".
        String hint = arg.substring(0, arg.indexOf('=')).trim();
        EditText field = AppHarness.field(top(), hint);
        if (field == null) System.out.println("(no hay campo \"" + hint + "\")");
        else field.setText(arg.substring(arg.indexOf('=') + 1).trim());
    }

    private void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each second is advanced and settled separately, so replies to work started by one
            // second's timers land before the next second runs; "wait 3" makes three one-second
            // steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** Lets the workers' answers reach the UI thread. */
    private void settle() {
        // 15 rounds of 20 ms give worker threads about 300 ms of real time to post their replies
        // to the main looper; an interrupt stops early.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private void print() {
        StringBuilder out = new StringBuilder("──── pantalla ────\n");
        // The screen comes first and the dialog after it, matching the order they are stacked.
        collect(activity.getWindow().getDecorView(), out);
        View d = AppHarness.dialog();
        if (d != null) {
            out.append("──── diálogo ────\n");
            collect(d, out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) out.append("──── aviso ────\n").append(toast).append('\n');
        lastToast = toast;
        System.out.println(out);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // Inputs print as [hint: text] even when empty; a missing hint prints as null.
            out.append('[').append(e.getHint()).append(": ").append(e.getText()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void png() {
        View root = activity.getWindow().getDecorView();
        try {
            // createBitmap throws if the decor view has no size yet, and that case ends in the
            // catch below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("PNG: target/screen.png");
        } catch (Exception | LinkageError e) {
            System.out.println("Sin PNG: los gráficos nativos del host no dibujaron (" + e + ")");
        }
    }
}
