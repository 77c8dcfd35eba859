package com.oblatec.accgc.data;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * {@link Map} represents information about any given map. Includes basic information about the
 * general information about a map as well as the url of a photo for the map (if one exists).
 */
@Data
public class Map extends RealmObject implements Serializable {
  @PrimaryKey
  @SerializedName("id")
  private String id;

  private String name;

  private String photoUrl;

  private Double lat;

  private Double lon;

  private Double zoom;

  private long createdAt;

  private long updatedAt;

  public Map() {}

  /**
   * Constructs a new {@link Map} object.
   *
   * @param _id id for the map.
   * @param data {@link ApiMap} which holds all of the necessary information to construct a new
   * {@link Map} object.
   */
  public Map(String _id, ApiMap<String, Object> data) {
    Log.d("MAP", data.toString());
    this.id = _id;
    // The value must be a boxed Double. A missing key or another numeric type throws here.
    this.createdAt = (long)(double)data.get("createdAt");
    this.updatedAt = (long)(double)data.get("updatedAt");
    this.name = (String)data.getOrDefault("name", "");
    // Parsing via toString accepts either a number or a numeric string. A missing key gives 0.0.
    this.lat = Double.parseDouble(data.getOrDefault("lat", "0.0").toString());
    this.lon = Double.parseDouble(data.getOrDefault("lon", "0.0").toString());
    // Unlike lat and lon, zoom must already be a Double, or the cast throws.
    this.zoom = (Double)data.getOrDefault("zoom", 0.0);
    this.photoUrl = ((String)data.getOrDefault("photoUrl", ""));
  }
  
  /**
   * Get the zoom level for zooming in on the map.
   *
   * @return zoom double.
   */
  public Double getZoom() {
    // Callers get one level more than stored, e.g. a stored 15.0 returns 16.0.
    return this.zoom+1;
  }

  /**
   * Get the latitude and longitude for a given hole number.
   * 
   * @param hole hole number.
   * @return latitude and longitude coordinates for the hole number.
   */
  public LatLng getLatLngForHole(String hole) {
    Point p;
    // A null hole throws here. Any unmatched string, including unknown numbers, falls to the
    // default point.
    switch (hole) {
      case "1":
        p = new Point(38.966984, -119.946290);
        break;
      case "2":
        p = new Point(38.965905,-119.942105);
        break;
      case "3":
        p = new Point(38.967568,-119.941623);
        break;
      case "4":
        p = new Point(38.969821,-119.940813);
        break;
      case "5":
        p = new Point(38.967607,-119.938259);
        break;
      case "6":
        p = new Point(38.965279,-119.940491);
        break;
      case "7":
        p = new Point(38.964946,-119.943312);
        break;
      case "8":
        p = new Point(38.965238,-119.946209);
        break;
      case "9":
        p = new Point(38.962635,-119.947357);
        break;
      case "10":
        p = new Point(38.967557,-119.946440);
        break;
      case "11":
        p = new Point(38.967015,-119.942787);
        break;
      case "12":
        p = new Point(38.966464,-119.939364);
        break;
      case "13":
        p = new Point(38.968299,-119.940652);
        break;
      case "14":
        p = new Point(38.969851,-119.944139);
        break;
      case "15":
        p = new Point(38.969308,-119.946424);
        break;
      case "16":
        p = new Point(38.972094,-119.946188);
        break;
      case "17":
        p = new Point(38.972895,-119.950351);
        break;
      case "18":
        p = new Point(38.971517,-119.948730);
        break;
      default:
        p = new Point(38.966245,-119.947658);
    }
    // offset the point by a small random amount
    double latP = ((Math.random() * 50) - 25) / 100000;
    double lonP = ((Math.random() * 50) - 25) / 100000;
    // Each offset lies in [-0.00025, 0.00025) degrees, so repeated calls for one hole return
    // slightly different points.
    p.lat += latP;
    p.lon += lonP;

    return new LatLng(p.lat, p.lon);
  }

  /**
   * A fresh mutable Point is built per call, so the jitter never changes the table values.
   */
  private class Point {
    double lat;
    double lon;
    public Point(double _lat, double _lon) {
      lat = _lat;
      lon = _lon;
    }
  }

  public Date getCreatedAt() {
    // Timestamps are stored in seconds, e.g. 1500000000 becomes 1500000000000 ms.
    return new Date(this.createdAt * 1000L);
  }

  public Date getUpdatedAt() {
    return new Date(this.updatedAt * 1000L);
  }

  public LatLngBounds getLatLngBounds() {
    return new LatLngBounds(getBottomLeft(),getTopRight());
  }

  public LatLng getLatLng() {
    return new LatLng(this.lat, this.lon);
  }

  public LatLng getTopRight() {
    // The bounds form a square of ±0.007 degrees around the stored center.
    double topLat = this.lat + .007;
    double topLon = this.lon + .007;
    return new LatLng(topLat,topLon);
  }

  public LatLng getBottomLeft() {
    double bottomLat = this.lat - .007;
    double bottomLon = this.lon - .007;
    return new LatLng(bottomLat,bottomLon);
  }
}
