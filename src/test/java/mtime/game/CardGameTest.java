package mtime.game;

import static mtime.game.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The card game at a table, its result, the free first game and the SMS purchases. */
public class CardGameTest {
    /**
     * Resets the emulator's paid flag and the last recorded SMS, so every test starts unpaid with
     * nothing recorded.
     */
    @After
    public void unpaid() {
        Connection.setPaid(false);
        Connection.lastAddress = null;
        Connection.lastText = null;
    }

    /** The first table, after the deal and the bidding, at the player's turn. */
    static Phone atMyTurn() throws Exception {
        Phone phone = RoomsTest.atRoomMenu();
        phone.key(FIRE);
        // Phase 3 is the bidding. FIRE is pressed only while seat 1 holds the bid undecided, so
        // the player takes it whenever it is offered.
        phone.waitFor(() -> phone.i("scenes.9.phase") == 3);
        while (phone.i("scenes.9.phase") == 3) {
            if (phone.i("scenes.9.landlord") == 1 && phone.get("scenes.9.landlordDecided").equals(Boolean.FALSE)) {
                phone.key(FIRE);
            }
            Thread.sleep(50);
        }
        // Waits for seat 1's own turn with no move made yet; earlier key presses would be ignored
        // or act for a finished turn.
        phone.waitFor(() -> phone.i("scenes.9.turn") == 1 && phone.get("scenes.9.turnFinished").equals(Boolean.FALSE));
        return phone;
    }

    /** Gives the player this hand and the lead. */
    static void lead(Phone phone, String hand) throws Exception {
        // Hands are two characters per card, so selected needs one byte per card. lastPlayer 1
        // with no lastPlay makes this a free lead.
        phone.set("scenes.9.hands.1", hand);
        phone.set("scenes.9.selected", new byte[hand.length() / 2]);
        phone.set("scenes.9.lastPlayer", (byte) 1);
        phone.set("scenes.9.lastPlay", null);
        phone.set("scenes.9.cursor", (byte) 0);
    }

    static int[] classify(Phone phone, String cards) throws Exception {
        return (int[]) phone.call(phone.get("scenes.9.cardLogic"), "classifyHand", cards);
    }

    static int[] saved(Phone phone) throws Exception {
        return (int[]) phone.call(phone.type("unnamed.ScoreStore"), "loadScores");
    }

    @Test
    public void dealsBidsAndPlaysByTheRules() throws Exception {
        Phone phone = RoomsTest.atRoomMenu();
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.9.phase") == 3);
        String[] hands = (String[]) phone.get("scenes.9.hands");
        Set<String> cards = new HashSet<>();
        // Seats 0 to 2 hold 17 cards (34 characters) and seat 3 holds the 3 bottom cards (6). 54
        // distinct codes means a full deck with no card dealt twice.
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(seat == 3 ? 6 : 34, hands[seat].length());
            for (int i = 0; i < hands[seat].length(); i += 2) {
                cards.add(hands[seat].substring(i, i + 2));
            }
        }
        assertEquals(54, cards.size());
        Phone game = atMyTurn();

        // The cursor moves by position in the shown order, not by card name. The first pick is
        // rejected and leaves the hand as it was; the second plays C1C2.
        lead(game, "A1B1C1C2");
        game.key(UP);
        game.key(RIGHT);
        game.key(RIGHT);
        game.key(RIGHT);
        game.key(UP);
        game.key(FIRE);
        assertTrue((Boolean) game.get("scenes.9.showInvalid"));
        assertEquals("A1B1C1C2", game.get("scenes.9.hands.1"));
        game.key(DOWN);
        game.key(LEFT);
        game.key(LEFT);
        game.key(UP);
        game.key(FIRE);
        assertEquals("A1B1", game.get("scenes.9.hands.1"));
        assertEquals("C1C2", game.get("scenes.9.lastPlay"));

