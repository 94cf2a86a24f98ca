package mtime.game;

import static mtime.game.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs from the start to the rooms, run as a player runs them: keys into the phone's canvas. */
public class MenusTest {
    @Test
    public void startReadsSettingsAndSavedProgressThenAsksForMusic() throws Exception {
        Phone phone = Phone.start();
        Class<?> texts = phone.type("mtime.game.GameTexts");
        // Start replaces the codes with the ones from the game's settings and rewrites the offers
        // to carry them.
        assertEquals("mtime", Phone.get(texts, "companyCode"));
        assertEquals("4000000000", Phone.get(texts, "serviceCode"));
        assertEquals("10660000", phone.get("noticeSmsAddress"));
        assertEquals("10660001", phone.get("paySmsAddress"));
        String offer = (String) Phone.get(texts, "subscriptionOffers.4");
        assertTrue(offer, offer.contains("mtime") && offer.contains("4000000000") && !offer.contains("my_jf_"));
        int[] values = (int[]) phone.get("values");
        // The length equals savedValueCount. A fresh start holds one bomb, values[2].
        assertEquals(25, values.length);
        assertEquals(1, values[2]);
        assertEquals(0, values[1]);
        // Scene 2 is the music prompt.
        assertEquals((byte) 2, phone.get("activeScene"));
    }

    @Test
    public void introPagesAdvanceWithOkAndSkipGoesToTitle() throws Exception {
        Phone phone = Phone.start();
        // The left soft key turns music on and leaves for the intro, scene 3.
        phone.key(LEFT_SOFT);
        assertTrue((Boolean) phone.get("musicEnabled"));
        assertEquals((byte) 3, phone.get("activeScene"));
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("scenes.3.phase") >= 1);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("scenes.3.phase") >= 2);
        phone.key(LEFT_SOFT);
        assertEquals(3, phone.i("scenes.3.phase"));
        phone.key(RIGHT_SOFT);
        assertEquals((byte) 4, phone.get("activeScene"));
    }

    @Test
    public void titleMenuMovesOverFiveEntriesAndOpensTheRooms() throws Exception {
        Phone phone = Phone.atTitleMenu();
        phone.key(RIGHT);
        assertEquals(1, phone.i("scenes.4.item.selected"));
        // The five entries wrap both ways: from 0, LEFT goes to 4 and RIGHT comes back to 0.
        phone.key(LEFT);
        phone.key(LEFT);
        assertEquals(4, phone.i("scenes.4.item.selected"));
        phone.key(RIGHT);
        assertEquals(0, phone.i("scenes.4.item.selected"));
        phone.key(FIRE);
        assertEquals((byte) 6, phone.get("activeScene"));
    }

    @Test
    public void musicEntrySwitchesMusicOnAndOff() throws Exception {
        Phone phone = Phone.atTitleMenu();
        assertFalse((Boolean) phone.get("musicEnabled"));
        phone.key(RIGHT);
        phone.key(RIGHT);
        phone.key(FIRE);
        // State 5 is the music question; either answer returns to the menu, state 2.
        phone.waitFor(() -> phone.i("scenes.4.state") == 5);
        phone.key(LEFT_SOFT);
        assertTrue((Boolean) phone.get("musicEnabled"));
        assertEquals(2, phone.i("scenes.4.state"));
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.4.state") == 5);
        phone.key(RIGHT_SOFT);
        assertFalse((Boolean) phone.get("musicEnabled"));
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        Phone phone = Phone.atTitleMenu();
        phone.key(LEFT);
        phone.key(FIRE);
        // State 6 asks before exit. The left soft key clears running and the emulator drops the
        // MIDlet.
        phone.waitFor(() -> phone.i("scenes.4.state") == 6);
        phone.key(RIGHT_SOFT);
        assertEquals(2, phone.i("scenes.4.state"));
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.4.state") == 6);
        phone.key(LEFT_SOFT);
        assertFalse((Boolean) phone.get("running"));
        phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void helpPagesScrollTurnAndGoBack() throws Exception {
        Phone phone = Phone.atTitleMenu();
        phone.key(LEFT);
        phone.key(LEFT);
        phone.key(FIRE);
        assertEquals((byte) 5, phone.get("activeScene"));
        phone.key(RIGHT);
        assertEquals(1, phone.i("scenes.5.pageIndex"));
        // Waits for the new page to be laid out before scrolling it.
        phone.frames(2);
        phone.key(DOWN);
        assertEquals(1, phone.i("scenes.5.item.scrollTop"));
        phone.key(UP);
        assertEquals(0, phone.i("scenes.5.item.scrollTop"));
        phone.key(RIGHT_SOFT);
        assertEquals((byte) 4, phone.get("activeScene"));
    }

    @Test
    public void albumBrowsesTheTenPicturesAndGoesBack() throws Exception {
        Phone phone = Phone.atTitleMenu();
        phone.key(RIGHT);
        phone.key(FIRE);
        assertEquals((byte) 8, phone.get("activeScene"));
        phone.waitFor(() -> phone.i("scenes.8.state") == 1);
        // The album wraps from picture 0 to picture 9, which makes ten pictures.
        phone.key(LEFT);
        assertEquals(9, phone.i("scenes.8.item.selected"));
        phone.waitFor(() -> phone.i("scenes.8.state") == 1);
        phone.key(RIGHT);
        assertEquals(0, phone.i("scenes.8.item.selected"));
        phone.waitFor(() -> phone.i("scenes.8.state") == 1);
        phone.key(RIGHT_SOFT);
        phone.waitFor(() -> phone.get("activeScene").equals((byte) 4));
    }
}
