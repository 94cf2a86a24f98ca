/*
 * Runs the title flow: a loading phase, a cover with a blinking press hint, a five-entry main menu
 * with swaying arrows, and yes/no dialogs for music and quitting. state drives both paint and
 * onCommand: 3 and 4 draw a dialog once and then become 5 and 6, which wait for the answer.
 * onResume loads this screen's images plus many shared images and frame sizes on game that the
 * other screens draw with. Leaving for the map or character detail calls releaseResources, which
 * also drops the shared cover, and passes the target scene index to GcWorker.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class TitleScreen extends Screen {
   /**
    * 0 loading, 1 press hint, 2 menu, 3 or 4 dialog to draw, 5 or 6 dialog awaiting an answer.
    */
   private byte state = 0;
   /**
    * Nonzero means a press is pending in state 1, and paint then moves on to the menu.
    */
   private byte pressed = 0;
   private int frameCounter = 0;
   private byte loadProgress = 0;
   private Image pressImage = null;
   private Image mainMenuImage = null;
   private byte menuCount = 0;
   /**
    * Width and height of one main-menu frame, filled by computeFrameSize in onResume.
    */
   private short[] menuSize = new short[]{0, 0};
   private Image arrowImage = null;
   /**
    * Hit rectangles {x, y, w, h}. A value of -1 means not yet drawn, and such a rectangle never
    * matches in hitTest.
    */
   private short[] arrowLeftBounds = null;
   private short[] arrowRightBounds = null;
   private short[] menuBounds = null;
   private short[] yesBounds = null;
   private short[] noBounds = null;

   public TitleScreen(GameScreen game, Graphics graphics, byte sceneIndex) {
      this.game = game;
      this.graphics = graphics;
      this.width = game.screenWidth;
      this.height = game.screenHeight;
      this.item = game.sceneStates[sceneIndex];
      this.layer = 0;
   }

   public final void onResume() {
      this.frameCounter = 0;
      this.loadProgress = 0;
      // Bounds are allocated once and kept until releaseResources nulls them.
      if (this.yesBounds == null) {
         this.yesBounds = new short[4];
         this.noBounds = new short[4];
         this.arrowLeftBounds = new short[4];
         this.arrowRightBounds = new short[4];
         this.menuBounds = new short[4];

         for(int i = 0; i < 4; ++i) {
            this.yesBounds[i] = -1;
            this.noBounds[i] = -1;
            this.arrowLeftBounds[i] = -1;
            this.arrowRightBounds[i] = -1;
            this.menuBounds[i] = -1;
         }
      }

      try {
         this.loadProgress = 2;
         Thread.sleep(500L);
         // Each image loads only if it is not already held, so a later resume skips anything still
         // in memory.
         if (this.game.coverImage == null) {
            this.game.coverImage = Image.createImage("/picture/cover.png");
            this.loadProgress += 3;
         }

         // menuCount must be set before computeFrameSize splits mainmenu.png into that many
         // frames.
         this.menuCount = 5;
         if (this.mainMenuImage == null) {
            this.mainMenuImage = Image.createImage("/picture/mainmenu.png");
            this.loadProgress += 3;
         }

         GameScreen.computeFrameSize(this.mainMenuImage, (byte)0, this.menuCount, this.menuSize);
         if (this.arrowImage == null) {
            this.arrowImage = Image.createImage("/picture/arrow1.png");
            this.loadProgress += 3;
         }

         // The press hint is loaded only when arriving from scene 2 or 3, the only case where
         // state 1 draws it.
         if (this.pressImage == null && (this.item.previousScene == 2 || this.item.previousScene == 3)) {
            this.pressImage = Image.createImage("/picture/press.png");
            this.loadProgress += 3;
         }

         if (this.game.iconImage == null) {
            this.game.iconImage = Image.createImage("/picture/arrow.png");
            this.loadProgress += 3;
         }

         if (this.game.frameImage == null) {
            this.game.frameImage = Image.createImage("/picture/bg.png");
            // Unlike the other steps, this one sets loadProgress to 20 rather than adding to it.
            this.loadProgress = 20;
         }

         if (this.game.bottomBar == null) {
            this.game.bottomBar = Image.createImage("/picture/bg_bottom_end.png");
            // If the bottom bar and status bar both load in one pass, the status bar height ends
            // up in softKeyHeight.
            this.game.softKeyHeight = this.game.bottomBar.getHeight();
            this.loadProgress += 3;
         }

         if (this.game.statusBar == null) {
            this.game.statusBar = Image.createImage("/picture/bg_bottom.png");
            this.game.softKeyHeight = this.game.statusBar.getHeight();
            this.loadProgress += 3;
         }

         // Each frame-grid setting is assigned before the computeFrameSize call that reads it.
         this.game.panelRows = 0;
         this.game.panelColumns = 4;
         if (this.game.panelImage == null) {
            this.game.panelImage = Image.createImage("/picture/bg_font.png");
            this.loadProgress += 3;
         }

         GameScreen.computeFrameSize(this.game.panelImage, this.game.panelColumns, (byte)0, this.game.panelSize);
         this.game.smallMenuRows = (byte)GameTexts.buttonLabels.length;
         this.game.smallMenuColumns = 0;
         if (this.game.smallMenuImage == null) {
            this.game.smallMenuImage = Image.createImage("/picture/smallmenu.png");
            this.loadProgress += 3;
         }

         GameScreen.computeFrameSize(this.game.smallMenuImage, (byte)0, this.game.smallMenuRows, this.game.smallMenuSize);
         if (this.game.panelBorder == null) {
            this.game.panelBorder = Image.createImage("/picture/tishi_jiao.png");
            this.loadProgress += 3;
         }

         this.game.digitRows = 0;
         this.game.digitColumns = 10;
         if (this.game.digitImage == null) {
            this.game.digitImage = Image.createImage("/picture/smallnum.png");
            this.loadProgress += 3;
         }

         GameScreen.computeFrameSize(this.game.digitImage, this.game.digitColumns, (byte)0, this.game.digitSize);
         if (this.game.tileBand == null) {
            this.game.tileBand = Image.createImage("/picture/line.png");
            this.loadProgress += 3;
         }
      } catch (Exception e) {
      }

      // Forced to 100 even after an exception, so paint can leave state 0.
      this.loadProgress = 100;
   }

   public final void enter() {
      this.graphics = GameScreen.sharedGraphics;
      this.loadProgress = 0;
      this.frameCounter = 0;
      this.state = 0;
      // previousScene decides which loading view is drawn and which menu entry starts selected.
      this.item.previousScene = this.game.activeScene;
      this.game.activeScene = this.item.kind;
      this.item.selected = 0;
   }

   public final void paint() {
      if (this.state == 0) {
         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         // Arriving from scene 2 or 3 shows the cover during loading; any other scene shows the
         // HUD frame.
         if (this.item.previousScene != 2 && this.item.previousScene != 3) {
            this.game.drawHud(this.graphics);
            this.game.drawProgressBar(this.graphics, this.loadProgress, true, true);
         } else {
            this.graphics.drawImage(this.game.coverImage, 0, 0, 20);
            this.game.drawProgressBar(this.graphics, this.loadProgress, true, true);
         }

         // Needs 500 ms worth of frames, counted up by onPause, plus full loading; for example,
         // frameDelay 50 needs 11 frames.
         if (500 / this.frameDelay + 1 <= this.frameCounter && this.loadProgress == 100) {
            this.state = 1;
            this.item.selected = 0;
            if (this.item.previousScene != 2 && this.item.previousScene != 3) {
               // Returning from scene 8 preselects entry 1, the entry that opens scene 8. Any
               // scene other than 2 or 3 sets pressed, which skips the press hint.
               if (this.item.previousScene == 8) {
                  this.item.selected = 1;
               }

               this.pressed = 1;
            } else {
               this.pressed = 0;
            }

            this.frameCounter = 0;
            return;
         }
      } else if (this.state == 1) {
         // A pending press jumps to the menu on this frame without drawing anything.
         if (this.pressed != 0) {
            this.state = 2;
            this.pressed = 1;
            this.frameCounter = 0;
            return;
         }

         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         this.graphics.drawImage(this.game.coverImage, 0, 0, 20);
         // the "press" hint blinks: hidden on every third frame
         if (this.frameCounter % 3 > 0) {
            this.item.selected = 0;
            int pressWidth = this.pressImage.getWidth();
            int pressHeight = this.pressImage.getHeight();
            // The hint is centred horizontally, 5 px above the bottom edge.
            int pressX = this.width - pressWidth >> 1;
            int pressY = this.height - pressHeight - 5;
            this.graphics.drawImage(this.pressImage, pressX, pressY, 20);
            return;
         }
      } else if (this.state == 2) {
         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         this.graphics.drawImage(this.game.coverImage, 0, 0, 20);
         int menuX = this.width - this.menuSize[0] >> 1;
         int menuY = this.height - this.menuSize[1] - 5;
         // The menu image holds one frame per entry, and the selected index picks the frame.
         this.game.drawFrameAligned(this.graphics, this.mainMenuImage, (byte)this.item.selected, (byte)0, this.menuCount, menuX, menuY, this.menuSize[0], this.menuSize[1]);
         this.menuBounds[0] = (short)menuX;
         this.menuBounds[1] = (short)menuY;
         this.menuBounds[2] = this.menuSize[0];
         this.menuBounds[3] = this.menuSize[1];
         // the arrows sway sideways with the frame counter
         int swing = this.frameCounter;
         // onPause cycles frameCounter through 0..4 in this state, so swing runs 0, 1, 1, 3, 4 and
         // the arrows shift by thirds of their width.
         if (this.frameCounter == 2) {
            swing = 1;
         }

         int leftX = menuX - (this.arrowImage.getWidth() << 1) + (3 - swing) * this.arrowImage.getWidth() / 3;
         int arrowY = menuY + (this.menuSize[1] - this.arrowImage.getHeight() >> 1);
         this.graphics.drawImage(this.arrowImage, leftX, arrowY, 20);
         // The bounds cover a fixed zone two arrow widths wide beside the menu and are recorded
         // once, so taps land regardless of the sway.
         if (this.arrowLeftBounds[0] == -1) {
            this.arrowLeftBounds[0] = (short)(menuX - (this.arrowImage.getWidth() << 1));
            this.arrowLeftBounds[1] = (short)arrowY;
            this.arrowLeftBounds[2] = (short)(this.arrowImage.getWidth() << 1);
            this.arrowLeftBounds[3] = (short)this.arrowImage.getHeight();
         }

         int rightX = menuX + this.menuSize[0] + swing * this.arrowImage.getWidth() / 3;
         // Transform 2 is Sprite.TRANS_MIRROR, so the right arrow is the left image flipped.
         this.graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, rightX, arrowY, 20);
         if (this.arrowRightBounds[0] == -1) {
            this.arrowRightBounds[0] = (short)(menuX + this.menuSize[0]);
            this.arrowRightBounds[1] = (short)arrowY;
            this.arrowRightBounds[2] = (short)(this.arrowImage.getWidth() << 1);
            this.arrowRightBounds[3] = (short)this.arrowImage.getHeight();
            return;
         }
      } else if (this.state == 3 || this.state == 4) {
         String question;
         if (this.state == 3) {
            question = "开启音乐?";
         } else {
            question = "退出游戏?";
         }

         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         this.graphics.drawImage(this.game.coverImage, 0, 0, 20);
         int bandWidth = this.game.screenWidth;
         int bandHeight = this.game.tileBand.getHeight();
         int bandY = this.game.screenHeight - bandHeight - this.game.softKeyHeight;
         // A single band above the bottom bar holds the question, centred in both directions.
         this.game.tileBackground(this.graphics, 0, bandY, bandWidth, bandHeight);
         int textX = this.game.screenWidth - this.game.font.stringWidth(question) >> 1;
         int textY = bandY + (this.game.tileBand.getHeight() - this.game.font.getHeight() >> 1);
         GameScreen.drawText(this.graphics, textX, textY, this.game.font, 16572440, question);
         GameScreen.drawFrame(this.graphics, 0, bandY, bandWidth, bandHeight, 0, this.game.panelBorder);
         int barY = bandY + bandHeight;
         GameScreen.drawFilledRect(this.graphics, 0, barY, this.game.screenWidth, this.game.bottomBar.getHeight(), 6179072, 0, 0, true);
         this.graphics.drawImage(this.game.bottomBar, 0, barY, 20);
         this.game.drawSoftKeys(this.graphics, "是", "否", this.yesBounds, this.noBounds);
         // The dialog is drawn once, then the state moves to 5 or 6 to wait; paint has no branch
         // for those states, so later frames leave it as drawn.
         if (this.state == 3) {
            this.state = 5;
            return;
         }

         if (this.state == 4) {
            this.state = 6;
         }
      }
   }

   public final void onCommand(int keyCode, String command, int action) {
      if (this.state == 0) {
         return;
      } else if (this.state == 1) {
         // In state 1 any key only sets pressed, and paint performs the move to the menu.
         if (this.pressed == 0) {
            this.pressed = 1;
            return;
         } else {
            return;
         }
      } else {
         if (this.state == 2) {
            // LEFT and RIGHT wrap around the five entries; for example, LEFT from 0 gives 4.
            if (action == Canvas.LEFT) {
               if (this.item.selected <= 0) {
                  this.item.selected = (short)(this.menuCount - 1);
                  return;
               }

               this.item.selected = (short)(this.item.selected - 1);
               return;
            }

            if (action == Canvas.RIGHT) {
               if (this.item.selected >= this.menuCount - 1) {
                  this.item.selected = 0;
                  return;
               }

               this.item.selected = (short)(this.item.selected + 1);
               return;
            }

            if (action == Canvas.FIRE) {
               this.pressed = 1;
               this.frameCounter = 0;
               // Entry 0 opens the map (scene 6), 1 the character detail (scene 8), 2 the music
               // dialog, 3 scene 5 without releasing resources, and 4 the quit dialog.
               if (this.item.selected != 0) {
                  if (this.item.selected == 1) {
                     ((CharacterDetailScreen)this.game.scenes[8]).enter();
                     this.releaseResources();
                     new GcWorker(this.game, (byte)8);
                     return;
                  }

                  if (this.item.selected == 2) {
                     this.state = 3;
                     return;
                  }

                  if (this.item.selected == 3) {
                     ((TextListScreen)this.game.scenes[5]).enter();
                     return;
                  }

                  if (this.item.selected == 4) {
                     this.state = 4;
                     return;
                  }

                  return;
               }

               MapScreen mapScreen = (MapScreen)this.game.scenes[6];
               mapScreen.enter();
               // The map is entered before this screen drops its images and bounds.
               this.releaseResources();
               new GcWorker(this.game, (byte)6);
               return;
            }
         } else if (this.state == 5) {
            if (keyCode == this.game.softKeyLeft) {
               // Yes turns music on and calls startLoader(5) only if music was off. No calls
               // controlMusic(false) only if music was on. Both answers return to the menu.
               if (!this.game.musicEnabled) {
                  this.game.musicEnabled = true;
                  this.game.startLoader((byte)5);
               }

               this.state = 2;
               return;
            }

            if (keyCode == this.game.softKeyRight) {
               if (this.game.musicEnabled) {
                  this.game.musicEnabled = false;
                  this.game.controlMusic(false);
               }

               this.state = 2;
               return;
            }
         } else if (this.state == 6) {
            if (keyCode == this.game.softKeyLeft) {
               this.game.exit();
               this.state = 1;
               return;
            }

            if (keyCode == this.game.softKeyRight) {
               this.state = 2;
               return;
            }
         }

      }
   }

   // -1003/-1004 are the left/right arrows, -1005 the menu; the dialog buttons map to the soft keys
   public final int hitTest(int x, int y) {
      // Later checks overwrite earlier ones, so the last matching rectangle wins on overlap. With
      // nothing hit, -1000 is returned.
      short result = -1000;
      if (x >= this.arrowLeftBounds[0] && x <= this.arrowLeftBounds[0] + this.arrowLeftBounds[2] && y >= this.arrowLeftBounds[1] && y <= this.arrowLeftBounds[1] + this.arrowLeftBounds[3] && this.arrowLeftBounds[0] >= 0 && this.arrowLeftBounds[1] >= 0) {
         result = -1003;
      }

      if (x >= this.arrowRightBounds[0] && x <= this.arrowRightBounds[0] + this.arrowRightBounds[2] && y >= this.arrowRightBounds[1] && y <= this.arrowRightBounds[1] + this.arrowRightBounds[3] && this.arrowRightBounds[0] >= 0 && this.arrowRightBounds[1] >= 0) {
         result = -1004;
      }

      if (x >= this.menuBounds[0] && x <= this.menuBounds[0] + this.menuBounds[2] && y >= this.menuBounds[1] && y <= this.menuBounds[1] + this.menuBounds[3] && this.menuBounds[0] >= 0 && this.menuBounds[1] >= 0) {
         result = -1005;
      }

      if (x >= this.yesBounds[0] && x <= this.yesBounds[0] + this.yesBounds[2] && y >= this.yesBounds[1] && y <= this.yesBounds[1] + this.yesBounds[3] && this.yesBounds[0] >= 0 && this.yesBounds[1] >= 0) {
         result = this.game.softKeyLeft;
      }

      if (x >= this.noBounds[0] && x <= this.noBounds[0] + this.noBounds[2] && y >= this.noBounds[1] && y <= this.noBounds[1] + this.noBounds[3] && this.noBounds[0] >= 0 && this.noBounds[1] >= 0) {
         result = this.game.softKeyRight;
      }

      return result;
   }

   private void releaseResources() {
      // Also clears the shared cover image so the next onResume loads it again, and resets state
      // to 0 for the next entry.
      this.game.coverImage = null;
      this.pressImage = null;
      this.mainMenuImage = null;
      this.arrowImage = null;
      this.yesBounds = null;
      this.noBounds = null;
      this.arrowLeftBounds = null;
      this.arrowRightBounds = null;
      this.menuBounds = null;
      this.state = 0;
      System.gc();
   }

   public final void onPause() {
      // In state 0 the counter climbs without limit for the loading wait; in every other state it
      // cycles 0 to 4.
      if (this.state != 0 && this.frameCounter > 3) {
         this.frameCounter = 0;
         return;
      } else {
         ++this.frameCounter;
      }
   }
}
