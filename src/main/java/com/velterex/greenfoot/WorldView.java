/*
 * Hosts one World on an Android view. From attach to detach, a self-reposting task runs
 * Greenfoot.act every FRAME ms and then invalidates. onDraw then paints the background and each
 * actor's bitmap, centred on its location, in the order the world keeps them. Drawing and touch
 * share one factor, view width over world width, on both axes, so the world's height must follow
 * the view's aspect.
 */
package com.velterex.greenfoot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hosts one World: draws it scaled to the view's width, runs its act cycles on the main looper
 * while the view is attached, and turns touches into Greenfoot's mouse state in world coordinates.
 */
public class WorldView extends View implements Runnable {

    /**
     * Milliseconds between act cycles.
     */
    static final int FRAME = 20;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private World world;

    public WorldView(Context context) {
        super(context);
        // Set before any world is built, so images loaded by file name come from this context's
        // assets.
        GreenfootImage.assets = context.getAssets();
    }

    public void setWorld(World world) {
        this.world = world;
        invalidate();
    }

    private float scale() {
        // A 1080-wide view over a 1600-wide world gives 0.675; a touch at view x 540 maps to world
        // x 800.
        return getWidth() / (float) world.getWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this, FRAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task first stops further act cycles once the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // Before setWorld, the task keeps reposting but does nothing.
        if (world != null) {
            Greenfoot.act(world);
            invalidate();
        }
        postDelayed(this, FRAME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (world == null) {
            return;
        }
        canvas.drawColor(world.background.argb);
        canvas.scale(scale(), scale());
        for (Actor actor : world.actors) {
            if (actor.image != null) {
                canvas.drawBitmap(actor.image.bitmap, actor.x - actor.image.getWidth() / 2f,
                        actor.y - actor.image.getHeight() / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (world == null) {
            return false;
        }
        Greenfoot.touch(world, event.getActionMasked(), (int) (event.getX() / scale()),
                (int) (event.getY() / scale()));
        // Consuming the event is what makes Android deliver the MOVE and UP events of the same
        // gesture.
        return true;
    }
}
