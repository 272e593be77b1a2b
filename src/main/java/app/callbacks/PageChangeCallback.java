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
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Reports page 0 once, on the first call where v and i1 are both zero, and never again
        // after that.
        if (awaitingFirstPage && v == 0 && i1 == 0) {
            onPageSelected(0);
            awaitingFirstPage = false;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // A null pageCallback makes this a no-op.
        if (this.pageCallback != null)
            this.pageCallback.accept(i);
    }
}
