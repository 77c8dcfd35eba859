/*
 * Gson target for an authentication response, carrying the token and username fields. Like the
 * other ETaggable responses, its etag starts empty.
 */
package com.oblatec.accgc.networking;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.ETaggable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class AuthResponse implements ETaggable{
    @Getter
    @Setter
    @SerializedName("token")
    private String token;

    @Getter
    @Setter
    @SerializedName("username")
    private String username;

    @Setter
    @Getter
    private String etag = "";
}
