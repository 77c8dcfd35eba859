/*
 * Gson target for list responses. "data" holds the primary objects, which Api stores as rows, and
 * "included" holds the related objects. etag starts as an empty string.
 */
package com.oblatec.accgc.networking;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.ETaggable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ApiObjects implements ETaggable{
    @Getter
    @SerializedName("data")
    private List<ApiObject> objects;

    @Getter
    @SerializedName("included")
    private List<ApiObject> included;

    @Setter
    @Getter
    private String etag = "";
}
