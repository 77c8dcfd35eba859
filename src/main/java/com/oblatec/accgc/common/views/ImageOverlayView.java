/*
 * A RelativeLayout whose three standard constructors each call the same init hook, which has an
 * empty body, so the description and sharing-text fields are never assigned here.
 */
package com.oblatec.accgc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ImageOverlayView extends RelativeLayout {

    private TextView tvDescription;
    private String sharingText;

    public ImageOverlayView(Context context) {
        super(context);

        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {

    }
}
