/*
 * Picks one of four UI languages (es, en, pt, fr) and returns display text for a string key in
 * that language. getActiveLang resolves the language in priority order: a manual choice in private
 * SharedPreferences, then the device locale, then a country-derived value saved by
 * applyGeoFallback, then "es". setManualLang, clearManualLang and applyGeoFallback only write
 * preferences, and every lookup recomputes the language from them, so a change shows on the next
 * call with no cache to reset. t sends the key to one per-language switch table. The en, pt and fr
 * tables fall back to the Spanish table, which returns the key itself when nothing matches.
 */
package com.evvano.seriexion.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and the constructor is private, so no instance is ever created. The only
 * state is the preference file and the constant country map.
 */
public final class SxI18n {
    /**
     * Every read and write here uses this one file, opened with MODE_PRIVATE. Renaming it would
     * drop the stored manual and geo values, so users would fall back to device or default
     * detection.
     */
    private static final String PREFS_NAME = "seriexion_mobile_prefs";
    /**
     * Holds the user's explicit choice. It is only ever written by setManualLang, which stores
     * nothing but es, en, pt or fr. It is absent until the first such call and removed again by
     * clearManualLang.
     */
    private static final String KEY_MANUAL = "sx_lang_manual";
    /**
     * Holds the language derived by applyGeoFallback. It is the last source checked before the
     * "es" default, so it only counts when there is no manual choice and the device language is
     * unsupported.
     */
    private static final String KEY_GEO = "sx_lang_geo";

    /**
     * Maps an upper-case country code to a language code. It is filled once in the static
     * initializer and only read afterwards, and Java class initialization makes the filled map
     * visible to every thread that uses the class. Keys are upper case, so lookups must upper-case
     * their input first.
     */
    private static final Map<String, String> COUNTRY_TO_LANG = new HashMap<>();
    static {
        // "UK" is listed alongside "GB", so either form of the British code maps to "en".
        String[] en = {"US","CA","GB","UK","AU","NZ","IE","JM","KY","TT","BB","BS","BZ","AG","DM","GD","KN","LC","VC","VG","VI","TC","BM","AI","MS","GY","SX"};
        for (String s : en) COUNTRY_TO_LANG.put(s, "en");
        // After upper-casing, an input of "ht" finds "HT" here and yields "fr".
        String[] fr = {"FR","HT","GP","MQ","GF","MC","BE","CH","LU","SN","CI"};
        for (String s : fr) COUNTRY_TO_LANG.put(s, "fr");
        // With "BR" mapped to "pt", Brazilian users get the Portuguese table rather than the
        // Spanish default.
        String[] pt = {"BR","PT","AO","MZ","CV"};
        for (String s : pt) COUNTRY_TO_LANG.put(s, "pt");
        // These map to "es", which is also the final default. Storing "es" still matters, because
        // it replaces any different geo value saved by an earlier call.
        String[] es = {"DO","VE","CO","MX","AR","CL","PE","EC","PA","CR","GT","HN","SV","NI","UY","PY","BO","CU","PR","ES","GQ"};
        for (String s : es) COUNTRY_TO_LANG.put(s, "es");
    }

    private SxI18n() {}

    /**
     * Reduces a language tag to one of the four supported codes, or returns null. Matching is by
     * prefix on the trimmed, lower-cased text: "en-US" gives "en", " PT_br " gives "pt", "English"
     * gives "en", and "de" gives null. Any longer word with a matching start is also accepted, so
     * "esperanto" gives "es". An empty string gives null, which is how the "" defaults for missing
     * preferences come to mean "not set".
     */
    public static String normalizeLang(String lang) {
        if (lang == null) return null;
        // Locale.US makes lower-casing independent of the device's case rules. A Turkish default
        // locale, for example, maps "I" to a dotless "ı".
        String value = lang.trim().toLowerCase(Locale.US);
        // None of the four prefixes is a prefix of another, so the order of these checks does not
        // change the result.
        if (value.startsWith("es")) return "es";
        if (value.startsWith("en")) return "en";
        if (value.startsWith("pt")) return "pt";
        if (value.startsWith("fr")) return "fr";
        // Returns null rather than "es" so that callers can tell "unsupported" apart from a real
        // choice and move on to their next source.
        return null;
    }

