package com.oblatec.accgc.networking;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.ETaggable;

import lombok.Getter;
import lombok.Setter;

/**
 * Envelope of a save response: data holds the stored object.
 */
public class ApiUserObjects implements ETaggable {
    @Getter
    @SerializedName("data")
    private ApiObject object;

    @Setter
    @Getter
    private String etag = "";
}
