// Stand-in for Google Mobile Ads' AdView: no ad server is reachable here, so it never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Banner slot that stays empty: a request is accepted and never answered. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An empty banner: no height unless one is set exactly. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Accepts the request; nothing is fetched and nothing is drawn. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing was fetched, so there is nothing to release. */
    public void destroy() {
    }
}
