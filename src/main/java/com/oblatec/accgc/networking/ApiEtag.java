/*
 * A Realm row holding the last ETag for each API class. It is keyed by the lowercased class simple
 * name, and Api.all sends it back as If-None-Match.
 */
package com.oblatec.accgc.networking;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

public class ApiEtag extends RealmObject {
    @PrimaryKey
    @Getter
    @Setter
    private String id;
    @Getter
    @Setter
    private String value;

    public ApiEtag() {}
    public ApiEtag(String id,String value){
        this.id = id;
        this.value = value;
    }
}
