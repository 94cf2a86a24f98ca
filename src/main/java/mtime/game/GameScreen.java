package mtime.game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.OptionMenu;
import unnamed.SplashScreen;
import unnamed.CardBattleScreen;
import unnamed.CharacterDetailScreen;
import unnamed.TextListScreen;
import unnamed.TitleScreen;
import unnamed.ChapterListScreen;
import unnamed.MapScreen;
import unnamed.ResultScreen;
import unnamed.TextDialog;
import unnamed.ChoiceDialog;
import unnamed.GameLoop;
import unnamed.MenuItem;
import unnamed.ScoreStore;
import unnamed.TextUtil;

public final class GameScreen extends Canvas {

    private GameMain gameMain = null;

    public int screenWidth = 0;
    public int screenHeight = 0;

    // 所有场景实例
    public Screen[] scenes = null;

    // 每个场景对应的状态
    public MenuItem[] sceneStates = null;

    // 当前的激活的场景ID
    public byte activeScene = 0;

    // 强制重新绘制？
    public boolean needRedraw = false;

    // 全局参数
    public int softKeyHeight = 0;// * 底部软键栏的高度

    public int textMargin = 3;

    // 当前支付状态
    public int payState = -2;

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public boolean running = true;

    public short softKeyLeft = -6;
    public short softKeyRight = -7;

    public boolean musicEnabled = false;

    // 事件锁
    public boolean keyPending = false;
    public int pendingKey = 0;

    public Player midiPlayer = null;
    public Player sfxPlayer2 = null;

    // 背景音
    public Player musicPlayer = null;

    public static Graphics sharedGraphics = null;

    private byte playState = -1;

    public Image coverImage = null;
    public Image progressBack = null;
    public Image progressFill = null;

    public Image iconImage = null;
    public Image frameImage = null;
    public Image panelImage = null;
    public byte panelColumns = 0;
    public byte panelRows = 0;
    public short panelSize[] = {
            0, 0
    };
    public Image panelFrames[] = null;

    public Image bottomBar = null;
    public Image statusBar = null;
    public Image smallMenuImage = null;
    public byte smallMenuColumns = 0;
    public byte smallMenuRows = 0;
    public short smallMenuSize[] = {
            0, 0
    };
    public Image smallMenuFrames[] = null;

    public Image timesImage = null;
    public Image buttonImage = null;
    public byte buttonColumns = 0;
    public byte buttonRows = 0;
    public short buttonSize[] = {
            0, 0
    };
    public Image buttonFrames[] = null;

    public Image toolFontImage = null;
    public byte toolFontColumns = 0;
    public byte toolFontRows = 0;
    public short toolFontSize[] = {
            0, 0
    };
    public Image toolFontFrames[] = null;

    public Image toolImage = null;
    public byte toolColumns = 0;
    public byte toolRows = 0;
    public short toolSize[] = {
            0, 0
    };
    public Image toolFrames[] = null;

    // * 数字
    public Image panelBorder = null;
    public Image digitImage = null;
    public byte digitColumns = 0;
    public byte digitRows = 0;
    public short digitSize[] = {
            0, 0
    };
    public Image digitFrames[] = null;

    // * 背景带
    public Image tileBand = null;

    public int scores[] = null;
    public int values[] = null;

    public byte turnIndex = 0;

    public String outgoingAddress = null;
    public String outgoingText = null;

    // 短信回复内容
    public String noticeSmsAddress = null;
    public String noticeSmsText = null;
    public byte noticeSent = 0;
    public byte replyOk = 0;
    public String replyText = null;
    public byte requestState = 0;

    // 已发送的短信条数
    public byte smsSentCount = 0;

    public String paySmsAddress = null;

    public String paySmsText = null;

    public short offsetX = 0;
    public short offsetY = 0;

    public GameScreen(GameMain gameMain) {
        setFullScreenMode(true);
        this.gameMain = gameMain;
        // The logical screen is fixed at 240 by 320 whatever the canvas size. paint shifts it by
        // offsetX and offsetY.
        screenWidth = 240;
        screenHeight = 320;
        // For example, a 14 pixel font gives a 16 pixel soft key bar.
        softKeyHeight = font.getHeight() + 2;
        // sharedGraphics is still null at this point, so scenes are built without a Graphics.
        // paint hands them the real one before each frame.
        initScenes();
        // 初始场景为2
        activeScene = 2;
        // GameLoop is created last, so it starts with every scene built and the splash scene
        // active.
        new GameLoop(this);
    }

