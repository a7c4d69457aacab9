/*
 * Wraps a full-size ImageView and a top-right delete label; setComponentInfo places the sticker,
 * and a listener must be set before any touch or delete tap, since both call it directly. Drags
 * follow raw screen coordinates, so they track the finger while the view itself moves.
 */
package com.privaLio.Videomakerly.mask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaLio.Videomakerly.R;

/**
 * A sticker on the frame: its bitmap, a border while it is selected and a delete control.
 * Dragging moves it; a tap without a drag asks the listener to edit it.
 */
public class MyAppStickerView extends FrameLayout {

    private final ImageView image;
    private final TextView delete;
    private final GradientDrawable border = new GradientDrawable();
    private MyAppComponentmodel componentInfo;
    private TouchEventListener listener;
    private float lastX, lastY;
    private boolean moved;

    public MyAppStickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The density is cast before multiplying, so 2 dp at density 1.5 gives 2 × 1 = 2 pixels.
        border.setStroke(2 * (int) getResources().getDisplayMetrics().density, Color.WHITE);
        delete = new TextView(context);
        delete.setText(R.string.delete);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MyAppStickerView.this);
                listener.onDelete();
            }
        });
    }

    public void setComponentInfo(MyAppComponentmodel componentInfo) {
        this.componentInfo = componentInfo;
        image.setImageBitmap(componentInfo.getBITMAP());
        setLayoutParams(new LayoutParams(componentInfo.getWIDTH(), componentInfo.getHEIGHT()));
        setX(componentInfo.getPOS_X());
        setY(componentInfo.getPOS_Y());
        setRotation(componentInfo.getROTATION());
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        // The border is set as the image's background, drawn beneath the bitmap.
        image.setBackground(visible ? border : null);
        delete.setVisibility(visible ? VISIBLE : GONE);
    }

    public void removeIcon() {
        delete.setVisibility(GONE);
    }

    public String getColorType() {
        return componentInfo.getCOLORTYPE();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears of the touch before this border shows, so it can clear the
                // previous selection first.
                listener.onTouchDown(this);
                setBorderVisibility(true);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the raw change since the last event; raw x going from 50 to 80 shifts
                // getX by 30.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                // Any move event between down and up counts as a drag and suppresses the edit
                // call.
                if (!moved)
                    listener.onEdit(this, componentInfo.getTYPE());
                break;
        }
        // Kept after every event, down included, so the first move measures from where the touch
        // began.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String imageType);

        void onTouchDown(View view);

        void onTouchUp(View view);
    }
}
