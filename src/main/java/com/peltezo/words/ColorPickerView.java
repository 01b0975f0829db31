/*
 * Builds a palette bitmap whenever the view is resized and draws it. On each down or move touch it
 * takes the colour of the clamped pixel under the finger, stores it, and passes its four channels
 * to the listener if one is set. colorAt is the one mapping used both to fill the bitmap and to
 * answer touches, so the colour picked always matches the colour drawn. getStrColor formats the
 * last picked colour, or white before any touch.
 */
package com.peltezo.words;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette, hue across and brightness down; a touch picks the colour under the finger.
 */
public class ColorPickerView extends View {
    /**
     * The view always measures to this height in pixels, whatever height the parent offers.
     */
    static final int HEIGHT = 300;

    Bitmap palette;
    int color = Color.WHITE;
    OnColorBackListener onColorBackListener;

    public interface OnColorBackListener {
        void onColorBack(int a, int r, int g, int b);
    }

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setOnColorBackListener(OnColorBackListener onColorBackListener) {
        this.onColorBackListener = onColorBackListener;
    }

    // "#AARRGGBB", as Color.parseColor reads it.
    public String getStrColor() {
        return String.format("#%08X", color);
    }

    int colorAt(int x, int y) {
        // Hue is 360·x/width, so it runs from 0 up to just under 360. Saturation is fixed at 1.
        // Value falls from 1 on the top row to 0 on the bottom row: with height 300, y=0 gives 1
        // and y=299 gives 0. A touch at (0,0) therefore yields pure red, 0xFFFF0000.
        return Color.HSVToColor(new float[]{360f * x / getWidth(), 1f, 1f - (float) y / (getHeight() - 1)});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), HEIGHT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row, so the pixel at (x, y) sits at index y*w+x.
                pixels[y * w + x] = colorAt(x, y);
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This relies on onSizeChanged having built palette before the first draw.
        canvas.drawBitmap(palette, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamping lets a drag outside the view still pick an edge pixel. It also keeps y
            // below getHeight(), so the value never drops under 0.
            int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
            int y = Math.max(0, Math.min(getHeight() - 1, (int) event.getY()));
            color = colorAt(x, y);
            if (onColorBackListener != null) {
                onColorBackListener.onColorBack(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        // The view returns true for every action, so it keeps receiving the move events of the
        // gesture.
        return true;
    }
}
