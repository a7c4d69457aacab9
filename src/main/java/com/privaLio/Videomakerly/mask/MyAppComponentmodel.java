/*
 * Carries what MyAppStickerView.setComponentInfo applies: position, size and rotation become view
 * placement and BITMAP the shown image, while COLORTYPE goes back out through getColorType and
 * TYPE through the listener's onEdit.
 */
package com.privaLio.Videomakerly.mask;

import android.graphics.Bitmap;

/**
 * Where a sticker stands on the frame and what it shows.
 */
public class MyAppComponentmodel {

    /**
     * Pixel offsets handed to View.setX and setY, so relative to the parent's left and top.
     */
    private float POS_X;
    private float POS_Y;
    /**
     * These become layout-params width and height, so MATCH_PARENT and WRAP_CONTENT work as well
     * as pixel sizes.
     */
    private int WIDTH;
    private int HEIGHT;
    /**
     * Degrees clockwise, as View.setRotation takes them.
     */
    private float ROTATION;
    private int RES_ID;
    private Bitmap BITMAP;
    private String COLORTYPE;
    private String TYPE;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
