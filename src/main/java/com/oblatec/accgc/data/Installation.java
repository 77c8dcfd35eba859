/*
 * Holds device and app details in a Realm record whose fields map through Gson to the JSON names
 * in each annotation.
 */
package com.oblatec.accgc.data;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.UserApiObject;

import io.realm.RealmObject;

import lombok.Data;

/**
 * {@link Installation} is a class to represent information about the user's
 * device.
 */
@Data
public class Installation extends RealmObject implements UserApiObject {
  @SerializedName("deviceToken")
  private String Uuid;
  @SerializedName("device")
  private String deviceType;
  @SerializedName("timeZone")
  private String timeZone;
  @SerializedName("appVersion")
  private String version;
  @SerializedName("appId")
  private String appID;
  @SerializedName("channels")
  private String channels;
  @SerializedName("deviceName")
  private String deviceName;
  /**
   * The only numeric field, so Gson writes it as a JSON number.
   */
  @SerializedName("deviceVersion")
  private int deviceVersion;

  /**
   * Every string starts as a placeholder except channels, which is empty, and deviceType, which is
   * fixed to android.
   */
  public Installation() {
    this.Uuid = "NOT SET";
    this.deviceType = "android";
    this.timeZone = "NOT SET";
    this.version = "NOT SET";
    this.appID = "NOT SET";
    this.channels = "";
    this.deviceName = "NOT SET";
    this.deviceVersion = 0;
  }
}
