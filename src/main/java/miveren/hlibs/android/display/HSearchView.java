/*
 * SearchView that remembers the MenuItem hosting it, so it can collapse and expand that item and
 * report its expansion. Create fetches the item's action view and stores the item in it. collapse,
 * expand, onExpand and onStatusChange all act on that stored item.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.MenuItem;

import app.util2.Callback;
import app.util2.Transformer;

public class HSearchView extends SearchView {
    private MenuItem menuItem;

    public HSearchView(Context context) {
        super(context);
    }

    public HSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast throws ClassCastException if the item's action view is not an HSearchView.
     */
    public static HSearchView Create(MenuItem searchItem) {
        HSearchView searchView = (HSearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setMenuItem(searchItem);
        return searchView;
    }

    public void collapse() {
        MenuItemCompat.collapseActionView(menuItem);
    }

    public void expand() {
        MenuItemCompat.expandActionView(menuItem);
    }

    /**
     * Nothing is registered while menuItem is null, so call this after Create or setMenuItem. This
     * listener always allows the change and only reports the new state.
     */
    public void onExpand(Callback<Boolean>  callback){
        if (null != menuItem) {
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (null != callback) {
                        callback.accept(false);
                    }
                    return true; // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (null != callback) {
                        callback.accept(true);
                    }
                    return true; // Return true to expand action view
                }
            });
        }
    }

    /**
     * Here the callback's answer decides whether expanding or collapsing goes ahead, and a null
     * callback blocks both. The item holds a single expand listener, so this replaces any listener
     * set by onExpand and vice versa.
     */
    public void onStatusChange(Transformer<Boolean, Boolean> callback){
        if (null != menuItem) {
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (null != callback) {
                        return callback.apply(false);
                    }
                    return false; // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (null != callback) {
                        return callback.apply(true);
                    }
                    return false; // Return true to expand action view
                }
            });
        }
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
