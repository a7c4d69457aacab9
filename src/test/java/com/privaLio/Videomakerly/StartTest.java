package com.privaLio.Videomakerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.privaLio.Videomakerly.activity.ImageFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A JPEG, red on its left half and blue on its right. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void pickedImageOpensTheEditorAndCancelOpensNone() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo());

        assertTrue(editor.img_Load.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = Launch.drawn(editor.img_Load);
        int y = shown.getHeight() / 2;
        assertTrue(red(shown.getPixel(shown.getWidth() / 2 - 3, y)));
        assertTrue(blue(shown.getPixel(shown.getWidth() / 2 + 3, y)));
        Bitmap blur = ((BitmapDrawable) editor.ivBlur.getDrawable()).getBitmap();
        int middle = blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2);
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getChildCount());
        assertEquals(150, editor.thumbnailItemList.get(0).image.getWidth());
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.thumbnails)).getChildCount());

        assertNull(Launch.editor(Activity.RESULT_CANCELED));
    }
}
