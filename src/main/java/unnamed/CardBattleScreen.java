/*
 * Runs one Landlord card game against two computer seats as a single screen. onResume loads sprite
 * sheets and sets up the tap rectangles. paint steps through the phases (loading, start menu,
 * dealing, bidding, play, x-ray view), and it also makes the opponents' bids and plays and checks
 * the user's plays. onCommand and hitTest turn keys and taps into card selections, plays and item
 * use. State passes through fields: frameCount paces every phase, hands holds the card strings
 * that BridgeDealer deals, sorts, classifies and plays, and turn, lastPlayer and lastPlay carry
 * the trick from seat to seat. At game end the score is applied, saved through ScoreStore and
 * handed to the result scene, and releaseResources drops images and rectangles so the next
 * onResume rebuilds them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

/**
 * Landlord card game table. Player 0 is the left opponent, player 1 the user and
 * player 2 the right opponent; hands[3] holds the three landlord cards.
 * Each card is encoded as two characters: a rank letter and a suit digit, jokers are "N1" and "N2".
 */
public final class CardBattleScreen extends Screen {
    /**
     * Picks the opponent pair. It forms the left portrait file name and indexes
     * GameTexts.baseStakes and GameTexts.opponentNames. It must therefore hold a valid array index
     * before onResume and the first paint; -1 is not one.
     */
    public byte opponentIndex = -1;
    public byte reservedIndex = -1;
    // 0 loading, 1 start menu, 2 dealing, 3 bidding for landlord, 4 playing, 5 x-ray view
    private byte phase = 0;
    /**
     * Tick counter for the current phase. paint raises it in phases 0 and 2, and onPause raises it
     * in phases 0, 3 and 4 and wraps it at 100. Every phase change and every finished turn sets it
     * back to 0. Bids and opponent plays wait until it passes 6, and the end-of-game sequence is
     * timed against it.
     */
    private int frameCount = 0;
    /**
     * Loading-bar value. onResume starts it at 2, adds 3 for each image it actually creates, and
     * then forces it to 100 even if an exception cut loading short. Phase 0 only ends once it
     * reads 100.
     */
    private byte loadProgress = 0;
    private Image leftPortrait = null;
    private Image rightPortrait = null;
    private Image shortcutImage = null;
    /**
     * Each sprite sheet below keeps its image, a column count, a row count and a {width, height}
     * frame size. onResume fills the size through GameScreen.computeFrameSize, passing either a
     * column count with zero rows or zero columns with a row count.
     */
    private byte shortcutColumns = 0;
    private byte shortcutRows = 0;
    private short[] shortcutSize = {0, 0};
    private Image[] shortcutFrames = null;
    private Image pointerImage = null;
    private Image baseImage = null;
    private byte baseColumns = 0;
    private byte baseRows = 0;
    private short[] baseSize = {0, 0};
    private Image[] baseFrames = null;
    private Image robImage = null;
    private byte robColumns = 0;
    private byte robRows = 0;
    private short[] robSize = {0, 0};
    private Image[] robFrames = null;
    private Image jokerImage = null;
    private byte jokerColumns = 0;
    private byte jokerRows = 0;
    private short[] jokerSize = {0, 0};
    private Image[] jokerFrames = null;
    private Image cardImage = null;
    private byte cardColumns = 0;
    private byte cardRows = 0;
    private short[] cardSize = {0, 0};
    private Image[] cardFrames = null;
    /**
     * Rank glyph sheet laid out as a grid of 13 columns and 2 rows. drawCards takes the column
     * from the rank letter and the row from the parity of the suit.
     */
    private Image cardNumberImage = null;
    private byte cardNumberColumns = 0;
    private byte cardNumberRows = 0;
    private short[] cardNumberSize = {0, 0};
    private Image[][] cardNumberFrames = null;
    private Image highlightImage = null;
    private byte highlightColumns = 0;
    private byte highlightRows = 0;
    private short[] highlightSize = {0, 0};
    private Image[] highlightFrames = null;
    private Image winLossImage = null;
    private byte winLossColumns = 0;
    private byte winLossRows = 0;
    private short[] winLossSize = {0, 0};
    private Image[] winLossFrames = null;
    private Image landlordIcon = null;
    private Image passImage = null;
    private Image invalidPlayImage = null;
    private Image bombImage = null;
    private byte bombColumns = 0;
    private byte bombRows = 0;
    private short[] bombSize = {0, 0};
    private Image[] bombFrames = null;
    /**
     * Set at the end of a turn whose play classifies as type 1 or 4. While it is set, paint shakes
     * the table and draws the explosion. drawBombEffect clears it once bombFrame has passed 7.
     */
    private boolean bombAnimating = false;
    /**
     * Explosion frame. drawBombEffect advances it once per paint, and its parity picks the
     * direction of the screen shake.
     */
    private byte bombFrame = 0;
    /**
     * Focused start-menu option, 0 or 1. Confirming 0 starts a normal deal; confirming 1 opens the
     * purchase dialog.
     */
    private byte menuChoice = 0;
    private BridgeDealer cardLogic = null;
    /**
     * Four card strings from BridgeDealer.generateDeal: seats 0 to 2, then the landlord cards at
     * index 3. Each card takes two characters, so a hand's card count is always its length shifted
     * right by one.
     */
    private String[] hands = null;
    /**
     * Unsorted copy of the user's 17 dealt cards. Dealing reveals it two characters per frame, and
     * it is set to null once dealing ends.
     */
    private String dealingHand = null;
    /**
     * Starts at 1 for each deal. It doubles for every play classified as type 1 or 4, and doubles
     * once more when the landlord wins while both other seats still hold all 17 of their cards.
     * The final value scales the stake.
     */
    private int multiplier = 1;
    /**
     * Signed result of the last game. The value -1 only marks that no result has been computed
     * yet.
     */
    private int scoreChange = -1;
    /**
     * Running score. It is read from game.values[1] on resume and written back there when a game
     * ends.
     */
    public int totalScore = 0;
    /**
     * Seat offered the landlord role first. It is drawn with nextRandom(3) when dealing ends.
     */
    private byte firstBidder = 0;
    /**
     * Number of seats that have declined the landlord role. The seat being asked is always
     * (firstBidder + bidRounds) % 3.
     */
    private byte bidRounds = 0;
    /**
     * During bidding, the seat currently being asked; once bidding is settled, the seat that holds
     * the landlord cards.
     */
    private byte landlord = 0;
    /**
     * Ends bidding. It is set by a computer bid, by the user confirming the take button, or
     * automatically after three declines.
     */
    private boolean landlordDecided = false;
    /**
     * Focused bid button: 0 takes the landlord role, 1 declines.
     */
    private byte robChoice = 0;
    private Image thinkingImage = null;
    private byte thinkingColumns = 0;
    private byte thinkingRows = 0;
    private short[] thinkingSize = {0, 0};
    private Image[] thinkingFrames = null;
    /**
     * Seat whose cards are on the table. When it equals turn, the current seat leads: the user may
     * then play any valid combination but may not pass.
     */
    private byte lastPlayer = 0;
    /**
     * Seat to act. After each finished turn it advances 0, 1, 2 and wraps: left opponent, user,
     * right opponent.
     */
    private byte turn = 0;
    /**
     * Set for exactly one frame when the current seat has played or passed. The end of phase-4
     * painting uses it to apply multipliers and the score, then clears it and moves turn on.
     */
    private boolean turnFinished = false;
    /**
     * Cards played in the turn now finishing, or null when the seat passed.
     */
    private String currentPlay = null;
    /**
     * The play that the next seat has to beat.
     */
    private String lastPlay = null;
    /**
     * Per-seat pass markers, drawn as the pass image. All three are cleared whenever any seat
     * plays cards.
     */
    private boolean[] passed = {false, false, false};
    /**
     * Frame 0 to 3 of the highlight drawn around the focused card; onPause cycles it.
     */
    private byte highlightFrame = 0;
    /**
     * Index of the focused card in the user's hand as displayed, which is sortCardPairs mode 0.
     * Left and right moves wrap around at both ends.
     */
    private byte cursor = 0;
    /**
     * One flag per card of the user's hand, in display order; 1 means the card is raised for
     * playing. It is allocated when bidding ends, after the landlord cards have been added, so its
     * length is the largest size the user's hand ever has.
     */
    private byte[] selected = null;
    /**
     * Set by the play key, by a table tap, or by a pass. handlePlayerPlay reads and clears it
     * during paint, so key handling never changes the hand directly.
     */
    private boolean playRequested = false;
    /**
     * Shows the invalid-play image. The next key press in phase 4 clears it.
     */
    private boolean showInvalid = false;
    /**
     * Seat whose hand emptied. Players are drawn each frame, and whichever seat is found empty
     * last sets it.
     */
    private byte winner = 0;
    private boolean gameOver = false;
    /**
     * True while the bomb item is armed. The next play must then be exactly four selected cards,
     * of any ranks.
     */
    private boolean bombMode = false;
    /**
     * The real cards the user spent with the bomb item. The table shows these instead of lastPlay
     * until an opponent plays or the user plays normally.
     */
    private String bombCards = null;
    /**
     * True once the x-ray item has been paid for in this game. Later presses of 3 open the view
     * again without spending another item.
     */
    private boolean xRayActive = false;
    /**
     * Shows the hint-failed message. The next key press clears it.
     */
    private boolean hintFailed = false;
    /**
     * True while the exit confirmation panel covers the table. While it is up, only the two soft
     * keys do anything.
     */
    private boolean confirmExit = false;
    private boolean resultSoundPlayed = false;
    /**
     * Counts the user's turns in the first game. Steps 0, 1, 3 and 5 choose which tip the next
     * turn shows.
     */
    private byte tutorialStep = 0;
    /**
     * -1 means no tip; otherwise it indexes GameTexts.tips. Tips 0 to 2 also make the matching
     * item slot in the top bar blink.
     */
    private byte tipIndex = -1;
    /**
     * Tap rectangles hold {x, y, width, height}. -1 marks an unset entry, and hitTest ignores any
     * rectangle whose x or y is negative.
     */
    private short[] leftKeyRect = null;
    private short[] rightKeyRect = null;
    private short[][] robRects = null;
    private short[][] menuRects = null;
    private short[][] itemRects = null;
    private short[] handRect = null;
    private short[] tableRect = null;
    /**
     * Horizontal step between overlapping cards. onResume derives it so that twenty cards, the
     * largest hand, fit across the screen.
     */
    private short cardSpacing = 0;
    /**
     * 0 shows the activation panel with its message lines; 1 shows the two-option start menu.
     */
    private byte menuMode = 1;

    /**
     * Binds the screen to its scene state and replaces that state's lists. The option list gets
     * the four entries that the options menu offers (onPointerUp acts on entries 1 to 3), and the
     * label list gets the single right soft-key label that most phases show.
     */
    public CardBattleScreen(GameScreen gameScreen, Graphics g, byte sceneIndex) {
        this.game = gameScreen;
        this.graphics = g;
        this.width = this.game.screenWidth;
        this.height = this.game.screenHeight;
        this.item = this.game.sceneStates[sceneIndex];
        if (this.item.options != null) {
            this.item.options=null;
        }
        this.item.options = new Vector();
        this.item.options.addElement("选择");
        this.item.options.addElement("道具");
        this.item.options.addElement("帮助");
        this.item.options.addElement("返回");
        if (this.item.labels!=null) {
            this.item.labels=null;
        }
        this.item.labels = new Vector();
        this.item.labels.addElement("返回");
        this.item.visibleLines=-1;
    }

