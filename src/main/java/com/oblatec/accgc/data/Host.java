/*
 * Realm-persisted host record with names, title, photo URL, a group id string and a sort order. It
 * is built from a parsed API map that falls back to empty strings and zero for absent fields, and
 * exposes its second-based timestamps as Date values.
 */
package com.oblatec.accgc.data;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Host extends RealmObject implements Serializable {

  @PrimaryKey @SerializedName("id") private String id;
  private String hostGroupId;
  private String firstName;
  private String lastName;
  private String title;
  private String photoUrl;
  private int sortOrder;
  private long createdAt;
  private long updatedAt;

  public Host() {

  }

  public Host(String id, ApiMap<String, Object> obj) {
    this.id = id;
    // The timestamp keys have no default, and every numeric value must arrive as a Double or the
    // cast throws ClassCastException.
    this.createdAt = ((Double) obj.get("createdAt")).longValue();
    this.updatedAt = ((Double) obj.get("updatedAt")).longValue();
    this.hostGroupId = (String) obj.getOrDefault("hostGroupId", "");
    this.firstName = (String) obj.getOrDefault("firstName", "");
    this.lastName = (String) obj.getOrDefault("lastName", "");
    this.title = (String) obj.getOrDefault("title", "");
    this.photoUrl = (String) obj.getOrDefault("photoUrl", "");
    // intValue truncates, so a sortOrder of 2.7 becomes 2; an absent key gives 0.
    this.sortOrder = ((Double) obj.getOrDefault("sortOrder", 0.0)).intValue();
  }

  // Timestamps are stored in seconds.
  public Date getCreatedAt() {
    // Seconds times 1000 gives the milliseconds Date takes.
    return new Date(this.createdAt * 1000);
  }

  public Date getUpdatedAt() {
    return new Date(this.updatedAt * 1000);
  }
}
