/*
 * An Android screen for touching up the images the user picked: it shows one image at a time over
 * a blurred copy of itself, lets the user add text stickers and pick filters, and lets them move
 * between images. Adding a sticker or picking a filter sets isChange, which refers to the image at
 * lastPos. When the user switches image or finishes, the frame is drawn to a bitmap, cropped to
 * its non-transparent area and written as a new JPEG. That file's path then replaces the entry in
 * the application's selectedImages list. bindView must run after setContentView, and the selected
 * list must hold at least one image, since the first one is loaded at once.
 */
package com.privaLio.Videomakerly.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privaLio.Videomakerly.MyApplication;
import com.privaLio.Videomakerly.R;
import com.privaLio.Videomakerly.adapters.FilterImageAdapter;
import com.privaLio.Videomakerly.adapters.ThumbnailItem;
import com.privaLio.Videomakerly.adapters.ThumbnailsAdapter;
import com.privaLio.Videomakerly.adapters.ThumbnailsManager;
import com.privaLio.Videomakerly.data.ImageData;
import com.privaLio.Videomakerly.mask.MyAppComponentmodel;
import com.privaLio.Videomakerly.mask.MyAppStickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageFilterActivity extends AppCompatActivity implements ThumbnailsAdapter.ThumbnailsAdapterListener, MyAppStickerView.TouchEventListener {

    /**
     * Set to a mutable copy of the filter artwork at start, then rebuilt from the current photo,
     * with its EXIF rotation applied, on each filter pick.
     */
    public Bitmap filteredImage;
    /**
     * The sticker view last touched or reported by onEdit with "gone".
     */
    public View tempstickerview;
    public FrameLayout flMainFrame;
    private RecyclerView rv_Filter;
    private FilterImageAdapter selectedImageAdapter;
    /**
     * The current photo decoded at half size, which is the source for the blur and for filter
     * picks.
     */
    private Bitmap mBitmap;
    public ImageView img_Load, ivBlur;
    private RecyclerView thumbnails;
    private MyApplication application;
    private FilterImageAdapter.ImageClickCallback imageClickCallback;
    /**
     * Read for the file path of each image the user clicks; saved edits are written to
     * application.selectedImages instead.
     */
    private ArrayList<ImageData> arrayList;
    public ThumbnailsAdapter thumbnailsAdapter;
    public List<ThumbnailItem> thumbnailItemList;
    private String mCurrentConfig;
    public boolean isFromPreview = false;
    public TextView tvText;
    /**
     * Index of the image now shown, and so of the entry that an edit save will overwrite.
     */
    public int lastPos = 0;
    /**
     * Set by a filter pick or a new sticker; cleared only after the frame has been written
     * successfully, so a failed save leaves the edit pending.
     */
    public boolean isChange = false;
    /**
     * Path of the file behind mBitmap, read again for its EXIF orientation when a filter is
     * picked.
     */
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefilter);
        isFromPreview = getIntent().hasExtra("extra_from_preview");
        application = MyApplication.getInstance();
        // Edit mode stays on until done() turns it off.
        application.isEditModeEnable = true;
        arrayList = application.getSelectedImages();
        bindView();
    }

    public void bindView() {

        flMainFrame = findViewById(R.id.flMainFrame);
        img_Load = findViewById(R.id.img_Load);
        ivBlur = findViewById(R.id.ivBlur);

        // Shows the first selected image; an empty selection throws here.
        File file = new File(arrayList.get(0).imagePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at half width and half height, so a 4000x3000 photo becomes 2000x1500 and uses a
        // quarter of the memory.
        options.inSampleSize = 2;
        options.inPurgeable = true;
        imagePath = file.getAbsolutePath();
        mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws for this file.
        Uri newPath = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

        Glide.with(this).load(newPath).into(img_Load);
        ivBlur.setImageBitmap(blur(mBitmap));

        imageClickCallback = new FilterImageAdapter.ImageClickCallback() {
            @Override
            public void onItemClicked(int position) {
                // Borders are hidden first so they are not drawn into the captured frame.
                hideStickerBorders();
                if (isChange) {

                    ImageData oldData = application.selectedImages.get(lastPos);
                    Bitmap bmp = getMainFrameBitmap();
                    // Edited frames go to a public folder named after the app, with a name built
                    // from a 17-digit timestamp down to the millisecond.
                    File folder = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
                    folder.mkdirs();
                    String formattedDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                    File image = new File(folder, "IMG" + formattedDate + ".jpeg");
                    String imgpath = image.getAbsolutePath();
                    if (image.exists()) {
                        image.delete();
                    }
                    // If cropping returns null, compress throws here and the catch leaves the
                    // entry, the shown image and isChange unchanged.
                    try (FileOutputStream out = new FileOutputStream(image)) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        // The entry's path is replaced only after compress has written the file,
                        // so an exception leaves the old path in place.
                        oldData.imagePath = imgpath;
                        oldData.imageAlbum = getString(R.string.app_name);
                        application.selectedImages.set(lastPos, oldData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // After saving the previous image, the clicked one is loaded from its original
                    // path in arrayList and becomes lastPos.
                    File clickedFile = new File(arrayList.get(position).imagePath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    imagePath = clickedFile.getAbsolutePath();
                    mBitmap = BitmapFactory.decodeFile(clickedFile.getAbsolutePath(), options);

                    Uri newPath = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", clickedFile);

                    Glide.with(ImageFilterActivity.this).load(newPath).into(img_Load);
                    ivBlur.setImageBitmap(blur(mBitmap));

                    lastPos = position;
                    isChange = false;

                } else {

                    // With no pending edit, the clicked image is loaded without saving anything,
                    // and isChange is already false.
                    File clickedFile = new File(arrayList.get(position).imagePath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    imagePath = clickedFile.getAbsolutePath();
                    mBitmap = BitmapFactory.decodeFile(clickedFile.getAbsolutePath(), options);

                    Uri newPath = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", clickedFile);

                    Glide.with(ImageFilterActivity.this).load(newPath).into(img_Load);
                    ivBlur.setImageBitmap(blur(mBitmap));

                    lastPos = position;
                }
                // Redraws the strip so it reflects the new position and any path that was just
                // replaced.
                selectedImageAdapter.notifyDataSetChanged();

                int childCount = flMainFrame.getChildCount();
                // Calls removeIcon on every sticker still in the frame once the new image is
                // shown.
                for (int i = 0; i < childCount; i++) {
                    View view = flMainFrame.getChildAt(i);
                    if (view instanceof MyAppStickerView) {
                        MyAppStickerView sticker = (MyAppStickerView) view;
                        sticker.removeIcon();
                    }

                }

            }

        };
        // The horizontal strip of selected images; its clicks go through imageClickCallback.
        selectedImageAdapter = new FilterImageAdapter(this, imageClickCallback);
        rv_Filter = findViewById(R.id.rv_Filter);
        rv_Filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_Filter.setItemAnimator(new DefaultItemAnimator());
        rv_Filter.setAdapter(selectedImageAdapter);

        thumbnails = findViewById(R.id.thumbnails);
        // A one-row grid laid out horizontally holds the filter thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        thumbnailItemList = new ArrayList<>();
        thumbnailsAdapter = new ThumbnailsAdapter(getApplicationContext(), thumbnailItemList, this);
        thumbnails.setLayoutManager(layoutManager);
        thumbnails.setItemAnimator(new DefaultItemAnimator());
        thumbnails.setAdapter(thumbnailsAdapter);
        // Puts the decoded bitmap on screen straight away, while the Glide request above loads the
        // same file asynchronously.
        img_Load.setImageBitmap(mBitmap);
        ivBlur.setImageBitmap(blur(mBitmap));

        // The thumbnails are built from this bundled artwork, not from the user's photo.
        final Bitmap filterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.if_filter);
        filteredImage = filterBitmap.copy(Bitmap.Config.ARGB_8888, true);

        prepareThumbnail(filterBitmap);

        tvText = findViewById(R.id.tvText);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.arrange_images));
        ImageView imgBack = findViewById(R.id.imgBack);
        TextView toolbar_done = findViewById(R.id.toolbar_done);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the preview, the back arrow finishes through done() so a result
                // is returned.
                if (!isFromPreview) {
                    onBackPressed();
                } else {
                    done();
                }

            }
        });
        toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 27 is matched in onActivityResult to receive the text bitmap.
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), 27);
            }
        });

    }

    /**
     * Captures img_Load alone, without the stickers, and writes it as a JPEG in the same folder;
     * it does not touch the selected list.
     */
    public void saveImage() {
        img_Load.setDrawingCacheEnabled(true);

        // UNSPECIFIED specs let the view measure to its own content size before it is laid out at
        // the origin for capture.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        img_Load.measure(widthSpec, heightSpec);

        img_Load.layout(0, 0, img_Load.getMeasuredWidth(), img_Load.getMeasuredHeight());

        img_Load.buildDrawingCache(true);

        Bitmap bitmap = Bitmap.createBitmap(img_Load.getDrawingCache());

        File file = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
        file.mkdirs();
        String formattedDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        File image = new File(file, "IMG" + formattedDate + ".jpeg");
        if (image.exists()) {
            image.delete();
        }
        try {
            //save the bitmap into a file
            FileOutputStream out = new FileOutputStream(image);
            boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Logs whether compress reported success; failures to open or close the file are only
            // logged.
            Log.d("Info", "" + isCompressed);
        } catch (FileNotFoundException ex) {
            Log.d("Info", "File not found: " + ex.getMessage());
        } catch (IOException ex) {
            Log.d("TAG", "Error accessing file: " + ex.getMessage());
        }
    }

    /**
     * Saves the frame first if it was edited, and a failed save stays here. Opened from preview, the
     * result is then returned with RESULT_OK and the screen closes; otherwise the preview is started.
     */
    public void done() {
        hideStickerBorders();
        application.isEditModeEnable = false;
        if (isFromPreview) {
            if (isChange) {
                imageClickCallback.onItemClicked(lastPos); // saved as a switch saves it
                if (isChange)
                    return; // the save failed
            }
            setResult(RESULT_OK);
            finish();
        } else
            loadPreview();
    }

    private void loadPreview() {

        // The preview starts only after the edited frame is saved; if the save throws, the method
        // returns and the user stays on this screen.
        if (isChange) {

            ImageData oldData = application.selectedImages.get(lastPos);
            Bitmap bmp = getMainFrameBitmap();
            File folder = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name) + "/Image/");
            folder.mkdirs();
            String formattedDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            File image = new File(folder, "IMG" + formattedDate + ".jpeg");
            String imgpath = image.getAbsolutePath();
            if (image.exists()) {
                image.delete();
            }
            try (FileOutputStream out = new FileOutputStream(image)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                oldData.imagePath = imgpath;
                oldData.imageAlbum = getString(R.string.app_name);
                application.selectedImages.set(lastPos, oldData);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            startActivity(new Intent(this, PreviewActivity.class));
            // Cleared after starting the preview so that coming back does not save the same edit
            // again.
            isChange = false;
        } else
            startActivity(new Intent(this, PreviewActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Coming from the preview, the system back button finishes through done() and returns
        // RESULT_OK, not a plain back.
        if (isFromPreview) {
            done();
        } else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the thumbnails off the UI thread; the adapter's list is changed and refreshed on the UI
     * thread.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            public void run() {
                // Scaled to a fixed 150x150 without filtering, so the thumbnail ignores the source
                // aspect ratio.
                Bitmap thumbImage = Bitmap.createScaledBitmap(bitmap, 150, 150, false);
                if (thumbImage == null)
                    return;
                // ThumbnailsManager is accessed statically, so it is cleared before adding the
                // original; without this, earlier runs would pile up.
                ThumbnailsManager.clearThumbs();
                // add original image to the list
                ThumbnailItem originalThumbnail = new ThumbnailItem();
                originalThumbnail.image = thumbImage;
                ThumbnailsManager.addThumb(originalThumbnail);
                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(getApplicationContext());
                // The adapter's list is only changed on the UI thread, because RecyclerView must
                // not see changes from the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        thumbnailsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        new Thread(r).start();
    }

    @Override
    public void onFilterSelected() {

        // Each pick starts again from the unfiltered mBitmap, so picks do not stack on each other.
        filteredImage = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int rotationAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // Maps the EXIF orientation to degrees; a missing or unreadable tag, or any other
            // orientation value, leaves the angle at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        // With a 90 or 270 degree turn, width and height swap, so a 2000x1500 bitmap becomes
        // 1500x2000.
        filteredImage = Bitmap.createBitmap(filteredImage, 0, 0, filteredImage.getWidth(), filteredImage.getHeight(), matrix, true);

        isChange = true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text bitmap is taken from TextActivity's static field, not from the intent, so data
        // is only checked to be non-null.
        if (requestCode == 27 && resultCode == RESULT_OK && null != data) {
            MyAppComponentmodel componentInfo = new MyAppComponentmodel();
            // Centres a 140dp square. At density 2.0 on a 1080 px wide frame, the sticker is 280
            // px wide and POS_X = 540 - 140 = 400.
            componentInfo.setPOS_X(flMainFrame.getWidth() / 2 - dpToPx(this, 70));
            componentInfo.setPOS_Y(flMainFrame.getHeight() / 2 - dpToPx(this, 70));
            componentInfo.setWIDTH(dpToPx(this, 140));
            componentInfo.setHEIGHT(dpToPx(this, 140));
            componentInfo.setROTATION(0.0f);
            componentInfo.setRES_ID(0);
            componentInfo.setBITMAP(TextActivity.mBitmap);
            componentInfo.setCOLORTYPE("white");
            componentInfo.setTYPE("STICKER");
            final MyAppStickerView myAppStickerView = new MyAppStickerView(this);
            myAppStickerView.setComponentInfo(componentInfo);
            flMainFrame.addView(myAppStickerView);
            myAppStickerView.setOnTouchCallbackListener(this);
            // The new sticker shows its border and marks the frame as changed, so the next switch
            // or done() saves it.
            myAppStickerView.setBorderVisibility(true);
            isChange = true;
        }
    }

    public static int dpToPx(Context tContext, int dp) {
        // Uses the system display density; the context argument is not read.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onEdit(View view, String imageType) {
        // "gone" makes the reporting view the current sticker; any other type calls visibleIs.
        if (imageType.equals("gone")) {
            if (view != tempstickerview) {
                tempstickerview = view;
            }
        } else
            visibleIs();
    }

    private void visibleIs() {
        if (tempstickerview instanceof MyAppStickerView) {
            ((MyAppStickerView) tempstickerview).getColorType().equals("white");
        }
    }

    public void hideStickerBorders() {
        int childCount = flMainFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = flMainFrame.getChildAt(i);
            if (view instanceof MyAppStickerView) {
                MyAppStickerView sticker = (MyAppStickerView) view;
                sticker.setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onTouchDown(View view) {
        // Touching a different sticker hides every border and makes that sticker current; touching
        // the current one changes nothing.
        if (view != tempstickerview) {
            hideStickerBorders();
            tempstickerview = view;
        }
    }

    @Override
    public void onTouchUp(View view) {
        visibleIs();
    }

    @Override
    public void onDelete() {

    }


    private Bitmap getMainFrameBitmap() {
        // The frame must already be laid out, because a zero width or height makes createBitmap
        // throw.
        flMainFrame.setDrawingCacheEnabled(true);
        flMainFrame.buildDrawingCache();
        Bitmap flBitmap = Bitmap.createBitmap(flMainFrame.getWidth(), flMainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flBitmap);
        // The background stays transparent, so the margins that no child draws keep alpha 0 and
        // are cropped off later.
        canvas.drawColor(Color.TRANSPARENT);
        flMainFrame.draw(canvas);
        return CropBitmapTransparency(flBitmap);
    }

    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimum starts past the last pixel and the maximum at -1, so if no pixel is visible
        // the bounds stay crossed and the check below catches it.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Takes the top 8 bits of the ARGB int as alpha; any value above 0 counts as
                // visible.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    public Bitmap blur(Bitmap image) {
        // A null input returns null, and setImageBitmap then clears the view.
        if (null == image) return null;

        // The output has the same size and config as the input; the U8_4 element below expects
        // four 8-bit channels per pixel.
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(25f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // A new RenderScript context is created for each call and destroyed once the result has
        // been copied back.
        renderScript.destroy();
        return outputBitmap;
    }

}
