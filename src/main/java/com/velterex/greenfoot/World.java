package com.velterex.greenfoot;

import java.util.ArrayList;
import java.util.List;

/**
 * The space that holds the actors. They are drawn in the order they were added, later on top, and
 * act in that order. Cells are always one pixel and actors may always leave the world, so cellSize
 * and bounded are not kept.
 */
public class World {

    /**
     * Fixed at construction; they do not limit where actors may stand.
     */
    private final int width;
    private final int height;
    Color background = Color.WHITE;
    final List<Actor> actors = new ArrayList<>();

    /**
     * cellSize and bounded are accepted and ignored.
     */
    public World(int width, int height, int cellSize, boolean bounded) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the background colour.
     */
    public void setColor(Color color) {
        background = color;
    }

    public void addObject(Actor actor, int x, int y) {
        // World and location are set before addedToWorld so the actor can use them there. Adding
        // the same actor twice lists it twice, so it draws and acts twice.
        actor.world = this;
        actor.setLocation(x, y);
        actors.add(actor);
        actor.addedToWorld(this);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
