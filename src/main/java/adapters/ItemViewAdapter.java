/*
 * Holds a list of items in display order and turns it into RecyclerView rows. Subclasses supply
 * createView and bind. This class creates each row view, gives it full-width layout params, and
 * binds the item at the holder's position. clear and addItems change the list and redraw every
 * row.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are item views made by the subclass and bound to one item each.
 */
public abstract class ItemViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * The list index is the adapter position that onBindViewHolder uses.
     */
    protected final List<T> items = new ArrayList<>();

    protected ItemViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createView(Context context);

    protected abstract void bind(View view, T item);

    public void clear() {
        items.clear();
        // notifyDataSetChanged redraws every row, with no per-item animations.
        notifyDataSetChanged();
    }

    public void addItems(List<T> added) {
        items.addAll(added);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent and viewType are ignored. Each row is built from the adapter's stored
        // context, and every row has the same type.
        View view = createView(context);
        // Rows fill the RecyclerView's width and are as tall as their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
