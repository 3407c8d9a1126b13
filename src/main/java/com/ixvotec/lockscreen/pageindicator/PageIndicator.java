/*
 * Contract for an indicator attached to a ViewPager, optionally at a start page, that itself
 * receives page changes and can take another listener.
 */
package com.ixvotec.lockscreen.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
