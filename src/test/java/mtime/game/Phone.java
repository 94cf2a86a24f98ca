package mtime.game;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMain in MicroEmulator's headless phone, as the host does (its MIDlet class
 * loader, so resources load as on the phone), and drives it through the canvas. The game's classes
 * belong to that class loader, so their members are reached by name: a path such as "scenes.9.phase".
 */
public final class Phone {
    /** The key codes that the game reads: the soft keys, and 2/4/6/8 and 5 for the arrows and FIRE. */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53, UP = 50, LEFT = 52, RIGHT = 54, DOWN = 56;

    public final MIDlet midlet;

    public final Object game;

    private static Phone last = null;

    private Phone(MIDlet midlet, Object game) {
        this.midlet = midlet;
        this.game = game;
    }

    /** Starts the game and waits for the music prompt; extra are MicroEmulator options. */
    public static Phone start(String... extra) throws Exception {
        // Only one game may run at a time, so a game still running from the last start is exited
        // first.
        if (last != null && last.get("running").equals(Boolean.TRUE)) {
            last.call(last.game, "exit");
        }
        // Three size options, then the extras, then the MIDlet class last, which fills the array
        // exactly.
        final String[] args = new String[extra.length + 4];
        System.arraycopy(new String[] { "--resizableDevice", "240", "320" }, 0, args, 0, 3);
        System.arraycopy(extra, 0, args, 3, extra.length);
        args[args.length - 1] = "mtime.game.GameMain";
        // The MIDlet from an earlier start is remembered so it is not mistaken for the new one.
        final MIDlet old = MIDletBridge.getCurrentMIDlet();
        new Thread(() -> Headless.main(args)).start();
        Phone phone = null;
        // Polls at most 200 times at 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && phone == null; i++) {
            Thread.sleep(50);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet != old && midlet.getClass().getName().equals("mtime.game.GameMain")) {
                DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
                if (display != null && display.getCurrent() != null) {
                    // The displayable currently shown is the game's canvas, which every path
                    // starts from.
                    phone = new Phone(midlet, display.getCurrent());
                }
            }
        }
        if (phone == null) {
            throw new AssertionError("GameMain did not start");
        }
        final Phone started = last = phone;
        started.waitFor(() -> started.get("scenes.2.phase").equals((byte) 1));
        return phone;
    }

    /** Starts the game and goes past the music prompt (music off) and the intro to the title menu. */
    public static Phone atTitleMenu(String... extra) throws Exception {
        Phone phone = start(extra);
        // The first right soft key answers the music prompt with off; the second skips the intro.
        phone.key(RIGHT_SOFT);
        phone.key(RIGHT_SOFT);
        phone.waitFor(() -> phone.get("scenes.4.state").equals((byte) 1));
        phone.key(FIRE);
        phone.waitFor(() -> phone.get("scenes.4.state").equals((byte) 2));
        return phone;
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A key press as the phone sends it, then waits until the game loop has handled it and painted. */
    public void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    public void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    private void settle() throws Exception {
        // keyPending clears once the game loop has taken the key; two more frames let it paint.
        waitFor(() -> get("keyPending").equals(Boolean.FALSE));
        frames(2);
    }

    public void frames(int count) throws InterruptedException {
        // A frame is taken as 120 ms.
        Thread.sleep(120L * count);
    }

    public void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries 400 times at 50 ms, about 20 seconds, before failing.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    public Object get(String path) {
        return get(game, path);
    }

    public int i(String path) {
        return ((Number) get(path)).intValue();
    }

    public static Object get(Object from, String path) {
        Object value = from;
        for (String name : path.split("\\.")) {
            // A numeric segment is an array index. A Class value stands for its static fields, so
            // they are read with a null owner.
            if (name.matches("\\d+")) {
                value = Array.get(value, Integer.parseInt(name));
            } else {
                try {
                    Field field = field(value instanceof Class ? (Class<?>) value : value.getClass(), name);
                    value = field.get(value instanceof Class ? null : value);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return value;
    }

    public void set(String path, Object newValue) throws Exception {
        int dot = path.lastIndexOf('.');
        // Every segment but the last is resolved by get; a path with no dot sets a field on the
        // game itself.
        Object owner = dot < 0 ? game : get(path.substring(0, dot));
        String name = path.substring(dot + 1);
        if (name.matches("\\d+")) {
            Array.set(owner, Integer.parseInt(name), newValue);
        } else {
            field(owner instanceof Class ? (Class<?>) owner : owner.getClass(), name).set(owner instanceof Class ? null : owner, newValue);
        }
    }

    /** A class of the game, as its class loader holds it (for its static members). */
    public Class<?> type(String name) throws ClassNotFoundException {
        // Uses the game's class loader: the test's own loader would give a separate Class with
        // separate statics.
        return Class.forName(name, true, game.getClass().getClassLoader());
    }

    public Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first method with a matching name and argument count, searching superclasses
        // too. Overloads with the same count cannot be told apart.
        for (Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /**
     * Searches superclasses too, and opens private fields for access.
     */
    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + type.getName());
    }
}
