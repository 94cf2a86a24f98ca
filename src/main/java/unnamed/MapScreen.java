/*
 * Shows a horizontal gallery of rooms, one per character profile, plus a loading bar, a sliding
 * change between rooms, a per-room menu and an item-bag panel. The byte state picks the branch
 * that paint, onCommand and onPause run. onCommand moves between states, and paint itself ends the
 * loading and sliding states once frameCounter, which onPause advances, is large enough. enter
 * resets per-visit fields, onResume loads images and unlock flags, and hitTest turns a point into
 * a soft-key code or a negative direction code using boxes that paint fills lazily. releaseImages
 * drops what enter and onResume rebuild.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import mtime.game.GameScreen;
import mtime.game.GameTexts;
import mtime.game.Screen;

public final class MapScreen extends Screen {

	// 0: loading, 1: sliding to another room, 2: room view, 3: room menu, 4: item bag
	private byte state = 0;
	/**
	 * Advanced by onPause. In states 0 and 1 it grows until paint resets it. In states 2 and 3 it
	 * cycles 0,1,2,3,4,0 and drives the arrow wobble.
	 */
	private int frameCounter = 0;
	/**
	 * Percent passed to the progress bar. onResume starts it at 2, adds 3 per image it actually
	 * loads and forces it to 100 at the end, and paint leaves state 0 only at 100.
	 */
	private byte loadProgress;
	private Image roomImage = null;
	private Image nextRoomImage = null;
	private Image curtainImage = null;
	private Image pillarImage = null;
	private Image bigMenuImage = null;
	private byte menuCount = 0;
	/**
	 * Width and height of one bigMenuImage frame, filled through computeFrameSize in onResume and
	 * read as [0] and [1] by paint.
	 */
	private short[] menuSize = { 0, 0 };
	private Image bottomBgImage = null;
	private byte bottomCount = 0;
	private short[] bottomSize = { 0, 0 };
	private String[] menuItems = null;
	/**
	 * Row count used for the wrap-around in state 3; it matches the four entries enter puts in
	 * menuItems.
	 */
	private byte rowCount = 4;
	private byte selectedRow = 0;
	/**
	 * Wrapped lines for the current view. Null means paint rebuilds them and resets scrollTop, so
	 * every change of room, row or state sets it back to null.
	 */
	private Vector textLines = null;
	private short scrollTop = 0;
	private short lineCount = 0;
	private short visibleLines = 0;
	/**
	 * +1 when moving to the next room, -1 when moving to the previous one; paint uses it to place
	 * the incoming room and to choose the slide sign.
	 */
	private short slideDirection;
	/**
	 * Every box is {x, y, width, height}. An x of -1 means unset, paint fills a box only while it
	 * is unset, and hitTest ignores any box with a negative x or y.
	 */
	private short[] primaryHitBox = null;
	private short[] secondaryHitBox = null;
	private short[] leftArrowBox = null;
	private short[] rightArrowBox = null;
	private short[] upArrowBox = null;
	private short[] downArrowBox = null;
	/**
	 * One box per menu row, filled in state 3 and cleared whenever that menu is left.
	 */
	private short[][] rowHitBoxes = null;

	/**
	 * Binds to the shared scene record at itemIndex and replaces its soft-key vectors with one
	 * entry each; paint reads element 0 of options as the left label and element 0 of labels as
	 * the right label.
	 */
	public MapScreen(GameScreen game, Graphics graphics, byte itemIndex) {
		this.game = game;
		this.graphics = graphics;
		this.width = game.screenWidth;
		this.height = game.screenHeight;
		item = game.sceneStates[itemIndex];
		if (item.options != null) {
			item.options = null;
		}
		item.options = new Vector();
		item.options.addElement("选择");
		if (item.labels != null) {
			item.labels = null;
		}
		item.labels = new Vector();
		item.labels.addElement("返回");
		item.visibleLines = -1;
	}

	/**
	 * Records the scene being left so it can be restored elsewhere, makes this scene active and
	 * starts at room 0.
	 */
	public final void enter() {
		graphics = GameScreen.sharedGraphics;
		item.previousScene = game.activeScene;
		game.activeScene = item.kind;
		item.selected = 0;
		item.scrollTop = 0;
		item.h = 0;
		if (menuItems != null) {
			menuItems = null;
		}
		menuItems = new String[4];
		menuItems[0] = "游戏桌";
		menuItems[1] = "画册欣赏";
		menuItems[2] = "道具包裹";
		menuItems[3] = "购买道具";
		// Boxes are allocated only on the first visit or after releaseImages nulls them.
		// rowHitBoxes is sized from menuItems, so menuItems must be built first.
		if (primaryHitBox == null) {
			leftArrowBox = new short[4];
			rightArrowBox = new short[4];
			primaryHitBox = new short[4];
			secondaryHitBox = new short[4];
			upArrowBox = new short[4];
			downArrowBox = new short[4];
			rowHitBoxes = new short[menuItems.length][4];
			for (int i = 0; i < 4; i++) {
				leftArrowBox[i] = -1;
				rightArrowBox[i] = -1;
				primaryHitBox[i] = -1;
				secondaryHitBox[i] = -1;
				upArrowBox[i] = -1;
				downArrowBox[i] = -1;
			}
			for (int c = 0; c < menuItems.length; c++) {
				for (int r = 0; r < 4; r++) {
					rowHitBoxes[c][r] = -1;
				}
			}
		}
		// State 0 keeps the loading bar on screen until onResume sets loadProgress to 100 and the
		// minimum frame count has passed.
		loadProgress = 0;
		frameCounter = 0;
		state = 0;
		selectedRow = 0;
		textLines = null;
	}

	/**
	 * Runs the whole load on the calling thread, including a 500 ms sleep. Each image is loaded
	 * only while its field is null, so after releaseImages everything is read again.
	 */
	public final void onResume() {
		frameCounter = 0;
		loadProgress = 0;
		try {
			loadProgress = 2;
			Thread.sleep(500L);
			if (roomImage == null) {
				// The room picture is named by the room index, for example room 0 reads
				// /picture/0.png.
				roomImage = Image.createImage(new StringBuffer("/picture/")
				.append(item.selected).append(".png").toString());
				loadProgress = (byte)(loadProgress + 3);
			}
			if (curtainImage == null) {
				curtainImage = Image.createImage("/picture/curtain.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			if (pillarImage == null) {
				pillarImage = Image.createImage("/picture/pillar.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			// menuCount is taken from the number of menu titles and used as the frame count of
			// bigMenuImage, both here and when drawing rows.
			menuCount = (byte) GameTexts.menuTitles.length;
			if (bigMenuImage == null) {
				bigMenuImage = Image.createImage("/picture/bigmenu.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			GameScreen.computeFrameSize(bigMenuImage, (byte) 0, menuCount,
					menuSize);
			bottomCount = 2;
			if (bottomBgImage == null) {
				bottomBgImage = Image.createImage("/picture/bottom_bg.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			GameScreen.computeFrameSize(bottomBgImage, (byte) 0, bottomCount,
					bottomSize);
			game.toolFontRows = 10;
			game.toolFontColumns = 0;
			if (game.toolFontImage == null) {
				game.toolFontImage = Image
						.createImage("/picture/toolfont.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			GameScreen.computeFrameSize(game.toolFontImage, (byte) 0,
					game.toolFontRows, game.toolFontSize);
			game.toolRows = 0;
			game.toolColumns = 3;
			if (game.toolImage == null) {
				game.toolImage = Image.createImage("/picture/tool.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			GameScreen.computeFrameSize(game.toolImage,
					game.toolColumns, (byte) 0, game.toolSize);
			if (game.timesImage == null) {
				game.timesImage = Image.createImage("/picture/x.png");
				loadProgress = (byte)(loadProgress + 3);
			}
			// Scores are created once per game object. Only entry 0 starts as 1, so the first room
			// is always open.
			if (game.scores == null) {
				game.scores = new int[GameTexts.beautyCount];
				for (int i = 0; i < GameTexts.beautyCount; i++) {
					if (i == 0) {
						game.scores[i] = 1;
					} else {
						game.scores[i] = 0;
					}
				}
			}
			// the first room that is still closed is opened as well
			int firstLocked = -1;
			// values[5 + i] equal to 1 opens room i, and the first room whose value is 0 is opened
			// as well. For example, values[5..8] = 1,1,0,0 sets scores[0], scores[1] and then
			// scores[2]. The scores array must hold at least as many entries as there are
			// profiles.
			for (int i = 0; i < GameTexts.characterProfiles.length; i++) {
				if ((game.values[i + 5] == 0) && (firstLocked == -1)) {
					firstLocked = i;
				}
				if (game.values[i + 5] == 1) {
					game.scores[i] = 1;
				}
			}
			if (firstLocked >= 0){
				game.scores[firstLocked] = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadProgress = 100;
	}

	public final void paint() {
		if (state == 0) {
			GameScreen.drawFilledRect(graphics, 0, 0,game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
			game.drawHud(graphics);
			game.drawProgressBar(graphics, loadProgress, true, true);
			frameCounter++;
			// Requires at least 500 / frameDelay + 1 ticks. With frameDelay 100 that is 6 ticks,
			// even when loading finished at once.
			if ((500 / frameDelay + 1 <= frameCounter) && (loadProgress == 100)) {
				state = 2;
				frameCounter = 0;
				item.selected = 0;
			}
		} else if (state == 1) {
			GameScreen.drawFilledRect(graphics, 0, 0,game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
			game.drawHud(graphics);
			// Frame 0 draws without offset and drops the text. Frames 1 and 2 nudge 4 and 8 pixels
			// toward slideDirection. Frame 3 leaves offsetX at 0. From frame 4 the strip moves the
			// other way by step pixels per frame.
			int offsetX = 0;
			if (frameCounter == 0) {
				offsetX = 0;
				textLines = null;
			} else if ((frameCounter == 1) || (frameCounter == 2)) {
				offsetX = frameCounter << 2;
				offsetX *= slideDirection;
			} else if (frameCounter > 3) {
				// With a screen width of 240, step is 13, and frame 20 gives an offset of 17 * 13
				// = 221 pixels against slideDirection.
				int step = (game.screenWidth + 4) / 18;
				offsetX = 0 - slideDirection * (frameCounter - 3) * step;
			}
			// Moving right, the current room sits at offsetX and the next room two curtain widths
			// to its right. Each room is framed by a curtain and its mirror (transform 2) and
			// centred on their seam.
			if (slideDirection > 0) {
				graphics.drawRegion(curtainImage, 0, 0,
						curtainImage.getWidth(), curtainImage.getHeight(),
						2, offsetX - curtainImage.getWidth(), 0, 20);
				graphics.drawImage(curtainImage, offsetX, 0, 20);
				int roomX = offsetX + (curtainImage.getWidth() - (roomImage.getWidth() >> 1));
				graphics.drawImage(roomImage, roomX, 0, 20);
				int mirroredX = offsetX + curtainImage.getWidth();
				graphics.drawRegion(curtainImage, 0, 0,
						curtainImage.getWidth(), curtainImage.getHeight(),
						2, mirroredX, 0, 20);
				int nextCurtainX = mirroredX + curtainImage.getWidth();
				graphics.drawImage(curtainImage, nextCurtainX, 0, 20);
				int nextRoomX = nextCurtainX + (curtainImage.getWidth() - (nextRoomImage
						.getWidth() >> 1));
				graphics.drawImage(nextRoomImage, nextRoomX, 0, 20);
				int lastX = nextCurtainX + curtainImage.getWidth();
				graphics.drawRegion(curtainImage, 0, 0,
						curtainImage.getWidth(), curtainImage.getHeight(),
						2, lastX, 0, 20);
			} else {
				// Moving left, the next room is laid out two curtain widths to the left of the
				// current one, so the positive offset brings it into view.
				int nextCurtainX = offsetX - (curtainImage.getWidth() << 1);
				graphics.drawImage(curtainImage, nextCurtainX, 0, 20);
				int nextRoomX = nextCurtainX + (curtainImage.getWidth() - (nextRoomImage
						.getWidth() >> 1));
				graphics.drawImage(nextRoomImage, nextRoomX, 0, 20);
				int mirroredX = offsetX - curtainImage.getWidth();
				graphics.drawRegion(curtainImage, 0, 0,
						curtainImage.getWidth(), curtainImage.getHeight(),
						2, mirroredX, 0, 20);
				graphics.drawImage(curtainImage, offsetX, 0, 20);
				int roomX = offsetX + (curtainImage.getWidth() - (roomImage.getWidth() >> 1));
				graphics.drawImage(roomImage, roomX, 0, 20);
				int rightMirroredX = offsetX + curtainImage.getWidth();
				graphics.drawRegion(curtainImage, 0, 0,
						curtainImage.getWidth(), curtainImage.getHeight(),
						2, rightMirroredX, 0, 20);
				int lastX = rightMirroredX + curtainImage.getWidth();
				graphics.drawImage(curtainImage, lastX, 0, 20);
			}
			// After 20 ticks the preloaded image becomes the current room and the room view
			// resumes.
			if (frameCounter < 20) {
				return;
			}
			roomImage = nextRoomImage;
			nextRoomImage = null;
			frameCounter = 0;
			state = 2;
		} else if (state == 2) {
			GameScreen.drawFilledRect(graphics, 0, 0,game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
			game.drawHud(graphics);
			// The shift binds looser than the minus, so this is (screenWidth - roomWidth) / 2. For
			// example, 240 and 176 give 32.
			int roomX = game.screenWidth - roomImage.getWidth() >> 1;
			graphics.drawImage(roomImage, roomX, 0, 20);
			graphics.drawImage(curtainImage, 0, 0, 20);
			// The right-hand curtain is the same image mirrored and placed flush with the right
			// edge.
			graphics.drawRegion(curtainImage, 0, 0,curtainImage.getWidth(), curtainImage.getHeight(), 2, game.screenWidth - curtainImage.getWidth(), 0, 20);
			// Frame 2 is drawn like frame 1, so over the 0 to 4 cycle the arrows rest for a moment
			// before moving on.
			int arrowFrame = frameCounter;
			if (frameCounter == 2) {
				arrowFrame = 1;
			}
			roomX = game.screenWidth - roomImage.getWidth() >> 1;
			int arrowX = roomX - (game.iconImage.getWidth() << 1);
			// The left arrow starts two icon widths left of the room and shifts right by (3 -
			// frame) thirds of an icon. Frame 0 shifts it a full icon width and frame 4 moves it a
			// third of an icon back.
			arrowX += ((3 - arrowFrame) * game.iconImage.getWidth() / 3);
			int arrowY = roomImage.getHeight() >> 1;
			// The left arrow shows only when a previous room exists. Its box, twice the icon size,
			// is stored once and cleared when the arrow hides.
			if (item.selected > 0) {
				graphics.drawImage(game.iconImage, arrowX, arrowY, 20);
				if (leftArrowBox[0] == -1) {
					leftArrowBox[0] = (short)(roomX - (game.iconImage
							.getWidth() << 1));
					leftArrowBox[1] = (short) arrowY;
					leftArrowBox[2] = (short)(game.iconImage
							.getWidth() << 1);
					leftArrowBox[3] = (short)(game.iconImage
							.getHeight() << 1);
				}
			} else if (leftArrowBox[0] != -1) {
				GameScreen.clearBounds(leftArrowBox);
			}
			arrowX = roomX + roomImage.getWidth();
			arrowX += ((arrowFrame * game.iconImage.getWidth()) / 3);
			// The right arrow is the mirrored icon, shown until the last profile, and it drifts
			// outward by frame thirds of an icon.
			if (item.selected < (GameTexts.characterProfiles.length
					- 1)) {
				graphics.drawRegion(game.iconImage, 0, 0,
						game.iconImage.getWidth(),
						game.iconImage.getHeight(), 2, arrowX, arrowY, 20);
				if (rightArrowBox[0] == -1) {
					rightArrowBox[0] = (short)(roomX + roomImage
							.getWidth());
					rightArrowBox[1] = (short) arrowY;
					rightArrowBox[2] = (short)(game.iconImage
							.getWidth() << 1);
					rightArrowBox[3] = (short)(game.iconImage
							.getHeight() << 1);
				}
			} else if (rightArrowBox[0] != -1) {
				GameScreen.clearBounds(rightArrowBox);
			}
			int fontHeight = game.font.getHeight();
			int wrapWidth = game.screenWidth - fontHeight - game.textMargin - 1;
			int textX = fontHeight >> 1;
			int textTop = roomImage.getHeight();
			// Lines are rebuilt only after textLines is set to null. The profile text at index 2
			// is wrapped, then the name line goes first and the room status line second. The
			// status shows the open wording when either the saved flag values[15 + room] or
			// scores[room] is 1.
			if (textLines == null) {
				String string = GameTexts.characterProfiles[item.selected][2];
				TextUtil textUtil = new TextUtil();
				textLines = textUtil.wrapText(string, game.font, wrapWidth,true);
				string = new StringBuffer("闺名：")
				.append(
						GameTexts.characterProfiles[item.selected]
								[0]).toString();
				textLines.insertElementAt(string, 0);
				if ((game.values[15 + item.selected] != 1) && (game.scores[item.selected] != 1)) {
					string = "闺房：止步";
				} else {
					string = "闺房：请进";
				}
				textLines.insertElementAt(string, 1);
				scrollTop = 0;
				lineCount = ((short) textLines.size());
				// Lines that fit between the room picture and the soft keys. For example, (320 -
				// 180 - 20) / 16 gives 7.
				visibleLines = ((short)((game.screenHeight - roomImage
						.getHeight() - game.softKeyHeight) / game.font
						.getHeight()));
			}
			fontHeight = game.font.getHeight();
			for (int line = scrollTop; line < lineCount; line++) {
				// the room status line is drawn in red
				if (line == 1) {
					GameScreen.drawText(graphics, textX, textTop
							+ (line - scrollTop) * fontHeight, game.font,
							16711680, (String) textLines.elementAt(line));
				} else {
					GameScreen.drawText(graphics, textX, textTop
							+ (line - scrollTop) * fontHeight, game.font,
							0, (String) textLines.elementAt(line));
				}
				// Stops after visibleLines lines, so only the window starting at scrollTop is
				// drawn.
				if (line >= (scrollTop + visibleLines - 1)){
					break;
				}
			}
			game.drawSoftKeys(graphics, (String)item.options.elementAt(0),
					(String)item.labels.elementAt(0), primaryHitBox, secondaryHitBox);
			arrowFrame = frameCounter;
			if (frameCounter == 2) {
				arrowFrame = 1;
			}
			// The up arrow appears only when scrolled. Transform 5 rotates the icon a quarter
			// turn, which is why the box uses the icon height for its width.
			if (scrollTop > 0) {
				int scrollX = ((game.screenWidth - game.iconImage.getHeight()) >> 1);
				int scrollY = (roomImage.getHeight() + game.iconImage.getWidth());
				scrollY -= (arrowFrame * game.iconImage.getWidth() / 3);
				graphics.drawRegion(game.iconImage, 0, 0,
						game.iconImage.getWidth(), game.iconImage.getHeight(),
						5, scrollX, scrollY, 20);
				if (upArrowBox[0] == -1) {
					upArrowBox[0] = ((short)(scrollX - (game.iconImage.getHeight() >> 1)));
					upArrowBox[1] = ((short)(roomImage.getHeight()));
					upArrowBox[2] = ((short)(game.iconImage.getHeight() << 1));
					upArrowBox[3] = ((short)(game.iconImage.getWidth() << 1));
				}
			}
			// The down arrow appears while lines remain below the window; it uses the opposite
			// quarter turn (transform 6) and sits just under the last visible line.
			if ((scrollTop + visibleLines) < lineCount) {
				int scrollX = ((game.screenWidth - game.iconImage.getHeight()) >> 1);
				int scrollY = (roomImage.getHeight() + (visibleLines * game.font.getHeight()));
				scrollY += (arrowFrame * game.iconImage.getWidth() / 3);
				graphics.drawRegion(game.iconImage, 0, 0,
						game.iconImage.getWidth(), game.iconImage.getHeight(),
						6, scrollX, scrollY, 20);
				if (downArrowBox[0] == -1) {
					downArrowBox[0] = ((short)(scrollX - (game.iconImage.getHeight() >> 1)));
					downArrowBox[1] = ((short)(roomImage.getHeight() + (visibleLines * game.font.getHeight())));
					downArrowBox[2] = ((short)(game.iconImage.getHeight() << 1));
					downArrowBox[3] = ((short)(game.iconImage.getWidth() << 1));
				}
			}
		} else if (state == 3) {
			GameScreen.drawFilledRect(graphics, 0, 0,game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
			game.drawHud(graphics);
			graphics.drawImage(game.statusBar, 0, 0, 20);
			// The pillar stands right of the row column, whose width is one bottomBgImage frame.
			int pillarX = bottomSize[0];
			int top = game.statusBar.getHeight();
			graphics.drawImage(pillarImage, pillarX, top, 20);
			int rowsTop = game.statusBar.getHeight() + menuSize[1];
			// Rows are spaced one and a half row heights apart. For example, a row height of 40
			// gives a step of 60.
			int rowStep = (bottomSize[1] >> 1) + bottomSize[1];
			for (int row = 0; row < menuItems.length; row++) {
				int rowY = rowsTop + row * rowStep;
				int frame;
				if (selectedRow == row) {
					frame = 1;
				} else {
					frame = 0;
				}
				// Frame 1 of the row background marks the selected row and frame 0 marks the
				// others.
				game.drawFrameAligned(graphics, bottomBgImage, (byte) frame, (byte) 0, bottomCount, 0, rowY, bottomSize[0], bottomSize[1]);
				if (rowHitBoxes[row][0] == -1) {
					rowHitBoxes[row][0] = 0;
					rowHitBoxes[row][1] = ((short) rowY);
					rowHitBoxes[row][2] = bottomSize[0];
					rowHitBoxes[row][3] = bottomSize[1];
				}
				// The shift binds looser than the minus, so the icon is centred in the row both
				// across and down.
				int iconX = bottomSize[0] - menuSize[0] >> 1;
				int iconY = rowY + (bottomSize[1] - menuSize[1] >> 1);
				game.drawFrameAligned(graphics, bigMenuImage, (byte) row, (byte) 0, menuCount, iconX, iconY, menuSize[0], menuSize[1]);
				// Only the selected row's description is shown, wrapped into the space between the
				// pillar and the right edge.
				if (selectedRow == row) {
					String string = GameTexts.featureDescriptions[row];
					int margin = game.font.getHeight() >> 1;
					if (textLines == null) {
						TextUtil textUtil = new TextUtil();
						int wrapWidth = game.screenWidth - pillarX - pillarImage.getWidth() - (margin << 1);
						textLines = textUtil.wrapText(string,game.font, wrapWidth, true);
						scrollTop = 0;
						lineCount = ((short) textLines.size());
						visibleLines = ((short)((game.screenHeight - (game.softKeyHeight << 1))/ game.font.getHeight()));
					}
					int textX = pillarX + pillarImage.getWidth() + margin;
					int textHeight = game.font.getHeight();
					for (int line = scrollTop; line < lineCount; line++) {
						GameScreen.drawText(graphics, textX, top
								+ (line - scrollTop) * textHeight, game.font, 0, (String) textLines.elementAt(line));
						if (line >= (scrollTop + visibleLines - 1)) {
							break;
						}
					}
				}
			}
			// In this state the left and right arrows page the description, matching the paging
			// that onCommand does for LEFT and RIGHT.
			int arrowFrame = frameCounter;
			if (frameCounter == 2) {
				arrowFrame = 1;
			}
			if (scrollTop > 0) {
				int arrowX = (pillarX + pillarImage.getWidth());
				arrowX += ((3 - arrowFrame) * game.iconImage.getWidth() / 3);
				graphics.drawImage(game.iconImage, arrowX, top, 20);
				if (leftArrowBox[0] == -1) {
					leftArrowBox[0] = ((short)(pillarX + pillarImage.getWidth()));
					leftArrowBox[1] = ((short) top);
					leftArrowBox[2] = ((short)(game.iconImage.getWidth() << 1));
					leftArrowBox[3] = ((short) game.iconImage.getHeight());
				}
			} else if (leftArrowBox[0] != -1){
				GameScreen.clearBounds(leftArrowBox);
			}
			if ((scrollTop + visibleLines) < lineCount) {
				int arrowX = (game.screenWidth
						- (game.iconImage.getWidth() << 1));
				arrowX += (arrowFrame * game.iconImage.getWidth() / 3);
				graphics.drawRegion(game.iconImage, 0, 0,
						game.iconImage.getWidth(),
						game.iconImage.getHeight(), 2, arrowX, top, 20);
				if (rightArrowBox[0] == -1) {
					rightArrowBox[0] = ((short) (game.screenWidth
							- (game.iconImage.getWidth() << 1)));
					rightArrowBox[1] = ((short) top);
					rightArrowBox[2] = ((short)(game.iconImage
							.getWidth() << 1));
					rightArrowBox[3] = ((short)game.iconImage
							.getHeight());
				}
			} else if (rightArrowBox[0] != -1) {
				GameScreen.clearBounds(rightArrowBox);
			}
			game.drawSoftKeys(graphics, (String) item.options.elementAt(0), (String) item.labels.elementAt(0), primaryHitBox, secondaryHitBox);
		} else if (state == 4) {
			GameScreen.drawFilledRect(graphics, 0, 0,game.screenWidth, game.screenHeight, 16777215, 0, 0, true);
			game.drawHud(graphics);
			graphics.drawImage(game.statusBar, 0, 0, 20);
			// Panel width is the sum of one item icon, one name frame, two font heights of margin,
			// the times sign and four digit widths. Panel height is three icon rows plus three
			// font heights.
			int boxWidth = (game.toolSize[0] + game.toolFontSize[0]);
			boxWidth += (game.font.getHeight() << 1);
			boxWidth += game.timesImage.getWidth();
			boxWidth += (game.digitSize[0] << 2);
			int boxHeight = game.toolSize[1] * 3;
			boxHeight += (game.font.getHeight() * 3);
			int boxX = game.screenWidth - boxWidth >> 1;
			int boxY = game.screenHeight - boxHeight >> 1;
			GameScreen.drawFilledRect(graphics, boxX, boxY, boxWidth, boxHeight, 16572440, 0, 0, true);
			GameScreen.drawFilledRect(graphics, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, 6179072, 0, 0, true);
			for (int itemRow = 0; itemRow < GameTexts.itemNames.length; itemRow++) {
				int rowX = boxX + game.font.getHeight();
				// Each item row is one icon height plus half a font height below the previous one.
				int rowY = boxY + game.font.getHeight() + (itemRow * ((game.font.getHeight() >> 1) + game.toolSize[1]));
				game.drawFrameAligned(graphics, game.toolImage, (byte) itemRow, game.toolColumns, (byte) 0, rowX, rowY, game.toolSize[0], game.toolSize[1]);
				rowX += game.toolSize[0];
				game.drawFrameAligned(graphics, game.toolFontImage, (byte) itemRow, (byte) 0, game.toolFontRows, rowX, rowY, game.toolFontSize[0], game.toolFontSize[1]);
				rowX += game.toolFontSize[0];
				graphics.drawImage(game.timesImage, rowX, rowY, 20);
				rowX += game.timesImage.getWidth();
				// The count for item row r is read from values[r + 2].
				game.drawNumber(graphics, rowX, rowY, game.values[itemRow + 2], null, game.digitImage, game.digitSize, game.digitColumns, (byte) 0);
			}
			GameScreen.drawFrame(graphics, boxX, boxY, boxWidth, boxHeight, 2, game.panelBorder);
			// The bag has no select key, only the back key.
			game.drawSoftKeys(graphics, null, (String) item.labels.elementAt(0), null, secondaryHitBox);
		}
	}

	public final void onCommand(int keyCode, String label, int action) {
		// Input is ignored while loading or sliding.
		if (state == 0) {
		} else if (state == 1) {
		} else if (state == 2) {
			if (action == Canvas.LEFT) {
				// At the first room LEFT does nothing. Otherwise the neighbour image is preloaded
				// for the slide, and a failed load is swallowed, leaving nextRoomImage null.
				if (item.selected <= 0) {
					item.selected = 0;
				} else {
					item.selected -= 1;
					try {
						nextRoomImage = null;
						System.gc();
						nextRoomImage = Image.createImage(new StringBuffer("/picture/").append(item.selected).append(".png").toString());
					} catch (Exception e) {
					}
					// Every box is cleared because the layout is rebuilt after the slide. Then
					// state 1 starts from frame 0 with slideDirection -1, so the new room comes in
					// from the left.
					GameScreen.clearBounds(primaryHitBox);
					GameScreen.clearBounds(secondaryHitBox);
					GameScreen.clearBounds(leftArrowBox);
					GameScreen.clearBounds(rightArrowBox);
					GameScreen.clearBounds(upArrowBox);
					GameScreen.clearBounds(downArrowBox);
					slideDirection = -1;
					frameCounter = 0;
					state = 1;
					textLines = null;
				}
			} else {
				if (action == Canvas.RIGHT) {
					// Mirrors the LEFT branch: it stops at the last profile and slides with
					// direction +1.
					if (item.selected >= (GameTexts.characterProfiles.length - 1)) {
						item.selected = ((short) (GameTexts.characterProfiles.length - 1));
					} else {
						item.selected += 1;
						try {
							nextRoomImage = null;
							System.gc();
							nextRoomImage = Image.createImage(new StringBuffer("/picture/").append(item.selected).append(".png").toString());
						} catch (Exception e) {
						}
						GameScreen.clearBounds(primaryHitBox);
						GameScreen.clearBounds(secondaryHitBox);
						GameScreen.clearBounds(leftArrowBox);
						GameScreen.clearBounds(rightArrowBox);
						GameScreen.clearBounds(upArrowBox);
						GameScreen.clearBounds(downArrowBox);
						slideDirection = 1;
						frameCounter = 0;
						state = 1;
						textLines = null;
					}
				} else if (action == Canvas.UP) {
					if (scrollTop <= 0) {
						scrollTop = 0;
					} else {
						scrollTop -= 1;
					}
				} else {
					if (action == Canvas.DOWN) {
						// Scrolls by one line, only while lines remain below the window.
						if (lineCount > visibleLines) {
							if ((visibleLines + scrollTop) < lineCount) {
								scrollTop += 1;
							}
						}
					} else if ((keyCode == game.softKeyLeft) || (action == Canvas.FIRE)) {
						textLines = null;
						GameScreen.clearBounds(leftArrowBox);
						GameScreen.clearBounds(rightArrowBox);
						GameScreen.clearBounds(upArrowBox);
						GameScreen.clearBounds(downArrowBox);
						// An open room leads to its menu. A closed room shows a dialog from scene
						// 0, whose text depends on stateCode and whether the notice was already
						// sent.
						if ((game.values[15 + item.selected] == 1) || (game.scores[item.selected] == 1)) {
							frameCounter = 0;
							state = 3;
							selectedRow = 0;
						} else {
							ChoiceDialog dialog;
							dialog = (ChoiceDialog) game.scenes[0];
							if ((GameTexts.stateCode != 1) || (game.noticeSent != 0)) {
								dialog.show(GameTexts.subscriptionOffers[4],0);
							} else {
								dialog.show(GameTexts.smsNotice, 0);
							}
						}
					} else if (keyCode == game.softKeyRight) {
						// The next scene is entered before this one releases its images, then a
						// GcWorker is started for scene 4.
						game.scenes[4].enter();
						releaseImages();
						new GcWorker(game, (byte) 4);
					}
				}
			}
		} else if (state == 3) {
			// Row selection wraps both ways, and each change drops the text so the new description
			// is wrapped.
			if (action == Canvas.UP) {
				if (selectedRow <= 0) {
					selectedRow = (byte) (rowCount - 1);
				} else {
					selectedRow -= 1;
				}
				textLines = null;
			} else {
				if (action == Canvas.DOWN) {
					if (selectedRow >= (rowCount - 1)) {
						selectedRow = 0;
					} else {
						selectedRow += 1;
					}
					textLines = null;
				} else {
					if (action == Canvas.LEFT) {
						// RIGHT only adds whole pages to scrollTop, and a row change resets it to
						// 0, so stepping back a page returns to a window start.
						if (scrollTop > 0) {
							scrollTop -= visibleLines;
						} else {
							scrollTop = 0;
						}
					} else {
						if (action == Canvas.RIGHT) {
							if ((scrollTop + visibleLines) < lineCount) {
								scrollTop += visibleLines;
							}
						} else if ((keyCode == game.softKeyLeft) || (action == Canvas.FIRE)) {
							CardBattleScreen battleScreen = null;
							CharacterDetailScreen detailScreen = null;
							OptionMenu optionMenu = null;
							// Row 0 opens the battle scene against the current room, row 1 the
							// detail scene, row 2 the item bag inside this screen, and row 3 the
							// option menu. Only rows 0 and 1 release images and start a GcWorker.
							if (selectedRow <= 0) {
								battleScreen = (CardBattleScreen) game.scenes[9];
								battleScreen.opponentIndex = (byte) item.selected;
								battleScreen.reservedIndex = selectedRow;
								battleScreen.enter();
								releaseImages();
								new GcWorker(game, (byte) 9);
							} else {
								if (selectedRow == 1) {
									detailScreen = (CharacterDetailScreen) game.scenes[8];
									detailScreen.enter();
									releaseImages();
									new GcWorker(game, (byte) 8);
								} else {
									if (selectedRow == 2) {
										// The row boxes and the select box are cleared so taps in
										// the bag reach only the back key.
										GameScreen.clearBounds(primaryHitBox);
										for (int i = 0; i < rowHitBoxes.length; i++){
											GameScreen.clearBounds(rowHitBoxes[i]);
										}
										state = 4;
									} else {
										if (selectedRow == 3) {
											optionMenu = (OptionMenu) game.scenes[7];
											optionMenu.enter();
										}
									}
								}
							}
						} else {
							if (keyCode == game.softKeyRight) {
								// Going back to the room view clears the paging arrows and rows;
								// paint then rebuilds the room text and refills the boxes.
								GameScreen.clearBounds(leftArrowBox);
								GameScreen.clearBounds(rightArrowBox);
								for (int i = 0; i < rowHitBoxes.length; i++){
									GameScreen.clearBounds(rowHitBoxes[i]);
								}
								frameCounter = 0;
								state = 2;
								textLines = null;
							}
						}
					}
				}
			}
		} else {
			// In the bag only the right soft key acts, and it returns to the room menu.
			if ((state == 4) && (keyCode == game.softKeyRight)) {
				state = 3;
			}
		}
	}

	// returns the soft key code or -1001 up, -1002 down, -1003 left, -1004 right; -1000 when nothing was hit
	public final int hitTest(int x, int y) {
		// Each box is tested in turn and a later match overwrites an earlier one, so the down
		// arrow has the highest priority and the select key the lowest. Edges count as inside.
		short response = -1000;
		if ((x >= primaryHitBox[0])
				&& (x <= (primaryHitBox[0] + primaryHitBox[2]))
				&& (y >= primaryHitBox[1])
				&& (y <= (primaryHitBox[1] + primaryHitBox[3]))
				&& (primaryHitBox[0] >= 0) && (primaryHitBox[1] >= 0)) {
			response = game.softKeyLeft;
		}
		if ((x >= secondaryHitBox[0])
				&& (x <= (secondaryHitBox[0] + secondaryHitBox[2]))
				&& (y >= secondaryHitBox[1])
				&& (y <= (secondaryHitBox[1] + secondaryHitBox[3]))
				&& (secondaryHitBox[0] >= 0) && (secondaryHitBox[1] >= 0)) {
			response = game.softKeyRight;
		}
		if ((x >= leftArrowBox[0])
				&& (x <= (leftArrowBox[0] + leftArrowBox[2]))
				&& (y >= leftArrowBox[1])
				&& (y <= (leftArrowBox[1] + leftArrowBox[3]))
				&& (leftArrowBox[0] >= 0) && (leftArrowBox[1] >= 0)) {
			response = -1003;
		}
		if ((x >= rightArrowBox[0])
				&& (x <= (rightArrowBox[0] + rightArrowBox[2]))
				&& (y >= rightArrowBox[1])
				&& (y <= (rightArrowBox[1] + rightArrowBox[3]))
				&& (rightArrowBox[0] >= 0) && (rightArrowBox[1] >= 0)) {
			response = -1004;
		}
		if ((x >= upArrowBox[0])
				&& (x <= (upArrowBox[0] + upArrowBox[2]))
				&& (y >= upArrowBox[1])
				&& (y <= (upArrowBox[1] + upArrowBox[3]))
				&& (upArrowBox[0] >= 0) && (upArrowBox[1] >= 0)) {
			response = -1001;
		}
		if ((x >= downArrowBox[0])
				&& (x <= (downArrowBox[0] + downArrowBox[2]))
				&& (y >= downArrowBox[1])
				&& (y <= (downArrowBox[1] + downArrowBox[3]))
				&& (downArrowBox[0] >= 0) && (downArrowBox[1] >= 0)) {
			response = -1002;
		}
		// tapping the selected row confirms it, tapping another row selects it
		for (byte row = 0; row < menuItems.length; row++) {
			// Boxes cleared with clearBounds, or never filled, carry a negative coordinate and are
			// skipped by the last two tests.
			if ((x < rowHitBoxes[row][0])
					|| (x > (rowHitBoxes[row][0] + rowHitBoxes[row][2]))
					|| (y < rowHitBoxes[row][1])
					|| (y > (rowHitBoxes[row][1] + rowHitBoxes[row][3]))
					|| (rowHitBoxes[row][0] < 0) || (rowHitBoxes[row][1] < 0)) {
				continue;
			}
			if (selectedRow == row) {
				return game.softKeyLeft;
			}
			// Selecting another row returns the earlier result, usually -1000, and drops the text
			// so the new row's description is shown.
			selectedRow = row;
			textLines = null;
			break;
		}
		return response;
	}

	/**
	 * Ticks the animation. Loading and sliding count up without limit, while the room view and the
	 * menu cycle through 0 to 4. The bag state is left alone.
	 */
	public final void onPause() {
		if ((state == 0) || (state == 1)) {
			frameCounter += 1;
			return;
		}
		if ((state == 2) || (state == 3)) {
			if (frameCounter <= 3){
				frameCounter += 1;
			} else {
				frameCounter = 0;
			}
		}
	}

	/**
	 * Drops this screen's images, the shared tool images and all boxes, then asks for garbage
	 * collection. Because primaryHitBox becomes null, the next enter allocates new boxes, and
	 * onResume reloads each null image.
	 */
	private void releaseImages() {
		bigMenuImage = null;
		bottomBgImage = null;
		game.toolFontImage = null;
		game.toolFontFrames = null;
		game.toolImage = null;
		game.toolFrames = null;
		game.timesImage = null;
		roomImage = null;
		nextRoomImage = null;
		pillarImage = null;
		curtainImage = null;
		textLines = null;
		menuItems = null;
		primaryHitBox = null;
		secondaryHitBox = null;
		leftArrowBox = null;
		rightArrowBox = null;
		upArrowBox = null;
		downArrowBox = null;
		rowHitBoxes = null;
		System.gc();
	}

	/**
	 * While loading, result 0 starts a POST registration request, and any other result opens the
	 * room view at room 0. Later, result 0 sends either the pay message or the notice message,
	 * with the same test that chose the dialog text, and then shows a progress dialog.
	 */
	public final void onResult(int resultCode) {
		if (state == 0) {
			if (resultCode == 0) {
				new HttpRequest(game, GameTexts.registerUrl, GameTexts.registerParams, "POST");
			} else {
				state = 2;
				frameCounter = 0;
				item.selected = 0;
			}
		} else {
			if (resultCode == 0) {
				if ((GameTexts.stateCode != 1) || (game.noticeSent != 0)) {
					game.sendSms(game.paySmsAddress, game.paySmsText);
				} else {
					game.sendSms(game.noticeSmsAddress, game.noticeSmsText);
				}
				ChoiceDialog dialog;
				dialog = (ChoiceDialog) game.scenes[0];
				dialog.show("短信发送中,请稍候...", 1);
			}
		}
	}

	/**
	 * The first submit with stateCode 1 and no notice yet shows the offer and sets noticeSent, so
	 * later dialogs and messages take the pay path. Any other submit marks the current room open
	 * in values[15 + room] and saves values, which paint and the select key read.
	 */
	public final void onSubmit() {
		ChoiceDialog dialog;
		if ((GameTexts.stateCode == 1) && (game.noticeSent == 0)) {
			dialog = (ChoiceDialog) game.scenes[0];
			dialog.show(GameTexts.subscriptionOffers[4], 0);
			game.noticeSent = 1;
		} else {
			game.values[15 + item.selected] = 1;
			ScoreStore.saveScores(game.values);
		}
	}
}
