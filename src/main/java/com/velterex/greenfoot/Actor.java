package com.velterex.greenfoot;

/**
 * Something in a world: its location is the centre of its image.
 */
public class Actor {

    /**
     * Set by World.addObject; null until then.
     */
    World world;
    /**
     * While null, the actor is neither drawn nor found under a touch.
     */
    GreenfootImage image;
    int x;
    int y;

    /**
     * Called once the actor has its world and location.
     */
    public void addedToWorld(World world) {
    }

    /**
     * Called once each cycle while the world runs.
     */
    public void act() {
    }

    public void setImage(GreenfootImage image) {
        this.image = image;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * No bounds check: an actor may stand outside the world.
     */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public World getWorld() {
        return world;
    }
}
