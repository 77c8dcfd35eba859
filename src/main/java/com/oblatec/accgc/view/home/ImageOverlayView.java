/*
 * An empty RelativeLayout that is passed as the overlay for the full-screen image viewer; each of
 * the three standard view constructors calls init, the shared setup hook.
 */
package com.oblatec.accgc.view.home;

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

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor, so setup added here runs whether the view is created from code
     * or from XML.
     */
    private void init() {
    }

}
