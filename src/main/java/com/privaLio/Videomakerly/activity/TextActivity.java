/*
 * Draws the trimmed text with a 64-unit white paint and black shadow onto a bitmap just big enough
 * for it, then leaves it in the static mBitmap for the caller to read once RESULT_OK arrives.
 */
package com.privaLio.Videomakerly.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.privaLio.Videomakerly.R;

/**
 * Takes a text and hands it back drawn on a bitmap in mBitmap; an empty text returns no result.
 */
public class TextActivity extends AppCompatActivity {

    public static Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText etText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString().trim();
                if (!text.isEmpty()) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextSize(64);
                    paint.setColor(Color.WHITE);
                    paint.setShadowLayer(4, 0, 0, Color.BLACK);
                    Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                    // Width is the measured text plus 8 and height the font's top-to-bottom span
                    // plus 8: a 4-pixel margin on each side, matching the shadow radius.
                    mBitmap = Bitmap.createBitmap((int) paint.measureText(text) + 8, metrics.bottom - metrics.top + 8, Bitmap.Config.ARGB_8888);
                    // metrics.top is negative, so a baseline at 4 - top puts the tallest glyphs 4
                    // pixels below the top edge.
                    new Canvas(mBitmap).drawText(text, 4, 4 - metrics.top, paint);
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });
    }
}
