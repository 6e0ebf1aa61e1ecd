/*
 * Drives the real MainActivity under Robolectric with native graphics. Touch events are sent
 * through the game view, and the tests read back bead positions, digit values, LED colours and the
 * display string. Before each test the activity is launched, and two act cycles let the posted
 * task create the world. Actors are then gathered by exact class, in the order they were added.
 */
package com.velterex.digitalabacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;

import com.velterex.greenfoot.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Latar latar;
    private View gameView;
    private List<Pieces5> fives;
    private List<Pieces4> ones;
    private List<MiniDigit> digits;

    @Before
    public void start() {
        new BillingClass(null).resetAllCheck();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The game view is the layout's last child, whether or not a banner was added before it.
        gameView = layout.getChildAt(layout.getChildCount() - 1);
        Touch.cycles(2);
        // Set only by the task MainActivity posts, which the two cycles above let run.
        latar = activity.latar;
        fives = Touch.actors(latar, Pieces5.class);
        ones = Touch.actors(latar, Pieces4.class);
        digits = Touch.actors(latar, MiniDigit.class);
    }

    /**
     * Pushes the one-beads of a column up until it counts value (1 to 4).
     */
    private void count(int column, int value) {
        // One-beads come four per column in add order; for example, count(11, 4) drags
        // ones.get(47), the fourth bead of the last column, 40 pixels up.
        Touch.drag(gameView, ones.get(column * 4 + value - 1), -40);
    }

    private void press(Class<? extends BtnClick> button) {
        Touch.tap(gameView, Touch.actors(latar, button).get(0));
        // Ten cycles outlast the button's delay, so its effect has shown by the time this returns.
        Touch.cycles(10);
    }

    @Test
    public void showsTheWholeAbacus() {
        assertEquals(1600, latar.getWidth());
        assertEquals(12, Touch.actors(latar, Kawat.class).size());
        assertEquals(1, Touch.actors(latar, MainPilar.class).size());
        assertEquals(12, fives.size());
        assertEquals(48, ones.size());
        assertEquals(12, digits.size());
        assertEquals(11, Touch.actors(latar, Led.class).size());
        assertEquals(1, Touch.actors(latar, Angka.class).size());
        assertEquals(1, Touch.actors(latar, BtnClick.class).size());
        assertEquals(1, Touch.actors(latar, BtnReset.class).size());
        assertEquals("0", latar.getDisplay());
    }

    @Test
    public void beadsDraggedByTouchSnapAndCount() {
        int restY = fives.get(8).getY();
        Touch.drag(gameView, fives.get(8), 50);
        // A 50-pixel drag leaves the five-bead 72 below its rest; below, a 40-pixel push leaves a
        // one-bead 55 above its rest.
        assertEquals(restY + 72, fives.get(8).getY());
        count(8, 1);
        count(9, 2);
        count(10, 3);
        restY = ones.get(47).getY();
        count(11, 4);
        assertEquals(restY - 55, ones.get(47).getY());
        Touch.cycles(2);
        int[] values = {6, 2, 3, 4};
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], digits.get(8 + i).getValue());
        }
        // Columns 8 to 11 hold 6, 2, 3 and 4, and all earlier columns are zero, giving 6,234 with
        // no leading zeros.
        assertEquals("6,234", latar.getDisplay());
    }

    @Test
    public void decimalButtonMovesThePointAndWraps() {
        for (int column = 7; column < 11; column++) {
            count(column, column - 6);
        }
        List<Led> leds = Touch.actors(latar, Led.class);
        int off = Touch.centreColour(leds.get(10));
        // The click shows after the button's delay, and a drag over it is no click.
        Touch.drag(gameView, Touch.actors(latar, BtnClick.class).get(0), 5);
        Touch.cycles(10);
        Touch.tap(gameView, Touch.actors(latar, BtnClick.class).get(0));
        // Eight cycles after the tap the display still reads 12,340; one more cycle applies the
        // press.
        Touch.cycles(8);
        assertEquals("12,340", latar.getDisplay());
        Touch.cycles(1);
        assertNotEquals(off, Touch.centreColour(leds.get(10)));
        assertEquals("1,234", latar.getDisplay());
        press(BtnClick.class);
        assertEquals("123.4", latar.getDisplay());
        assertNotEquals(off, Touch.centreColour(leds.get(9)));
        assertEquals(off, Touch.centreColour(leds.get(10)));
        // With the two earlier presses this makes eleven, each moving the point one column left:
        // 12340 divided by 10^11 shows as 0.0000001234.
        for (int press = 3; press <= 11; press++) {
            press(BtnClick.class);
        }
        assertEquals("0.0000001234", latar.getDisplay());
        // The twelfth press wraps back to no point, so the display returns to 12,340 and LED 0
        // shows the off colour.
        press(BtnClick.class);
        assertEquals("12,340", latar.getDisplay());
        assertEquals(off, Touch.centreColour(leds.get(0)));
    }

    @Test
    public void resetPutsEveryBeadBack() {
        int fiveY = fives.get(3).getY();
        int oneY = ones.get(12).getY();
        Touch.drag(gameView, fives.get(3), 72);
        count(3, 4);
        Touch.cycles(2);
        // Column 3 holds 9 (the five-bead plus four one-beads); with eight columns after it, that
        // reads 900,000,000.
        assertEquals("900,000,000", latar.getDisplay());
        press(BtnReset.class);
        Touch.cycles(2);
        assertEquals("0", latar.getDisplay());
        assertEquals(fiveY, fives.get(3).getY());
        assertEquals(oneY, ones.get(12).getY());
    }

    @Test
    public void zerosBetweenDigitsStayAndPushedBeadsPushTheirNeighbours() {
        count(5, 1);
        count(11, 4);
        Touch.cycles(2);
        assertEquals("1,000,004", latar.getDisplay());
        // ones.get(44) is the first one-bead of column 11. Dragging it down 40 takes all four
        // counted one-beads back with it, so with the five-bead the column reads 5, not 9.
        Touch.drag(gameView, ones.get(44), 40);
        Touch.drag(gameView, fives.get(11), 50);
        Touch.cycles(2);
        assertEquals(5, digits.get(11).getValue());
        assertEquals("1,000,005", latar.getDisplay());
    }
}
