// Stand-in for the Google Mobile Ads banner view: an ad service is not rebuilt here, so no ad ever loads and
// the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, where the library would fetch a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
