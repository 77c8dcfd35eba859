/*
 * Lets an object carry an ETag string through a setter and getter.
 */
package com.oblatec.accgc.common.interfaces;

public interface ETaggable {
    void setEtag(String etag);

    String getEtag();
}
