/*
 * Exercises FREE-balance billing, the depleted dialog, the step tasks and fullscreen on the
 * launched MainActivity, each with a freshly signed-in user. The harness starts the backend with a
 * 60-second balance. advance() moves the main looper's clock, which drives the app's billing ticks
 * and task countdowns. waitUntil then lets the backend's replies reach the screen. The rotation
 * test stops the backend with a signal so that a completion reply arrives after the activity is
 * torn down.
 */
package com.evvano.seriexion.mobile.ui;

import static com.evvano.seriexion.mobile.ui.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeRewardsTest {
    @Test
    public void playingIsBilledAndAtZeroTheVideoPausesAndTheDepletedDialogOffersVip() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        // A balance of one minute is under ten minutes, so the warning toast is expected right at
        // sign-in.
        assertTrue(ShadowToast.showedToast("Te quedan menos de 10 minutos en tu saldo FREE."));
        click(text(a, "▶  Ver Ahora"::equals));
        waitUntil(a::isActivelyPlaying);

        // Paused, the first tick bills nothing; playing again, the next one bills 30 s.
        click(text(a, "⏯"::equals));
        assertFalse(a.isActivelyPlaying());
        advance(15);
        click(text(a, "⏯"::equals));
        assertTrue(a.isActivelyPlaying());
        // 60 s minus the 30 s billed leaves 30 s, shown as 00:00:30, while the task rounds stay at
        // 0/2.
        advance(30);
        waitUntil(() -> text(a, "🎁 FREE 00:00:30 • 0/2"::equals) != null);
        // The next 30 s bring the balance to zero, which pauses the video and opens the depleted
        // dialog.
        advance(30);
        waitUntil(() -> inDialog("⏳ Finalizó tu tiempo FREE (00:00:00)"::equals) != null);
        assertFalse(a.isActivelyPlaying());
        assertNotNull(text(a, "🎁 FREE 00:00:00 • 0/2"::equals));

        click(inDialog("👑 OBTÉN VIP SIN ANUNCIOS"::equals));
        // getNextStartedActivity returns the intent the VIP button fired; its address is the
        // backend base from api() plus /vip.
        Intent vip = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vip.getAction());
        assertEquals(api() + "/vip", vip.getDataString());
    }

    @Test
    public void tasksCountDownCompleteThemselvesAndFiveStepsCreditFourHours() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        // Matching by prefix, since the rest of the pill holds the changing balance.
        click(text(a, s -> s.startsWith("🎁 FREE")));
        waitUntil(() -> inDialog("ABRIR TAREA ›"::equals) != null);
        assertNotNull(inDialog("PASO 1 DE 5  •  ⭐ DESTACADA"::equals));

        // Closing the modal during the countdown cancels the task.
        click(inDialog("ABRIR TAREA ›"::equals));
        waitUntil(() -> inDialog("VALIDANDO TAREA..."::equals) != null);
        // The task page is started through the application, so its intent is read from the
        // application's shadow.
        assertEquals("https://tareas.example/patrocinador", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        advance(10);
        // After 10 of the countdown's 30 seconds, 00:20 remains.
        assertNotNull(inDialog("00:20"::equals));
        click(inDialog(" ✕ "::equals));
        // Advancing 30 s after closing would run past the countdown, and the reset message checks
        // that the task did not complete.
        advance(30);
        click(text(a, s -> s.startsWith("🎁 FREE")));
        waitUntil(() -> inDialog("Saliste antes de tiempo. El conteo se reinició."::equals) != null);
        assertNotNull(inDialog(s -> s.startsWith("PASO 1 DE 5")));

        for (int step = 1; step <= 5; step++) {
            click(inDialog("ABRIR TAREA ›"::equals));
            waitUntil(() -> inDialog("VALIDANDO TAREA..."::equals) != null);
            // 31 s is one second past the 30 s countdown, so each step completes.
            advance(31);
            String banner = step < 5 ? "✔ Paso " + step + "/5 completado. Continúa con la siguiente tarea."
                    : "🎉 ¡Ronda 5/5 completada! Se acreditaron +4 HORAS a tu saldo FREE.";
            waitUntil(() -> inDialog(banner::equals) != null);
        }
        // 60 s plus 4 hours gives 04:01:00, and the completed round moves the counter from 0/2 to
        // 1/2.
        waitUntil(() -> text(a, "🎁 FREE 04:01:00 • 1/2"::equals) != null);
    }

    @Test
    public void rotatingDuringATaskOrItsCompletionKeepsTheAppRunning() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        click(text(a, s -> s.startsWith("🎁 FREE")));
        waitUntil(() -> inDialog("ABRIR TAREA ›"::equals) != null);
        click(inDialog("ABRIR TAREA ›"::equals));
        waitUntil(() -> inDialog("VALIDANDO TAREA..."::equals) != null);

        // Rotated during the countdown: the modal's dismiss comes after the teardown.
        MainActivity rotated = controller.recreate().get();
        waitUntil(() -> text(rotated, s -> s.startsWith("🎁 FREE")) != null);

        // Rotated while "complete" waits for its reply: the reply comes after the teardown.
        Throwable[] uncaught = new Throwable[1];
        // The default handler catches a crash on any thread, such as a worker delivering the reply
        // to the destroyed activity; the array lets the lambda store it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        try {
            click(text(rotated, s -> s.startsWith("🎁 FREE")));
            waitUntil(() -> inDialog("ABRIR TAREA ›"::equals) != null);
            click(inDialog("ABRIR TAREA ›"::equals));
            waitUntil(() -> inDialog("VALIDANDO TAREA..."::equals) != null);
            signalStub("STOP");
            try {
                advance(31);
                Thread.sleep(500); // the request reaches the held stand-in before the teardown
                controller.recreate();
            } finally {
                signalStub("CONT");
            }
            // The loop polls for up to 100 × 20 ms, that is 2 s, for an uncaught exception.
            for (int i = 0; i < 100 && uncaught[0] == null; i++) Thread.sleep(20);
        } finally {
            // The previous handler is restored before the assertion, so a failure does not leave
            // this handler installed for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(uncaught[0]);
        waitUntil(() -> text(controller.get(), s -> s.startsWith("🎁 FREE")) != null);
    }

    @Test
    public void fullscreenHidesThePillAndTheRestOfTheScreen() throws Exception {
        MainActivity a = launch();
        signIn(a, newLogin(), "secreto");
        click(text(a, "⛶"::equals));
        // Entering fullscreen removes the FREE pill along with the other controls.
        waitUntil(() -> text(a, s -> s.startsWith("🎁 FREE")) == null);
        assertTrue(a.isFullscreenUi());
        assertNull(text(a, "▶  Ver Ahora"::equals));

        click(text(a, "⛶"::equals));
        waitUntil(() -> text(a, s -> s.startsWith("🎁 FREE")) != null);
        assertNotNull(text(a, "▶  Ver Ahora"::equals));
    }
}
