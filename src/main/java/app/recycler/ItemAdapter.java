/*
 * Adapts a list to a RecyclerView. Each row is inflated from one layout id. At bind time the row's
 * holder, position and item are passed to the binder given to the constructor: either a
 * holder/position/item binder or a view/item binder. The public items list is read on every count
 * and bind, so callers who change it must notify the adapter themselves.
 */
package app.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.BiCallback;
import app.util2.TriCallback;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

  private BiCallback<ItemHolder, Integer> itemClickListener;
  /**
   * Starts empty for the first constructor. The second constructor replaces it with the caller's
   * own list object.
   */
  public List<T> items = new ArrayList<>();
  private TriCallback<ItemHolder, Integer, T> itemBinder;

  private final int layoutId;
  private BiCallback<View, T> viewBinder;

  public ItemAdapter(int layoutId, BiCallback<View, T> viewBinder) {
    this.layoutId = layoutId;
    this.viewBinder = viewBinder;
  }

  public ItemAdapter(List<T> items, int layoutId, TriCallback<ItemHolder, Integer, T> itemBinder) {
    this.items = items;
    this.layoutId = layoutId;
    this.itemBinder = itemBinder;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(final ItemHolder holder, final int position) {
    if (itemClickListener != null) {
      itemClickListener.accept(holder, position);
    }
    if (itemBinder != null) {
      itemBinder.accept(holder, position, items.get(position));
    }

    if (viewBinder != null) {
      viewBinder.accept(holder.itemView, items.get(position));
    }
  }

  @Override
  public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
    // passed so the layout's params are resolved against it.
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    return new ItemHolder(v);
  }

  public static class ItemHolder extends RecyclerView.ViewHolder {
    public ItemHolder(View itemView) {
      super(itemView);
    }
  }
}
