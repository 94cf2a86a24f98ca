/*
 * Displays the pages of GameTexts.helpText, word-wrapping the current page lazily in paint and
 * showing as many lines as fit between the header and the soft key bar. Left/right change the
 * page, up/down scroll by one line, and the right soft key restores the scene that enter recorded.
 * Arrow icons are drawn only where paging or scrolling is possible, and they slide with animStep,
 * which onPause cycles. Setting item.labels to null is how enter and onCommand make paint re-wrap.
 * The touch rectangles are measured lazily in paint and passed to GameScreen.clearBounds whenever
 * the page or scroll position changes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class TextListScreen extends Screen {

    private byte pageIndex = 0;     // Current help page
    /**
     * Wrap width computed in paint; see the example there.
     */
    private int textWidth = 0;        // Available text width
    /**
     * Cycles 0 to 4 in onPause; paint treats 2 as 1 when offsetting the arrows.
     */
    private int animStep = 0;       // Animation frame counter

    /**
     * Touch rectangles stored as {x, y, width, height}, -1 until paint measures them; enter
     * allocates them and Back sets them to null.
     */
    private short[] prevArrowRect = null;
    private short[] nextArrowRect = null;
    private short[] scrollUpRect = null;
    private short[] scrollDownRect = null;
    private short[] backRect = null;

    /**
     * Binds this screen to the shared scene state at ssIdx and gives it a one-entry option list
     * used as the Back label. visibleLines of -1 makes paint compute the window height on its
     * first draw.
     */
    public TextListScreen(GameScreen engine, Graphics g, byte ssIdx) {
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
     * Each visit starts at page 0 with the scroll reset and labels discarded, so the first paint
     * wraps page 0 fresh. The rectangles are allocated only on the first visit or after Back
     * cleared them.
     */
    public final void enter() {
        this.graphics = GameScreen.sharedGraphics;
        this.item.previousScene = this.game.activeScene;
        this.game.activeScene = this.item.kind;
        this.item.h = 0;
        this.item.scrollTop = 0;
        this.item.selected = 0;
        if (this.item.labels != null) {
            this.item.labels = null;
        }
        if (this.prevArrowRect == null) {
            this.prevArrowRect = new short[4];
            this.nextArrowRect = new short[4];
            this.scrollUpRect = new short[4];
            this.scrollDownRect = new short[4];
            this.backRect = new short[4];
            for (byte k = 0; k < 4; k++) {
                this.prevArrowRect[k] = -1;
                this.nextArrowRect[k] = -1;
                this.scrollUpRect[k] = -1;
                this.scrollDownRect[k] = -1;
                this.backRect[k] = -1;
            }
        }
        this.pageIndex = 0;
        this.animStep = 0;
    }

    public final void paint() {
        int textX = 0;
        int textY = 0;
        String msg = null;

        // Lazy-wrap the text for the current page
        if (this.item.labels == null) {
            // Runs whenever labels is null, that is after enter or after a page change, and resets
            // scrolling to the top of the newly wrapped page. The width leaves one font height on
            // each side, plus textMargin and one pixel; for example 240 - 32 - 4 - 1 = 203 for a
            // 16-pixel font and a margin of 4.
            TextUtil wrapper = new TextUtil();
            msg = GameTexts.helpText[this.pageIndex];
            this.textWidth = this.game.screenWidth
                - (this.game.font.getHeight() << 1)
                - this.game.textMargin
                - 1;
            // lineCount caches the number of wrapped lines, which bounds both scrolling and the
            // draw loop.
            this.item.labels = wrapper.wrapText(msg, this.game.font, this.textWidth, true);
            this.item.lineCount = (short)this.item.labels.size();
            this.item.scrollTop = 0;
            this.item.selected = 0;
        }

        // White background
        GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 0xffffff, 0, 0, true);
        // HUD
        this.game.drawHud(this.graphics);
        // Status bar header
        this.graphics.drawImage(this.game.statusBar, 0, 0, 20);

        // Calculate visible lines if not yet set
        if (this.item.visibleLines == -1) {
            // Computed once and kept across pages. A 320-pixel screen, 30-pixel soft keys and a
            // 16-pixel font give (320 - 60) / 16 = 16 lines.
            this.item.visibleLines = (short)((this.game.screenHeight - (this.game.softKeyHeight << 1)) / this.game.font.getHeight());
        }

        // Draw visible text lines
        int scrollTop = this.item.scrollTop;
        int lineCount = this.item.lineCount;
        int visibleLines = this.item.visibleLines;
        textX = this.game.font.getHeight();
        textY = this.game.softKeyHeight;
        int delta = this.game.font.getHeight();
        for (int ln = scrollTop; ln < lineCount; ln++) {
            GameScreen.drawText(this.graphics, textX, textY + (ln - scrollTop) * delta,
                this.game.font, 0, (String)this.item.labels.elementAt(ln));
            if (ln >= scrollTop + visibleLines - 1) {
                break;
            }
        }

        // Back button at bottom
        this.game.drawSoftKeys(this.graphics, null,
            (String)this.item.options.elementAt(0), null, this.backRect);

        // Animation frame for arrows
        int animFrame = this.animStep;
        if (this.animStep == 2) {
            animFrame = 1;
        }

        // Prev page arrow (top-left)
        if (this.pageIndex > 0) {
            textX = (3 - animFrame) * this.game.iconImage.getWidth() / 3;
            this.graphics.drawImage(this.game.iconImage, textX, 0, 20);
            if (this.prevArrowRect[0] == -1) {
                this.prevArrowRect[0] = 0;
                this.prevArrowRect[1] = 0;
                this.prevArrowRect[2] = (short)(this.game.iconImage.getWidth() << 1);
                this.prevArrowRect[3] = (short)(this.game.iconImage.getHeight() << 1);
            }
        }

        // Next page arrow (top-right, flipped)
        if (this.pageIndex < GameTexts.helpText.length - 1) {
            textX = this.game.screenWidth - (this.game.iconImage.getWidth() << 1)
                + animFrame * this.game.iconImage.getWidth() / 3;
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 2, textX, 0, 20);
            if (this.nextArrowRect[0] == -1) {
                this.nextArrowRect[0] = (short)(this.game.screenWidth - (this.game.iconImage.getWidth() << 1));
                this.nextArrowRect[1] = 0;
                this.nextArrowRect[2] = (short)(this.game.iconImage.getWidth() << 1);
                this.nextArrowRect[3] = (short)(this.game.iconImage.getHeight() << 1);
            }
        }

        // Scroll up arrow
        if (scrollTop > 0) {
            // Transforms 5 and 6 are Sprite.TRANS_ROT90 and TRANS_ROT270, which swap the icon's
            // width and height. That is why the icon height is centred horizontally: x is
            // (screenWidth - iconHeight) / 2.
            textX = this.game.screenWidth - this.game.iconImage.getHeight() >> 1;
            int arrowY = this.game.iconImage.getWidth() - animFrame * this.game.iconImage.getWidth() / 3;
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 5, textX, arrowY, 20);
            if (this.scrollUpRect[0] == -1) {
                // The hit area is centred on the rotated arrow and is twice its size in each
                // direction.
                this.scrollUpRect[0] = (short)(textX - (this.game.iconImage.getHeight() >> 1));
                this.scrollUpRect[1] = 0;
                this.scrollUpRect[2] = (short)(this.game.iconImage.getHeight() << 1);
                this.scrollUpRect[3] = (short)(this.game.iconImage.getWidth() << 1);
            }
        }

        // Scroll down arrow
        if (scrollTop + visibleLines < lineCount) {
            textX = this.game.screenWidth - this.game.iconImage.getHeight() >> 1;
            // The down arrow is drawn just below the last visible text line. Its touch area is
            // anchored to the screen bottom, twice the icon width tall.
            int arrowY = this.game.iconImage.getHeight() + this.item.visibleLines * this.game.font.getHeight()
                + animFrame * this.game.iconImage.getWidth() / 3;
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 6, textX, arrowY, 20);
            if (this.scrollDownRect[0] == -1) {
                this.scrollDownRect[0] = (short)(textX - (this.game.iconImage.getHeight() >> 1));
                this.scrollDownRect[1] = (short)(this.game.screenHeight - (this.game.iconImage.getWidth() << 1));
                this.scrollDownRect[2] = (short)(this.game.iconImage.getHeight() << 1);
                this.scrollDownRect[3] = (short)(this.game.iconImage.getWidth() << 1);
            }
        }
    }

    /**
     * Page changes clamp at both ends and discard labels only when the page actually changes, so
     * paint re-wraps only then. The rectangles are passed to clearBounds in either case.
     */
    public final void onCommand(int keyCode, String label, int action) {
        if (action == Canvas.LEFT) {
            // Previous page
            if (this.pageIndex <= 0) {
                this.pageIndex = 0;
            } else {
                this.pageIndex--;
                if (this.item.labels != null) {
                    this.item.labels = null;
                }
            }
            GameScreen.clearBounds(this.prevArrowRect);
            GameScreen.clearBounds(this.nextArrowRect);
            GameScreen.clearBounds(this.scrollUpRect);
            GameScreen.clearBounds(this.scrollDownRect);
            return;
        }
        if (action == Canvas.RIGHT) {
            // Next page
            if (this.pageIndex >= GameTexts.helpText.length - 1) {
                this.pageIndex = (byte)(GameTexts.helpText.length - 1);
            } else {
                this.pageIndex++;
                if (this.item.labels != null) {
                    this.item.labels = null;
                }
            }
            GameScreen.clearBounds(this.prevArrowRect);
            GameScreen.clearBounds(this.nextArrowRect);
            GameScreen.clearBounds(this.scrollUpRect);
            GameScreen.clearBounds(this.scrollDownRect);
            return;
        }
        if (action == Canvas.UP) {
            // Scroll up in text
            if (this.item.scrollTop <= 0) {
                this.item.selected = 0;
                this.item.scrollTop = 0;
            } else {
                this.item.scrollTop--;
                this.item.selected = this.item.scrollTop;
            }
            GameScreen.clearBounds(this.scrollUpRect);
            GameScreen.clearBounds(this.scrollDownRect);
            return;
        }
        if (action == Canvas.DOWN) {
            // Scroll down in text
            if (this.item.lineCount > this.item.visibleLines
                && this.item.visibleLines + this.item.scrollTop < this.item.lineCount) {
                this.item.scrollTop++;
                this.item.selected = this.item.scrollTop;
            }
            GameScreen.clearBounds(this.scrollUpRect);
            GameScreen.clearBounds(this.scrollDownRect);
            return;
        }
        // Back sets activeScene directly and drops the wrapped text and rectangles, which enter
        // and paint rebuild on the next visit.
        if (keyCode == this.game.softKeyLeft) {
            // Left soft key (no action)
        } else if (keyCode == this.game.softKeyRight) {
            // Right soft key (Back)
            this.game.activeScene = this.item.previousScene;
            this.item.labels = null;
            this.prevArrowRect = null;
            this.nextArrowRect = null;
            this.scrollUpRect = null;
            this.scrollDownRect = null;
            this.backRect = null;
            System.gc();
        }
    }

    /**
     * Checks five rectangles in order and returns the last match, or -1000 if none. The codes
     * -1001, -1002, -1003 and -1004 are returned for scroll up, scroll down, previous and next,
     * and game.softKeyRight is returned for Back.
     */
    public final int hitTest(int x, int y) {
        int keyCode = -1000;
        if (x >= this.prevArrowRect[0] && x <= this.prevArrowRect[0] + this.prevArrowRect[2]
            && y >= this.prevArrowRect[1] && y <= this.prevArrowRect[1] + this.prevArrowRect[3]
            && this.prevArrowRect[0] >= 0 && this.prevArrowRect[1] >= 0) {
            keyCode = -1003;
        }
        if (x >= this.nextArrowRect[0] && x <= this.nextArrowRect[0] + this.nextArrowRect[2]
            && y >= this.nextArrowRect[1] && y <= this.nextArrowRect[1] + this.nextArrowRect[3]
            && this.nextArrowRect[0] >= 0 && this.nextArrowRect[1] >= 0) {
            keyCode = -1004;
        }
        if (x >= this.scrollUpRect[0] && x <= this.scrollUpRect[0] + this.scrollUpRect[2]
            && y >= this.scrollUpRect[1] && y <= this.scrollUpRect[1] + this.scrollUpRect[3]
            && this.scrollUpRect[0] >= 0 && this.scrollUpRect[1] >= 0) {
            keyCode = -1001;
        }
        if (x >= this.scrollDownRect[0] && x <= this.scrollDownRect[0] + this.scrollDownRect[2]
            && y >= this.scrollDownRect[1] && y <= this.scrollDownRect[1] + this.scrollDownRect[3]
            && this.scrollDownRect[0] >= 0 && this.scrollDownRect[1] >= 0) {
            keyCode = -1002;
        }
        if (x >= this.backRect[0] && x <= this.backRect[0] + this.backRect[2]
            && y >= this.backRect[1] && y <= this.backRect[1] + this.backRect[3]
            && this.backRect[0] >= 0 && this.backRect[1] >= 0) {
            keyCode = this.game.softKeyRight;
        }
        return keyCode;
    }

    /**
     * Cycles animStep 0, 1, 2, 3, 4, 0 on every call, which drives the sliding arrows.
     */
    public final void onPause() {
        if (this.animStep > 3) {
            this.animStep = 0;
        } else {
            this.animStep++;
        }
    }
}
