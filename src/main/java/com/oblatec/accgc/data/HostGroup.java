/*
 * Realm-persisted named group with a sort order, built from a parsed API map with the same
 * defaults and Double casts as the other records, keeping timestamps in seconds and returning them
 * as Date.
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
public class HostGroup extends RealmObject implements Serializable {

  @PrimaryKey @SerializedName("id") private String id;
  private String name;
  private int sortOrder;
  private long createdAt;
  private long updatedAt;

  public HostGroup() {

  }

  public HostGroup(String id, ApiMap<String, Object> obj) {
    this.id = id;
    // Neither timestamp key has a default; a non-Double value throws on the cast.
    this.createdAt = ((Double) obj.get("createdAt")).longValue();
    this.updatedAt = ((Double) obj.get("updatedAt")).longValue();
    this.name = (String) obj.getOrDefault("name", "");
    // An absent name becomes "" and an absent sortOrder becomes 0.
    this.sortOrder = ((Double) obj.getOrDefault("sortOrder", 0.0)).intValue();
  }

  // Timestamps are stored in seconds.
  public Date getCreatedAt() {
    // Seconds are scaled by 1000 to the milliseconds Date uses.
    return new Date(this.createdAt * 1000);
  }

  public Date getUpdatedAt() {
    return new Date(this.updatedAt * 1000);
  }
}
