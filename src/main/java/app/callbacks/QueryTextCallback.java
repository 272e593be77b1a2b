/*
 * Bridges SearchView text events to a Callback of strings: every change of the query text is
 * forwarded, and submission is not. A null callback makes changes no-ops.
 */
package app.callbacks;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.SearchView;

import app.util2.Callback;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QueryTextCallback implements SearchView.OnQueryTextListener {
    Callback<String> queryCallback;
    public QueryTextCallback(Callback<String> queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the SearchView to apply its default handling of the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.queryCallback != null) {
            this.queryCallback.accept(newText);
        }
        // Also false, so the SearchView's default handling of the change still runs.
        return false;
    }
}
