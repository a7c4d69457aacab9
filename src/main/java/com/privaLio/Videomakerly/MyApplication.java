/*
 * Keeps process-wide state on the Application: onCreate stores the static instance that
 * getInstance returns, and activities and adapters share the edit-mode flag and the one
 * selected-images list through it.
 */
package com.privaLio.Videomakerly;

import android.app.Application;

import com.privaLio.Videomakerly.data.ImageData;

import java.util.ArrayList;

public class MyApplication extends Application {

    private static MyApplication instance;
    public boolean isEditModeEnable = false;
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }
}
