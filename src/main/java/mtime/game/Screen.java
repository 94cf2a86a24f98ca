/*
 * Base scene type that holds the game screen, graphics, menu state and screen size a scene uses,
 * with empty defaults for painting, entry and input callbacks that subclasses such as OptionMenu
 * override.
 */
package mtime.game;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuItem;

public class Screen {
    public GameScreen game = null;

    public Graphics graphics = null;

    public MenuItem item = null;

    public int width = 0;

    public int height = 0;

    public boolean closing = false;

    public byte layer = (byte) 1;

    public boolean enabled = true;

    public short frameDelay = (short) 100;

    public void paint() {
    }

    public void enter() {
    }

    /**
     * -1000 is the no-hit value, the same one OptionMenu.hitTest returns when nothing is touched.
     */
    public int hitTest(int x, int y) {
        return -1000;
    }

    public void onPointerUp(int pointerIndex) {
    }

    public void onCommand(int keyCode, String label, int action) {
    }

    public void onResult(int result) {
    }

    public void onSubmit() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
