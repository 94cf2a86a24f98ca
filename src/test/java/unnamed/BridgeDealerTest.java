package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

// Cards are letter + suit pairs: A..M are 3..10,J,Q,K,A,2 (suits 1..4), N1/N2 the jokers.
public class BridgeDealerTest {
    private final BridgeDealer dealer = new BridgeDealer();

    // The table's rule (CardBattleScreen.handlePlayerPlay) on top of classifyHand.
    private boolean beats(String play, String last) {
        int[] p = dealer.classifyHand(play);
        int[] l = dealer.classifyHand(last);
        if (p[0] == -1) {
            return false;
        }
        if (p[0] == l[0]) {
            // && binds tighter than ||, so the joker test is one alternative.
            return p[1] > l[1] || p[0] == 0 && p[1] == 13 && l[1] == 13 && play.equals("N2");
        }
        return p[0] == 1 || p[0] == 4 && l[0] != 1;
    }

    private void assertType(int type, int letter, String cards) {
        assertArrayEquals(cards, new int[] {type, letter}, dealer.classifyHand(cards));
    }

    @Test
    public void classifiesHandTypesByTypeAndRank() {
        // The result is {type, rank}, with A = 0. Sets take the repeated letter (C1C2C3 gives 2),
        // and sequences take their top letter (H1..L1 gives 11).
        assertType(0, 0, "A1");
        assertType(0, 13, "N1");
        assertType(1, 0, "N1N2");
        assertType(2, 12, "M1M2");
        assertType(3, 2, "C1C2C3");
        assertType(4, 2, "C1C2C3C4");
        assertType(5, 2, "C1C2C3M1");
        assertType(6, 11, "H1I1J1K1L1");
        assertType(7, 2, "C1C2C3D1D2");
        assertType(8, 7, "C1D1E1F1G1H1");
        assertType(9, 3, "C1C2C3D1D2D3");
        assertType(10, 4, "C1C2D1D2E1E2");
        assertType(39, 2, "C1C2C3C4D1E1");
        assertType(13, 3, "C1C2C3D1D2D3E1F1");
        assertType(40, 2, "C1C2C3C4D1D2E1E2");
        assertType(20, 6, "C1C2D1D2E1E2F1F2G1G2");
        assertType(22, 11, "A1B1C1D1E1F1G1H1I1J1K1L1");
    }

    @Test
    public void refusesInvalidHands() {
        // These cover wrong counts, sequences that hold M or jokers, wrapping from K to B, gaps
        // and a 13-card straight.
        String[] invalid = {null, "C1D1", "C1C2D1", "C1C2D1D2", "C1D1E1F1", "C1C2C3D1E1", "I1J1K1L1M1",
                "K1L1M1A1B1", "L1L2M1M2N1N2", "L1L2L3M1M2M3", "C1C2C3C4D1",
                "A1B1C1D1E1F1G1H1I1J1K1L1M1", "C1D1E1F1G1I1J1K1L1M1", "C1D1E1F1G1J1J2J3J4L1",
                "A1B1C1D1E1G1H1I1J1K1M1", "B1C1D1E1F1H1I1J1K1K2L1"};
        for (String cards : invalid) {
            assertEquals(String.valueOf(cards), -1, dealer.classifyHand(cards)[0]);
        }
    }

    @Test
    public void comparesPlaysByTypeThenRank() {
        assertTrue(beats("M1", "L1"));
        assertTrue(beats("N1", "M1"));
        assertTrue(beats("N2", "N1"));
        assertFalse(beats("N1", "N2"));
        assertFalse(beats("C1C2", "C3C4"));
        assertTrue(beats("D1D2D3A1", "C1C2C3M1"));
        assertTrue(beats("D1E1F1G1H1", "C1D1E1F1G1"));
        assertFalse(beats("D1E1F1G1H1I1", "C1D1E1F1G1"));
        assertFalse(beats("M1M2M3", "C1C2"));
        assertTrue(beats("C1C2C3C4", "M1M2"));
        assertTrue(beats("C1C2C3C4", "H1I1J1K1L1"));
        assertTrue(beats("J1J2J3J4", "C1C2C3C4"));
        assertFalse(beats("C1C2C3C4", "J1J2J3J4"));
        assertTrue(beats("N1N2", "M1M2M3M4"));
        assertFalse(beats("M1M2M3M4", "N1N2"));
    }

    @Test
    public void sortsCardPairsInBothOrders() {
        String cards = "M2C3N1A4C1N2L1";
        // Order 1 sorts up by letter, then suit; order 0 sorts down; null gives null.
        assertEquals("A4C1C3L1M2N1N2", BridgeDealer.sortCardPairs(cards, 1));
        assertEquals("N2N1M2L1C3C1A4", BridgeDealer.sortCardPairs(cards, 0));
        assertNull(BridgeDealer.sortCardPairs(null, 0));
    }

    @Test
    public void dealsEveryCardOnceIn17s() {
        for (int deal = 0; deal < 40; deal++) {
            // Counts are cleared before each deal.
            dealer.clearCounts();
            String[] hands = dealer.generateDeal(deal % 2 == 0);
            assertEquals(4, hands.length);
            Set<String> seen = new HashSet<String>();
            for (int h = 0; h < 4; h++) {
                // Three hands of 17 two-character cards are 34 characters, and the 3 cards left
                // are 6: 17 * 3 + 3 = 54.
                assertEquals(h == 3 ? 6 : 34, hands[h].length());
                for (int i = 0; i < hands[h].length(); i += 2) {
                    String card = hands[h].substring(i, i + 2);
                    assertTrue(card, card.matches("[A-M][1-4]|N[12]"));
                    assertTrue("twice: " + card, seen.add(card));
                }
            }
            assertEquals(54, seen.size());
            // Only hands 0 and 2 come back sorted up.
            assertEquals(BridgeDealer.sortCardPairs(hands[0], 1), hands[0]);
            assertEquals(BridgeDealer.sortCardPairs(hands[2], 1), hands[2]);
        }
    }

