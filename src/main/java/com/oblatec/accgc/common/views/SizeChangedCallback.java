/*
 * Callback with one method, which takes no arguments, to signal a size change.
 */
package com.oblatec.accgc.common.views;

public interface SizeChangedCallback {

    public void onSizeChanged();
}
