// Stand-in for Google Mobile Ads (NativeExpressAdView): an empty banner frame; loads get no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad server: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
