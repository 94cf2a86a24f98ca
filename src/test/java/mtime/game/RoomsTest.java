package mtime.game;

import static mtime.game.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rooms (map) and each room's menu. */
public class RoomsTest {
    static Phone atRooms(String... extra) throws Exception {
        Phone phone = Phone.atTitleMenu(extra);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        return phone;
    }

    static Phone atRoomMenu(String... extra) throws Exception {
        Phone phone = atRooms(extra);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.6.state") == 3);
        return phone;
    }

    @Test
    public void roomsSlideScrollAndOfferTheLockedOnesBySms() throws Exception {
        Phone phone = atRooms();
        // Scrolling needs more lines than fit on screen, so the test waits until the text is laid
        // out.
        phone.waitFor(() -> phone.i("scenes.6.lineCount") > phone.i("scenes.6.visibleLines"));
        phone.key(DOWN);
        assertEquals(1, phone.i("scenes.6.scrollTop"));
        phone.key(UP);
        assertEquals(0, phone.i("scenes.6.scrollTop"));
        // The second room is locked, so FIRE shows the unlock offer instead of the room menu.
        phone.key(RIGHT);
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        assertEquals(1, phone.i("scenes.6.item.selected"));
        phone.key(FIRE);
        Class<?> texts = phone.type("mtime.game.GameTexts");
        assertTrue((Boolean) phone.get("scenes.0.active"));
        assertEquals(Phone.get(texts, "subscriptionOffers.4"), phone.get("scenes.0.message"));
        phone.key(RIGHT_SOFT);
        assertFalse((Boolean) phone.get("scenes.0.active"));
        assertEquals(2, phone.i("scenes.6.state"));
        // With stateCode 1 the same room shows smsNotice instead of the offer.
        texts.getField("stateCode").setInt(null, 1);
        phone.key(FIRE);
        assertEquals(Phone.get(texts, "smsNotice"), phone.get("scenes.0.message"));
        phone.key(RIGHT_SOFT);
        // The first room is open, so FIRE goes straight to its menu, state 3.
        phone.key(LEFT);
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        phone.key(FIRE);
        assertEquals(3, phone.i("scenes.6.state"));
        phone.key(RIGHT_SOFT);
        assertEquals(2, phone.i("scenes.6.state"));
        phone.key(RIGHT_SOFT);
        phone.waitFor(() -> phone.get("activeScene").equals((byte) 4));
    }

    @Test
    public void tableRowOpensTheTableAgainstThatRoomsOpponents() throws Exception {
        Phone phone = atRooms();
        // A score of 1 at index 1 opens the second room, whose table uses opponent pair 1.
        phone.set("scores.1", 1);
        phone.key(RIGHT);
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.6.state") == 3);
        phone.key(FIRE);
        assertEquals((byte) 9, phone.get("activeScene"));
        assertEquals("the second room's opponents", 1, phone.i("scenes.9.opponentIndex"));
        phone.waitFor(() -> phone.i("scenes.9.phase") >= 2);
    }

    @Test
    public void albumRowOpensTheAlbum() throws Exception {
        Phone phone = atRoomMenu();
        phone.key(DOWN);
        phone.key(FIRE);
        assertEquals((byte) 8, phone.get("activeScene"));
    }

    @Test
    public void toolRowShowsTheToolCountsAndGoesBack() throws Exception {
        Phone phone = atRoomMenu();
        // The menu wraps: two UP presses from the table row reach the tool row, state 4.
        phone.key(UP);
        phone.key(UP);
        phone.key(FIRE);
        assertEquals(4, phone.i("scenes.6.state"));
        phone.key(RIGHT_SOFT);
        assertEquals(3, phone.i("scenes.6.state"));
    }

    @Test
    public void shopRowOffersEachToolPackBySms() throws Exception {
        Phone phone = atRoomMenu();
        phone.key(UP);
        phone.key(FIRE);
        assertEquals((byte) 7, phone.get("activeScene"));
        phone.waitFor(() -> phone.i("scenes.7.phase") == 1);
        phone.key(DOWN);
        phone.key(LEFT_SOFT);
        Class<?> texts = phone.type("mtime.game.GameTexts");
        assertEquals(Phone.get(texts, "subscriptionOffers.1"), phone.get("scenes.0.message"));
        // The first right soft key closes the offer; the second leaves the shop for the rooms,
        // scene 6.
        phone.key(RIGHT_SOFT);
        phone.key(RIGHT_SOFT);
        assertEquals((byte) 6, phone.get("activeScene"));
    }
}