    /**
     * Never returns null; the result is always es, en, pt or fr, and preferences are read again on
     * each call. Example: with no manual key, device language "de" and stored geo "fr", manual and
     * dev are null and "fr" is returned. With device language "en" and stored geo "fr", the device
     * wins and "en" is returned.
     */
    public static String getActiveLang(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // getString falls back to "" when the key is missing, and normalizeLang turns that
            // into null. An absent key and an unsupported stored value therefore both fall through
            // to the next source.
            String manual = normalizeLang(prefs.getString(KEY_MANUAL, ""));
            if (manual != null) return manual;
            // getLanguage returns only the language part of the default locale, such as "pt" for a
            // pt-BR locale. Region and script are dropped before normalizing.
            String dev = normalizeLang(Locale.getDefault().getLanguage());
            if (dev != null) return dev;
            // This is only reached when the device language is none of the four codes, so a stored
            // geo value never overrides a supported device language.
            String geo = normalizeLang(prefs.getString(KEY_GEO, ""));
            if (geo != null) return geo;
        } else {
            String dev = normalizeLang(Locale.getDefault().getLanguage());
            if (dev != null) return dev;
        }
        // The end of every path through the chain, e.g. a German device with no stored values.
        return "es";
    }

    /**
     * Stores an explicit choice that outranks both the device and geo sources. Unsupported or null
     * input is not rejected but stored as "es": setManualLang(ctx, "de") switches the app to
     * Spanish, while "EN-gb" is stored as "en". A null Context makes the call do nothing.
     */
    public static void setManualLang(Context context, String lang) {
        if (context == null) return;
        String normalized = normalizeLang(lang);
        if (normalized == null) normalized = "es";
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A getActiveLang call right after this already sees the new value, but no result of the
        // disk write is reported.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_MANUAL, normalized).apply();
    }

    /**
     * Removes only the manual key, so the next lookup goes back to device language, then geo, then
     * "es". Any stored geo value is left as it is.
     */
    public static void clearManualLang(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(KEY_MANUAL).apply();
    }

    /**
     * Saves a language taken from the country code first, or from the remote hint second, as the
     * geo value, then returns the active language. The return value comes from the full priority
     * chain, not the derived language. With a manual "pt" stored, applyGeoFallback(ctx, "US",
     * null) saves "en" but returns "pt".
     */
    public static String applyGeoFallback(Context context, String countryCode, String remoteLang) {
        // With no Context nothing can be stored, so the result is the device language or "es",
        // exactly as from getActiveLang(null).
        if (context == null) return getActiveLang(null);
        String lang = null;
        // Trimming and upper-casing make " jm" and "JM" both find the map entry and give "en". An
        // unmapped code such as "DE" gives null, so the remote hint is tried next.
        if (countryCode != null) lang = COUNTRY_TO_LANG.get(countryCode.trim().toUpperCase(Locale.US));
        // The remote hint is used only when the country is null or unmapped. normalizeLang reduces
        // "fr-CA" to "fr" and returns null for unsupported tags.
        if (lang == null) lang = normalizeLang(remoteLang);
        // When neither source gives a supported code, nothing is written. Any geo value from an
        // earlier call stays in place rather than being cleared.
        if (lang != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_GEO, lang).apply();
        }
        // Reading the chain again returns the language that t will actually use on its next call.
        return getActiveLang(context);
    }

    /**
     * Returns the active code upper-cased for display, e.g. "pt" becomes "PT". The result is never
     * null, because getActiveLang never returns null.
     */
    public static String langBadge(Context context) {
        return getActiveLang(context).toUpperCase(Locale.US);
    }

    /**
     * Resolves the language again on every call, so a series of lookups split by a setManualLang
     * call can return text in two languages. key must not be null, because the string switch in
     * each table throws NullPointerException on null. An unknown key comes back unchanged through
     * the Spanish table: t(ctx, "foo") returns "foo".
     */
    public static String t(Context context, String key) {
        String lang = getActiveLang(context);
        // lang is never null here, because getActiveLang always returns one of the four codes; a
        // string switch on null would throw.
        switch (lang) {
            case "en": return getEn(key);
            case "pt": return getPt(key);
            case "fr": return getFr(key);
            // "es" shares the default branch, so any other value would also get the Spanish table.
            case "es":
            default: return getEs(key);
        }
    }

    /**
     * The Spanish table, where every fallback path ends, since the en, pt and fr tables pass
     * unknown keys here. A key added only here shows in Spanish for all languages until the other
     * tables list it. A key added to another table but not here returns the raw key to Spanish
     * users.
     */
    private static String getEs(String key) {
        // The string switch matches keys exactly and is case-sensitive, so "Chip_Home" matches no
        // case and is returned as is.
        switch (key) {
            // Each chip_ value starts with an emoji and a space, and both are part of the returned
            // string.
            case "chip_home": return "🏠 Inicio";
            case "chip_series": return "📺 Series";
            case "chip_movies": return "🎬 Películas";
            case "chip_live": return "📡 TV en Vivo";
            case "chip_kids": return "🧸 Infantil";
            case "chip_sports": return "⚽ Deportes";
            case "chip_favorites": return "🔖 Mi Lista";
            // Every table's value for this key contains the English word "Language" as well as a
            // local word, so the label reads the same in every active language.
            case "language_btn": return "🌐 Idioma / Language";
            case "lang_title": return "🌐 Seleccionar Idioma";
            case "lang_auto": return "Detección automática";
            case "close": return "Cerrar";

            // The nav_ values are plain words with no emoji, unlike the chip_ values for similar
            // sections.
            case "nav_home": return "Inicio";
            case "nav_explore": return "Explorar";
            case "nav_live": return "En Vivo";
            case "nav_mylist": return "Mi Lista";
            case "nav_profile": return "Mi Perfil";

            case "home_continue_title": return "🕒 Continúa Viendo";
            case "home_continue_default_title": return "Continuar viendo";
            case "home_continue_default_sub": return "Reanudar desde donde lo dejaste";
            case "home_trending_title": return "🔥 Tendencias de la Semana";
            case "home_live_title": return "📡 TV en Vivo 24/7";
            case "home_series_title": return "📺 Series Populares";
            case "home_live_btn": return "Ver canales ›";
            // The number is part of the text, written with a comma here and in English. Portuguese
            // writes "2.000+" and French "2 000+", so changing the figure means editing all four
            // tables.
            case "home_live_sub": return "2,000+ canales HD en directo • Toca para sintonizar";

            // Two spaces follow the symbol in the hero_watch_now, hero_my_list and hero_in_my_list
            // values, and that spacing is part of the returned text.
            case "hero_watch_now": return "▶  Ver Ahora";
            case "hero_my_list": return "+  Mi Lista";
            case "hero_in_my_list": return "✓  En Lista";
            case "hero_badge_exclusive": return "👑 ESTRENO EXCLUSIVO";
            case "badge_premiere": return "ESTRENO";
            case "badge_series": return "SERIE";
            case "badge_recommended": return "💡 REC";
            case "badge_featured": return "★ TOP";

            case "see_all": return "Ver todo ›";
            case "see_all_channels": return "Ver todos ›";
            case "see_all_fem": return "Ver todas ›";
            case "sec_my_list": return "🔖 Mi Lista & Favoritos";
            case "sec_live_channels": return "📺 Canales en Vivo";
            case "sec_series_exclusive": return "📺 Series Exclusivas";
            case "sec_movies_hd": return "🎬 Películas & Cine HD";
            // The value ends with "• " including the trailing space, so text placed directly after
            // it stays separated. The other tables keep that space as well.
            case "sec_movies_prefix": return "🎬 Películas • ";

            case "explore_title": return "Explorar";
            case "explore_search_hint": return "Buscar película, serie o canal...";
            case "explore_empty": return "No encontramos resultados con esa búsqueda.";
            case "explore_found_movies": return "🎬 Películas encontradas";
            case "explore_found_series": return "📺 Series encontradas";
            case "explore_found_channels": return "📡 Canales en Vivo encontrados";
            case "explore_pill_all": return "Todo";
            case "explore_pill_live": return "TV en Vivo";
            case "explore_pill_movies": return "Películas";
            case "explore_pill_series": return "Series";

            // detail_play and detail_resume keep the same two-space gap after the symbol as the
            // hero_ values.
            case "detail_play": return "▶  Reproducir";
            case "detail_resume": return "▶  Continuar";
            case "detail_restart": return "Reiniciar";
            case "detail_my_list": return "Mi Lista";
            case "detail_in_list": return "En Lista";
            case "detail_info": return "Más Info";
            case "detail_share": return "Compartir";
            case "detail_ok": return "Entendido";
            case "detail_list_added": return "❤️ Añadida a Mi Lista";
            case "detail_list_removed": return "🤍 Eliminada de Mi Lista";
            case "detail_series_audio": return "SERIE • AAC";
            case "detail_audio_aac": return "HDR • Estéreo AAC";
            case "detail_seasons_eps": return "📚 Temporadas y Capítulos";
            case "detail_related_movies": return "🔥 Películas Relacionadas";
            case "detail_related_series": return "📺 Otras Series";

            // series_watch_short and series_season_prefix end with a space, like
            // sec_movies_prefix. Trimming them would join them to whatever follows.
            case "series_watch_short": return "▶ Ver ";
            case "series_season_prefix": return "Temporada ";
            case "series_chapters_label": return "Capítulos";
            case "series_eps_avail": return "Capítulos Disponibles";
            case "series_other_avail": return "📚 Otras Series Disponibles";
            case "series_suggest_btn": return "Dejar Sugerencia";
            case "series_coming_title": return "SERIEXION Series";
            case "series_coming_desc": return "¡Próximamente en tu pantalla! Estamos preparando las mejores temporadas y estrenos exclusivos.";

            case "req_submit": return "Enviar solicitud";

            // live_badge, live_badge_short and live_sat_badge share the same core words and differ
            // only in the leading marker.
            case "live_badge": return "● EN VIVO";
            case "live_badge_short": return "EN VIVO";
            case "live_sat_badge": return "📢 EN VIVO";
            case "live_signal_hd": return "Señal HD";
            case "request_channel": return "📺 Solicitar canal";
            case "req_sent": return "✅ ¡Solicitud enviada! El administrador la revisará pronto.";

            case "suggest_title": return "Sugerir una Serie";
            case "suggest_sub": return "Escribe el nombre de la serie que deseas que agreguemos a SERIEXION:";
            case "suggest_hint": return "Ej: Breaking Bad, Juego de Tronos, etc.";
            case "suggest_send": return "Enviar Sugerencia";
            case "suggest_thanks": return "¡Gracias! Tu sugerencia fue enviada al Admin de SERIEXION.";

            case "req_title": return "📺 Solicitar un canal";
            case "req_name_hint": return "Nombre del canal (ej. TVJ Jamaica, SportsMax...)";
            case "req_country_hint": return "País o región (ej. Jamaica, Caribe, US)";
            case "req_note_hint": return "Comentario o detalle adicional (opcional)";

            // auth_login_title and auth_login_btn have the same Spanish value but stay separate
            // keys, because French gives them different texts.
            case "auth_login_title": return "Iniciar Sesión";
            case "auth_login_btn": return "Iniciar Sesión";
            case "auth_login_sub": return "Ingresa tus credenciales para sincronizar tu cuenta y favoritos.";
            case "auth_reg_title": return "Crea tu Cuenta Gratis";
            case "auth_reg_btn": return "⚡ Registrarme Gratis";
            case "auth_reg_sub": return "Regístrate una sola vez o inicia sesión con Google para desbloquear canales y películas.";
            case "auth_create_free": return "⚡ Crear Cuenta Gratis";
            case "auth_google": return "🔵 Continuar con Google";
            case "auth_switch_login": return "¿Ya tienes cuenta? Inicia Sesión aquí";
            case "auth_switch_reg": return "¿No tienes cuenta? Crear Cuenta Gratis";
            case "auth_hint_user": return "Nombre de usuario";
            case "auth_hint_email": return "Correo electrónico";
            case "auth_hint_email_user": return "Correo o nombre de usuario";
            // The six-character minimum exists only in this hint text, in all four tables. Nothing
            // in this class checks passwords.
            case "auth_hint_pass": return "Contraseña (mínimo 6 caracteres)";

            case "acc_title": return "Panel Personal SERIEXION";
            case "acc_sub": return "Gestiona tus favoritos, historial y preferencias de idioma.";
            // The value ends with ": " so that text appended after it reads as a labelled value.
            case "acc_plan_prefix": return "Membresía: ";
            case "acc_plan_active": return "SERIEXION Activa";
            case "acc_favs_header": return "❤️ MIS LIKES / CANALES FAVORITOS";
            case "acc_favs_empty": return "• Aún no has marcado canales con ❤️.";
            case "acc_history_header": return "📺 LO QUE HAS VISTO (HISTORIAL RECIENTE)";
            case "acc_history_empty": return "• Sin reproducciones recientes aún.";
            case "acc_admin_header": return "💬 DEJAR COMENTARIO / ESCRIBIR AL ADMIN";
            case "acc_admin_hint": return "Escribe aquí tu comentario, sugerencia de canal/película o mensaje para el Admin...";
            case "acc_admin_send": return "📨 Enviar Mensaje al Admin";
            case "acc_admin_sending": return "Enviando...";
            case "acc_admin_sent": return "✅ ¡Enviado al Admin!";
            case "acc_logout": return "Cerrar Sesión";
            case "acc_header_badge": return "MI CUENTA • SERIEXION";

            // player_tracks_btn and player_tracks_menu_title name the same three settings, joined
            // with "·" in one and with a comma and conjunction in the other.
            case "player_episodes_btn": return "📚 Capítulos";
            case "player_channels_btn": return "Canales";
            case "player_tracks_btn": return "⚙ Audio · Subtítulos · Calidad";
            case "player_tracks_menu_title": return "⚙ Audio, Subtítulos y Calidad";
            case "player_audio_track": return "🎵 Pista de Audio";
            case "player_subtitle_track": return "💬 Subtítulos (CC)";
            case "player_quality_track": return "📺 Calidad de Video";
            case "player_drawer_title": return "📺 Canales en Vivo";
            case "player_search_hint": return "Buscar canal...";
            case "player_next_btn": return "⏭ Sig";

            case "filter_all": return "Todos";
            case "filter_caribbean": return "🏝️ Caribe";
            case "filter_english": return "🇺🇸 Inglés";

            case "genre_action": return "Acción";
            case "genre_adventure": return "Aventura";
            case "genre_animation": return "Animación";
            case "genre_comedy": return "Comedia";
            case "genre_docs": return "Documentales";
            case "genre_drama": return "Drama";
            case "genre_horror": return "Terror";
            case "genre_kids": return "Infantil";
            case "genre_live": return "TV en Vivo";
            case "genre_music": return "Música";
            case "genre_scifi": return "Ciencia Ficción";
            case "genre_sports": return "Deportes";

            // The order of cases does not affect lookup. req_cancel sits among the ota_ keys but
            // is matched like any other key.
            case "ota_update_now": return "⚡ ACTUALIZAR AHORA";
            case "ota_retry": return "⚡ Reintentar Descarga";
            case "ota_install": return "⚡ Instalar Actualización";
            case "ota_downloading": return "⏳ Descargando...";
            case "ota_done": return "✅ Descarga completa. Abriendo instalador...";
            case "req_cancel": return "Cancelar";

            // The short counters are abbreviations in Spanish ("Temps", "Caps"). Singular and
            // plural are separate keys, so choosing one for a given count is left to the caller.
            case "temps_short": return "Temps";
            case "temp_short": return "Temp";
            case "caps_short": return "Caps";
            case "cap_short": return "Cap";
            case "req_error": return "⚠️ No se pudo enviar la solicitud";

            // Returning the key ends every fallback path without null. A missing translation in
            // every table shows the raw key text.
            default: return key;
        }
    }

    /**
     * The English table. A key not listed here falls through to getEs, so a missing English entry
     * shows Spanish text rather than the key.
     */
    private static String getEn(String key) {
        switch (key) {
            case "chip_home": return "🏠 Home";
            case "chip_series": return "📺 Series";
            case "chip_movies": return "🎬 Movies";
            case "chip_live": return "📡 Live TV";
            case "chip_kids": return "🧸 Kids";
            case "chip_sports": return "⚽ Sports";
            case "chip_favorites": return "🔖 My List";
            // Puts the English word first, the reverse of the Spanish value.
            case "language_btn": return "🌐 Language / Idioma";
            case "lang_title": return "🌐 Select Language";
            case "lang_auto": return "Automatic detection";
            case "close": return "Close";

            case "nav_home": return "Home";
            case "nav_explore": return "Explore";
            case "nav_live": return "Live TV";
            case "nav_mylist": return "My List";
            case "nav_profile": return "My Account";

            case "home_continue_title": return "🕒 Continue Watching";
            case "home_continue_default_title": return "Continue Watching";
            case "home_continue_default_sub": return "Resume right where you left off";
            case "home_trending_title": return "🔥 Trending This Week";
            case "home_live_title": return "📡 Live TV 24/7";
            case "home_series_title": return "📺 Popular Series";
            case "home_live_btn": return "View channels ›";
            // Uses the same comma-separated "2,000+" as the Spanish table.
            case "home_live_sub": return "2,000+ live HD channels • Tap to watch";

            case "hero_watch_now": return "▶  Watch Now";
            case "hero_my_list": return "+  My List";
            case "hero_in_my_list": return "✓  In List";
            case "hero_badge_exclusive": return "👑 EXCLUSIVE PREMIERE";
            case "badge_premiere": return "PREMIERE";
            case "badge_series": return "SERIES";
            case "badge_recommended": return "💡 REC";
            case "badge_featured": return "★ TOP";

            case "see_all": return "See all ›";
            case "see_all_channels": return "View all ›";
            // see_all and see_all_fem have the same English value, while see_all_channels reads
            // "View all ›".
            case "see_all_fem": return "See all ›";
            case "sec_my_list": return "🔖 My List & Favorites";
            case "sec_live_channels": return "📺 Live Channels";
            case "sec_series_exclusive": return "📺 Exclusive Series";
            case "sec_movies_hd": return "🎬 HD Movies";
            // Keeps the trailing "• " so appended text stays separated, as in the Spanish table.
            case "sec_movies_prefix": return "🎬 Movies • ";

            case "explore_title": return "Explore";
            case "explore_search_hint": return "Search movie, series or channel...";
            case "explore_empty": return "No results found for your search.";
            case "explore_found_movies": return "🎬 Matching Movies";
            case "explore_found_series": return "📺 Matching Series";
            case "explore_found_channels": return "📡 Matching Live Channels";
            case "explore_pill_all": return "All";
            case "explore_pill_live": return "Live TV";
            case "explore_pill_movies": return "Movies";
            case "explore_pill_series": return "Series";

            case "detail_play": return "▶  Play";
            case "detail_resume": return "▶  Resume";
            case "detail_restart": return "Restart";
            case "detail_my_list": return "My List";
            case "detail_in_list": return "In List";
            case "detail_info": return "More Info";
            case "detail_share": return "Share";
            case "detail_ok": return "Got it";
            case "detail_list_added": return "❤️ Added to My List";
            case "detail_list_removed": return "🤍 Removed from My List";
            case "detail_series_audio": return "SERIES • AAC";
            case "detail_audio_aac": return "HDR • Stereo AAC";
            case "detail_seasons_eps": return "📚 Seasons & Episodes";
            case "detail_related_movies": return "🔥 Related Movies";
            case "detail_related_series": return "📺 More Series";

            // Ends with a space like the Spanish value, so text placed after it stays separated.
            case "series_watch_short": return "▶ Watch ";
            case "series_season_prefix": return "Season ";
            case "series_chapters_label": return "Episodes";
            case "series_eps_avail": return "Available Episodes";
            case "series_other_avail": return "📚 More Series Available";
            case "series_suggest_btn": return "Suggest a Series";
            case "series_coming_title": return "SERIEXION Series";
            case "series_coming_desc": return "Coming soon! We are preparing top series seasons and exclusive premieres.";

            case "req_submit": return "Submit Request";

            case "live_badge": return "● LIVE";
            case "live_badge_short": return "LIVE";
            case "live_sat_badge": return "📢 LIVE";
            case "live_signal_hd": return "HD Stream";
            case "request_channel": return "📺 Request a Channel";
            case "req_sent": return "✅ Request sent! Our admin team will review it soon.";

            case "suggest_title": return "Suggest a Series";
            case "suggest_sub": return "Enter the name of the series you'd like us to add to SERIEXION:";
            case "suggest_hint": return "e.g. Breaking Bad, Game of Thrones...";
            case "suggest_send": return "Send Suggestion";
            case "suggest_thanks": return "Thank you! Your series request was sent to the SerieXion Admin.";

            case "req_title": return "📺 Request a Channel";
            case "req_name_hint": return "Channel name (e.g. TVJ Jamaica, SportsMax...)";
            // The example places differ between tables. Spanish lists "Caribe" where English lists
            // "Cayman", and the Portuguese and French hints instead mark the field optional.
            case "req_country_hint": return "Country / region (e.g. Jamaica, Cayman, US)";
            case "req_note_hint": return "Category or extra details (optional)";

            case "auth_login_title": return "Sign In";
            case "auth_login_btn": return "Sign In";
            case "auth_login_sub": return "Enter your credentials to sync your account and favorites.";
            case "auth_reg_title": return "Create Your Free Account";
            case "auth_reg_btn": return "⚡ Sign Up Free";
            case "auth_reg_sub": return "Sign up once or continue with Google to unlock all Live TV channels and movies.";
            case "auth_create_free": return "⚡ Create Free Account";
            case "auth_google": return "🔵 Continue with Google";
            case "auth_switch_login": return "Already have an account? Sign In here";
            case "auth_switch_reg": return "Don't have an account? Create Free Account";
            case "auth_hint_user": return "Username";
            case "auth_hint_email": return "Email address";
            case "auth_hint_email_user": return "Email or username";
            // Carries the same six-character figure as the other tables' hints.
            case "auth_hint_pass": return "Password (min. 6 characters)";

            case "acc_title": return "My Account • SERIEXION";
            case "acc_sub": return "Manage your favorites, watch history, and app language.";
            // Keeps the trailing space after the colon, like acc_plan_prefix in the other tables.
            case "acc_plan_prefix": return "Membership: ";
            case "acc_plan_active": return "SERIEXION Active";
            case "acc_favs_header": return "❤️ MY FAVORITES / LIKES";
            case "acc_favs_empty": return "• You haven't marked any channels with ❤️ yet.";
            case "acc_history_header": return "📺 RECENTLY WATCHED";
            case "acc_history_empty": return "• No recent playback yet.";
            case "acc_admin_header": return "💬 MESSAGE / SEND FEEDBACK TO ADMIN";
            case "acc_admin_hint": return "Write your comment, channel/movie request or note for the Admin...";
            case "acc_admin_send": return "📨 Send Message to Admin";
            case "acc_admin_sending": return "Sending...";
            case "acc_admin_sent": return "✅ Sent to Admin!";
            case "acc_logout": return "Sign Out";
            case "acc_header_badge": return "MY ACCOUNT • SERIEXION";

            case "player_episodes_btn": return "📚 Episodes";
            case "player_channels_btn": return "Channels";
            case "player_tracks_btn": return "⚙ Audio · Subtitles · Quality";
            case "player_tracks_menu_title": return "⚙ Audio, Subtitles & Quality";
            case "player_audio_track": return "🎵 Audio Track";
            case "player_subtitle_track": return "💬 Subtitles (CC)";
            case "player_quality_track": return "📺 Video Quality";
            case "player_drawer_title": return "📺 Live Channels";
            case "player_search_hint": return "Search channel...";
            case "player_next_btn": return "⏭ Next";

            case "filter_all": return "All";
            case "filter_caribbean": return "🏝️ Caribbean";
            case "filter_english": return "🇺🇸 English";

            case "genre_action": return "Action";
            case "genre_adventure": return "Adventure";
            case "genre_animation": return "Animation";
            case "genre_comedy": return "Comedy";
            case "genre_docs": return "Documentaries";
            case "genre_drama": return "Drama";
            case "genre_horror": return "Horror";
            case "genre_kids": return "Kids";
            case "genre_live": return "Live TV";
            case "genre_music": return "Music";
            case "genre_scifi": return "Sci-Fi";
            case "genre_sports": return "Sports";

            case "ota_update_now": return "⚡ UPDATE NOW";
            case "ota_retry": return "⚡ Retry Download";
            case "ota_install": return "⚡ Install Update";
            case "ota_downloading": return "⏳ Downloading...";
            case "ota_done": return "✅ Download complete. Opening installer...";
            case "req_cancel": return "Cancel";

            // English spells out full words where Spanish abbreviates, so these values are longer
            // ("Seasons" against "Temps").
            case "temps_short": return "Seasons";
            case "temp_short": return "Season";
            case "caps_short": return "Eps";
            case "cap_short": return "Ep";
            case "req_error": return "⚠️ Could not submit request";

            // Unknown keys go to the Spanish table and, if missing there too, come back as the key
            // itself.
            default: return getEs(key);
        }
    }

    /**
     * The Portuguese table. It has the same shape and the same getEs fallback as the English one.
     */
    private static String getPt(String key) {
        switch (key) {
            case "chip_home": return "🏠 Início";
            case "chip_series": return "📺 Séries";
            case "chip_movies": return "🎬 Filmes";
            case "chip_live": return "📡 TV ao Vivo";
            case "chip_kids": return "🧸 Infantil";
            case "chip_sports": return "⚽ Esportes";
            case "chip_favorites": return "🔖 Minha Lista";
            case "language_btn": return "🌐 Idioma / Language";
            case "lang_title": return "🌐 Selecionar Idioma";
            case "lang_auto": return "Detecção automática";
            case "close": return "Fechar";

            case "nav_home": return "Início";
            case "nav_explore": return "Explorar";
            case "nav_live": return "Ao Vivo";
            case "nav_mylist": return "Minha Lista";
            case "nav_profile": return "Meu Perfil";

            case "home_continue_title": return "🕒 Continuar Assistindo";
            case "home_continue_default_title": return "Continuar assistindo";
            case "home_continue_default_sub": return "Retomar de onde parou";
            case "home_trending_title": return "🔥 Tendências da Semana";
            case "home_live_title": return "📡 TV ao Vivo 24/7";
            case "home_series_title": return "📺 Séries Populares";
            case "home_live_btn": return "Ver canais ›";
            // Uses a period as the thousands separator, unlike the comma in the Spanish and
            // English tables.
            case "home_live_sub": return "2.000+ canais HD ao vivo • Toque para assistir";

            case "hero_watch_now": return "▶  Assistir Agora";
            case "hero_my_list": return "+  Minha Lista";
            case "hero_in_my_list": return "✓  Na Lista";
            case "hero_badge_exclusive": return "👑 ESTREIA EXCLUSIVA";
            case "badge_premiere": return "ESTREIA";
            case "badge_series": return "SÉRIE";
            case "badge_recommended": return "💡 REC";
            case "badge_featured": return "★ TOP";

            case "see_all": return "Ver tudo ›";
            case "see_all_channels": return "Ver todos ›";
            case "see_all_fem": return "Ver todas ›";
            case "sec_my_list": return "🔖 Minha Lista & Favoritos";
            case "sec_live_channels": return "📺 Canais ao Vivo";
            case "sec_series_exclusive": return "📺 Séries Exclusivas";
            case "sec_movies_hd": return "🎬 Filmes & Cinema HD";
            // Keeps the trailing "• " as in the other tables.
            case "sec_movies_prefix": return "🎬 Filmes • ";

            case "explore_title": return "Explorar";
            case "explore_search_hint": return "Buscar filme, série ou canal...";
            case "explore_empty": return "Nenhum resultado encontrado para essa busca.";
            case "explore_found_movies": return "🎬 Filmes encontrados";
            case "explore_found_series": return "📺 Séries encontradas";
            case "explore_found_channels": return "📡 Canais ao Vivo encontrados";
            case "explore_pill_all": return "Tudo";
            case "explore_pill_live": return "TV ao Vivo";
            case "explore_pill_movies": return "Filmes";
            case "explore_pill_series": return "Séries";

            case "detail_play": return "▶  Assistir";
            case "detail_resume": return "▶  Continuar";
            case "detail_restart": return "Reiniciar";
            case "detail_my_list": return "Minha Lista";
            case "detail_in_list": return "Na Lista";
            case "detail_info": return "Mais Info";
            case "detail_share": return "Compartilhar";
            case "detail_ok": return "Entendi";
            case "detail_list_added": return "❤️ Adicionado à Minha Lista";
            case "detail_list_removed": return "🤍 Removido da Minha Lista";
            case "detail_series_audio": return "SÉRIE • AAC";
            case "detail_audio_aac": return "HDR • Estéreo AAC";
            case "detail_seasons_eps": return "📚 Temporadas e Episódios";
            case "detail_related_movies": return "🔥 Filmes Relacionados";
            case "detail_related_series": return "📺 Outras Séries";

            case "series_watch_short": return "▶ Ver ";
            // Several Portuguese values are identical to the Spanish ones ("Temporada ",
            // "Reiniciar", "Cancelar"). They are still listed explicitly instead of relying on the
            // getEs fallback.
            case "series_season_prefix": return "Temporada ";
            case "series_chapters_label": return "Episódios";
            case "series_eps_avail": return "Episódios Disponíveis";
            case "series_other_avail": return "📚 Outras Séries Disponíveis";
            case "series_suggest_btn": return "Enviar Sugestão";
            case "series_coming_title": return "SERIEXION Séries";
            case "series_coming_desc": return "Em breve! Estamos preparando as melhores temporadas e estreias exclusivas.";

            case "req_submit": return "Enviar solicitação";

            case "live_badge": return "● AO VIVO";
            case "live_badge_short": return "AO VIVO";
            case "live_sat_badge": return "📢 AO VIVO";
            case "live_signal_hd": return "Sinal HD";
            case "request_channel": return "📺 Solicitar canal";
            case "req_sent": return "✅ Solicitação enviada com sucesso!";

            case "suggest_title": return "Sugerir uma Série";
            case "suggest_sub": return "Digite o nome da série que você deseja adicionar no SERIEXION:";
            case "suggest_hint": return "Ex: Breaking Bad, Game of Thrones...";
            case "suggest_send": return "Enviar Sugestão";
            case "suggest_thanks": return "Obrigado! Sua sugestão foi enviada ao Admin do SERIEXION.";

            case "req_title": return "📺 Solicitar um canal";
            case "req_name_hint": return "Nome do canal (ex.: Globo, ESPN...)";
            // Marks the field optional rather than giving example places, unlike the Spanish and
            // English hints.
            case "req_country_hint": return "País ou região (opcional)";
            case "req_note_hint": return "Detalhes adicionais (opcional)";

            case "auth_login_title": return "Entrar";
            case "auth_login_btn": return "Entrar";
            case "auth_login_sub": return "Digite seus dados para sincronizar sua conta e favoritos.";
            case "auth_reg_title": return "Crie sua Conta Grátis";
            case "auth_reg_btn": return "⚡ Criar Conta Grátis";
            case "auth_reg_sub": return "Cadastre-se ou entre com o Google para liberar canais ao vivo e filmes.";
            case "auth_create_free": return "⚡ Criar Conta Grátis";
            case "auth_google": return "🔵 Continuar com o Google";
            case "auth_switch_login": return "Já tem conta? Entre aqui";
            case "auth_switch_reg": return "Não tem conta? Criar Conta Grátis";
            case "auth_hint_user": return "Nome de usuário";
            case "auth_hint_email": return "E-mail";
            case "auth_hint_email_user": return "E-mail ou usuário";
            case "auth_hint_pass": return "Senha (mínimo 6 caracteres)";

            case "acc_title": return "Minha Conta • SERIEXION";
            case "acc_sub": return "Gerencie seus favoritos, histórico e idioma do app.";
            // Ends with ": " like the other tables' plan prefix.
            case "acc_plan_prefix": return "Assinatura: ";
            case "acc_plan_active": return "SERIEXION Ativa";
            case "acc_favs_header": return "❤️ MEUS FAVORITOS / CURTIDAS";
            case "acc_favs_empty": return "• Você ainda não marcou canais com ❤️.";
            case "acc_history_header": return "📺 HISTÓRICO RECENTE";
            case "acc_history_empty": return "• Nenhuma reprodução recente.";
            case "acc_admin_header": return "💬 ENVIAR MENSAGEM AO ADMIN";
            case "acc_admin_hint": return "Escreva seu comentário, pedido de canal/filme ou recado para o Admin...";
            case "acc_admin_send": return "📨 Enviar Mensagem ao Admin";
            case "acc_admin_sending": return "Enviando...";
            case "acc_admin_sent": return "✅ Enviado ao Admin!";
            case "acc_logout": return "Sair";
            case "acc_header_badge": return "MINHA CONTA • SERIEXION";

            case "player_episodes_btn": return "📚 Episódios";
            case "player_channels_btn": return "Canais";
            case "player_tracks_btn": return "⚙ Áudio · Legendas · Qualidade";
            case "player_tracks_menu_title": return "⚙ Áudio, Legendas e Qualidade";
            case "player_audio_track": return "🎵 Faixa de Áudio";
            case "player_subtitle_track": return "💬 Legendas (CC)";
            case "player_quality_track": return "📺 Qualidade de Vídeo";
            case "player_drawer_title": return "📺 Canais ao Vivo";
            case "player_search_hint": return "Buscar canal...";
            case "player_next_btn": return "⏭ Próx";

            case "filter_all": return "Todos";
            case "filter_caribbean": return "🏝️ Caribe";
            case "filter_english": return "🇺🇸 Inglês";

            case "genre_action": return "Ação";
            case "genre_adventure": return "Aventura";
            case "genre_animation": return "Animação";
            case "genre_comedy": return "Comédia";
            case "genre_docs": return "Documentários";
            case "genre_drama": return "Drama";
            case "genre_horror": return "Terror";
            case "genre_kids": return "Infantil";
            case "genre_live": return "TV ao Vivo";
            case "genre_music": return "Música";
            case "genre_scifi": return "Ficção Científica";
            case "genre_sports": return "Esportes";

            case "ota_update_now": return "⚡ ATUALIZAR AGORA";
            case "ota_retry": return "⚡ Tentar Novamente";
            case "ota_install": return "⚡ Instalar Atualização";
            case "ota_downloading": return "⏳ Baixando...";
            case "ota_done": return "✅ Download concluído. Abrindo instalador...";
            case "req_cancel": return "Cancelar";

            // Portuguese mixes forms: it abbreviates seasons like Spanish ("Temps", "Temp") but
            // uses "Eps" and "Ep" for episodes like English.
            case "temps_short": return "Temps";
            case "temp_short": return "Temp";
            case "caps_short": return "Eps";
            case "cap_short": return "Ep";
            case "req_error": return "⚠️ Não foi possível enviar";

            // Keys not listed here fall back to Spanish text, then to the key.
            default: return getEs(key);
        }
    }

    /**
     * The French table. It has the same structure and the same getEs fallback as the other
     * non-Spanish tables.
     */
    private static String getFr(String key) {
        switch (key) {
            case "chip_home": return "🏠 Accueil";
            case "chip_series": return "📺 Séries";
            case "chip_movies": return "🎬 Films";
            case "chip_live": return "📡 TV en direct";
            case "chip_kids": return "🧸 Enfants";
            case "chip_sports": return "⚽ Sports";
            case "chip_favorites": return "🔖 Ma Liste";
            case "language_btn": return "🌐 Langue / Language";
            case "lang_title": return "🌐 Choisir la langue";
            case "lang_auto": return "Détection automatique";
            case "close": return "Fermer";

            case "nav_home": return "Accueil";
            case "nav_explore": return "Explorer";
            case "nav_live": return "En direct";
            case "nav_mylist": return "Ma Liste";
            case "nav_profile": return "Mon Profil";

            case "home_continue_title": return "🕒 Reprendre la lecture";
            case "home_continue_default_title": return "Reprendre la lecture";
            case "home_continue_default_sub": return "Reprendre là où vous vous êtes arrêté";
            case "home_trending_title": return "🔥 Tendances de la Semaine";
            case "home_live_title": return "📡 TV en direct 24/7";
            case "home_series_title": return "📺 Séries Populaires";
            case "home_live_btn": return "Tout voir ›";
            // Uses a space as the thousands separator ("2 000+").
            case "home_live_sub": return "2 000+ chaînes HD en direct • Toucher pour regarder";

            case "hero_watch_now": return "▶  Regarder";
            case "hero_my_list": return "+  Ma Liste";
            case "hero_in_my_list": return "✓  Dans Liste";
            // The badge here reads "AVANT-PREMIÈRE", and badge_premiere is "NOUVEAU" rather than a
            // direct counterpart of "ESTRENO".
            case "hero_badge_exclusive": return "👑 AVANT-PREMIÈRE";
            case "badge_premiere": return "NOUVEAU";
            case "badge_series": return "SÉRIE";
            case "badge_recommended": return "💡 REC";
            case "badge_featured": return "★ TOP";

            case "see_all": return "Voir tout ›";
            case "see_all_channels": return "Tout voir ›";
            case "see_all_fem": return "Tout voir ›";
            case "sec_my_list": return "🔖 Ma Liste & Favoris";
            case "sec_live_channels": return "📺 Chaînes en direct";
            case "sec_series_exclusive": return "📺 Séries Exclusives";
            case "sec_movies_hd": return "🎬 Films & Cinéma HD";
            // Keeps the trailing "• " so appended text stays separated.
            case "sec_movies_prefix": return "🎬 Films • ";

            case "explore_title": return "Explorer";
            case "explore_search_hint": return "Rechercher un film, série ou chaîne...";
            case "explore_empty": return "Aucun résultat trouvé pour cette recherche.";
            case "explore_found_movies": return "🎬 Films trouvés";
            case "explore_found_series": return "📺 Séries trouvées";
            case "explore_found_channels": return "📡 Chaînes en direct trouvées";
            case "explore_pill_all": return "Tout";
            case "explore_pill_live": return "TV en direct";
            case "explore_pill_movies": return "Films";
            case "explore_pill_series": return "Séries";

            case "detail_play": return "▶  Lire";
            case "detail_resume": return "▶  Reprendre";
            case "detail_restart": return "Recommencer";
            case "detail_my_list": return "Ma Liste";
            case "detail_in_list": return "Dans Liste";
            case "detail_info": return "Plus d'infos";
            case "detail_share": return "Partager";
            case "detail_ok": return "Compris";
            case "detail_list_added": return "❤️ Ajouté à Ma Liste";
            case "detail_list_removed": return "🤍 Retiré de Ma Liste";
            case "detail_series_audio": return "SÉRIE • AAC";
            case "detail_audio_aac": return "HDR • Stéréo AAC";
            case "detail_seasons_eps": return "📚 Saisons et Épisodes";
            case "detail_related_movies": return "🔥 Films Similaires";
            case "detail_related_series": return "📺 Autres Séries";

            case "series_watch_short": return "▶ Voir ";
            // Ends with a space, matching the season prefix in the other tables.
            case "series_season_prefix": return "Saison ";
            case "series_chapters_label": return "Épisodes";
            case "series_eps_avail": return "Épisodes Disponibles";
            case "series_other_avail": return "📚 Autres Séries Disponibles";
            case "series_suggest_btn": return "Suggérer une Série";
            case "series_coming_title": return "SERIEXION Séries";
            case "series_coming_desc": return "Bientôt disponible ! Nous préparons les meilleures saisons et exclusivités.";

            case "req_submit": return "Envoyer la demande";

            case "live_badge": return "● EN DIRECT";
            case "live_badge_short": return "EN DIRECT";
            case "live_sat_badge": return "📢 EN DIRECT";
            case "live_signal_hd": return "Signal HD";
            case "request_channel": return "📺 Demander une chaîne";
            case "req_sent": return "✅ Demande envoyée avec succès !";

            case "suggest_title": return "Suggérer une Série";
            case "suggest_sub": return "Écrivez le nom de la série que vous souhaitez ajouter à SERIEXION :";
            case "suggest_hint": return "Ex. Breaking Bad, Game of Thrones...";
            case "suggest_send": return "Envoyer la suggestion";
            case "suggest_thanks": return "Merci ! Votre suggestion a été envoyée à l'administrateur.";

            case "req_title": return "📺 Demander une chaîne";
            case "req_name_hint": return "Nom de la chaîne (ex. France 24, TVJ...)";
            case "req_country_hint": return "Pays ou région (optionnel)";
            case "req_note_hint": return "Catégorie ou détails (optionnel)";

            case "auth_login_title": return "Connexion";
            case "auth_login_btn": return "Se connecter";
            case "auth_login_sub": return "Entrez vos identifiants pour synchroniser votre compte.";
            case "auth_reg_title": return "Créez votre Compte Gratuit";
            case "auth_reg_btn": return "⚡ Créer un compte gratuit";
            case "auth_reg_sub": return "Inscrivez-vous ou connectez-vous avec Google pour tout débloquer.";
            case "auth_create_free": return "⚡ Créer un compte gratuit";
            case "auth_google": return "🔵 Continuer avec Google";
            case "auth_switch_login": return "Déjà un compte ? Connectez-vous ici";
            case "auth_switch_reg": return "Pas de compte ? Créer un compte gratuit";
            case "auth_hint_user": return "Nom d'utilisateur";
            case "auth_hint_email": return "Adresse e-mail";
            case "auth_hint_email_user": return "E-mail ou nom d'utilisateur";
            case "auth_hint_pass": return "Mot de passe (min. 6 caractères)";

            case "acc_title": return "Mon Compte • SERIEXION";
            case "acc_sub": return "Gérez vos favoris, votre historique et la langue.";
            // French values put a space before ":" and "!" ("Abonnement : ", "Envoyé à l'Admin
            // !"), and the trailing space after the colon is kept as in the other tables.
            case "acc_plan_prefix": return "Abonnement : ";
            case "acc_plan_active": return "SERIEXION Actif";
            case "acc_favs_header": return "❤️ MES FAVORIS / CHAÎNES AIMÉES";
            case "acc_favs_empty": return "• Aucune chaîne ajoutée aux favoris.";
            case "acc_history_header": return "📺 HISTORIQUE RÉCENT";
            case "acc_history_empty": return "• Aucune lecture récente.";
            case "acc_admin_header": return "💬 ÉCRIRE UN MESSAGE À L'ADMIN";
            case "acc_admin_hint": return "Écrivez votre commentaire, demande de chaîne/film ou message...";
            case "acc_admin_send": return "📨 Envoyer à l'Admin";
            case "acc_admin_sending": return "Envoi...";
            case "acc_admin_sent": return "✅ Envoyé à l'Admin !";
            case "acc_logout": return "Déconnexion";
            case "acc_header_badge": return "MON COMPTE • SERIEXION";

            case "player_episodes_btn": return "📚 Épisodes";
            case "player_channels_btn": return "Chaînes";
            case "player_tracks_btn": return "⚙ Audio · Sous-titres · Qualité";
            case "player_tracks_menu_title": return "⚙ Audio, Sous-titres et Qualité";
            case "player_audio_track": return "🎵 Piste Audio";
            case "player_subtitle_track": return "💬 Sous-titres (CC)";
            case "player_quality_track": return "📺 Qualité Vidéo";
            case "player_drawer_title": return "📺 Chaînes en direct";
            case "player_search_hint": return "Rechercher chaîne...";
            case "player_next_btn": return "⏭ Suiv";

            case "filter_all": return "Toutes";
            case "filter_caribbean": return "🏝️ Caraïbes";
            case "filter_english": return "🇺🇸 Anglais";

            case "genre_action": return "Action";
            case "genre_adventure": return "Aventure";
            case "genre_animation": return "Animation";
            case "genre_comedy": return "Comédie";
            case "genre_docs": return "Documentaires";
            case "genre_drama": return "Drame";
            case "genre_horror": return "Horreur";
            case "genre_kids": return "Enfants";
            case "genre_live": return "TV en direct";
            case "genre_music": return "Musique";
            case "genre_scifi": return "Science-Fiction";
            case "genre_sports": return "Sports";

            case "ota_update_now": return "⚡ METTRE À JOUR";
            case "ota_retry": return "⚡ Réessayer";
            case "ota_install": return "⚡ Installer la mise à jour";
            case "ota_downloading": return "⏳ Téléchargement...";
            case "ota_done": return "✅ Téléchargement terminé...";
            case "req_cancel": return "Annuler";

            // French uses full words for seasons ("Saisons", "Saison") but abbreviates episodes
            // ("Éps", "Ép").
            case "temps_short": return "Saisons";
            case "temp_short": return "Saison";
            case "caps_short": return "Éps";
            case "cap_short": return "Ép";
            case "req_error": return "⚠️ Échec de l'envoi";

            // Keys not listed here go to the Spanish table and, if missing there too, come back
            // unchanged.
            default: return getEs(key);
        }
    }
}
