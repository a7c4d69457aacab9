/*
 * Holds one preview bitmap for a row of ThumbnailsAdapter.
 */
package com.privaLio.Videomakerly.adapters;

import android.graphics.Bitmap;

public class ThumbnailItem {
    public Bitmap image;
}
