/*
 * A Realm-stored, serializable weather record built from an API attribute map. It keeps its
 * timestamps as epoch seconds and returns them as Dates, and it maps its kind string to a drawable
 * resource for display.
 */
package com.oblatec.accgc.data;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Weather extends RealmObject implements Serializable {
    @PrimaryKey
    @SerializedName("id")
    private String id;

    private String kind;

    private String summary;

    private double temperature;

    private long createdAt;

    private long updatedAt;

    public Weather() {
    }

    /**
     * Builds the record from an API attribute map, the constructor that Api.parseData finds by
     * reflection. Both timestamps must be present as Doubles, so 1500.0 becomes 1500L. A missing
     * timestamp key fails the unboxing. Absent kind or summary becomes "", and absent temperature
     * becomes 0.0.
     */
    public Weather(String id, ApiMap<String, Object> attributes) {
        this.id = id;
        this.createdAt = (long) (double) attributes.get("createdAt");
        this.updatedAt = (long) (double) attributes.get("updatedAt");
        this.kind = (String) (attributes.getOrDefault("kind", ""));
        this.summary = (String) (attributes.getOrDefault("summary", ""));
        this.temperature = (Double) (attributes.getOrDefault("temperature", 0.0));
    }

    public Date getCreatedAt() {
        // Seconds are scaled to milliseconds for Date, so a stored 1500 becomes 1,500,000 ms.
        return new Date(this.createdAt * 1000);
    }

    public Date getUpdatedAt() {
        return new Date(this.updatedAt * 1000);
    }

    public int imageIdForKind() {
        // Rain and sleet share one icon, as do cloudy and fog. Any unlisted kind falls back to the
        // partly cloudy icon.
        switch (getKind()) {
            case "clear-day":
                return R.drawable.weather_clear;
            case "clear-night":
                return R.drawable.weather_clearnight;
            case "partly-cloudy-day":
                return R.drawable.weather_partlycloudy;
            case "partly-cloudy-night":
                return R.drawable.weather_partlycloudynight;
            case "rain":
            case "sleet":
                return R.drawable.weather_rain;
            case "snow":
                return R.drawable.weather_snow;
            case "cloudy":
            case "fog":
                return R.drawable.weather_cloudy;
            default:
                return R.drawable.weather_partlycloudy; // Default

        }
    }

}
