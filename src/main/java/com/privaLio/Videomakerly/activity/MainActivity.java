/*
 * Turns one picker reply into the shared selection: URIs are gathered from the reply, each is
 * copied to a Picked folder in external storage, and the copies replace MyApplication's list
 * before the editor starts. onActivityResult ends in finish either way, so the launcher never
 * stays behind the editor.
 */
package com.privaLio.Videomakerly.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.privaLio.Videomakerly.MyApplication;
import com.privaLio.Videomakerly.R;
import com.privaLio.Videomakerly.data.ImageData;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: asks the system picker for images, copies each to external storage as the
 * selection, and opens the editor on it. Nothing picked, nothing opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start asks for the picker, so a re-creation does not open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Several picks arrive as ClipData; a single one may come only through getData, read
            // only when there is no clip, so no URI is added twice.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++)
                uris.add(clip.getItemAt(i).getUri());
            if (clip == null && data.getData() != null)
                uris.add(data.getData());
        }
        ArrayList<ImageData> selection = MyApplication.getInstance().getSelectedImages();
        // Cleared even on cancel, so an empty reply leaves no stale images and opens nothing.
        selection.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/Picked");
        dir.mkdirs();
        for (int i = 0; i < uris.size(); i++) {
            // The index keeps names apart when copies land in the same millisecond.
            File file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                Files.copy(in, file.toPath());
                ImageData imageData = new ImageData();
                imageData.imagePath = file.getAbsolutePath();
                selection.add(imageData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!selection.isEmpty())
            startActivity(new Intent(this, ImageFilterActivity.class));
        finish();
    }
}
