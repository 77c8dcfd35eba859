/*
 * Single no-argument callback, as passed to the logout call in Common.
 */
package com.oblatec.accgc.common.interfaces;

public interface Callback {
    void callback();
}
