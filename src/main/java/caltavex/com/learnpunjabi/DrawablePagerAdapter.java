/*
 * Gives a pager one blank drawing surface per drawable, with the drawable as the surface's
 * background, so strokes land on top of it. Each surface is created when the pager asks for its
 * position and removed when the pager drops that position.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.agsw.FabricView.FabricView;

/**
 * One FabricView per drawable to trace, tagged with the fabric_view string plus its position so
 * DrawNumbers can find it.
 */
public class DrawablePagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] drawables;

    public DrawablePagerAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FabricView fabricView = new FabricView(context);
        // Position 3 gets the fabric_view string followed by 3. The test's page helper finds pages
        // with findViewWithTag on the same string.
        fabricView.setTag(context.getString(R.string.fabric_view) + position);
        fabricView.setBackgroundResource(drawables[position]);
        container.addView(fabricView);
        return fabricView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
