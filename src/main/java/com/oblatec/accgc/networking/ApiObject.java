package com.oblatec.accgc.networking;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.ETaggable;
import com.oblatec.accgc.common.utilities.ApiMap;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One JSON:API resource: id, type and its attributes. As the envelope of a single response it
 * also carries data, included and the etag.
 */
public class ApiObject implements ETaggable {
    @Getter
    @SerializedName("id")
    private String id;

    @Getter
    @SerializedName("type")
    private String type;

    @Getter
    @SerializedName("attributes")
    private ApiMap<String, Object> attributes;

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
