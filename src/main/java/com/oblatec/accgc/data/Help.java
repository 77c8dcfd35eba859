/*
 * Stores a help or FAQ entry in Realm, built from an API map. The constructor requires numeric
 * createdAt and updatedAt, defaults text fields to empty, reads the two flags through getBool, and
 * falls back to a sort order of 10000. The Date getters convert stored epoch seconds to
 * milliseconds.
 */
package com.oblatec.accgc.data;

import android.util.Log;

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

/**
 * For the boolean fields isVIP and isGeneral, Lombok drops the "is" prefix, generating setVIP and
 * setGeneral.
 */
@EqualsAndHashCode
@Setter
@Getter
@ToString
public class Help extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    private String question;
    private String answer;
    private String photoUrl;
    private boolean isVIP;
    private boolean isGeneral;
    private String registrationTypes;
    private int sortOrder;
    private long createdAt;
    private long updatedAt;

    public Help() {
    }

    public Help(String id, ApiMap<String, Object> entries) {
        Log.d("ATTRIBUTES", "FAQ: " + entries.toString());
        setId(id);
        setCreatedAt((long) ((double) entries.get("createdAt")));
        setUpdatedAt((long) ((double) entries.get("updatedAt")));
        setQuestion((String) entries.getOrDefault("question", ""));
        setAnswer((String) entries.getOrDefault("answer", ""));
        setPhotoUrl((String) entries.getOrDefault("photoUrl", ""));
        setRegistrationTypes((String) entries.getOrDefault("registrationTypes", ""));
        setVIP(entries.getBool("isVIP"));
        setGeneral(entries.getBool("isGeneral"));
        // sortOrder arrives as a double and is truncated, so 3.7 becomes 3. A missing value falls
        // back to 10000.
        setSortOrder((int) ((double) (entries.getOrDefault("sortOrder", 10000.0))));
    }

    public Date getCreatedAt() {
        return new Date(createdAt * 1000);
    }

    public Date getUpdatedAt() {
        return new Date(updatedAt * 1000);
    }

}
