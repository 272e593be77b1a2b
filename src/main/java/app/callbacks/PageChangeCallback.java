/*
 * Forwards ViewPager page selections as page indices to one Callback, and turns the first scroll
 * report that rests exactly on a page into a selection of page 0, so the starting page is reported
 * too. A null callback turns every report into a no-op.
 */
package app.callbacks;

import android.support.v4.view.ViewPager;

import app.util2.Callback;

public class PageChangeCallback implements ViewPager.OnPageChangeListener {
    private Callback<Integer> pageCallback;
    private boolean awaitingFirstPage = true;

    public PageChangeCallback(Callback<Integer> pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reports page 0 once, on the first call where both offsets are zero, and never again
        // after that.
        if (awaitingFirstPage && positionOffset == 0 && positionOffsetPixels == 0) {
            // Always reports index 0, whatever position the scroll report carries.
            onPageSelected(0);
            // Cleared only after the call, so later scroll reports resting on any page add
            // nothing.
            awaitingFirstPage = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (this.pageCallback != null)
            this.pageCallback.accept(position);
    }
}
