package com.velterex.digitalabacus;

import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.GreenfootImage;

/**
 * Draws a display string (digits, ',' and '.') in a dark colour, 80 pixels high, to sit on the
 * white boxes of Angka and MiniDigit.
 */
public class MakeDigit {

    /**
     * Gives null when there is nothing to draw.
     */
    public GreenfootImage generate(String disp) {
        // An empty string would still give a 1-pixel-wide image, so callers get null instead and
        // must allow for it.
        if (disp.isEmpty()) {
            return null;
        }
        return new GreenfootImage(disp, 80, new Color(30, 30, 40));
    }
}
