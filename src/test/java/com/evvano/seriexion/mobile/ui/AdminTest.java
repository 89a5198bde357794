/*
 * Drives the admin series manager and its form from the launched MainActivity, finding views only
 * by their shown text. Each test launches the app, signs in with a fresh login where it needs to,
 * and then steps through dialogs with click and waitUntil. openForm goes through openManager, and
 * save fills whichever dialog is showing last. The rotation test pauses the backend process with a
 * STOP signal, so a save reply is still pending when the activity is recreated.
 */
package com.evvano.seriexion.mobile.ui;

import static com.evvano.seriexion.mobile.ui.AppHarness.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    @Test
    public void addedSeriesShowsInTheManagerAndPublishedOnesInTheWheel() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        // The nanoTime suffix keeps names unique, because api() starts the backend once per JVM
        // and rows from earlier tests stay in it.
        String published = "Serie Nueva " + System.nanoTime();
        String draft = "Borrador " + System.nanoTime();
        openForm(a);
        save(published);
        waitUntil(() -> inDialog(("✅ Serie «" + published + "» creada como publicada.")::equals) != null);
        // Going by the reply expected after the next save, this toggle turns the following series
        // into a draft.
        click(inDialog("● PUBLICADA"::equals));
        save(draft);
        waitUntil(() -> inDialog(("✅ Serie «" + draft + "» creada como borrador.")::equals) != null);
        // Cancel closes the form, and the assertion checks that no dialog is left showing on top
        // of the wheel.
        click(inDialog("Cancelar"::equals));
        assertNull(dialog());

        openManager(a);
        assertNotNull(inDialog((published + "  •  Publicada")::equals));
        assertNotNull(inDialog((draft + "  •  Borrador")::equals));
        // Closes the manager before the wheel is stepped through its positions.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The counter reads "1/N", and substring(2) drops "1/", so "1/7" gives 7; this relies on
        // the index being the single digit 1.
        int count = Integer.parseInt(text(a, s -> s.matches("1/\\d+")).getText().toString().substring(2));
        boolean seen = false;
        // Pressing ▶ count times visits each position once, so the published series must turn up
        // at some step and the draft at none.
        for (int i = 0; i < count; i++) {
            seen |= text(a, published::equals) != null;
            assertNull(text(a, draft::equals));
            click(text(a, "▶"::equals));
            // idle runs the work the click posted, so the next text() lookup sees the new series.
            idle();
        }
        assertTrue(seen);
    }

    @Test
    public void blankNameIsRefusedBeforeAnythingIsSent() throws Exception {
        MainActivity a = launch();
        openForm(a);
        save("   ");
        // There is no waitUntil here: the warning is already showing right after the click, so the
        // form refuses the blank name before any request.
        assertNotNull(inDialog("⚠️ Escribe el nombre de la serie."::equals));
    }

    @Test
    public void savingSignedOutShowsTheServersRefusal() throws Exception {
        MainActivity a = launch();
        openForm(a);
        save("Sin Sesión");
        // Without a sign-in the request does go out, and the refusal only shows once the reply
        // arrives, hence the wait.
        waitUntil(() -> inDialog("⚠️ Inicia sesión para continuar."::equals) != null);
    }

    @Test
    public void managerClickTurnsTheWheelToThatSeriesAndPreviewsDrafts() throws Exception {
        MainActivity a = launch();
        openManager(a);
        // Clicking an entry closes the manager and turns the wheel to that series, which the test
        // expects at position 3.
        click(inDialog("La Casa del Río  •  Publicada"::equals));
        assertNull(dialog());
        waitUntil(() -> text(a, "La Casa del Río"::equals) != null && text(a, s -> s.startsWith("3/")) != null);
        click(text(a, "▶"::equals));
        // ▶ carries on from the position the manager jumped to.
        waitUntil(() -> text(a, "El Último Verano"::equals) != null);

        openManager(a);
        click(inDialog("Frontera Sur  •  Borrador"::equals));
        // The draft is previewed at position 4 even though ▶ steps never reach it.
        waitUntil(() -> text(a, "Frontera Sur"::equals) != null && text(a, s -> s.startsWith("4/")) != null);
    }

    @Test
    public void rotatingWhileASaveWaitsForItsReplyKeepsTheAppRunning() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        openForm(a);
        String name = "Serie Girada " + System.nanoTime();
        // While the backend is stopped, the save request stays in flight until CONT.
        signalStub("STOP");
        try {
            save(name);
            Thread.sleep(500); // the request reaches the held stand-in before the teardown
            // recreate tears down the activity that owns the pending form and builds a new one.
            controller.recreate();
        } finally {
            // CONT sits in finally so the backend resumes even if save or recreate throws;
            // otherwise every later test in this JVM would wait on a stopped process.
            signalStub("CONT");
        }
        // The reply reaches the form of the screen that is gone; the new one loads the wheel.
        waitUntil(() -> inDialog(("✅ Serie «" + name + "» creada como publicada.")::equals) != null);
        // controller.get() is the recreated activity; a still refers to the torn-down one.
        waitUntil(() -> text(controller.get(), s -> s.matches("1/\\d+")) != null);
    }

    private static void openManager(MainActivity a) throws Exception {
        click(text(a, "🛠 Admin"::equals));
        // A known published series appearing in the list shows that the manager's contents have
        // loaded.
        waitUntil(() -> inDialog("Código Caribe  •  Publicada"::equals) != null);
    }

    private static void openForm(MainActivity a) throws Exception {
        openManager(a);
        AlertDialog manager = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the manager dialog opens the series form.
        click(manager.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> inDialog(s -> s.matches("📚 El catálogo tiene \\d+ series\\.")) != null);
    }

    private static void save(String name) {
        // dialog() is the latest showing dialog, here the form, and field finds the input by its
        // hint.
        field(dialog(), "Nombre de la serie").setText(name);
        click(find(dialog(), Button.class, "💾 Guardar Serie"::equals));
    }
}
