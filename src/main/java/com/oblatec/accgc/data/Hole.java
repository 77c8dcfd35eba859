/*
 * Realm-persisted hole record holding round, hole number, par text and timestamps in seconds. It
 * is built from a parsed API map or created directly as a placeholder. A static helper reads
 * stored holes into a fixed 18-slot array and pads any empty slots.
 */
package com.oblatec.accgc.data;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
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
public class Hole extends RealmObject implements Serializable {

  @PrimaryKey @SerializedName("id") private String id;
  private int round;
  private int hole;
  /**
   * Par is kept as text, so placeholder holes can carry "-" instead of a number.
   */
  private String par;
  private long createdAt;
  private long updatedAt;

  public Hole() {

  }

  public Hole(String id, ApiMap<String, Object> obj) {
    this.id = id;
    // Numeric values are cast from Double before narrowing, so any other type throws
    // ClassCastException; unlike the other fields, createdAt and updatedAt have no default.
    this.createdAt = ((Double) obj.get("createdAt")).longValue();
    this.updatedAt = ((Double) obj.get("updatedAt")).longValue();
    this.round = ((Double) obj.getOrDefault("round", 0.0)).intValue();
    this.hole = ((Double) obj.getOrDefault("hole", 0.0)).intValue();
    this.par = (String) obj.getOrDefault("par", "");
  }

  /**
   * Leaves id and the timestamps unset; forRound uses this form to fill slots that have no stored
   * row.
   */
  public Hole(int round, int hole, String par) {
    this.round = round;
    this.hole = hole;
    this.par = par;
  }

  // Timestamps are stored in seconds.
  public Date getCreatedAt() {
    // Multiplying by 1000 gives the milliseconds Date expects, so 5 seconds becomes 5000 ms past
    // the epoch.
    return new Date(this.createdAt * 1000);
  }

  public Date getUpdatedAt() {
    return new Date(this.updatedAt * 1000);
  }

  // Always returns 18 holes; missing ones are filled with placeholder holes.
  public static Hole[] forRound(int round) {
    Realm realm = Realm.getDefaultInstance();

    // The query reads every stored Hole; sorting by hole then puts them in ascending hole order
    // before they fill the slots.
    RealmResults<Hole> holes = realm.where(Hole.class).findAll();

    holes = holes.sort("hole");

    Hole[] ret = new Hole[18];

    for(int i = 0; i < ret.length; i++) {
      // Slots past the stored count become placeholders numbered i + 1 with par "-"; with 16
      // stored holes, slots 16 and 17 get holes 17 and 18. Stored rows beyond the eighteenth are
      // not returned.
      if(i >= holes.size()) {
        ret[i] = new Hole(round, i + 1, "-");
      } else {
        ret[i] = holes.get(i);
      }
    }

    return ret;
  }
}
