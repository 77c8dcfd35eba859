/*
 * Receives the id of the object returned after a successful Api.save.
 */
package com.oblatec.accgc.networking;

public interface ApiCallback {
    void complete(String objectId);
}
