package miveren.hlibs.android.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.callbacks.PageChangeCallback;

/**
 * Links a BottomNavigationView with a ViewPager, and picks a RecyclerView layout for the current
 * orientation.
 */
public class HBinder {

    /**
     * Bind Bottom navigation view with view pager and auto save its state on change.
     * @param share preferences used to save the selected page, or null
     * @param bottomNavigationView The bottom navigation
     * @param viewPager The view pager.
     * @param viewIDs List of view id must bind, ordering same as your adaptor and bottom navigation item position.
     */
    public static void BindViewPagerWithBottomNavigationView(SharedPreferences share, BottomNavigationView bottomNavigationView, ViewPager viewPager, final int[] viewIDs) {
        if (null != share) {
            // Restores the last saved page. Any failure while restoring is ignored.
            int index = share.getInt("hn.BindViewPagerWithBottomNavigationView.index", 0);
            if (index >= (viewIDs.length - 1)) index = viewIDs.length - 1;
            try {
                bottomNavigationView.setSelectedItemId(viewIDs[index]);
                viewPager.setCurrentItem(index);
            } catch (Exception ignore){

            }
        }
        // attach listener for nav
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // An id missing from viewIDs leaves index at viewIDs.length, and that value is also
            // saved.
            int index = viewIDs.length;
            for (int i = 0; i < viewIDs.length; i++) {
                if (viewIDs[i] == item.getItemId()) {
                    index = i;
                    break;
                }
            }
            viewPager.setCurrentItem(index);
            // The same key is written by the page listener below and read by getCurrentSavedPage.
            if (null != share) share.edit().putInt("hn.BindViewPagerWithBottomNavigationView.index", index).apply();
            return true;
        });
        // attach listener for viewPager change
        viewPager.addOnPageChangeListener(new PageChangeCallback((Integer currentPos)-> {
            if (null != share) share.edit().putInt("hn.BindViewPagerWithBottomNavigationView.index", currentPos).apply();
            try {
                bottomNavigationView.setSelectedItemId(viewIDs[currentPos]);
            } catch (Exception ignore){

            }
        }));
    }
    public static void BindViewPagerWithBottomNavigationView(BottomNavigationView bottomNavigationView, ViewPager viewPager, final int[] viewIDs) {
        HBinder.BindViewPagerWithBottomNavigationView(null, bottomNavigationView,viewPager,viewIDs);
    }

    /**
     * View pager number 0 will not bind with any navigation item.
     * @param bottomNavigationView The bottom navigation
     * @param viewPager The view pager.
     * @param viewIDs List of view id must bind, ordering same as your adaptor and bottom navigation item position.
     */
    public static void BindViewPagerWithBottomNavigationViewSkippingFirstPage(BottomNavigationView bottomNavigationView, ViewPager viewPager, final int[] viewIDs) {
        // Starts on page 1, the first page tied to a nav item.
        bottomNavigationView.setSelectedItemId(0);
        viewPager.setCurrentItem(1);
        // attach listener for nav
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            int i;
            for (i = 0; i < viewIDs.length; i++) {
                if (viewIDs[i] == item.getItemId()) {
                    break;
                }
            }
            // An unknown item id leaves i at viewIDs.length, so the pager is asked for page
            // viewIDs.length + 1.
            viewPager.setCurrentItem(i + 1);
            return true;
        });
        // attach listener for viewPager change
        viewPager.addOnPageChangeListener(new PageChangeCallback((p)-> {
            // Page 0 leaves the nav selection unchanged.
            if (p < 1) return;
            try {
                bottomNavigationView.setSelectedItemId(viewIDs[p - 1]);
            } catch (Exception ignored){

            }
        }));
    }

    public static void RecycleViewRotate(Context context, RecyclerView recycleView) {
        RecycleViewRotate(context, recycleView, 4);
    }
    /**
     * Landscape gets a vertical grid with minimumLandscapeRow spans (4 by default); portrait gets
     * a vertical list.
     */
    public static void RecycleViewRotate(Context context, RecyclerView recycleView, int minimumLandscapeRow) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, minimumLandscapeRow, GridLayoutManager.VERTICAL, false);
            recycleView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycleView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Returns 0 when nothing is saved. share must not be null.
     */
    public static int getCurrentSavedPage(SharedPreferences share) {
        return share.getInt("hn.BindViewPagerWithBottomNavigationView.index", 0);
    }
}
