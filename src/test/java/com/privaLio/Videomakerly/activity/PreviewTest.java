/*
 * Follows done into PreviewActivity and back: done saves the text edit and ends edit mode, the
 * grid shows both images, an editor opened from it saves on back and returns RESULT_OK, and the
 * first editor's back press ends with RESULT_CANCELED.
 */
package com.privaLio.Videomakerly.activity;

import static com.privaLio.Videomakerly.Launch.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.privaLio.Videomakerly.Launch;
import com.privaLio.Videomakerly.MyApplication;
import com.privaLio.Videomakerly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void doneSavesTheEditAndEditingFromThePreviewReturnsToIt() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo(), photo());
        String picked = MyApplication.getInstance().selectedImages.get(0).imagePath;
        Launch.addText(editor, "Hi");
        editor.findViewById(R.id.toolbar_done).performClick();
        // Entry 0 no longer points at its picked copy.
        assertFalse(MyApplication.getInstance().isEditModeEnable);
        assertNotEquals(picked, MyApplication.getInstance().selectedImages.get(0).imagePath);

        // Done's next started activity is the preview, built here from that intent.
        Intent opened = shadowOf(editor).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();
        ViewGroup content = preview.findViewById(android.R.id.content);
        RecyclerView images = (RecyclerView) content.getChildAt(0);
        assertEquals(2, images.getChildCount());

        // Tapping the second image starts an editor carrying the preview extra; Launch.shown waits
        // for its photo.
        images.getChildAt(1).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertTrue(edit.hasExtra("extra_from_preview"));
        ImageFilterActivity fromPreview = Launch.shown(Robolectric.buildActivity(ImageFilterActivity.class, edit).setup().get());
        String shown = MyApplication.getInstance().selectedImages.get(0).imagePath;
        Launch.addText(fromPreview, "Again");
        // imgBack saves the new text, changing entry 0's path, sets RESULT_OK and finishes.
        fromPreview.findViewById(R.id.imgBack).performClick();
        assertNotEquals(shown, MyApplication.getInstance().selectedImages.get(0).imagePath);
        assertEquals(Activity.RESULT_OK, shadowOf(fromPreview).getResultCode());
        assertTrue(fromPreview.isFinishing());
        // Handing RESULT_OK to the preview by hand runs its refresh for request code 28.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The first editor, not opened from the preview, ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
