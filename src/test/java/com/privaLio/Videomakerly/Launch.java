package com.privaLio.Videomakerly;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.privaLio.Videomakerly.activity.ImageFilterActivity;
import com.privaLio.Videomakerly.activity.MainActivity;
import com.privaLio.Videomakerly.activity.TextActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Starts the program as its user would: the launcher, its picker answered with files, the editor. */
public class Launch {

    /** A JPEG, red on its left half and blue on its right. */
    public static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    public static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    /** Returns the editor that the launcher opens once its picker is answered, or null if none. */
    public static ImageFilterActivity editor(int resultCode, File... images) throws InterruptedException {
        // FileProvider keeps its roots across tests, while Robolectric gives each test new storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // As on a device, the public folders lie in external storage, where the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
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

    /** Types the text in TextActivity, opened from the editor's tvText, and hands its result back. */
    public static void addText(ImageFilterActivity editor, String text) {
        editor.tvText.performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, opened).setup().get();
        ((EditText) textActivity.findViewById(R.id.etText)).setText(text);
        textActivity.findViewById(R.id.btnDone).performClick();
        shadowOf(editor).receiveResult(opened, shadowOf(textActivity).getResultCode(), shadowOf(textActivity).getResultIntent());
    }

    /** What the view draws, as a bitmap. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main loop until Glide has put the photo in img_Load, at most about 5 s. */
    public static ImageFilterActivity shown(ImageFilterActivity editor) throws InterruptedException {
        for (int i = 0; i < 500 && (editor.img_Load.getDrawable() == null || editor.img_Load.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }
}