    private void initScenes() {
        if (sceneStates != null) {
            sceneStates = null;
        }
        // Index i is the scene ID used by activeScene and stored in kind. Indices 0 and 1 must
        // hold ChoiceDialog and ChapterListScreen, because the input and paint paths cast them.
        sceneStates = new MenuItem[11];
        final byte LEN = (byte) sceneStates.length;
        for (byte i = 0; i < LEN; i++) {
            sceneStates[i] = new MenuItem();
            sceneStates[i].options = new Vector();
            sceneStates[i].labels = new Vector();
        }
        // 初始化每个scene
        if (scenes == null) {
            // An existing scenes array is reused, but every slot gets a new instance.
            scenes = new Screen[11];
        }
        for (byte i = 0; i < LEN; i++) {
            // * 创建
            if (i == 0) {
                scenes[i] = new ChoiceDialog(this, sharedGraphics, i);
            } else if (i == 1) {
                scenes[i] = new ChapterListScreen(this, sharedGraphics, i);
            } else if (i == 2) {
                scenes[i] = new SplashScreen(this, sharedGraphics, i);
            } else if (i == 3) {
                scenes[i] = new TextDialog(this, sharedGraphics, i);
            } else if (i == 4) {
                scenes[i] = new TitleScreen(this, sharedGraphics, i);
            } else if (i == 5) {
                scenes[i] = new TextListScreen(this, sharedGraphics, i);
            } else if (i == 6) {
                scenes[i] = new MapScreen(this, sharedGraphics, i);
            } else if (i == 7) {
                scenes[i] = new OptionMenu(this, sharedGraphics, i);
            } else if (i == 8) {
                scenes[i] = new CharacterDetailScreen(this, sharedGraphics, i);
            } else if (i == 9) {
                scenes[i] = new CardBattleScreen(this, sharedGraphics, i);
            } else if (i == 10) {
                scenes[i] = new ResultScreen(this, sharedGraphics, i);
            }
            sceneStates[i].kind = i;
        }
    }

