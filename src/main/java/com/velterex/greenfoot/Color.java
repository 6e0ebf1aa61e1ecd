package com.velterex.greenfoot;

/**
 * An opaque colour for images and the world's background.
 */
public class Color {

    public static final Color WHITE = new Color(255, 255, 255);

    final int argb;

    public Color(int r, int g, int b) {
        // android.graphics.Color.rgb packs alpha 255 with the three channels into one int.
        argb = android.graphics.Color.rgb(r, g, b);
    }
}
