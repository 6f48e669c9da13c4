/*
 * Wraps a TabLayout in a FrameLayout and recolours every title whenever a tab is added, selected,
 * unselected or given its own colour. Titles are TextView custom views, so colours are set on
 * those views and not through the TabLayout's text colours. Per-tab colours live in a
 * SparseIntArray keyed by position, independent of whether a tab exists there yet. Any number of
 * extra listeners can be added next to the internal colour listener.
 */
package video.plugin.felink.com.lib_core_extend.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A TabLayout whose tabs are plain titles with their own colours: the selected tab is drawn
 * dark, the others grey unless setUnSelectColor gave that tab another colour. setupWithViewPager
 * only makes a tapped tab switch the pager and keeps the tabs added here; callers keep the tab
 * in step with swipes through a TabLayoutOnPageChangeListener on getTabLayout().
 */
public class EnhanceTabLayout extends FrameLayout {

    private static final int SELECT_COLOR = Color.parseColor("#333333");
    private static final int UNSELECT_COLOR = Color.parseColor("#999999");

    private final TabLayout tabLayout;
    /**
     * Keyed by position, not by Tab object, so a colour set before addTab still applies once a tab
     * reaches that position.
     */
    private final SparseIntArray unselectColors = new SparseIntArray();

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // The TabLayout fills the frame, so the frame's own size in a layout decides the tab
        // strip's size.
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateColors();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateColors();
            }

            // Reselecting leaves the selection as it was, so the colours stay as they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The colours are recomputed after adding, which covers the new tab whether or not adding
        // it changed the selection.
        tabLayout.addTab(tabLayout.newTab().setCustomView(titleView));
        updateColors();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // ViewPagerOnTabSelectedListener moves the pager to the selected tab's position, so tab i
        // must match page i. Nothing here reads the pager's adapter or counts its pages.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public void selectTab(int position) {
        // getTabAt returns null for a position out of range, so a bad position is ignored.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * The colour of the title of the tab at position while that tab is not selected.
     */
    public void setUnSelectColor(int position, int color) {
        // A later call for the same position replaces the colour, which applies at once.
        unselectColors.put(position, color);
        updateColors();
    }

    private void updateColors() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tabs whose custom view is not a TextView, such as tabs added straight to
            // getTabLayout(), are skipped. For example, with tab 1 selected and position 2 set to
            // red, tab 1 is dark, tab 2 red and the rest grey.
            if (tab != null && tab.getCustomView() instanceof TextView) {
                ((TextView) tab.getCustomView()).setTextColor(tab.isSelected()
                        ? SELECT_COLOR : unselectColors.get(i, UNSELECT_COLOR));
            }
        }
    }
}
