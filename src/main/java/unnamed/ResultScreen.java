/*
 * Shows the outcome of a round. After a loading phase it reveals a picture in proportion to the
 * score, then shows a wrapped message and soft keys that lead to another round or to scene 4.
 * enter resets the state, onResume loads three images and drives loadProgress to 100, and paint
 * moves from phase 0 to phase 1 once enough frames have passed and loading is done. At that switch
 * the score becomes completionPercent, and reaching 100 marks the picture as won in game.values
 * and saves them. Before leaving, releaseResources runs and a GcWorker is created for the target
 * scene.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class ResultScreen extends Screen {
   /**
    * 0 while loading, 1 once the result is shown; paint, onCommand and onPause all branch on it.
    */
   private byte phase = 0;
   private int frameCounter = 0;
   private byte loadProgress = 0;
   /**
    * Selects the picture /picture/mm<mmIndex>.png, the GameTexts.priceTable entry and the profile
    * name shown in the message.
    */
   public byte mmIndex = 0;
   public int score = 0;
   private Image backgroundImage = null;
   private Image shadeImage = null;
   private Image axesImage = null;
   /**
    * The score as a percentage of the price for mmIndex. It is computed once when phase 0 ends,
    * and 100 or more means the picture is won.
    */
   private int completionPercent = 0;
   /**
    * Soft-key rectangles {x, y, w, h}, set to -1 by enter and passed to drawSoftKeys on each
    * paint. They are null after releaseResources.
    */
   private short[] continueBounds = null;
   private short[] backBounds = null;
   /**
    * Set to the profile count only when every picture is won, which hides the continue key.
    */
   private byte unlockedCount = 0;

   public ResultScreen(GameScreen game, Graphics graphics, byte sceneIndex) {
      this.game = game;
      this.graphics = graphics;
      this.width = game.screenWidth;
      this.height = game.screenHeight;
      this.item = game.sceneStates[sceneIndex];
      this.item.visibleLines = -1;
   }

   public final void onResume() {
      this.frameCounter = 0;
      this.loadProgress = 0;

      try {
         // loadProgress rises in fixed steps as images load. It is then forced to 100 even if a
         // load threw, so paint can leave phase 0.
         this.loadProgress = 2;
         Thread.sleep(500L);
         if (this.backgroundImage != null) {
            this.backgroundImage = null;
         }

         this.backgroundImage = Image.createImage("/picture/mm" + this.mmIndex + ".png");
         this.loadProgress += 3;
         if (this.shadeImage != null) {
            this.shadeImage = null;
         }

         this.shadeImage = Image.createImage("/picture/shade.png");
         if (this.axesImage != null) {
            this.axesImage = null;
         }

         this.axesImage = Image.createImage("/picture/axes.png");
         this.loadProgress += 3;
         this.loadProgress += 3;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.loadProgress = 100;
   }

   public final void enter() {
      // The scene that was active before this one is recorded as previousScene; onCommand returns
      // to it for another round.
      this.graphics = GameScreen.sharedGraphics;
      this.item.previousScene = this.game.activeScene;
      this.game.activeScene = this.item.kind;
      this.item.selected = 0;
      this.item.scrollTop = 0;
      this.item.options = null;
      // Bounds are allocated once and reused across entries until releaseResources nulls them.
      if (this.continueBounds == null) {
         this.continueBounds = new short[4];
         this.backBounds = new short[4];

         for(int i = 0; i < 4; ++i) {
            this.continueBounds[i] = -1;
            this.backBounds[i] = -1;
         }
      }

      this.loadProgress = 0;
      this.frameCounter = 0;
      this.phase = 0;
   }

   public final void paint() {
      if (this.phase == 0) {
         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         this.game.drawHud(this.graphics);
         this.game.drawProgressBar(this.graphics, this.loadProgress, true, true);
         ++this.frameCounter;
         // Waits for at least 500 ms worth of frames and for loading to finish; for example,
         // frameDelay 100 needs 500/100 + 1 = 6 frames.
         if (500 / this.frameDelay + 1 <= this.frameCounter && this.loadProgress == 100) {
            this.phase = 1;
            this.frameCounter = 0;
            this.item.selected = 0;
            if (this.score <= 0) {
               this.completionPercent = 0;
            } else {
               // This is an integer percent of the price and can exceed 100; for example, score
               // 450 against price 600 gives 75.
               this.completionPercent = this.score * 100 / GameTexts.priceTable[this.mmIndex];
            }

            if (this.completionPercent >= 100) {
               // values[5 + mmIndex] is the won flag for picture mmIndex, and the whole array is
               // saved at once.
               this.game.values[5 + this.mmIndex] = 1;
               ScoreStore.saveScores(this.game.values);
               return;
            }
         }
      } else if (this.phase == 1) {
         GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 16777215, 0, 0, true);
         this.game.drawHud(this.graphics);
         this.graphics.drawImage(this.axesImage, 0, 0, 20);
         int axesHeight = this.axesImage.getHeight();
         int clipWidth = this.game.screenWidth;
         // The picture is clipped between the top axes strip and a space one axes height tall
         // above the soft keys.
         int clipHeight = this.game.screenHeight - (this.game.softKeyHeight + (this.axesImage.getHeight() << 1));
         this.graphics.setClip(0, axesHeight, clipWidth, clipHeight);
         this.graphics.drawImage(this.backgroundImage, 0, axesHeight, 20);
         this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
         if (this.completionPercent < 100) {
            // the shade covers the part of the picture not yet earned
            int shadeHeight = this.shadeImage.getHeight();
            // The covered height shrinks as the percent grows; for example, a 200 px shade at 75
            // percent leaves 50 px covered. The lower axes strip sits directly on top of that
            // band.
            int hiddenHeight = shadeHeight * (100 - this.completionPercent) / 100;
            int axesY = this.game.screenHeight - this.game.softKeyHeight - hiddenHeight - this.axesImage.getHeight();
            this.graphics.drawImage(this.axesImage, 0, axesY, 20);
            int shadeTop = axesY + this.axesImage.getHeight();
            int shadeClipWidth = this.game.screenWidth;
            // The shade is anchored to the soft-key bar and clipped from shadeTop down, so only
            // its bottom hiddenHeight pixels show.
            int shadeY = this.game.screenHeight - this.shadeImage.getHeight() - this.game.softKeyHeight;
            int shadeClipHeight = this.game.screenHeight - shadeTop - this.game.softKeyHeight;
            this.graphics.setClip(0, shadeTop, shadeClipWidth, shadeClipHeight);
            this.graphics.drawImage(this.shadeImage, 0, shadeY, 20);
            this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
         } else {
            int axesY = this.game.screenHeight - this.axesImage.getHeight() - this.game.softKeyHeight;
            this.graphics.drawImage(this.axesImage, 0, axesY, 20);
         }

         if (this.item.selected == 0) {
            // The message is wrapped once and cached in item.options until enter or
            // releaseResources clears it.
            if (this.item.options == null) {
               this.item.options = new Vector();
               String message;
               if (this.completionPercent < 100) {
                  message = "赢得更多,看得越多,您当前的积分是" + this.score + ",请再接再厉.";
               } else {
                  message = "恭喜你成功获得了最后的胜利,美人\"" + GameTexts.characterProfiles[this.mmIndex][0] + "\"图片己保存至您的画册里,继续英雄救美吗.";

                  byte rescued;
                  // Counts won flags from the start and stops at the first unwon one. Only when
                  // every profile's flag is set does the message change and unlockedCount get set.
                  for(rescued = 0; rescued < GameTexts.characterProfiles.length; ++rescued) {
                     if (this.game.values[rescued + 5] == 0) {
                        break;
                     }
                  }

                  if (rescued == GameTexts.characterProfiles.length) {
                     this.unlockedCount = rescued;
                     message = "恭喜你,美人\"" + GameTexts.characterProfiles[this.mmIndex][0] + "\"图片己保存至您的画册里,所有美女都拯救成功,请查收";
                  }
               }

               TextUtil wrapper = new TextUtil();
               // Leaves one font height of margin, half on each side, which matches lineX.
               int wrapWidth = this.game.screenWidth - this.game.font.getHeight();
               this.item.options = wrapper.wrapText(message, this.game.font, wrapWidth, true);
            }

            int panelWidth = this.game.screenWidth;
            // One extra line of height gives half a line of padding above and below the text.
            int panelHeight = (this.item.options.size() + 1) * this.game.font.getHeight();
            int panelY = this.game.screenHeight - panelHeight - this.game.softKeyHeight;
            this.game.tileBackground(this.graphics, 0, panelY, panelWidth, panelHeight);

            for(byte line = 0; line < this.item.options.size(); ++line) {
               int lineX = this.game.font.getHeight() >> 1;
               int lineY = panelY + line * this.game.font.getHeight() + (this.game.font.getHeight() >> 1);
               GameScreen.drawText(this.graphics, lineX, lineY, this.game.font, 16572440, (String)this.item.options.elementAt(line));
            }

            GameScreen.drawFrame(this.graphics, 0, panelY, panelWidth, panelHeight, 0, this.game.panelBorder);
         }

         // When every picture is won there is no further round, so only the back key is drawn.
         if (this.completionPercent >= 100 && this.unlockedCount == GameTexts.characterProfiles.length) {
            this.game.drawSoftKeys(this.graphics, null, "返回", null, this.backBounds);
            return;
         }

         this.game.drawSoftKeys(this.graphics, "继续", "返回", this.continueBounds, this.backBounds);
      }

   }

   public final void onCommand(int keyCode, String command, int action) {
      if (this.phase != 0) {
         if (this.phase == 1) {
            // On a win, values[1] is cleared and the first unwon profile gets scores[next] = 1.
            // next equals the profile count when none is left.
            if (this.completionPercent >= 100) {
               this.game.values[1] = 0;

               int next;
               for(next = 0; next < GameTexts.characterProfiles.length; ++next) {
                  if (this.game.values[next + 5] == 0) {
                     this.game.scores[next] = 1;
                     break;
                  }
               }

               if (next < GameTexts.characterProfiles.length) {
                  // The first key press after the result only sets selected to 1, which hides the
                  // message panel; a second press acts.
                  if (this.item.selected == 0) {
                     this.item.selected = 1;
                     return;
                  }

                  if (keyCode == this.game.softKeyLeft || action == Canvas.FIRE) {
                     // The previous scene is cast to CardBattleScreen. The next round uses the
                     // first unwon profile as the opponent and resets its total score.
                     CardBattleScreen battle = (CardBattleScreen)this.game.scenes[this.item.previousScene];
                     battle.opponentIndex = (byte)next;
                     battle.totalScore = 0;
                     this.game.activeScene = this.item.previousScene;
                     this.releaseResources();
                     // Resources are released before GcWorker receives the target scene, so this
                     // screen's images are gone from here on.
                     new GcWorker(this.game, this.item.previousScene);
                     return;
                  }

                  if (keyCode == this.game.softKeyRight) {
                     this.game.scenes[4].enter();
                     this.releaseResources();
                     new GcWorker(this.game, (byte)4);
                  }

                  return;
               }

               // With every picture won, only the right soft key, which leads to scene 4, does
               // anything.
               if (this.item.selected == 0) {
                  this.item.selected = 1;
                  return;
               }

               if (keyCode == this.game.softKeyRight) {
                  this.game.scenes[4].enter();
                  this.releaseResources();
                  new GcWorker(this.game, (byte)4);
               }
            } else {
               if (this.item.selected == 0) {
                  this.item.selected = 1;
                  return;
               }

               // Below 100 percent, the left key or FIRE returns to the previous scene without
               // changing its opponent or score.
               if (keyCode == this.game.softKeyLeft || action == Canvas.FIRE) {
                  this.game.activeScene = this.item.previousScene;
                  this.releaseResources();
                  new GcWorker(this.game, this.item.previousScene);
                  return;
               }

               if (keyCode == this.game.softKeyRight) {
                  // Leaving for scene 4 after a loss also clears values[1].
                  this.game.values[1] = 0;
                  this.game.scenes[4].enter();
                  this.releaseResources();
                  new GcWorker(this.game, (byte)4);
               }
            }
         }

      }
   }

   public final int hitTest(int x, int y) {
      short result = -1000;
      // Rectangles start at -1 and the checks need non-negative x and y, so an undrawn key never
      // matches. The back key is tested last and wins on overlap.
      if (x >= this.continueBounds[0] && x <= this.continueBounds[0] + this.continueBounds[2] && y >= this.continueBounds[1] && y <= this.continueBounds[1] + this.continueBounds[3] && this.continueBounds[0] >= 0 && this.continueBounds[1] >= 0) {
         result = this.game.softKeyLeft;
      }

      if (x >= this.backBounds[0] && x <= this.backBounds[0] + this.backBounds[2] && y >= this.backBounds[1] && y <= this.backBounds[1] + this.backBounds[3] && this.backBounds[0] >= 0 && this.backBounds[1] >= 0) {
         result = this.game.softKeyRight;
      }

      return result;
   }

   /**
    * In phase 0 the counter always advances. In phase 1 it cycles 0, 1, 2, 3, 4 and back to 0.
    */
   public final void onPause() {
      if (this.phase != 0) {
         if (this.phase != 1) {
            return;
         }

         if (this.frameCounter > 3) {
            this.frameCounter = 0;
            return;
         }
      }

      ++this.frameCounter;
   }

   /**
    * Drops the images, the cached lines and both bounds arrays. enter reallocates the bounds and
    * onResume reloads the images before the next use.
    */
   private void releaseResources() {
      this.backgroundImage = null;
      this.shadeImage = null;
      this.axesImage = null;
      this.item.options = null;
      this.continueBounds = null;
      this.backBounds = null;
      System.gc();
   }
}
