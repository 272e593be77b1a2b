/*
 * Robolectric tests of the display widgets, each built inside a CharactorPicker activity started
 * after TestSupport.setUp. They cover the sidebar button's attribute binding, the pinch-zoom limit
 * of ZoomableImageView, download caching in OnlineCacheImageView against a local HTTP server, and
 * the expand and collapse callbacks of HSearchView. They also cover the double-click time window
 * and the look of HToast and HBar. waitFor is used wherever a result appears after the triggering
 * call returns.
 */
package miveren.hlibs.android.display;

import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import miveren.cloundsync.ViewIds;
import miveren.hlibs.android.dialog.CharactorPicker;
import miveren.hmedia.R;
import miveren.hmedia.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // setup runs the activity through create, start and resume, so widgets get a live context
        // and a content frame to attach to.
        activity = Robolectric.buildActivity(CharactorPicker.class).setup().get();
    }

    @Test
    public void sideBarButtonShowsItsIconAndText() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.src, "@drawable/ic_book")
                .addAttribute(R.attr.text, "@string/more_setting")
                .build();
        HSiderBarButton button = new HSiderBarButton(activity, attrs);
        assertEquals("More settings", ((TextView) button.findViewById(ViewIds.textView)).getText().toString());
        assertEquals(R.drawable.ic_book, shadowOf(((ImageView) button.findViewById(ViewIds.imageViewIcon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds a MotionEvent with one pointer per value in xs, each at that x and at y 400. Pointer
     * ids equal their indexes.
     */
    private MotionEvent event(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 400;
        }
        // Down time is 0. After the coords come meta state, button state, x and y precision of 1,
        // device id, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The fingers start 100 px apart, at x 350 and 450, and spread 60 px per step, reaching 50 and
     * 750 after ten steps. That is 700 px apart, seven times the start, yet the zoom must stop at
     * the maximum of 2.
     */
    @Test
    public void zoomableImageZoomsWithTwoFingersUpToItsLimit() {
        ZoomableImageView image = new ZoomableImageView(activity, Robolectric.buildAttributeSet().build());
        image.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        image.setMaxZoom(2f);
        image.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 800, 800);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 350));
        // The pointer index goes into the action's high bits, here index 1 for the second finger.
        image.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350, 450));
        assertEquals(2, image.touchMode);
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(event(t + 10 + step * 20, MotionEvent.ACTION_MOVE, 350 - step * 30, 450 + step * 30));
        }
        assertEquals(2f, image.currentZoom, 0.001f);
        float[] values = new float[9];
        // values[0] is the matrix's x scale and is checked only as a lower bound of 1.5.
        image.getImageMatrix().getValues(values);
        assertTrue(values[0] > 1.5f);
        image.dispatchTouchEvent(event(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 750));
        assertEquals(0, image.touchMode);
        image.setImageBitmap(null); // clears the image
    }

    @Test
    public void onlineImageIsDownloadedOnceThenReadFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG, so a drawable width of 8 shows that the served bytes were decoded.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
        OnlineCacheImageView first = new OnlineCacheImageView(activity);
        first.setUrl(url);
        waitFor(() -> first.getDrawable() != null);
        OnlineCacheImageView second = new OnlineCacheImageView(activity);
        second.setUrl(url);
        waitFor(() -> second.getDrawable() != null);
        // Stopped once both images have loaded. The hit count read next must still be 1.
        server.stop(0);
        assertEquals(1, hits.get());
        assertEquals(8, first.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void searchViewReportsExpandAndCollapse() {
        MenuBuilder menu = new MenuBuilder(activity);
        MenuItem item = menu.add(0, 7, 0, "Search");
        // Collapsible action view, so expanding and collapsing the item drive the search view's
        // callbacks.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(new HSearchView(activity));
        HSearchView search = HSearchView.Create(item);
        List<Boolean> seen = new ArrayList<>();
        // seen records each reported state, so one expand then one collapse must give true, then
        // false, in that order.
        search.onExpand(seen::add);
        search.expand();
        search.collapse();
        assertEquals(List.of(true, false), seen);
        // A status listener that returns false must keep the next expand from opening the action
        // view.
        search.onStatusChange(expanding -> false);
        seen.clear();
        search.expand();
        assertFalse(item.isActionViewExpanded());
        assertTrue(search instanceof SearchView);
    }

    @Test
    public void doubleClickRunsOnlyForTwoTapsInTime() {
        View view = new View(activity);
        AtomicInteger runs = new AtomicInteger();
        DoubleClick.registerHandle(view, runs::incrementAndGet);
        view.performClick();
        // Two clicks 400 ms apart count as separate taps, so nothing runs. The third click comes
        // right after the second, and that pair runs the handler once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        assertEquals(0, runs.get());
        view.performClick();
        assertEquals(1, runs.get());
    }

    @Test
    public void toastAndBarShowTheirMessage() {
        HToast.Make(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The toast's left padding must be 20 dp in pixels, for example 40 px at density 2.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        assertEquals(padding, ShadowToast.getLatestToast().getView().getPaddingLeft());

        FrameLayout root = activity.findViewById(android.R.id.content);
        Snackbar bar = HBar.Make("Signed in", root, activity);
        // The snackbar's bottom margin must be the negative of the system navigation bar height,
        // looked up by resource name in the android package.
        int navigationBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertTrue(navigationBar > 0);
        assertEquals(-navigationBar, ((FrameLayout.LayoutParams) bar.getView().getLayoutParams()).bottomMargin);
        bar.show();
        // The main looper is idled so the shown snackbar is attached before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(text);
        assertEquals("Signed in", text.getText().toString());
    }
}
