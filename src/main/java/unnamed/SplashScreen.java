/*
 * Shows a centred logo on black while onPause counts frames, then asks whether to enable music
 * using two bottom buttons. The first logo paint also performs one-time game setup while
 * game.coverImage is null. That setup covers hint texts, shared images, soft key height, stored
 * values, configuration and, if the cover size differs from the screen, a resized and centred play
 * area. After splashDisplayFrames calls to onPause the logo is released and the prompt phase
 * starts; onCommand ignores input before then. Either soft key leads to scene 3, and the left one
 * also turns music on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class SplashScreen extends Screen {
    // Phase: 0 = splash logo, 1 = music prompt
    private byte phase = 0;
    private Image splashImage = null;
    /**
     * Number of onPause calls the logo stays up, so its on-screen time depends on how often
     * onPause is invoked.
     */
    private int splashDisplayFrames = 20;
    private int splashTimer = 0;
    /**
     * Button rectangles stored as {x, y, width, height}, at -1 until paint measures them in the
     * prompt phase; hitTest reads them, and onCommand sets them to null when leaving.
     */
    private short[] musicOnBounds = null; // "On" button rect
    private short[] musicOffBounds = null; // "Off" button rect

    public SplashScreen(GameScreen engine, Graphics g, byte sceneIdx) {
        this.game = engine;
        this.graphics = g;
        this.item = engine.sceneStates[sceneIdx];
        // The fields start null, so this branch runs in every construction, and both arrays start
        // fully at -1 as unmeasured.
        if (musicOnBounds == null) {
            musicOnBounds = new short[4];
            musicOffBounds = new short[4];
            for (byte i = 0; i < 4; ++i) {
                musicOnBounds[i] = -1;
                musicOffBounds[i] = -1;
            }
        }
    }

    public final void paint() {
        int dx = 0;
        int dy = 0;
        // Clears to black on every frame in both phases.
        GameScreen.drawFilledRect(this.graphics, 0, 0, this.game.screenWidth, this.game.screenHeight, 0, 0, 0, true);
        if (this.phase == 0) {
            // Display splash logo and initialize game data
            if (this.splashImage == null) {
                // Load splash image
                try {
                    this.splashImage = Image.createImage("/picture/logo.png");
                    // game.coverImage doubles as the marker that setup has run, so the assets and
                    // values are loaded only while it is null.
                    if (this.game.coverImage == null) {
                        // Initialize hint strings
                        GameTexts.tips = new String[]{
                            "\u70b9\u95ea\u70c1\u5904\u7528\u65e0\u5f62\u70b8\u5f39",
                            "\u70b9\u95ea\u70c1\u5904\u7528\u900f\u89c6\u955c",
                            "\u70b9\u95ea\u70c1\u5904\u7528\u6e38\u620f\u52a9\u624b",
                            "\u70b9\u51fb\u5c4f\u5e55\u6b63\u4e2d\u95f4\u51fa\u724c"
                        };
                        this.game.coverImage = Image.createImage("/picture/cover.png");
                        this.game.bottomBar = Image.createImage("/picture/bg_bottom_end.png");
                        // Soft key height is taken from the bottom bar image; the other screens
                        // use it to lay out their content above the bar.
                        this.game.softKeyHeight = this.game.bottomBar.getHeight();
                        this.game.progressBack = Image.createImage("/picture/scroll_bg.png");
                        this.game.progressFill = Image.createImage("/picture/scroll_bar.png");

                        // Read stored values, falling back to the backup source
                        ScoreStore store = new ScoreStore();
                        this.game.values = store.initScores();
                        if (this.game.values == null) {
                            System.gc();
                            this.game.values = ScoreStore.loadScores();
                        }

                        this.game.loadConfig();

                        // Resize screen to match cover image if needed
                        if (this.game.screenWidth != this.game.coverImage.getWidth()
                            || this.game.screenHeight != this.game.coverImage.getHeight()) {
                            // The play area takes the cover image's size, and scenes 0 to 10,
                            // except index 1, are given that size.
                            this.game.screenWidth = this.game.coverImage.getWidth();
                            this.game.screenHeight = this.game.coverImage.getHeight();
                            for (dx = 0; dx < 11; ++dx) {
                                if (dx == 1) continue;
                                this.game.scenes[dx].width = this.game.screenWidth;
                                this.game.scenes[dx].height = this.game.screenHeight;
                            }
                            // Centres the play area on a 240x320 canvas; a 176x208 cover gives
                            // offsets 32 and 56. The graphics origin is translated by these
                            // offsets so all later drawing uses play-area coordinates.
                            this.game.offsetX = (short)(240 - this.game.screenWidth >> 1);
                            this.game.offsetY = (short)(320 - this.game.screenHeight >> 1);
                            this.graphics.translate(this.game.offsetX, this.game.offsetY);
                            this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                        }
                        this.graphics.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                        this.game.startLoader((byte)5);
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            // Centres the logo as (screen - image) / 2, because >> binds looser than -.
            dx = (this.game.screenWidth - this.splashImage.getWidth() >> 1);
            dy = (this.game.screenHeight - this.splashImage.getHeight() >> 1);
            this.graphics.drawImage(this.splashImage, dx, dy, 20);
            return;
        }
        // Music prompt screen
        int qWidth = this.game.font.stringWidth("\u5f00\u542f\u97f3\u4e50?"); // "Enable music?"
        // In the prompt phase the question line is centred on screen, and both buttons sit at the
        // bottom corners, using one glyph's width as padding on each side.
        int qHeight = this.game.font.getHeight();
        dx = (this.game.screenWidth - qWidth >> 1);
        dy = (this.game.screenHeight - qHeight >> 1);
        GameScreen.drawText(this.graphics, dx, dy, this.game.font, 0xFFFFFF, "\u5f00\u542f\u97f3\u4e50?"); // "Enable music?" in white
        // "On" button (bottom-left)
        int pad = this.game.font.stringWidth("\u5f3a"); // padding
        // Button height is the font height plus twice the padding; with a 16-pixel font and
        // 16-pixel padding it is 48, so both buttons start at screenHeight - 48.
        int btnH = this.game.font.getHeight() + (pad << 1);
        String startLabel = "\u5f00\u542f"; // "On"
        int startW = (pad << 1) + this.game.font.stringWidth(startLabel);
        int startY = this.game.screenHeight - btnH;
        // Measured only on the first prompt frame; later frames reuse the stored rectangle.
        if (this.musicOnBounds[0] == -1) {
            this.musicOnBounds[0] = 0;
            this.musicOnBounds[1] = (short)startY;
            this.musicOnBounds[2] = (short)startW;
            this.musicOnBounds[3] = (short)btnH;
        }
        GameScreen.drawText(this.graphics, pad, startY + pad, this.game.font, 0xFFFFFF, startLabel);
        // "Off" button (bottom-right)
        String closeLabel = "\u5173\u95ed"; // "Off"
        int closeW = (pad << 1) + this.game.font.stringWidth(closeLabel);
        int closeX = this.game.screenWidth - closeW;
        int closeY = this.game.screenHeight - btnH;
        if (this.musicOffBounds[0] == -1) {
            this.musicOffBounds[0] = (short)closeX;
            this.musicOffBounds[1] = (short)closeY;
            this.musicOffBounds[2] = (short)closeW;
            this.musicOffBounds[3] = (short)btnH;
        }
        GameScreen.drawText(this.graphics, closeX + pad, closeY + pad, this.game.font, 0xFFFFFF, closeLabel);
    }

    /**
     * Maps the raw code through game.mapKeyCode and acts only on the two soft keys. The left key
     * enables music and calls startLoader again, then both keys enter scene 3 and drop the button
     * rectangles.
     */
    public final void onCommand(int keyCode, String s, int action) {
        if (this.phase == 0) return;
        int mappedKey;
        if ((mappedKey = this.game.mapKeyCode(keyCode)) == this.game.softKeyLeft
            || mappedKey == this.game.softKeyRight) {
            if (mappedKey == this.game.softKeyLeft) {
                // Left soft key: enable music
                this.game.musicEnabled = true;
                this.game.startLoader((byte)5);
            }
            // Enter scene 3
            this.game.scenes[3].enter();
            this.musicOnBounds = null;
            this.musicOffBounds = null;
            System.gc();
            return;
        }
    }

    /**
     * Returns game.softKeyLeft for On and game.softKeyRight for Off, the values onCommand checks,
     * or -1000 for no hit. If both rectangles contain the point, Off wins because it is tested
     * last.
     */
    public final int hitTest(int x, int y) {
        int hit = -1000;
        if (x >= this.musicOnBounds[0] && x <= this.musicOnBounds[0] + this.musicOnBounds[2]
            && y >= this.musicOnBounds[1] && y <= this.musicOnBounds[1] + this.musicOnBounds[3]
            && this.musicOnBounds[0] >= 0 && this.musicOnBounds[1] >= 0) {
            hit = this.game.softKeyLeft;
        }
        if (x >= this.musicOffBounds[0] && x <= this.musicOffBounds[0] + this.musicOffBounds[2]
            && y >= this.musicOffBounds[1] && y <= this.musicOffBounds[1] + this.musicOffBounds[3]
            && this.musicOffBounds[0] >= 0 && this.musicOffBounds[1] >= 0) {
            hit = this.game.softKeyRight;
        }
        return hit;
    }

    /**
     * Only the logo phase counts. With the default of 20 frames, the 20th call switches to the
     * prompt and releases the logo image.
     */
    public final void onPause() {
        if (this.phase == 0) {
            ++this.splashTimer;
            if (this.splashTimer >= this.splashDisplayFrames) {
                this.phase = 1;
                this.splashImage = null;
                System.gc();
            }
        }
    }
}
