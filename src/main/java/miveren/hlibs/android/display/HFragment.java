/*
 * Fragment base that keeps the attached Context in a field for subclasses and treats a null menu
 * item as handled.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

public class HFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until onAttach runs.
        this.context = context;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (null == item) return true;
        return super.onOptionsItemSelected(item);
    }

}
