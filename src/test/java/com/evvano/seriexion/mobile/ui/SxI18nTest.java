/*
 * Checks how SxI18n picks the active language and how it looks up translations, using the
 * Robolectric application context. Each test changes the JVM default Locale, and restoreLocale
 * puts the original back afterwards so later tests see it. Manual picks and geo hints are passed
 * in through the context.
 */
package com.evvano.seriexion.mobile.ui;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SxI18nTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Locale device = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(device);
    }

    @Test
    public void manualPickBeatsDeviceWhichBeatsGeoWhichBeatsSpanish() {
        Locale.setDefault(Locale.GERMAN);
        // German is not one of the supported languages, so the device locale gives no match and
        // Spanish is used.
        assertEquals("es", SxI18n.getActiveLang(ctx));
        assertEquals("pt", SxI18n.applyGeoFallback(ctx, null, "pt-BR"));
        Locale.setDefault(Locale.FRANCE);
        // Once the device locale is French, it wins over the pt geo hint given just before.
        assertEquals("fr", SxI18n.getActiveLang(ctx));
        // "EN_gb" is cut down to en regardless of case or region, and the badge shows it in upper
        // case.
        SxI18n.setManualLang(ctx, "EN_gb");
        assertEquals("en", SxI18n.getActiveLang(ctx));
        assertEquals("EN", SxI18n.langBadge(ctx));
        SxI18n.setManualLang(ctx, "de");
        // An unsupported manual pick is expected to give es, not the device's fr.
        assertEquals("es", SxI18n.getActiveLang(ctx));
        SxI18n.clearManualLang(ctx);
        // Clearing the manual pick brings the device language back.
        assertEquals("fr", SxI18n.getActiveLang(ctx));
    }

    @Test
    public void geoFallbackPrefersTheCountryAndKeepsTheOldHintWhenNothingResolves() {
        Locale.setDefault(Locale.JAPANESE);
        // The country is trimmed, and ht maps to fr, which beats the en hint.
        assertEquals("fr", SxI18n.applyGeoFallback(ctx, " ht ", "en"));
        // With the unknown country ZZ, the result is expected to stay en both for "english" and
        // for the unsupported "de".
        assertEquals("en", SxI18n.applyGeoFallback(ctx, "ZZ", "english"));
        assertEquals("en", SxI18n.applyGeoFallback(ctx, "ZZ", "de"));
        // Without a context the result is es even for US.
        assertEquals("es", SxI18n.applyGeoFallback(null, "US", "en"));
    }

    @Test
    public void normalizeLangKeepsOnlyTheFourLanguages() {
        // Spaces are trimmed and the region is dropped, whether it follows '-' or '_'.
        assertEquals("es", SxI18n.normalizeLang(" es-MX "));
        assertEquals("pt", SxI18n.normalizeLang("PT_br"));
        assertNull(SxI18n.normalizeLang("de"));
        assertNull(SxI18n.normalizeLang(""));
        assertNull(SxI18n.normalizeLang(null));
    }

    @Test
    public void translationsFollowTheActiveLanguageAndUnknownKeysComeBackAsIs() {
        SxI18n.setManualLang(ctx, "fr");
        assertEquals("▶  Regarder", SxI18n.t(ctx, "hero_watch_now"));
        // A key with no translation comes back unchanged.
        assertEquals("no_such_key", SxI18n.t(ctx, "no_such_key"));
        SxI18n.setManualLang(ctx, "es");
        assertEquals("▶  Ver Ahora", SxI18n.t(ctx, "hero_watch_now"));
    }
}
