package com.velterex.greenfoot;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The mouse as actors see it during one act cycle. The WorldView reports each touch; at the start
 * of a cycle, what happened since the last one becomes that cycle's state.
 */
public class Greenfoot {

    private static final MouseInfo mouse = new MouseInfo();
    /**
     * The topmost actor under the press, until the cycle that sees its release.
     */
    private static Actor pressed;
    /**
     * These two collect touches between cycles and are cleared by each act.
     */
    private static boolean moved;
    private static boolean released;
    /**
     * Holds from the first real move until the next press, so it is still set in the cycle that
     * sees the release.
     */
    private static boolean dragging;
    private static Actor dragged;
    private static Actor dragEnded;
    private static Actor clicked;

    /**
     * True when a press and its release were both on obj, with no drag between.
     */
    public static boolean mouseClicked(Object obj) {
        return obj != null && obj == clicked;
    }

    /**
     * True when the pointer moved while pressed on obj.
     */
    public static boolean mouseDragged(Object obj) {
        return obj != null && obj == dragged;
    }

    public static boolean mouseDragEnded(Object obj) {
        return obj != null && obj == dragEnded;
    }

    public static MouseInfo getMouseInfo() {
        return mouse;
    }

    static void touch(World world, int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // The topmost actor hit, or null when the press lands on nothing.
            pressed = actorAt(world, x, y);
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move to the same spot is dropped, so it neither marks a drag nor cancels a click.
            if (x == mouse.x && y == mouse.y) {
                return;
            }
            moved = true;
            dragging = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            released = true;
        }
        mouse.x = x;
        mouse.y = y;
    }

    /**
     * One cycle: sets this cycle's mouse state, then lets each actor act in the order they were
     * added.
     */
    static void act(World world) {
        dragged = moved ? pressed : null;
        dragEnded = released && dragging ? pressed : null;
        // A click also needs the release point to be over the pressed actor again; a release
        // elsewhere gives nothing.
        clicked = released && !dragging && actorAt(world, mouse.x, mouse.y) == pressed ? pressed : null;
        // Kept through a held press, so each later cycle's drag still names the same actor.
        if (released) {
            pressed = null;
        }
        moved = false;
        released = false;
        // Iterating over a copy lets an actor add actors while acting.
        for (Actor actor : new ArrayList<>(world.actors)) {
            actor.act();
        }
    }

    private static Actor actorAt(World world, int x, int y) {
        // Later actors are drawn on top, so the search runs from the end.
        for (int i = world.actors.size() - 1; i >= 0; i--) {
            Actor actor = world.actors.get(i);
            // The edge is excluded: for an image 30 wide, a hit needs |dx| of 14 or less.
            if (actor.image != null && Math.abs(x - actor.x) * 2 < actor.image.getWidth()
                    && Math.abs(y - actor.y) * 2 < actor.image.getHeight()) {
                return actor;
            }
        }
        return null;
    }
}
