/*
 * A modal scrolling text dialog that either offers a two-way choice on the soft keys (mode 0) or
 * only shows a message (mode 1). show() stores the text and resets the scroll state. On its first
 * draw, paint() wraps the text, then draws the visible window of lines, the soft keys and bouncing
 * scroll arrows, recording hit areas as it goes. onCommand scrolls on UP/DOWN, and in mode 0 a
 * soft key closes the dialog and passes 0 (left) or 1 (right) to the scene that was active when
 * show() ran. The bounds arrays read by hitTest exist only from show() until setActive(false).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mtime.game.GameScreen;
import mtime.game.Screen;

public final class ChoiceDialog extends Screen
{
    /**
     * Stepped by onPause as 0,1,2,3,4,0,...; paint draws value 2 like 1, so the arrows use offsets
     * 0,1,1,3,4.
     */
    private int bounceFrame = 0;

    /**
     * Gates paint and onCommand; GameLoop also checks it to hand the frame loop to this dialog.
     */
    private boolean active = false;

    private String message = null;
    // 0: yes/no choice, 1: message only
    private int mode = 0;

    /**
     * Null means the message must be rewrapped on the next paint; show() and setActive(false) both
     * clear it.
     */
    private Vector wrappedLines = null;
    private int textWidth = 0;

    /**
     * Each bounds array holds x, y, width, height; -1 means not yet recorded, and hitTest ignores
     * any area whose x or y is negative.
     */
    private short[] yesBounds = null;
    private short[] noBounds = null;
    private short[] scrollUpBounds = null;
    private short[] scrollDownBounds = null;

    /**
     * Binds the dialog to its scene-state slot and replaces labels and options with one-entry
     * vectors holding the left and right soft-key texts; visibleLines -1 marks the layout as not
     * yet computed.
     */
    public ChoiceDialog(GameScreen core, Graphics g, byte index)
    {
        this.game = core;
        this.graphics = g;
        this.width = core.screenWidth;
        this.height = core.screenHeight;
        this.item = core.sceneStates[index];

        if (this.item.labels != null)
        {
            this.item.labels = null;
        }

        this.item.labels = new Vector();
        this.item.labels.addElement("\u662f");

        if (this.item.options != null)
        {
            this.item.options = null;
        }

        this.item.options = new Vector();
        this.item.options.addElement("\u5426");
        this.item.visibleLines = -1;
    }

    /**
     * Records the currently active scene as previousScene so the choice result goes back to it.
     * Bounds arrays are allocated only when null, i.e. on the first show or after a close, so
     * showing again while open keeps the hit areas already recorded.
     */
    public final void show(String text, int mode)
    {
        this.graphics = GameScreen.sharedGraphics;
        this.item.previousScene = this.game.activeScene;
        this.message = text;
        this.mode = mode;
        this.wrappedLines = null;
        this.item.scrollTop = 0;
        this.item.selected = 0;
        this.item.visibleLines = -1;

        if (this.yesBounds == null)
        {
            this.yesBounds = new short[4];
            this.noBounds = new short[4];
            this.scrollUpBounds = new short[4];
            this.scrollDownBounds = new short[4];

            for (int i = 0; i < 4; ++i)
            {
                this.yesBounds[i] = -1;
                this.noBounds[i] = -1;
                this.scrollUpBounds[i] = -1;
                this.scrollDownBounds[i] = -1;
            }
        }

        this.setActive(true);
        System.gc();
    }

    /**
     * Closing drops the wrapped text and all bounds arrays. Opening through this method alone does
     * not allocate them; only show() does, and hitTest in mode 0 needs them.
     */
    public final void setActive(boolean value)
    {
        this.active = value;

        if (!this.active)
        {
            this.wrappedLines = null;
            this.yesBounds = null;
            this.noBounds = null;
            this.scrollUpBounds = null;
            this.scrollDownBounds = null;
        }

        System.gc();
    }

    public final boolean isActive()
    {
        return this.active;
    }

    public final void paint()
    {
        if (!this.active)
        {
            return;
        }

        int arrowX = 0;
        int arrowY = 0;
        int color = 0;
        int fontHeight = this.game.font.getHeight();

        if (this.wrappedLines == null)
        {
            TextUtil textUtil = new TextUtil();
            // Leaves one font height of margin per side plus textMargin and 1 pixel, e.g. 240 - 32
            // - 4 - 1 = 203 for a 240-wide screen, 16-pixel font and margin 4.
            this.textWidth = this.game.screenWidth - (fontHeight << 1) - this.game.textMargin - 1;
            this.wrappedLines = textUtil.wrapText(this.message, this.game.font, this.textWidth, true);
            this.item.lineCount = (short)this.wrappedLines.size();
            this.item.scrollTop = 0;
            this.item.selected = 0;
            // Rows between the two soft-key bands, e.g. (320 - 2*20) / 16 = 17 lines.
            int visibleHeight = this.game.screenHeight - (this.game.softKeyHeight << 1);
            this.item.visibleLines = (short)(visibleHeight / this.game.font.getHeight());
        }

        GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 0xffffff, 0, 0, true);
        this.game.drawHud(this.graphics);
        // Anchor 20 is TOP|LEFT in MIDP Graphics.
        this.graphics.drawImage(this.game.statusBar, 0, 0, 20);
        short lineCount = this.item.lineCount;
        short scrollTop = this.item.scrollTop;
        short visibleLines = this.item.visibleLines;
        int textX = fontHeight;
        int top = this.game.softKeyHeight;
        int rowHeight = this.game.font.getHeight();

        // Starts at scrollTop and breaks after line scrollTop + visibleLines - 1, so at most
        // visibleLines rows are drawn; rows start below the top soft-key band.
        for (int line = scrollTop; line < lineCount; ++line)
        {
            color = 0;
            String text = (String)this.wrappedLines.elementAt(line);
            GameScreen.drawText(this.graphics, textX, top + (line - scrollTop) * rowHeight, this.game.font, color, text);

            if (line >= scrollTop + visibleLines - 1)
            {
                break;
            }
        }

        if (this.mode == 0)
        {
            // The bounds arrays passed here are the ones hitTest later checks for the two soft
            // keys.
            this.game.drawSoftKeys(this.graphics, (String)this.item.labels.elementAt(0), (String)this.item.options.elementAt(0), this.yesBounds, this.noBounds);
        }
        else
        {
            this.game.drawNames(this.graphics, null, null);
        }

        int frame = this.bounceFrame;

        // Frame 2 is folded into 1, so the bounce pauses for one extra tick.
        if (this.bounceFrame == 2)
        {
            frame = 1;
        }

        // scroll-up arrow
        if (scrollTop > 0)
        {
            // Subtraction binds before the shift, giving (screenWidth - iconHeight) >> 1. Height
            // is used for the width because transform 5 (TRANS_ROT90) swaps the icon's sides, e.g.
            // (240 - 16) >> 1 = 112. Y rises as frame grows, e.g. iconWidth 12 at frame 3 gives 12
            // - 12 = 0.
            arrowX = this.game.screenWidth - this.game.iconImage.getHeight() >> 1;
            arrowY = this.game.iconImage.getWidth() - frame * this.game.iconImage.getWidth() / 3;
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 5, arrowX, arrowY, 20);

            // Recorded only the first time the arrow appears, as a fixed strip at the top two
            // icon-widths high, so the hit area does not follow the bounce.
            if (this.scrollUpBounds[0] == -1)
            {
                this.scrollUpBounds[0] = (short)arrowX;
                this.scrollUpBounds[1] = 0;
                this.scrollUpBounds[2] = (short)this.game.iconImage.getHeight();
                this.scrollUpBounds[3] = (short)(this.game.iconImage.getWidth() << 1);
            }
        }

        // scroll-down arrow
        if (scrollTop + visibleLines < lineCount)
        {
            arrowX = this.game.screenWidth - this.game.iconImage.getHeight() >> 1;
            // Placed below the text area and moving down as frame grows; transform 6
            // (TRANS_ROT270) points it the other way.
            arrowY = this.game.iconImage.getHeight() + this.item.visibleLines * this.game.font.getHeight() + frame * this.game.iconImage.getWidth() / 3;
            this.graphics.drawRegion(this.game.iconImage, 0, 0, this.game.iconImage.getWidth(), this.game.iconImage.getHeight(), 6, arrowX, arrowY, 20);

            if (this.scrollDownBounds[0] == -1)
            {
                this.scrollDownBounds[0] = (short)arrowX;
                // The hit area is a strip two icon-widths high at the screen bottom, not the exact
                // drawn position.
                this.scrollDownBounds[1] = (short)(this.game.screenHeight - (this.game.iconImage.getWidth() << 1));
                this.scrollDownBounds[2] = (short)this.game.iconImage.getHeight();
                this.scrollDownBounds[3] = (short)(this.game.iconImage.getWidth() << 1);
            }
        }

        System.gc();
    }

    /**
     * In mode 1 any command closes the dialog without calling onResult.
     */
    public final void onCommand(int keyCode, String label, int action)
    {
        if (!this.active)
        {
            return;
        }

        if (this.mode == 1)
        {
            this.setActive(false);
            return;
        }

        if (action == Canvas.UP || action == Canvas.DOWN)
        {
            if (action == Canvas.UP)
            {
                // UP at the top clamps both scrollTop and selected to 0.
                if (this.item.scrollTop <= 0)
                {
                    this.item.selected = 0;
                    this.item.scrollTop = 0;
                    return;
                }

                this.item.scrollTop = (short)(this.item.scrollTop - 1);
                this.item.selected = this.item.scrollTop;
                return;
            }

            // DOWN stops once the last line is visible, e.g. 20 lines with 17 visible lets
            // scrollTop reach 3.
            if (this.item.lineCount <= this.item.visibleLines || this.item.visibleLines + this.item.scrollTop >= this.item.lineCount)
            {
                return;
            }

            this.item.scrollTop = (short)(this.item.scrollTop + 1);
            this.item.selected = this.item.scrollTop;
        }
        else if (keyCode == this.game.softKeyLeft || keyCode == this.game.softKeyRight)
        {
            // Closing before onResult lets that callback call show() again without the new dialog
            // being shut at once.
            this.setActive(false);
            int choice = keyCode == this.game.softKeyLeft ? 0 : 1;
            this.game.scenes[this.item.previousScene].onResult(choice);
        }
    }

    // returns the soft key hit, -1001 for scroll up, -1002 for scroll down, -1000 for nothing
    public final int hitTest(int x, int y)
    {
        short result = -1000;

        if (this.mode == 1)
        {
            result = this.game.softKeyLeft;
        }
        else
        {
            if (x >= this.yesBounds[0] && x <= this.yesBounds[0] + this.yesBounds[2] &&
                    y >= this.yesBounds[1] && y <= this.yesBounds[1] + this.yesBounds[3] &&
                    this.yesBounds[0] >= 0 && this.yesBounds[1] >= 0)
            {
                result = this.game.softKeyLeft;
            }

            if (x >= this.noBounds[0] && x <= this.noBounds[0] + this.noBounds[2] &&
                    y >= this.noBounds[1] && y <= this.noBounds[1] + this.noBounds[3] &&
                    this.noBounds[0] >= 0 && this.noBounds[1] >= 0)
            {
                result = this.game.softKeyRight;
            }

            if (x >= this.scrollUpBounds[0] && x <= this.scrollUpBounds[0] + this.scrollUpBounds[2] &&
                    y >= this.scrollUpBounds[1] && y <= this.scrollUpBounds[1] + this.scrollUpBounds[3] &&
                    this.scrollUpBounds[0] >= 0 && this.scrollUpBounds[1] >= 0)
            {
                result = -1001;
            }

            if (x >= this.scrollDownBounds[0] && x <= this.scrollDownBounds[0] + this.scrollDownBounds[2] &&
                    y >= this.scrollDownBounds[1] && y <= this.scrollDownBounds[1] + this.scrollDownBounds[3] &&
                    this.scrollDownBounds[0] >= 0 && this.scrollDownBounds[1] >= 0)
            {
                result = -1002;
            }
        }

        return result;
    }

    /**
     * Called once per frame by GameLoop while the dialog is active, driving the arrow bounce.
     */
    public final void onPause()
    {
        if (this.bounceFrame > 3)
        {
            this.bounceFrame = 0;
        }
        else
        {
            ++this.bounceFrame;
        }
    }
}
