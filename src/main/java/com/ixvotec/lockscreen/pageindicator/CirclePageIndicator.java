/*
 * Makes the library's CirclePageIndicator usable as the app's PageIndicator type and adds no
 * behaviour. Each constructor only forwards its arguments to the matching superclass constructor.
 */
package com.ixvotec.lockscreen.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator implements PageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
