/*
 * MIDlet entry point that, on first start, creates one GameScreen and makes it current on the
 * display; exit() ends the MIDlet.
 */
package mtime.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMain extends MIDlet {

	private Display display = null;
	private GameScreen gameScreen = null;
	private byte started = 0;// 假如已经启动了

	public GameMain() {
		display = Display.getDisplay(this);
	}

	protected void startApp() {
		// startApp runs again after each resume from pause, so this flag keeps the existing screen
		// instead of rebuilding it.
		if (this.started == 0) {
			this.gameScreen = new GameScreen(this);
			this.display.setCurrent(this.gameScreen);
			this.started = 1;
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public final void exit() {
		try {
			// notifyDestroyed does not make the platform call destroyApp, so it is called here
			// first.
			destroyApp(true);
			System.gc();
			notifyDestroyed();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
}
