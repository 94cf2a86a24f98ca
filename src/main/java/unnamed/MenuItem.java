/*
 * Plain state for one menu scene: its scene number, the scene to return to, soft-key texts,
 * selection and scroll values.
 */
package unnamed;

import java.util.Vector;

public final class MenuItem {
    public byte kind = (byte)-1;

    public byte previousScene = (byte)-1;

    public Vector options = null;

    public short selected = 0;

    public Vector labels = null;

    public short lineCount = -1;

    public short visibleLines = -1;

    public short scrollTop = -1;

    public short h = 0;
}