    private static boolean run(int[] counts, int min, int length) {
        int run = 0;
        // Only letters A..L (indices 0..11) count, so M and jokers never lengthen a run.
        for (int i = 0; i < 12; i++) {
            run = counts[i] >= min ? run + 1 : 0;
            if (run >= length) {
                return true;
            }
        }
        return false;
    }

    // The paid deal gives seat 1 both jokers, or a 7-card straight plus two bombs,
    // five consecutive pairs or three consecutive triples.
    @Test
    public void goodHandDealStacksSeatOne() {
        for (int deal = 0; deal < 200; deal++) {
            dealer.clearCounts();
            String hand = dealer.generateDeal(true)[1];
            int[] counts = new int[14];
            for (int i = 0; i < hand.length(); i += 2) {
                // 'A' maps to 0 and 'N' to 13, so counts[13] == 2 means both jokers.
                counts[hand.charAt(i) - 'A']++;
            }
            assertTrue(hand, counts[13] == 2
                    || run(counts, 1, 7) && (run(counts, 4, 1) || run(counts, 2, 5) || run(counts, 3, 3)));
        }
    }

    @Test
    public void removesPlayedCardsOnly() {
        // Cards are removed whatever their order, a card not in the hand is ignored, and removing
        // every card leaves "".
        assertEquals("C1D2", dealer.removeCardPairs("C1N1D2N2", "N2N1"));
        assertEquals("C1D2", dealer.removeCardPairs("C1D2", "C2"));
        assertEquals("", dealer.removeCardPairs("M1", "M1"));
    }

    @Test
    public void ratesHandStrengthForBidding() {
        int[] counts = new int[8];
        String[] groups = new String[8];
        // counts and groups are filled in place, both of length 8.
        assertArrayEquals(new int[] {0, 3}, dealer.evaluatePattern("A1A2A3A4C1D1E1F1G1H2H3J1J2N1N2", null, counts, groups));
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 1, 0, 1}, counts);
        assertArrayEquals(new String[] {"N", "A", "CDEFGH", "", "", "J", "", "H"}, groups);
        assertEquals(0, dealer.evaluatePattern("A1A3C2E4G1I3K2M1", null, counts, groups)[1]);
    }

    // Seat 0 is the landlord; seat 1 led and has one card left.
    private String answer(String hand, String last) {
        String[] hands = {hand, "D1", "F1F2", ""};
        String play = dealer.choosePlay(0, 0, 1, last, hands, false);
        // choosePlay must not change the hands array. Removing the play must shorten the hand by
        // exactly its length, so every played card was in it.
        assertEquals(hand, hands[0]);
        if (play != null) {
            assertEquals(play, hand.length() - play.length(), dealer.removeCardPairs(hand, play).length());
            assertTrue(play + " over " + last, beats(play, last));
        }
        return play;
    }

    @Test
    public void aiLeadsAndAnswersWithLegalPlays() {
        String[] hands = {"C1C2D3E1E2E3F1H1H2", "D1D2D4G1G2G3G4K1", "F3F4A1A2A3B1B2B3B4", ""};
        String lead = dealer.choosePlay(0, 0, 0, null, hands, true);
        assertNotEquals(-1, dealer.classifyHand(lead)[0]);
        assertEquals(dealer.removeCardPairs("C1C2D3E1E2E3F1H1H2", lead), hands[0]);

        assertNotNull(answer("C1E1M2", "K1"));
        assertNotNull(answer("C1F3F4G2H1H2I1J1K1M3", "E1E2"));
        assertNotNull(answer("A1B1C3D3E3G2H1I1J1K1M3", "C2D1E1F1G1"));
        assertNotNull(answer("C1C2C3C4E1J1J2J3J4", "H1H2H3H4"));
        // A lower bomb cannot answer a higher one, and nothing answers N1N2, so both give null (a
        // pass).
        assertNull(answer("C1C2C3C4E1", "H1H2H3H4"));
        assertNull(answer("C1C2C3C4E1N1N2", "N1N2"));
        String tripleWithPair = dealer.choosePlay(0, 1, 2, "F1F2F3A1A2",
                new String[] {"G2G4M1M3M4", "B1B2B3B4J2N1N2", "C3C4E1E2K1K4", ""}, false);
        assertTrue(tripleWithPair, beats(tripleWithPair, "F1F2F3A1A2"));
        // Only the checks inside answer apply here, because a null play is allowed.
        answer("A1B1C4D4I1I2I3J1J2J3K1K2K3L1L2L3", "C1R0P6Z3Q5S7X1D7X7Y0N1O5");
        assertNotNull(answer("A1B1C4I1I2I3J1J2J3K1K2K3", "C1R0P6Z3Q5S7X1D7X7Y0N1O5"));
        answer("A1A2B1B2G1G2H1H2H3I1I2I3J1J2J3", "C1C2C3D1D2D3E1E2F1F2");
        assertNotNull(answer("A1A2B1B2I1I2I3J1J2J3", "C1C2C3D1D2D3E1E2F1F2"));
    }
}
