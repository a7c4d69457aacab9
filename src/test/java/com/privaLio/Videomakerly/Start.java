package com.privaLio.Videomakerly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import com.privaLio.Videomakerly.activity.ImageFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric on the images named in -Dimages (comma-separated), writes
 * what the editor's window draws to target/editor.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        CloseGuard.setEnabled(false); // quiet about the allocations and script that blur() never destroys one by one
        String[] names = System.getProperty("images", "").split(",");
        File[] images = new File[names.length];
        for (int i = 0; i < names.length; i++)
            images[i] = new File(names[i].trim()).getAbsoluteFile();
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, images);
        if (editor == null) {
            System.out.println("No editor: none of the images could be read");
            return;
        }
        File png = new File("target/editor.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Launch.drawn(editor.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + ((TextView) editor.findViewById(R.id.toolbar_title)).getText());
        System.out.println("Images in the strip: " + ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getAdapter().getItemCount());
        System.out.println("Filter thumbnails: " + editor.thumbnailsAdapter.getItemCount());
        System.out.println("Screen drawn to " + png.getAbsolutePath());
    }
}
