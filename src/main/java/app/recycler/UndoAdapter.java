/*
 * Shows a list in a RecyclerView and removes rows through the callback registered with
 * SwipeDeleteCallback, which calls onItemTap. Outside selection mode the row is removed at once.
 * In selection mode the first action marks the item pending, rebinds its row and schedules its
 * removal 3 seconds later on a Handler. The items, pendingItems and pendingRunnables collections
 * are shared between that callback, binding and the delayed runnables.
 */
package app.recycler;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.BiCallback;
import app.util2.Callback;
import app.util2.TriCallback;
import app.widgets.SwipeDeleteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UndoAdapter<T> extends RecyclerView.Adapter<UndoAdapter.UndoHolder> {
  public List<T> items;
  /**
   * Items waiting for delayed removal. A pending item is removed by removeItem even while
   * selection mode is on.
   */
  List<T> pendingItems = new ArrayList<>();
  private BiCallback<UndoHolder, T> clickListener;
  private TriCallback<UndoHolder, List<T>, Integer> bindListener;
  private int layoutId;

  private Callback<T> postRemoveListener;
  private Callback<T> preRemoveListener;
  /**
   * When false, onItemTap removes the row immediately. When true, removal is deferred through
   * pendingItems.
   */
  boolean selectionMode;

  private Handler handler = new Handler();
  /**
   * Maps each pending item to its scheduled runnable, keyed by the item's equals/hashCode.
   */
  HashMap<T, Runnable> pendingRunnables = new HashMap<>();
  private Context context;

  public UndoAdapter(Context context, int layoutId, BiCallback<UndoHolder, T> clickListener, Callback<T> postRemoveListener) {

    this(context, new ArrayList<>(), layoutId, clickListener, postRemoveListener);
  }

  public UndoAdapter(Context context, List<T> items, int layoutId, BiCallback<UndoHolder, T> clickListener, Callback<T> postRemoveListener) {
    this.context = context;
    this.items = items;
    this.layoutId = layoutId;
    this.clickListener = clickListener;
    this.postRemoveListener = postRemoveListener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(final UndoHolder holder, final int position) {

    if (items.size() < position) return;

    if (bindListener != null) {
      // The bind listener gets the whole list plus the position rather than a single item.
      bindListener.accept(holder, items, position);
    }

    if (clickListener != null) {
      clickListener.accept(holder, items.get(position));
    }
  }

  @Override
  public UndoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    return new UndoHolder(v);
  }

  public static class UndoHolder extends RecyclerView.ViewHolder {
    public UndoHolder(View itemView) {
      super(itemView);
    }
  }

  public void attachTo(RecyclerView itemView) {
    itemView.setAdapter(this);
    SwipeDeleteCallback.attachSwipeDelete(itemView, context, (recyclerView, viewHolder) -> {
      int position = viewHolder.getAdapterPosition();

      // Returns 0 for an item that is already pending while in selection mode, and 1 in every
      // other case. What 0 and 1 mean is decided by SwipeDeleteCallback.
      return isSelectionMode() ?
        isPending(position) ? 0 : 1
        : 1;
    }, (holder, position) -> {
      // The position passed to onItemTap is read from holder.getAdapterPosition() at tap time.
      onItemTap(holder.getAdapterPosition(), (UndoHolder) holder, position);
    });
  }

  public boolean isSelectionMode() {
    return selectionMode;
  }

  public boolean isPending(int position) {
    T item = items.get(position);

    return pendingItems.contains(item);
  }

  public void onItemTap(int tapPosition, UndoHolder holder, Integer position) {
    if (!selectionMode) {
      removeItem(tapPosition);
    } else {
      T item = items.get(tapPosition);

      // A repeated action on an already pending item does nothing, so each item gets at most one
      // scheduled runnable.
      if (!pendingItems.contains(item)) {
        pendingItems.add(item);
        // Rebinds the row so the bind listener can reflect that the item is now in pendingItems.
        notifyItemChanged(tapPosition);

        // The index is looked up again when the runnable fires, because other removals during the
        // 3 seconds may have shifted it; an item already removed meanwhile is left alone.
        Runnable pendingRemovalRunnable = () -> {
          int finalPosition = items.indexOf(item);
          if (finalPosition >= 0) removeItem(finalPosition);
        };

        handler.postDelayed(pendingRemovalRunnable, 3000);
        pendingRunnables.put(item, pendingRemovalRunnable);
      }
    }
  }

  public void removeItem(int position) {
    T item = items.get(position);

    // Outside selection mode removal is unconditional. In selection mode only a pending item is
    // removed, and it leaves pendingItems first. For example, in selection mode an item that is
    // not pending leaves remove false, and nothing happens.
    boolean remove = !selectionMode;

    if (pendingItems.contains(item)) {
      pendingItems.remove(item);
      remove = true;
    }

    if (remove && items.contains(item)) {
      if (preRemoveListener != null) {
        preRemoveListener.accept(item);
      }

      // Both listeners run before the item leaves the list, so postRemoveListener still receives
      // the item at this position.
      if (postRemoveListener != null) {
        postRemoveListener.accept(items.get(position));
      }

      if (items.size() > position) {
        items.remove(position);
      }
      // Notifies the same position so RecyclerView animates that one row out.
      notifyItemRemoved(position);
    }
  }


}
