package midlet;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Drives the MIDlet in MicroEmulator as a user would: starts it from the built jar (or the S60
 * JAD), taps and drags on the screen, and reads its stores. The project's classes live in the
 * MIDlet's class loader, so they are reached by reflection through the screen's class.
 */
public final class Phone {

    /** Where file record stores live: a folder of this run's own. */
    private static final File HOME;
    /** Addresses the MIDlet handed to platformRequest, in order. */
    public static final List<String> requests = new Vector<String>();

    static {
        try {
            HOME = java.nio.file.Files.createTempDirectory("phone").toFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("user.home", HOME.getPath());
        final String prefix = "the following URL:";
        Message.addListener((level, title, text, throwable) -> {
            if (text != null && text.contains(prefix)) {
                requests.add(text.substring(text.indexOf(prefix) + prefix.length()).trim());
            }
        });
    }

    private Phone() {
    }

    /** Starts the MIDlet on empty stores in the S40 layout and waits for the main menu. */
    public static void startFresh() throws Exception {
        stop();
        delete(new File(HOME, ".microemulator"));
        start(false);
    }

    /** Starts the MIDlet (again) on the stores as they are, and waits for the main menu. */
    public static void start(boolean s60) throws Exception {
        stop();
        Headless.main(s60
            ? new String[] {"--rms", "file", "--resizableDevice", "360", "640", "fifteen-s60.jad"}
            : new String[] {"--rms", "file", "--resizableDevice", "240", "320", "target/fifteen.jar"});
        await("views.MenuMain", 10000);
    }

    /**
     * Ends a running MIDlet as its EXIT button does, and waits until the host has put its launcher
     * in the MIDlet's place: a start before that would be taken over by the launcher.
     */
    public static void stop() throws Exception {
        if (isRunning()) {
            call(midlet(), "exit");
        }
        for (int i = 0; i < 500 && midlet() != null && midlet().getClass().getName().equals("main.Main"); i++) {
            Thread.sleep(20);
        }
    }

    /** The MIDlet MicroEmulator runs. */
    public static javax.microedition.midlet.MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** A destroyed MIDlet keeps its context but loses its display. */
    public static boolean isRunning() {
        javax.microedition.midlet.MIDlet midlet = midlet();
        return midlet != null && midlet.getClass().getName().equals("main.Main")
            && MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen that shows, or null while no MIDlet has a display. */
    public static Object screen() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    public static String screenName() {
        Object screen = screen();
        return screen == null ? null : screen.getClass().getName();
    }

    /** Waits until the named screen shows; fails after the given time. */
    public static Object await(String name, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!name.equals(screenName())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected screen " + name + " but " + screenName() + " shows");
            }
            Thread.sleep(20);
        }
        return screen();
    }

    public static Object await(String name) throws InterruptedException {
        return await(name, 3000);
    }

    /** Whether the screen as it shows now has a pixel of that colour. */
    public static boolean shows(int rgb) {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 320);
        display().paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        for (int pixel : pixels) {
            if ((pixel & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    public static void press(int x, int y) {
        display().pointerPressed(x, y);
    }

    public static void drag(int x, int y) {
        display().pointerDragged(x, y);
    }

    public static void release(int x, int y) throws InterruptedException {
        display().pointerReleased(x, y);
        Thread.sleep(60);
    }

    public static void tap(int x, int y) throws InterruptedException {
        press(x, y);
        release(x, y);
    }

    /** Drags from one point to another in steps, as a finger moves. */
    public static void swipe(int x0, int y0, int x1, int y1, int steps, long pause) throws InterruptedException {
        press(x0, y0);
        for (int i = 1; i <= steps; i++) {
            drag(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            Thread.sleep(pause);
        }
        release(x1, y1);
    }

    /** How many threads of the MIDlet's classes with names that start so are alive. */
    public static int threads(String prefix) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /** The MIDlet's class of that name. */
    public static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, midlet().getClass().getClassLoader());
    }

    /** A new object of the MIDlet's class of that name, made by its no-argument constructor. */
    public static Object create(String name) throws Exception {
        java.lang.reflect.Constructor<?> constructor = type(name).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** The game's State singleton. */
    public static Object state() throws Exception {
        return call(type("game.State"), "getInstance");
    }

    public static Object board() throws Exception {
        return call(state(), "getBoard");
    }

    /** Calls a method, static when target is a Class, whatever its access. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (InvocationTargetException e) {
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    /** Reads a field, static when target is a Class, whatever its access. */
    public static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    public static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    /** The bytes of record 1 in the MIDlet's store of that name. */
    public static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    public static void writeRecord(String store, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            rs.setRecord(1, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
        }
    }
}
