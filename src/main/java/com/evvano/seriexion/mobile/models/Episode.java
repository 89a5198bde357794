/*
 * Turns one episode JSON object into an immutable record. It clamps the numbering, derives a
 * display code and title when they are absent, and resolves the video and thumbnail addresses.
 * Relative paths, whether given directly or built from storage paths, get the media host prefix;
 * absolute ones pass through unchanged.
 */
package com.evvano.seriexion.mobile.models;

import java.util.Locale;

import org.json.JSONObject;

public class Episode {
    private final int id;
    private final int seriesId;
    private final String seriesSlug;
    private final int seasonNumber;
    private final int episodeNumber;
    private final String code;
    private final String title;
    private final String synopsis;
    private final String duration;
    private final int durationSec;
    private final boolean is4k;
    private final String videoUrl;
    private final String thumbUrl;

    public Episode(JSONObject json) {
        this.id = json.optInt("id", 0);
        this.seriesId = json.optInt("series_id", 0);
        this.seriesSlug = json.optString("series_slug", "");
        // Season and episode numbers below 1 become 1, and so does a missing or non-numeric value.
        this.seasonNumber = Math.max(1, json.optInt("season_number", 1));
        this.episodeNumber = Math.max(1, json.optInt("episode_number", 1));
        String codeValue = json.optString("code", "");
        // Without a "code", builds a zero-padded one: season 2, episode 5 gives "T02E05", and
        // numbers above 99 simply widen.
        this.code = codeValue.isEmpty() ? String.format(Locale.US, "T%02dE%02d", seasonNumber, episodeNumber) : codeValue;
        String titleValue = json.optString("title", "").trim();
        // A blank or whitespace-only title falls back to the episode number, e.g. "Capítulo 5".
        this.title = titleValue.isEmpty() ? "Capítulo " + episodeNumber : titleValue;
        this.synopsis = json.optString("synopsis", "");
        this.duration = json.optString("duration", "45m");
        this.durationSec = json.optInt("duration_sec", 0);
        this.is4k = json.optInt("is_4k", 0) == 1 || json.optBoolean("is_4k", false);

        String videoValue = json.optString("video_url", "");
        if (videoValue.isEmpty()) {
            String videoPath = json.optString("video_path_r2", "");
            if (!videoPath.isEmpty()) {
                // Only a final ".mp4" is removed, in any letter case: "show/s1e1.MP4" becomes
                // "/api/series/stream/show/s1e1".
                videoValue = "/api/series/stream/" + videoPath.replaceAll("(?i)\\.mp4$", "");
            }
        }
        // Only values starting with "/" get the host prefix, so a full URL from video_url is kept
        // as given and an empty value stays empty.
        this.videoUrl = (!videoValue.isEmpty() && videoValue.startsWith("/")) ? "https://media.example" + videoValue : videoValue;

        String thumbValue = json.optString("thumb_url", "");
        if (thumbValue.isEmpty()) {
            String thumbPath = json.optString("thumb_path_r2", "");
            if (!thumbPath.isEmpty()) {
                // Unlike the video path, the thumbnail path keeps its file extension.
                thumbValue = "/api/series/stream/" + thumbPath;
            }
        }
        this.thumbUrl = (!thumbValue.isEmpty() && thumbValue.startsWith("/")) ? "https://media.example" + thumbValue : thumbValue;
    }

    public int getId() { return id; }
    public int getSeriesId() { return seriesId; }
    public String getSeriesSlug() { return seriesSlug; }
    public int getSeasonNumber() { return seasonNumber; }
    public int getEpisodeNumber() { return episodeNumber; }
    public String getCode() { return code; }
    /**
     * Unpadded, unlike the stored code: season 2, episode 5 gives "T2·E5".
     */
    public String getShortCode() { return "T" + seasonNumber + "·E" + episodeNumber; }
    public String getTitle() { return title; }
    public String getSynopsis() { return synopsis; }
    public String getDuration() { return duration; }
    public int getDurationSec() { return durationSec; }
    public boolean is4k() { return is4k; }
    public String getVideoUrl() { return videoUrl; }
    public String getThumbUrl() { return thumbUrl; }
}
