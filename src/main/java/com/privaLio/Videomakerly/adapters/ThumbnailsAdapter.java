/*
 * Shows ThumbnailItem bitmaps in item_image views and calls the listener on every tap. The list is
 * held as passed in, not copied, so later changes to it appear only after a notify call.
 */
package com.privaLio.Videomakerly.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privaLio.Videomakerly.R;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ViewHolder> {

    private final Context context;
    private final List<ThumbnailItem> items;
    private final ThumbnailsAdapterListener listener;

    public ThumbnailsAdapter(Context context, List<ThumbnailItem> items, ThumbnailsAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(items.get(position).image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onFilterSelected carries no position, so every item sends the same call.
                listener.onFilterSelected();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ThumbnailsAdapterListener {
        void onFilterSelected();
    }

    /**
     * Package-private and static, which lets FilterImageAdapter in the same package build it too.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
