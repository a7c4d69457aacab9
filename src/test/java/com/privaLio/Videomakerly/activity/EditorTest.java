/*
 * Drives ImageFilterActivity through its fields and views: leaving a frame saves it only when
 * edited; filters and text mark the photo changed; stickers drag, select and delete; saveImage and
 * CropBitmapTransparency are checked on known pixels. Each test gets new storage, so saved() sees
 * only its own files.
 */
package com.privaLio.Videomakerly.activity;

import static com.privaLio.Videomakerly.Launch.photo;
import static com.privaLio.Videomakerly.Launch.red;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privaLio.Videomakerly.Launch;
import com.privaLio.Videomakerly.MyApplication;
import com.privaLio.Videomakerly.R;
import com.privaLio.Videomakerly.data.ImageData;
import com.privaLio.Videomakerly.mask.MyAppStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * listFiles gives null while the folder does not exist, read here as no saved files.
     */
    static File[] saved() {
        File[] files = Environment.getExternalStoragePublicDirectory("Video Maker/Image/").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Child index stands for adapter position here; then waits until Glide shows the chosen photo.
     */
    static void tap(ImageFilterActivity editor, int position) throws InterruptedException {
        ((ViewGroup) editor.findViewById(R.id.rv_Filter)).getChildAt(position).performClick();
        Launch.shown(editor);
    }

    @Test
    public void switchSavesTheEditedFrameOnly() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo(), photo());
        ImageData first = MyApplication.getInstance().selectedImages.get(0);
        String firstPath = first.imagePath;

        // Leaving an unedited frame writes nothing and keeps its path, while lastPos follows the
        // tap.
        tap(editor, 1);
        assertEquals(0, saved().length);
        assertEquals(firstPath, first.imagePath);
        assertEquals(1, editor.lastPos);

        // Text on frame 1 and then leaving it saves one JPEG, repoints entry 1 at it with its
        // album set, and clears isChange.
        Launch.addText(editor, "Hi");
        tap(editor, 0);
        assertEquals(1, saved().length);
        ImageData edited = MyApplication.getInstance().selectedImages.get(1);
        assertEquals(saved()[0].getAbsolutePath(), edited.imagePath);
        assertTrue(edited.imagePath.matches(".*/IMG\\d{17}\\.jpeg"));
        assertEquals("Video Maker", edited.imageAlbum);
        Bitmap jpeg = BitmapFactory.decodeFile(edited.imagePath);
        assertEquals(editor.flMainFrame.getWidth(), jpeg.getWidth());
        assertEquals(0, editor.lastPos);
        assertFalse(editor.isChange);
    }

    @Test
    public void filterThumbnailMarksThePhotoEdited() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo());
        ((ViewGroup) editor.findViewById(R.id.thumbnails)).getChildAt(0).performClick();
        assertTrue(editor.isChange);
        // The filtered bitmap is expected to be 100 pixels wide for the 200-pixel photo.
        assertEquals(100, editor.filteredImage.getWidth());
    }

    @Test
    public void textBecomesACentredStickerAndEmptyTextNone() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo());
        Launch.addText(editor, "");
        // Empty text returns no result, so the frame keeps its two base children and isChange
        // stays false.
        assertEquals(2, editor.flMainFrame.getChildCount());
        assertFalse(editor.isChange);

        Launch.addText(editor, "Hello");
        MyAppStickerView sticker = (MyAppStickerView) editor.flMainFrame.getChildAt(2);
        // The 140-pixel sticker is centred: its corner lies 70 left of and 70 above the frame's
        // centre.
        assertEquals(140, sticker.getLayoutParams().width);
        assertEquals(editor.flMainFrame.getWidth() / 2 - 70, sticker.getX(), 0);
        assertEquals(editor.flMainFrame.getHeight() / 2 - 70, sticker.getY(), 0);
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        assertTrue(editor.isChange);
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void stickersDragSelectAndDelete() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo());
        Launch.addText(editor, "One");
        Launch.addText(editor, "Two");
        MyAppStickerView one = (MyAppStickerView) editor.flMainFrame.getChildAt(2);
        MyAppStickerView two = (MyAppStickerView) editor.flMainFrame.getChildAt(3);
        float x = two.getX();

        touch(two, MotionEvent.ACTION_DOWN, 50, 50);
        touch(two, MotionEvent.ACTION_MOVE, 80, 60);
        touch(two, MotionEvent.ACTION_UP, 80, 60);
        // Raw x going from 50 to 80 moves it by 30; the up, coming after a move, makes no edit
        // call.
        assertEquals(x + 30, two.getX(), 0);
        // Touching two selects it in the editor and hides one's delete label.
        assertEquals(two, editor.tempstickerview);
        assertEquals(View.GONE, one.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, two.getChildAt(1).getVisibility());

        // two's delete label removes it, leaving one at index 2 after the base children.
        two.getChildAt(1).performClick();
        assertEquals(3, editor.flMainFrame.getChildCount());
        assertEquals(one, editor.flMainFrame.getChildAt(2));
    }

    @Test
    public void saveImageWritesTheShownPhoto() throws Exception {
        ImageFilterActivity editor = Launch.editor(Activity.RESULT_OK, photo());
        editor.saveImage();
        Bitmap jpeg = BitmapFactory.decodeFile(saved()[0].getAbsolutePath());
        // Two pixels in from the left edge at mid-height must be red, like the photo's left half.
        assertTrue(red(jpeg.getPixel(2, jpeg.getHeight() / 2)));
    }

    @Test
    public void cropTrimsTransparentMargins() {
        ImageFilterActivity editor = new ImageFilterActivity();
        // Opaque pixels at (10,5) and (19,24) bound x 10..19 and y 5..24: 10 by 20, with red at
        // the corner; an all-transparent frame gives null.
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.setPixel(10, 5, Color.RED);
        frame.setPixel(19, 24, Color.BLUE);
        Bitmap cropped = editor.CropBitmapTransparency(frame);
        assertEquals(10, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertNull(editor.CropBitmapTransparency(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }
}
