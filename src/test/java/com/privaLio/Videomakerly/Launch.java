package com.privaLio.Videomakerly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.privaLio.Videomakerly.activity.ImageFilterActivity;
import com.privaLio.Videomakerly.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Starts the program as its user would: the launcher, its picker answered with files, the editor. */
public class Launch {

    /** Returns the editor that the launcher opens once its picker is answered, or null if none. */
    public static ImageFilterActivity editor(int resultCode, File... images) throws InterruptedException {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent picker = launcher.getNextStartedActivity();
        Intent data = new Intent();
        for (File image : images) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            if (data.getClipData() == null)
                data.setClipData(new ClipData("images", new String[]{"image/*"}, item));
            else
                data.getClipData().addItem(item);
        }
        launcher.receiveResult(picker, resultCode, data);
        Intent opened = launcher.getNextStartedActivity();
        return opened == null ? null : shown(Robolectric.buildActivity(ImageFilterActivity.class, opened).setup().get());
    }

    /** What the view draws, as a bitmap. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main loop until Glide has put the photo in img_Load, at most about 5 s. */
    public static <T extends Activity> T shown(ImageFilterActivity editor) throws InterruptedException {
        for (int i = 0; i < 500 && (editor.img_Load.getDrawable() == null || editor.img_Load.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) editor;
    }
}
