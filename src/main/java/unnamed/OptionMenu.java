/*
 * Item purchase menu that paints the item icons in a centred panel with the selected item's
 * description scrolling below, and turns a confirm into an SMS purchase. enter must run before
 * paint or hitTest, because it records the scene to return to and allocates the touch rectangles
 * that paint refills each frame and hitTest reads. Confirming shows the shared ChoiceDialog held
 * in game.scenes[0]; onResult with 0 sends the notice or pay SMS, and onSubmit either marks the
 * notice sent or adds the chosen bundle to game.values and saves them through ScoreStore.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class OptionMenu extends Screen {
    /**
     * 0 until enter runs, then 1; paint draws and onCommand reacts only in phase 1.
     */
    private byte phase = 0;
    /**
     * Touch rectangles stored as x, y, width, height; -1 marks a slot as unset, and hitTest skips
     * any rectangle whose x or y is negative.
     */
    private short[] okBounds = null;
    private short[] cancelBounds = null;
    private short[][] itemBounds = null;
    /**
     * Left edge of the scrolling description, reset to the screen width whenever the selection
     * changes so the text re-enters from the right.
     */
    private int scrollX = 0;

    public OptionMenu(GameScreen game, Graphics graphics, byte id) {
        this.game = game;
        this.graphics = graphics;
        this.width = game.screenWidth;
        this.height = game.screenHeight;
        // The MenuItem is shared through game.sceneStates; its lists are replaced with one left
        // soft-key caption and one right soft-key caption.
        this.item = game.sceneStates[id];
        if (this.item.options != null) {
            this.item.options = null;
        }

        this.item.options = new Vector();
        this.item.options.addElement("选择");
        if (this.item.labels != null) {
            this.item.labels = null;
        }

        this.item.labels = new Vector();
        this.item.labels.addElement("返回");
        this.item.visibleLines = -1;
    }

    public final void enter() {
        this.graphics = GameScreen.sharedGraphics;
        // The scene active before entry is saved so the right soft key can return to it.
        this.item.previousScene = this.game.activeScene;
        this.game.activeScene = this.item.kind;
        this.item.selected = 0;
        this.item.scrollTop = 0;
        this.item.h = 0;
        this.scrollX = this.game.screenWidth;
        // The arrays are built only when missing, on first entry or after the right soft key
        // dropped them; every slot starts at -1 so hitTest matches nothing until real rectangles
        // are stored.
        if (this.okBounds == null) {
            this.okBounds = new short[4];
            this.cancelBounds = new short[4];
            this.itemBounds = new short[GameTexts.itemNames.length][4];

            int i;
            for(i = 0; i < 4; ++i) {
                this.okBounds[i] = -1;
                this.cancelBounds[i] = -1;
            }

            for(i = 0; i < GameTexts.itemNames.length; ++i) {
                for(int k = 0; k < 4; ++k) {
                    this.itemBounds[i][k] = -1;
                }
            }
        }

        this.phase = 1;
    }

    public final void paint() {
        int itemX = 0;
        int itemY = 0;
        int chipX = 0;
        int screenW = 0;
        int screenH = 0;
        if (this.phase == 1) {
            GameScreen.drawFilledRect(this.graphics,
                    0,
                    0,
                    this.game.screenWidth,
                    this.game.screenHeight,
                    16777215,
                    0,
                    0,
                    true);
            this.game.drawHud(this.graphics);
            this.graphics.drawImage(this.game.statusBar, 0, 0, 20);
            screenW = this.game.screenWidth;
            screenH = this.game.screenHeight;
            // Panel width is icon plus label width plus two font heights of margin, and height
            // allows three icon rows plus three font heights; e.g. toolSize 24 by 24, toolFontSize
            // 40 wide and a 12-pixel font give 88 by 108.
            int boxWidth = this.game.toolSize[0] + this.game.toolFontSize[0] + (this.game.font.getHeight() << 1);
            int boxHeight = this.game.toolSize[1] * 3 + this.game.font.getHeight() * 3;
            // Subtraction binds tighter than shift, so this is (screenW - boxWidth) / 2, e.g. (176
            // - 88) >> 1 = 44.
            int boxX = screenW - boxWidth >> 1;
            int boxY = screenH - boxHeight >> 1;
            GameScreen.drawFilledRect(this.graphics, boxX, boxY, boxWidth, boxHeight, 16572440, 0, 0, true);
            // The second fill, inset by 2 pixels on each side, leaves a 2-pixel rim of the first
            // colour.
            GameScreen.drawFilledRect(this.graphics, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, 6179072, 0, 0, true);

            for(byte index = 0; index < GameTexts.itemNames.length; ++index) {
                itemX = boxX + this.game.font.getHeight();
                // Rows start one font height below the panel top and are spaced by icon height
                // plus half a font height; with the numbers above, row 1 sits at boxY + 12 + 30.
                itemY = boxY + this.game.font.getHeight() + index * (this.game.toolSize[1] + (this.game.font.getHeight() >> 1));
                this.game.drawFrameAligned(this.graphics,
                        this.game.toolImage,
                        index,
                        this.game.toolColumns,
                        (byte)0,
                        itemX,
                        itemY,
                        this.game.toolSize[0],
                        this.game.toolSize[1]);
                this.itemBounds[index][0] = (short)itemX;
                // The touch rectangle starts one font height above the row and sums icon and label
                // sizes in both directions; it is rewritten on every paint, so it follows any
                // layout change.
                this.itemBounds[index][1] = (short)(itemY - this.game.font.getHeight());
                chipX = itemX + this.game.toolSize[0];
                // the selected entry uses the highlighted frame, the others the frame 5 further on
                int chipFrame;
                if (index == this.item.h) {
                    chipFrame = index;
                } else {
                    chipFrame = index + 5;
                }

                this.game.drawFrameAligned(this.graphics,
                        this.game.toolFontImage,
                        (byte)chipFrame,
                        (byte)0,
                        this.game.toolFontRows,
                        chipX,
                        itemY,
                        this.game.toolFontSize[0],
                        this.game.toolFontSize[1]);
                this.itemBounds[index][2] = (short)(this.game.toolSize[0] + this.game.toolFontSize[0]);
                this.itemBounds[index][3] = (short)(this.game.toolSize[1] + this.game.toolFontSize[1]);
            }

            GameScreen.drawFrame(this.graphics,
                    boxX,
                    boxY,
                    boxWidth,
                    boxHeight,
                    2,
                    this.game.panelBorder);
            GameScreen.drawOutlinedText(this.graphics,
                    this.scrollX,
                    boxY + boxHeight + 2,
                    this.game.font,
                    16777215,
                    0,
                    GameTexts.itemDescriptions[this.item.h]);
            // The text moves 3 pixels left per paint and restarts at the right edge once its right
            // end reaches x 0.
            this.scrollX -= 3;
            if (this.scrollX + this.game.font.stringWidth(GameTexts.itemDescriptions[this.item.h]) <= 0) {
                this.scrollX = this.game.screenWidth;
            }

            // The bound arrays are handed to drawSoftKeys together with the first option and label
            // texts.
            this.game.drawSoftKeys(this.graphics,
                    (String)this.item.options.elementAt(0),
                    (String)this.item.labels.elementAt(0),
                    this.okBounds,
                    this.cancelBounds);
        }
    }

    public final void onCommand(int keyCode, String label, int action) {
        if (this.phase == 0) {
            return;
        }

        if (this.phase == 1) {
            // Up/Left and Down/Right move the selection with wrap-around, e.g. Up on entry 0
            // selects the last entry.
            if (action == Canvas.LEFT || action == Canvas.UP) {
                if (this.item.h <= 0) {
                    this.item.h = (short)(GameTexts.itemNames.length - 1);
                } else {
                    --this.item.h;
                }

                this.scrollX = this.game.screenWidth;
                return;
            }
            if (action == Canvas.RIGHT || action == Canvas.DOWN) {
                if (this.item.h >= GameTexts.itemNames.length - 1) {
                    this.item.h = 0;
                } else {
                    ++this.item.h;
                }

                this.scrollX = this.game.screenWidth;
                return;
            }
            // The left soft key or Fire confirms; the right soft key restores the saved scene and
            // drops the rectangles, so the next enter rebuilds them.
            if (keyCode != this.game.softKeyLeft && action != Canvas.FIRE) {
                if (keyCode == this.game.softKeyRight) {
                    this.game.activeScene = this.item.previousScene;
                    this.okBounds = null;
                    this.cancelBounds = null;
                    this.itemBounds = null;
                    System.gc();
                }
            } else {
                ChoiceDialog dialog = (ChoiceDialog)this.game.scenes[0];
                // While stateCode is 1 and noticeSent is 0, a confirm shows the notice text
                // instead of the chosen offer.
                if (GameTexts.stateCode == 1 && this.game.noticeSent == 0) {
                    dialog.show(GameTexts.smsNotice, 0);
                    return;
                }

                dialog.show(GameTexts.subscriptionOffers[this.item.h], 0);
            }
        }

    }

    /**
     * Tests OK, then Cancel, then the items, each inclusive of its edges, with later matches
     * replacing earlier ones; enter must have run because the bounds arrays are read without null
     * checks.
     */
    public final int hitTest(int x, int y) {
        short result = -1000;
        if (x >= this.okBounds[0]
                && x <= this.okBounds[0] + this.okBounds[2]
                && y >= this.okBounds[1]
                && y <= this.okBounds[1] + this.okBounds[3]
                && this.okBounds[0] >= 0
                && this.okBounds[1] >= 0) {
            result = this.game.softKeyLeft;
        }

        if (x >= this.cancelBounds[0]
                && x <= this.cancelBounds[0] + this.cancelBounds[2]
                && y >= this.cancelBounds[1]
                && y <= this.cancelBounds[1] + this.cancelBounds[3]
                && this.cancelBounds[0] >= 0
                && this.cancelBounds[1] >= 0) {
            result = this.game.softKeyRight;
        }

        // tapping the selected entry confirms it, tapping another one selects it
        for(byte i = 0; i < GameTexts.itemNames.length; ++i) {
            if (x >= this.itemBounds[i][0]
                    && x <= this.itemBounds[i][0] + this.itemBounds[i][2]
                    && y >= this.itemBounds[i][1]
                    && y <= this.itemBounds[i][1] + this.itemBounds[i][3]
                    && this.itemBounds[i][0] >= 0
                    && this.itemBounds[i][1] >= 0) {
                if (this.item.h == i) {
                    result = this.game.softKeyLeft;
                    break;
                }

                // Selecting a different entry keeps result as set by the soft-key tests, normally
                // -1000.
                this.item.h = (short)i;
                this.scrollX = this.game.screenWidth;
                break;
            }
        }

        return result;
    }

    /**
     * Result 0 sends the notice SMS while the notice is still pending, otherwise the pay SMS, then
     * shows the waiting message with 1 as the second argument instead of 0; any other result does
     * nothing.
     */
    public final void onResult(int result) {
        if (result == 0) {
            if (GameTexts.stateCode == 1 && this.game.noticeSent == 0) {
                this.game.sendSms(this.game.noticeSmsAddress, this.game.noticeSmsText);
            } else {
                this.game.sendSms(this.game.paySmsAddress, this.game.paySmsText);
            }

            ((ChoiceDialog)this.game.scenes[0]).show("短信发送中,请稍候...", 1);
        }

    }

    public final void onSubmit() {
        // The first submit in the notice case shows the chosen offer and sets noticeSent, so later
        // confirms go straight to the offer.
        if (GameTexts.stateCode == 1 && this.game.noticeSent == 0) {
            ((ChoiceDialog)this.game.scenes[0]).show(GameTexts.subscriptionOffers[this.item.h], 0);
            this.game.noticeSent = 1;
        } else {
            int bombBonus = 0;
            int lensBonus = 0;
            int helperBonus = 0;
            // Entry 0 adds 3 to values[2] and 1 to values[4], entry 1 adds 3 to values[3] and 1 to
            // values[4], entry 2 adds 4 to values[4]; any other entry adds nothing.
            if (this.item.h == 0) {
                bombBonus = 3;
                lensBonus = 0;
                helperBonus = 1;
            }

            if (this.item.h == 1) {
                bombBonus = 0;
                lensBonus = 3;
                helperBonus = 1;
            }

            if (this.item.h == 2) {
                bombBonus = 0;
                lensBonus = 0;
                helperBonus = 4;
            }

            this.game.values[2] += bombBonus;
            this.game.values[3] += lensBonus;
            this.game.values[4] += helperBonus;
            // The whole values array is written back as record 1 of the score store.
            ScoreStore.saveScores(this.game.values);
        }

    }
}
