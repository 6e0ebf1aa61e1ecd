package com.velterex.greenfoot;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image that actors show, backed by an Android bitmap.
 */
public class GreenfootImage {

    /**
     * Where images are loaded by file name from, under images/; set by the WorldView.
     */
    static AssetManager assets;

    /**
     * scale swaps in a new bitmap, so a Canvas made on the old one no longer draws into this
     * image.
     */
    Bitmap bitmap;
    /**
     * White until setColor; only fill uses it.
     */
    private Color color = Color.WHITE;

    /**
     * A transparent image.
     */
    public GreenfootImage(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Loads assets/images/fileName.
     */
    public GreenfootImage(String fileName) {
        // Needs a WorldView to have been created first, since that is what sets assets.
        try (InputStream in = assets.open("images/" + fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not load image " + fileName, e);
        }
    }

    public GreenfootImage(GreenfootImage image) {
        // A mutable copy, so drawing on this image leaves the source unchanged.
        bitmap = image.bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A line of text, size pixels high, on a transparent background.
     */
    public GreenfootImage(String text, int size, Color foreground) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(foreground.argb);
        // At least 1 pixel wide, because Bitmap.createBitmap rejects a width of 0, as empty text
        // would give.
        bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))), size,
                Bitmap.Config.ARGB_8888);
        // The baseline at 0.85 of the height leaves room below for descenders: size 80 puts it at
        // y 68.
        new Canvas(bitmap).drawText(text, 0, size * 0.85f, paint);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Fills the whole image with the current colour.
     */
    public void fill() {
        bitmap.eraseColor(color.argb);
    }

    public void drawImage(GreenfootImage image, int x, int y) {
        // x and y place the top-left corner, unscaled; whatever falls outside this image is
        // clipped.
        new Canvas(bitmap).drawBitmap(image.bitmap, x, y, null);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void scale(int width, int height) {
        // Filtering smooths the result when the size changes.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
