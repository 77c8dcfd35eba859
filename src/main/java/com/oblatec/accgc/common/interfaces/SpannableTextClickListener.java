/*
 * Receives the clicked view and the link URL from spans that Common rewrites.
 */
package com.oblatec.accgc.common.interfaces;

import android.view.View;

public interface SpannableTextClickListener {
    void onClick(View view, String link);
}
