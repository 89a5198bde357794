/*
 * Builds an immutable channel record from one JSON object, filling each field once in the
 * constructor and never failing on a missing key: absent text gets a fixed default, and some
 * fields try an alternate key name first.
 */
package com.evvano.seriexion.mobile.models;

import org.json.JSONObject;

public class Channel {
    private final int id;
    private final String name;
    private final String slug;
    private final String logoUrl;
    private final String category;
    private final String country;
    private final String language;
    private final String streamUrl;
    private final boolean isActive;

    public Channel(JSONObject json) {
        this.id = json.optInt("id", 0);
        this.name = json.optString("name", "Canal");
        this.slug = json.optString("slug", "");
        // Prefers "logo_url", then "logo", then an empty string.
        this.logoUrl = json.optString("logo_url", json.optString("logo", ""));
        this.category = json.optString("category", "General");
        this.country = json.optString("country", "VE");
        this.language = json.optString("language", "");
        // Prefers "stream_url", then "url", then an empty string.
        this.streamUrl = json.optString("stream_url", json.optString("url", ""));
        // Reading is_active both as an int and as a boolean accepts either form: 0 or false makes
        // the channel inactive, while 1, true or a missing key keeps it active.
        this.isActive = json.optInt("is_active", 1) == 1 && json.optBoolean("is_active", true);
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getSlug() { return slug; }
    public String getLogoUrl() { return logoUrl; }
    public String getCategory() { return category; }
    public String getCountry() { return country; }
    public String getLanguage() { return language; }
    public String getStreamUrl() { return streamUrl; }
    public boolean isActive() { return isActive; }
}
