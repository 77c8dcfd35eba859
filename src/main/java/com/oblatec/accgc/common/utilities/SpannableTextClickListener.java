/*
 * Callback that receives the clicked view together with the link string.
 */
package com.oblatec.accgc.common.utilities;

import android.view.View;

public interface SpannableTextClickListener {

    void onClick(View view, String link);
}