    /**
     * Prepares a game. It allocates the tap rectangles once, resets per-game state, reloads the
     * saved score, and then creates each image only while its field is still null, so a second
     * resume without releaseResources reuses what is loaded. computeFrameSize still runs every
     * time, because the layout counts are set on each pass.
     */
    public final void onResume() {
        // leftKeyRect stands as the marker for the whole group. releaseResources nulls all the
        // rectangles together, so they are rebuilt here on the next resume. handRect is not preset
        // to -1; phase-4 painting fills it.
        if (leftKeyRect == null) {
            leftKeyRect = new short[4];
            rightKeyRect = new short[4];
            handRect = new short[4];
            tableRect = new short[4];
            for (byte index = 0; index < 4; index++) {
                leftKeyRect[index] = -1;
                rightKeyRect[index] = -1;
                tableRect[index] = -1;
            }
            robRects = new short[2][4];
            menuRects = new short[2][4];
            for (byte row = 0; row < 2; row++) {
                for (byte column = 0; column < 4; column++) {
                    robRects[row][column] = -1;
                    menuRects[row][column] = -1;
                }
            }
            // One rectangle per item name. drawTopBar only ever fills entries 0 to 2.
            itemRects = new short[GameTexts.itemNames.length][4];
            for (byte row = 0; row < GameTexts.itemNames.length; row++) {
                for (byte column = 0; column < 4; column++) {
                    itemRects[row][column] = -1;
                }
            }
        }
        resetState();
        // values[1] holds the saved running score that this game adds to.
        totalScore = game.values[1];
        try {
            loadProgress = 2;
            Thread.sleep(500L);
            // The sheets stored on game are shared with other screens, so they are created only if
            // no screen has left them loaded. Their row and column counts are still reassigned
            // here before each size computation.
            game.toolFontRows = 10;
            game.toolFontColumns = 0;
            if (game.toolFontImage == null) {
                game.toolFontImage = Image.createImage("/picture/toolfont.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(game.toolFontImage, (byte) 0, game.toolFontRows, game.toolFontSize);
            game.buttonRows = 2;
            game.buttonColumns = 0;
            if (game.buttonImage == null) {
                game.buttonImage = Image.createImage("/picture/bottom_small_bg.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(game.buttonImage, (byte) 0, game.buttonRows, game.buttonSize);
            game.toolRows = 0;
            game.toolColumns = 3;
            if (game.toolImage == null) {
                game.toolImage = Image.createImage("/picture/tool.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(game.toolImage, game.toolColumns, (byte) 0, game.toolSize);
            if (game.timesImage == null) {
                game.timesImage = Image.createImage("/picture/x.png");
                loadProgress += 3;
            }
            if (leftPortrait == null) {
                leftPortrait = Image.createImage(new StringBuffer().append("/picture/0").append(opponentIndex).append(".png").toString());
                loadProgress += 3;
            }
            if (rightPortrait == null) {
                rightPortrait = Image.createImage("/picture/010.png");
                loadProgress += 3;
            }
            shortcutRows = 0;
            shortcutColumns = 3;
            if (shortcutImage == null) {
                shortcutImage = Image.createImage("/picture/shortcut.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(shortcutImage, shortcutColumns, (byte) 0, shortcutSize);
            jokerRows = 0;
            jokerColumns = 3;
            if (jokerImage == null) {
                jokerImage = Image.createImage("/picture/cardJoker.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(jokerImage, jokerColumns, (byte) 0, jokerSize);
            cardRows = 0;
            cardColumns = 4;
            if (cardImage == null) {
                cardImage = Image.createImage("/picture/card.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(cardImage, cardColumns, (byte) 0, cardSize);
            cardNumberRows = 2;
            cardNumberColumns = 13;
            if (cardNumberImage == null) {
                cardNumberImage = Image.createImage("/picture/cardnumber.png");
                loadProgress += 3;
            }
            // The rank sheet is a real grid, so computeCellSize receives both the 13 columns and
            // the 2 rows.
            GameScreen.computeCellSize(cardNumberImage, cardNumberColumns, cardNumberRows, cardNumberSize);
            robRows = 2;
            robColumns = 0;
            if (robImage == null) {
                robImage = Image.createImage("/picture/rob.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(robImage, (byte) 0, robRows, robSize);
            baseRows = 2;
            baseColumns = 0;
            if (baseImage == null) {
                baseImage = Image.createImage("/picture/base.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(baseImage, (byte) 0, baseRows, baseSize);
            if (pointerImage == null) {
                pointerImage = Image.createImage("/picture/pointer.png");
                loadProgress += 3;
            }
            if (landlordIcon == null) {
                landlordIcon = Image.createImage("/picture/dz_icon.png");
                loadProgress += 3;
            }
            if (passImage == null) {
                passImage = Image.createImage("/picture/pass.png");
                loadProgress += 3;
            }
            if (invalidPlayImage == null) {
                invalidPlayImage = Image.createImage("/picture/ffcp.png");
                loadProgress += 3;
            }
            highlightRows = 4;
            highlightColumns = 0;
            if (highlightImage == null) {
                highlightImage = Image.createImage("/picture/kuang.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(highlightImage, (byte) 0, highlightRows, highlightSize);
            thinkingRows = 0;
            thinkingColumns = 5;
            if (thinkingImage == null) {
                thinkingImage = Image.createImage("/picture/headframe.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(thinkingImage, thinkingColumns, (byte) 0, thinkingSize);
            winLossRows = 2;
            winLossColumns = 0;
            if (winLossImage == null) {
                winLossImage = Image.createImage("/picture/winloss.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(winLossImage, (byte) 0, winLossRows, winLossSize);
            bombRows = 0;
            bombColumns = 4;
            if (bombImage == null) {
                bombImage = Image.createImage("/picture/bomb.png");
                loadProgress += 3;
            }
            GameScreen.computeFrameSize(bombImage, bombColumns, (byte) 0, bombSize);
            // spacing between cards so that a full hand fits the screen width
            if (game.screenWidth == 128) {
                // Example on a 128-pixel screen with a card width of 24: (128 - 24) / 19 = 5, so
                // twenty cards span 19 * 5 + 24 = 119 pixels. Wider screens first reserve a
                // 2-pixel margin on each side: with 176 pixels, (176 - 4 - 24) / 19 = 7.
                cardSpacing = (short) ((game.screenWidth - jokerSize[0]) / 19);
            } else {
                cardSpacing = 2;
                cardSpacing = (short) ((game.screenWidth - (cardSpacing << 1) - jokerSize[0]) / 19);
            }
            if (cardLogic == null) {
                cardLogic = new BridgeDealer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For values[0] between 1 and 4, game.smsSentCount chooses the panel: no message sent
        // keeps the activation panel, otherwise the start menu shows. Outside that range menuMode
        // keeps its current value.
        if (game.values[0] > 0 && game.values[0] <= 4) {
            if (game.smsSentCount == 0) {
                menuMode = 0;
            } else {
                menuMode = 1;
            }
        }
        // Reported as complete even after a failed load, so phase 0 still moves on.
        loadProgress = 100;
        System.gc();
    }

    /**
     * Makes this the active scene and remembers the previous one for the back key, then resets
     * per-game state. resetState zeroes loadProgress and only onResume sets it to 100, so phase 0
     * cannot end until onResume has run after this call.
     */
    public final void enter() {
        graphics = GameScreen.sharedGraphics;
        item.previousScene = game.activeScene;
        game.activeScene = item.kind;
        item.selected = 0;
        item.scrollTop = 0;
        if (cardLogic == null) {
            cardLogic = new BridgeDealer();
        }
        resetState();
    }

    /**
     * Draws one frame of the current phase and also advances the game. Dealing, bidding, the
     * opponents' turns, checking the user's play and the end-of-game score all happen inside this
     * method, so the order of steps within each phase affects the result.
     */
    public final void paint() {
        if (phase == 0) {
            GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
            game.drawHud(graphics);
            game.drawProgressBar(graphics, loadProgress, true, true);
            frameCount++;
            // Requires loading to be done and at least 500 / frameDelay + 1 frames to have passed;
            // for example, a frameDelay of 100 gives 6 frames. frameCount is raised both here and
            // in onPause.
            if (500 / frameDelay + 1 <= frameCount && loadProgress == 100) {
                frameCount = 0;
                phase = 1;
                return;
            }
        } else if (phase > 0 && phase <= 4) {
            GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
            game.drawHud(graphics);
            drawTopBar();
            if (phase == 1) {
                drawLeftPlayer();
                drawRightPlayer();
                // values[0] of 0 marks the first game: the menu is skipped and a normal deal
                // starts on the first frame.
                if (game.values[0] == 0) {
                    startGame(false);
                    game.drawSoftKeys(graphics, null, (String) item.labels.elementAt(0), null, rightKeyRect);
                    return;
                }
                // The activation panel is at least as tall as the panel image and grows to fit
                // every message line. It sits directly above the soft keys.
                if (menuMode == 0) {
                    int panelWidth = game.screenWidth;
                    int panelHeight = GameTexts.activationLines.length * game.font.getHeight();
                    if (panelHeight < game.panelImage.getHeight()) {
                        panelHeight = game.panelImage.getHeight();
                    }
                    int panelY = game.screenHeight - panelHeight - game.softKeyHeight;
                    game.tileBackground(graphics, 0, panelY, panelWidth, panelHeight);
                    for (int line = 0; line < GameTexts.activationLines.length; line++) {
                        String text = GameTexts.activationLines[line];
                        int textX = game.screenWidth - game.font.stringWidth(text) >> 1;
                        int textY = panelY + line * game.font.getHeight();
                        GameScreen.drawText(graphics, textX, textY, game.font, 16572440, text);
                    }
                    GameScreen.drawFrame(graphics, 0, panelY, panelWidth, panelHeight, 0, game.panelBorder);
                    game.drawSoftKeys(graphics, "\u662f", "\u5426", leftKeyRect, rightKeyRect);
                    return;
                }
                if (menuMode == 1) {
                    int panelWidth = game.screenWidth;
                    int panelHeight = game.toolFontSize[1] << 1;
                    if (panelHeight < game.panelImage.getHeight()) {
                        panelHeight = game.panelImage.getHeight();
                    }
                    int panelY = game.screenHeight - panelHeight - game.softKeyHeight;
                    game.tileBackground(graphics, 0, panelY, panelWidth, panelHeight);
                    int optionX = game.screenWidth - game.toolFontSize[0] >> 1;
                    int optionY = panelY + (panelHeight - (game.toolFontSize[1] << 1) >> 1);
                    // The focused option is drawn with frames 3 and 4 of the tool-font strip, the
                    // unfocused one with frames 8 and 9.
                    int firstFrame;
                    if (menuChoice == 0) {
                        firstFrame = 3;
                    } else {
                        firstFrame = 8;
                    }
                    game.drawFrameAligned(graphics, game.toolFontImage, (byte) firstFrame, (byte) 0, game.toolFontRows, optionX, optionY, game.toolFontSize[0], game.toolFontSize[1]);
                    // Records where each option was drawn, so hitTest can focus it with a first
                    // tap and confirm it with a second.
                    menuRects[0][0] = (short) optionX;
                    menuRects[0][1] = (short) optionY;
                    menuRects[0][2] = game.toolFontSize[0];
                    menuRects[0][3] = game.toolFontSize[1];
                    int secondY = optionY + game.toolFontSize[1];
                    int secondFrame;
                    if (menuChoice == 1) {
                        secondFrame = 4;
                    } else {
                        secondFrame = 9;
                    }
                    game.drawFrameAligned(graphics, game.toolFontImage, (byte) secondFrame, (byte) 0, game.toolFontRows, optionX, secondY, game.toolFontSize[0], game.toolFontSize[1]);
                    menuRects[1][0] = (short) optionX;
                    menuRects[1][1] = (short) secondY;
                    menuRects[1][2] = game.toolFontSize[0];
                    menuRects[1][3] = game.toolFontSize[1];
                    GameScreen.drawFrame(graphics, 0, panelY, panelWidth, panelHeight, 2, game.panelBorder);
                    game.drawSoftKeys(graphics, (String) item.options.elementAt(0), (String) item.labels.elementAt(0), leftKeyRect, rightKeyRect);
                    return;
                }
            } else if (phase == 2) {
                // Deals one card per frame up to 17. The counter is raised before the players are
                // drawn, so during dealing their card counts never read 0, which drawLeftPlayer
                // and drawRightPlayer would treat as a finished game.
                if (frameCount < 17) {
                    frameCount++;
                }
                drawLeftPlayer();
                drawRightPlayer();
                // The table row starts below the top card row, the item row, a 4-pixel gap and the
                // portrait. It is then lowered by the taller of one text line and the pass image.
                // Bidding and play compute the same value.
                int top = jokerSize[1] + game.toolSize[1] + 4 + rightPortrait.getHeight();
                int pileY;
                if (game.font.getHeight() > passImage.getHeight()) {
                    pileY = top + game.font.getHeight();
                } else {
                    pileY = top + passImage.getHeight();
                }
                short cardWidth = jokerSize[0];
                // Frame 2 of the joker sheet is the image the code draws wherever a card is face
                // down. A single card stands for the deck while dealing; three stand for the
                // landlord cards once dealing ends.
                if (frameCount < 17) {
                    int pileX = game.screenWidth - cardWidth >> 1;
                    game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, pileX, pileY, jokerSize[0], jokerSize[1]);
                } else {
                    int pileX = game.screenWidth - cardWidth * 3 >> 1;
                    for (int index = 0; index < 3; index++) {
                        game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, pileX + index * cardWidth, pileY, jokerSize[0], jokerSize[1]);
                    }
                }
                short spacing = cardSpacing;
                // Centres the cards dealt so far. For example, after 10 cards with spacing 7, card
                // width 24 and a 176-pixel screen: (176 - 63 - 24) >> 1 = 44.
                int handX = game.screenWidth - (frameCount - 1) * spacing - cardWidth >> 1;
                int handY = game.screenHeight - game.softKeyHeight - jokerSize[1];
                String cards;
                if (frameCount < 17) {
                    // Shows only the first frameCount dealt cards, sorted for display. After frame
                    // 17 the full sorted hand is shown and the unsorted copy is dropped.
                    cards = BridgeDealer.sortCardPairs(dealingHand.substring(0, frameCount << 1), 0);
                } else {
                    cards = BridgeDealer.sortCardPairs(hands[1], 0);
                    dealingHand = null;
                }
                drawCards(graphics, handX, handY, spacing, (byte) -1, (byte) 0, cards, null);
                game.drawSoftKeys(graphics, null, (String) item.labels.elementAt(0), null, rightKeyRect);
                if (frameCount >= 17) {
                    // Picks the seat to ask first and moves to bidding with a fresh counter.
                    firstBidder = (byte) cardLogic.nextRandom(3);
                    frameCount = 0;
                    phase = 3;
                    return;
                }
            } else if (phase == 3) {
                // The seat being asked is derived again each frame. After three declines the first
                // bidder is made landlord anyway. Example: with firstBidder 2, seats 2, 0 and 1
                // are asked in turn, and at bidRounds 3 seat 2 takes the role.
                landlord = (byte) ((firstBidder + bidRounds) % 3);
                if (bidRounds >= 3) {
                    landlord = firstBidder;
                    landlordDecided = true;
                }
                drawLeftPlayer();
                drawRightPlayer();
                int top = jokerSize[1] + game.toolSize[1] + 4 + rightPortrait.getHeight();
                int pileY;
                if (game.font.getHeight() > passImage.getHeight()) {
                    pileY = top + game.font.getHeight();
                } else {
                    pileY = top + passImage.getHeight();
                }
                short cardWidth = jokerSize[0];
                int pileX = game.screenWidth - cardWidth * 3 >> 1;
                // The landlord cards stay face down until the role is settled, then are shown face
                // up.
                if (!landlordDecided) {
                    for (int index = 0; index < 3; index++) {
                        game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, pileX + index * cardWidth, pileY, jokerSize[0], jokerSize[1]);
                    }
                } else {
                    drawCards(graphics, pileX, pileY, jokerSize[0], (byte) -1, (byte) 0, hands[3], null);
                }
                short spacing = cardSpacing;
                // Centres the whole hand. For example, 17 cards with spacing 7 and card width 24
                // on a 176-pixel screen give (176 - 112 - 24) >> 1 = 20.
                int handSize = hands[1].length() >> 1;
                int handX = game.screenWidth - (handSize - 1) * spacing - cardWidth >> 1;
                int handY = game.screenHeight - game.softKeyHeight - jokerSize[1];
                String cards = BridgeDealer.sortCardPairs(hands[1], 0);
                drawCards(graphics, handX, handY, spacing, (byte) -1, (byte) 0, cards, null);
                if (!landlordDecided) {
                    // Buttons appear only while the user is the seat being asked. The focused
                    // button uses frame 1 of the button strip and the other uses frame 0. The take
                    // and decline icons stay on rob frames 0 and 1.
                    if (landlord == 1) {
                        int buttonX = game.screenWidth - (game.buttonSize[0] << 1) - 10 >> 1;
                        int buttonY = handY - 10 - game.buttonSize[1];
                        // The button rectangles are stored on the first frame the buttons are
                        // drawn and kept after that.
                        if (robRects[0][0] == -1) {
                            robRects[0][0] = (short) buttonX;
                            robRects[0][1] = (short) buttonY;
                            robRects[0][2] = game.buttonSize[0];
                            robRects[0][3] = game.buttonSize[1];
                            robRects[1][0] = (short) (buttonX + game.buttonSize[0] + 10);
                            robRects[1][1] = (short) buttonY;
                            robRects[1][2] = game.buttonSize[0];
                            robRects[1][3] = game.buttonSize[1];
                        }
                        if (robChoice == 0) {
                            game.drawFrameAligned(graphics, game.buttonImage, (byte) 1, (byte) 0, game.buttonRows, buttonX, buttonY, game.buttonSize[0], game.buttonSize[1]);
                            int iconX = buttonX + (game.buttonSize[0] - robSize[0] >> 1);
                            int iconY = buttonY + (game.buttonSize[1] - robSize[1] >> 1);
                            game.drawFrameAligned(graphics, robImage, (byte) 0, (byte) 0, robRows, iconX, iconY, robSize[0], robSize[1]);
                            int secondX = buttonX + game.buttonSize[0] + 10;
                            game.drawFrameAligned(graphics, game.buttonImage, (byte) 0, (byte) 0, game.buttonRows, secondX, buttonY, game.buttonSize[0], game.buttonSize[1]);
                            int secondIconX = secondX + (game.buttonSize[0] - robSize[0] >> 1);
                            int secondIconY = buttonY + (game.buttonSize[1] - robSize[1] >> 1);
                            game.drawFrameAligned(graphics, robImage, (byte) 1, (byte) 0, robRows, secondIconX, secondIconY, robSize[0], robSize[1]);
                        } else {
                            game.drawFrameAligned(graphics, game.buttonImage, (byte) 0, (byte) 0, game.buttonRows, buttonX, buttonY, game.buttonSize[0], game.buttonSize[1]);
                            int iconX = buttonX + (game.buttonSize[0] - robSize[0] >> 1);
                            int iconY = buttonY + (game.buttonSize[1] - robSize[1] >> 1);
                            game.drawFrameAligned(graphics, robImage, (byte) 0, (byte) 0, robRows, iconX, iconY, robSize[0], robSize[1]);
                            int secondX = buttonX + game.buttonSize[0] + 10;
                            game.drawFrameAligned(graphics, game.buttonImage, (byte) 1, (byte) 0, game.buttonRows, secondX, buttonY, game.buttonSize[0], game.buttonSize[1]);
                            int secondIconX = secondX + (game.buttonSize[0] - robSize[0] >> 1);
                            int secondIconY = buttonY + (game.buttonSize[1] - robSize[1] >> 1);
                            game.drawFrameAligned(graphics, robImage, (byte) 1, (byte) 0, robRows, secondIconX, secondIconY, robSize[0], robSize[1]);
                        }
                        game.drawSoftKeys(graphics, (String) item.options.elementAt(0), (String) item.labels.elementAt(0), leftKeyRect, rightKeyRect);
                    } else {
                        // While a computer seat is being asked, the bid buttons and the left soft
                        // key are not drawn, and their rectangles are cleared to match.
                        if (robRects[0][0] != -1) {
                            GameScreen.clearBounds(robRects[0]);
                            GameScreen.clearBounds(robRects[1]);
                        }
                        if (leftKeyRect[0] != -1) {
                            GameScreen.clearBounds(leftKeyRect);
                        }
                        game.drawSoftKeys(graphics, null, (String) item.labels.elementAt(0), null, rightKeyRect);
                    }
                } else {
                    game.drawSoftKeys(graphics, null, (String) item.labels.elementAt(0), null, rightKeyRect);
                }
                if (landlordDecided) {
                    // the landlord takes the three remaining cards
                    hands[landlord] = BridgeDealer.sortCardPairs(new StringBuffer().append(hands[landlord]).append(hands[3]).toString(), 1);
                    // The landlord leads the first trick. Making lastPlayer equal turn lets the
                    // first play be any valid combination and rules out a pass.
                    turn = landlord;
                    lastPlayer = landlord;
                    // Allocated only now, after the landlord cards may have been added, so its
                    // length covers a 20-card hand.
                    if (selected == null) {
                        int selectionSize = hands[1].length() >> 1;
                        selected = new byte[selectionSize];
                        for (int index = 0; index < selectionSize; index++) {
                            selected[index] = 0;
                        }
                    }
                    if (robRects[0][0] != -1) {
                        GameScreen.clearBounds(robRects[0]);
                        GameScreen.clearBounds(robRects[1]);
                    }
                    if (leftKeyRect[0] != -1) {
                        GameScreen.clearBounds(leftKeyRect);
                    }
                    frameCount = 0;
                    phase = 4;
                    // The bidding sheet is no longer needed once play begins, so its references
                    // are dropped.
                    robImage = null;
                    robFrames = null;
                    // If the user becomes landlord, tip 3 is set here and the tutorial moves to
                    // step 1. This is needed because the user's first turn then starts without a
                    // preceding turn end, and the turn-end step is where tips are normally chosen.
                    if (tutorialStep == 0 && landlord == 1) {
                        tipIndex = 3;
                        tutorialStep = 1;
                        return;
                    }
                }
            } else if (phase == 4) {
                // shake the screen while a bomb explodes
                if (bombAnimating) {
                    // Graphics.translate adds to the current offset. Over bombFrame 1 to 8 the
                    // offsets are four +1 steps and four -1 steps, which sum to zero.
                    if (bombFrame % 2 == 1) {
                        graphics.translate(1, 1);
                    } else {
                        graphics.translate(-1, -1);
                    }
                }
                // The tap zone for playing is a full-width band, one third of the height above the
                // soft keys, starting one third of the way down. Example: a 208-pixel screen with
                // 20-pixel soft keys gives y = 62 and height 62.
                if (tableRect[0] == -1) {
                    tableRect[0] = 0;
                    tableRect[1] = (short) ((game.screenHeight - game.softKeyHeight) / 3);
                    tableRect[2] = (short) game.screenWidth;
                    tableRect[3] = tableRect[1];
                }
                drawLeftPlayer();
                drawRightPlayer();
                int top = jokerSize[1] + game.toolSize[1] + 4 + rightPortrait.getHeight();
                int tableY;
                if (game.font.getHeight() > passImage.getHeight()) {
                    tableY = top + game.font.getHeight();
                } else {
                    tableY = top + passImage.getHeight();
                }
                short cardWidth = jokerSize[0];
                if (lastPlay != null) {
                    short spacing = cardSpacing;
                    int playX;
                    String shown;
                    // After a bomb-item play, lastPlay holds a substituted four-of-a-kind, so the
                    // cards the user really spent are shown instead.
                    if (this.bombCards != null) {
                        int count = this.bombCards.length() >> 1;
                        playX = game.screenWidth - (count - 1) * spacing - cardWidth >> 1;
                        shown = this.bombCards;
                    } else {
                        int count = lastPlay.length() >> 1;
                        playX = game.screenWidth - (count - 1) * spacing - cardWidth >> 1;
                        shown = lastPlay;
                    }
                    String cards = BridgeDealer.sortCardPairs(shown, 0);
                    drawCards(graphics, playX, tableY, spacing, (byte) -1, (byte) 0, cards, null);
                }
                short spacing = cardSpacing;
                // The user's play is resolved before the hand is drawn, so accepted cards leave
                // the hand in the same frame.
                if (turn == 1) {
                    handlePlayerPlay();
                }
                int handSize = hands[1].length() >> 1;
                int handX = game.screenWidth - (handSize - 1) * spacing - cardWidth >> 1;
                int handY = game.screenHeight - game.softKeyHeight - jokerSize[1];
                if (handSize > 0) {
                    String cards = BridgeDealer.sortCardPairs(hands[1], 0);
                    drawCards(graphics, handX, handY, spacing, cursor, highlightFrame, cards, selected);
                    // Each card's tap column is one spacing wide; hitTest widens the last card's
                    // column to a full card width. With a single card, the column is the full card
                    // width.
                    handRect[0] = (short) handX;
                    handRect[1] = (short) handY;
                    if (handSize == 1) {
                        handRect[2] = jokerSize[0];
                    } else {
                        handRect[2] = spacing;
                    }
                    handRect[3] = jokerSize[1];
                } else {
                    // An empty hand at this point means the user has won.
                    GameScreen.clearBounds(handRect);
                    winner = 1;
                    gameOver = true;
                }
                // spacing is reused below as the vertical gap for the messages above the hand: it
                // becomes 5 when the user is landlord and stays at cardSpacing otherwise.
                if (landlord == 1) {
                    spacing = 5;
                    int iconX = game.screenWidth - landlordIcon.getWidth() >> 1;
                    int iconY = handY - landlordIcon.getHeight() - 5 - jokerSize[1] / 3;
                    graphics.drawImage(landlordIcon, iconX, iconY, 20);
                }
                // Shown on two of every three frames, so the message blinks.
                if (bombMode && frameCount % 3 > 0) {
                    String text = "\u8bf7\u62bd4\u5f20\u724c\u505a\u4e3a\u70b8\u5f39";
                    int textX = game.screenWidth - game.font.stringWidth(text) >> 1;
                    int textY = handY - landlordIcon.getHeight() - spacing - jokerSize[1] / 3;
                    GameScreen.drawText(graphics, textX, textY, game.font, 0, text);
                }
                if (hintFailed && frameCount % 3 > 0) {
                    String text = "\u52a9\u624b\u5e2e\u4e0d\u4e86\u5fd9";
                    int textX = game.screenWidth - game.font.stringWidth(text) >> 1;
                    int textY = handY - landlordIcon.getHeight() - spacing - jokerSize[1] / 3;
                    GameScreen.drawText(graphics, textX, textY, game.font, 0, text);
                }
                // Tips other than 3 stay visible. Tip 3 blinks and is shown only when frameCount %
                // 6 is 3, 4 or 5. The bomb and hint messages take its place while they are active.
                if (tipIndex >= 0 && !bombMode && !hintFailed && (frameCount % 6 > 2 && tipIndex == 3 || tipIndex != 3)) {
                    String text = GameTexts.tips[tipIndex];
                    int textX = game.screenWidth - game.font.stringWidth(text) >> 1;
                    int textY = handY - landlordIcon.getHeight() - spacing - jokerSize[1] / 3;
                    GameScreen.drawOutlinedText(graphics, textX, textY, game.font, 16777215, 0, text);
                }
                if (passed[1]) {
                    int passX = game.screenWidth - passImage.getWidth() >> 1;
                    int passY = handY - passImage.getHeight() - spacing - jokerSize[1] / 3;
                    graphics.drawImage(passImage, passX, passY, 20);
                }
                // The pointer sits above the focused card. When that card is raised, the pointer
                // rises by the same third of a card height that drawCards uses.
                if (handSize > 0) {
                    short slotWidth = jokerSize[0];
                    spacing = cardSpacing;
                    int pointerX = handX + cursor * spacing + (slotWidth - pointerImage.getWidth() >> 1);
                    int pointerY = handY - pointerImage.getHeight();
                    if (selected[cursor] == 1) {
                        pointerY -= jokerSize[1] / 3;
                    }
                    graphics.drawImage(pointerImage, pointerX, pointerY, 20);
                }
                if (showInvalid) {
                    int invalidX = game.screenWidth - invalidPlayImage.getWidth() >> 1;
                    int invalidY = handY - invalidPlayImage.getHeight() - spacing;
                    graphics.drawImage(invalidPlayImage, invalidX, invalidY, 20);
                }
                // The exit panel takes over the soft keys. Otherwise, on the user's turn the right
                // key reads pass, or cancel while a bomb is armed; on other turns only the right
                // key is drawn.
                if (confirmExit) {
                    int panelWidth = game.screenWidth;
                    int panelHeight = game.panelImage.getHeight();
                    int panelY = game.screenHeight - panelHeight - game.softKeyHeight;
                    game.tileBackground(graphics, 0, panelY, panelWidth, panelHeight);
                    String text = "\u9000\u51fa\u6e38\u620f?";
                    int textX = game.screenWidth - game.font.stringWidth(text) >> 1;
                    int textY = panelY + (game.panelImage.getHeight() - game.font.getHeight() >> 1);
                    GameScreen.drawText(graphics, textX, textY, game.font, 16572440, text);
                    GameScreen.drawFrame(graphics, 0, panelY, panelWidth, panelHeight, 0, game.panelBorder);
                    game.drawSoftKeys(graphics, "\u662f", "\u5426", leftKeyRect, rightKeyRect);
                } else if (turn == 1 && !gameOver) {
                    if (!bombMode) {
                        game.drawSoftKeys(graphics, (String) item.options.elementAt(0), "\u4e0d\u51fa", leftKeyRect, rightKeyRect);
                    } else {
                        game.drawSoftKeys(graphics, (String) item.options.elementAt(0), "\u8fd4\u56de", leftKeyRect, rightKeyRect);
                    }
                } else {
                    if (leftKeyRect[0] != -1) {
                        GameScreen.clearBounds(leftKeyRect);
                    }
                    game.drawSoftKeys(graphics, null, "\u4e0d\u51fa", null, rightKeyRect);
                }
                // Evaluated once per finished turn. Only plays classified as type 1 or 4 double
                // the stake and start the explosion.
                if (turnFinished) {
                    int[] playType = cardLogic.classifyHand(currentPlay);
                    if (playType[0] == 1 || playType[0] == 4) {
                        multiplier <<= 1;
                        bombAnimating = true;
                        bombFrame = 0;
                    }
                    // the landlord won before either farmer played a card
                    if (gameOver && winner == landlord && hands[(landlord - 1 + 3) % 3].length() == 34 && hands[(landlord + 1) % 3].length() == 34) {
                        multiplier <<= 1;
                    }
                }
                if (bombAnimating) {
                    drawBombEffect();
                }
                if (gameOver) {
                    // 1 when the user lost
                    int outcome;
                    // outcome is 0 when the user won. The user loses when a computer seat wins and
                    // either that seat is the landlord or the user is the landlord. If the other
                    // farmer wins while the user is a farmer, the user wins too.
                    if (winner != 1) {
                        if (winner == landlord) {
                            outcome = 1;
                        } else if (landlord == 1) {
                            outcome = 1;
                        } else {
                            outcome = 0;
                        }
                    } else {
                        outcome = 0;
                    }
                    // The score changes only in the frame whose finished turn ended the game.
                    // After that turn, no seat can finish another turn. Example: stake 100 with
                    // multiplier 4 gives +400 or -400 for the landlord; a farmer gets 400 >> 2 =
                    // +100, or -400 >> 2 = -100.
                    if (turnFinished) {
                        scoreChange = GameTexts.baseStakes[opponentIndex] * multiplier;
                        if (outcome == 1) {
                            scoreChange = -scoreChange;
                        }
                        if (landlord != 1) {
                            scoreChange >>= 2;
                        }
                        totalScore += scoreChange;
                        game.values[1] = totalScore;
                    }
                    // After the game ends frameCount restarts at 0. Frames 11 to 34 reveal the
                    // remaining hands, frames 36 to 54 show the result, and any frame past 55
                    // leaves the table.
                    if (frameCount > 10 && frameCount < 35) {
                        int upper = 0;
                        int lower = 1;
                        // Reveals the two seats other than the winner: winner 0 shows seats 1 and
                        // 2, winner 1 shows 0 and 2, and winner 2 shows 0 and 1.
                        if (winner == 0) {
                            upper = 1;
                            lower = 2;
                        } else if (winner == 1) {
                            lower = 2;
                        }
                        drawHandsReveal("\u4f59\u724c", upper, lower, 1);
                    }
                    if (frameCount > 35 && frameCount < 55) {
                        int textHeight = game.font.getHeight() * 3;
                        int iconX = game.screenWidth - winLossSize[0] >> 1;
                        int iconY = game.screenHeight - winLossSize[1] - textHeight >> 1;
                        game.drawFrameAligned(graphics, winLossImage, (byte) outcome, (byte) 0, winLossRows, iconX, iconY, winLossSize[0], winLossSize[1]);
                        String resultLine;
                        if (scoreChange < 0) {
                            resultLine = new StringBuffer().append("\u635f\u5931:").append(-scoreChange).toString();
                        } else {
                            resultLine = new StringBuffer().append("\u83b7\u5f97:").append(scoreChange).toString();
                        }
                        // The result sound plays on the first result frame only. A loss uses sound
                        // 4, anything else sound 3.
                        if (!resultSoundPlayed) {
                            if (scoreChange < 0) {
                                game.playSound((byte) 4);
                            } else {
                                game.playSound((byte) 3);
                            }
                            resultSoundPlayed = true;
                        }
                        int panelWidth = game.screenWidth;
                        int panelHeight = game.font.getHeight() << 1;
                        if (game.panelImage.getHeight() > panelHeight) {
                            panelHeight = game.panelImage.getHeight();
                        }
                        int panelY = iconY + winLossSize[1];
                        game.tileBackground(graphics, 0, panelY, panelWidth, panelHeight);
                        int resultX = game.screenWidth - game.font.stringWidth(resultLine) >> 1;
                        GameScreen.drawText(graphics, resultX, panelY, game.font, 16572440, resultLine);
                        String totalLine = new StringBuffer().append("\u7d2f\u79ef:").append(totalScore).toString();
                        int totalX = game.screenWidth - game.font.stringWidth(totalLine) >> 1;
                        int totalY = panelY + game.font.getHeight();
                        GameScreen.drawText(graphics, totalX, totalY, game.font, 16572440, totalLine);
                        GameScreen.drawFrame(graphics, 0, panelY, panelWidth, panelHeight, 0, game.panelBorder);
                    }
                    // Passes the opponent index and the final score to the result scene, then
                    // releases this screen. A finished first game sets values[0] to 1 so the next
                    // visit shows the menu, and all values are saved.
                    if (frameCount > 55) {
                        ResultScreen resultScreen = (ResultScreen) game.scenes[10];
                        resultScreen.enter();
                        resultScreen.mmIndex = opponentIndex;
                        resultScreen.score = totalScore;
                        releaseResources();
                        new GcWorker(game, (byte) 10);
                        if (game.values[0] == 0) {
                            game.values[0] = 1;
                        }
                        ScoreStore.saveScores(game.values);
                    }
                }
                // Moves to the next seat with a fresh wait counter. A pending bomb and any tip are
                // cleared at every turn change.
                if (turnFinished) {
                    frameCount = 0;
                    turnFinished = false;
                    turn = (byte) ((turn + 1) % 3);
                    currentPlay = null;
                    bombMode = false;
                    tipIndex = -1;
                    // tutorial tips shown on the user's turns during the first game
                    if (turn == 1 && game.values[0] == 0) {
                        // Tips appear only on the user's turns in the first game, and each item
                        // tip only while that item is in stock. tutorialStep goes up every time,
                        // so tips 0, 1 and 2 can show on the second, fourth and sixth of those
                        // turns.
                        if (tutorialStep == 1) {
                            if (game.values[2] > 0) {
                                tipIndex = 0;
                            }
                        } else if (tutorialStep == 3) {
                            if (game.values[3] > 0) {
                                tipIndex = 1;
                            }
                        } else if (tutorialStep == 5) {
                            if (game.values[4] > 0) {
                                tipIndex = 2;
                            }
                        } else if (tutorialStep == 0) {
                            tipIndex = 3;
                        }
                        tutorialStep++;
                    }
                    game.playSound((byte) 2);
                    return;
                }
            }
        } else if (phase == 5) {
            // Shows both opponents' hands. Any key in onCommand returns to phase 4.
            drawHandsReveal("\u900f\u89c6\u955c", 0, 2, 0);
        }
    }

    /**
     * Draws the strip across the top: the three landlord cards, the base stake and the multiplier,
     * then one slot per item with its icon and current count. It also records the item rectangles
     * that hitTest maps to keys 1, 3 and #.
     */
    private void drawTopBar() {
        int x = 0;
        short cardWidth = jokerSize[0];
        int baseX;
        // Before play, the landlord cards sit face down in the top-left corner; from phase 4 they
        // are shown face up.
        if (phase <= 3) {
            for (int index = 0; index < 3; index++) {
                x = index * cardWidth;
                game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, x, 0, jokerSize[0], jokerSize[1]);
            }
            baseX = x + cardWidth;
        } else {
            drawCards(graphics, 0, 0, jokerSize[0], (byte) -1, (byte) 0, hands[3], null);
            baseX = cardWidth * 3;
        }
        // The stake and multiplier labels are centred vertically within one card height. Each
        // number is centred within its label's height.
        int baseY = jokerSize[1] - baseSize[1] >> 1;
        game.drawFrameAligned(graphics, baseImage, (byte) 0, (byte) 0, baseRows, baseX, baseY, baseSize[0], baseSize[1]);
        int stakeX = baseX + baseSize[0];
        int numberY = baseY + (baseSize[1] - game.digitSize[1] >> 1);
        game.drawNumber(graphics, stakeX, numberY, GameTexts.baseStakes[opponentIndex], null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
        // The multiplier label starts four digit widths after the stake label ends, so a stake of
        // up to four digits does not run into it.
        int multiplierLabelX = baseX + baseSize[0] + 4 * game.digitSize[0];
        game.drawFrameAligned(graphics, baseImage, (byte) 1, (byte) 0, baseRows, multiplierLabelX, baseY, baseSize[0], baseSize[1]);
        int multiplierX = multiplierLabelX + baseSize[0];
        game.drawNumber(graphics, multiplierX, numberY, multiplier, null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
        // A slot holds a shortcut icon, the item icon, the times sign and room for the count: two
        // digits on 128-pixel screens and three elsewhere.
        int slotWidth;
        if (game.screenWidth == 128) {
            slotWidth = shortcutSize[0] + game.toolSize[0] + game.timesImage.getWidth() + 2 * game.digitSize[0];
        } else {
            slotWidth = shortcutSize[0] + game.toolSize[0] + game.timesImage.getWidth() + 3 * game.digitSize[0];
        }
        // Centres three slots plus two digit-width gaps. If that is wider than the screen, the row
        // starts at x = 0.
        int centeredX = game.screenWidth - (slotWidth * shortcutColumns + (game.digitSize[0] << 1)) >> 1;
        int startX;
        if (centeredX < 0) {
            startX = 0;
        } else {
            startX = centeredX;
        }
        short rowY = jokerSize[1];
        // item counts; the hinted item blinks
        for (int index = 0; index < 3; index++) {
            // The slot named by tipIndex is skipped whenever frameCount % 3 is 0, so it blinks;
            // the other slots are always drawn.
            if (tipIndex == index && frameCount % 3 > 0 || tipIndex != index) {
                int slotX = startX + index * (slotWidth + game.digitSize[0]);
                int shortcutY = rowY + (game.toolSize[1] - shortcutSize[1] >> 1);
                // Stored on the first draw. The tap area starts half a digit height above the icon
                // and is twice the item height tall.
                if (itemRects[index][0] == -1) {
                    itemRects[index][0] = (short) slotX;
                    itemRects[index][1] = (short) (shortcutY - (game.digitSize[1] >> 1));
                    itemRects[index][2] = (short) (shortcutSize[0] + game.toolSize[0] + game.timesImage.getWidth() + (game.digitSize[0] << 1));
                    itemRects[index][3] = (short) (game.toolSize[1] << 1);
                }
                int toolX = slotX + shortcutSize[0];
                game.drawFrameAligned(graphics, game.toolImage, (byte) index, game.toolColumns, (byte) 0, toolX, rowY, game.toolSize[0], game.toolSize[1]);
                int timesX = toolX + game.toolSize[0];
                int timesY = rowY + (game.toolSize[1] - game.timesImage.getHeight() >> 1);
                graphics.drawImage(game.timesImage, timesX, timesY, 20);
                int countX = timesX + game.timesImage.getWidth();
                int countY = rowY + (game.toolSize[1] - game.digitSize[1] >> 1);
                game.drawNumber(graphics, countX, countY, game.values[index + 2], null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
            }
        }
    }

    /**
     * Draws the left opponent's seat. When it is that seat's turn, it also makes the seat's
     * decisions: a bid in phase 3 and a play in phase 4. Both wait until frameCount passes 6, so
     * the seat appears to think for a few frames.
     */
    private void drawLeftPlayer() {
        int x = 2 + jokerSize[0];
        int y = jokerSize[1] + game.toolSize[1] + 4;
        graphics.drawImage(leftPortrait, x, y, 20);
        if (phase == 3) {
            if (landlord == 0) {
                if (frameCount > 6) {
                    int[] counts = new int[8];
                    String[] groups = new String[8];
                    for (int index = 0; index < 8; index++) {
                        counts[index] = 0;
                        groups[index] = "";
                    }
                    // Takes the role only when evaluatePattern reports a positive second element,
                    // and even then only half the time (nextRandom(100) < 50). Either way
                    // bidRounds rises, so a decline passes the offer to the next seat and
                    // frameCount restarts the wait.
                    if (cardLogic.evaluatePattern(hands[0], null, counts, groups)[1] > 0 && cardLogic.nextRandom(100) < 50) {
                        landlordDecided = true;
                    }
                    bidRounds++;
                    frameCount = 0;
                    game.playSound((byte) 2);
                } else if (frameCount % 2 == 0) {
                    int iconX = x + leftPortrait.getWidth();
                    int iconY = y + game.digitSize[1];
                    graphics.drawImage(landlordIcon, iconX, iconY, 20);
                }
            }
        } else if (phase == 4 && turn == 0 && !gameOver) {
            if (frameCount > 6) {
                // Asks BridgeDealer for this seat's answer to lastPlay. A null result means the
                // seat passes.
                currentPlay = cardLogic.choosePlay(turn, landlord, lastPlayer, lastPlay, hands, true);
                turnFinished = true;
                // A real play becomes the play to beat, clears every pass marker and removes any
                // bomb cards from the table.
                if (currentPlay != null) {
                    lastPlayer = turn;
                    lastPlay = currentPlay;
                    passed[0] = false;
                    passed[1] = false;
                    passed[2] = false;
                    bombCards = null;
                } else {
                    passed[0] = true;
                }
                frameCount = 0;
            } else {
                int frameX = x + (leftPortrait.getWidth() - thinkingSize[0] >> 1);
                int frameY = y + (leftPortrait.getHeight() - thinkingSize[1] >> 1);
                game.drawFrameAligned(graphics, thinkingImage, (byte) (frameCount % 5), thinkingColumns, (byte) 0, frameX, frameY, thinkingSize[0], thinkingSize[1]);
            }
        }
        // During dealing, the count shown follows the deal progress; afterwards it is the real
        // hand size.
        if (phase >= 2) {
            int cardCount;
            if (phase == 2) {
                cardCount = frameCount;
            } else {
                cardCount = hands[0].length() >> 1;
            }
            // A seat found with no cards ends the game with that seat as winner.
            if (cardCount > 0) {
                game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, 2, y, jokerSize[0], jokerSize[1]);
            } else {
                winner = 0;
                gameOver = true;
            }
            int countY = y + jokerSize[1];
            game.drawNumber(graphics, 2, countY, cardCount, null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
            x = 2 + jokerSize[0];
        }
        // Once play starts, the landlord icon is drawn beside the landlord's portrait.
        if (phase == 4 && landlord == 0) {
            int iconX = x + leftPortrait.getWidth();
            int iconY = y + (leftPortrait.getWidth() - landlordIcon.getHeight() >> 1);
            graphics.drawImage(landlordIcon, iconX, iconY, 20);
        }
        int nameY = y + leftPortrait.getHeight();
        String name = GameTexts.opponentNames[opponentIndex][0];
        int nameWidth = game.font.stringWidth(name);
        int nameX = x + (leftPortrait.getWidth() - nameWidth >> 1);
        GameScreen.drawText(graphics, nameX, nameY, game.font, 0, name);
        if (phase == 4 && passed[0]) {
            int passX = x + (leftPortrait.getWidth() - passImage.getWidth() >> 1);
            graphics.drawImage(passImage, passX, nameY, 20);
        }
    }

    /**
     * Mirror of drawLeftPlayer for seat 2 on the right edge: the same bidding rule, the same play
     * and pass handling, and the same win check. The card-count number is right-aligned instead.
     */
    private void drawRightPlayer() {
        int x = game.screenWidth - 2 - jokerSize[0] - rightPortrait.getWidth();
        int y = jokerSize[1] + game.toolSize[1] + 4;
        graphics.drawImage(rightPortrait, x, y, 20);
        if (phase == 3) {
            if (landlord == 2) {
                if (frameCount > 6) {
                    int[] counts = new int[8];
                    String[] groups = new String[8];
                    for (int index = 0; index < 8; index++) {
                        counts[index] = 0;
                        groups[index] = "";
                    }
                    if (cardLogic.evaluatePattern(hands[2], null, counts, groups)[1] > 0 && cardLogic.nextRandom(100) < 50) {
                        landlordDecided = true;
                    }
                    bidRounds++;
                    frameCount = 0;
                    game.playSound((byte) 2);
                } else if (frameCount % 2 == 0) {
                    int iconX = x - landlordIcon.getWidth();
                    int iconY = y + game.digitSize[1];
                    graphics.drawImage(landlordIcon, iconX, iconY, 20);
                }
            }
        } else if (phase == 4 && turn == 2 && !gameOver) {
            if (frameCount > 6) {
                currentPlay = cardLogic.choosePlay(turn, landlord, lastPlayer, lastPlay, hands, true);
                turnFinished = true;
                if (currentPlay != null) {
                    lastPlayer = turn;
                    lastPlay = currentPlay;
                    passed[0] = false;
                    passed[1] = false;
                    passed[2] = false;
                    bombCards = null;
                } else {
                    passed[2] = true;
                }
                frameCount = 0;
            } else {
                int frameX = x + (rightPortrait.getWidth() - thinkingSize[0] >> 1);
                int frameY = y + (rightPortrait.getHeight() - thinkingSize[1] >> 1);
                game.drawFrameAligned(graphics, thinkingImage, (byte) (frameCount % 5), thinkingColumns, (byte) 0, frameX, frameY, thinkingSize[0], thinkingSize[1]);
            }
        }
        if (phase >= 2) {
            int cardCount;
            if (phase == 2) {
                cardCount = frameCount;
            } else {
                cardCount = hands[2].length() >> 1;
            }
            if (cardCount > 0) {
                int cardX = game.screenWidth - 2 - jokerSize[0];
                game.drawFrameAligned(graphics, jokerImage, (byte) 2, jokerColumns, (byte) 0, cardX, y, jokerSize[0], jokerSize[1]);
            } else {
                winner = 2;
                gameOver = true;
            }
            // Right-aligns the count. For example, 17 cards with 6-pixel digits on a 176-pixel
            // screen start at 176 - (12 + 2) = 162.
            int countX = game.screenWidth - (game.digitSize[0] * String.valueOf(cardCount).length() + 2);
            int countY = y + jokerSize[1];
            game.drawNumber(graphics, countX, countY, cardCount, null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
        }
        if (phase == 4 && landlord == 2) {
            int iconX = x - landlordIcon.getWidth();
            int iconY = y + (rightPortrait.getWidth() - landlordIcon.getHeight() >> 1);
            graphics.drawImage(landlordIcon, iconX, iconY, 20);
        }
        int nameY = y + rightPortrait.getHeight();
        String name = GameTexts.opponentNames[opponentIndex][1];
        int nameWidth = game.font.stringWidth(name);
        int nameX = x + (rightPortrait.getWidth() - nameWidth >> 1);
        GameScreen.drawText(graphics, nameX, nameY, game.font, 0, name);
        if (phase == 4 && passed[2]) {
            int passX = x + (rightPortrait.getWidth() - passImage.getWidth() >> 1);
            graphics.drawImage(passImage, passX, nameY, 20);
        }
    }

    /**
     * Turns a key into an action for the current phase. Loading and dealing ignore keys. The start
     * menu focuses, confirms or leaves. Bidding toggles and confirms the take or decline choice.
     * Play moves the cursor, raises cards, plays, passes and spends items. Any key leaves the
     * x-ray view.
     */
    public final void onCommand(int keyCode, String keyName, int action) {
        if (phase == 0) {
            return;
        }
        if (phase == 1) {
            if (game.values[0] == 0) {
                return;
            }
            // On the activation panel, the left soft key opens a dialog and the right soft key
            // returns to the previous scene.
            if (menuMode == 0) {
                if (keyCode == game.softKeyLeft) {
                    ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                    // Until the notice has gone out (stateCode 1 with noticeSent 0), the dialog
                    // shows GameTexts.smsNotice. Otherwise it shows the purchase prompt with
                    // values[0] - 1 appended.
                    if (GameTexts.stateCode != 1 || game.noticeSent != 0) {
                        messageScreen.show(new StringBuffer().append(GameTexts.purchasePromptPrefix).append(game.values[0] - 1).toString(), 0);
                        return;
                    }
                    messageScreen.show(GameTexts.smsNotice, 0);
                } else if (keyCode == game.softKeyRight) {
                    game.scenes[item.previousScene].enter();
                    releaseResources();
                    new GcWorker(game, item.previousScene);
                    return;
                }
            } else {
                // With only two options, any direction key flips the focus between 0 and 1.
                if (action == Canvas.LEFT || action == Canvas.UP) {
                    if (menuChoice > 0) {
                        menuChoice = 0;
                        return;
                    }
                    menuChoice++;
                    return;
                }
                if (action == Canvas.RIGHT || action == Canvas.DOWN) {
                    if (menuChoice <= 0) {
                        menuChoice = 1;
                        return;
                    }
                    menuChoice--;
                    return;
                }
                // The fire key or left soft key confirms: option 0 starts a normal deal, and
                // option 1 opens the purchase dialog (or the notice, as above).
                if (keyCode != game.softKeyLeft && action != Canvas.FIRE) {
                    if (keyCode == game.softKeyRight) {
                        game.scenes[item.previousScene].enter();
                        releaseResources();
                        new GcWorker(game, item.previousScene);
                        return;
                    }
                } else {
                    if (menuChoice == 0) {
                        startGame(false);
                        return;
                    }
                    ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                    if (GameTexts.stateCode != 1 || game.noticeSent != 0) {
                        messageScreen.show(GameTexts.subscriptionOffers[3], 0);
                        return;
                    }
                    messageScreen.show(GameTexts.smsNotice, 0);
                }
            }
        } else if (phase != 2) {
            if (phase == 3) {
                // Only the user's bid takes input. Any direction key toggles the focused button,
                // and the right soft key leaves the table at any point in bidding.
                if (landlord == 1) {
                    if (action == Canvas.LEFT || action == Canvas.UP || action == Canvas.RIGHT || action == Canvas.DOWN) {
                        if (robChoice == 0) {
                            robChoice = 1;
                            return;
                        }
                        robChoice = 0;
                        return;
                    }
                    if (keyCode == game.softKeyLeft || action == Canvas.FIRE) {
                        if (robChoice == 0) {
                            landlordDecided = true;
                        } else {
                            // Declining passes the offer to the next seat and restarts that seat's
                            // wait.
                            bidRounds++;
                            frameCount = 0;
                        }
                        game.playSound((byte) 2);
                        return;
                    }
                    if (keyCode == game.softKeyRight) {
                        game.scenes[item.previousScene].enter();
                        releaseResources();
                        new GcWorker(game, item.previousScene);
                        return;
                    }
                } else if (keyCode == game.softKeyRight) {
                    game.scenes[item.previousScene].enter();
                    releaseResources();
                    new GcWorker(game, item.previousScene);
                    return;
                }
            } else if (phase == 4) {
                // Any key first clears the invalid-play and hint-failed messages. Once the game is
                // over, all keys are ignored.
                int handSize = hands[1].length() >> 1;
                if (showInvalid) {
                    showInvalid = false;
                }
                if (hintFailed) {
                    hintFailed = false;
                }
                if (gameOver) {
                    return;
                }
                // Confirming the exit sets the saved running score values[1] to 0 before leaving;
                // the right soft key only closes the panel.
                if (confirmExit) {
                    if (keyCode == game.softKeyLeft) {
                        if (confirmExit) {
                            game.values[1] = 0;
                            game.scenes[item.previousScene].enter();
                            releaseResources();
                            new GcWorker(game, item.previousScene);
                            return;
                        }
                    } else if (keyCode == game.softKeyRight) {
                        confirmExit = false;
                    }
                    return;
                }
                // Each key can be given as a game action or a number key. 4 and 6 move the cursor
                // with wraparound; 2 raises and 8 lowers the focused card; 7 or 9 lower all cards;
                // 5 or fire plays; the right soft key passes or disarms the bomb; the left soft
                // key opens the options list; and 1, 3 and # spend the bomb, x-ray and hint items.
                if (action != Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
                    if (action != Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
                        if (action != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
                            if (action != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                                // The cursor and selection keys here do not check turn, so cards
                                // can be arranged while the opponents think.
                                if (keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM9) {
                                    for (int index = 0; index < hands[1].length() >> 1; index++) {
                                        selected[index] = 0;
                                    }
                                    game.playSound((byte) 1);
                                    return;
                                }
                                if (action != Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
                                    if (keyCode == game.softKeyRight) {
                                        // A pass goes through handlePlayerPlay like a play, so a
                                        // pass while leading is still rejected there.
                                        if (turn == 1) {
                                            if (!bombMode) {
                                                playRequested = true;
                                                passed[1] = true;
                                            } else {
                                                // cancelling the bomb gives the item back
                                                bombMode = false;
                                                game.values[2]++;
                                                ScoreStore.saveScores(game.values);
                                            }
                                            for (int index = 0; index < hands[1].length() >> 1; index++) {
                                                selected[index] = 0;
                                            }
                                            return;
                                        }
                                    } else if (keyCode == game.softKeyLeft) {
                                        if (turn == 1 && !gameOver) {
                                            // The options list is shown with this screen's option
                                            // labels; its choices come back through onPointerUp.
                                            ChapterListScreen optionsScreen = (ChapterListScreen) game.scenes[1];
                                            optionsScreen.setItems(item.options);
                                            return;
                                        }
                                    } else if (keyCode == Canvas.KEY_NUM1) {
                                        if (turn == 1 && !gameOver && !bombMode) {
                                            // Spending the bomb item lowers its count and saves it
                                            // at once. The count is refunded if the bomb is
                                            // cancelled with the right soft key.
                                            if (game.values[2] > 0) {
                                                game.values[2]--;
                                                ScoreStore.saveScores(game.values);
                                                bombMode = true;
                                                for (int index = 0; index < hands[1].length() >> 1; index++) {
                                                    selected[index] = 0;
                                                }
                                                if (game.values[0] == 0 && tipIndex >= 0) {
                                                    tipIndex = -1;
                                                }
                                                return;
                                            }
                                            // With no bomb item left, the shop scene opens
                                            // instead.
                                            OptionMenu shopScreen = (OptionMenu) game.scenes[7];
                                            shopScreen.enter();
                                            return;
                                        }
                                    } else if (keyCode == Canvas.KEY_NUM3) {
                                        if (turn == 1 && !gameOver) {
                                            // The first use in a game costs one x-ray item. Later
                                            // uses only switch to phase 5.
                                            if (!xRayActive) {
                                                if (game.values[3] > 0) {
                                                    game.values[3]--;
                                                    ScoreStore.saveScores(game.values);
                                                    xRayActive = true;
                                                    phase = 5;
                                                    if (game.values[0] == 0 && tipIndex >= 0) {
                                                        tipIndex = -1;
                                                    }
                                                    return;
                                                }
                                                OptionMenu shopScreen = (OptionMenu) game.scenes[7];
                                                shopScreen.enter();
                                                return;
                                            }
                                            phase = 5;
                                            return;
                                        }
                                    } else if (keyCode == Canvas.KEY_POUND && turn == 1 && !gameOver && !bombMode) {
                                        for (int index = 0; index < hands[1].length() >> 1; index++) {
                                            selected[index] = 0;
                                        }
                                        // A hint spends an item only if one is actually found.
                                        // With no hint items left, the shop opens instead.
                                        if (game.values[4] > 0) {
                                            String hint;
                                            // If no play is suggested, the search is retried with
                                            // both opponents cut to their first card and seat 1
                                            // passed as landlord.
                                            if ((hint = cardLogic.choosePlay(1, landlord, lastPlayer, lastPlay, hands, false)) == null) {
                                                String[] trimmedHands;
                                                (trimmedHands = new String[hands.length])[0] = hands[0].substring(0, 2);
                                                trimmedHands[1] = hands[1];
                                                trimmedHands[2] = hands[2].substring(0, 2);
                                                trimmedHands[3] = hands[3];
                                                hint = cardLogic.choosePlay(1, 1, lastPlayer, lastPlay, trimmedHands, false);
                                            }
                                            if (hint != null) {
                                                game.values[4]--;
                                                ScoreStore.saveScores(game.values);
                                                String cards = BridgeDealer.sortCardPairs(hands[1], 0);
                                                // Each hinted card is found in the displayed hand,
                                                // and its character offset halved gives its index.
                                                // Rank letters and suit digits alternate, so a match
                                                // can only start at an even offset. Example: "C1" at
                                                // offset 6 raises card 3.
                                                for (int index = 0; index < hint.length() >> 1; index++) {
                                                    int position = cards.indexOf(hint.substring(index << 1, index + 1 << 1));
                                                    selected[position >> 1] = 1;
                                                }
                                            } else {
                                                hintFailed = true;
                                            }
                                            if (game.values[0] == 0 && tipIndex >= 0) {
                                                tipIndex = -1;
                                            }
                                            return;
                                        }
                                        OptionMenu shopScreen = (OptionMenu) game.scenes[7];
                                        shopScreen.enter();
                                    }
                                } else if (turn == 1) {
                                    // Only the user's turn may request a play; handlePlayerPlay
                                    // checks it on the next paint.
                                    playRequested = true;
                                    return;
                                }
                            } else if (selected[cursor] == 1) {
                                selected[cursor] = 0;
                                game.playSound((byte) 1);
                                return;
                            }
                        } else if (selected[cursor] == 0) {
                            selected[cursor] = 1;
                            game.playSound((byte) 1);
                            return;
                        }
                        return;
                    }
                    // Moves right and wraps from the last card to the first: in a 17-card hand,
                    // cursor 16 goes to 0.
                    if (cursor >= handSize - 1) {
                        cursor = 0;
                    } else {
                        cursor++;
                    }
                } else if (cursor <= 0) {
                    cursor = (byte) (handSize - 1);
                } else {
                    cursor--;
                }
            } else if (phase == 5) {
                phase = 4;
            }
        }
    }

    /**
     * Maps a tap to a key code for onCommand, or -1000 when nothing was hit. Later checks override
     * earlier ones: the right soft key wins over the left, an item slot or the hand over the soft
     * keys, and the table over everything. Menu and bid buttons take effect here directly: a first
     * tap moves the focus, and a tap on the focused button returns the left soft key.
     */
    public final int hitTest(int x, int y) {
        short key = -1000;
        // A rectangle counts only if the point is within its edges (inclusive) and its origin is
        // not negative, which excludes the unset -1 entries.
        if (x >= leftKeyRect[0] && x <= leftKeyRect[0] + leftKeyRect[2] && y >= leftKeyRect[1] && y <= leftKeyRect[1] + leftKeyRect[3] && leftKeyRect[0] >= 0 && leftKeyRect[1] >= 0) {
            key = game.softKeyLeft;
        }
        if (x >= rightKeyRect[0] && x <= rightKeyRect[0] + rightKeyRect[2] && y >= rightKeyRect[1] && y <= rightKeyRect[1] + rightKeyRect[3] && rightKeyRect[0] >= 0 && rightKeyRect[1] >= 0) {
            key = game.softKeyRight;
        }
        // A tap on the unfocused option only moves the focus and leaves key at whatever the soft
        // keys gave.
        byte menuIndex = 0;
        while (menuIndex < menuRects.length) {
            if (x < menuRects[menuIndex][0] || x > menuRects[menuIndex][0] + menuRects[menuIndex][2] || y < menuRects[menuIndex][1] || y > menuRects[menuIndex][1] + menuRects[menuIndex][3]
                    || menuRects[menuIndex][0] < 0 || menuRects[menuIndex][1] < 0) {
                menuIndex++;
                continue;
            }
            // a second tap on the focused option confirms it
            if (menuChoice == menuIndex) {
                return game.softKeyLeft;
            }
            menuChoice = menuIndex;
            break;
        }
        // Works the same way for the take and decline buttons: the first tap focuses, the second
        // confirms.
        byte robIndex = 0;
        while (robIndex < robRects.length) {
            if (x < robRects[robIndex][0] || x > robRects[robIndex][0] + robRects[robIndex][2] || y < robRects[robIndex][1] || y > robRects[robIndex][1] + robRects[robIndex][3]
                    || robRects[robIndex][0] < 0 || robRects[robIndex][1] < 0) {
                robIndex++;
                continue;
            }
            if (robChoice == robIndex) {
                return game.softKeyLeft;
            }
            robChoice = robIndex;
            break;
        }
        if (this.phase == 4) {
            int slot = 0;
            // Item slots 0, 1 and 2 map to keys 1, 3 and #, the same keys that spend the bomb,
            // x-ray and hint items.
            while (slot < itemRects.length) {
                if (x < itemRects[slot][0] || x > itemRects[slot][0] + itemRects[slot][2] || y < itemRects[slot][1] || y > itemRects[slot][1] + itemRects[slot][3]
                        || itemRects[slot][0] < 0 || itemRects[slot][1] < 0) {
                    slot++;
                    continue;
                }
                if (slot == 0) {
                    key = Canvas.KEY_NUM1;
                } else if (slot == 1) {
                    key = Canvas.KEY_NUM3;
                } else {
                    key = Canvas.KEY_POUND;
                }
                break;
            }
            // The hand's tap width is one spacing per card except the last, which gets a full card
            // width. Example: x 20, spacing 7, 17 cards: a tap at x 50 gives (50 - 20) / 7 = 4,
            // and any tap beyond x 132 gives card 16.
            int handSize = hands[1].length() >> 1;
            short rectHeight = handRect[3];
            int rectWidth;
            if (handSize == 1) {
                rectWidth = handRect[2];
            } else {
                rectWidth = handRect[2] * (handSize - 1) + jokerSize[0];
            }
            // Besides returning a key code, this moves the cursor to the tapped card. The code is
            // -1002 for a raised card and -1001 for a lowered one.
            if (x >= handRect[0] && x <= handRect[0] + rectWidth && y >= handRect[1] && y <= handRect[1] + rectHeight && handRect[0] >= 0 && handRect[1] >= 0) {
                if (handSize == 1) {
                    cursor = 0;
                } else if (x > handRect[0] + handRect[2] * (handSize - 1)) {
                    cursor = (byte) (handSize - 1);
                } else {
                    cursor = (byte) ((x - handRect[0]) / handRect[2]);
                }
                if (selected[cursor] == 1) {
                    key = -1002;
                } else {
                    key = -1001;
                }
            }
            // Checked last, so a tap in the table band always reads as the play key.
            if (x >= tableRect[0] && x <= tableRect[0] + tableRect[2] && y >= tableRect[1] && y <= tableRect[1] + tableRect[3] && tableRect[0] >= 0 && tableRect[1] >= 0) {
                key = Canvas.KEY_NUM5;
            }
            return key;
        }
        return key;
    }

    /**
     * Advances the counters and requests a repaint. Phase 0 counts frames, and phases 3 and 4
     * count and wrap at 100. Phase 4 also cycles the card highlight through frames 0 to 3. Phases
     * 1, 2 and 5 are not counted here.
     */
    public final void onPause() {
        game.needRedraw = true;
        if (phase == 0) {
            frameCount++;
            return;
        }
        if (phase == 3) {
            frameCount++;
            if (frameCount >= 100) {
                frameCount = 0;
                return;
            }
        } else if (phase == 4) {
            frameCount++;
            if (frameCount >= 100) {
                frameCount = 0;
            }
            highlightFrame++;
            if (highlightFrame >= 4) {
                highlightFrame = 0;
            }
        }
    }

    /**
     * Returns every per-game field to its starting value and the phase to 0. Images, rectangles,
     * menuMode, opponentIndex and totalScore keep their values.
     */
    private void resetState() {
        loadProgress = 0;
        frameCount = 0;
        menuChoice = 0;
        firstBidder = 0;
        bidRounds = 0;
        landlordDecided = false;
        robChoice = 0;
        multiplier = 1;
        xRayActive = false;
        hintFailed = false;
        confirmExit = false;
        scoreChange = -1;
        gameOver = false;
        tutorialStep = 0;
        tipIndex = -1;
        hands = null;
        dealingHand = null;
        selected = null;
        phase = 0;
        cursor = 0;
        turn = 0;
        lastPlayer = 0;
        lastPlay = null;
        turnFinished = false;
        currentPlay = null;
        highlightFrame = 0;
        passed[0] = false;
        passed[1] = false;
        passed[2] = false;
        playRequested = false;
        showInvalid = false;
        winner = 0;
        bombMode = false;
        bombCards = null;
        resultSoundPlayed = false;
    }

    /**
     * Drops this screen's images and the shared tool, button, font and times images, then resets
     * BridgeDealer and all tap rectangles. The loaders in onResume check for null, so everything
     * is created again on the next resume.
     */
    private void releaseResources() {
        game.toolFontImage = null;
        game.toolFontFrames = null;
        game.buttonImage = null;
        game.buttonFrames = null;
        game.toolImage = null;
        game.toolFrames = null;
        game.timesImage = null;
        leftPortrait = null;
        rightPortrait = null;
        shortcutFrames = null;
        shortcutImage = null;
        pointerImage = null;
        baseFrames = null;
        baseImage = null;
        robFrames = null;
        robImage = null;
        jokerFrames = null;
        jokerImage = null;
        cardFrames = null;
        cardImage = null;
        cardNumberFrames = null;
        cardNumberImage = null;
        highlightFrames = null;
        highlightImage = null;
        landlordIcon = null;
        passImage = null;
        thinkingFrames = null;
        thinkingImage = null;
        winLossFrames = null;
        winLossImage = null;
        bombFrames = null;
        bombImage = null;
        invalidPlayImage = null;
        if (cardLogic != null) {
            cardLogic.reset();
            cardLogic = null;
        }
        // Nulling leftKeyRect with the rest makes onResume allocate and preset all rectangles
        // again.
        leftKeyRect = null;
        rightKeyRect = null;
        robRects = null;
        menuRects = null;
        itemRects = null;
        handRect = null;
        tableRect = null;
        resetState();
        System.gc();
    }

    /**
     * Draws a two-character card string left to right, advancing by spacing. When focus is 0 or
     * more, raised must hold a flag for every card: raised cards are lifted by a third of the card
     * height, and the focused card gets the highlight frame.
     */
    private void drawCards(Graphics graphics, int x, int y, int spacing, byte focus, byte focusFrame, String cards, byte[] raised) {
        int count = cards.length() >> 1;
        int cardX = x;
        for (int index = 0; index < count; index++) {
            String card = cards.substring(index << 1, index + 1 << 1);
            int cardY;
            if (focus >= 0) {
                if (raised[index] == 1) {
                    cardY = y - jokerSize[1] / 3;
                } else {
                    cardY = y;
                }
            } else {
                cardY = y;
            }
            // The two jokers use frames 1 and 0 of the joker sheet. Every other card draws a suit
            // face and then a rank glyph at a 2-pixel inset.
            if (card.equals("N1")) {
                game.drawFrameAligned(graphics, jokerImage, (byte) 1, jokerColumns, (byte) 0, cardX, cardY, jokerSize[0], jokerSize[1]);
            } else if (card.equals("N2")) {
                game.drawFrameAligned(graphics, jokerImage, (byte) 0, jokerColumns, (byte) 0, cardX, cardY, jokerSize[0], jokerSize[1]);
            } else {
                // The rank letter counts from 'A' and the suit digit from 1. Example: "C3" gives
                // rank 2 and suit 2, with glyph row (2 + 1) % 2 = 1; suits 1 and 3 use row 1,
                // suits 2 and 4 use row 0.
                int rank = card.charAt(0) - 65;
                int suit = Integer.parseInt(card.substring(1, 2)) - 1;
                game.drawFrameAligned(graphics, cardImage, (byte) suit, cardColumns, (byte) 0, cardX, cardY, cardSize[0], cardSize[1]);
                int numberX = cardX + 2;
                int numberY = cardY + 2;
                int color = (suit + 1) % 2;
                game.drawFrameAt(graphics, cardNumberImage, (byte) rank, (byte) color, numberX, numberY, cardNumberSize[0], cardNumberSize[1]);
            }
            // Centres the highlight frame over the card, whatever the size difference between the
            // two images.
            if (index == focus) {
                game.drawFrameAligned(graphics, highlightImage, focusFrame, (byte) 0, highlightRows, cardX - (highlightSize[0] - jokerSize[0] >> 1), cardY - (highlightSize[1] - jokerSize[1] >> 1), highlightSize[0], highlightSize[1]);
            }
            cardX += spacing;
        }
    }

    /**
     * Commits the user's play. It becomes the play to beat, all pass markers clear and the turn is
     * marked finished. The played cards, or the bomb cards when a bomb is armed, are removed from
     * the hand.
     */
    private void acceptPlay() {
        lastPlayer = turn;
        lastPlay = currentPlay;
        passed[0] = false;
        passed[1] = false;
        passed[2] = false;
        turnFinished = true;
        // In a normal play the table shows the real play again, so leftover bomb cards are
        // dropped.
        if (!bombMode) {
            hands[1] = cardLogic.removeCardPairs(hands[1], currentPlay);
            bombCards = null;
        } else {
            hands[1] = cardLogic.removeCardPairs(hands[1], bombCards);
        }
        // The hand has shrunk and been re-sorted, so the cursor returns to 0 and every selection
        // flag is cleared.
        cursor = 0;
        for (int index = 0; index < hands[1].length() >> 1; index++) {
            selected[index] = 0;
        }
        frameCount = 0;
    }

    /**
     * Resolves a play or pass requested by a key, once per request, on the user's turn. An invalid
     * play shows the invalid image and leaves the hand and the turn unchanged.
     */
    private void handlePlayerPlay() {
        if (playRequested) {
            playRequested = false;
            if (passed[1]) {
                // passing is not allowed when the user leads the trick
                if (lastPlayer == turn) {
                    showInvalid = true;
                    passed[1] = false;
                    return;
                }
                turnFinished = true;
                return;
            }
            // Collects the raised cards in display order, then sorts them with mode 1, the order
            // used for comparing plays.
            String picked = null;
            String cards = BridgeDealer.sortCardPairs(hands[1], 0);
            int count = hands[1].length() >> 1;
            for (int index = 0; index < count; index++) {
                if (selected[index] == 1) {
                    if (picked == null) {
                        picked = cards.substring(index << 1, index + 1 << 1);
                    } else {
                        picked = new StringBuffer().append(picked).append(cards.substring(index << 1, index + 1 << 1)).toString();
                    }
                }
            }
            currentPlay = picked;
            currentPlay = BridgeDealer.sortCardPairs(currentPlay, 1);
            if (!bombMode) {
                int[] playType = cardLogic.classifyHand(currentPlay);
                // When leading, any combination that classifies as a type other than -1 is
                // accepted.
                if (lastPlayer == turn) {
                    if (playType[0] == -1) {
                        showInvalid = true;
                        return;
                    }
                    acceptPlay();
                    return;
                }
                if (playType[0] == -1) {
                    showInvalid = true;
                    return;
                }
                // A following play of the same type must have a higher second value. A different
                // type is accepted only if it is type 1, or type 4 over anything but type 1.
                int[] lastType = cardLogic.classifyHand(lastPlay);
                if (playType[0] == lastType[0]) {
                    if (playType[1] > lastType[1]) {
                        acceptPlay();
                        return;
                    }
                    if (playType[1] == lastType[1]) {
                        // At equal values, only a type-0 play of value 13 can still win, and only
                        // when the card is "N2".
                        if (playType[0] == 0 && playType[1] == 13) {
                            if (currentPlay.equals("N2")) {
                                acceptPlay();
                                return;
                            }
                            showInvalid = true;
                            return;
                        }
                        showInvalid = true;
                        return;
                    }
                    showInvalid = true;
                    return;
                }
                if (playType[0] == 1) {
                    acceptPlay();
                    return;
                }
                if (playType[0] == 4) {
                    if (lastType[0] == 1) {
                        showInvalid = true;
                        return;
                    }
                    acceptPlay();
                    return;
                }
                showInvalid = true;
                return;
            }
            // bomb item: any four selected cards count as a bomb
            if (currentPlay == null || currentPlay.length() != 8) {
                showInvalid = true;
                return;
            }
            bombCards = currentPlay;
            int[] lastType;
            // When answering a type-4 play, the bomb is recorded as four of that play's rank.
            // Example: a second value of 5 gives "F1F2F3F4". The cards actually removed are kept
            // in bombCards.
            if (lastPlayer != turn && (lastType = cardLogic.classifyHand(lastPlay))[0] != 1 && lastType[0] == 4) {
                String rank = String.valueOf((char) (lastType[1] + 65));
                currentPlay = new StringBuffer().append(rank).append("1").append(rank).append("2").append(rank).append("3").append(rank)
                        .append("4").toString();
                acceptPlay();
                return;
            }
            // In every other case, including a lead, the bomb is recorded as "A1A2A3A4".
            currentPlay = "A1A2A3A4";
            acceptPlay();
        }
    }

    /**
     * Handles a choice from the options list: 1 opens the shop, 2 the help scene, and 3 asks to
     * confirm leaving. 0 does nothing here.
     */
    public final void onPointerUp(int index) {
        if (index == 1) {
            OptionMenu shopScreen = (OptionMenu) game.scenes[7];
            shopScreen.enter();
            return;
        }
        if (index == 2) {
            TextListScreen helpScreen = (TextListScreen) game.scenes[5];
            helpScreen.enter();
            return;
        }
        if (index == 3) {
            confirmExit = true;
        }
    }

    /**
     * Plays a staggered explosion from one strip of four frames. The top-left and bottom-right
     * blasts use bombFrame 0 to 3, the bottom-left and top-right blasts start one frame later, and
     * the centre blast starts two frames later. After bombFrame 7 the animation stops.
     */
    private void drawBombEffect() {
        if (bombFrame > 7) {
            bombAnimating = false;
            bombFrame = 0;
            return;
        }
        int centerX = game.screenWidth - bombSize[0] >> 1;
        int centerY = game.screenHeight - bombSize[1] >> 1;
        // The corner blasts are offset from the centre by a quarter of the screen width and
        // height.
        for (int index = 0; index < 5; index++) {
            if (index != 0 && index != 2) {
                if (index != 1 && index != 3) {
                    if (bombFrame >= 2 && bombFrame < 6) {
                        game.drawFrameAligned(graphics, bombImage, (byte) (bombFrame - 2), bombColumns, (byte) 0, centerX, centerY, bombSize[0], bombSize[1]);
                    }
                } else if (bombFrame > 0 && bombFrame < 5) {
                    int blastX;
                    int blastY;
                    if (index == 1) {
                        blastX = centerX - (game.screenWidth >> 2);
                        blastY = centerY + (game.screenHeight >> 2);
                    } else {
                        blastX = centerX + (game.screenWidth >> 2);
                        blastY = centerY - (game.screenHeight >> 2);
                    }
                    game.drawFrameAligned(graphics, bombImage, (byte) (bombFrame - 1), bombColumns, (byte) 0, blastX, blastY, bombSize[0], bombSize[1]);
                }
            } else if (bombFrame < 4) {
                int blastX;
                int blastY;
                if (index == 0) {
                    blastX = centerX - (game.screenWidth >> 2);
                    blastY = centerY - (game.screenHeight >> 2);
                } else {
                    blastX = centerX + (game.screenWidth >> 2);
                    blastY = centerY + (game.screenHeight >> 2);
                }
                game.drawFrameAligned(graphics, bombImage, bombFrame, bombColumns, (byte) 0, blastX, blastY, bombSize[0], bombSize[1]);
            }
        }
        // Advanced once per paint; the same value also drives the shake in paint.
        bombFrame++;
    }

    /**
     * Answer from the start-menu dialog. On the activation panel or start menu, choice 0 sends
     * either the notice message or the payment message and shows a wait message with mode 1. Other
     * choices do nothing here.
     */
    public final void onResult(int choice) {
        if (phase == 1) {
            if (menuMode == 0) {
                if (choice == 0) {
                    // The notice goes first, while stateCode is 1 and noticeSent is still 0; after
                    // that the payment message is sent.
                    if (GameTexts.stateCode == 1 && game.noticeSent == 0) {
                        game.sendSms(game.noticeSmsAddress, game.noticeSmsText);
                    } else {
                        game.sendSms(game.paySmsAddress, game.paySmsText);
                    }
                    ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                    messageScreen.show("\u77ed\u4fe1\u53d1\u9001\u4e2d,\u8bf7\u7a0d\u5019...", 1);
                    return;
                }
            } else if (menuMode == 1 && choice == 0) {
                if (GameTexts.stateCode == 1 && game.noticeSent == 0) {
                    game.sendSms(game.noticeSmsAddress, game.noticeSmsText);
                } else {
                    game.sendSms(game.paySmsAddress, game.paySmsText);
                }
                ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                messageScreen.show("\u77ed\u4fe1\u53d1\u9001\u4e2d,\u8bf7\u7a0d\u5019...", 1);
            }
        }
    }

    /**
     * Called after a message has been handled on the start screen. The first call with stateCode 1
     * and noticeSent 0 only shows the purchase prompt and records the notice as sent.
     */
    public final void onSubmit() {
        if (phase == 1) {
            if (GameTexts.stateCode == 1 && game.noticeSent == 0) {
                ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                if (menuMode == 0) {
                    messageScreen.show(new StringBuffer().append(GameTexts.purchasePromptPrefix).append(game.values[0] - 1).toString(), 0);
                } else if (menuMode == 1) {
                    messageScreen.show(GameTexts.subscriptionOffers[3], 0);
                }
                game.noticeSent = 1;
                return;
            }
            // On the activation panel, each successful message raises smsSentCount and values[0]
            // and saves them. The prompt shows values[0] - 1 as the count sent.
            if (menuMode == 0) {
                game.smsSentCount++;
                game.values[0]++;
                ScoreStore.saveScores(game.values);
                // When values[0] passes 4, the panel switches to the start menu and two bomb items
                // are added. Otherwise the next payment message goes out straight away.
                if (game.values[0] > 4) {
                    menuMode = 1;
                    game.values[2] += 2;
                    ScoreStore.saveScores(game.values);
                    return;
                }
                game.sendSms(game.paySmsAddress, game.paySmsText);
                ChoiceDialog messageScreen = (ChoiceDialog) game.scenes[0];
                messageScreen.show(new StringBuffer().append(GameTexts.purchaseConfirmText).append(game.values[0] - 1)
                        .append(",\u8bf7\u7a0d\u5019...").toString(), 1);
            } else if (menuMode == 1) {
                startGame(true);
            }
        }
    }

    /**
     * Deals a new game and starts the dealing phase. premiumDeal is passed to
     * BridgeDealer.generateDeal. The menu rectangles and the left soft key are cleared, because
     * dealing draws neither.
     */
    private void startGame(boolean premiumDeal) {
        hands = null;
        cardLogic.clearCounts();
        hands = cardLogic.generateDeal(premiumDeal);
        dealingHand = hands[1];
        // dealingHand keeps the unsorted order for the dealing animation, while the hand itself is
        // sorted with mode 1.
        hands[1] = BridgeDealer.sortCardPairs(hands[1], 1);
        frameCount = 0;
        multiplier = 1;
        scoreChange = -1;
        phase = 2;
        GameScreen.clearBounds(menuRects[0]);
        GameScreen.clearBounds(menuRects[1]);
        GameScreen.clearBounds(leftKeyRect);
        game.playSound((byte) 0);
    }

    /**
     * Leaving the activation panel after at least one message has been sent switches to the start
     * menu and starts a normal deal.
     */
    public final void onExit() {
        if (phase == 1 && menuMode == 0 && game.smsSentCount > 0) {
            menuMode = 1;
            startGame(false);
        }
    }

    /**
     * Draws a framed box with a title and two hands, each with a name line above it. The box is
     * two card heights plus four text lines tall, centred vertically. Mode 0 (the x-ray view)
     * always labels the two opponents; mode 1 labels the seats given by upper and lower.
     */
    private void drawHandsReveal(String title, int upper, int lower, int mode) {
        int boxHeight = (jokerSize[1] << 1) + (game.font.getHeight() << 2);
        int boxWidth = game.screenWidth;
        int boxY = game.screenHeight - boxHeight >> 1;
        GameScreen.drawFilledRect(graphics, 0, boxY, boxWidth, boxHeight, 16572440, 0, 0, true);
        GameScreen.drawFilledRect(graphics, 2, boxY + 2, boxWidth - 4, boxHeight - 4, 6179072, 0, 0, true);
        String label = title;
        int titleX = game.screenWidth - game.font.stringWidth(label) >> 1;
        GameScreen.drawText(graphics, titleX, boxY, game.font, 16572440, label);
        // In mode 1, seat 0 uses the left opponent's name and seat 1 a fixed player label. Callers
        // only pass 0 or 1 as upper and 1 or 2 as lower.
        if (mode == 0) {
            label = GameTexts.opponentNames[opponentIndex][0];
        } else if (upper == 0) {
            label = GameTexts.opponentNames[opponentIndex][upper];
        } else if (upper == 1) {
            label = "\u73a9\u5bb6";
        }
        int upperNameX = game.screenWidth - game.font.stringWidth(label) >> 1;
        int upperNameY = boxY + game.font.getHeight();
        GameScreen.drawText(graphics, upperNameX, upperNameY, game.font, 16572440, label);
        short spacing = cardSpacing;
        int upperCount = hands[upper].length() >> 1;
        int upperX = game.screenWidth - (upperCount - 1) * spacing - jokerSize[0] >> 1;
        int upperY = upperNameY + game.font.getHeight();
        String shown = BridgeDealer.sortCardPairs(hands[upper], 0);
        drawCards(graphics, upperX, upperY, spacing, (byte) -1, (byte) 0, shown, null);
        // Seat 2 uses the right opponent's name and seat 1 the player label.
        if (mode == 0) {
            shown = GameTexts.opponentNames[opponentIndex][1];
        } else if (lower == 2) {
            shown = GameTexts.opponentNames[opponentIndex][1];
        } else if (lower == 1) {
            shown = "\u73a9\u5bb6";
        }
        int lowerNameX = game.screenWidth - game.font.stringWidth(shown) >> 1;
        int lowerNameY = upperY + jokerSize[1];
        GameScreen.drawText(graphics, lowerNameX, lowerNameY, game.font, 16572440, shown);
        int lowerCount = hands[lower].length() >> 1;
        int lowerX = game.screenWidth - (lowerCount - 1) * spacing - jokerSize[0] >> 1;
        int lowerY = lowerNameY + game.font.getHeight();
        String lowerCards = BridgeDealer.sortCardPairs(hands[lower], 0);
        drawCards(graphics, lowerX, lowerY, spacing, (byte) -1, (byte) 0, lowerCards, null);
        GameScreen.drawFrame(graphics, 0, boxY, boxWidth, boxHeight, 0, game.panelBorder);
    }
}
