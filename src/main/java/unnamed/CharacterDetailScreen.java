/*
 * Shows one character's portrait, name and a header that depends on whether the character is
 * locked, and lets the player cycle through every entry of GameTexts.characterProfiles with
 * direction keys or the top arrow areas. enter restarts at index 0 in the loading state, and
 * onResume loads the portrait for item.selected, plus the shade and axes images the first time,
 * while raising progress to 100. paint shows a progress bar until enough frames have passed and
 * progress is 100, then switches to the viewing state. onPause advances the timer that drives both
 * the loading delay and the arrow animation. The Back soft key enters the previous scene and
 * releases the images and button rectangles.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class CharacterDetailScreen extends Screen {

    // States
    private static final byte STATE_LOADING_IN = 0;
    private static final byte STATE_VIEWING = 1;

    /**
     * Holds STATE_LOADING_IN or STATE_VIEWING; paint and onCommand branch on it, and onCommand
     * ignores all input while it is STATE_LOADING_IN.
     */
    private byte state = 0;
    /**
     * Frame counter. While loading, both paint and onPause increment it without bound until it
     * reaches the delay threshold. While viewing, onPause cycles it through 0 to 4 and paint turns
     * it into an arrow offset.
     */
    private int timer = 0;
    /**
     * Percentage passed to drawProgressBar; onResume ends by setting it to 100 whether or not the
     * image loads succeeded, which is what lets paint leave the loading state.
     */
    private byte progress = 0;

    private Image shadeImage = null;    // "shade.png" - bottom overlay
    private Image axesImage = null;     // "axes.png" - top header when locked
    private Image portraitImage = null; // "mm*.png" - character portrait

    /**
     * Touch rectangles stored as {x, y, width, height}. A -1 in slot 0 marks a rectangle that has
     * not been measured yet, and paint fills it on the first viewing frame. enter allocates them
     * and Back sets them to null, so enter must run before hitTest reads them.
     */
    private short[] prevButtonRect = null;
    private short[] nextButtonRect = null;
    private short[] backButtonRect = null;

    /**
     * Binds this screen to the shared scene state at ssIdx and gives it a fresh one-entry option
     * list; paint uses element 0 as the Back soft key label.
     */
    public CharacterDetailScreen(GameScreen engine, Graphics g, byte ssIdx) {
        this.game = engine;
        this.graphics = g;
        this.width = engine.screenWidth;
        this.height = engine.screenHeight;
        this.item = engine.sceneStates[ssIdx];
        if (this.item.options != null) {
            this.item.options = null;
        }
        this.item.options = new Vector<String>();
        this.item.options.addElement("\u8fd4\u56de"); // "Back"
        this.item.visibleLines = -1;
    }

    /**
     * Runs on the calling thread, including a 500 ms sleep, so onCommand blocks until the portrait
     * has loaded. progress starts at 2 and gains 20 for the portrait and 20 for each of shade and
     * axes loaded for the first time. On the first call that gives 2, 22, 42, 62; later calls
     * reach only 22 before the final 100.
     */
    public final void onResume() {
        this.timer = 0;
        this.progress = 0;
        try {
            this.progress = 2;
            Thread.sleep(500L);
            // Drops the old portrait and requests a collection before decoding the next one, so
            // its memory can be reclaimed first.
            if (this.portraitImage != null) {
                this.portraitImage = null;
                System.gc();
            }
            // The file name comes from the selected index; for example, selected 3 loads
            // /picture/mm3.png.
            this.portraitImage = Image.createImage("/picture/mm" + this.item.selected + ".png");
            this.progress += 20;
            if (this.shadeImage == null) {
                this.shadeImage = Image.createImage("/picture/shade.png");
                this.progress += 20;
            }
            if (this.axesImage == null) {
                this.axesImage = Image.createImage("/picture/axes.png");
                this.progress += 20;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block so that paint's progress condition is met even when a load
        // threw.
        this.progress = 100;
    }

    /**
     * Records the active scene as the one to return to, makes this scene active, and restarts at
     * the first character in the loading state. The rectangles are allocated only when null, which
     * happens on the first visit or after Back cleared them. They start at -1 so paint measures
     * them again.
     */
    public final void enter() {
        this.graphics = GameScreen.sharedGraphics;
        this.item.previousScene = this.game.activeScene;
        this.game.activeScene = this.item.kind;
        this.item.h = 0;
        this.item.selected = 0;
        if (this.prevButtonRect == null) {
            this.prevButtonRect = new short[4];
            this.nextButtonRect = new short[4];
            this.backButtonRect = new short[4];
            for (byte k = 0; k < 4; k++) {
                this.prevButtonRect[k] = -1;
                this.nextButtonRect[k] = -1;
                this.backButtonRect[k] = -1;
            }
        }
        this.progress = 0;
        this.timer = 0;
        this.state = 0;
    }

    public final void paint() {
        int y = 0;
        int x = 0;
        String label = null;

        if (this.state == STATE_LOADING_IN) {
            // The white background and HUD are drawn only while item.h is 0, as enter sets it.
            // Once the first load finishes it becomes 1, and later loads started from onCommand
            // draw only the progress bar, with its third argument false, over what is already on
            // screen.
            if (this.item.h == STATE_LOADING_IN) {
                GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 0xffffff, 0, 0, true);
                // Draw HUD
                this.game.drawHud(this.graphics);
            }
            if (this.item.h == STATE_LOADING_IN) {
                this.game.drawProgressBar(this.graphics, this.progress, true, true);
            } else {
                this.game.drawProgressBar(this.graphics, this.progress, false, true);
            }
            this.timer++;
            // Wait at least 500 ms worth of frames and for loading to finish
            if (500 / frameDelay + 1 <= this.timer && this.progress == 100) {
                this.state = STATE_VIEWING;
                this.timer = 0;
                // Whether or not this return is taken, nothing more is drawn this call, because
                // the viewing branch is an else; the viewing screen first appears on the next
                // paint.
                if (this.item.h == STATE_LOADING_IN) {
                    this.item.h = STATE_VIEWING;
                    return;
                }
            }
        } else if (this.state == STATE_VIEWING) {
            // White bg
            GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 0xffffff, 0, 0, true);
            // HUD
            this.game.drawHud(this.graphics);

            // Top header image (statusBar if unlocked, axes if locked)
            Image headerImage = null;
            // values[5 + selected] decides the header. For example, selected 2 reads values[7].
            // Zero also triggers the shade overlay and the red message further down.
            if (this.game.values[5 + this.item.selected] != 0) {
                headerImage = this.game.statusBar;
            } else {
                headerImage = this.axesImage;
            }
            this.graphics.drawImage(headerImage, 0, 0, 20);

            // Character portrait (clipped between header and bottom bar)
            int portraitY = headerImage.getHeight();
            int portraitW = this.game.screenWidth;
            // The portrait is clipped to the band between the header and the soft key bar, so a
            // tall image cannot cover either. For example, a screen height of 320, a 40-pixel
            // header and 30-pixel soft keys give a 250-pixel band starting at y 40.
            int portraitH = this.game.screenHeight - (headerImage.getHeight() + this.game.softKeyHeight);
            this.graphics.setClip(0, portraitY, portraitW, portraitH);
            this.graphics.drawImage(this.portraitImage, 0, portraitY, 20);
            // The clip is restored to the full screen so that the name, the overlay and the arrows
            // drawn afterwards are not cut off.
            this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);

            // Character name in red
            String charName = GameTexts.characterProfiles[this.item.selected][0];
            int nameW = this.game.font.stringWidth(charName);
            // The >> operator binds looser than -, so this is (screenWidth - nameW) / 2; a
            // 240-pixel screen and a 60-pixel name give x 90. y centres one font line inside the
            // header image the same way.
            x = this.game.screenWidth - nameW >> 1;
            y = headerImage.getHeight() - this.game.font.getHeight() >> 1;
            GameScreen.drawText(this.graphics, x, y, this.game.font, 0xff0000, charName);

            if (this.game.values[5 + this.item.selected] == 0) {
                // Locked character: draw shade overlay and locked message

                // Axes image just above the shade area
                int shadeH = this.shadeImage.getHeight();
                // Stacks upward from the bottom: the soft key bar, then the shade image, then the
                // axes image directly above it.
                y = this.game.screenHeight - this.game.softKeyHeight - shadeH - this.axesImage.getHeight();
                this.graphics.drawImage(this.axesImage, 0, y, 20);

                // Clip for shade region
                int shadeClipY = y + this.axesImage.getHeight();
                int shadeClipW = this.game.screenWidth;
                // The clip works out to exactly the shade image's area. For example, screen 320,
                // soft keys 30 and shade 60 give clip y 230 and height 60, the same y at which the
                // shade is drawn.
                int shadeClipH = this.game.screenHeight - shadeClipY - this.game.softKeyHeight;
                // Shade draws at the bottom, just above the bottom bar
                y = this.game.screenHeight - this.shadeImage.getHeight() - this.game.softKeyHeight;
                this.graphics.setClip(0, shadeClipY, shadeClipW, shadeClipH);
                this.graphics.drawImage(this.shadeImage, 0, y, 20);
                this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);

                // Locked message centered in shade area
                label = "\u7f8e\u4eba\u5c1a\u672a\u83b7\u6551!"; // "美人尚未获救!"
                nameW = this.game.font.stringWidth(label);
                x = this.game.screenWidth - nameW >> 1;
                // Starts at the top of the shade area and adds half the spare height; with screen
                // 320, soft keys 30, shade 60 and font 16 this is 230 + 22 = 252.
                y = this.game.screenHeight - this.game.softKeyHeight - this.shadeImage.getHeight() + (this.shadeImage.getHeight() - this.game.font.getHeight() >> 1);
                GameScreen.drawText(this.graphics, x, y, this.game.font, 0xff0000, label);
            }

            // Navigation arrows
            int timerFrame = this.timer;
            // Timer values 0 to 4 become frames 0, 1, 1, 3, 4. With a 30-pixel icon, prevX steps
            // through 30, 20, 20, 0, -10 and nextX moves right by the same amounts, so the arrows
            // drift outward and then snap back.
            if (this.timer == 2) {
                timerFrame = 1;
            }

            // Prev arrow (top-left)
            int prevX = (3 - timerFrame) * this.game.iconImage.getWidth() / 3;
            this.graphics.drawImage(this.game.iconImage, prevX, 0, 20);
            // Measured once: the hit area starts at the top-left corner and is twice the icon in
            // each direction, larger than the drawn arrow, and it stays until Back sets it to
            // null.
            if (this.prevButtonRect[0] == -1) {
                this.prevButtonRect[0] = 0;
                this.prevButtonRect[1] = 0;
                this.prevButtonRect[2] = (short)(this.game.iconImage.getWidth() << 1);
                this.prevButtonRect[3] = (short)(this.game.iconImage.getHeight() << 1);
            }

            // Next arrow (top-right, flipped)
            int nextX = this.game.screenWidth - (2 * this.game.iconImage.getWidth()) + (timerFrame * this.game.iconImage.getWidth()) / 3;
            // Transform 2 is Sprite.TRANS_MIRROR in MIDP numbering, so the same icon is drawn
            // facing the other way.
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 2, nextX, 0, 20);
            if (this.nextButtonRect[0] == -1) {
                this.nextButtonRect[0] = (short)(this.game.screenWidth - (this.game.iconImage.getWidth() << 1));
                this.nextButtonRect[1] = 0;
                this.nextButtonRect[2] = (short)(this.game.iconImage.getWidth() << 1);
                this.nextButtonRect[3] = (short)(this.game.iconImage.getHeight() << 1);
            }

            // Back button at bottom
            this.game.drawSoftKeys(this.graphics, null,
                (String)this.item.options.elementAt(0), null, this.backButtonRect);
        }
    }

    /**
     * In the viewing state, left/up and right/down wrap around the profile list; with 8 profiles,
     * moving back from 0 gives 7 and moving forward from 7 gives 0. Each move reloads through
     * onResume, which blocks for at least 500 ms.
     */
    public final void onCommand(int keyCode, String label, int action) {
        if (this.state == STATE_LOADING_IN) {
            return;
        }
        if (this.state == STATE_VIEWING) {
            if (action == Canvas.LEFT || action == Canvas.UP) {
                // Previous character
                if (this.item.selected <= 0) {
                    this.item.selected = (short)(GameTexts.characterProfiles.length - 1);
                } else {
                    this.item.selected = (short)(this.item.selected - 1);
                }
                // state and timer are reset before onResume so that paint shows the progress bar
                // again and waits the full delay.
                this.state = STATE_LOADING_IN;
                this.timer = 0;
                this.onResume();
                return;
            }
            if (action == Canvas.RIGHT || action == Canvas.DOWN) {
                // Next character
                if (this.item.selected >= GameTexts.characterProfiles.length - 1) {
                    this.item.selected = 0;
                } else {
                    this.item.selected = (short)(this.item.selected + 1);
                }
                this.state = STATE_LOADING_IN;
                this.timer = 0;
                this.onResume();
                return;
            }
            // Back enters the previous scene first, then drops this screen's images and
            // rectangles. On the next visit, enter reallocates the rectangles and onResume reloads
            // the images because they are null.
            if (keyCode == this.game.softKeyRight) {
                this.game.scenes[this.item.previousScene].enter();
                this.shadeImage = null;
                this.axesImage = null;
                this.portraitImage = null;
                this.prevButtonRect = null;
                this.nextButtonRect = null;
                this.backButtonRect = null;
                System.gc();
                new GcWorker(this.game, this.item.previousScene);
            }
        }
    }

    /**
     * Tests each rectangle with inclusive edges and returns the last match, so where areas overlap
     * Back wins over next and next over prev. -1000 means no hit, and a rectangle still at -1 can
     * never match.
     */
    public final int hitTest(int x, int y) {
        int keyCode = -1000;
        if (x >= this.prevButtonRect[0] && x <= this.prevButtonRect[0] + this.prevButtonRect[2]
            && y >= this.prevButtonRect[1] && y <= this.prevButtonRect[1] + this.prevButtonRect[3]
            && this.prevButtonRect[0] >= 0 && this.prevButtonRect[1] >= 0) {
            keyCode = -1003;
        }
        if (x >= this.nextButtonRect[0] && x <= this.nextButtonRect[0] + this.nextButtonRect[2]
            && y >= this.nextButtonRect[1] && y <= this.nextButtonRect[1] + this.nextButtonRect[3]
            && this.nextButtonRect[0] >= 0 && this.nextButtonRect[1] >= 0) {
            keyCode = -1004;
        }
        if (x >= this.backButtonRect[0] && x <= this.backButtonRect[0] + this.backButtonRect[2]
            && y >= this.backButtonRect[1] && y <= this.backButtonRect[1] + this.backButtonRect[3]
            && this.backButtonRect[0] >= 0 && this.backButtonRect[1] >= 0) {
            keyCode = this.game.softKeyRight;
        }
        return keyCode;
    }

    /**
     * While loading, the timer grows without limit for paint's delay check. While viewing it
     * cycles 0, 1, 2, 3, 4, 0 for the arrow animation.
     */
    public final void onPause() {
        if (this.state == STATE_LOADING_IN) {
            this.timer++;
        } else if (this.state == STATE_VIEWING) {
            if (this.timer > 3) {
                this.timer = 0;
            } else {
                this.timer++;
            }
        }
    }
}
