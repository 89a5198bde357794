/*
 * Checks how the JSON models read backend objects: the active flag, URL keys and their
 * normalisation, clamped counts, episode codes and titles, and movie flags. Each test builds
 * models straight from literal JSON strings, so no network or Android runtime is involved.
 */
package com.evvano.seriexion.mobile.models;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class ModelsTest {
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void isActiveFollowsTheFlagInEveryModel() throws Exception {
        // Zero, false and the string "0" turn the flag off in all three models, while a missing
        // flag counts as active. The last two checks show status taking precedence: published
        // keeps a movie active despite is_active 0, and DRAFT in capitals makes a series inactive
        // despite is_active 1.
        for (String off : new String[] {"{\"is_active\":0}", "{\"is_active\":false}", "{\"is_active\":\"0\"}"}) {
            assertFalse(off, new Channel(json(off)).isActive());
            assertFalse(off, new Movie(json(off)).isActive());
            assertFalse(off, new Series(json(off)).isActive());
        }
        for (String on : new String[] {"{}", "{\"is_active\":1}", "{\"is_active\":true}"}) {
            assertTrue(on, new Channel(json(on)).isActive());
            assertTrue(on, new Movie(json(on)).isActive());
            assertTrue(on, new Series(json(on)).isActive());
        }
        assertTrue(new Movie(json("{\"is_active\":0,\"status\":\"published\"}")).isActive());
        assertFalse(new Series(json("{\"is_active\":1,\"status\":\"DRAFT\"}")).isActive());
    }

    @Test
    public void urlsAreNormalisedAndTheFirstPresentKeyWins() throws Exception {
        // The first key present wins even when its value is blank: a blank thumbnail gives ""
        // although poster is set. A relative path gets the media base prepended, and the string
        // "null" reads as empty. views_count wins over plays.
        Movie m = new Movie(json("{\"thumbnail_url\":\"  /p/a.jpg \",\"poster_url\":\"https://x/b.jpg\",\"url\":\"null\"}"));
        assertEquals("https://media.example/p/a.jpg", m.getPosterUrl());
        assertEquals(m.getPosterUrl(), m.getBackdropUrl());
        assertEquals("", m.getVideoUrl());
        assertEquals("", new Movie(json("{\"thumbnail_url\":\" \",\"poster\":\"https://x/c.jpg\"}")).getPosterUrl());
        assertEquals(7, new Movie(json("{\"views_count\":7,\"plays\":9}")).getPlays());

        Series s = new Series(json("{\"poster\":\"/s.jpg\",\"backdrop_url\":\"https://x/back.jpg\"}"));
        assertEquals("https://media.example/s.jpg", s.getPosterUrl());
        assertEquals("https://x/back.jpg", s.getBackdropUrl());

        Channel c = new Channel(json("{\"logo_url\":\"\",\"logo\":\"l.png\",\"url\":\"https://tv/1.m3u8\"}"));
        assertEquals("", c.getLogoUrl());
        assertEquals("https://tv/1.m3u8", c.getStreamUrl());

        Episode e = new Episode(json("{\"video_path_r2\":\"s1/e1.MP4\",\"thumb_path_r2\":\"s1/e1.jpg\"}"));
        // A stored episode path becomes a stream address without its video extension, matched
        // regardless of case. The thumbnail keeps .jpg, and an explicit video_url takes precedence
        // over the stored path.
        assertEquals("https://media.example/api/series/stream/s1/e1", e.getVideoUrl());
        assertEquals("https://media.example/api/series/stream/s1/e1.jpg", e.getThumbUrl());
        assertEquals("https://cdn/e.mp4", new Episode(json("{\"video_url\":\"https://cdn/e.mp4\",\"video_path_r2\":\"x.mp4\"}")).getVideoUrl());
    }

    @Test
    public void countsAreClampedAndSeasonListsNeverEmpty() throws Exception {
        // Season totals and first season and episode are raised to at least 1, the episode total
        // to at least 0. The season list drops non-positive and non-numeric entries and keeps the
        // order, becoming [1] when nothing is left. The sort order defaults to 100.
        Series s = new Series(json("{\"total_seasons\":0,\"total_episodes\":-3,\"first_season\":-1,\"first_episode\":0,\"seasons_list\":[0,3,\"x\",-2,1]}"));
        assertEquals(1, s.getTotalSeasons());
        assertEquals(0, s.getTotalEpisodes());
        assertEquals(1, s.getFirstSeason());
        assertEquals(1, s.getFirstEpisode());
        assertEquals(Arrays.asList(3, 1), s.getSeasonsList());
        assertEquals(Arrays.asList(1), new Series(json("{\"seasons_list\":[0]}")).getSeasonsList());
        assertEquals(100, s.getSortOrder());
        assertTrue(new Series(json("{\"has_4k\":1}")).is4k());

        Episode e = new Episode(json("{\"season_number\":0,\"episode_number\":-4}"));
        assertEquals(1, e.getSeasonNumber());
        assertEquals(1, e.getEpisodeNumber());
    }

    @Test
    public void episodeCodeAndTitleFallBack() throws Exception {
        // Without an explicit code, the code is built from the zero-padded numbers and a blank
        // title falls back to the episode number. An explicit code is used as given, and titles
        // are trimmed.
        Episode e = new Episode(json("{\"season_number\":2,\"episode_number\":5,\"title\":\"   \"}"));
        assertEquals("T02E05", e.getCode());
        assertEquals("T2·E5", e.getShortCode());
        assertEquals("Capítulo 5", e.getTitle());
        Episode named = new Episode(json("{\"code\":\"PILOTO\",\"title\":\" El inicio \"}"));
        assertEquals("PILOTO", named.getCode());
        assertEquals("El inicio", named.getTitle());
    }

    @Test
    public void movieFlagsComeFromCategoryAndQuality() throws Exception {
        // A category of "series" marks a movie as a series and also serves as its genre. A quality
        // containing 4k sets the 4K flag.
        Movie m = new Movie(json("{\"category\":\"series\",\"quality\":\"uhd 4k\"}"));
        assertTrue(m.isSeries());
        assertTrue(m.is4k());
        assertEquals("series", m.getGenre());
        assertFalse(new Movie(json("{\"category\":\"Cine\"}")).isSeries());
    }
}
