/*
 * Turns a lesson's page list into pager pages. It inflates a fresh page layout for each position
 * and fills its three text views from the page's first three elements. A colour swatch is shown
 * only for pages with a fourth element.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page layout per lesson page. A page is {gurmukhi, romanisation, english}, and a colour page
 * carries its colour as a fourth element, shown as a swatch.
 */
public class PageAdapter extends PagerAdapter {

    private final Context context;
    private final String[][] pages;

    public PageAdapter(Context context, String[][] pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.page_item, container, false);
        String[] item = pages[position];
        ((TextView) page.findViewById(R.id.page_gurmukhi)).setText(item[0]);
        ((TextView) page.findViewById(R.id.page_roman)).setText(item[1]);
        ((TextView) page.findViewById(R.id.page_english)).setText(item[2]);
        // Each page is inflated anew, so a swatch made visible here never appears on another
        // position's page. Color.parseColor reads "#FFA500" as opaque 0xFFFFA500 and throws
        // IllegalArgumentException on text it cannot parse.
        if (item.length > 3) {
            View swatch = page.findViewById(R.id.page_colour);
            swatch.setBackgroundColor(Color.parseColor(item[3]));
            swatch.setVisibility(View.VISIBLE);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
