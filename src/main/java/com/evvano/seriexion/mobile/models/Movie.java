/*
 * Maps one movie JSON object to an immutable record, trying several alternate key names per field
 * so that differently shaped payloads fill the same getters. Image and video addresses pass
 * through normalizeUrl, and most flags accept either numeric 1 or boolean true.
 */
package com.evvano.seriexion.mobile.models;

import org.json.JSONObject;

public class Movie {
    private final int id;
    private final String title;
    private final String slug;
    private final String year;
    private final String duration;
    private final String posterUrl;
    private final String backdropUrl;
    private final String videoUrl;
    private final String description;
    private final String genre;
    private final int plays;
    private final boolean isActive;
    private final boolean isSeries;
    private final boolean is4k;
    private final boolean isFeatured;
    private final boolean isRecommended;

    /**
     * Returns "" for null, blank or the literal text "null" in any case. It prefixes the media
     * host onto a path starting with "/" and otherwise returns the trimmed value, so " /img/a.jpg
     * " becomes the host followed by "/img/a.jpg".
     */
    private static String normalizeUrl(String url) {
        if (url == null) return "";
        String clean = url.trim();
        if (clean.isEmpty() || "null".equalsIgnoreCase(clean)) return "";
        if (clean.startsWith("/")) return "https://media.example" + clean;
        return clean;
    }

    public Movie(JSONObject json) {
        this.id = json.optInt("id", 0);
        this.title = json.optString("title", "Película");
        this.slug = json.optString("slug", "");
        this.year = json.optString("year", "2026");
        this.duration = json.optString("duration", "HD");
        // The poster keys are tried in the order thumbnail_url, poster_url, poster; the first key
        // present wins even if its value is empty.
        String poster = normalizeUrl(json.optString("thumbnail_url", json.optString("poster_url", json.optString("poster", ""))));
        this.posterUrl = poster;
        String backdrop = normalizeUrl(json.optString("backdrop_url", ""));
        // Falls back to the poster when no backdrop resolves, so screens can use either field;
        // both are empty only when no image key yields a value.
        this.backdropUrl = backdrop.isEmpty() ? poster : backdrop;
        this.videoUrl = normalizeUrl(json.optString("video_url", json.optString("url", "")));
        this.description = json.optString("synopsis", json.optString("description", "Disfruta de este estreno en alta definición en SerieXion."));
        this.genre = json.optString("genre", json.optString("category", "Cine HD"));
        // The play count is read from views, then views_count, then plays, defaulting to 0.
        this.plays = json.optInt("views", json.optInt("views_count", json.optInt("plays", 0)));
        // A status of "published", in any case, marks the movie active even when is_active is 0 or
        // false.
        this.isActive = (json.optInt("is_active", 1) == 1 && json.optBoolean("is_active", true)) || "published".equalsIgnoreCase(json.optString("status"));
        String category = json.optString("category", "");
        // The movie also counts as a series when its category is "Series", ignoring case.
        this.isSeries = json.optInt("is_series", 0) == 1 || json.optBoolean("is_series", false) || "Series".equalsIgnoreCase(category);
        String quality = json.optString("quality", "").toUpperCase();
        // Quality is upper-cased first, so "uhd 4k" matches.
        this.is4k = json.optBoolean("is_4k", false) || json.optInt("is_4k", 0) == 1 || quality.contains("4K");
        this.isFeatured = json.optInt("is_featured", 0) == 1 || json.optBoolean("is_featured", false);
        this.isRecommended = json.optInt("is_recommended", 0) == 1 || json.optBoolean("is_recommended", false);
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getSlug() { return slug; }
    public String getYear() { return year; }
    public String getDuration() { return duration; }
    public String getPosterUrl() { return posterUrl; }
    public String getBackdropUrl() { return backdropUrl; }
    public String getVideoUrl() { return videoUrl; }
    public String getDescription() { return description; }
    public String getGenre() { return genre; }
    public int getPlays() { return plays; }
    public boolean isActive() { return isActive; }
    public boolean isSeries() { return isSeries; }
    public boolean is4k() { return is4k; }
    public boolean isFeatured() { return isFeatured; }
    public boolean isRecommended() { return isRecommended; }
}