    /**
     * Learns the soft keys from a press of a listed key. If the device maps the key to no
     * direction, fire or game key, its pair becomes softKeyLeft and softKeyRight. The key code is
     * always returned unchanged.
     */
    public final int mapKeyCode(int keyCode) {
        int keypadKeys[][] = {
                {
                        105, 106
                }, {
                        21, 22
                }, {
                        -1, -4
                }, {
                        -6, -7
                }, {
                        -21, -22
                }, {
                        -202, -203
                }
        };
        for (byte i = 0; i < keypadKeys.length; i++) {
            if (keyCode == keypadKeys[i][0] || keyCode == keypadKeys[i][1]) {
                // 上,左,右,下分别为1,2,5,6
                int gameAction = 0;
                try {
                    // An invalid code makes getGameAction throw. gameAction then stays 0, and the
                    // key is treated as a soft key.
                    gameAction = getGameAction(keyCode);
                } catch (Exception e) {
                }
                // 对于8和9按钮做特殊的处理
                if (gameAction == Canvas.FIRE) {
                    // A key reported as FIRE still sets the soft key pair when the code is -1 or
                    // -4.
                    if (keyCode == -1 || keyCode == -4) {
                        softKeyLeft = (short) keypadKeys[i][0];
                        softKeyRight = (short) keypadKeys[i][1];
                    }
                    break;
                } else if (gameAction == Canvas.GAME_A) {
                    break;
                } else if (gameAction == Canvas.RIGHT || gameAction == Canvas.DOWN) {
                    break;
                } else if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
                    break;
                } else if (gameAction == Canvas.GAME_B || (gameAction == Canvas.GAME_C) || (gameAction == Canvas.GAME_D)) {
                    break;
                }
                // 其余按键作为软键
                softKeyLeft = (short) keypadKeys[i][0];
                softKeyRight = (short) keypadKeys[i][1];
                break;
            }
        }
        return keyCode;
    }

    private void queueKey(int keyCode) {
        // * 一个键事件没有处理完的话,则不处理下一个键事件
        if (keyPending == false) {
            // Only one key is held at a time. Anything pressed while keyPending is true is
            // dropped, not queued, until keyPending is cleared.
            keyPending = true;
            pendingKey = keyCode;
        }
    }

    /**
     * 指针按下
     */
    protected final void pointerPressed(int x, int y) {
        // * 根据偏移得到真实坐标
        if (offsetX != 0 || offsetY != 0) {
            // paint translates the origin by this offset, so subtracting it turns screen
            // coordinates into the scenes' coordinates.
            x -= offsetX;
            y -= offsetY;
        }
        // These casts rely on initScenes placing ChoiceDialog at index 0 and ChapterListScreen at
        // index 1.
        final ChoiceDialog DIALOG = (ChoiceDialog) scenes[0];
        final ChapterListScreen CHAPTER_LIST = (ChapterListScreen) scenes[1];
        // * 由激活的对话框或当前场景处理
        int keyCode = 0;
        if (!DIALOG.isActive()) {
            if (!CHAPTER_LIST.isActive()) {
                keyCode = scenes[activeScene].hitTest(x, y);
            } else {
                keyCode = CHAPTER_LIST.hitTest(x, y);
            }
        } else {
            keyCode = DIALOG.hitTest(x, y);
        }
        // The hit-test result goes into the same single slot as hardware keys, so a touch reaches
        // the scene as a key code.
        queueKey(keyCode);
    }

    /**
     * 软键或者数字键按下
     */
    protected final void keyPressed(int keyCode) {
        queueKey(keyCode);
    }

    /**
     * 键事件处理
     */
    public final void dispatchKey(int keyCode) {
        // While payState is -1 every key is dropped, including keys from pointer hits. paint
        // leaves -1 untouched, so input stays blocked until payState is set to another value.
        if (payState == -1) {
            return;
        }
        String keyName = "";
        int gameAction = 0;
        if (keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3 ||
                keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM7 ||
                keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM9 || keyCode == softKeyLeft || keyCode == softKeyRight) {
            // * 数字键和软键:只把2,4,5,6,8映射为方向和确认
            keyName = "";
            // -1000000 matches no Canvas game action. Digits other than 2, 4, 5, 6 and 8, and both
            // soft keys, reach the scene with no action and an empty name, whatever the device's
            // own mapping is.
            gameAction = -1000000;
            if (keyCode == Canvas.KEY_NUM2) {
                gameAction = Canvas.UP;
            } else if (keyCode == Canvas.KEY_NUM4) {
                gameAction = Canvas.LEFT;
            } else if (keyCode == Canvas.KEY_NUM5) {
                gameAction = Canvas.FIRE;
            } else if (keyCode == Canvas.KEY_NUM6) {
                gameAction = Canvas.RIGHT;
            } else if (keyCode == Canvas.KEY_NUM8) {
                gameAction = Canvas.DOWN;
            }
        } else {
            // * 其余按键
            if (keyCode >= -1005 && keyCode <= -1000) {
                // Codes -1000 to -1005 bypass getKeyName and getGameAction. -1000 itself passes on
                // with action 0 and an empty name.
                if (keyCode == -1001) {
                    gameAction = Canvas.UP;
                    keyName = "UP";
                } else if (keyCode == -1002) {
                    gameAction = Canvas.DOWN;
                    keyName = "DOWN";
                } else if (keyCode == -1003) {
                    gameAction = Canvas.LEFT;
                    keyName = "LEFT";
                } else if (keyCode == -1004) {
                    gameAction = Canvas.RIGHT;
                    keyName = "RIGHT";
                } else if (keyCode == -1005) {
                    gameAction = Canvas.FIRE;
                    keyName = "FIRE";
                }
            } else {
                try {
                    keyName = getKeyName(keyCode);
                    gameAction = getGameAction(keyCode);
                } catch (Exception e) {
                    // getKeyName and getGameAction throw IllegalArgumentException for an invalid
                    // key code, and such an event is dropped.
                    return;
                }
            }
        }
        // * 是否有对话框
        final ChoiceDialog DIALOG = (ChoiceDialog) scenes[0];
        final ChapterListScreen CHAPTER_LIST = (ChapterListScreen) scenes[1];
        // Input goes to the topmost layer only: the ChoiceDialog first, then the
        // ChapterListScreen, then the active scene. pointerPressed and paint use the same order.
        if (!DIALOG.isActive()) {
            if (!CHAPTER_LIST.isActive()) {
                scenes[activeScene].onCommand(keyCode, keyName, gameAction);
            } else {
                CHAPTER_LIST.onCommand(keyCode, keyName, gameAction);
            }
        } else {
            DIALOG.onCommand(keyCode, keyName, gameAction);
        }
    }

    /**
     * 使立即绘制
     */
    public final synchronized void refresh() {
        // * 请求重绘
        repaint();
        // * 等待重绘完成
        serviceRepaints();
    }

    /**
     * 绘制游戏
     */
    public final void paint(Graphics graphics) {
        if (offsetX != 0 || offsetY != 0) {
            // * 平移原点
            graphics.translate(offsetX, offsetY);
            // * 适当的将剪切裁剪区
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        // Holds the Graphics of the latest paint call only.
        sharedGraphics = graphics;
        final ChoiceDialog DIALOG = (ChoiceDialog) scenes[0];
        final ChapterListScreen CHAPTER_LIST = (ChapterListScreen) scenes[1];
        // 将笔传递给scenes
        scenes[activeScene].graphics = graphics;
        // Every layer gets the current Graphics before the payment handling, which can call
        // onSubmit, onExit or show before any layer is painted.
        CHAPTER_LIST.graphics = graphics;
        DIALOG.graphics = graphics;
        // * 支付流程
        if (payState != -2 && payState != -1) {
            // paint consumes a finished payment. A value of 0 means success, and any value other
            // than -2, -1 and 0 means failure. payState is reset to -2 first so the result is
            // acted on exactly once.
            if (payState == 0) {
                // 更改状态
                payState = -2;
                // 退出对话框
                DIALOG.setActive(false);
                CHAPTER_LIST.setActive(false);
                // 请求成功
                scenes[activeScene].onSubmit();
            } else {
                // 更改状态
                payState = -2;
                // 弹出失败提示
                DIALOG.show("短信发送失败,任意键返回!!!", 1);
                // Clearing needRedraw sends painting through the topmost-layer branch below
                // instead of redrawing every layer.
                needRedraw = false;
                scenes[activeScene].onExit();
            }
        }
        // needRedraw repaints all three layers bottom up. Otherwise only the topmost layer is
        // painted, except that an active scene with layer 0 is painted in place of an active
        // ChapterListScreen.
        if (needRedraw) {
            needRedraw = false;
            scenes[activeScene].paint();
            CHAPTER_LIST.paint();
            DIALOG.paint();
        } else {
            if (!DIALOG.isActive()) {
                if (!CHAPTER_LIST.isActive()) {
                    scenes[activeScene].paint();
                } else {
                    if (scenes[activeScene].layer == 0) {
                        scenes[activeScene].paint();
                    } else {
                        CHAPTER_LIST.paint();
                    }
                }
            } else {
                DIALOG.paint();
            }
        }
    }

    /**
     * 退出
     */
    public final void exit() {
        // Music is stopped and the flags are cleared before gameMain.exit. An exception anywhere
        // is printed, and the remaining steps are skipped.
        try {
            controlMusic(false);
            musicEnabled = false;
            running = false;
            gameMain.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充矩形
     */
    public static void drawFilledRect(
            Graphics graphics, int x, int y, int width, int height, int color1, int color2,
            int style, boolean fill) {
        graphics.setColor(color1);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * 绘制文字
     */
    public static void drawText(Graphics sharedGraphics, int x, int y, Font font, int color, String string) {
        sharedGraphics.setFont(font);
        sharedGraphics.setColor(color);
        sharedGraphics.drawString(string, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 描边绘制文字(白色描边,黑色文字)
     */
    public static void drawOutlinedText(
            Graphics sharedGraphics, int x, int y, Font font, int color, int bcolor, String string) {
        sharedGraphics.setFont(font);
        sharedGraphics.setColor(0xffffff);
        sharedGraphics.drawString(string, x - 1, y, Graphics.TOP | Graphics.LEFT);
        sharedGraphics.drawString(string, x, y - 1, Graphics.TOP | Graphics.LEFT);
        sharedGraphics.drawString(string, x + 1, y, Graphics.TOP | Graphics.LEFT);
        sharedGraphics.drawString(string, x, y + 1, Graphics.TOP | Graphics.LEFT);
        sharedGraphics.setColor(0x000000);
        sharedGraphics.drawString(string, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 以空参数调用drawSoftKeys
     */
    public final void drawNames(Graphics graphics, String name1, String name2) {
        drawSoftKeys(graphics, null, null, null, null);
    }

    /**
     * 在底部左右两侧绘制标签对应的按钮图标,并返回其区域
     */
    public final void drawSoftKeys(
            Graphics graphics,
            String name1,
            String name2,
            short leftRect[],
            short rightRect[]) {
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        int index = 0;
        // The label's index doubles as the frame index in smallMenuImage, so buttonLabels and the
        // image frames must share one order. A null or unknown label draws nothing and leaves the
        // rectangle untouched.
        if (name1 != null && ((index = buttonLabelRow(name1)) != -1)) {
            // Centres the button vertically in the bar, e.g. 320 - 16 + ((16 - 12) >> 1) = 306.
            y1 = screenHeight - softKeyHeight + ((softKeyHeight - smallMenuSize[1]) >> 1);
            drawFrameAligned(
                    graphics,
                    smallMenuImage,
                    (byte) index,
                    (byte) 0,
                    smallMenuRows,
                    x1,
                    y1,
                    smallMenuSize[0],
                    smallMenuSize[1]);
            // The rectangle arrays receive x, y, width and height, so they need at least four
            // entries.
            if (leftRect != null) {
                leftRect[0] = (short) x1;
                leftRect[1] = (short) y1;
                leftRect[2] = smallMenuSize[0];
                leftRect[3] = smallMenuSize[1];
            }
        }
        if (name2 != null && ((index = buttonLabelRow(name2)) != -1)) {
            // 靠右
            x2 = screenWidth - smallMenuSize[0];
            y2 = screenHeight - softKeyHeight + ((softKeyHeight - smallMenuSize[1]) >> 1);
            drawFrameAligned(
                    graphics,
                    smallMenuImage,
                    (byte) index,
                    (byte) 0,
                    smallMenuRows,
                    x2,
                    y2,
                    smallMenuSize[0],
                    smallMenuSize[1]);
            if (rightRect != null) {
                rightRect[0] = (short) x2;
                rightRect[1] = (short) y2;
                rightRect[2] = smallMenuSize[0];
                rightRect[3] = smallMenuSize[1];
            }
        }
    }

    public static int buttonLabelRow(String name) {
        for (int i = 0; i < GameTexts.buttonLabels.length; i++) {
            if (GameTexts.buttonLabels[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 绘制进度条
     * 
     * @param showPercent
     *            是否绘制进度百分比
     */
    public final void drawProgressBar(
            Graphics graphics, int progress, boolean showPercent, boolean color) {
        int x = 0;
        int y = 0;
        x = (screenWidth - progressBack.getWidth()) >> 1;
        y = screenHeight - progressBack.getHeight() - 5 - font.getHeight();
        // Anchor 20 is TOP | LEFT (16 + 4), the anchor used for every drawImage in this class.
        graphics.drawImage(progressBack, x, y, 20);
        final int fillX = x + ((progressBack.getWidth() - progressFill.getWidth()) >> 1);
        final int fillY = y + ((progressBack.getHeight() - progressFill.getHeight()) >> 1);
        // The clip shows only the filled share of the bar. A 200 pixel fill at 45 percent shows 90
        // pixels, and at 0 nothing shows.
        graphics.setClip(fillX, fillY, (progressFill.getWidth() * progress) / 100, progressFill.getHeight());
        graphics.drawImage(progressFill, fillX, fillY, 20);
        // Resets the clip to the full logical screen, replacing any clip the caller had set.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (showPercent) {
            final String string = "" + progress + "%";
            x = font.stringWidth(string);
            drawText(graphics, (screenWidth - x) >> 1, y - font.getHeight(), font, 0xff0000, string);
        }
    }

    public final void drawHud(Graphics graphics) {
        final short SIZE[] = new short[2];
        computeFrameSize(panelImage, panelColumns, (byte) 0, SIZE);
        int y = 0;
        int x = 0;
        graphics.drawImage(frameImage, 0, 0, 20);
        drawFrameAligned(graphics, panelImage, (byte) 1, panelColumns, (byte) 0, 2, 2, SIZE[0], SIZE[1]);
        x = frameImage.getWidth();
        // Transform 2 is TRANS_MIRROR, 1 is TRANS_MIRROR_ROT180 and 3 is TRANS_ROT180, so one
        // corner image fills all four quarters by flipping.
        graphics.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, x, y, 20);
        x = screenWidth - SIZE[0] - 2;
        drawFrameAligned(graphics, panelImage, (byte) 0, panelColumns, (byte) 0, x, 2, SIZE[0], SIZE[1]);
        x = 0;
        y = frameImage.getHeight();
        graphics.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, x, y, 20);
        // The lower corner panels sit 2 pixels above the bottom of the two stacked frame images.
        y = (frameImage.getHeight() << 1) - SIZE[1] - 2;
        drawFrameAligned(graphics, panelImage, (byte) 3, panelColumns, (byte) 0, 2, y, SIZE[0], SIZE[1]);
        x = frameImage.getWidth();
        y = frameImage.getHeight();
        graphics.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, x, y, 20);
        x = screenWidth - SIZE[0] - 2;
        y = (frameImage.getHeight() << 1) - SIZE[1] - 2;
        drawFrameAligned(graphics, panelImage, (byte) 2, panelColumns, (byte) 0, x, y, SIZE[0], SIZE[1]);
        // * 底部绘制
        y = screenHeight - bottomBar.getHeight();
        drawFilledRect(graphics, 0, y, screenWidth, bottomBar.getHeight(), 0x5e4900, 0, 0, true);
        // 底部居中显示数值
        String string = "" + values[1];
        // A negative value is sized as a single character.
        if (values[1] < 0)
            string = "-";
        x = string.length() * digitSize[0];
        // >> binds weaker than -, so this is (screenWidth - x) >> 1. For example, 1234 with 10
        // pixel digits gives x 40 and a left edge of 100. The width leaves out the 1 pixel gap
        // drawNumber puts between digits.
        drawNumber(graphics, screenWidth - x >> 1, y + ((statusBar.getHeight() - digitSize[1]) >> 1), values[1], null, digitImage, digitSize, digitColumns, (byte) 0);
        y = screenHeight - bottomBar.getHeight();
        graphics.drawImage(bottomBar, 0, y, 20);
    }

    public final void drawNumber(
            Graphics graphics,
            int x,
            int y,
            int number,
            Image images[],
            Image image,
            short imageSize[],
            byte columns,
            byte rows) {
        byte frame = 0;
        boolean flag = false;
        String string = null;
        int temp = x;
        // A negative number gets a text minus sign centred on the digit height, and the digits
        // start after the width of that sign.
        if (number < 0) {
            // * 绘制负号
            drawText(graphics, x, y + ((imageSize[1] - font.getHeight()) >> 1), font, 16572440, "-");
            string = "" + (-number);
            temp += font.stringWidth("-");
        } else {
            string = "" + number;
        }
        // Each digit's value selects its frame, so the digit image must hold frames 0 to 9 in
        // order. Digits are spaced one pixel apart.
        for (int i = 0; i < string.length(); i++) {
            frame = (byte) Integer.parseInt(string.substring(i, i + 1));
            drawFrameAligned(graphics, image, frame, columns, rows, temp, y, imageSize[0], imageSize[1]);
            temp = temp + imageSize[0] + 1;
        }
    }

    public final void tileBackground(Graphics graphics, int x, int y, int width, int height) {
        int number = 0;
        // Counts the last row index. With a 20 pixel band, a height of 50 gives 2 (rows 0 to 2). A
        // height of 60 gives 3, lowered to 2 because no partial row remains.
        number = height / tileBand.getHeight();
        if (height % tileBand.getHeight() == 0) {
            number--;
        }
        for (byte h = 0; h < number + 1; h++) {
            // * 每一次水平一带
            final int rowY = y + h * tileBand.getHeight();
            if (h == number && h > 0) {
                // Clips the last row to the part that still fits. A height of 50 leaves 20 - (60 -
                // 50) = 10 pixels.
                graphics.setClip(0, rowY, screenWidth, tileBand.getHeight() - ((h + 1) * tileBand.getHeight() - height));
            }
            // One extra column covers any remainder, so a width that divides exactly draws one
            // column past it.
            for (byte w = 0; w < width / tileBand.getWidth() + 1; w++) {
                // * 平铺每一带直到满宽
                final int colX = w * tileBand.getWidth();
                graphics.drawImage(tileBand, colX, rowY, 20);
            }
            if (h == number && h > 0) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }
    }

    public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int padding, Image image) {
        // * 绘制左上角
        int destX = x - padding;
        int destY = y - padding;
        graphics.drawImage(image, destX, destY, 20);
        // * 绘制右上角
        destX = x + width - image.getWidth() + padding;
        destY = y - padding;
        // The same single corner image is mirrored for the top right, flipped vertically for the
        // bottom left and rotated 180 degrees for the bottom right.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, destX, destY, 20);
        // * 绘制左下角
        destX = x - padding;
        destY = y + height - image.getHeight() + padding;
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, destX, destY, 20);
        // * 绘制右下角
        destX = x + width - image.getWidth() + padding;
        destY = y + height - image.getHeight() + padding;
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, destX, destY, 20);
    }

    /**
     * A count of 0 means one frame spans the whole image in that direction. Otherwise the size is
     * truncated, so a 100 pixel strip of 3 frames gives 33.
     */
    public static void computeFrameSize(Image image, byte columns, byte rows, short size[]) {
        // * 根据帧数计算单帧的宽和高
        if (columns == 0) {
            size[0] = (short) (image.getWidth());
        } else {
            size[0] = (short) (image.getWidth() / columns);
        }
        if (rows == 0) {
            size[1] = (short) (image.getHeight());
        } else {
            size[1] = (short) (image.getHeight() / rows);
        }
    }

    public static void computeCellSize(Image image, byte columns, byte rows, short size[]) {
        // * 根据块计算其宽和高
        if (columns == 0) {
            size[0] = (short) (image.getWidth());
        } else {
            size[0] = (short) (image.getWidth() / columns);
        }
        if (rows == 0) {
            size[1] = (short) (image.getHeight());
        } else {
            size[1] = (short) (image.getHeight() / rows);
        }
    }

    // * 在指定的坐标位置绘制帧图片
    public final void drawFrameAt(
            Graphics graphics,
            Image image,
            byte column,
            byte row,
            int x,
            int y,
            short frameWidth,
            short frameHeight) {
        // * 帧在图片中的偏移
        final int srcY = row * frameHeight;
        // For example, column 2 and row 1 of 16 by 16 frames shift the image left by 32 and up by
        // 16.
        final int srcX = column * frameWidth;
        graphics.setClip(x, y, frameWidth, frameHeight);
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    // * 在指定的位置绘制帧图片
    public final void drawFrameAligned(
            Graphics graphics,
            Image image,
            byte frame,
            byte columns,
            byte rows,
            int x,
            int y,
            short frameWidth,
            short frameHeight) {
        int destX = x;
        int destY = y;
        // columns 0 means frames are stacked vertically, and rows 0 means a horizontal strip. The
        // image is shifted so the chosen frame lands under the clip, e.g. frame 3 of 16 pixel
        // frames draws the strip at x - 48.
        if (columns == 0) {
            destY = y - frame * frameHeight;
        }
        if (rows == 0) {
            destX = x - frame * frameWidth;
        }
        // The clip is reset afterwards to the full logical screen, not to the caller's clip.
        graphics.setClip(x, y, frameWidth, frameHeight);
        graphics.drawImage(image, destX, destY, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    // * 将数组的每一项置为-1
    public static void clearBounds(short[] bounds) {
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = -1;
        }
    }

    public final void controlMusic(boolean play) {
        if (musicPlayer == null) {
            return;
        }
        if (play) {
            // Starts only from these states and only while musicEnabled is true. A STARTED player
            // is left alone.
            if (musicPlayer.getState() == Player.CLOSED ||
                    musicPlayer.getState() == Player.REALIZED ||
                    musicPlayer.getState() == Player.PREFETCHED) {
                if (musicEnabled) {
                    try {
                        musicPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (musicPlayer.getState() == Player.STARTED) {
                try {
                    musicPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 音效: 0 发牌, 1 选牌, 2 叫牌或出牌结束, 3 胜利, 4 失败
    public final void playSound(byte effect) {
        final int notes[] = { 72, 84, 76, 79, 60 };
        // musicEnabled silences these effects as well as the music.
        if (!musicEnabled) {
            return;
        }
        try {
            // The values are MIDI note numbers, with 60 as middle C, played for 150 ms at volume
            // 80. An effect outside 0 to 4 throws, and the error is only printed.
            Manager.playTone(notes[effect], 150, 80);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startLoader(byte type) {
        new MusicLoader(this).start();
    }

    public final void sendSms(String address, String text) {
        // The address and text are kept in fields for SmsSender, so each call overwrites the
        // previous pair.
        outgoingAddress = address;
        outgoingText = text;
        new SmsSender(this).start();
    }

    private static String replaceAll(String target, String replacement, String source) {
        if (source == null || target == null || replacement == null) {
            return null;
        }
        StringBuffer stringbuffer = new StringBuffer("");
        // Replaces every occurrence from left to right without rescanning inserted text. For
        // example, "ab" replaced by "X" in "cabab" gives "cXX".
        for (int i; (i = source.indexOf(target)) != -1; source.indexOf(target)) {
            stringbuffer.append((new StringBuffer()).append(source.substring(0, i)).append(replacement).toString());
            source = source.substring(i + target.length());
        }
        stringbuffer.append(source);
        return stringbuffer.toString();
    }

    // * 从配置文件中加载各种资料
    public final void loadConfig() {
        final String[] lines = TextUtil.readResourceLines("/ddz.png");
        byte off = 0;
        for (int i = 0; i < lines.length; i++) {
            off = (byte) lines[i].indexOf("#");
            if (off == -1) {
                break;
            } else {
                switch (i) {
                    case 0:
                        GameTexts.companyCode = lines[i].substring(0, off);
                        GameTexts.serviceCode = lines[i].substring(off + 1);
                        break;
                    case 1:
                        GameTexts.registerUrl = lines[i].substring(0, off);
                        GameTexts.registerParams = lines[i].substring(off + 1);
                        // Appends the logical screen size, e.g. "&wh=240*320".
                        GameTexts.registerParams = (new StringBuffer()).append(GameTexts.registerParams).append("&wh=").append(screenWidth).append("*").append(screenHeight).toString();
                        break;
                    case 2:
                        noticeSmsAddress = lines[i].substring(0, off);
                        noticeSmsText = lines[i].substring(off + 1);
                        break;
                    case 3:
                        paySmsAddress = lines[i].substring(0, off);
                        paySmsText = lines[i].substring(off + 1);
                        break;
                    default:
                        break;
                }
            }
        }
        // * 替换特征码
        for (int i = 0; i < GameTexts.subscriptionOffers.length; i++) {
            // handleReply later searches for the codes inserted here, not for these placeholders.
            GameTexts.subscriptionOffers[i] = replaceAll("my_jf_company", GameTexts.companyCode, GameTexts.subscriptionOffers[i]);
            GameTexts.subscriptionOffers[i] = replaceAll("my_jf_service", GameTexts.serviceCode, GameTexts.subscriptionOffers[i]);
        }
        GameTexts.purchasePromptPrefix = replaceAll("my_jf_company", GameTexts.companyCode, GameTexts.purchasePromptPrefix);
        GameTexts.purchasePromptPrefix = replaceAll("my_jf_service", GameTexts.serviceCode, GameTexts.purchasePromptPrefix);
        GameTexts.purchaseConfirmText = replaceAll("my_jf_company", GameTexts.companyCode, GameTexts.purchaseConfirmText);
        GameTexts.purchaseConfirmText = replaceAll("my_jf_service", GameTexts.serviceCode, GameTexts.purchaseConfirmText);
    }

    // * 短信回复以后处理
    public final void handleReply() {
        if (replyText == null) {
            return;
        }
        // A reply shorter than two characters cannot hold the "ok" prefix. Such a reply stays in
        // replyText, as does any reply not starting with ok, since only the ok path clears it.
        if (replyText.length() < 2) {
            return;
        }
        // 以ok开头表示成功
        if (replyText.substring(0, 2).toLowerCase().equals("ok")) {
            replyOk = 1;
            Vector vector = null;
            String companyCode = null;
            String serviceCode = null;
            // Only fields 1 to 6 are read. A reply with fewer than 8 fields skips this whole
            // update, but it is still saved to the record store below.
            if ((vector = TextUtil.splitBy(replyText, "#")).size() >= 8) {
                // 以#分隔,至少8段
                companyCode = (String) vector.elementAt(1);
                serviceCode = (String) vector.elementAt(2);
                noticeSmsText = (String) vector.elementAt(3);
                noticeSmsAddress = (String) vector.elementAt(4);
                paySmsText = (String) vector.elementAt(5);
                paySmsAddress = (String) vector.elementAt(6);
                // The search text is the code GameTexts still holds, so the new codes may be
                // stored only after these substitutions. Storing them first would make every
                // replacement look for the new code and change nothing.
                for (int i = 0; i < GameTexts.subscriptionOffers.length; i++) {
                    GameTexts.subscriptionOffers[i] = replaceAll(GameTexts.companyCode, companyCode, GameTexts.subscriptionOffers[i]);
                    GameTexts.subscriptionOffers[i] = replaceAll(GameTexts.serviceCode, serviceCode, GameTexts.subscriptionOffers[i]);
                }
                GameTexts.purchasePromptPrefix = replaceAll(GameTexts.companyCode, companyCode, GameTexts.purchasePromptPrefix);
                GameTexts.purchasePromptPrefix = replaceAll(GameTexts.serviceCode, serviceCode, GameTexts.purchasePromptPrefix);
                GameTexts.purchaseConfirmText = replaceAll(GameTexts.companyCode, companyCode, GameTexts.purchaseConfirmText);
                GameTexts.purchaseConfirmText = replaceAll(GameTexts.serviceCode, serviceCode, GameTexts.purchaseConfirmText);
                if (noticeSmsAddress.equals("0")) {
                    GameTexts.stateCode = 0;
                } else {
                    GameTexts.stateCode = 1;
                }
                // 保存信息
                GameTexts.companyCode = companyCode;
                GameTexts.serviceCode = serviceCode;
            }

            // * 保存到指定的数据库
            final String DATA = replyText;
            final String HIGH_STORE = "ddz_new";
            try {
                // A new store gets record ID 1 from addRecord, so both branches keep the reply in
                // record 1. Any record store failure is only printed, and replyText is still
                // cleared.
                if (ScoreStore.storeExists(HIGH_STORE) == false) {
                    // 不存在以前的记录,则创建
                    RecordStore recordStore = RecordStore.openRecordStore(HIGH_STORE, true);
                    if (recordStore != null) {
                        ByteArrayOutputStream baos0 = new ByteArrayOutputStream();
                        DataOutputStream dos0 = new DataOutputStream(baos0);
                        dos0.writeUTF(DATA);
                        byte[] earlyData = baos0.toByteArray();
                        recordStore.addRecord(earlyData, 0, earlyData.length);
                        dos0.close();
                        baos0.close();
                        recordStore.closeRecordStore();
                    }
                } else {
                    // 覆盖掉第一条记录
                    RecordStore recordStore = RecordStore.openRecordStore(HIGH_STORE, true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    dos.writeUTF(DATA);
                    byte[] data = baos.toByteArray();
                    recordStore.setRecord(1, data, 0, data.length);
                    dos.close();
                    baos.close();
                    recordStore.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 重置为空
            this.replyText = null;
        }
    }

    // * 状态固定设为5
    static byte setPlayState(GameScreen screen, byte state) {
        screen.playState = 5;
        return 5;
    }

    static byte getPlayState(GameScreen screen) {
        return screen.playState;
    }
}
