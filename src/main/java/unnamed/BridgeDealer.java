/*
 * Deals and plays a three-seat card game on a 54-card deck. Each card is a two-character code: a
 * letter A to M with a suit digit 1 to 4, plus N1 and N2. generateDeal builds three 17-card hands
 * and a 3-card rest, and can stack hand 1 with strong groups. choosePlay either picks a lead or
 * classifies the last play through classifyHand and sends it to a resolve helper. Leads and
 * answers group a hand through analyzeSuit or analyzeHand, then cut exact cards out of it with
 * takeCardsForLetters, takeKickers and findHigherRun. removeCardPairs strips the chosen cards and
 * raises letterCounts, which findUnbeatableLetter later reads, so the counts carry over between
 * calls until clearCounts runs.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Most methods work only on the strings and arrays passed to them. The shared state is the random
 * generator, used by dealing, run building and the coin flips in some leads, and letterCounts.
 * removeCardPairs, choosePlay with removal, and the stacking steps of generateDeal all add to
 * letterCounts. So one instance's counts reflect every removal made through it since the last
 * clearCounts.
 */
public final class BridgeDealer
{
    /**
     * Sole source of draws for nextRandom. reset sets it to null, and no code in the class assigns
     * it again, so a reset instance can no longer deal or make a random choice.
     */
    private Random random = new Random();

    /**
     * One counter per letter, index equal to the letter minus 'A', so index 13 is N.
     * removeCardPairs raises the counter for each card it strips, and findUnbeatableLetter
     * compares the counters with the cards still in a hand. Only clearCounts sets them back to
     * zero.
     */
    private short[] letterCounts = null;

