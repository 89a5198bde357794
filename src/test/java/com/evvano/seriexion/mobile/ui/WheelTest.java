/*
 * Checks browsing of the series wheel, playback and the language picker on the launched
 * MainActivity, using the catalogue the backend serves. Views are found by their shown text. ▶ and
 * ◀ step the wheel; after each step idle or waitUntil lets the screen update before the next
 * lookup.
 */
package com.evvano.seriexion.mobile.ui;

import static com.evvano.seriexion.mobile.ui.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {
    @Test
    public void wheelStartsOnFirstActiveSeriesBySortOrderAndTurnsWithoutDrafts() throws Exception {
        MainActivity a = launch();
        assertNotNull(text(a, "Código Caribe"::equals));
        assertNotNull(text(a, "2025 • Acción • 3 Temps"::equals));
        assertNotNull(text(a, "4K  💡 REC"::equals));
        // Reads N from the "1/N" counter: substring(2) drops "1/", so "1/6" gives 6.
        int count = Integer.parseInt(text(a, s -> s.matches("1/\\d+")).getText().toString().substring(2));

        click(text(a, "▶"::equals));
        // One ▶ step moves to the second series and the counter to 2/N.
        waitUntil(() -> text(a, "Noches de Caracas"::equals) != null && text(a, ("2/" + count)::equals) != null);
        click(text(a, "▶"::equals));
        waitUntil(() -> text(a, "La Casa del Río"::equals) != null && text(a, "★ TOP"::equals) != null);
        // From position 3, three ◀ steps go to 2, then 1, then wrap around to N, which the wait
        // below checks as N/N.
        click(text(a, "◀"::equals));
        click(text(a, "◀"::equals));
        click(text(a, "◀"::equals));
        waitUntil(() -> text(a, (count + "/" + count)::equals) != null);
        // count ▶ steps make one full turn from N back round to N, and the draft must be absent at
        // every stop.
        for (int i = 0; i < count; i++) {
            assertNull(text(a, "Frontera Sur"::equals));
            click(text(a, "▶"::equals));
            idle();
        }
    }

    @Test
    public void watchNowPlaysTheSeriesFirstEpisodeAndPlayPauseToggles() throws Exception {
        MainActivity a = launch();
        click(text(a, "▶  Ver Ahora"::equals));
        waitUntil(a::isActivelyPlaying);
        assertNotNull(text(a, "▶ Código Caribe • T1·E2 • Puerto"::equals));
        // The stream address is read from the VideoView's shadow, which records the URI it was
        // given.
        assertEquals("https://media.example/api/series/stream/codigo-caribe/t1e2",
                shadowOf(videoView(a.getWindow().getDecorView())).getVideoURIString());

        click(text(a, "⏯"::equals));
        assertFalse(a.isActivelyPlaying());
        click(text(a, "⏯"::equals));
        assertTrue(a.isActivelyPlaying());
    }

    @Test
    public void pickingEnglishRelabelsTheScreenAndAutomaticReturnsToTheDeviceLanguage() throws Exception {
        MainActivity a = launch();
        click(text(a, "🌐 ES"::equals));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("🌐 Seleccionar Idioma", shadowOf(picker).getTitle().toString());
        // Item 2 of the picker selects English.
        shadowOf(picker).clickOnItem(2);
        // The seasons label changes with the language while the genre text stays as it is.
        waitUntil(() -> text(a, "2025 • Acción • 3 Seasons"::equals) != null);
        assertNotNull(text(a, "▶  Watch Now"::equals));
        assertNotNull(text(a, "Sign In"::equals));
        assertNotNull(text(a, "🌐 EN"::equals));

        click(text(a, "🌐 EN"::equals));
        // Item 0 switches back to automatic, and the wait below expects the Spanish labels to
        // return.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> text(a, "2025 • Acción • 3 Temps"::equals) != null);
        assertNotNull(text(a, "▶  Ver Ahora"::equals));
        assertNotNull(text(a, "🌐 ES"::equals));
    }

    /**
     * Depth-first search returning the first VideoView in the tree, or null when there is none.
     */
    private static VideoView videoView(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = videoView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
