/*
 * Exposes the IDs of favorited items as a string array.
 */
package com.oblatec.accgc.common.interfaces;

public interface Favoritable {
    String[] favoritedIds();
}
