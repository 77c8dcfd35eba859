/*
 * A URL span that draws linked text without an underline.
 */
package com.oblatec.accgc.common.utilities;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
       // The base call applies the link styling, underline included, so turning the underline off
       // has to come after it.
       super.updateDrawState(ds);
       ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        try {
        String link = getURL().contains( "http://") || getURL().contains( "https://") ?
                getURL() :
                "http://" + getURL();
            Context context = widget.getContext();
        } catch (Throwable t) {
        }
    }
}