    public BridgeDealer()
    {
        // Allocates and zeroes the counters at construction, so removeCardPairs can run straight
        // away without a null array.
        clearCounts();
    }
/*-------------------------------------------------
| FUNCTION NAME: reset
|
| PURPOSE: Release the random generator and the counts.
\--------------------------------------------------*/
    public final void reset()
    {
        // After this, nextRandom, generateDeal and every lead step that flips a coin would
        // dereference a null generator. clearCounts can rebuild the counts but not the generator.
        random = null;
        letterCounts = null;
    }
/*-------------------------------------------------
| FUNCTION NAME: clearCounts
|
| PURPOSE: Clear the counts of removed letters.
\--------------------------------------------------*/
    public final void clearCounts()
    {
        int i;

        // Allocates lazily, so clearCounts also restores a usable array after reset has nulled it.
        if (letterCounts == null)
        {
            letterCounts = new short[14];
        }

        // All fourteen slots are cleared, thirteen for A to M and slot 13 for the two N cards, so
        // removal counting starts fresh for a new deal or game.
        for (i = 0; i < 14; i++)
        {
            letterCounts[i] = 0;
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: removeFirstOccurrence
|
| INPUT:    String orig     Original string.
|           String remove   Segment to remove.
| RETURN:   String          Modified original string.
| PURPOSE:  Remove the first occurrence of a string.
\--------------------------------------------------*/
    private static String removeFirstOccurrence(String orig, String remove)
    {
        int begin;
        int length;
        String temp;

        // A null on either side hands orig back unchanged, so a null segment is a no-op rather
        // than an exception.
        if (orig == null || remove == null)
        {
            return orig;
        }

        length = remove.length();

        // indexOf matches characters, not cards. Callers search card strings for two-character
        // codes. Even offsets in those strings hold letters and odd offsets hold digits, so a
        // letter-digit code can only match on a card boundary. In the suit pools "1234" it removes
        // a single digit.
        if ((begin = orig.indexOf(remove)) >= 0)
        {
            // A match at offset zero needs only the tail. The general branch below would give the
            // same result.
            if (begin == 0)
            {
                temp = orig.substring(length);
            }
            else
            {
                // Splices around the match. Example: orig "A1B2C3" and remove "B2" give begin 2.
                // It keeps "A1" and appends everything from offset 4, giving "A1C3".
                temp = orig.substring(0, begin);
                temp += orig.substring(begin + length);
            }
        }
        else
        {
            // No match returns orig unchanged, so removing a card that is not there is silent.
            temp = orig;
        }

        return temp;
    }
/*-------------------------------------------------
| FUNCTION NAME: buildCardSequence
|
| INPUT:    int perSuit       Cards per letter.
|           int segmentSize   Number of consecutive letters.
| RETURN:   String            Card sequence.
| PURPOSE:  Build a run of consecutive letters with
|           random suits.
\--------------------------------------------------*/
    private String buildCardSequence(int perSuit, int segmentSize)
    {
        int j;
        int k;
        int begin;
        int index;
        String temp;
        String randomSuit;
        String letter;
        // Suit digits to draw from. The pool is copied fresh for each letter, so suits never
        // repeat within one letter but may repeat across letters.
        String suit = "1234";
        String sequence;
        String tempSuit;

        // The start index lies in 0 to 12 minus segmentSize, so the run's last letter is at most
        // index 11, 'L'; M and N never appear. Example: segmentSize 5 calls nextRandom(8), so the
        // start is 0 to 7 and the run ends between E and L. segmentSize 13 or more would pass a
        // modulus of zero or less.
        begin = nextRandom(12 - (segmentSize - 1));

        sequence = "";

        for (j = 0; j < segmentSize; j++)
        {
            // 65 is the character code of 'A', so begin plus j maps 0 to 'A', 1 to 'B', and so on.
            letter = String.valueOf((char)(65 + (begin + j)));

            // Each draw below removes its suit from this copy, so perSuit must not exceed 4. A
            // fifth draw would call nextRandom(0).
            tempSuit = suit;

            temp = "";

            for (k = 0; k < perSuit; k++)
            {
                // Picks a position in whatever part of the pool is left, so the range shrinks from
                // four to one as suits are used.
                index = nextRandom(tempSuit.length());

                randomSuit = tempSuit.substring(index, index + 1);

                // Appends the letter and then the suit digit, the two-character card code used
                // everywhere. Example: perSuit 2 for letter 'D' could produce "D3D1".
                temp += letter + randomSuit;

                tempSuit = removeFirstOccurrence(tempSuit, randomSuit);
            }

            // The result holds perSuit times segmentSize cards in letter order. Example: (2, 7)
            // gives 14 cards, 28 characters.
            sequence += temp;
        }

        return sequence;
    }
/*-------------------------------------------------
| FUNCTION NAME: findQuadrupleSuit
|
| INPUT:    String cards    Card string.
| RETURN:   String          All four cards of a random
|                           letter, or null if none.
| PURPOSE:  Pick a letter of which all four cards
|           are present.
\--------------------------------------------------*/
    private String findQuadrupleSuit(String cards)
    {
        int i;
        int length;
        int[] letterCounts;
        String letters = "";
        String returned = null;

        // The counts come from the cards still in the deck string passed in. A letter with a count
        // of 4 therefore has all four suits present and can be taken whole.
        letterCounts = countLetters(cards);

        // N has only two cards, so only A to M can reach a count of four.
        for (i = 0; i < letterCounts.length; i++)
        {
            if (letterCounts[i] == 4)
            {
                letters += String.valueOf((char)(i + 65));
            }
        }

        // Picks one qualifying letter at random. Example: letters "BFK" calls nextRandom(3), and
        // an index of 1 chooses 'F'.
        if ((length = letters.length()) > 0)
        {
            i = nextRandom(length);

            letters = letters.substring(i, i + 1);

            // Spells out all four suits of the chosen letter, because a count of four proves every
            // suit is still in cards.
            returned = letters + "1" + letters + "2";
            returned = returned + letters + "3" + letters + "4";
        }

        // Null comes back when no letter has all four cards left in the deck.
        return returned;
    }
/*-------------------------------------------------
| FUNCTION NAME: buildCardsFromLetters
|
| INPUT:    String cards
|           int perSuit
|           int segmentSize
| RETURN:   String
| PURPOSE:  Build a run of consecutive letters,
|           avoiding the suits already used in cards.
\--------------------------------------------------*/
    private String buildCardsFromLetters(String cards,
            int perSuit, int segmentSize)
    {
        int i;
        int j;
        int k;
        int i2;
        int firstLetter;
        int cardsLength;
        String temp;
        String temp2;
        String temp3;
        String randomSuit;
        String letter2;
        String nums;
        String newCards;

        // Same start range as buildCardSequence: 0 to 12 minus segmentSize, so the new run never
        // reaches M or N.
        i = nextRandom(12 - (segmentSize - 1));

        nums = "1234";
        newCards = "";
        // cards should be one card per consecutive letter, like the seven-card single run that
        // generateDeal passes in. The first card's letter and the card count then give the range
        // of letters the hand already holds.
        firstLetter = cards.substring(0, 1).charAt(0) - 65;
        // Card count, two characters per card.
        cardsLength = cards.length() >> 1;

        for (j = 0; j < segmentSize; j++)
        {
            letter2 = String.valueOf((char)(65 + (i + j)));
            i2 = i + j;

            // Letters inside the range held already drop that card's suit, so the new card cannot
            // duplicate one already in the hand; letters outside may use any suit. Example: cards
            // "C2D1E4F3G1H2I4" covers C to I. A new 'F' finds "F3" and draws from "124"; 'J' is
            // outside and draws from "1234".
            if ((i2 >= firstLetter) && (i2 < firstLetter + cardsLength))
            {
                // The letter's first position in cards is its only card, since the run has one
                // card per letter. Its suit digit sits right after it at k + 1.
                k = cards.indexOf(letter2);
                temp2 = cards.substring(k + 1, k + 2);

                if (temp2.equals("1"))
                {
                    temp3 = "234";
                }
                else if (temp2.equals("2"))
                {
                    temp3 = "134";
                }
                else if (temp2.equals("3"))
                {
                    temp3 = "124";
                }
                else
                {
                    temp3 = "123";
                }
            }
            else
            {
                temp3 = nums;
            }

            temp = "";

            // perSuit must not exceed the pool: three suits inside the held range, four outside.
            // With perSuit 3 inside the range, the pool runs out and all three remaining suits are
            // taken.
            for (k = 0; k < perSuit; k++)
            {
                i2 = nextRandom(temp3.length());

                randomSuit = temp3.substring(i2, i2 + 1);

                temp = temp + letter2 + randomSuit;

                temp3 = removeFirstOccurrence(temp3, randomSuit);
            }

            newCards = newCards + temp;
        }

        // All the new cards are absent from cards by construction, so removeCardPairs can find
        // every one of them in the deck.
        return newCards;
    }
/*-------------------------------------------------
| FUNCTION NAME: generateDeal
|
| INPUT:    boolean premiumDeal  Stack hand 1.
| RETURN:   String []  Three hands and the rest.
| PURPOSE:  Generate a deal.
| NOTES:    Hands 0 and 2 are sorted.
\--------------------------------------------------*/
    public final String[] generateDeal(boolean premiumDeal)
    {
        int i;
        int j;
        int length;
        int choice;
        int byte1;
        String temp;
        String temp2;
        String firstTen;
        // The full deck in letter then suit order: A to M with suits 1 to 4 and N with only 1 and
        // 2. That is 54 cards, 108 characters.
        String cards = "A1A2A3A4B1B2B3B4C1C2C3C4D1D2D3D4E1E2E3" +
                "E4F1F2F3F4G1G2G3G4H1H2H3H4I1I2I3I4J1" +
                "J2J3J4K1K2K3K4L1L2L3L4M1M2M3M4N1N2";
        // Entries 0 to 2 are the seats' hands, and entry 3 receives the cards left in the deck
        // after dealing.
        String[] hands = new String[4];

        hands[0] = "";
        hands[1] = "";
        hands[2] = "";
        hands[3] = "";

        // The premium path stacks groups into hand 1 before the random fill. Every stacked card is
        // taken out through removeCardPairs, which also adds it to letterCounts; the fill draws
        // below do not.
        if (premiumDeal)
        {
            // In half the deals hand 1 starts with both N cards, then one of three patterns picked
            // by choice.
            if (nextRandom(100) < 50)
            {
                hands[1] = "N1N2";
                cards = removeCardPairs(cards, hands[1]);

                // A value from 0 to 99: below 30 is 30 outcomes, 30 to 60 inclusive is 31, and the
                // rest is 39.
                choice = nextRandom(100);

                if (choice < 30)
                {
                    // A five-letter single run plus two four-of-a-kinds gives 2 + 5 + 4 + 4 = 15
                    // cards before the fill.
                    temp = buildCardSequence(1, 5);
                    cards = removeCardPairs(cards, temp);
                    hands[1] += temp;

                    // The run took one card from each of its five letters, leaving three of each,
                    // so findQuadrupleSuit cannot pick those letters. The second call sees the
                    // deck after the first four-of-a-kind is gone, so it picks a different letter.
                    temp2 = findQuadrupleSuit(cards);
                    cards = removeCardPairs(cards, temp2);
                    hands[1] += temp2;

                    temp2 = findQuadrupleSuit(cards);
                    cards = removeCardPairs(cards, temp2);
                    hands[1] += temp2;
                }
                else if ((choice >= 30) && (choice <= 60))
                {
                    if (nextRandom(100) < 50)
                    {
                        // Two suits on each of seven consecutive letters: 14 cards, 16 with the N
                        // pair.
                        temp = buildCardSequence(2, 7);
                        cards = removeCardPairs(cards, temp);
                        hands[1] += temp;
                    }
                    else
                    {
                        // Three suits on each of five letters: 15 cards, 17 with the N pair, so
                        // the fill adds nothing to this hand.
                        temp = buildCardSequence(3, 5);
                        cards = removeCardPairs(cards, temp);
                        hands[1] += temp;
                    }
                }
                else
                {
                    // Eleven single cards in a row. The start is nextRandom(2), so the run is A to
                    // K or B to L; the hand holds 13 cards with the N pair.
                    temp = buildCardSequence(1, 11);
                    cards = removeCardPairs(cards, temp);
                    hands[1] += temp;
                }
            }
            else
            {
                // Without the N pair, hand 1 starts from a seven-letter single run. The seven
                // cards are taken out of the deck first, so the steps below cannot pick them
                // again.
                temp = buildCardSequence(1, 7);
                cards = removeCardPairs(cards, temp);
                hands[1] = temp;

                if (nextRandom(100) < 50)
                {
                    // Two four-of-a-kinds outside the run's letters bring the hand to 15 cards.
                    temp2 = findQuadrupleSuit(cards);
                    cards = removeCardPairs(cards, temp2);
                    hands[1] += temp2;

                    temp2 = findQuadrupleSuit(cards);
                    cards = removeCardPairs(cards, temp2);
                    hands[1] += temp2;
                }
                else
                {
                    if (nextRandom(100) < 50)
                    {
                        // Two new suits on five consecutive letters, avoiding the suits the run
                        // already uses: 7 + 10 = 17 cards.
                        temp2 = buildCardsFromLetters(hands[1], 2, 5);
                        cards = removeCardPairs(cards, temp2);
                        hands[1] += temp2;
                    }
                    else
                    {
                        // Three suits on three letters: 7 + 9 = 16 cards.
                        temp2 = buildCardsFromLetters(hands[1], 3, 3);
                        cards = removeCardPairs(cards, temp2);
                        hands[1] += temp2;
                    }
                }
            }

            for (i = 0; i < 17; i++) // fill the hands up to 17 cards.
            {
                for (j = 0; j < 3; j++)
                {
                    // Hand 1 starts with 13 to 17 stacked cards. It takes one card a round only
                    // until it holds 17 (34 characters), while hands 0 and 2 take one every round,
                    // 17 in all. Example: 13 stacked cards reach 17 after four rounds and are
                    // skipped from then on.
                    if ((j == 1) && (hands[j].length() == 34))
                    {
                        continue;
                    }

                    // The number of cards left in the deck, so the draw below ranges over exactly
                    // the remaining cards.
                    length = cards.length() >> 1;

                    byte1 = nextRandom(length);

                    // byte1 << 1 is the chosen card's character offset, and (byte1 + 1) << 1 is
                    // its end. Example: byte1 3 selects characters 6 and 7, the fourth card.
                    firstTen = cards.substring(byte1 << 1, (byte1 + 1) << 1);

                    hands[j] += firstTen;

                    // Uses removeFirstOccurrence rather than removeCardPairs, so fill draws leave
                    // letterCounts alone.
                    cards = removeFirstOccurrence(cards, firstTen);
                }
            }

            // Shuffle hand 1.

            temp2 = hands[1];
            // Draws hand 1's 17 cards out one at a time in random order, so the stacked groups do
            // not sit together. The fixed count of 17 relies on the fill having brought the hand
            // to exactly 17 cards.
            hands[1] = "";

            for (i = 0; i < 17; i++)
            {
                length = temp2.length() >> 1;

                byte1 = nextRandom(length);

                firstTen = temp2.substring(byte1 << 1, (byte1 + 1) << 1);
                hands[1] += firstTen;

                temp2 = removeFirstOccurrence(temp2, firstTen);
            }
        }
        else
        {
            // The plain deal: 17 rounds of one random card for each of the three seats, with no
            // stacking and no change to letterCounts.
            for (i = 0; i < 17; i++)
            {
                for (j = 0; j < 3; j++)
                {
                    length = cards.length() >> 1;

                    byte1 = nextRandom(length);

                    firstTen = cards.substring(byte1 << 1, (byte1 + 1) << 1);
                    hands[j] += firstTen;

                    cards = removeFirstOccurrence(cards, firstTen);
                }
            }
        }

        // 51 cards go to the three hands in every path, so the deck string now holds the last 3
        // cards.
        hands[3] = cards;

        // Hands 0 and 2 come back in ascending order. Hand 1 keeps its drawn order, shuffled in
        // the premium path, and hand 3 keeps the deck's order.
        hands[0] = sortCardPairs(hands[0], 1);
        hands[2] = sortCardPairs(hands[2], 1);

        return hands;
    }
/*-------------------------------------------------
| FUNCTION NAME: sortCardPairs
|
| INPUT:    String cards
|           int autoflag
| RETURN:   String
| PURPOSE:  Sort a series of card pairs.
| NOTES:    autoflag = 0, decreasing order.
|           otherwise, increasing order.
\--------------------------------------------------*/
    public static String sortCardPairs(String cards,
                                       int autoflag)
    {
        int j;
        int k;
        int num;
        int num2;
        int flag;
        String input = null;
        String card;
        String current;

        // A null input returns null. Callers elsewhere expect sorted hands, because
        // takeCardsForLetters and several lead steps read a letter's cards as adjacent.
        if (cards == null)
        {
            return null;
        }

        // Card count, two characters per card.
        num = cards.length() >> 1;

        for (j = 0; j < num; j++)
        {
            // The first card seeds the output. An empty cards string never reaches this point, so
            // "" comes back as null.
            if (j == 0)
            {
                input = cards.substring(0, 2);
                continue;
            }

            // The j-th card of the input, inserted into the already-ordered prefix.
            card = cards.substring(j << 1, (j + 1) << 1);

            num2 = input.length() >> 1;

            for (k = 0; k < num2; k++)
            {
                flag = 0;

                // Compares whole two-character codes, so order is by letter first and then by suit
                // digit: "C1" < "C3" < "D1".
                current = input.substring(k << 1, (k + 1) << 1);

                if (autoflag == 0)
                {
                    if (card.compareTo(current) > 0)
                    {
                        flag = 1; // insert.
                    }
                }
                else
                {
                    if (card.compareTo(current) < 0)
                    {
                        flag = 1; // insert.
                    }
                }

                // Inserts in front of the first card the new one must precede. Example, ascending:
                // with input "A1C2", the card "B3" is not below "A1" but is below "C2", so it goes
                // at offset 2, giving "A1B3C2".
                if (flag == 1)
                {
                    if (k == 0) // left.
                    {
                        input = card + input;
                    }
                    else // in the middle.
                    {
                        input = input.substring(0, k << 1) + card +
                                input.substring(k << 1);
                    }

                    break;
                }
            }

            // k reaches num2 only when no break happened, so the card belongs after everything
            // sorted so far. Example: "C2A1B3" ascending builds "C2", then "A1C2", then "A1B3C2".
            if (k == num2) // at the end.
            {
                input += card;
            }
        }

        return input;
    }
/*-------------------------------------------------
| FUNCTION NAME: countLetters
|
| INPUT:    String cards
| RETURN:   int[]
| PURPOSE:  Count the cards of each letter.
\--------------------------------------------------*/
    private static int[] countLetters(String cards)
    {
        int i;
        int length;
        int letter;
        // Fourteen slots, A to M and then N at index 13.
        int[] suitCounts = new int[14];

        length = cards.length() >> 1;

        for (i = 0; i < 14; i++)
        {
            suitCounts[i] = 0;
        }

        for (i = 0; i < length; i++) // each card.
        {
            // The letter of card i sits at the even offset 2i.
            letter = cards.substring(i << 1, (i << 1) + 1).charAt(0);

            // Any character outside 'A' to 'N' would index outside the array.
            suitCounts[letter - 65]++;
        }

        return suitCounts;
    }
/*-------------------------------------------------
| FUNCTION NAME: collectSequences
|
| INPUT\OUTPUT: int[] suitCounts
|               int[] tableSuitCounts
|               String[] suitSets
| PURPOSE:  Find runs of five or more letters.
\--------------------------------------------------*/
    private static void collectSequences(int[] suitCounts,
                                         int[] tableSuitCounts, String[] suitSets)
    {
        int i;
        int value;
        int length;
        int num;
        int begin;

        // begin is the index of the last letter with no cards, -1 before any such letter. The
        // stretch between two zero-count letters is the candidate run.
        begin = -1;

        num = 0;

        for (i = 0; i < 13; i++)
        {
            // Index 12 (M) is read as empty, so M is never part of a run, and a run ending at L is
            // closed on the last step.
            if (i == 12)
            {
                value = 0;
            }
            else
            {
                value = suitCounts[i];
            }

            // A zero-count letter ends the stretch of letters that each hold at least one card.
            if (value == 0) // gap ends a run.
            {
                if (begin == -1)
                {
                    // With no earlier zero, the stretch runs from A to i - 1, so its length is i.
                    // Otherwise it lies strictly between begin and i.
                    length = i;
                }
                else
                {
                    length = i - begin - 1;
                }

                // Five or more consecutive letters form a run, and the whole stretch is taken, not
                // split. Example: counts A 1, B 2, C 1, D 1, E 1, F 0. At i = 5 with begin -1 the
                // length is 5, giving "ABCDE" and leaving B with one card.
                if (length >= 5) // run found.
                {
                    // A comma separates runs when more than one is found, giving lists such as
                    // "ABCDE,HIJKL".
                    if (tableSuitCounts[2] > 0)
                    {
                        suitSets[2] += ",";
                    }

                    for (int j = 0; j < length; j++)
                    {
                        if (begin == -1)
                        {
                            num = j + 65;
                        }
                        else
                        {
                            num = 65 + (begin + 1 + j);
                        }

                        suitSets[2] += String.valueOf((char)num);

                        // Takes one card per letter, so a letter with 2 or 3 cards keeps the rest
                        // for the triple, pair and single collectors. With begin at -1, begin + 1
                        // + j equals j.
                        suitCounts[begin + 1 + j]--;
                    }

                    tableSuitCounts[2]++;
                }

                // Every zero-count letter becomes the new left edge, whether or not a run was just
                // recorded.
                begin = i;
            }
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: collectTriples
|
| INPUT\OUTPUT: int[] suitCounts
|               int[] tableSuitCounts
|               String[] suitSets
| PURPOSE:  Find triples and runs of triples.
\--------------------------------------------------*/
    private static void collectTriples(int[] suitCounts,
                                       int[] tableSuitCounts, String[] suitSets)
    {
        int i;
        int begin;
        int num;
        int num2;

        // begin is the index of the last triple seen, num the character code of that triple's
        // letter, and num2 the length of the current chain of consecutive triples.
        begin = -1;
        num = 0;
        num2 = 0;

        for (i = 0; i < 13; i++)
        {
            // Only exactly three cards count, so a letter already trimmed by the run collector, or
            // a four-of-a-kind zeroed earlier, is not a triple.
            if (suitCounts[i] == 3)
            {
                // A zero slot means this is the first triple. analyzeSuit clears the slots before
                // calling, so the check depends on that reset.
                if (tableSuitCounts[3] == 0)
                {
                    num = i + 65;

                    tableSuitCounts[3] = 1;
                    suitSets[3] = String.valueOf((char)num);

                    begin = i;

                    num2 = 1;
                }
                else
                {
                    // An adjacent triple extends the chain, except that M (index 12) never joins
                    // one.
                    if ((i - begin == 1) && (i != 12))
                    {
                        num2++;
                    }
                    else
                    {
                        // A chain of two or more triples is recorded as a triple run before a new
                        // chain starts. num still holds the previous triple's letter, so num -
                        // (num2 - j) + 1 runs from the chain's first letter up to num. Example:
                        // triples C, D, E then H. At H, num is 'E' and num2 is 3, giving "CDE".
                        if (num2 > 1) // run.
                        {
                            if (tableSuitCounts[4] > 0)
                            {
                                suitSets[4] += ",";
                            }

                            for (int j = 0; j < num2; j++)
                            {
                                suitSets[4] += String.valueOf((char)(num -
                                        (num2 - j) + 1));
                            }

                            tableSuitCounts[4]++;
                        }

                        num2 = 1;
                    }

                    begin = i;

                    num = i + 65;

                    // Each triple is also listed in slot 3, including those that belong to a
                    // triple run, so slot 3 counts every triple.
                    tableSuitCounts[3]++;

                    suitSets[3] += ",";
                    suitSets[3] += String.valueOf((char)num);
                }

                // Removes the three cards, so the pair and single collectors never see this letter
                // again.
                suitCounts[i] -= 3;
            }
        }

        // Flushes the chain still open when the scan ends. Example: triples J and K only give num
        // 'K' and num2 2, recording "JK".
        if (num2 > 1) // run.
        {
            if (tableSuitCounts[4] > 0)
            {
                suitSets[4] += ",";
            }

            for (int j = 0; j < num2; j++)
            {
                suitSets[4] += String.valueOf((char)(num -
                        (num2 - j) + 1));
            }

            tableSuitCounts[4]++;
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: collectPairs
|
| INPUT\OUTPUT: int[] suitCounts
|               int[] tableSuitCounts
|               String[] suitSets
| PURPOSE:  Find pairs and runs of three or more pairs.
\--------------------------------------------------*/
    private static void collectPairs(int[] suitCounts,
                                     int[] tableSuitCounts, String[] suitSets)
    {
        int i;
        int begin;
        int num;
        int num2;

        begin = -1;
        num = 0;
        num2 = 0;

        // Same scan as collectTriples, but over letters with exactly two cards left, filling slot
        // 5 for pairs and slot 6 for pair runs.
        for (i = 0; i < 13; i++)
        {
            if (suitCounts[i] == 2)
            {
                if (tableSuitCounts[5] == 0)
                {
                    num = i + 65;

                    tableSuitCounts[5] = 1;
                    suitSets[5] = String.valueOf((char)num);

                    begin = i;

                    num2 = 1;
                }
                else
                {
                    // An adjacent pair extends the chain, but M never joins one.
                    if ((i - begin == 1) && (i != 12))
                    {
                        num2++;
                    }
                    else
                    {
                        // A pair run needs at least three consecutive pairs (num2 > 2), where a
                        // triple run needs only two. Example: pairs C, D, then G. At G, num2 is 2,
                        // so no run is recorded.
                        if (num2 > 2) // run.
                        {
                            if (tableSuitCounts[6] > 0)
                            {
                                suitSets[6] += ",";
                            }

                            for (int j = 0; j < num2; j++)
                            {
                                suitSets[6] += String.valueOf((char)(num -
                                        (num2 - j) + 1));
                            }

                            tableSuitCounts[6]++;
                        }

                        num2 = 1;
                    }

                    begin = i;

                    num = i + 65;

                    tableSuitCounts[5]++;

                    suitSets[5] += ",";
                    suitSets[5] += String.valueOf((char)num);
                }

                // Removes both cards, leaving nothing of this letter for the single collector.
                suitCounts[i] -= 2;
            }
        }

        // Flushes the final chain. Example: pairs J, K and L give num 'L' and num2 3, recording
        // "JKL".
        if (num2 > 2) // run.
        {
            if (tableSuitCounts[6] > 0)
            {
                suitSets[6] += ",";
            }

            for (int j = 0; j < num2; j++)
            {
                suitSets[6] += String.valueOf((char)(num -
                        (num2 - j) + 1));
            }

            tableSuitCounts[6]++;
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: collectSingles
|
| INPUT\OUTPUT: int[] suitCounts
|               int[] tableSuitCounts
|               String[] suitSets
| PURPOSE:  Find singles.
\--------------------------------------------------*/
    private static void collectSingles(int[] suitCounts,
                                       int[] tableSuitCounts, String[] suitSets)
    {
        int i;
        int value;

        // Includes index 13, so a lone N card is listed as a single.
        for (i = 0; i < 14; i++)
        {
            // Only letters with exactly one card left are collected. The list comes out in
            // ascending letter order, joined by commas, so single i sits at character 2i.
            if (suitCounts[i] == 1)
            {
                value = i + 65;

                if (tableSuitCounts[7] == 0)
                {
                    tableSuitCounts[7] = 1;
                    suitSets[7] = String.valueOf((char)value);
                }
                else
                {
                    tableSuitCounts[7]++;

                    suitSets[7] += ",";
                    suitSets[7] += String.valueOf((char)value);
                }

                // Sets the count to zero, so the letter is used once.
                suitCounts[i]--;
            }
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: analyzeSuit
|
| INPUT:    String cards
|           int suitType    Order of grouping.
| INPUT\OUTPUT: suitOccurrenceCounts, suitSets.
| PURPOSE:  Group the hand.
| NOTES:    Index 0 N1N2, 1 quadruples, 2 runs,
|           3 triples, 4 triple runs, 5 pairs,
|           6 pair runs, 7 singles.
|           suitType 0 groups runs first, 1 triples
|           first, otherwise pairs first.
\--------------------------------------------------*/
    private void analyzeSuit(String cards, int suitType,
                             int[] suitOccurrenceCounts, String[] suitSets)
    {
        int i;
        int[] suitCounts;

        // Clears all eight outputs first. Every collector treats a zero slot as "first entry here"
        // and would otherwise append to stale data.
        for (i = 0; i < 8; i++)
        {
            suitOccurrenceCounts[i] = 0;

            suitSets[i] = "";
        }

        // Fresh counts from cards, which the steps below reduce as they claim cards.
        suitCounts = countLetters(cards);

        // Find N1N2.

        if (suitCounts[13] == 2)
        {
            suitOccurrenceCounts[0] = 1;

            suitSets[0] = "N";

            // Clears N so the collectors below skip it. A lone N keeps its count of one and is
            // later listed as a single.
            suitCounts[13] = 0;
        }

        // Find quadruples.

        for (i = 0; i < 13; i++)
        {
            // Four-of-a-kinds among A to M are taken out before any order-dependent step, so such
            // a letter also breaks runs.
            if (suitCounts[i] == 4)
            {
                int num = i + 65;

                if (suitOccurrenceCounts[1] == 0)
                {
                    suitOccurrenceCounts[1] = 1;
                    suitSets[1] = String.valueOf((char)num);
                }
                else
                {
                    suitOccurrenceCounts[1]++;

                    suitSets[1] += ",";
                    suitSets[1] += String.valueOf((char)num);
                }

                // Zeroing the count keeps the letter out of runs, triples, pairs and singles.
                suitCounts[i] = 0;
            }
        }

        // The order decides which grouping claims shared cards. Example: "A1B1C1D1E1E2E3" with
        // order 0 takes run "ABCDE" and leaves E as a pair. Order 1 takes triple E first, leaving
        // A to D, too short for a run, as four singles.
        if (suitType == 0)
        {
            collectSequences(suitCounts, suitOccurrenceCounts, suitSets);

            collectTriples(suitCounts, suitOccurrenceCounts, suitSets);

            collectPairs(suitCounts, suitOccurrenceCounts, suitSets);
        }
        else if (suitType == 1)
        {
            collectTriples(suitCounts, suitOccurrenceCounts, suitSets);

            collectSequences(suitCounts, suitOccurrenceCounts, suitSets);

            collectPairs(suitCounts, suitOccurrenceCounts, suitSets);
        }
        else
        {
            collectPairs(suitCounts, suitOccurrenceCounts, suitSets);

            collectSequences(suitCounts, suitOccurrenceCounts, suitSets);

            collectTriples(suitCounts, suitOccurrenceCounts, suitSets);
        }

        // Singles come last in every order, taking each letter with exactly one card left after
        // the other steps.
        collectSingles(suitCounts, suitOccurrenceCounts, suitSets);
    }
/*-------------------------------------------------
| FUNCTION NAME: evaluatePattern
|
| INPUT:    String cards1
|           String cards2   Not used.
| INPUT\OUTPUT: suitOccurrenceCounts, suitSets.
| RETURN:   int[]   Grouping and value of the
|                   strongest grouping.
| PURPOSE:  See which grouping of cards1 is strongest.
\--------------------------------------------------*/
    public final int[] evaluatePattern(String cards1, String cards2,
                                       int[] suitOccurrenceCounts, String[] suitSets)
    {
        int i;
        int j;
        int position;
        int strongest;
        int[] bidStuff = new int[2];
        int[][] stuff1 = new int[3][8];
        String[][] suitSets1 = new String[3][8];
        int[] values = new int[3];
        String middleH = "H";
        String temp;

        // One slot row per grouping order, filled by analyzeSuit below.
        for (i = 0; i < 3; i++)
        {
            for (j = 0; j < 8; j++)
            {
                stuff1[i][j] = 0;

                suitSets1[i][j] = "";
            }
        }

        for (i = 0; i < 3; i++)
        {
            // Groups cards1 three times, with runs first, triples first and pairs first.
            analyzeSuit(cards1, i, stuff1[i], suitSets1[i]);
        }

        for (i = 0; i < 3; i++)
        {
            values[i] = 0;

            // Scores each grouping: one point for any run, one for a triple run or more than one
            // triple, one for a pair run or more than two pairs, and one for fewer than four
            // singles or, failing that, a middle single of H or higher. The sum is then halved.
            if (stuff1[i][2] > 0) // runs.
            {
                values[i]++;
            }

            if (stuff1[i][4] > 0) // triple runs.
            {
                values[i]++;
            }
            else if (stuff1[i][3] > 1) // multiple triples.
            {
                values[i]++;
            }

            if (stuff1[i][6] > 0) // pair runs.
            {
                values[i]++;
            }
            else if (stuff1[i][5] > 2) // multiple pairs.
            {
                values[i]++;
            }

            if (stuff1[i][7] < 4)
            {
                values[i]++;
            }
            else // many singles.
            {
                // Takes the element at index size / 2 of the Vector TextUtil.splitBy returns for
                // the singles list. Example: singles "A,C,F,J,K" give index 2, "F", which is below
                // "H", so no point.
                Vector singles = TextUtil.splitBy(suitSets1[i][7], ",");

                temp = (String)singles.elementAt(singles.size() >> 1);

                if (temp.compareTo(middleH) >= 0) // middle single H or higher.
                {
                    values[i]++;
                }
            }

            // Halving rounds down: 3 points become 1, and 4 become 2.
            values[i] >>= 1;
        }

        // The N pair and four-of-a-kinds are found before the order-dependent steps, so grouping
        // 0's slots match the other two. Each adds one point to every grouping, and final values
        // range from 0 to 4.
        if (stuff1[0][0] == 1) // N1N2.
        {
            for (i = 0; i < 3; i++)
            {
                values[i]++;
            }
        }

        if (stuff1[0][1] > 0) // quadruple.
        {
            for (i = 0; i < 3; i++)
            {
                values[i]++;
            }
        }

        position = 0;

        strongest = values[0];

        bidStuff[0] = 0;
        bidStuff[1] = values[0];

        // The strict comparison keeps the lowest-index grouping when values tie.
        for (i = 1; i < 3; i++)
        {
            if (strongest < values[i])
            {
                position = i;
                strongest = values[i];
                bidStuff[0] = i;
                bidStuff[1] = values[i];
            }
        }

        // Copies the winning grouping into the caller's arrays, so they match the returned order
        // index.
        for (i = 0; i < 8; i++)
        {
            suitOccurrenceCounts[i] = stuff1[position][i];
            suitSets[i] = suitSets1[position][i];
        }

        // Returns the winning order index and its value.
        return bidStuff;
    }
/*-------------------------------------------------
| FUNCTION NAME: analyzeHand
|
| INPUT:    String cards    The hand.
| INPUT\OUTPUT: suitOccurrenceCounts, suitSets.
| PURPOSE:  Group the hand with the fewest singles.
\--------------------------------------------------*/
    private void analyzeHand(String cards, int[] suitOccurrenceCounts,
                             String[] suitSets)
    {
        int i;
        int num;
        int minimum;
        int[][] stuff1 = new int[3][8];
        String[][] suitSets1 = new String[3][8];

        for (i = 0; i < 3; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                stuff1[i][j] = 0;

                suitSets1[i][j] = "";
            }
        }

        for (i = 0; i < 3; i++)
        {
            // Groups the hand with each of the three orders, then keeps the grouping that leaves
            // the fewest singles.
            analyzeSuit(cards, i, stuff1[i], suitSets1[i]);
        }

        num = 0;

        minimum = stuff1[0][7];

        // The strict comparison keeps the lowest order on ties. Example: single counts 3, 1 and 1
        // select order 1.
        for (i = 1; i < 3; i++)
        {
            if (minimum > stuff1[i][7])
            {
                num = i;
                minimum = stuff1[i][7];
            }
        }

        // Copies the chosen grouping out. Callers read the slots and rely on the comma-list
        // offsets described in collectSingles.
        for (i = 0; i < 8; i++)
        {
            suitOccurrenceCounts[i] = stuff1[num][i];
            suitSets[i] = suitSets1[num][i];
        }
    }
/*-------------------------------------------------
| FUNCTION NAME: findUnbeatableLetter
|
| INPUT:    String cards
| RETURN:   String  Letter that no one can beat,
|                   or null.
| PURPOSE:  Use the counts of removed letters to find
|           an unbeatable letter in the hand.
\--------------------------------------------------*/
    private String findUnbeatableLetter(String cards)
    {
        boolean jokersUnseen = false;
        boolean letterMissing = false;
        String letter = null;

        // Both N cards written next to each other, as in a sorted hand, count as unbeatable at
        // once.
        if ((cards.indexOf("N1N2") >= 0) || (cards.indexOf("N2N1") >= 0))
        {
            return "N";
        }

        // No N removed and none in this hand means both N cards are still held elsewhere, so the
        // method gives up below.
        if ((letterCounts[13] <= 0) && (cards.indexOf("N") == -1))
        {
            jokersUnseen = true;
        }

        // This scan runs only when no card from A to M has been removed yet. Any of those letters
        // missing from the hand must then be held elsewhere, which also ends the search with null.
        if ((letterCounts[0] <= 0) && (letterCounts[1] <= 0) &&
                (letterCounts[2] <= 0) && (letterCounts[3] <= 0) &&
                (letterCounts[4] <= 0) && (letterCounts[5] <= 0) &&
                (letterCounts[6] <= 0) && (letterCounts[7] <= 0) &&
                (letterCounts[8] <= 0) && (letterCounts[9] <= 0) &&
                (letterCounts[10] <= 0) && (letterCounts[11] <= 0) &&
                (letterCounts[12] <= 0))
        {
            for (int i = 0; i < 13; i++)
            {
                if ((letterCounts[i] == 0) &&
                        (cards.indexOf(String.valueOf((char)(i + 65))) == -1))
                {
                    letterMissing = true;
                    break;
                }
            }
        }

        if (jokersUnseen)
        {
            return null;
        }

        if (letterMissing)
        {
            return null;
        }

        // With both N cards removed, an M in hand is returned at once. Otherwise the highest
        // letter held counts only if every letter above it up to M has a count of 4 or more.
        if (letterCounts[13] == 2) // both N cards removed.
        {
            if (cards.indexOf("M") >= 0)
            {
                return "M";
            }

            for (int i = 11; i >= 0; i--)
            {
                if (cards.indexOf(String.valueOf((char)(i + 65))) >= 0)
                {
                    int j;

                    // All higher letters must be fully removed.

                    for (j = 12; j > i && letterCounts[j] >= 4; j--)
                    {
                    }

                    // j reaches i only when the loop passed every higher letter. Example: the
                    // hand's top letter is K (i = 10), and the counts for M and L are both 4, so j
                    // falls to 10 and "K" is returned.
                    if (j == i)
                    {
                        letter = String.valueOf((char)(i + 65));
                    }
                    else
                    {
                        letter = null;
                    }

                    break;
                }
            }

            return letter;
        }

        // At most one N has been removed here, so N2 in hand is reported as "N".
        if (cards.indexOf("N2") >= 0)
        {
            return "N";
        }

        // N1 counts only when exactly one N card has been removed. Every non-null result names a
        // letter the hand holds, which the lead code relies on when it looks that letter up in
        // cards.
        if ((cards.indexOf("N1") >= 0) && (letterCounts[13] == 1))
        {
            return "N";
        }

        return null;
    }
//-----------------------------------------------------
    // Returns {type, letter index}; type -1 if the cards
    // are no valid combination.
    public final int[] classifyHand(String cards)
    {
        int i;
        int num;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String singleStuff = null;
        int[] bidStuff = new int[2];

        // The default is type -1 with letter index 0, returned unchanged for null input or any
        // shape that matches no branch.
        bidStuff[0] = -1;
        bidStuff[1] = 0;

        for (i = 0; i < 8; i++)
        {
            stuff[i] = 0;

            suitSets[i] = "";
        }

        if (cards == null)
        {
            return bidStuff;
        }

        // Card count. Each branch below accepts only the shapes possible for that many cards.
        num = cards.length() >> 1;

        if (num == 1) // single card.
        {
            // Type 0, a single card, ranked by its own letter.
            bidStuff[0] = 0;

            singleStuff = cards.substring(0, 1);
        }
        else if (num == 2)
        {
            // Type 1 needs exactly "N1N2" in that order. "N2N1" reaches analyzeSuit, finds no pair
            // in slot 5, and is rejected.
            if (cards.equals("N1N2"))
            {
                bidStuff[0] = 1;
            }
            else
            {
                // Two cards of one letter appear as a single entry in slot 5, giving type 2.
                analyzeSuit(cards, 0, stuff, suitSets);

                if (stuff[5] == 1) // pair.
                {
                    bidStuff[0] = 2;

                    singleStuff = cards.substring(0, 1);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
        }
        else if (num == 3)
        {
            // Three cards of one letter fill slot 3, giving type 3.
            analyzeSuit(cards, 0, stuff, suitSets);

            if (stuff[3] == 1) // triple.
            {
                bidStuff[0] = 3;

                singleStuff = cards.substring(0, 1);
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 4)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Four cards: a four-of-a-kind is type 4, and three plus one is type 5 ranked by the
            // triple's letter.
            if (stuff[1] == 1) // four of a kind.
            {
                bidStuff[0] = 4;

                singleStuff = cards.substring(0, 1);
            }
            else if (stuff[3] == 1) // triple and single.
            {
                bidStuff[0] = 5;

                singleStuff = suitSets[3];
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 5)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Five cards: a run must cover all five letters, so character 4 of slot 2 is the top
            // letter. Three plus two is type 7, ranked by the triple.
            if (stuff[2] == 1) // run.
            {
                bidStuff[0] = 6;

                singleStuff = suitSets[2].substring(num - 1, num);
            }
            else if ((stuff[3] == 1) && (stuff[5] == 1)) // triple and pair.
            {
                bidStuff[0] = 7;

                singleStuff = suitSets[3];
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 6)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Six cards: only one run covering all six letters is type 8, and a shorter run makes
            // the play invalid.
            if (stuff[2] == 1)
            {
                if (suitSets[2].length() == num) // six in a row.
                {
                    bidStuff[0] = 8;

                    singleStuff = suitSets[2].substring(num - 1, num);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else if (stuff[4] == 1) // two consecutive triples.
            {
                bidStuff[0] = 9;

                // Slot 4 holds the two triple letters, for example "CD", and index 1 is the higher
                // one.
                singleStuff = suitSets[4].substring(1, 2);
            }
            else if (stuff[6] == 1) // three consecutive pairs.
            {
                bidStuff[0] = 10;

                // Three consecutive pairs such as "CDE" are ranked by index 2, the top pair.
                singleStuff = suitSets[6].substring(2, 3);
            }
            else if (stuff[1] == 1) // four of a kind and two singles.
            {
                // A four-of-a-kind with two singles is type 39 only if neither single is M or N.
                // It is ranked by the four-of-a-kind's letter.
                if (stuff[7] == 2)
                {
                    if ((suitSets[7].indexOf("N") == -1) &&
                            (suitSets[7].indexOf("M") == -1))
                    {
                        bidStuff[0] = 39;

                        singleStuff = suitSets[1];
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 7)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Seven cards count only as one seven-letter run, type 11.
            if (suitSets[2].length() == num) // seven in a row.
            {
                bidStuff[0] = 11;

                singleStuff = suitSets[2].substring(num - 1, num);
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 8)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Eight cards: an eight-letter run is type 12. Two triples with two singles, neither M
            // nor N, are type 13, ranked by the higher triple.
            if (stuff[2] == 1)
            {
                if (suitSets[2].length() == num) // eight in a row.
                {
                    bidStuff[0] = 12;

                    singleStuff = suitSets[2].substring(num - 1, num);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else if (stuff[4] == 1) // two consecutive triples and two singles.
            {
                if (stuff[7] == 2)
                {
                    if ((suitSets[7].indexOf("N") == -1) &&
                            (suitSets[7].indexOf("M") == -1))
                    {
                        bidStuff[0] = 13;

                        singleStuff = suitSets[4].substring(1, 2);
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else if (stuff[6] == 1)
            {
                // Four consecutive pairs, type 15, are ranked by the fourth letter.
                if (suitSets[6].length() == 4) // four consecutive pairs.
                {
                    bidStuff[0] = 15;

                    singleStuff = suitSets[6].substring(3, 4);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else if (stuff[1] == 1) // four of a kind and two pairs.
            {
                if (stuff[5] == 2)
                {
                    // A four-of-a-kind with two pairs is type 40 unless one pair is M.
                    if (suitSets[5].indexOf("M") == -1)
                    {
                        bidStuff[0] = 40;

                        singleStuff = suitSets[1];
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 9)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Nine cards: a nine-letter run is type 16, and three consecutive triples are type 17,
            // ranked by the third letter.
            if (stuff[2] == 1)
            {
                if (suitSets[2].length() == num) // nine in a row.
                {
                    bidStuff[0] = 16;

                    singleStuff = suitSets[2].substring(num - 1, num);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else if (stuff[4] == 1)
            {
                if (suitSets[4].length() == 3) // three consecutive triples.
                {
                    bidStuff[0] = 17;

                    singleStuff = suitSets[4].substring(2, 3);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 10)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Ten cards: a ten-letter run is type 18.
            if (stuff[2] == 1)
            {
                if (suitSets[2].length() == num) // ten in a row.
                {
                    bidStuff[0] = 18;

                    singleStuff = suitSets[2].substring(num - 1, num);
                }
                else if ((suitSets[2].length() == 5) && (stuff[7] == 5) &&
                        (suitSets[7].charAt(0) == suitSets[2].charAt(0)) &&
                        (suitSets[7].charAt(8) == suitSets[2].charAt(4))) // five consecutive pairs.
                {
                    bidStuff[0] = 20;

                    singleStuff = suitSets[2].substring(4, 5);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                // Regroups with triples first. Two consecutive triples with two pairs, neither
                // pair M, are type 19, ranked by the higher triple.
                analyzeSuit(cards, 1, stuff, suitSets);

                if (stuff[4] == 1) // two consecutive triples and two pairs.
                {
                    if (stuff[5] == 2)
                    {
                        if (suitSets[5].indexOf("M") == -1)
                        {
                            bidStuff[0] = 19;

                            singleStuff = suitSets[4].substring(1, 2);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
        }
        else if (num == 11)
        {
            // Eleven cards count only as an eleven-letter run, type 21.
            analyzeSuit(cards, 0, stuff, suitSets);

            if ((stuff[2] == 1) && (suitSets[2].length() == num)) // eleven in a row.
            {
                bidStuff[0] = 21;

                singleStuff = suitSets[2].substring(num - 1, num);
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 12)
        {
            analyzeSuit(cards, 0, stuff, suitSets);

            // Twelve cards: a run found under order 0 is type 22 only when it covers all twelve
            // letters.
            if (stuff[2] == 1)
            {
                if (suitSets[2].length() == num) // twelve in a row.
                {
                    bidStuff[0] = 22;

                    singleStuff = suitSets[2].substring(num - 1, num);
                }
                else
                {
                    // A shorter run may hide other shapes, so the cards are regrouped with triples
                    // first. Three triples with three singles, none M or N, are type 23.
                    analyzeSuit(cards, 1, stuff, suitSets);

                    if ((stuff[4] == 1) && (suitSets[4].length() == 3))
                    {
                        if (stuff[7] == 3)
                        {
                            if ((suitSets[7].indexOf("M") == -1) &&
                                    (suitSets[7].indexOf("N") == -1))
                            {
                                bidStuff[0] = 23;

                                singleStuff = suitSets[4].substring(2, 3);
                            }
                            else
                            {
                                bidStuff[0] = -1;
                            }
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else if ((stuff[2] == 1) && (suitSets[2].length() == 6))
                    {
                        // A six-letter run under order 1 can be six consecutive pairs, so the
                        // cards are regrouped pairs first. Example: "CCDDEEFFGGHH" gives pair run
                        // "CDEFGH", type 25, ranked by 'H'.
                        analyzeSuit(cards, 2, stuff, suitSets);

                        if ((stuff[6] == 1) &&
                                (suitSets[6].length() == 6)) // six consecutive pairs.
                        {
                            bidStuff[0] = 25;

                            singleStuff = suitSets[6].substring(5, 6);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
            }
            else if (stuff[4] == 1)
            {
                // With no run under order 0, three triples with three singles are type 23, and
                // four consecutive triples are type 24.
                if (suitSets[4].length() == 3) // three consecutive triples and three singles.
                {
                    if (stuff[7] == 3)
                    {
                        if ((suitSets[7].indexOf("M") == -1) &&
                                (suitSets[7].indexOf("N") == -1))
                        {
                            bidStuff[0] = 23;

                            singleStuff = suitSets[4].substring(2, 3);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else if (suitSets[4].length() == 4) // four consecutive triples.
                {
                    bidStuff[0] = 24;

                    singleStuff = suitSets[4].substring(3, 4);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 14)
        {
            // Fourteen cards count only as seven consecutive pairs, type 28, found with pairs
            // first.
            analyzeSuit(cards, 2, stuff, suitSets);

            if ((stuff[6] == 1) &&
                    (suitSets[6].length() == 7)) // seven consecutive pairs.
            {
                bidStuff[0] = 28;

                singleStuff = suitSets[6].substring(6, 7);
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 15)
        {
            // Fifteen cards, with triples first: five triples are type 31, and three triples with
            // three pairs, none M, are type 30.
            analyzeSuit(cards, 1, stuff, suitSets);

            if (stuff[4] == 1)
            {
                if (suitSets[4].length() == 5) // five consecutive triples.
                {
                    bidStuff[0] = 31;

                    singleStuff = suitSets[4].substring(4, 5);
                }
                else if (suitSets[4].length() == 3) // three consecutive triples and three pairs.
                {
                    if (stuff[5] == 3)
                    {
                        if (suitSets[5].indexOf("M") == -1)
                        {
                            bidStuff[0] = 30;

                            singleStuff = suitSets[4].substring(2, 3);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                bidStuff[0] = -1;
            }
        }
        else if (num == 16)
        {
            // Sixteen cards: four triples with four singles, none M or N, are type 33. Otherwise
            // the cards are regrouped pairs first, and eight consecutive pairs are type 34.
            analyzeSuit(cards, 1, stuff, suitSets);

            if ((stuff[4] == 1) &&
                    (suitSets[4].length() == 4)) // four consecutive triples and four singles.
            {
                if (stuff[7] == 4)
                {
                    if ((suitSets[7].indexOf("N") == -1) &&
                            (suitSets[7].indexOf("M") == -1))
                    {
                        bidStuff[0] = 33;

                        singleStuff = suitSets[4].substring(3, 4);
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                analyzeSuit(cards, 2, stuff, suitSets);

                if ((stuff[6] == 1) &&
                        (suitSets[6].length() == 8)) // eight consecutive pairs.
                {
                    bidStuff[0] = 34;

                    singleStuff = suitSets[6].substring(7, 8);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
        }
        else if (num == 18)
        {
            // Eighteen cards: six triples are type 41, and failing that nine consecutive pairs are
            // type 42.
            analyzeSuit(cards, 1, stuff, suitSets);

            if ((stuff[4] == 1) && (suitSets[4].length() == 6)) // six consecutive triples.
            {
                bidStuff[0] = 41;

                singleStuff = suitSets[4].substring(5, 6);
            }
            else
            {
                analyzeSuit(cards, 2, stuff, suitSets);

                if ((stuff[6] == 1) &&
                        (suitSets[6].length() == 9)) // nine consecutive pairs.
                {
                    bidStuff[0] = 42;

                    singleStuff = suitSets[6].substring(8, 9);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
        }
        else if (num == 20)
        {
            // Twenty cards: four triples with four pairs, none M, are type 44. Five triples with
            // five singles, none M or N, are type 43. Ten consecutive pairs are type 45.
            analyzeSuit(cards, 1, stuff, suitSets);

            if (stuff[4] == 1)
            {
                if (suitSets[4].length() == 4) // four consecutive triples and four pairs.
                {
                    if (stuff[5] == 4)
                    {
                        if (suitSets[5].indexOf("M") == -1)
                        {
                            bidStuff[0] = 44;

                            singleStuff = suitSets[4].substring(3, 4);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else if (suitSets[4].length() == 5) // five consecutive triples and five singles.
                {
                    if (stuff[7] == 5)
                    {
                        if ((suitSets[7].indexOf("M") == -1) &&
                                (suitSets[7].indexOf("N") == -1))
                        {
                            bidStuff[0] = 43;

                            singleStuff = suitSets[4].substring(4, 5);
                        }
                        else
                        {
                            bidStuff[0] = -1;
                        }
                    }
                    else
                    {
                        bidStuff[0] = -1;
                    }
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
            else
            {
                analyzeSuit(cards, 2, stuff, suitSets);

                if ((stuff[6] == 1) &&
                        (suitSets[6].length() == 10)) // ten consecutive pairs.
                {
                    bidStuff[0] = 45;

                    singleStuff = suitSets[6].substring(9, 10);
                }
                else
                {
                    bidStuff[0] = -1;
                }
            }
        }
        else
        {
            // Every other count, including zero, 13, 17, 19 and anything above 20, is invalid.
            bidStuff[0] = -1;
        }

        if (singleStuff != null)
        {
            // Turns the ranking letter into an index from 0 for 'A'. Types without a ranking
            // letter keep index 0.
            bidStuff[1] = singleStuff.charAt(0) - 65;
        }

        return bidStuff;
    }
/*-------------------------------------------------
| FUNCTION NAME: takeCardsForLetters
|
| INPUT:    String cards
|           String letters
|           int count       Cards per letter; 5 or
|                           more means 1.
| RETURN:   String          null if count is below 2.
| PURPOSE:  Take the first cards of each letter.
\--------------------------------------------------*/
    private static String takeCardsForLetters(String cards, String letters, int count)
    {
        String taken = null;
        int length = letters.length();
        int position;

        // Counts 2, 3 and 4 take that many cards per letter. Any count of 5 or more is read as a
        // run length and takes one card per letter. Below 2, nothing is built and null comes back.
        if (count == 2 || count == 3 || count == 4 || count >= 5)
        {
            if (count >= 5)
            {
                count = 1;
            }

            for (int i = 0; i < length; i++)
            {
                // Takes count cards from the letter's first card onward, so cards must keep each
                // letter's cards adjacent, as a sortCardPairs result does. Example: cards
                // "A1C2C4D1D3E2", letters "CD" and count 2 give "C2C4" then "D1D3".
                position = cards.indexOf(letters.substring(i, i + 1));

                if (i == 0)
                {
                    taken = cards.substring(position, position + (count << 1));
                }
                else
                {
                    // Appends in the order of letters, so the result follows the run's letter
                    // order.
                    taken = taken + cards.substring(position, position + (count << 1));
                }
            }
        }

        return taken;
    }
/*-------------------------------------------------
| FUNCTION NAME: takeKickers
|
| INPUT:    String cards
|           int count       Groups to take.
|           int category    5 pairs, 7 singles.
| RETURN:   String
| PURPOSE:  Take the lowest groups of a category.
\--------------------------------------------------*/
    private static String takeKickers(String cards, int count, int category,
                                      int[] stuff, String[] suitSets)
    {
        int previous = -1;
        int index = 0;
        String kickers = "";
        String group;

        for (int i = 0; i < count; i++)
        {
            // When count equals the number of groups listed, the last group has no comma after it
            // and is read to the end of the list. Otherwise every group taken is cut at the next
            // comma.
            if (count == stuff[category])
            {
                if (count == 1)
                {
                    group = suitSets[category].substring(previous + 1);
                }
                else if (i >= count - 1)
                {
                    group = suitSets[category].substring(previous + 1);
                }
                else
                {
                    index = suitSets[category].indexOf(",", previous + 1);
                    group = suitSets[category].substring(previous + 1, index);
                }
            }
            else
            {
                index = suitSets[category].indexOf(",", previous + 1);
                group = suitSets[category].substring(previous + 1, index);
            }

            // previous keeps the comma offset before index is reused for the card search. Example:
            // list "C,E,H,K" with count 2 reads "C", then "E". The lists are ascending, so these
            // are the lowest groups.
            previous = index;
            index = cards.indexOf(group);

            // Category 5 takes four characters, two cards of the pair letter, and category 7 takes
            // one card. Any other category adds nothing.
            if (category == 5)
            {
                kickers = kickers + cards.substring(index, index + 4);
            }
            else if (category == 7)
            {
                kickers = kickers + cards.substring(index, index + 2);
            }
        }

        return kickers;
    }
/*-------------------------------------------------
| FUNCTION NAME: findHigherRun
|
| INPUT:    String cards
|           int runLength
|           String letter   Top letter to beat.
|           int category    2 runs, 4 triple runs,
|                           otherwise pair runs.
| RETURN:   String          null if none.
| PURPOSE:  Find a run that beats the letter.
\--------------------------------------------------*/
    private String findHigherRun(String cards, int runLength, String letter,
                                 int category, int[] stuff, String[] suitSets)
    {
        int previous = -1;
        int index = 0;
        int length;
        int i = 0;
        String found = null;
        String group;
        String top;
        String run;

        // Walks the comma-separated run list in suitSets[category] from lowest to highest run.
        while (i < stuff[category])
        {
            // Every group but the last ends at a comma, and the last is read to the end of the
            // list.
            if (stuff[category] != 1 && i < stuff[category] - 1)
            {
                index = suitSets[category].indexOf(",", previous + 1);
                group = suitSets[category].substring(previous + 1, index);
            }
            else
            {
                group = suitSets[category].substring(previous + 1);
            }

            length = group.length();

            // A run's top letter is its last character, which is what must beat the played letter.
            top = group.substring(length - 1, length);

            // Skips runs whose top does not rank above letter or that are shorter than the run to
            // answer, saving the comma offset first so the next group starts after it.
            if (top.compareTo(letter) <= 0 || length < runLength)
            {
                previous = index;
                i++;
                continue;
            }

            // Takes the highest runLength letters of the group, not the lowest stretch that would
            // beat. Example: played "EFGHI" (letter 'I', length 5) against group "CDEFGHIJ". Top
            // 'J' beats 'I', so the run becomes "FGHIJ".
            run = group.substring(length - runLength, length);

            if (category == 2)
            {
                // Passes runLength, at least 5 for any classified straight, which
                // takeCardsForLetters reads as one card per letter. Triple runs take three cards
                // per letter, and pair runs two.
                found = takeCardsForLetters(cards, run, runLength);
            }
            else if (category == 4)
            {
                found = takeCardsForLetters(cards, run, 3);
            }
            else
            {
                found = takeCardsForLetters(cards, run, 2);
            }

            // Returns the first qualifying run in ascending order, or null when none qualifies.
            break;
        }

        return found;
    }
/*-------------------------------------------------
| FUNCTION NAME: leadFromThree
|
| INPUT:    String cards            Three cards.
|           boolean declarer
|           String opponent2Cards   Next hand.
|           boolean opponent2
| RETURN:   String
| PURPOSE:  Lead from a hand of three cards.
\--------------------------------------------------*/
    private String leadFromThree(String cards, boolean declarer,
                               String opponent2Cards, boolean opponent2)
    {
        int i;
        int length;
        int ch;
        int[] stuff;
        String[] tacticStuff;
        String call;
        String trouble;

        // length is the next seat's card count, which most branches below key on.
        length = opponent2Cards.length() >> 1;

        stuff = new int[8];
        tacticStuff = new String[8];

        for (i = 0; i < 8; i++)
        {
            stuff[i] = 0;

            tacticStuff[i] = "";
        }

        // Three cards group under order 0 as a triple, a pair with a single, the N pair with a
        // single, or three singles.
        analyzeSuit(cards, 0, stuff, tacticStuff);

        // A triple empties the hand in one play.
        if (stuff[3] == 1)
        {
            return cards;
        }

        // A non-null result always names a letter this hand holds, so the lookups below find it.
        trouble = findUnbeatableLetter(cards);

        if (trouble != null)
        {
            if (stuff[0] == 1)
            {
                // The N pair goes out before the last single.
                call = "N1N2";
            }
            else if (stuff[5] == 1)
            {
                // If the unbeatable letter is the pair, both cards go out; otherwise only that
                // single card.
                if (tacticStuff[5].indexOf(trouble) != -1)
                {
                    ch = cards.indexOf(trouble);

                    call = cards.substring(ch, ch + 4);
                }
                else
                {
                    ch = cards.indexOf(trouble);

                    call = cards.substring(ch, ch + 2);
                }
            }
            else if (declarer)
            {
                // The declarer and opponent2 branches match. A next seat on its last card gets the
                // unbeatable card; otherwise the middle card goes out, characters 2 to 4.
                if (length == 1)
                {
                    ch = cards.indexOf(trouble);

                    call = cards.substring(ch, ch + 2);
                }
                else
                {
                    call = cards.substring(2, 4);
                }
            }
            else if (opponent2)
            {
                if (length == 1)
                {
                    ch = cards.indexOf(trouble);

                    call = cards.substring(ch, ch + 2);
                }
                else
                {
                    call = cards.substring(2, 4);
                }
            }
            else
            {
                // When the previous seat is the declarer, the first card goes out.
                call = cards.substring(0, 2);
            }
        }
        else if (declarer)
        {
            // No unbeatable letter. With a pair and the next seat on one card, the pair goes out,
            // which a single card cannot answer in resolvePair. Otherwise the lower of pair and
            // single goes out, comparing their letters.
            if (stuff[5] == 1)
            {
                if (length == 1)
                {
                    ch = cards.indexOf(tacticStuff[5]);

                    call = cards.substring(ch, ch + 4);
                }
                else if (tacticStuff[5].compareTo(tacticStuff[7]) > 0)
                {
                    ch = cards.indexOf(tacticStuff[7]);

                    call = cards.substring(ch, ch + 2);
                }
                else
                {
                    ch = cards.indexOf(tacticStuff[5]);

                    call = cards.substring(ch, ch + 4);
                }
            }
            else if (length == 1)
            {
                // No pair and the next seat on one card: the last card goes out, the highest in a
                // sorted hand. Otherwise the first card goes out.
                call = cards.substring(4, 6);
            }
            else
            {
                call = cards.substring(0, 2);
            }
        }
        else if (opponent2)
        {
            if (stuff[5] == 1)
            {
                if (length == 1)
                {
                    ch = cards.indexOf(tacticStuff[5]);

                    call = cards.substring(ch, ch + 4);
                }
                else if (tacticStuff[5].compareTo(tacticStuff[7]) > 0)
                {
                    ch = cards.indexOf(tacticStuff[7]);

                    call = cards.substring(ch, ch + 2);
                }
                else
                {
                    ch = cards.indexOf(tacticStuff[5]);

                    call = cards.substring(ch, ch + 4);
                }
            }
            else if (length == 1)
            {
                call = cards.substring(4, 6);
            }
            else
            {
                call = cards.substring(0, 2);
            }
        }
        else
        {
            call = cards.substring(0, 2); // lowest card.
        }

        return call;
    }
/*-------------------------------------------------
| FUNCTION NAME: leadFromFour
|
| INPUT:    String cards            Four cards.
|           boolean declarer
|           String opponent2Cards   Next hand.
|           boolean opponent2
| RETURN:   String
| PURPOSE:  Lead from a hand of four cards.
\--------------------------------------------------*/
    private String leadFromFour(String cards, boolean declarer,
                                String opponent2Cards, boolean opponent2)
    {
        int i;
        int length;
        int position;
        int[] stuff;
        String[] tacticStuff;
        String call;
        String trouble;

        // The next seat's card count again drives most choices.
        length = opponent2Cards.length() >> 1;

        stuff = new int[8];
        tacticStuff = new String[8];

        for (i = 0; i < 8; i++)
        {
            stuff[i] = 0;

            tacticStuff[i] = "";
        }

        analyzeSuit(cards, 0, stuff, tacticStuff);

        // A four-of-a-kind empties the hand.
        if (stuff[1] == 1)
        {
            call = cards;
        }
        else if ((stuff[0] == 1) && (stuff[5] == 1))
        {
            // The N pair goes out first when the other two cards are a pair.
            call = "N1N2";
        }
        else
        {
            trouble = findUnbeatableLetter(cards);

            if (trouble != null)
            {
                if (stuff[3] == 1) // triple.
                {
                    // A triple with a single that is neither N nor M goes out as one four-card
                    // play, emptying the hand.
                    if (!tacticStuff[7].equals("N") && !tacticStuff[7].equals("M"))
                    {
                        return cards;
                    }

                    // With an N or M single, that single goes out if it is the unbeatable letter;
                    // otherwise the triple goes out alone and the single is kept.
                    if (trouble.equals(tacticStuff[7]))
                    {
                        position = cards.indexOf(trouble);

                        return cards.substring(position, position + 2);
                    }

                    position = cards.indexOf(tacticStuff[3]);

                    return cards.substring(position, position + 6);
                }

                // No pair here means four singles, or the N pair with two singles. A next seat on
                // one card gets the unbeatable card; otherwise the first card goes out.
                if (stuff[5] <= 0) // singles.
                {
                    if (declarer)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(trouble);

                            return cards.substring(position, position + 2);
                        }

                        return cards.substring(0, 2);
                    }

                    if (opponent2)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(trouble);

                            return cards.substring(position, position + 2);
                        }

                        return cards.substring(0, 2);
                    }

                    return cards.substring(0, 2);
                }

                // With two pairs, the unbeatable letter must be one of them, and that pair goes
                // out.
                if (stuff[5] == 2) // two pairs.
                {
                    position = cards.indexOf(trouble);

                    return cards.substring(position, position + 4);
                }

                if (stuff[0] == 1)
                {
                    return "N1N2";
                }

                // One pair and two singles, where the pair is unbeatable. Character 2 of a singles
                // list "X,Y" is the second, higher single, which goes out against a next seat on
                // one card; otherwise the first card goes out.
                if (trouble.equals(tacticStuff[5]))
                {
                    if (declarer)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[7].substring(2, 3));

                            return cards.substring(position, position + 2);
                        }

                        return cards.substring(0, 2);
                    }

                    if (opponent2)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[7].substring(2, 3));

                            return cards.substring(position, position + 2);
                        }

                        return cards.substring(0, 2);
                    }

                    return cards.substring(0, 2);
                }

                // Here the unbeatable letter is a single. The declarer plays the pair against a
                // next seat on one card, and otherwise the lowest single.
                if (declarer)
                {
                    if (length == 1)
                    {
                        position = cards.indexOf(tacticStuff[5]);

                        return cards.substring(position, position + 4);
                    }

                    position = cards.indexOf(tacticStuff[7].substring(0, 1));

                    return cards.substring(position, position + 2);
                }

                if (opponent2)
                {
                    if (length == 1)
                    {
                        position = cards.indexOf(tacticStuff[5]);

                        return cards.substring(position, position + 4);
                    }

                    // Against a next seat holding two cards, a coin flip picks between the pair
                    // and the lowest single.
                    if (length == 2)
                    {
                        if (nextRandom(100) < 50)
                        {
                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        position = cards.indexOf(tacticStuff[7].substring(0, 1));

                        return cards.substring(position, position + 2);
                    }

                    // Plays the pair when the lowest single ranks above it, else that single, so
                    // the lower group goes out first.
                    if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5]) > 0)
                    {
                        position = cards.indexOf(tacticStuff[5]);

                        return cards.substring(position, position + 4);
                    }

                    position = cards.indexOf(tacticStuff[7].substring(0, 1));

                    return cards.substring(position, position + 2);
                }

                // With the previous seat as declarer, the same comparison applies unless the next
                // seat holds one card. That case falls through to the first card.
                if (length != 1)
                {
                    if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5]) > 0)
                    {
                        position = cards.indexOf(tacticStuff[5]);

                        return cards.substring(position, position + 4);
                    }

                    position = cards.indexOf(tacticStuff[7].substring(0, 1));

                    return cards.substring(position, position + 2);
                }
            }
            else
            {
                // No unbeatable letter. A triple leads with its single unless the single is N or
                // M, in which case the triple goes out alone.
                if (stuff[3] == 1) // triple.
                {
                    if (!tacticStuff[7].equals("N") && !tacticStuff[7].equals("M"))
                    {
                        return cards;
                    }

                    position = cards.indexOf(tacticStuff[3]);

                    return cards.substring(position, position + 6);
                }

                if (stuff[5] > 0) // pairs.
                {
                    // One pair and two singles. The declarer compares as above, and opponent2
                    // flips a coin unless the next seat holds one card, when the pair goes out.
                    if (stuff[5] != 2)
                    {
                        if (declarer)
                        {
                            if (length == 1)
                            {
                                position = cards.indexOf(tacticStuff[5]);

                                return cards.substring(position, position + 4);
                            }

                            if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5]) > 0)
                            {
                                position = cards.indexOf(tacticStuff[5]);

                                return cards.substring(position, position + 4);
                            }

                            position = cards.indexOf(tacticStuff[7].substring(0, 1));

                            return cards.substring(position, position + 2);
                        }

                        if (opponent2)
                        {
                            if (length == 1)
                            {
                                position = cards.indexOf(tacticStuff[5]);

                                return cards.substring(position, position + 4);
                            }

                            if (nextRandom(100) < 50)
                            {
                                position = cards.indexOf(tacticStuff[5]);

                                return cards.substring(position, position + 4);
                            }

                            position = cards.indexOf(tacticStuff[7].substring(0, 1));

                            return cards.substring(position, position + 2);
                        }

                        // With the previous seat as declarer, a next seat on one card gets the
                        // lowest single; otherwise a coin flip picks pair or single.
                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[7].substring(0, 1));

                            return cards.substring(position, position + 2);
                        }

                        if (nextRandom(100) < 50)
                        {
                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        position = cards.indexOf(tacticStuff[7].substring(0, 1));

                        return cards.substring(position, position + 2);
                    }

                    // Two pairs: every branch takes the first four characters, which in a sorted
                    // hand is the lower pair.
                    if (declarer)
                    {
                        if (length == 1)
                        {
                            return cards.substring(0, 4);
                        }

                        return cards.substring(0, 4);
                    }

                    if (opponent2)
                    {
                        if (length == 1)
                        {
                            return cards.substring(0, 4);
                        }

                        return cards.substring(0, 4);
                    }

                    if (length != 1)
                    {
                        return cards.substring(0, 4);
                    }
                }
                else
                {
                    // Four singles: a next seat on one card gets the last card, and otherwise the
                    // first card goes out. The previous-seat case drops to the first card below.
                    if (declarer)
                    {
                        if (length == 1)
                        {
                            return cards.substring(6, 8);
                        }

                        return cards.substring(0, 2);
                    }

                    if (opponent2)
                    {
                        if (length == 1)
                        {
                            return cards.substring(6, 8);
                        }

                        return cards.substring(0, 2);
                    }
                }
            }

            // Shared last resort for paths that returned nothing above: the first card.
            call = cards.substring(0, 2);
        }

        return call;
    }
/*-------------------------------------------------
| FUNCTION NAME: leadFromFive
|
| INPUT:    String cards            Five cards.
|           boolean declarer
|           String opponent2Cards   Next hand.
|           boolean opponent2
| RETURN:   String
| PURPOSE:  Lead from a hand of five cards.
\--------------------------------------------------*/
    private String leadFromFive(String cards, boolean declarer,
                                  String opponent2Cards, boolean opponent2)
    {
        int i;
        int position;
        int position2;
        int length;
        int[] stuff;
        String[] tacticStuff;
        String bid;
        String trouble;

        // The next seat's card count, used by every role branch below.
        length = opponent2Cards.length() >> 1;

        stuff = new int[8];
        tacticStuff = new String[8];

        for (i = 0; i < 8; i++)
        {
            stuff[i] = 0;

            tacticStuff[i] = "";
        }

        analyzeSuit(cards, 0, stuff, tacticStuff);

        // A five-card run empties the hand.
        if (stuff[2] == 1)
        {
            return cards;
        }

        trouble = findUnbeatableLetter(cards);

        // A four-of-a-kind with one single.
        if (stuff[1] == 1) // four of a kind.
        {
            if (declarer)
            {
                // The declarer facing a next seat on one card plays the single only if it is the
                // unbeatable letter. Otherwise all four cards of the four-of-a-kind go out, eight
                // characters.
                if (length == 1)
                {
                    if (trouble != null)
                    {
                        if (tacticStuff[7].equals(trouble))
                        {
                            position = cards.indexOf(trouble);

                            bid = cards.substring(position, position + 2);
                        }
                        else
                        {
                            position = cards.indexOf(tacticStuff[1]);

                            bid = cards.substring(position, position + 8);
                        }
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[1]);

                        bid = cards.substring(position, position + 8);
                    }
                }
                else
                {
                    // A next seat with more cards gets the single, keeping the four-of-a-kind.
                    position = cards.indexOf(tacticStuff[7]);

                    bid = cards.substring(position, position + 2);
                }
            }
            else if (opponent2)
            {
                // opponent2 with an unbeatable letter plays the single if that is the letter, else
                // the four-of-a-kind. Without one, the next seat's count decides between the same
                // two.
                if (trouble != null)
                {
                    if (trouble.equals(tacticStuff[7]))
                    {
                        position = cards.indexOf(tacticStuff[7]);

                        bid = cards.substring(position, position + 2);
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[1]);

                        bid = cards.substring(position, position + 8);
                    }
                }
                else if (length == 1)
                {
                    position = cards.indexOf(tacticStuff[1]);

                    bid = cards.substring(position, position + 8);
                }
                else
                {
                    position = cards.indexOf(tacticStuff[7]);

                    bid = cards.substring(position, position + 2);
                }
            }
            else if (trouble != null)
            {
                // With the previous seat as declarer, the unbeatable letter decides in the same
                // way, and otherwise the single goes out.
                if (trouble.equals(tacticStuff[7]))
                {
                    position = cards.indexOf(tacticStuff[7]);

                    bid = cards.substring(position, position + 2);
                }
                else
                {
                    position = cards.indexOf(tacticStuff[1]);

                    bid = cards.substring(position, position + 8);
                }
            }
            else
            {
                position = cards.indexOf(tacticStuff[7]);

                bid = cards.substring(position, position + 2);
            }
        }
        else if (stuff[3] == 1) // triple.
        {
            // A triple with the N pair leads the N pair and keeps the triple.
            if (stuff[0] == 1)
            {
                bid = "N1N2";
            }
            else if (stuff[5] == 1)
            {
                // A triple with an M pair plays the triple alone; any other pair joins it,
                // emptying the hand.
                if (tacticStuff[5].equals("M"))
                {
                    position = cards.indexOf(tacticStuff[3]);

                    bid = cards.substring(position, position + 6);
                }
                else
                {
                    bid = cards;
                }
            }
            else if (trouble != null)
            {
                // With two singles, an unbeatable triple goes out with the lowest single.
                // Otherwise only the unbeatable card goes out.
                if (trouble.equals(tacticStuff[3]))
                {
                    position = cards.indexOf(tacticStuff[3]);
                    bid = cards.substring(position, position + 6);

                    position2 = cards.indexOf(tacticStuff[7].substring(0, 1));
                    bid = bid + cards.substring(position2, position2 + 2);
                }
                else
                {
                    position = cards.indexOf(trouble);

                    bid = cards.substring(position, position + 2);
                }
            }
            else if (tacticStuff[7].substring(0, 1).compareTo("M") < 0)
            {
                position = cards.indexOf(tacticStuff[3]);
                bid = cards.substring(position, position + 6);

                position2 = cards.indexOf(tacticStuff[7].substring(0, 1));
                bid = bid + cards.substring(position2, position2 + 2);
            }
            else
            {
                position = cards.indexOf(tacticStuff[3]);

                bid = cards.substring(position, position + 6);
            }
        }
        else
        {
            if (stuff[5] > 0) // pairs.
            {
                // One pair and three singles. A next seat on one card gets the pair. An unbeatable
                // pair keeps the pair back and plays the lowest single, and an unbeatable single
                // plays the pair.
                if (stuff[5] != 2)
                {
                    if (declarer)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        if (trouble != null)
                        {
                            if (trouble.equals(tacticStuff[5]))
                            {
                                position = cards.indexOf(tacticStuff[7].substring(0, 1));

                                return cards.substring(position, position + 2);
                            }

                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        position = cards.indexOf(tacticStuff[7].substring(0, 1));

                        return cards.substring(position, position + 2);
                    }

                    if (opponent2)
                    {
                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        if (trouble != null)
                        {
                            if (trouble.equals(tacticStuff[5]))
                            {
                                position = cards.indexOf(tacticStuff[7].substring(0, 1));

                                return cards.substring(position, position + 2);
                            }

                            position = cards.indexOf(tacticStuff[5]);

                            return cards.substring(position, position + 4);
                        }

                        if (length == 1)
                        {
                            position = cards.indexOf(tacticStuff[7].substring(0, 1));

                            return cards.substring(position, position + 2);
                        }

                        position = cards.indexOf(tacticStuff[7].substring(0, 1));

                        return cards.substring(position, position + 2);
                    }

                    // With the previous seat as declarer, the lowest single goes out either way.
                    if (length == 1)
                    {
                        position = cards.indexOf(tacticStuff[7].substring(0, 1));

                        return cards.substring(position, position + 2);
                    }

                    position = cards.indexOf(tacticStuff[7].substring(0, 1));

                    return cards.substring(position, position + 2);
                }

                // Two pairs and one single. A next seat on one card gets the lowest pair.
                if (declarer)
                {
                    if (length == 1)
                    {
                        position = cards.indexOf(tacticStuff[5].substring(0, 1));

                        return cards.substring(position, position + 4);
                    }

                    if (tacticStuff[7].compareTo(tacticStuff[5].substring(0, 1)) < 0)
                    {
                        if (tacticStuff[7].compareTo("I") < 0)
                        {
                            position = cards.indexOf(tacticStuff[7]);

                            return cards.substring(position, position + 2);
                        }

                        position = cards.indexOf(tacticStuff[5].substring(0, 1));

                        return cards.substring(position, position + 4);
                    }

                    position = cards.indexOf(tacticStuff[5].substring(0, 1));

                    return cards.substring(position, position + 4);
                }

                if (opponent2)
                {
                    if (length == 1)
                    {
                        position = cards.indexOf(tacticStuff[5].substring(0, 1));

                        return cards.substring(position, position + 4);
                    }

                    // opponent2 with a next seat holding more than one card flips a coin between
                    // the lowest pair and the single.
                    if (nextRandom(100) < 50)
                    {
                        position = cards.indexOf(tacticStuff[5].substring(0, 1));

                        return cards.substring(position, position + 4);
                    }

                    position = cards.indexOf(tacticStuff[7]);

                    return cards.substring(position, position + 2);
                }

                // The previous-seat case plays the lowest pair unless the next seat holds one
                // card. That case falls through to the first card.
                if (length != 1)
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));

                    return cards.substring(position, position + 4);
                }
            }
            else
            {
                // No pairs: the last card goes out against a next seat on one card, and otherwise
                // the first card.
                if (declarer)
                {
                    if (length == 1)
                    {
                        return cards.substring(8, 10);
                    }

                    return cards.substring(0, 2);
                }

                if (opponent2)
                {
                    if (length == 1)
                    {
                        return cards.substring(8, 10);
                    }

                    return cards.substring(0, 2);
                }
            }

            // Shared last resort: the first card.
            bid = cards.substring(0, 2);
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: leadFromMany
|
| INPUT:    String cards            Six or more cards.
|           boolean declarer
|           String opponent2Cards   Next hand.
|           boolean opponent2
| RETURN:   String
| PURPOSE:  Lead from a larger hand.
\--------------------------------------------------*/
    private String leadFromMany(String cards, boolean declarer,
                                String opponent2Cards, boolean opponent2)
    {
        int i;
        int seniorLength;
        int juniorLength;
        int position;
        int position2;
        int runLength;
        int[] stuff;
        String[] tacticStuff;
        String call;
        String run;

        // Own and next-seat card counts. The next seat's count only matters once no run or triple
        // shapes are left.
        seniorLength = cards.length() >> 1;
        juniorLength = opponent2Cards.length() >> 1;

        stuff = new int[8];
        tacticStuff = new String[8];

        // analyzeHand picks the grouping with the fewest singles, and its slots drive every choice
        // below.
        analyzeHand(cards, stuff, tacticStuff);

        if (stuff[2] > 0) // runs.
        {
            // A single run covering the whole hand empties it.
            if (stuff[2] == 1 && tacticStuff[2].length() == seniorLength)
            {
                call = cards;
            }
            else if (stuff[4] > 0) // triple runs.
            {
                if (stuff[4] == 1)
                {
                    // The first listed triple run, the lowest, is taken. With more than one, it
                    // ends at the first comma.
                    run = tacticStuff[4];
                }
                else
                {
                    i = tacticStuff[4].indexOf(",");
                    run = tacticStuff[4].substring(0, i);
                }

                // Three cards per letter of the run.
                call = takeCardsForLetters(cards, run, 3);

                runLength = run.length();

                // Adds kickers only if there are at least runLength pairs and the runLength-th
                // pair ranks below M. The list is ascending, so every chosen pair is then below M.
                // Failing that, the same test runs on singles. Example: run "CD" with pairs
                // "E,H,M". The second pair 'H' is below M, so the E and H pairs are added.
                if (stuff[5] >= runLength)
                {
                    if (tacticStuff[5].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                    {
                        // Pairs and singles never share letters with triples, because
                        // collectTriples removes the triple's cards first, so kickers cannot
                        // repeat a run card.
                        call = call + takeKickers(cards, runLength, 5, stuff, tacticStuff);
                    }
                    else if (stuff[7] >= runLength
                            && tacticStuff[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                    {
                        call = call + takeKickers(cards, runLength, 7, stuff, tacticStuff);
                    }
                }
                else if (stuff[7] >= runLength
                        && tacticStuff[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                {
                    call = call + takeKickers(cards, runLength, 7, stuff, tacticStuff);
                }
            }
            else if (stuff[6] > 0) // pair runs.
            {
                if (stuff[6] == 1)
                {
                    run = tacticStuff[6];
                }
                else
                {
                    i = tacticStuff[6].indexOf(",");
                    run = tacticStuff[6].substring(0, i);
                }

                // The lowest pair run goes out with two cards per letter, without kickers.
                call = takeCardsForLetters(cards, run, 2);
            }
            else
            {
                if (stuff[2] == 1)
                {
                    run = tacticStuff[2];
                }
                else
                {
                    i = tacticStuff[2].indexOf(",");
                    run = tacticStuff[2].substring(0, i);
                }

                // A run length of 5 or more makes takeCardsForLetters take one card per letter.
                call = takeCardsForLetters(cards, run, run.length());
            }
        }
        else if (stuff[4] > 0) // triple runs.
        {
            if (stuff[4] == 1)
            {
                run = tacticStuff[4];
            }
            else
            {
                i = tacticStuff[4].indexOf(",");
                run = tacticStuff[4].substring(0, i);
            }

            call = takeCardsForLetters(cards, run, 3);

            runLength = run.length();

            if (stuff[5] >= runLength)
            {
                if (tacticStuff[5].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                {
                    call = call + takeKickers(cards, runLength, 5, stuff, tacticStuff);
                }
                else if (stuff[7] >= runLength
                        && tacticStuff[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                {
                    call = call + takeKickers(cards, runLength, 7, stuff, tacticStuff);
                }
            }
            else if (stuff[7] >= runLength
                    && tacticStuff[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
            {
                call = call + takeKickers(cards, runLength, 7, stuff, tacticStuff);
            }
        }
        else if (stuff[6] > 0) // pair runs.
        {
            if (stuff[6] == 1)
            {
                run = tacticStuff[6];
            }
            else
            {
                i = tacticStuff[6].indexOf(",");
                run = tacticStuff[6].substring(0, i);
            }

            call = takeCardsForLetters(cards, run, 2);
        }
        else if (stuff[3] > 0) // triples.
        {
            // The lowest triple is M. The lower of the lowest pair and the lowest single goes out
            // instead, and the M triple only when neither exists.
            if (tacticStuff[3].substring(0, 1).equals("M"))
            {
                if (stuff[7] > 0)
                {
                    if (stuff[5] > 0)
                    {
                        if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5].substring(0, 1)) > 0)
                        {
                            position = cards.indexOf(tacticStuff[5].substring(0, 1));
                            call = cards.substring(position, position + 4);
                        }
                        else
                        {
                            position = cards.indexOf(tacticStuff[7].substring(0, 1));
                            call = cards.substring(position, position + 2);
                        }
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[7].substring(0, 1));
                        call = cards.substring(position, position + 2);
                    }
                }
                else if (stuff[5] > 0)
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = cards.substring(position, position + 4);
                }
                else
                {
                    position = cards.indexOf(tacticStuff[3].substring(0, 1));
                    call = cards.substring(position, position + 6);
                }
            }
            else if (stuff[7] > 0)
            {
                // The lowest triple goes out with a kicker. Of the lowest single and the lowest
                // pair, the lower is attached, as long as that single is neither M nor N.
                if (!tacticStuff[7].substring(0, 1).equals("M") && !tacticStuff[7].substring(0, 1).equals("N"))
                {
                    if (stuff[5] > 0)
                    {
                        if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5].substring(0, 1)) > 0)
                        {
                            position = cards.indexOf(tacticStuff[3].substring(0, 1));
                            call = cards.substring(position, position + 6);
                            position2 = cards.indexOf(tacticStuff[5].substring(0, 1));
                            call = call + cards.substring(position2, position2 + 4);
                        }
                        else
                        {
                            position = cards.indexOf(tacticStuff[3].substring(0, 1));
                            call = cards.substring(position, position + 6);
                            position2 = cards.indexOf(tacticStuff[7].substring(0, 1));
                            call = call + cards.substring(position2, position2 + 2);
                        }
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[3].substring(0, 1));
                        call = cards.substring(position, position + 6);
                        position2 = cards.indexOf(tacticStuff[7].substring(0, 1));
                        call = call + cards.substring(position2, position2 + 2);
                    }
                }
                else if (stuff[5] > 0)
                {
                    // When the lowest single is M or N, the lowest pair serves as the kicker
                    // unless it is M, and then the triple goes out alone.
                    if (!tacticStuff[5].substring(0, 1).equals("M"))
                    {
                        position = cards.indexOf(tacticStuff[3].substring(0, 1));
                        call = cards.substring(position, position + 6);
                        position2 = cards.indexOf(tacticStuff[5].substring(0, 1));
                        call = call + cards.substring(position2, position2 + 4);
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[3].substring(0, 1));
                        call = cards.substring(position, position + 6);
                    }
                }
                else
                {
                    position = cards.indexOf(tacticStuff[3].substring(0, 1));
                    call = cards.substring(position, position + 6);
                }
            }
            else if (stuff[5] > 0)
            {
                // No singles: the lowest pair rides with the triple unless it is M.
                if (!tacticStuff[5].substring(0, 1).equals("M"))
                {
                    position = cards.indexOf(tacticStuff[3].substring(0, 1));
                    call = cards.substring(position, position + 6);
                    position2 = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = call + cards.substring(position2, position2 + 4);
                }
                else
                {
                    position = cards.indexOf(tacticStuff[3].substring(0, 1));
                    call = cards.substring(position, position + 6);
                }
            }
            else
            {
                position = cards.indexOf(tacticStuff[3].substring(0, 1));
                call = cards.substring(position, position + 6);
            }
        }
        else if (declarer)
        {
            // No runs or triples. The declarer facing a next seat with three cards or fewer plays
            // the lowest pair, or else the last card, the highest in a sorted hand.
            if (juniorLength <= 3)
            {
                if (stuff[5] > 0)
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = cards.substring(position, position + 4);
                }
                else
                {
                    call = cards.substring((seniorLength - 1) << 1, seniorLength << 1);
                }
            }
            else if (stuff[5] > 0)
            {
                // Otherwise the lower of the lowest pair and lowest single goes out. A pair alone
                // goes out, and with neither the first card goes out.
                if (stuff[7] > 0)
                {
                    if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5].substring(0, 1)) > 0)
                    {
                        position = cards.indexOf(tacticStuff[5].substring(0, 1));
                        call = cards.substring(position, position + 4);
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[7].substring(0, 1));
                        call = cards.substring(position, position + 2);
                    }
                }
                else
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = cards.substring(position, position + 4);
                }
            }
            else
            {
                call = cards.substring(0, 2);
            }
        }
        else if (opponent2)
        {
            // opponent2 follows the same rules as the declarer.
            if (juniorLength <= 3)
            {
                if (stuff[5] > 0)
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = cards.substring(position, position + 4);
                }
                else
                {
                    call = cards.substring((seniorLength - 1) << 1, seniorLength << 1);
                }
            }
            else if (stuff[5] > 0)
            {
                if (stuff[7] > 0)
                {
                    if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5].substring(0, 1)) > 0)
                    {
                        position = cards.indexOf(tacticStuff[5].substring(0, 1));
                        call = cards.substring(position, position + 4);
                    }
                    else
                    {
                        position = cards.indexOf(tacticStuff[7].substring(0, 1));
                        call = cards.substring(position, position + 2);
                    }
                }
                else
                {
                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    call = cards.substring(position, position + 4);
                }
            }
            else
            {
                call = cards.substring(0, 2);
            }
        }
        else
        {
            // With the previous seat as declarer and a next seat not on one card, the order is:
            // lower of lowest pair and single, then lowest pair, lowest single, then the lowest
            // four-of-a-kind.
            if (juniorLength != 1)
            {
                if (stuff[5] > 0)
                {
                    if (stuff[7] > 0)
                    {
                        if (tacticStuff[7].substring(0, 1).compareTo(tacticStuff[5].substring(0, 1)) > 0)
                        {
                            position = cards.indexOf(tacticStuff[5].substring(0, 1));
                            return cards.substring(position, position + 4);
                        }

                        position = cards.indexOf(tacticStuff[7].substring(0, 1));
                        return cards.substring(position, position + 2);
                    }

                    position = cards.indexOf(tacticStuff[5].substring(0, 1));
                    return cards.substring(position, position + 4);
                }

                if (stuff[7] > 0)
                {
                    position = cards.indexOf(tacticStuff[7].substring(0, 1));
                    return cards.substring(position, position + 2);
                }

                if (stuff[1] > 0)
                {
                    if (stuff[1] == 1)
                    {
                        run = tacticStuff[1];
                    }
                    else
                    {
                        i = tacticStuff[1].indexOf(",");
                        run = tacticStuff[1].substring(0, i);
                    }

                    return takeCardsForLetters(cards, run, 4);
                }
            }

            // Remaining previous-seat cases, including a next seat on one card, play the first
            // card.
            call = cards.substring(0, 2);
        }

        return call;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveSingle
|
| RETURN:   String  Cards that beat a single, or null.
| PURPOSE:  Answer a single card.
\--------------------------------------------------*/
    private String resolveSingle(String cards, boolean declarer,
                                    String pardCards, boolean pard, String opponent2Cards,
                                    boolean opponent2, int opener2, String letter)
    {
        // Card counts of this seat, the previous seat (pardCards) and the next seat.
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String lastCard;
        String single;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // opener2 0 means the previous seat led. Any other value selects the next seat's hand as
        // the leader's.
        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card left: it answers if its letter ranks above the played letter. N2 also answers a
        // played N, since two N cards cannot share a suit.
        if (length == 1)
        {
            if (cards.substring(0, 1).compareTo(letter) > 0)
            {
                bid = cards;
            }
            else if (cards.equals("N2"))
            {
                bid = cards;
            }
            else
            {
                bid = null;
            }
        }
        else if (length == 2)
        {
            // Two cards: exactly "N1N2" goes out together. Otherwise only the second card is
            // tried, the higher one in a sorted hand, including N2 against N.
            if (cards.equals("N1N2"))
            {
                bid = cards;
            }
            else if (cards.substring(2, 3).compareTo(letter) > 0)
            {
                bid = cards.substring(2, 4);
            }
            else if (cards.substring(2, 4).equals("N2"))
            {
                bid = cards.substring(2, 4);
            }
            else
            {
                bid = null;
            }
        }
        else if (!declarer && !leaderIsDeclarer)
        {
            // Neither this seat nor the leader is the declarer. This seat acts only when the next
            // seat is the declarer; otherwise it passes at the null below.
            if (opponent2)
            {
                // Facing a declarer with four or more cards, this seat passes when the previous
                // seat holds five or fewer, when the played letter is K or above, or when it has
                // no singles. Otherwise it tries the lowest single that ranks higher.
                if (opponent2Length >= 4)
                {
                    analyzeHand(cards, stuff, suitSets);

                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[7] <= 0)
                    {
                        return null;
                    }

                    bid = null;

                    for (int i = 0; i < stuff[7]; i++)
                    {
                        single = suitSets[7].substring(i << 1, (i << 1) + 1);

                        if (single.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(single);
                            bid = cards.substring(position, position + 2);
                            break;
                        }
                    }

                    // Keeps the pick if none was found, if it is neither M nor N, or if this hand
                    // holds four or fewer cards. An M or N pick from a larger hand falls through
                    // to null.
                    if (bid == null || !bid.substring(0, 1).equals("M") && !bid.substring(0, 1).equals("N") || length <= 4)
                    {
                        return bid;
                    }
                }
                else
                {
                    // Facing a declarer with fewer than four cards, this seat answers any single
                    // but N. It uses the lowest four-of-a-kind if it has one, else the last card
                    // when that ranks higher.
                    analyzeSuit(cards, 0, stuff, suitSets);

                    lastCard = cards.substring((length - 1) << 1, length << 1);

                    if (!letter.equals("N"))
                    {
                        if (stuff[1] > 0)
                        {
                            // takeCardsForLetters with the first four-of-a-kind letter and count 4
                            // returns all four cards.
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (lastCard.substring(0, 1).compareTo(letter) > 0)
                        {
                            return lastCard;
                        }

                        return null;
                    }
                }
            }

            bid = null;
        }
        else
        {
            // This seat or the leader is the declarer.
            analyzeSuit(cards, 0, stuff, suitSets);

            lastCard = cards.substring((length - 1) << 1, length << 1);

            // A leader with fewer than four cards is answered with high cards.
            if (leaderLength < 4)
            {
                // Against an N single only N2 or a four-of-a-kind can answer.
                if (letter.equals("N"))
                {
                    if (lastCard.equals("N2"))
                    {
                        bid = lastCard;
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }
                    else
                    {
                        bid = null;
                    }
                }
                else if (letter.equals("M"))
                {
                    // Against M without the N pair, the last card is tried if it is an N, then a
                    // four-of-a-kind. With the N pair, a four-of-a-kind goes first and N1N2
                    // second.
                    if (stuff[0] == 0)
                    {
                        if (lastCard.substring(0, 1).equals("N"))
                        {
                            bid = lastCard;
                        }
                        else if (stuff[1] > 0)
                        {
                            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }
                        else
                        {
                            bid = null;
                        }
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }
                    else
                    {
                        bid = "N1N2";
                    }
                }
                else if (lastCard.substring(0, 1).compareTo(letter) > 0)
                {
                    if (stuff[0] == 1)
                    {
                        if (stuff[1] > 0)
                        {
                            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }
                        else if ((position = cards.indexOf("M")) != -1)
                        {
                            bid = cards.substring(position, position + 2);
                        }
                        else
                        {
                            bid = "N1N2";
                        }
                    }
                    else
                    {
                        bid = lastCard;
                    }
                }
                else if (stuff[1] > 0)
                {
                    bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                }
                else
                {
                    bid = null;
                }
            }
            else
            {
                // A leader with four or more cards: analyzeHand keeps groups intact. Against N
                // only N2 or a four-of-a-kind answers, and against M only a four-of-a-kind.
                analyzeHand(cards, stuff, suitSets);

                lastCard = cards.substring((length - 1) << 1, length << 1);

                if (letter.equals("N"))
                {
                    if (lastCard.equals("N2"))
                    {
                        bid = lastCard;
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }
                    else
                    {
                        bid = null;
                    }
                }
                else if (letter.equals("M"))
                {
                    if (stuff[0] == 1)
                    {
                        if (stuff[1] > 0)
                        {
                            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }
                        else
                        {
                            bid = null;
                        }
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }
                    else
                    {
                        bid = null;
                    }
                }
                else
                {
                    // Against other letters, only a single card answers: the lowest one above the
                    // letter, so pairs and triples are never broken. Null comes back when no
                    // single qualifies or none exist.
                    if (stuff[7] > 0)
                    {
                        bid = null;

                        for (int i = 0; i < stuff[7]; i++)
                        {
                            single = suitSets[7].substring(i << 1, (i << 1) + 1);

                            if (single.compareTo(letter) > 0)
                            {
                                position = cards.indexOf(single);
                                return cards.substring(position, position + 2);
                            }
                        }

                        return bid;
                    }

                    bid = null;
                }
            }
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatPairFallback
|
| PURPOSE:  Highest pair above letter, else a
|           quadruple or N1N2.
\--------------------------------------------------*/
    private String beatPairFallback(String cards, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int position;
        String bid;
        String top;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups pairs first, so as many letters as possible are counted as pairs.
        analyzeSuit(cards, 2, stuff, suitSets);

        if (stuff[5] > 0)
        {
            // The last entry in the pair list is the highest pair, at offset (count - 1) * 2.
            // Example: pairs "C,F,J" give offset 4, 'J'.
            top = suitSets[5].substring((stuff[5] - 1) << 1, ((stuff[5] - 1) << 1) + 1);

            // The highest pair answers if it ranks above the played letter. Otherwise the lowest
            // four-of-a-kind, then the N pair, then null.
            if (top.compareTo(letter) > 0)
            {
                position = cards.indexOf(top);
                bid = cards.substring(position, position + 4);
            }
            else if (stuff[1] > 0)
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
            else if (stuff[0] == 1)
            {
                bid = "N1N2";
            }
            else
            {
                bid = null;
            }
        }
        else if (stuff[1] > 0)
        {
            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
        }
        else if (stuff[0] == 1)
        {
            bid = "N1N2";
        }
        else
        {
            bid = null;
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolvePair
|
| PURPOSE:  Answer a pair.
\--------------------------------------------------*/
    private String resolvePair(String cards, boolean declarer,
                                       String pardCards, boolean pard, String opponent2Cards,
                                       boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String pair;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // A single card cannot answer a pair, so this seat passes.
        if (length != 1)
        {
            if (length == 2)
            {
                // Two cards answer if they are exactly "N1N2" or two of one letter above the
                // played letter.
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                if (cards.substring(0, 1).equals(cards.substring(2, 3)) && cards.substring(0, 1).compareTo(letter) > 0)
                {
                    return cards;
                }

                return null;
            }

            // The declarer side facing a leader with fewer than four cards uses the fallback,
            // which prefers the highest pair. Against a larger leader, the lowest pair above the
            // letter from the fewest-singles grouping goes out.
            if (declarer || leaderIsDeclarer)
            {
                if (leaderLength < 4)
                {
                    return beatPairFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[5] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[5]; i++)
                    {
                        pair = suitSets[5].substring(i << 1, (i << 1) + 1);

                        if (pair.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(pair);
                            return cards.substring(position, position + 4);
                        }
                    }

                    return bid;
                }

                return null;
            }

            // The non-declarer facing the declarer in the next seat: fewer than four cards there
            // uses the fallback. Otherwise the same pass thresholds as for singles apply, and an M
            // pair is kept unless this hand holds five or fewer cards.
            if (opponent2)
            {
                if (opponent2Length < 4)
                {
                    return beatPairFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (pardLength <= 5)
                {
                    return null;
                }

                if (letter.compareTo(highLimit) >= 0)
                {
                    return null;
                }

                if (stuff[5] <= 0)
                {
                    return null;
                }

                bid = null;

                for (int i = 0; i < stuff[5]; i++)
                {
                    pair = suitSets[5].substring(i << 1, (i << 1) + 1);

                    if (pair.compareTo(letter) > 0)
                    {
                        position = cards.indexOf(pair);
                        bid = cards.substring(position, position + 4);
                        break;
                    }
                }

                if (bid == null || !bid.substring(0, 1).equals("M") || length <= 5)
                {
                    return bid;
                }
            }
        }

        // All remaining cases pass, including when neither this seat nor the next seat is the
        // declarer.
        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatTripleFallback
|
| PURPOSE:  Highest triple above letter, else a
|           quadruple or N1N2.
\--------------------------------------------------*/
    private String beatTripleFallback(String cards, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int position;
        String bid;
        String top;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups triples first, so letters with three cards are not cut into runs.
        analyzeSuit(cards, 1, stuff, suitSets);

        if (stuff[3] <= 0)
        {
            if (stuff[1] > 0)
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
            else if (stuff[0] == 1)
            {
                bid = "N1N2";
            }
            else
            {
                bid = null;
            }
        }
        else
        {
            // The highest triple sits at offset (count - 1) * 2 of the triple list. It answers
            // only if it ranks above the played letter; otherwise a four-of-a-kind or the N pair
            // is tried.
            top = suitSets[3].substring((stuff[3] - 1) << 1, ((stuff[3] - 1) << 1) + 1);

            if (top.compareTo(letter) > 0)
            {
                position = cards.indexOf(top);
                bid = cards.substring(position, position + 6);
            }
            else if (stuff[1] > 0)
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
            else if (stuff[0] == 1)
            {
                bid = "N1N2";
            }
            else
            {
                bid = null;
            }
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTriple
|
| PURPOSE:  Answer a triple.
\--------------------------------------------------*/
    private String resolveTriple(String cards, boolean declarer,
                                     String pardCards, boolean pard, String opponent2Cards,
                                     boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String triple;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes. Two cards can answer only as the N pair.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            // Three cards: a triple answers if its letter ranks higher. Three cards that are not a
            // triple still answer with N1N2 when the N pair is among them.
            if (length == 3)
            {
                analyzeSuit(cards, 1, stuff, suitSets);

                if (stuff[3] <= 0)
                {
                    if (stuff[0] == 1)
                    {
                        return "N1N2";
                    }

                    return null;
                }

                if (suitSets[3].compareTo(letter) > 0)
                {
                    return cards;
                }

                return null;
            }

            // The declarer side against a short leader uses the fallback. Otherwise the lowest
            // triple above the letter goes out, or the seat passes.
            if (declarer || leaderIsDeclarer)
            {
                if (leaderLength < 4)
                {
                    return beatTripleFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[3] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[3]; i++)
                    {
                        triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                        if (triple.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(triple);
                            return cards.substring(position, position + 6);
                        }
                    }

                    return bid;
                }

                return null;
            }

            // Facing the declarer in the next seat: the same thresholds as for pairs, but both L
            // and M triples are kept unless this hand holds five or fewer cards.
            if (opponent2)
            {
                if (opponent2Length < 4)
                {
                    return beatTripleFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (pardLength <= 5)
                {
                    return null;
                }

                if (letter.compareTo(highLimit) >= 0)
                {
                    return null;
                }

                if (stuff[3] <= 0)
                {
                    return null;
                }

                bid = null;

                for (int i = 0; i < stuff[3]; i++)
                {
                    triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                    if (triple.compareTo(letter) > 0)
                    {
                        position = cards.indexOf(triple);
                        bid = cards.substring(position, position + 6);
                        break;
                    }
                }

                if (bid == null || !bid.substring(0, 1).equals("L") && !bid.substring(0, 1).equals("M") || length <= 5)
                {
                    return bid;
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveFour
|
| PURPOSE:  Answer four of a kind.
\--------------------------------------------------*/
    private String resolveFour(String cards, boolean declarer,
                                      String pardCards, boolean pard, String opponent2Cards,
                                      boolean opponent2, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String four;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, and two cards answer only as exactly "N1N2".
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            // Three cards answer with the N pair when "N1N2" appears adjacent in the hand.
            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            // On the non-declarer side, this seat answers only when the next seat is the declarer
            // with fewer than four cards. The highest four-of-a-kind goes out if it ranks higher,
            // else the N pair, else a pass.
            if (!declarer && !leaderIsDeclarer)
            {
                analyzeSuit(cards, 0, stuff, suitSets);

                if (opponent2)
                {
                    if (opponent2Length >= 4)
                    {
                        return null;
                    }

                    if (stuff[1] <= 0)
                    {
                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            return cards.substring(position, position + 8);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                }
            }
            else
            {
                // The declarer side against a leader with fewer than four cards uses the same
                // highest-four-of-a-kind-then-N rule.
                analyzeSuit(cards, 0, stuff, suitSets);

                if (leaderLength < 4)
                {
                    if (stuff[1] <= 0)
                    {
                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            return cards.substring(position, position + 8);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                }
                else if (stuff[1] > 0)
                {
                    // Against a larger leader, only the lowest four-of-a-kind above the letter
                    // answers. The N pair is not used here.
                    bid = null;

                    for (int i = 0; i < stuff[1]; i++)
                    {
                        four = suitSets[1].substring(i << 1, (i << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            return cards.substring(position, position + 8);
                        }
                    }

                    return bid;
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatTripleWithSingleFallback
|
| PURPOSE:  Triple above letter with a single,
|           else a quadruple or N1N2.
\--------------------------------------------------*/
    private String beatTripleWithSingleFallback(String cards, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int position;
        int position2;
        String top;
        String triple;
        String first;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups triples first, so the highest possible triple is available.
        analyzeSuit(cards, 1, stuff, suitSets);

        if (stuff[3] <= 0)
        {
            if (stuff[1] > 0)
            {
                return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }

            if (stuff[0] > 0)
            {
                return "N1N2";
            }
        }
        else
        {
            // The highest triple must rank above the played letter; otherwise only a
            // four-of-a-kind or the N pair can answer.
            top = suitSets[3].substring((stuff[3] - 1) << 1, ((stuff[3] - 1) << 1) + 1);

            if (top.compareTo(letter) > 0)
            {
                position = cards.indexOf(top);
                triple = cards.substring(position, position + 6);

                // No singles for a kicker. With two or more triples, one card of the lowest triple
                // serves, and that triple differs from the top one. Otherwise a four-of-a-kind or
                // the N pair is used.
                if (stuff[7] <= 0)
                {
                    if (stuff[5] <= 0)
                    {
                        if (stuff[3] > 1)
                        {
                            position2 = cards.indexOf(suitSets[3].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        // With pairs, one card of the lowest pair serves unless that pair is M.
                        first = suitSets[5].substring(0, 1);

                        if (!first.equals("M"))
                        {
                            position2 = cards.indexOf(suitSets[5].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[3] > 1)
                        {
                            position2 = cards.indexOf(suitSets[3].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                }
                else
                {
                    // The lowest single is the kicker unless it is M or N. The list is ascending,
                    // so a lowest single of M or N means every single is M or N.
                    first = suitSets[7].substring(0, 1);

                    if (!first.equals("M") && !first.equals("N"))
                    {
                        position2 = cards.indexOf(suitSets[7].substring(0, 1));
                        return triple + cards.substring(position2, position2 + 2);
                    }

                    if (stuff[5] <= 0)
                    {
                        if (stuff[3] > 1)
                        {
                            position2 = cards.indexOf(suitSets[3].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        first = suitSets[5].substring(0, 1);

                        if (!first.equals("M"))
                        {
                            position2 = cards.indexOf(suitSets[5].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[3] > 1)
                        {
                            position2 = cards.indexOf(suitSets[3].substring(0, 1));
                            return triple + cards.substring(position2, position2 + 2);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                }
            }
            else
            {
                // No triple ranks higher, so a four-of-a-kind or the N pair is the only answer.
                if (stuff[1] > 0)
                {
                    return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                }

                if (stuff[0] == 1)
                {
                    return "N1N2";
                }
            }
        }

        return null;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTripleWithSingle
|
| PURPOSE:  Answer a triple with a single.
\--------------------------------------------------*/
    private String resolveTripleWithSingle(String cards, boolean declarer,
                                   String pardCards, boolean pard, String opponent2Cards,
                                   boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String triple;
        String first;
        String kicker;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2)
                {
                    // The non-declarer facing the declarer in the next seat: fewer than four cards
                    // there uses the fallback.
                    if (opponent2Length < 4)
                    {
                        return beatTripleWithSingleFallback(cards, letter);
                    }

                    analyzeHand(cards, stuff, suitSets);

                    // The same pass thresholds as other answers, then the lowest triple above the
                    // letter from the fewest-singles grouping.
                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[3] <= 0)
                    {
                        return null;
                    }

                    bid = null;

                    for (int i = 0; i < stuff[3]; i++)
                    {
                        triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                        if (triple.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(triple);
                            bid = cards.substring(position, position + 6);
                            break;
                        }
                    }

                    if (bid == null)
                    {
                        return bid;
                    }

                    first = bid.substring(0, 1);

                    // Below L, the triple needs a single kicker other than M or N; an unsuitable
                    // kicker passes. With no singles at all, the code falls through to the null at
                    // the end.
                    if (!first.equals("L") && !first.equals("M"))
                    {
                        if (stuff[7] > 0)
                        {
                            kicker = suitSets[7].substring(0, 1);

                            if (!kicker.equals("M") && !kicker.equals("N"))
                            {
                                position = cards.indexOf(kicker);
                                return bid + cards.substring(position, position + 2);
                            }

                            return null;
                        }
                    }
                    else if (length <= 5 && stuff[7] > 0)
                    {
                        kicker = suitSets[7].substring(0, 1);

                        if (!kicker.equals("M") && !kicker.equals("N"))
                        {
                            position = cards.indexOf(kicker);
                            return bid + cards.substring(position, position + 2);
                        }

                        return null;
                    }
                }
            }
            else
            {
                // The declarer side: the fallback against a short leader. Otherwise the lowest
                // higher triple plus the lowest single goes out, passing when that single is M or
                // N or none exists.
                if (leaderLength < 4)
                {
                    return beatTripleWithSingleFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[3] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[3]; i++)
                    {
                        triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                        if (triple.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(triple);
                            bid = cards.substring(position, position + 6);
                            break;
                        }
                    }

                    if (bid == null)
                    {
                        return bid;
                    }

                    if (stuff[7] > 0)
                    {
                        kicker = suitSets[7].substring(0, 1);

                        if (!kicker.equals("M") && !kicker.equals("N"))
                        {
                            position = cards.indexOf(kicker);
                            return bid + cards.substring(position, position + 2);
                        }

                        return null;
                    }
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatTripleWithPairFallback
|
| PURPOSE:  Triple above letter with a pair,
|           else a quadruple or N1N2.
\--------------------------------------------------*/
    private String beatTripleWithPairFallback(String cards, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int position;
        int position2;
        String bid;
        String top;
        String triple;
        String first;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Same shape as the single-kicker fallback, but a kicker is two cards.
        analyzeSuit(cards, 1, stuff, suitSets);

        if (stuff[3] <= 0)
        {
            if (stuff[1] <= 0)
            {
                if (stuff[0] <= 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }
        else
        {
            top = suitSets[3].substring((stuff[3] - 1) << 1, ((stuff[3] - 1) << 1) + 1);

            if (top.compareTo(letter) > 0)
            {
                position = cards.indexOf(top);
                triple = cards.substring(position, position + 6);

                // Without pairs, a second triple provides two cards, characters 4 at its position.
                // Otherwise a four-of-a-kind or the N pair answers, or null.
                if (stuff[5] <= 0)
                {
                    if (stuff[3] <= 1)
                    {
                        if (stuff[1] <= 0)
                        {
                            if (stuff[0] <= 0)
                            {
                                bid = null;
                            }
                            else
                            {
                                bid = "N1N2";
                            }
                        }
                        else
                        {
                            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }
                    }
                    else
                    {
                        position2 = cards.indexOf(suitSets[3].substring(0, 1));
                        bid = triple + cards.substring(position2, position2 + 4);
                    }
                }
                else
                {
                    // The lowest pair being M means M is the only pair, since the list is
                    // ascending. It is not used, and the second-triple, four-of-a-kind or N pair
                    // route runs instead.
                    first = suitSets[5].substring(0, 1);

                    if (first.equals("M"))
                    {
                        if (stuff[3] <= 1)
                        {
                            if (stuff[1] <= 0)
                            {
                                if (stuff[0] <= 0)
                                {
                                    bid = null;
                                }
                                else
                                {
                                    bid = "N1N2";
                                }
                            }
                            else
                            {
                                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                            }
                        }
                        else
                        {
                            position2 = cards.indexOf(suitSets[3].substring(0, 1));
                            bid = triple + cards.substring(position2, position2 + 4);
                        }
                    }
                    else
                    {
                        // A non-M lowest pair joins the triple as a five-card answer.
                        position2 = cards.indexOf(suitSets[5].substring(0, 1));
                        bid = triple + cards.substring(position2, position2 + 4);
                    }
                }
            }
            else if (stuff[1] <= 0)
            {
                if (stuff[0] <= 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTripleWithPair
|
| PURPOSE:  Answer a triple with a pair.
\--------------------------------------------------*/
    private String resolveTripleWithPair(String cards, boolean declarer,
                                     String pardCards, boolean pard, String opponent2Cards,
                                     boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        String bid;
        String triple;
        String first;
        String kicker;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2)
                {
                    // The non-declarer facing the declarer in the next seat: fewer than four cards
                    // there uses the fallback. Otherwise the usual thresholds apply before a
                    // triple is searched.
                    if (opponent2Length < 4)
                    {
                        return beatTripleWithPairFallback(cards, letter);
                    }

                    analyzeHand(cards, stuff, suitSets);

                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[3] <= 0)
                    {
                        return null;
                    }

                    bid = null;

                    for (int i = 0; i < stuff[3]; i++)
                    {
                        triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                        if (triple.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(triple);
                            bid = cards.substring(position, position + 6);
                            break;
                        }
                    }

                    if (bid == null)
                    {
                        return bid;
                    }

                    first = bid.substring(0, 1);

                    if (!first.equals("L") && !first.equals("M"))
                    {
                        // A triple below L goes out only with a pair kicker that is not M. In
                        // every other case the code falls through to null.
                        if (stuff[5] > 0 && !(kicker = suitSets[5].substring(0, 1)).equals("M"))
                        {
                            position = cards.indexOf(kicker);
                            return bid + cards.substring(position, position + 4);
                        }
                    }
                    else if (length <= 5 && stuff[5] > 0 && !(kicker = suitSets[5].substring(0, 1)).equals("M"))
                    {
                        position = cards.indexOf(kicker);
                        return bid + cards.substring(position, position + 4);
                    }
                }
            }
            else
            {
                // The declarer side: the fallback against a short leader. Otherwise the lowest
                // higher triple plus the lowest non-M pair goes out, or the seat passes.
                if (leaderLength < 4)
                {
                    return beatTripleWithPairFallback(cards, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[3] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[3]; i++)
                    {
                        triple = suitSets[3].substring(i << 1, (i << 1) + 1);

                        if (triple.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(triple);
                            bid = cards.substring(position, position + 6);
                            break;
                        }
                    }

                    if (bid == null)
                    {
                        return bid;
                    }

                    if (stuff[5] > 0 && !(kicker = suitSets[5].substring(0, 1)).equals("M"))
                    {
                        position = cards.indexOf(kicker);
                        return bid + cards.substring(position, position + 4);
                    }
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatTripleRunFallback
|
| PURPOSE:  Higher triple run, else a quadruple
|           or N1N2.
\--------------------------------------------------*/
    private String beatTripleRunFallback(String cards, String played, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups triples first, so consecutive triples form triple runs.
        analyzeSuit(cards, 1, stuff, suitSets);

        if (stuff[4] > 0)
        {
            // The run length is the played card count divided by 3. Example: six cards give 2. A
            // failed search falls back to a four-of-a-kind, then the N pair.
            if ((bid = findHigherRun(cards, (played.length() >> 1) / 3, letter, 4, stuff, suitSets)) == null)
            {
                if (stuff[1] <= 0)
                {
                    if (stuff[0] == 0)
                    {
                        bid = null;
                    }
                    else
                    {
                        bid = "N1N2";
                    }
                }
                else
                {
                    bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                }
            }
        }
        else if (stuff[1] <= 0)
        {
            if (stuff[0] == 0)
            {
                bid = null;
            }
            else
            {
                bid = "N1N2";
            }
        }
        else
        {
            bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTripleRun
|
| PURPOSE:  Answer a run of triples.
\--------------------------------------------------*/
    private String resolveTripleRun(String cards, boolean declarer,
                                   String pardCards, boolean pard, String opponent2Cards,
                                   boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2)
                {
                    // The non-declarer facing the declarer in the next seat: a short declarer gets
                    // the fallback. Otherwise there is no answer without a triple run in the
                    // fewest-singles grouping.
                    if (opponent2Length < 4)
                    {
                        return beatTripleRunFallback(cards, played, letter);
                    }

                    analyzeHand(cards, stuff, suitSets);

                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[4] <= 0)
                    {
                        return null;
                    }

                    bid = findHigherRun(cards, (played.length() >> 1) / 3, letter, 4, stuff, suitSets);

                    // Compares the first letter of the chosen cards, the run's lowest, with K. A
                    // run starting at K is held back unless this hand holds five or fewer cards.
                    if (bid == null || !bid.substring(0, 1).equals(highLimit) || length <= 5)
                    {
                        return bid;
                    }
                }
            }
            else
            {
                // The declarer side: the fallback against a short leader. Otherwise a higher
                // triple run from the fewest-singles grouping, or a pass.
                if (leaderLength < 4)
                {
                    return beatTripleRunFallback(cards, played, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[4] > 0)
                {
                    return findHigherRun(cards, (played.length() >> 1) / 3, letter, 4, stuff, suitSets);
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatPairRunFallback
|
| PURPOSE:  Higher pair run, else a quadruple
|           or N1N2.
\--------------------------------------------------*/
    private String beatPairRunFallback(String cards, String played, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups pairs first, so consecutive pairs form pair runs.
        analyzeSuit(cards, 2, stuff, suitSets);

        if (stuff[6] <= 0)
        {
            if (stuff[1] <= 0)
            {
                if (stuff[0] <= 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }
        else if ((bid = findHigherRun(cards, played.length() >> 2, letter, 6, stuff, suitSets)) == null)
        {
            if (stuff[1] <= 0)
            {
                if (stuff[0] == 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolvePairRun
|
| PURPOSE:  Answer a run of pairs.
\--------------------------------------------------*/
    private String resolvePairRun(String cards, boolean declarer,
                                   String pardCards, boolean pard, String opponent2Cards,
                                   boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2)
                {
                    // Same structure as resolveTripleRun, with pair runs in slot 6 and the run
                    // length taken as the played pair count.
                    if (opponent2Length < 4)
                    {
                        return beatPairRunFallback(cards, played, letter);
                    }

                    analyzeHand(cards, stuff, suitSets);

                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[6] <= 0)
                    {
                        return null;
                    }

                    bid = findHigherRun(cards, played.length() >> 2, letter, 6, stuff, suitSets);

                    // A chosen run whose lowest letter is K is held back unless this hand holds
                    // five or fewer cards.
                    if (bid == null || !bid.substring(0, 1).equals(highLimit) || length <= 5)
                    {
                        return bid;
                    }
                }
            }
            else
            {
                // The declarer side: the fallback against a short leader, otherwise a higher pair
                // run or a pass.
                if (leaderLength < 4)
                {
                    return beatPairRunFallback(cards, played, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[6] > 0)
                {
                    return findHigherRun(cards, played.length() >> 2, letter, 6, stuff, suitSets);
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: beatStraightFallback
|
| PURPOSE:  Higher run, else a quadruple or N1N2.
\--------------------------------------------------*/
    private String beatStraightFallback(String cards, String played, String letter)
    {
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        // Groups runs first, so single-card runs are as long as possible.
        analyzeSuit(cards, 0, stuff, suitSets);

        if (stuff[2] <= 0)
        {
            if (stuff[1] <= 0)
            {
                if (stuff[0] <= 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }
        else if ((bid = findHigherRun(cards, played.length() >> 1, letter, 2, stuff, suitSets)) == null)
        {
            if (stuff[1] <= 0)
            {
                if (stuff[0] == 0)
                {
                    bid = null;
                }
                else
                {
                    bid = "N1N2";
                }
            }
            else
            {
                bid = takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
            }
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveStraight
|
| PURPOSE:  Answer a run of singles.
\--------------------------------------------------*/
    private String resolveStraight(String cards, boolean declarer,
                                  String pardCards, boolean pard, String opponent2Cards,
                                  boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        String highLimit = "K";
        int leaderLength;
        boolean leaderIsDeclarer;
        String bid;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2)
                {
                    // The non-declarer facing the declarer in the next seat: the fallback when
                    // that seat has fewer than four cards. Otherwise there is no answer without a
                    // run.
                    if (opponent2Length < 4)
                    {
                        return beatStraightFallback(cards, played, letter);
                    }

                    analyzeHand(cards, stuff, suitSets);

                    if (pardLength <= 5)
                    {
                        return null;
                    }

                    if (letter.compareTo(highLimit) >= 0)
                    {
                        return null;
                    }

                    if (stuff[2] <= 0)
                    {
                        return null;
                    }

                    bid = findHigherRun(cards, played.length() >> 1, letter, 2, stuff, suitSets);

                    // A chosen run starting at K is held back unless this hand holds five or fewer
                    // cards.
                    if (bid == null || !bid.substring(0, 1).equals(highLimit) || length <= 5)
                    {
                        return bid;
                    }
                }
            }
            else
            {
                // The declarer side: the fallback against a short leader, otherwise a higher run
                // from the fewest-singles grouping.
                if (leaderLength < 4)
                {
                    return beatStraightFallback(cards, played, letter);
                }

                analyzeHand(cards, stuff, suitSets);

                if (stuff[2] > 0)
                {
                    return findHigherRun(cards, played.length() >> 1, letter, 2, stuff, suitSets);
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTripleRunWithSingles
|
| PURPOSE:  Answer a run of triples with singles.
\--------------------------------------------------*/
    private String resolveTripleRunWithSingles(String cards, boolean declarer,
                                    String pardCards, boolean pard, String opponent2Cards,
                                    boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int leaderLength;
        boolean leaderIsDeclarer;
        int runLength;
        String bid;
        String run;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            // With neither this seat nor the leader as declarer, every path here ends in null, so
            // that side never answers this shape.
            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2 && opponent2Length >= 4)
                {
                    return null;
                }
            }
            else if (leaderLength < 4)
            {
                // The declarer side against a leader with fewer than four cards. Without a triple
                // run, only a four-of-a-kind or the N pair can answer.
                analyzeSuit(cards, 1, stuff, suitSets);

                if (stuff[4] <= 0)
                {
                    if (stuff[1] > 0)
                    {
                        return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }

                    if (stuff[0] > 0)
                    {
                        return "N1N2";
                    }
                }
                else
                {
                    // Each triple carries one single, so the run length is the played card count
                    // divided by 4. Example: eight cards give 2.
                    runLength = (played.length() >> 1) / 4;

                    if ((run = findHigherRun(cards, runLength, letter, 4, stuff, suitSets)) == null)
                    {
                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                    else if (stuff[7] < runLength)
                    {
                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        // The runLength-th single must rank below M. The list is ascending, so
                        // every single taken by takeKickers is then below M.
                        if (suitSets[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                        {
                            return run + takeKickers(cards, runLength, 7, stuff, suitSets);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                }
            }
            else
            {
                // Against a larger leader, the answer comes from the fewest-singles grouping. The
                // seat passes when no higher run exists or the singles needed include M or N. Too
                // few singles falls through to null.
                analyzeHand(cards, stuff, suitSets);

                if (stuff[4] > 0)
                {
                    runLength = (played.length() >> 1) / 4;

                    if ((bid = findHigherRun(cards, runLength, letter, 4, stuff, suitSets)) == null)
                    {
                        return bid;
                    }

                    if (stuff[7] >= runLength)
                    {
                        if (suitSets[7].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                        {
                            return bid + takeKickers(cards, runLength, 7, stuff, suitSets);
                        }

                        return null;
                    }
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveTripleRunWithPairs
|
| PURPOSE:  Answer a run of triples with pairs.
\--------------------------------------------------*/
    private String resolveTripleRunWithPairs(String cards, boolean declarer,
                                    String pardCards, boolean pard, String opponent2Cards,
                                    boolean opponent2, String played, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int leaderLength;
        boolean leaderIsDeclarer;
        int runLength;
        String bid;
        String run;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            // As in the singles variant, the side with neither seat as declarer never answers.
            if (!declarer && !leaderIsDeclarer)
            {
                if (opponent2 && opponent2Length >= 4)
                {
                    return null;
                }
            }
            else if (leaderLength < 4)
            {
                analyzeSuit(cards, 1, stuff, suitSets);

                if (stuff[4] <= 0)
                {
                    if (stuff[1] > 0)
                    {
                        return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                    }

                    if (stuff[0] > 0)
                    {
                        return "N1N2";
                    }
                }
                else
                {
                    // Each triple carries a pair, so the run length is the played card count
                    // divided by 5. Example: ten cards give 2, and fifteen give 3.
                    runLength = (played.length() >> 1) / 5;

                    if ((run = findHigherRun(cards, runLength, letter, 4, stuff, suitSets)) == null)
                    {
                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                    else if (stuff[5] < runLength)
                    {
                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                    else
                    {
                        // The runLength-th pair must rank below M, so every pair taken ranks below
                        // M.
                        if (suitSets[5].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                        {
                            return run + takeKickers(cards, runLength, 5, stuff, suitSets);
                        }

                        if (stuff[1] > 0)
                        {
                            return takeCardsForLetters(cards, suitSets[1].substring(0, 1), 4);
                        }

                        if (stuff[0] != 0)
                        {
                            return "N1N2";
                        }
                    }
                }
            }
            else
            {
                // Against a larger leader: a higher triple run plus the lowest pairs, or a pass
                // when a needed pair is M. Too few pairs falls through to null.
                analyzeHand(cards, stuff, suitSets);

                if (stuff[4] > 0)
                {
                    runLength = (played.length() >> 1) / 5;

                    if ((bid = findHigherRun(cards, runLength, letter, 4, stuff, suitSets)) == null)
                    {
                        return bid;
                    }

                    if (stuff[5] >= runLength)
                    {
                        if (suitSets[5].substring((runLength - 1) << 1, ((runLength - 1) << 1) + 1).compareTo("M") < 0)
                        {
                            return bid + takeKickers(cards, runLength, 5, stuff, suitSets);
                        }

                        return null;
                    }
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveFourWithSingles
|
| PURPOSE:  Answer four of a kind with two singles.
\--------------------------------------------------*/
    private String resolveFourWithSingles(String cards, boolean declarer,
                                          String pardCards, boolean pard, String opponent2Cards,
                                          boolean opponent2, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        int position2;
        String bid;
        String four;
        String fourCards;
        String kickers;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                analyzeSuit(cards, 0, stuff, suitSets);

                if (opponent2)
                {
                    // The non-declarer facing the declarer in the next seat with fewer than four
                    // cards. It uses the highest four-of-a-kind if it ranks higher, else the
                    // lowest four-of-a-kind alone; with none, the N pair.
                    if (opponent2Length < 4)
                    {
                        if (stuff[1] > 0)
                        {
                            four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                            if (four.compareTo(letter) > 0)
                            {
                                position = cards.indexOf(four);
                                fourCards = cards.substring(position, position + 8);

                                // With one single or none to serve as kickers, the lowest
                                // four-of-a-kind goes out alone, eight characters.
                                if (stuff[7] <= 1)
                                {
                                    position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                    return cards.substring(position2, position2 + 8);
                                }

                                // Otherwise the higher four-of-a-kind goes out with the two lowest
                                // singles.
                                if ((kickers = takeKickers(cards, 2, 7, stuff, suitSets)) == null)
                                {
                                    position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                    return cards.substring(position2, position2 + 8);
                                }

                                return fourCards + kickers;
                            }

                            position = cards.indexOf(suitSets[1].substring(0, 1));
                            return cards.substring(position, position + 8);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = null;

                        for (int i = 0; i < stuff[1]; i++)
                        {
                            four = suitSets[1].substring(i << 1, (i << 1) + 1);

                            if (four.compareTo(letter) > 0)
                            {
                                position = cards.indexOf(four);
                                return cards.substring(position, position + 8);
                            }
                        }

                        return bid;
                    }
                }
            }
            else
            {
                // The declarer side against a short leader applies the same rules as above; a
                // larger leader gets only the lowest higher four-of-a-kind.
                analyzeSuit(cards, 0, stuff, suitSets);

                if (leaderLength < 4)
                {
                    if (stuff[1] > 0)
                    {
                        four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            fourCards = cards.substring(position, position + 8);

                            if (stuff[7] <= 1)
                            {
                                position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                return cards.substring(position2, position2 + 8);
                            }

                            if ((kickers = takeKickers(cards, 2, 7, stuff, suitSets)) == null)
                            {
                                position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                return cards.substring(position2, position2 + 8);
                            }

                            return fourCards + kickers;
                        }

                        position = cards.indexOf(suitSets[1].substring(0, 1));
                        return cards.substring(position, position + 8);
                    }

                    if (stuff[0] > 0)
                    {
                        return "N1N2";
                    }
                }
                else if (stuff[1] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[1]; i++)
                    {
                        four = suitSets[1].substring(i << 1, (i << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            return cards.substring(position, position + 8);
                        }
                    }

                    return bid;
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: resolveFourWithPairs
|
| PURPOSE:  Answer four of a kind with two pairs.
\--------------------------------------------------*/
    private String resolveFourWithPairs(String cards, boolean declarer,
                                        String pardCards, boolean pard, String opponent2Cards,
                                        boolean opponent2, int opener2, String letter)
    {
        int length = cards.length() >> 1;
        int pardLength = pardCards.length() >> 1;
        int opponent2Length = opponent2Cards.length() >> 1;
        int[] stuff = new int[8];
        String[] suitSets = new String[8];
        int leaderLength;
        boolean leaderIsDeclarer;
        int position;
        int position2;
        String bid;
        String four;
        String fourCards;
        String kickers;

        for (int i = 0; i < 8; i++)
        {
            stuff[i] = 0;
            suitSets[i] = "";
        }

        if (opener2 == 0)
        {
            leaderLength = pardLength;
            leaderIsDeclarer = pard;
        }
        else
        {
            leaderLength = opponent2Length;
            leaderIsDeclarer = opponent2;
        }

        // One card passes, two answer only as "N1N2", and three only with adjacent N1N2.
        if (length != 1)
        {
            if (length == 2)
            {
                if (cards.equals("N1N2"))
                {
                    return cards;
                }

                return null;
            }

            if (length == 3)
            {
                if (cards.indexOf("N1N2") != -1)
                {
                    return "N1N2";
                }

                return null;
            }

            if (!declarer && !leaderIsDeclarer)
            {
                analyzeSuit(cards, 0, stuff, suitSets);

                if (opponent2)
                {
                    // Same as resolveFourWithSingles, but the kickers are the two lowest pairs.
                    // One pair or none sends the lowest four-of-a-kind out alone.
                    if (opponent2Length < 4)
                    {
                        if (stuff[1] > 0)
                        {
                            four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                            if (four.compareTo(letter) > 0)
                            {
                                position = cards.indexOf(four);
                                fourCards = cards.substring(position, position + 8);

                                if (stuff[5] <= 1)
                                {
                                    position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                    return cards.substring(position2, position2 + 8);
                                }

                                if ((kickers = takeKickers(cards, 2, 5, stuff, suitSets)) == null)
                                {
                                    position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                    return cards.substring(position2, position2 + 8);
                                }

                                return fourCards + kickers;
                            }

                            position = cards.indexOf(suitSets[1].substring(0, 1));
                            return cards.substring(position, position + 8);
                        }

                        if (stuff[0] > 0)
                        {
                            return "N1N2";
                        }
                    }
                    else if (stuff[1] > 0)
                    {
                        bid = null;

                        for (int i = 0; i < stuff[1]; i++)
                        {
                            four = suitSets[1].substring(i << 1, (i << 1) + 1);

                            if (four.compareTo(letter) > 0)
                            {
                                position = cards.indexOf(four);
                                return cards.substring(position, position + 8);
                            }
                        }

                        return bid;
                    }
                }
            }
            else
            {
                // The declarer side mirrors the rules above: kickered or bare four-of-a-kind
                // against a short leader, and only the lowest higher four-of-a-kind against a
                // larger one.
                analyzeSuit(cards, 0, stuff, suitSets);

                if (leaderLength < 4)
                {
                    if (stuff[1] > 0)
                    {
                        four = suitSets[1].substring((stuff[1] - 1) << 1, ((stuff[1] - 1) << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            fourCards = cards.substring(position, position + 8);

                            if (stuff[5] <= 1)
                            {
                                position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                return cards.substring(position2, position2 + 8);
                            }

                            if ((kickers = takeKickers(cards, 2, 5, stuff, suitSets)) == null)
                            {
                                position2 = cards.indexOf(suitSets[1].substring(0, 1));
                                return cards.substring(position2, position2 + 8);
                            }

                            return fourCards + kickers;
                        }

                        position = cards.indexOf(suitSets[1].substring(0, 1));
                        return cards.substring(position, position + 8);
                    }

                    if (stuff[0] > 0)
                    {
                        return "N1N2";
                    }
                }
                else if (stuff[1] > 0)
                {
                    bid = null;

                    for (int i = 0; i < stuff[1]; i++)
                    {
                        four = suitSets[1].substring(i << 1, (i << 1) + 1);

                        if (four.compareTo(letter) > 0)
                        {
                            position = cards.indexOf(four);
                            return cards.substring(position, position + 8);
                        }
                    }

                    return bid;
                }
            }
        }

        bid = null;

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: removeCardPairs
|
| INPUT:    String target     The string to diminish.
|           String remove     Card pairs to remove.
| RETURN:   String            target minus the matched
|                             card pairs.
| PURPOSE:  Remove card pairs from a string and count
|           the removed letters.
\--------------------------------------------------*/
    public final String removeCardPairs(String target,
                                        String remove)
    {
        int i;
        int end;
        int num;
        int pairNumbers;
        String temp;
        String string = target;

        // Number of two-character cards to strip.
        pairNumbers = remove.length() >> 1;

        for (i = 0; i < pairNumbers; i++)
        {
            // Searches each card code in the shrinking string. Codes match only at card
            // boundaries, so each hit is exactly that card.
            num = string.indexOf(remove.substring(i << 1, (i + 1) << 1));

            // Cards not found are skipped and not counted, so the result can be longer than target
            // minus remove.
            if (num >= 0)
            {
                if (num == 0)
                {
                    temp = string.substring(2);
                }
                else
                {
                    temp = string.substring(0, num);
                    temp = temp + string.substring(num + 2);
                }

                // Reads the removed card's letter before dropping it and raises its counter.
                // Example: target "A1B2C3" and remove "B2D4" give "A1C3". B's counter rises by
                // one, and D4 is ignored.
                end = string.substring(num, num + 1).charAt(0) - 65;

                letterCounts[end]++;

                string = temp;
            }
        }

        // Returns a new string, and target itself is not changed. Callers must store the result,
        // as choosePlay and generateDeal do.
        return string;
    }
/*-------------------------------------------------
| FUNCTION NAME: choosePlay
|
| INPUT:    int seat              Seat to play.
|           int declarerSeat      Declarer's seat.
|           int opener            Seat that played last.
|           String lastPlay       Cards played last.
|           String[] cards        Hands.
|           boolean removeChosen  Remove the chosen cards.
| RETURN:   String          Chosen cards, or null.
| PURPOSE:  Choose the cards for a seat.
\--------------------------------------------------*/
    public final String choosePlay(int seat, int declarerSeat,
                                          int opener, String lastPlay, String[] cards,
                                          boolean removeChosen)
    {
        int previousSeat;
        int nextSeat;
        int opener2;
        int length;
        int[] tacticStuff;
        boolean declarer;
        boolean pard;
        boolean opponent2;
        String ownCards;
        String pardCards;
        String opponent2Cards;
        String letter;
        String bid;

        // Seats are numbered 0 to 2 in turn. Example: seat 0 gives previous seat 2 and next seat
        // 1; adding 3 keeps the left operand non-negative.
        previousSeat = (seat - 1 + 3) % 3;
        nextSeat = (seat + 1) % 3;

        // Reads only these three entries of cards, so the leftover entry from generateDeal is
        // never used.
        ownCards = cards[seat];
        pardCards = cards[previousSeat]; // previous seat.
        opponent2Cards = cards[nextSeat]; // next seat.

        declarer = false;
        pard = false;
        opponent2 = false;

        opener2 = -1;

        // Each flag marks where the declarer sits relative to this seat. The lead and answer
        // helpers branch on them.
        if (declarerSeat == seat)
        {
            declarer = true;
        }

        if (declarerSeat == previousSeat)
        {
            pard = true;
        }

        if (declarerSeat == nextSeat)
        {
            opponent2 = true;
        }

        if (opener == seat) // lead.
        {
            // Lead: this seat's card count picks the lead routine.
            length = ownCards.length() >> 1;

            if (length == 1)
            {
                // A last card is played as is.
                bid = ownCards;
            }
            else if (length == 2)
            {
                // Two cards: the N pair or a pair goes out together. An unbeatable letter plays
                // the second card, the higher one in a sorted hand.
                int nextLength = opponent2Cards.length() >> 1;
                int[] stuff = new int[8];
                String[] suitSets = new String[8];

                for (int k = 0; k < 8; k++)
                {
                    stuff[k] = 0;
                    suitSets[k] = "";
                }

                analyzeSuit(ownCards, 0, stuff, suitSets);

                if (stuff[0] == 1)
                {
                    bid = ownCards;
                }
                else if (stuff[5] == 1)
                {
                    bid = ownCards;
                }
                else if (findUnbeatableLetter(ownCards) != null)
                {
                    bid = ownCards.substring(2, 4);
                }
                else if (declarer)
                {
                    // The declarer or opponent2 facing a next seat on one card plays the second
                    // card; otherwise the first.
                    if (nextLength == 1)
                    {
                        bid = ownCards.substring(2, 4);
                    }
                    else
                    {
                        bid = ownCards.substring(0, 2);
                    }
                }
                else if (opponent2)
                {
                    if (nextLength == 1)
                    {
                        bid = ownCards.substring(2, 4);
                    }
                    else
                    {
                        bid = ownCards.substring(0, 2);
                    }
                }
                else
                {
                    bid = ownCards.substring(0, 2);
                }
            }
            else if (length == 3)
            {
                // Three to five cards each have their own routine, and six or more use
                // leadFromMany.
                bid = leadFromThree(ownCards, declarer, opponent2Cards, opponent2);
            }
            else if (length == 4)
            {
                bid = leadFromFour(ownCards, declarer, opponent2Cards, opponent2);
            }
            else if (length == 5)
            {
                bid = leadFromFive(ownCards, declarer, opponent2Cards, opponent2);
            }
            else
            {
                bid = leadFromMany(ownCards, declarer, opponent2Cards, opponent2);
            }
        }
        else // answer.
        {
            // Answer: opener2 records which neighbour led, 0 for the previous seat and 1 for the
            // next. It stays -1 otherwise, which the helpers treat like the next seat.
            if (opener == previousSeat)
            {
                opener2 = 0;
            }

            if (opener == nextSeat)
            {
                opener2 = 1;
            }

            // tacticStuff[0] is the type, tacticStuff[1] the letter index.

            tacticStuff = classifyHand(lastPlay);

            // Letter of the ranking card. For types without one (1 and -1) index 0 yields "A",
            // which those branches ignore.
            letter = String.valueOf((char)(65 + tacticStuff[1]));

            // Sends each classified type to the helper for its shape. Straights, pair runs, triple
            // runs and their kicker forms share helpers across lengths.
            if (tacticStuff[0] == 0)
            {
                bid = resolveSingle(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, opener2, letter);
            }
            else if (tacticStuff[0] == 1) // N1N2 cannot be beaten.
            {
                bid = null;
            }
            else if (tacticStuff[0] == 2)
            {
                bid = resolvePair(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 3)
            {
                bid = resolveTriple(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 4)
            {
                bid = resolveFour(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, opener2, letter);
            }
            else if (tacticStuff[0] == 5)
            {
                bid = resolveTripleWithSingle(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 6)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 7)
            {
                bid = resolveTripleWithPair(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 8)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 9)
            {
                bid = resolveTripleRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 10)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 11)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 12)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 13)
            {
                bid = resolveTripleRunWithSingles(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 15)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 16)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 17)
            {
                bid = resolveTripleRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 18)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 19)
            {
                bid = resolveTripleRunWithPairs(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 20)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 21)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 22)
            {
                bid = resolveStraight(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 23)
            {
                bid = resolveTripleRunWithSingles(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 24)
            {
                bid = resolveTripleRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 25)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 28)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 30)
            {
                bid = resolveTripleRunWithPairs(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 31)
            {
                bid = resolveTripleRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 33)
            {
                bid = resolveTripleRunWithSingles(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if (tacticStuff[0] == 34)
            {
                bid = resolvePairRun(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, lastPlay, opener2, letter);
            }
            else if ((tacticStuff[0] == 36) || (tacticStuff[0] == 41) ||
                    (tacticStuff[0] == 42) || (tacticStuff[0] == 43) ||
                    (tacticStuff[0] == 44))
            {
                // Only a quadruple or N1N2 can answer.

                int handLength = ownCards.length() >> 1;
                // Types 36 and 41 to 44 are answered only by a four-of-a-kind or the N pair.
                int[] cardCounts = new int[8];
                String[] suitSets = new String[8];
                boolean leaderIsDeclarer;
                int position;

                for (int k = 0; k < 8; k++)
                {
                    cardCounts[k] = 0;
                    suitSets[k] = "";
                }

                if (opener2 == 0)
                {
                    leaderIsDeclarer = pard;
                }
                else
                {
                    leaderIsDeclarer = opponent2;
                }

                // One card passes. Two cards answer only as exactly "N1N2", and three when N1N2
                // sits adjacent.
                if (handLength != 1)
                {
                    if (handLength == 2)
                    {
                        if (ownCards.equals("N1N2"))
                        {
                            bid = ownCards;
                        }
                        else
                        {
                            bid = null;
                        }
                    }
                    else if (handLength == 3)
                    {
                        if (ownCards.indexOf("N1N2") != -1)
                        {
                            bid = "N1N2";
                        }
                        else
                        {
                            bid = null;
                        }
                    }
                    else if (declarer || leaderIsDeclarer)
                    {
                        analyzeSuit(ownCards, 0, cardCounts, suitSets);

                        if (cardCounts[1] > 0) // quadruple.
                        {
                            position = ownCards.indexOf(suitSets[1].substring(0, 1));

                            bid = ownCards.substring(position, position + 8);
                        }
                        else if (cardCounts[0] > 0)
                        {
                            bid = "N1N2";
                        }
                        else
                        {
                            bid = null;
                        }
                    }
                    else
                    {
                        bid = null;
                    }
                }
                else
                {
                    bid = null;
                }
            }
            else if (tacticStuff[0] == 39)
            {
                bid = resolveFourWithSingles(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, opener2, letter);
            }
            else if (tacticStuff[0] == 40)
            {
                bid = resolveFourWithPairs(ownCards, declarer, pardCards, pard,
                        opponent2Cards, opponent2, opener2, letter);
            }
            else
            {
                // Other types, including invalid -1 and type 45, pass.
                bid = null;
            }
        }

        // Remove the chosen cards from the hand.

        if ((bid != null) && removeChosen)
        {
            // Writes the shortened hand back into the caller's array and raises letterCounts for
            // each played card, so findUnbeatableLetter sees the play on later calls.
            cards[seat] = removeCardPairs(cards[seat], bid);
        }

        return bid;
    }
/*-------------------------------------------------
| FUNCTION NAME: nextRandom
|
| INPUT:    int modulus
| RETURN:   int     0 to modulus - 1.
| PURPOSE:  Generate a random number.
\--------------------------------------------------*/
    public final int nextRandom(int modulus)
    {
        // Random.nextInt() spans every int, so the remainder lies between -(modulus - 1) and
        // modulus - 1. A zero modulus throws ArithmeticException.
        int value = random.nextInt() % modulus;

        // Flipping the sign maps the result into 0 to modulus - 1. Example: -17 % 5 is -2, which
        // becomes 2.
        if (value < 0)
        {
            value *= -1;
        }

        return value;
    }
}
