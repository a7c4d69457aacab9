/*
 * Binds each entry of the shared selection to an item_image view through Glide, reading the list
 * live on every bind and count, and reports taps by adapter position. It borrows
 * ThumbnailsAdapter's ViewHolder, so item_image's root must be an ImageView for the cast in
 * binding.
 */
package com.privaLio.Videomakerly.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privaLio.Videomakerly.MyApplication;
import com.privaLio.Videomakerly.R;

import java.io.File;

/**
 * The strip of selected images, each from its current path.
 */
public class FilterImageAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ViewHolder> {

    private final Activity activity;
    private final ImageClickCallback callback;

    public FilterImageAdapter(Activity activity, ImageClickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public ThumbnailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailsAdapter.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbnailsAdapter.ViewHolder holder, int position) {
        String path = MyApplication.getInstance().getSelectedImages().get(position).imagePath;
        // Loading happens at bind time, so after an entry's imagePath changes, only a notify call
        // shows the new file.
        Glide.with(activity).load(new File(path)).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it stays right if
                // items shift.
                callback.onItemClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return MyApplication.getInstance().getSelectedImages().size();
    }

    public interface ImageClickCallback {
        void onItemClicked(int position);
    }
}
