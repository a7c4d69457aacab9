package com.privaLio.Videomakerly.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the thumbnails to show; processThumbs hands them over and starts a new set.
 */
public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>(thumbs);
        thumbs.clear();
        return processed;
    }
}
