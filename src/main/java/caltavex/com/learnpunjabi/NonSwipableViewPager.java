package caltavex.com.learnpunjabi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

// ViewPager that ignores swipes unless paging is enabled
public class NonSwipableViewPager extends ViewPager{
    private FixedSpeedScroller scroller = null;
    /**
     * While false, no touch is handled, so pages change only through code.
     */
    private boolean pagingEnabled = false;

    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupScroller();
    }

    // Replace the pager's scroller through reflection so the scroll duration can be changed
    private void setupScroller() {
        // Fields are looked up by their names in the support ViewPager. get(null) reads a static
        // field.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new FixedSpeedScroller(getContext(), (Interpolator)interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationFactor(scrollFactor);
    }

}
