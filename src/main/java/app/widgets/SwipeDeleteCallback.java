/*
 * Adds swipe handling to a RecyclerView through ItemTouchHelper: dragging is disabled, swipe
 * directions come from the constructor flags unless a per-item provider returns 0, and a finished
 * swipe is reported to a listener with the holder and direction. While a row is drawn, a delete
 * icon is painted at the row's right end, vertically centered, before the default drawing moves
 * the row. The icon is loaded on the first draw, and the static attachSwipeDelete helpers build
 * the callback and attach it in one step.
 */
package app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import miveren.cloundsync.Drawables;
import app.util2.BiCallback;
import app.util2.BiTransformer;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final Context context;
    Drawable deleteIcon;
    /**
     * Set after loading, so the drawable lookup happens at most once per callback.
     */
    boolean iconLoaded;

    /**
     * Only a 0 result matters; any other value falls back to the constructor flags.
     */
    private BiTransformer<Integer, RecyclerView, RecyclerView.ViewHolder> swipeFlagsProvider;
    private BiCallback<RecyclerView.ViewHolder,Integer> swipeListener;

    public SwipeDeleteCallback(Context context, int flags, BiTransformer<Integer, RecyclerView, RecyclerView.ViewHolder> swipeFlagsProvider,
                               BiCallback<RecyclerView.ViewHolder,Integer> swipeListener) {
        // Zero drag directions disables dragging; flags become the swipe directions.
        super(0, flags);
        this.context = context;
        this.swipeFlagsProvider = swipeFlagsProvider;
        this.swipeListener = swipeListener;
    }

    public static void attachSwipeDelete(RecyclerView recyclerView, Context context, int flags, BiTransformer<Integer, RecyclerView, RecyclerView.ViewHolder> swipeFlagsProvider,
                                         BiCallback<RecyclerView.ViewHolder,Integer> swipeListener)
    {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(context, flags, swipeFlagsProvider, swipeListener));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Same as the other overload, with flags fixed at ItemTouchHelper.LEFT.
     */
    public static void attachSwipeDelete(RecyclerView recyclerView, Context context, BiTransformer<Integer, RecyclerView, RecyclerView.ViewHolder> swipeFlagsProvider,
                                         BiCallback<RecyclerView.ViewHolder,Integer> swipeListener)
    {
        attachSwipeDelete(recyclerView, context, ItemTouchHelper.LEFT, swipeFlagsProvider, swipeListener);
    }
    
    private void loadDeleteIcon() {
        this.deleteIcon = ContextCompat.getDrawable(context, Drawables.hnlibs_ic_delete);
        iconLoaded = true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (swipeFlagsProvider != null) {
            int flags = swipeFlagsProvider.apply(recyclerView, viewHolder);
            // Returning 1 or 8 both yield the constructor flags; only 0 blocks swiping for that
            // holder.
            if (flags == 0) return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (swipeListener != null)
            swipeListener.accept(viewHolder, direction);

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        int position = viewHolder.getAdapterPosition();

        // holders that were already swiped away have no adapter position
        if (position == RecyclerView.NO_POSITION) return;

        // Loading waits for the first draw, so the drawable is fetched only when a row is drawn.
        if (!iconLoaded)
            this.loadDeleteIcon();

        // With a row from top 100 to bottom 260 (height 160), right edge 1080 and a 48x48 icon,
        // the icon spans x 1022 to 1070 and y 156 to 204.
        int offset = 10;
        int itemHeight = itemView.getBottom() - itemView.getTop();
        int iconWidth = this.deleteIcon.getIntrinsicWidth();
        int iconHeight = this.deleteIcon.getIntrinsicHeight();
        // The position ignores dX, so the icon stays at the right edge while the row moves.
        int left = itemView.getRight() - offset - iconWidth;
        int right = itemView.getRight() - offset;

        int top = itemView.getTop() + (itemHeight - iconHeight)/2;
        int bottom = top + iconHeight;

        this.deleteIcon.setBounds(left, top, right, bottom);
        this.deleteIcon.draw(c);


        // Called last so the default translation of the row by dX and dY still happens.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