        game.waitFor(() -> game.i("scenes.9.turn") != 1);
        game.waitFor(() -> game.i("scenes.9.turn") == 1 || (Boolean) game.get("scenes.9.gameOver"));
        String answer = (String) game.get("scenes.9.lastPlay");
        if (game.i("scenes.9.lastPlayer") != 1) {
            int[] type = classify(game, answer);
            // The answer must classify as a type that may follow a pair; type 4 is the bomb, as
            // toolsAreUsedUpAndSaved shows.
            assertTrue(answer, type[0] == 2 && type[1] > 2 || type[0] == 1 || type[0] == 4);
            game.key(RIGHT_SOFT);
            assertTrue((Boolean) game.get("scenes.9.passed.1"));
        } else {
            game.key(RIGHT_SOFT);
            // The leader may not pass, so the key only raises the invalid notice.
            assertTrue("the leader may not pass", (Boolean) game.get("scenes.9.showInvalid"));
        }
    }

    @Test
    public void eachOpponentBidsOnItsOwnHand() throws Exception {
        Phone phone = RoomsTest.atRoomMenu();
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.9.phase") == 3);
        // Seat 0 gets a long strong hand and seat 2 a weak one. Seat 2 bids first on every round
        // and must never take the landlord's place, which it would only do by judging seat 0's
        // hand.
        phone.set("scenes.9.hands.0", "A1A2A3A4C1D1E1F1G1H2H3J1J2N1N2");
        phone.set("scenes.9.hands.2", "A1A3C2E4G1I3K2M1");
        for (int bids = 0; bids < 8; bids++) {
            // Clearing bidRounds and frameCount restarts the bidding; eight rounds make a bid
            // taken by chance likely to show.
            phone.set("scenes.9.firstBidder", (byte) 2);
            phone.set("scenes.9.bidRounds", (byte) 0);
            phone.set("scenes.9.frameCount", 0);
            phone.waitFor(() -> phone.i("scenes.9.bidRounds") == 1 || (Boolean) phone.get("scenes.9.landlordDecided"));
            assertFalse("the right player took the bid on the left player's hand", (Boolean) phone.get("scenes.9.landlordDecided"));
        }
    }

    @Test
    public void toolsAreUsedUpAndSaved() throws Exception {
        Phone phone = atMyTurn();
        lead(phone, "A1B1C1D1E1F3");
        // Key 3 opens the see-through view (phase 5) and spends the only lens; FIRE closes it back
        // to phase 4.
        phone.key('3');
        assertEquals(5, phone.i("scenes.9.phase"));
        assertEquals(0, phone.i("values.3"));
        phone.key(FIRE);
        assertEquals(4, phone.i("scenes.9.phase"));

        phone.key('#');
        assertEquals(0, phone.i("values.4"));
        byte[] selected = (byte[]) phone.get("scenes.9.selected");
        // The helper marks cards in the shown order (mode 0), so the hint is rebuilt in that order
        // and re-sorted with mode 1 before it is classified. Any valid type is 0 or more.
        String shown = (String) phone.call(phone.type("unnamed.BridgeDealer"), "sortCardPairs", "A1B1C1D1E1F3", 0);
        String hint = "";
        for (int i = 0; i < selected.length; i++) {
            hint += selected[i] == 1 ? shown.substring(2 * i, 2 * i + 2) : "";
        }
        assertTrue(hint, classify(phone, (String) phone.call(phone.type("unnamed.BridgeDealer"), "sortCardPairs", hint, 1))[0] >= 0);

        // In bomb mode any four selected cards play as a bomb. The spent count is saved at once,
        // before the play.
        phone.key('1');
        assertTrue((Boolean) phone.get("scenes.9.bombMode"));
        assertEquals(0, phone.i("values.2"));
        assertEquals(0, saved(phone)[2]);
        for (int card = 0; card < 4; card++) {
            phone.key(UP);
            phone.key(RIGHT);
        }
        phone.key(FIRE);
        assertEquals(4, ((String) phone.get("scenes.9.hands.1")).length());
        assertEquals(4, classify(phone, (String) phone.get("scenes.9.lastPlay"))[0]);
        // A bomb doubles the multiplier from 1 to 2.
        phone.waitFor(() -> phone.i("scenes.9.multiplier") == 2);
        int[] store = saved(phone);
        assertEquals(0, store[3]);
        assertEquals(0, store[4]);
    }

    @Test
    public void tableMenuOpensShopHelpAndAsksBeforeLeaving() throws Exception {
        Phone phone = atMyTurn();
        phone.key(LEFT_SOFT);
        assertTrue((Boolean) phone.get("scenes.1.active"));
        phone.key(FIRE);
        assertEquals((byte) 7, phone.get("activeScene"));
        phone.waitFor(() -> phone.i("scenes.7.phase") == 1);
        phone.key(RIGHT_SOFT);
        assertEquals((byte) 9, phone.get("activeScene"));
        phone.key(LEFT_SOFT);
        phone.key(DOWN);
        phone.key(FIRE);
        assertEquals((byte) 5, phone.get("activeScene"));
        phone.key(RIGHT_SOFT);
        assertEquals((byte) 9, phone.get("activeScene"));
        assertEquals(4, phone.i("scenes.9.phase"));
        phone.key(LEFT_SOFT);
        phone.key(UP);
        phone.key(FIRE);
        assertTrue((Boolean) phone.get("scenes.9.confirmExit"));
        phone.key(RIGHT_SOFT);
        assertFalse((Boolean) phone.get("scenes.9.confirmExit"));
        phone.key(LEFT_SOFT);
        phone.key(UP);
        phone.key(FIRE);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.get("activeScene").equals((byte) 6));
    }

    /** Plays the player's last card: the player wins the free first game; waits for the result screen. */
    static int winFirstGame(Phone phone, int scoreBefore) throws Exception {
        phone.set("scenes.9.totalScore", scoreBefore);
        lead(phone, "A1");
        int stake = ((int[]) Phone.get(phone.type("mtime.game.GameTexts"), "baseStakes"))[0];
        int landlord = phone.i("scenes.9.landlord");
        String[] hands = (String[]) phone.get("scenes.9.hands");
        // This is a spring only if seat 1 is the landlord and neither other seat has played a card
        // (still 34 characters each).
        boolean spring = landlord == 1 && hands[0].length() == 34 && hands[2].length() == 34;
        // For example, at stake 10 with multiplier 1: a farmer gets 10 >> 2 = 2, and a spring
        // landlord gets 10 * 2 = 20.
        int change = stake * phone.i("scenes.9.multiplier") * (spring ? 2 : 1) >> (landlord == 1 ? 0 : 2);
        phone.key(UP);
        phone.key(FIRE);
        phone.waitFor(() -> phone.get("activeScene").equals((byte) 10));
        phone.waitFor(() -> phone.i("scenes.10.phase") == 1);
        return change;
    }

    @Test
    public void aWinAddsStakeTimesMultiplierAndTheResultShowsProgress() throws Exception {
        Phone phone = atMyTurn();
        int change = winFirstGame(phone, 0);
        assertTrue(change > 0);
        assertEquals(change, phone.i("scenes.10.score"));
        // completionPercent is score * 100 / priceTable[0], and that price is 100, so it equals
        // the change.
        assertEquals(change * 100 / 100, phone.i("scenes.10.completionPercent"));
        int[] store = saved(phone);
        assertEquals(change, store[1]);
        assertEquals(1, store[0]);
        // The first picture flag stays 0 while the score is below priceTable[0].
        assertEquals(0, store[5]);
    }

    @Test
    public void aFullScoreWinsThePictureAndContinueMovesToTheNextBeauty() throws Exception {
        Phone phone = atMyTurn();
        // Starting at 100 means any win reaches the first price of 100.
        winFirstGame(phone, 100);
        phone.waitFor(() -> phone.i("values.5") == 1);
        phone.frames(2);
        assertEquals(1, saved(phone)[5]);
        phone.key(FIRE);
        phone.key(LEFT_SOFT);
        assertEquals((byte) 9, phone.get("activeScene"));
        assertEquals(1, phone.i("scenes.9.opponentIndex"));
        // scores[1] set to 1 opens the second room; RoomsTest sets it the same way.
        assertEquals(1, phone.i("scores.1"));
    }

    /** After the free first game: back at the table, which now asks for activation. */
    static Phone atActivation() throws Exception {
        Phone phone = atMyTurn();
        winFirstGame(phone, 0);
        phone.key(FIRE);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("scenes.9.phase") == 1);
        return phone;
    }

    @Test
    public void afterTheFreeGameTheTableAsksForActivationAndStaysLockedUnpaid() throws Exception {
        Phone phone = atActivation();
        assertEquals(0, phone.i("scenes.9.menuMode"));
        phone.key(LEFT_SOFT);
        Class<?> texts = phone.type("mtime.game.GameTexts");
        assertEquals(Phone.get(texts, "purchasePromptPrefix") + "0", phone.get("scenes.0.message"));
        phone.key(LEFT_SOFT);
        // Unpaid, the send fails, but the address and text still reach the emulator's connection.
        phone.waitFor(() -> "短信发送失败,任意键返回!!!".equals(phone.get("scenes.0.message")));
        assertEquals("sms://10660001", Connection.lastAddress);
        assertEquals("DDZ_PAY", Connection.lastText);
        phone.key(FIRE);
        assertEquals(1, phone.i("scenes.9.phase"));
        assertEquals(1, phone.i("values.0"));
        assertEquals(1, saved(phone)[0]);
    }

    @Test
    public void paidActivationCountsFourMessagesThenDealsAgain() throws Exception {
        Phone phone = atActivation();
        Connection.setPaid(true);
        phone.key(LEFT_SOFT);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("values.2") == 3);
        phone.frames(2);
        // values[0] goes from 1 to 5, one for each of the four sent messages, and values[2] goes
        // from 1 to 3.
        assertEquals(5, phone.i("values.0"));
        assertEquals(4, phone.i("smsSentCount"));
        assertEquals(1, phone.i("scenes.9.menuMode"));
        assertEquals(3, saved(phone)[2]);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.9.phase") >= 2);
    }

    @Test
    public void roomUnlockAndToolPackChangeNothingUnpaidAndApplyWhenPaid() throws Exception {
        Phone phone = RoomsTest.atRooms();
        phone.key(RIGHT);
        phone.waitFor(() -> phone.i("scenes.6.state") == 2);
        phone.key(FIRE);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> "短信发送失败,任意键返回!!!".equals(phone.get("scenes.0.message")));
        // A failed send must leave the room locked; the unlock flag is values[16].
        assertEquals(0, phone.i("values.16"));
        phone.key(FIRE);
        Connection.setPaid(true);
        phone.key(FIRE);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("values.16") == 1);
        phone.frames(2);
        assertEquals(1, saved(phone)[16]);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.6.state") == 3);

        phone.key(UP);
        phone.key(FIRE);
        phone.waitFor(() -> phone.i("scenes.7.phase") == 1);
        phone.key(LEFT_SOFT);
        phone.key(LEFT_SOFT);
        phone.waitFor(() -> phone.i("values.4") == 2);
        phone.frames(2);
        // The first pack adds 3 to values[2] (from 1 to 4) and 1 helper to values[4], matching
        // offer 0.
        assertEquals(4, phone.i("values.2"));
        assertEquals(4, saved(phone)[2]);
    }
}
