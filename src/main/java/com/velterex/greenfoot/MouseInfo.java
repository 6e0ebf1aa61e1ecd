package com.velterex.greenfoot;

/**
 * Where the pointer is, in world coordinates.
 */
public class MouseInfo {

    /**
     * Each reported touch sets these, so the last position stays until the next touch.
     */
    int x;
    int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
