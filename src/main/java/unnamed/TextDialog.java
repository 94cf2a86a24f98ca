/*
 * Plays a timed intro in four phases: text revealed on white, a black/white flash, text on black,
 * then a final text that stays until the user acts. onPause counts ticks and moves on after
 * holdTicks or flashTicks, while phase 3 has no timer. The left soft key jumps to the next phase,
 * or leaves in phase 3; the right one leaves at once by entering scene 4 and resuming it on a
 * GcWorker thread. enter() must run before paint or hitTest, since it creates the hit-area arrays,
 * and item.options caches the wrapped lines of the current phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class TextDialog extends Screen
{
    // 0: first intro text, 1: black/white flash, 2: second intro text, 3: third intro text
    private byte phase = 0;
    private int tick = 0;
    /**
     * For the first five ticks of phases 0 and 2, only the first tick characters of the first
     * wrapped line are drawn, so that line needs at least 4 characters.
     */
    private byte revealLength = 5;
    /**
     * Ticks, 30, that phases 0 and 2 stay on screen before moving on.
     */
    private byte holdTicks = 0x1e;
    /**
     * Ticks of the flash in phase 1, alternating black and white, so 3 of each.
     */
    private byte flashTicks = 6;

    private short[] okBounds = null;
    private short[] skipBounds = null;

    public TextDialog(GameScreen core, Graphics g, byte screenId)
    {
        this.game = core;
        this.graphics = g;
        this.width = core.screenWidth;
        this.height = core.screenHeight;
        this.item = core.sceneStates[screenId];
        this.item.visibleLines = -1;
    }

    /**
     * Saves the current active scene in item.h and switches to this scene's kind. Clearing options
     * forces phase 0 to rewrap its text on the next paint.
     */
    public final void enter()
    {
        this.graphics = GameScreen.sharedGraphics;
        this.item.h = this.game.activeScene;
        this.game.activeScene = this.item.kind;
        this.item.previousScene = 0;
        this.item.scrollTop = 0;
        this.item.selected = 0;

        if (this.skipBounds == null)
        {
            this.okBounds = new short[4];
            this.skipBounds = new short[4];

            for (byte i = 0; i < 4; i = (byte)(i + 1))
            {
                this.skipBounds[i] = -1;
                this.okBounds[i] = -1;
            }
        }

        item.options = null;
        tick = 0;
        phase = 0;
    }

    public final void paint()
    {
        int textX = 0;
        int textY = 0;
        int color = 0;
        // Leaves two font heights per side, e.g. 240 - 64 = 176, centred at x (240 - 176) >> 1 =
        // 32.
        int wrapWidth = game.screenWidth - (game.font.getHeight() << 2);
        TextUtil textUtil = null;

        if (phase == 0)
        {
            GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 0xffffff, 0, 0, true);

            if (item.options == null)
            {
                textUtil = new TextUtil();
                item.options = textUtil.wrapText(GameTexts.introLines[0], game.font, wrapWidth, true);
            }

            textX = (game.screenWidth - wrapWidth) >> 1;
            // Centres the block vertically, e.g. (320 - 3*16) >> 1 = 136 for three 16-pixel lines.
            textY = (game.screenHeight - item.options.size() * game.font.getHeight()) >> 1;

            if (tick < revealLength)
            {
                color = 0;
                String partial = ((String)item.options.elementAt(0)).substring(0, tick);
                GameScreen.drawText(graphics, textX, textY, game.font, color, partial);
            }
            else
            {
                for (byte line = 0; line < item.options.size(); line = (byte)(line + 1))
                {
                    int lineY = textY + line * game.font.getHeight();
                    color = 0;
                    String text = (String)item.options.elementAt(line);
                    GameScreen.drawText(graphics, textX, lineY, game.font, color, text);
                }
            }
        }
        else if (phase == 1)
        {
            // Even ticks paint black and odd ticks white.
            if (tick % 2 == 0)
            {
                GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 0x000000, 0, 0, true);
            }
            else
            {
                GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 0xffffff, 0, 0, true);
            }
        }
        else if (phase == 2)
        {
            GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 0x000000, 0, 0, true);

            if (item.options == null)
            {
                textUtil = new TextUtil();
                item.options = textUtil.wrapText(GameTexts.introLines[1], game.font, wrapWidth, true);
            }

            textX = (game.screenWidth - wrapWidth) >> 1;
            textY = (game.screenHeight - item.options.size() * game.font.getHeight()) >> 1;

            if (tick < revealLength)
            {
                color = 0xffffff;
                String partial = ((String)item.options.elementAt(0)).substring(0, tick);
                GameScreen.drawText(graphics, textX, textY, game.font, color, partial);
            }
            else
            {
                for (byte line = 0; line < item.options.size(); line = (byte)(line + 1))
                {
                    int lineY = textY + line * game.font.getHeight();
                    color = 0xffffff;
                    String text = (String)item.options.elementAt(line);
                    GameScreen.drawText(graphics, textX, lineY, game.font, color, text);
                }
            }
        }
        else if (phase == 3)
        {
            GameScreen.drawFilledRect(graphics, 0, 0, game.screenWidth, game.screenHeight, 0x000000, 0, 0, true);

            if (item.options == null)
            {
                textUtil = new TextUtil();
                item.options = textUtil.wrapText(GameTexts.introLines[2], game.font, wrapWidth, true);
            }

            textX = (game.screenWidth - wrapWidth) >> 1;
            textY = (game.screenHeight - item.options.size() * game.font.getHeight()) >> 1;

            for (byte line = 0; line < item.options.size(); line = (byte)(line + 1))
            {
                int lineY = textY + line * game.font.getHeight();
                color = 0xffffff;
                String text = (String)item.options.elementAt(line);
                GameScreen.drawText(graphics, textX, lineY, game.font, color, text);
            }
        }

        textX = 0;
        String okText = "\u786e\u5b9a";
        int okY = game.screenHeight - game.font.getHeight();
        GameScreen.drawText(graphics, textX, okY, game.font, 0xff0000, okText);

        // Hit area recorded once, starting one font height above the text and one font height
        // wider on the right.
        if (okBounds[0] == -1)
        {
            okBounds[0] = (short)textX;
            okBounds[1] = (short)(okY - game.font.getHeight());
            okBounds[2] = (short)(game.font.stringWidth(okText) + game.font.getHeight());
            okBounds[3] = (short)(game.font.getHeight() << 1);
        }

        String skipText = "\u8df3\u8fc7";
        int skipX = game.screenWidth - game.font.stringWidth(skipText);
        GameScreen.drawText(graphics, skipX, okY, game.font, 0xff0000, skipText);

        if (skipBounds[0] == -1)
        {
            // The skip hit area extends one font height to the left of its text.
            skipBounds[0] = (short)(skipX - game.font.getHeight());
            skipBounds[1] = (short)(okY - game.font.getHeight());
            skipBounds[2] = (short)(game.font.stringWidth(skipText) + game.font.getHeight());
            skipBounds[3] = (short)(game.font.getHeight() << 1);
        }
    }

    /**
     * Phase 0 to 1 keeps the cached lines because the flash draws no text; the later steps clear
     * them so the next phase wraps its own text. Phase 3 stays as it is.
     */
    private void advancePhase()
    {
        if (phase == 0)
        {
            tick = 0;
            phase = 1;
        }
        else if (phase == 1)
        {
            tick = 0;
            item.options = null;
            phase = 2;
        }
        else if (phase == 2)
        {
            tick = 0;
            item.options = null;
            phase = 3;
        }
    }

    /**
     * After this, paint and hitTest need enter() again, because the hit-area arrays are dropped.
     */
    private void leaveDialog()
    {
        game.scenes[4].enter();
        new GcWorker(this.game, (byte)4);
        item.options = null;
        okBounds = null;
        skipBounds = null;
        System.gc();
    }

    public final void onPause()
    {
        if (phase == 0)
        {
            ++tick;

            if (tick >= holdTicks)
            {
                advancePhase();
            }
        }
        else if (phase == 1)
        {
            ++tick;

            if (tick >= flashTicks)
            {
                advancePhase();
            }
        }
        else if (phase == 2)
        {
            ++tick;

            if (tick >= holdTicks)
            {
                advancePhase();
            }
        }
    }

    /**
     * In phases 0 to 2 the left key skips the rest of the current timer.
     */
    public final void onCommand(int keyCode, String label, int action)
    {
        if (keyCode == game.softKeyLeft)
        {
            if (phase != 3)
            {
                advancePhase();
            }
            else if (phase == 3)
            {
                leaveDialog();
            }
        }
        else if (keyCode == game.softKeyRight)
        {
            leaveDialog();
        }
    }

    public final int hitTest(int x, int y)
    {
        short result = -1000;

        if (x >= okBounds[0] && x <= okBounds[0] + okBounds[2] &&
                y >= okBounds[1] && y <= okBounds[1] + okBounds[3] &&
                okBounds[0] >= 0 && okBounds[1] >= 0)
        {
            result = game.softKeyLeft;
        }

        // Checked last, so the skip area wins where the two overlap.
        if (x >= skipBounds[0] && x <= skipBounds[0] + skipBounds[2] &&
                y >= skipBounds[1] && y <= skipBounds[1] + skipBounds[3] &&
                skipBounds[0] >= 0 && skipBounds[1] >= 0)
        {
            result = game.softKeyRight;
        }

        return result;
    }
}
