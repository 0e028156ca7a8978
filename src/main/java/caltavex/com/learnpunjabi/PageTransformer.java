/*
 * Maps a page's offset from the centre to alpha and scale. At 0 the page is fully shown; at 0.5 it
 * has alpha 0.5 and scale 0.875; from 1 onward it has alpha 0 and scale 0.75.
 */
package caltavex.com.learnpunjabi;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades and shrinks a page as it moves away from the centre.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
        page.setScaleX(1f - distance / 4);
        page.setScaleY(1f - distance / 4);
    }
}
