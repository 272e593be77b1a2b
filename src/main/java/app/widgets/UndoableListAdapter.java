/*
 * RecyclerView adapter over a caller-supplied list whose rows are removed by swiping, with delayed
 * removal in selection mode. attachTo installs the adapter and a left-swipe SwipeDeleteCallback
 * whose listener calls scheduleRemoval. Outside selection mode an item is removed at once; in
 * selection mode it is marked pending, its row is rebound, and a Runnable posted on a Handler
 * removes it after 3000 ms. removeItem clears the mark, removes the item, notifies the view and
 * reports the item to removeCallback.
 */
package app.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.Callback;
import app.util2.TriCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UndoableListAdapter<T> extends RecyclerView.Adapter<UndoableListAdapter.ItemViewHolder> {

    /**
     * When false, swipes remove rows at once and removeItem removes any row; when true, removeItem
     * removes only pending items.
     */
    boolean selectionMode;
    List<T> pendingItems = new ArrayList<>();
    private int layoutId;
    private Context context;
    /**
     * The adapter removes from this list itself, so the caller's list shrinks with it.
     */
    public List<T> items;
    private Handler handler = new Handler();
    /**
     * Holds each scheduled Runnable under its item.
     */
    HashMap<T, Runnable> pendingRemovals = new HashMap<>();
    private Callback<T> removeCallback;
    private TriCallback<ItemViewHolder,List<T>, Integer> bindCallback;

    public UndoableListAdapter(Context context, List<T> items, int layoutId, TriCallback<ItemViewHolder,List<T>, Integer> bindCallback, Callback<T> removeCallback) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.bindCallback = bindCallback;
        this.removeCallback = removeCallback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void scheduleRemoval(int position, ItemViewHolder viewHolder, Integer direction) {
        if (!this.selectionMode) {
            // Here the direction and holder are not used; only the position decides.
            this.removeItem(position);
            return;
        }
        final T deletedItem = this.items.get(position);
        // Items are matched with equals, so a second swipe on a pending item, or on an equal item,
        // starts no second timer.
        if (!pendingItems.contains(deletedItem)) {
            pendingItems.add(deletedItem);
            // Rebinding lets bindCallback, which can ask isPendingRemoval, redraw the row in its
            // pending state.
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = () -> {
                // Looks the item up again because earlier removals may have shifted its index
                // during the 3000 ms delay; an item already removed meanwhile is left alone.
                int finalPosition = items.indexOf(deletedItem);
                if (finalPosition >= 0) removeItem(finalPosition);
            };
            handler.postDelayed(pendingRemovalRunnable, 3000);
            pendingRemovals.put(deletedItem, pendingRemovalRunnable);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (this.bindCallback != null) {
            bindCallback.accept(holder, items, position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        // items already pending removal report 0 so they can't be swiped again
        SwipeDeleteCallback.attachSwipeDelete(recyclerView, context, (list, holder) -> {
            // Any value other than 0 keeps the LEFT flag in force, so 1 just means swiping is
            // allowed.
            int position = holder.getAdapterPosition();
            return isSelectionMode() && isPendingRemoval(position) ? 0 : 1;
        }, (holder, direction) -> {
            // The position is read at swipe time, so it matches the row the user swiped.
            scheduleRemoval(holder.getAdapterPosition(), (ItemViewHolder) holder, direction);
        });
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }
    public boolean isPendingRemoval(int position) {
        // Looks up by position, then matches by equals, so an equal item elsewhere also counts as
        // pending.
        T item = items.get(position);
        return pendingItems.contains(item);
    }

    public void removeItem(int position) {
        final T item = items.get(position);
        // In selection mode a row that is not pending stays in the list; removeItem then does
        // nothing.
        boolean remove = !this.selectionMode;
        if (pendingItems.contains(item)) {
            pendingItems.remove(item);
            remove = true;
        }
        if (remove) {
            if (items.contains(item)) {
                // Removes by index rather than by value, so the notified position is the row
                // actually removed.
                items.remove(position);
                notifyItemRemoved(position);
                // Called only after the item has left the list and the view was notified.
                if (this.removeCallback != null)
                    this.removeCallback.accept(item);
            }
        }
    }
}
