/*
 * Walks one full launch under Robolectric: one picked photo must open the editor with its title,
 * the photo, a blurred copy, one strip entry and one filter thumbnail, and a cancelled pick must
 * open no editor.
 */
package com.privaLio.Videomakerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.privaLio.Videomakerly.activity.ImageFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickedImageOpensTheEditorAndCancelOpensNone() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, Launch.photo());

        assertEquals("Arrange Images", ((TextView) editor.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(editor.img_Load.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = Launch.drawn(editor.img_Load);
        int y = shown.getHeight() / 2;
        // Three pixels left and right of the centre must be red and blue, so the photo is shown
        // the right way round with its split at the view's centre.
        assertTrue(Launch.red(shown.getPixel(shown.getWidth() / 2 - 3, y)));
        assertTrue(Launch.blue(shown.getPixel(shown.getWidth() / 2 + 3, y)));
        Bitmap blur = ((BitmapDrawable) editor.ivBlur.getDrawable()).getBitmap();
        int middle = blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2);
        // A blurred centre mixes both halves: red and blue above 60 each, which neither Launch.red
        // nor Launch.blue accepts.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getChildCount());
        assertEquals(150, editor.thumbnailItemList.get(0).image.getWidth());
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.thumbnails)).getChildCount());

        assertNull(Launch.editor(Activity.RESULT_CANCELED));
    }
}
