/*
 * Shows a vertical list of buttons stacked above the bottom bar, lets the user move a selection
 * with keys or by touch, and reports the choice to the scene that was active when the list opened.
 * setItems must come first: it stores the entries, records the calling scene, resets the selection
 * and allocates one bounds row per entry. paint fills those bounds as it draws, and hitTest reads
 * them. onCommand either moves the selection or closes the list, calling onPointerUp on the
 * recorded scene when FIRE is pressed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mtime.game.GameScreen;
import mtime.game.Screen;

public final class ChapterListScreen extends Screen {
   private boolean active = false;
   private Vector items = null;
   /**
    * One {x, y, w, h} row per entry. setItems fills every row with -1 and paint overwrites them.
    * Row 0 stays -1 because entry 0 is never drawn.
    */
   private short[][] itemBounds = null;

   public ChapterListScreen(GameScreen game, Graphics graphics, byte sceneIndex) {
      this.game = game;
      this.graphics = graphics;
      // The size is seven font heights square, but paint lays the buttons out from the screen and
      // button sizes instead.
      this.width = game.font.getHeight() * 7;
      this.height = game.font.getHeight() * 7;
      this.item = game.sceneStates[sceneIndex];
   }

   public final void setItems(Vector items) {
      this.graphics = GameScreen.sharedGraphics;
      // Recorded before activating, so FIRE can route the choice back to the scene that opened the
      // list.
      this.item.previousScene = this.game.activeScene;
      this.items = null;
      this.items = items;
      this.item.selected = 0;
      this.setActive(true);
      if (this.itemBounds != null) {
         this.itemBounds = null;
      }

      // Sized by the full item count so rows can be indexed by entry number. Any array from an
      // earlier list is dropped first.
      this.itemBounds = new short[items.size()][4];

      for(int row = 0; row < items.size(); ++row) {
         for(int col = 0; col < 4; ++col) {
            this.itemBounds[row][col] = -1;
         }
      }

      System.gc();
   }

   public final void setActive(boolean active) {
      this.active = active;
      // Deactivating drops the bounds array, so hitTest has nothing to read until setItems
      // allocates it again.
      if (!active) {
         this.itemBounds = null;
      }

      System.gc();
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void paint() {
      if (this.active) {
         // entry 0 is not drawn; entries 1..n-1 stack up from the bottom bar
         int top = this.game.screenHeight - this.game.softKeyHeight - (this.items.size() - 1) * this.game.buttonSize[1];

         for(int index = 1; index < this.items.size(); ++index) {
            // selected counts only the drawn entries from zero, so entry index maps to selected
            // value index - 1.
            boolean selected = index - 1 == this.item.selected;
            int rowY = top + (index - 1) * this.game.buttonSize[1];
            this.game.drawFrameAligned(this.graphics, this.game.buttonImage, (byte)(selected ? 1 : 0), (byte)0, this.game.buttonRows, 0, rowY, this.game.buttonSize[0], this.game.buttonSize[1]);
            this.itemBounds[index][0] = 0;
            this.itemBounds[index][1] = (short)rowY;
            this.itemBounds[index][2] = this.game.buttonSize[0];
            this.itemBounds[index][3] = this.game.buttonSize[1];
            int frame;
            // buttonLabelRow gives -1 for text with no label frame, and such a button is drawn
            // without a label.
            if ((frame = GameScreen.buttonLabelRow((String)this.items.elementAt(index))) != -1) {
               // Centres the label inside the button; for example, a button width of 120 and a
               // label width of 80 give labelX 20.
               int labelX = this.game.buttonSize[0] - this.game.smallMenuSize[0] >> 1;
               int labelY = rowY + (this.game.buttonSize[1] - this.game.smallMenuSize[1] >> 1);
               this.game.drawFrameAligned(this.graphics, this.game.smallMenuImage, (byte)frame, (byte)0, this.game.smallMenuRows, labelX, labelY, this.game.smallMenuSize[0], this.game.smallMenuSize[1]);
            }
         }

      }
   }

   public final void onCommand(int keyCode, String command, int action) {
      if (this.active) {
         if (action != Canvas.UP && action != Canvas.LEFT) {
            if (action != Canvas.DOWN && action != Canvas.RIGHT) {
               if (action == Canvas.FIRE) {
                  this.setActive(false);
                  // The reported value is selected + 1, the entry's index in the Vector, because
                  // entry 0 is skipped.
                  this.game.scenes[this.item.previousScene].onPointerUp(this.item.selected + 1);
                  return;
               } else {
                  this.setActive(false);
                  return;
               }
            } else {
               // With n entries the last selectable value is n - 2. Moving past it wraps to 0, and
               // moving up from 0 wraps to n - 2; for example, 5 entries give 0..3.
               if (this.item.selected >= this.items.size() - 2) {
                  this.item.selected = 0;
                  return;
               } else {
                  this.item.selected = (short)(this.item.selected + 1);
               }
            }
         } else {
            if (this.item.selected <= 0) {
               this.item.selected = (short)(this.items.size() - 2);
               return;
            } else {
               this.item.selected = (short)(this.item.selected - 1);
            }
         }
      }
   }

   public final int hitTest(int x, int y) {
      int result = -1000;

      for(int index = 1; index < this.items.size(); ++index) {
         // A hit also needs non-negative x and y, so rows still at -1 never match. On a hit the
         // selection moves there and -1005 is returned; otherwise the result is -1000.
         if (x >= this.itemBounds[index][0] && x <= this.itemBounds[index][0] + this.itemBounds[index][2] && y >= this.itemBounds[index][1] && y <= this.itemBounds[index][1] + this.itemBounds[index][3] && this.itemBounds[index][0] >= 0 && this.itemBounds[index][1] >= 0) {
            this.item.selected = (short)(index - 1);
            result = -1005;
            break;
         }
      }

      return result;
   }
}
