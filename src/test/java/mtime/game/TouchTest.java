package mtime.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A tap on a soft-key label, an arrow or a list row acts like its key (each screen's hitTest). */
public class TouchTest {
    /**
     * Bounds are x, y, width, height, and a negative x means not laid out yet. The tap hits the
     * middle column of the bottom pixel row, y + height - 1.
     */
    static void tap(Phone phone, String bounds) throws Exception {
        short[] box = (short[]) phone.get(bounds);
        assertTrue(bounds + " not laid out", box[0] >= 0);
        phone.tap(box[0] + box[2] / 2, box[1] + box[3] - 1);
    }

    @Test
    public void menusAnswerTaps() throws Exception {
        Phone phone = Phone.start();
        // Two frames let the screen paint and lay out the bounds that the test reads next.
        phone.frames(2);
        tap(phone, "scenes.2.musicOnBounds");
        assertTrue((Boolean) phone.get("musicEnabled"));
        phone.frames(2);
        tap(phone, "scenes.3.skipBounds");
        assertEquals((byte) 4, phone.get("activeScene"));
        phone.waitFor(() -> phone.i("scenes.4.state") == 1);
        // While state is 1, a tap anywhere moves this screen to state 2.
        phone.tap(120, 160);
        phone.waitFor(() -> phone.i("scenes.4.state") == 2);
        phone.frames(2);
        short[] left = (short[]) phone.get("scenes.4.arrowLeftBounds");
        short[] right = (short[]) phone.get("scenes.4.arrowRightBounds");
        // x is taken from the right arrow and y from the left arrow's bottom row, so both arrows
        // must share that row.
        phone.tap(right[0] + right[2] / 2, left[1] + left[3] - 1);
        assertEquals("a tap on the lower part of the right arrow", 1, phone.i("scenes.4.item.selected"));
        tap(phone, "scenes.4.arrowLeftBounds");
        assertEquals(0, phone.i("scenes.4.item.selected"));
        tap(phone, "scenes.4.menuBounds");
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        phone.frames(2);
        tap(phone, "scenes.6.rightArrowBox");
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        assertEquals(1, phone.i("scenes.6.item.selected"));
        phone.frames(2);
        tap(phone, "scenes.6.primaryHitBox");
        assertTrue((Boolean) phone.get("scenes.0.active"));
        phone.frames(2);
        tap(phone, "scenes.0.noBounds");
        assertFalse((Boolean) phone.get("scenes.0.active"));
        phone.frames(2);
        tap(phone, "scenes.6.leftArrowBox");
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        assertEquals(0, phone.i("scenes.6.item.selected"));
    }

    @Test
    public void tableAnswersTaps() throws Exception {
        Phone phone = CardGameTest.atMyTurn();
        CardGameTest.lead(phone, "A1B1");
        phone.frames(2);
        short[] hand = (short[]) phone.get("scenes.9.handRect");
        // One pixel inside the hand's left edge selects the first card.
        phone.tap(hand[0] + 1, hand[1] + hand[3] / 2);
        assertEquals(1, ((byte[]) phone.get("scenes.9.selected"))[0]);
        short[] table = (short[]) phone.get("scenes.9.tableRect");
        phone.tap(table[0] + table[2] / 2, table[1] + table[3] / 2);
        assertEquals("A1", phone.get("scenes.9.hands.1"));
        phone.waitFor(() -> phone.i("scenes.9.turn") == 1 && phone.get("scenes.9.turnFinished").equals(Boolean.FALSE));
        phone.frames(2);
        tap(phone, "scenes.9.leftKeyRect");
        assertTrue((Boolean) phone.get("scenes.1.active"));
        phone.frames(2);
        // x = 1 with a y one pixel inside the third row's top picks that row, which opens scene 5.
        phone.tap(1, ((short[][]) phone.get("scenes.1.itemBounds"))[2][1] + 1);
        assertEquals((byte) 5, phone.get("activeScene"));
    }
}
