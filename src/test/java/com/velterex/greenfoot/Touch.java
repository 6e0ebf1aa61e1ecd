package com.velterex.greenfoot;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * For tests: a finger on a WorldView, one act cycle after each event.
 */
public class Touch {

    public static <A> List<A> actors(World world, Class<A> type) {
        List<A> found = new ArrayList<>();
        for (Actor actor : world.actors) {
            // Matches the exact class only, so BtnReset is not counted as a BtnClick.
            if (actor.getClass() == type) {
                found.add(type.cast(actor));
            }
        }
        return found;
    }

    /**
     * The colour at the centre of the actor's image.
     */
    public static int centreColour(Actor actor) {
        return actor.image.bitmap.getPixel(actor.image.getWidth() / 2, actor.image.getHeight() / 2);
    }

    public static void cycles(int count) {
        // Each cycle is 20 ms of looper time, so count cycles each run one act.
        ShadowLooper.idleMainLooper(count * WorldView.FRAME, TimeUnit.MILLISECONDS);
    }

    /**
     * Presses on actor, moves by dy in two steps and lets go.
     */
    public static void drag(View view, Actor actor, int dy) {
        int x = actor.getX();
        int y = actor.getY();
        send(view, actor, MotionEvent.ACTION_DOWN, x, y);
        // This first 1-pixel move marks a drag, so even a dy of 0 gives a drag and never a click.
        send(view, actor, MotionEvent.ACTION_MOVE, x, y + 1);
        send(view, actor, MotionEvent.ACTION_MOVE, x, y + 1 + dy);
        send(view, actor, MotionEvent.ACTION_UP, x, y + 1 + dy);
    }

    /**
     * Presses on actor and lets go, a cycle after each.
     */
    public static void tap(View view, Actor actor) {
        send(view, actor, MotionEvent.ACTION_DOWN, actor.getX(), actor.getY());
        send(view, actor, MotionEvent.ACTION_UP, actor.getX(), actor.getY());
    }

    private static void send(View view, Actor actor, int action, int x, int y) {
        // World to view coordinates, the inverse of WorldView's scale, which truncates on the way
        // back.
        float scale = view.getWidth() / (float) actor.getWorld().getWidth();
        // Every event uses a down time of 0 and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x * scale, y * scale, 0));
        cycles(1);
    }
}
