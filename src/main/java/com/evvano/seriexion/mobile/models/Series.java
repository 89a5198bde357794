/*
 * Builds an immutable series record from one JSON object. Text falls back to fixed defaults, image
 * paths are normalized the same way as movie images, and counts are clamped. Several flags accept
 * either numeric or boolean forms. Season numbers are collected into a list that is never left
 * empty.
 */
package com.evvano.seriexion.mobile.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Series {
    private final int id;
    private final String slug;
    private final String title;
    private final String year;
    private final String genre;
    private final String synopsis;
    private final String posterUrl;
    private final String backdropUrl;
    private final int totalSeasons;
    private final int totalEpisodes;
    private final int firstSeason;
    private final int firstEpisode;
    private final boolean isActive;
    private final boolean isFeatured;
    private final boolean isRecommended;
    private final boolean is4k;
    private final int sortOrder;
    private final int views;
    /**
     * Filled only by the constructor; once it returns, the list holds at least one season number,
     * and every entry is above zero.
     */
    private final List<Integer> seasonsList = new ArrayList<>();

    public Series(JSONObject json) {
        this.id = json.optInt("id", 0);
        this.slug = json.optString("slug", "");
        this.title = json.optString("title", "Serie");
        this.year = json.optString("year", "2026");
        this.genre = json.optString("genre", "Series HD");
        this.synopsis = json.optString("synopsis", "Disfruta esta serie completa con temporadas y capítulos en SERIEXION.");
        // Tries thumbnail_url, then poster_url, then poster, and the first key present wins;
        // normalizeUrl then turns an empty, "null" or relative value into "" or a host-prefixed
        // URL.
        String poster = normalizeUrl(json.optString("thumbnail_url", json.optString("poster_url", json.optString("poster", ""))));
        this.posterUrl = poster;
        String backdrop = normalizeUrl(json.optString("backdrop_url", ""));
        // An empty backdrop reuses the poster.
        this.backdropUrl = backdrop.isEmpty() ? poster : backdrop;
        // Seasons clamp to at least 1 and episodes to at least 0, so a negative total_episodes
        // reads as 0; the first season and first episode clamp to 1.
        this.totalSeasons = Math.max(1, json.optInt("total_seasons", 1));
        this.totalEpisodes = Math.max(0, json.optInt("total_episodes", 0));
        this.firstSeason = Math.max(1, json.optInt("first_season", 1));
        this.firstEpisode = Math.max(1, json.optInt("first_episode", 1));
        // Active needs is_active 1 or true (the default when missing) and a status other than "draft"
        // in any case.
        this.isActive = json.optInt("is_active", 1) == 1 && json.optBoolean("is_active", true) && !"draft".equalsIgnoreCase(json.optString("status", "published"));
        this.isFeatured = json.optInt("is_featured", 0) == 1 || json.optBoolean("is_featured", false);
        this.isRecommended = json.optInt("is_recommended", 0) == 1 || json.optBoolean("is_recommended", false);
        this.is4k = json.optInt("has_4k", 0) == 1 || json.optInt("is_4k", 0) == 1 || json.optBoolean("is_4k", false);
        this.sortOrder = json.optInt("sort_order", 100);
        this.views = json.optInt("views", 0);

        JSONArray seasons = json.optJSONArray("seasons_list");
        if (seasons != null) {
            for (int i = 0; i < seasons.length(); i++) {
                // Entries that are zero, negative or non-numeric read as 0 or below and are
                // skipped, so [0, 2, "x", 3] gives [2, 3].
                int value = seasons.optInt(i, 0);
                if (value > 0) seasonsList.add(value);
            }
        }
        if (seasonsList.isEmpty()) {
            // A missing, empty or all-invalid seasons_list still yields [1], so callers can always
            // read the first entry.
            seasonsList.add(1);
        }
    }

    /**
     * Follows the same rule as the movie model's normalizeUrl: null, blank or the literal "null"
     * give "", and a leading "/" gets the media host prefix.
     */
    private static String normalizeUrl(String url) {
        if (url == null) return "";
        String clean = url.trim();
        if (clean.isEmpty() || "null".equalsIgnoreCase(clean)) return "";
        if (clean.startsWith("/")) return "https://media.example" + clean;
        return clean;
    }

    public int getId() { return id; }
    public String getSlug() { return slug; }
    public String getTitle() { return title; }
    public String getYear() { return year; }
    public String getGenre() { return genre; }
    public String getSynopsis() { return synopsis; }
    public String getPosterUrl() { return posterUrl; }
    public String getBackdropUrl() { return backdropUrl; }
    public int getTotalSeasons() { return totalSeasons; }
    public int getTotalEpisodes() { return totalEpisodes; }
    public int getFirstSeason() { return firstSeason; }
    public int getFirstEpisode() { return firstEpisode; }
    public boolean isActive() { return isActive; }
    public boolean isFeatured() { return isFeatured; }
    public boolean isRecommended() { return isRecommended; }
    public boolean is4k() { return is4k; }
    /**
     * A second accessor for the same 4K flag.
     */
    public boolean getIs4k() { return is4k; }
    public int getSortOrder() { return sortOrder; }
    public int getViews() { return views; }
    /**
     * Returns the list itself rather than a copy, so any change a caller makes alters this series.
     */
    public List<Integer> getSeasonsList() { return seasonsList; }
}
