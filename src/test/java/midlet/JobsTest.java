/*
 * Checks each user job end to end: Phone starts the MIDlet in MicroEmulator, the tests tap and
 * drag at fixed screen points, and then read the MIDlet's objects by reflection and its record
 * stores as bytes. Each test begins on empty stores with an empty request log and stops the MIDlet
 * when it ends. The static helpers turn board cells into S40 pixel centres and wrap the reflective
 * reads of board, moves and clock. Tests that restart call start(false) so the stores survive.
 * Many checks read state after a Thread.sleep, so they rely on the MIDlet acting within those
 * waits.
 */
package midlet;

import static midlet.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of ../shared/JOBS.md, each tapping through the running MIDlet at 240x320.
 */
public class JobsTest {

    // Centres of the S40 buttons: menu rows, game screen buttons, bottom bar buttons.
    static final int MENU_X = 120;
    /**
     * Menu rows lie about 42 pixels apart, from the first row to the fifth.
     */
    static final int ROW_1 = 124, ROW_2 = 167, ROW_3 = 209, ROW_4 = 251, ROW_5 = 293;
    static final int TIMER_X = 166, TIMER_Y = 33;
    static final int START_X = 201, CONTINUE_X = 187, NEW_GAME_X = 184, EXIT_X = 39, BUTTON_Y = 310;
    static final int BAR_MENU_X = 42, BAR_Y = 306;

    /**
     * The values that viewState() results are compared with.
     */
    static final int STARTED = 1, RUNNING = 2, PAUSED = 3, SOLVED = 4;

    @Before
    public void launch() throws Exception {
        // startFresh deletes the record stores, so no test sees a save, options or records left by
        // another.
        startFresh();
        // requests is static and fills across starts, so it is emptied before each test. Otherwise
        // the equality checks on it would see addresses from earlier tests.
        requests.clear();
    }

    @After
    public void end() throws Exception {
        // stop also waits for the launcher to take the MIDlet's place, so the next test's start is
        // not taken over.
        stop();
    }

    /** NEW GAME on the main menu. */
    static Object gameMenu() throws Exception {
        tap(MENU_X, ROW_2);
        return await("views.MenuGame");
    }

    static Object startClassic() throws Exception {
        gameMenu();
        // CLASSIC is the first row of the game menu.
        tap(MENU_X, ROW_1);
        return await("views.Game");
    }

    /** Taps the middle of a screen item. */
    static void tapItem(Object item) throws Exception {
        // Reads the item's box fields. The centre always lies inside, since MenuItem counts edges
        // as inside: x 10 and width 100 give a tap at 60.
        tap(getInt(item, "x") + getInt(item, "width") / 2, getInt(item, "y") + getInt(item, "height") / 2);
    }

    static int[] board() throws Exception {
        // The copy gives the caller a snapshot to compare later reads against.
        return ((int[]) call(Phone.board(), "getBoard")).clone();
    }

    static int moves() throws Exception {
        return (Integer) call(state(), "getMoves");
    }

    static int time() throws Exception {
        return (Integer) call(state(), "getTime");
    }

    static int viewState(Object game) throws Exception {
        return getInt(game, "viewState");
    }

    /**
     * The S40 board starts at x 2 with 58-pixel cells, and +29 reaches the middle: position 6 is
     * column 2, so 2 + 116 + 29 = 147.
     */
    static int cellX(int position) {
        return 2 + 58 * (position % 4) + 29;
    }

    static int cellY(int position) {
        // Same for rows with the board's top at 81: position 6 is row 1, so 81 + 58 + 29 = 168.
        return 81 + 58 * (position / 4) + 29;
    }

    static int hole(int[] board) {
        // The hole is the cell that holds 0, as in the solved board's last cell.
        for (int i = 0; i < 16; i++) {
            if (board[i] == 0) {
                return i;
            }
        }
        throw new AssertionError("no hole");
    }

    /** A cell beside the hole. */
    static int besideHole(int hole) {
        // The cell above, or below when the hole is in the top row: hole 2 gives 6 and hole 9
        // gives 5. The moves therefore always run vertically.
        return hole >= 4 ? hole - 4 : hole + 4;
    }

    /** Drags the chip at from by a fraction of the way to the cell to, and lets it go. */
    static void dragChip(int from, int to, int percent) throws InterruptedException {
        // percent scales the distance between the centres with integer division: 30 of -58 gives
        // -17. The swipe takes 6 steps 10 ms apart, and the sleep leaves the chip time to settle.
        int dx = (cellX(to) - cellX(from)) * percent / 100;
        int dy = (cellY(to) - cellY(from)) * percent / 100;
        swipe(cellX(from), cellY(from), cellX(from) + dx, cellY(from) + dy, 6, 10);
        Thread.sleep(200);
    }

    static boolean hidden(Object item) throws Exception {
        return (Boolean) call(item, "isHidden");
    }

    static Vector<?> items(Object screen) throws Exception {
        return (Vector<?>) get(screen, "items");
    }

    static Hashtable<String, String> options() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("options")));
        Hashtable<String, String> options = new Hashtable<String, String>();
        // The store holds key then value as UTF pairs, read until no bytes are left.
        while (in.available() > 0) {
            options.put(in.readUTF(), in.readUTF());
        }
        return options;
    }

    static int[] ints(byte[] bytes) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        // Four bytes make each big-endian int, so 80 bytes give 20 ints, and any bytes beyond a
        // multiple of four are not read.
        int[] result = new int[bytes.length / 4];
        for (int i = 0; i < result.length; i++) {
            result[i] = in.readInt();
        }
        return result;
    }

    @Test
    public void launchShowsSplashThenMainMenuWithoutContinue() throws Exception {
        // Stops the MIDlet that launch started, so the start can be timed from the beginning. The
        // stores were already cleared by launch.
        stop();
        long start = System.currentTimeMillis();
        // Calls Headless directly rather than start(), which would wait for the main menu and so
        // miss the splash.
        org.microemu.app.Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "target/fifteen.jar"});
        await("views.Splash", 1000);
        Object menu = await("views.MenuMain", 10000);
        assertTrue(System.currentTimeMillis() - start >= 1800);
        Thread.sleep(400);
        assertTrue("the fade-in ends on the menu's background", shows(0x303848));
        Vector<?> items = items(menu);
        // Item 0 is CONTINUE, which stays hidden while there is no save.
        assertTrue("CONTINUE", hidden(items.elementAt(0)));
        for (int i = 1; i < 5; i++) {
            assertFalse(hidden(items.elementAt(i)));
        }
        // Counts live threads whose class name starts with main.Main$, that is nested classes of
        // main.Main.
        assertEquals("the start's thread ends", 0, threads("main.Main$"));
    }

    @Test
    public void gameMenuOpensAndBackReturns() throws Exception {
        Object menu = gameMenu();
        assertEquals(4, items(menu).size());
        // The fifth row is the way back here.
        tap(MENU_X, ROW_5);
        await("views.MenuMain");
    }

    @Test
    public void classicGameStartsAndDraggingMovesChips() throws Exception {
        Object game = startClassic();
        assertEquals(0, call(state(), "getChallengeId"));
        assertEquals("From 1 to 15", call(Phone.board(), "getTitle"));
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0},
            (int[]) call(Phone.board(), "getSolvedBoard"));
        assertEquals(STARTED, viewState(game));
        Thread.sleep(250);
        assertEquals("the clock waits for START", 0, time());

        tap(START_X, BUTTON_Y);
        assertEquals(RUNNING, viewState(game));
        Thread.sleep(300);
        assertTrue("the clock runs", time() > 0);

        int[] before = board();
        int hole = hole(before);
        // a chip with no hole beside it stays
        int far = hole < 8 ? (hole % 4 < 2 ? 15 : 12) : (hole % 4 < 2 ? 3 : 0);
        dragChip(far, far + (far < 8 ? 4 : -4), 100);
        assertArrayEquals(before, board());
        assertEquals(0, moves());

        int chip = besideHole(hole);
        dragChip(chip, hole, 100);
        int[] after = board();
        // The dragged number now sits in the hole, and its old cell has become the hole.
        assertEquals(before[chip], after[hole]);
        assertEquals(0, after[chip]);
        assertEquals(1, moves());
    }

    @Test
    public void chipLetGoHalfwayGlidesToNearerCell() throws Exception {
        startClassic();
        tap(START_X, BUTTON_Y);
        int[] before = board();
        int hole = hole(before);
        int chip = besideHole(hole);

        // Thirty percent is short of halfway, so the chip returns. Its y equals its cell's top,
        // because the move is vertical.
        dragChip(chip, hole, 30);
        assertArrayEquals("back where it was", before, board());
        assertEquals(0, moves());
        // The chip object for a number is at index number minus one.
        Object moved = call(Phone.board(), "getChip", before[chip] - 1);
        assertEquals(cellY(chip) - 29, getInt(moved, "y"));

        // Seventy percent is past halfway, so the chip glides on into the hole.
        dragChip(chip, hole, 70);
        assertEquals("glides into the hole", before[chip], board()[hole]);
        assertEquals(1, moves());
        assertEquals(cellY(hole) - 29, getInt(moved, "y"));
    }

    @Test
    public void randomGameStartsOneOfTheChallenges() throws Exception {
        gameMenu();
        tap(MENU_X, ROW_2);
        await("views.Game");
        int id = (Integer) call(state(), "getChallengeId");
        // Challenge ids run from 0 to 27, and the board's title and solved layout are the ones
        // State keeps for the drawn id.
        assertTrue(id >= 0 && id < 28);
        assertEquals(call(state(), "getTitle", id), call(Phone.board(), "getTitle"));
        assertArrayEquals((int[]) call(state(), "getBoard", id), (int[]) call(Phone.board(), "getSolvedBoard"));
    }

    @Test
    public void challengesListScrollsAndStartsTheTappedChallenge() throws Exception {
        gameMenu();
        tap(MENU_X, ROW_3);
        Object list = await("views.MenuLevels");
        Object kinetic = get(list, "kinetic");
        // maxY is the Kinetic's largest window offset, the bound the glide must respect.
        int max = getInt(kinetic, "maxY");

        // the list follows a drag, and stays when the finger rests before it lets go
        press(200, 250);
        // Ten drags of 10 pixels move the window 100 down the list.
        for (int y = 240; y >= 150; y -= 10) {
            drag(200, y);
            Thread.sleep(30);
        }
        // While the finger rests, each logic step samples a drag of 0, so speed is 0 by the
        // release and the window stays at 100.
        Thread.sleep(150);
        assertEquals(100, call(kinetic, "getWindowY"));
        release(200, 150);
        Thread.sleep(150);
        assertEquals(100, call(kinetic, "getWindowY"));

        // a flick keeps it going after the release, and it comes to rest within its ends
        press(200, 300);
        drag(200, 250);
        drag(200, 200);
        // Released with no pause, so a drag not yet sampled becomes the speed and halves each
        // step. A speed of 100 would add 100, 50, 25, 12, 6, 3 and 1, and then stop.
        release(200, 200);
        Thread.sleep(100);
        int gliding = (Integer) call(kinetic, "getWindowY");
        assertTrue(gliding > 200);
        int last;
        // Polls every 200 ms until two reads agree, which means the glide has ended.
        do {
            last = (Integer) call(kinetic, "getWindowY");
            Thread.sleep(200);
        } while (last != (Integer) call(kinetic, "getWindowY"));
        assertTrue(last > gliding && last <= max);

        // a drag that starts on a preview does not start it; a tap does
        int id = (last + 40) / 150 + 1;
        int top = id * 150 + 40 - last;
        // A 37-pixel drag upward begins on the preview. It scrolls the list instead of opening it.
        swipe(117, top + 47, 117, top + 10, 4, 10);
        assertEquals("views.MenuLevels", screenName());
        int window = (Integer) call(kinetic, "getWindowY");
        // The drag has moved the window, so the preview's top is worked out again before the tap.
        top = id * 150 + 40 - window;
        tap(117, top + 47);
        await("views.Game");
        assertEquals(id, call(state(), "getChallengeId"));

        tap(EXIT_X, BUTTON_Y);
        await("views.MenuMain");
        gameMenu();
        tap(MENU_X, ROW_3);
        await("views.MenuLevels");
        // The back control at the bottom left of the list.
        tap(34, 304);
        await("views.MenuGame");
    }

    @Test
    public void pauseStopsTheClockAndContinueResumes() throws Exception {
        Object game = startClassic();
        // Kept to check that CONTINUE brings back this same board object.
        Object board = call(state(), "getBoard");
        tap(START_X, BUTTON_Y);
        Thread.sleep(200);
        tap(TIMER_X, TIMER_Y);
        assertEquals(PAUSED, viewState(game));
        assertFalse(hidden(get(game, "bPausedExit")));
        assertFalse(hidden(get(game, "bPausedContinue")));
        int paused = time();
        Thread.sleep(300);
        assertEquals("the clock stops", paused, time());

        tap(CONTINUE_X, BUTTON_Y);
        assertEquals(RUNNING, viewState(game));
        Thread.sleep(300);
        assertTrue(time() > paused);

        // Each tap on the timer toggles between paused and running; the third one pauses again
        // before EXIT.
        tap(TIMER_X, TIMER_Y);
        assertEquals(PAUSED, viewState(game));
        tap(TIMER_X, TIMER_Y);
        assertEquals(RUNNING, viewState(game));
        tap(TIMER_X, TIMER_Y);

        tap(EXIT_X, BUTTON_Y);
        Object menu = await("views.MenuMain");
        assertFalse("CONTINUE", hidden(items(menu).elementAt(0)));
        tap(MENU_X, ROW_1);
        // CONTINUE shows the same Game screen again rather than a new one.
        assertSame(game, await("views.Game"));
        assertSame(board, call(state(), "getBoard"));
    }

    @Test
    public void solvingShowsTheResultAndKeepsTheRecord() throws Exception {
        Object game = startClassic();
        // Puts the board one move from solved: the hole at 14, 15 at 15.
        call(Phone.board(), "setBoard", (Object) new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 15});
        tap(START_X, BUTTON_Y);
        Thread.sleep(150);
        // Slides 15 left into the hole, the single move that solves it.
        dragChip(15, 14, 100);
        Thread.sleep(300);
        assertEquals(SOLVED, viewState(game));
        assertTrue((Boolean) call(state(), "isNewRecord"));
        assertFalse(hidden(get(game, "bPausedNewGame")));
        int time = time();
        assertTrue(time > 0);
        // The records store holds challenge 0, the time and 1 move, the same values the levels
        // list shows afterwards.
        assertArrayEquals(new int[] {0, time, 1}, ints(record("records")));

        tap(NEW_GAME_X, BUTTON_Y);
        await("views.MenuGame");
        tap(MENU_X, ROW_1);
        await("views.Game");
        assertEquals("BEST in the header", time, getInt(game, "bestTimeAtStart"));
        tap(EXIT_X, BUTTON_Y);
        await("views.MenuMain");
        gameMenu();
        tap(MENU_X, ROW_3);
        Object list = await("views.MenuLevels");
        Object first = ((Object[]) get(list, "levels"))[0];
        assertEquals(time, getInt(first, "time"));
        assertEquals(1, getInt(first, "moves"));
    }

    @Test
    public void savedGameContinuesAfterRestart() throws Exception {
        startClassic();
        tap(START_X, BUTTON_Y);
        int[] before = board();
        int hole = hole(before);
        dragChip(besideHole(hole), hole, 100);
        Thread.sleep(200);
        tap(TIMER_X, TIMER_Y);
        int[] saved = board();
        int time = time();
        tap(EXIT_X, BUTTON_Y);
        await("views.MenuMain");
        int[] stored = ints(record("state"));
        // 16 cells, then challenge id, time and moves, then one more int: the last one, which the
        // next test alters as its checksum.
        assertEquals(19 + 1, stored.length);
        assertArrayEquals(saved, java.util.Arrays.copyOf(stored, 16));
        assertEquals(0, stored[16]);
        assertEquals(time, stored[17]);
        assertEquals(1, stored[18]);

        // Restarts on the stores as they are, so the save must carry the game.
        start(false);
        Object menu = screen();
        assertFalse("CONTINUE", hidden(items(menu).elementAt(0)));
        tap(MENU_X, ROW_1);
        await("views.Game");
        assertArrayEquals(saved, board());
        assertEquals(1, moves());
        assertEquals(time, time());
        assertEquals(0, call(state(), "getChallengeId"));
    }

    @Test
    public void saveWithWrongChecksumLeadsToGameMenuAndIsCleared() throws Exception {
        startClassic();
        tap(EXIT_X, BUTTON_Y);
        await("views.MenuMain");
        byte[] save = record("state");
        // Flips the lowest bit of the last byte, which lies in the record's last int.
        save[save.length - 1] ^= 1;
        writeRecord("state", save);

        start(false);
        tap(MENU_X, ROW_1);
        await("views.MenuGame");
        // After the refusal the record is left one byte long, and State no longer reports a save.
        assertEquals(1, record("state").length);
        assertFalse((Boolean) call(state(), "isSaved"));
    }

    @Test
    public void optionsAreShownKeptAndHoldAfterRestart() throws Exception {
        tap(MENU_X, ROW_3);
        Object options = await("views.MenuOptions");
        // The chosen option's button shares textWriter1 and the other shares textWriter101, so
        // assertSame shows which option is chosen.
        Object bright = get(options, "textWriter1");
        Object dim = get(options, "textWriter101");
        assertSame(bright, get(get(options, "bSoundOn"), "textWriter"));
        assertSame(bright, get(get(options, "bBgLight"), "textWriter"));

        tap(94, 172); // OFF
        tap(132, 222); // DARK
        assertSame(bright, get(get(options, "bSoundOff"), "textWriter"));
        assertSame(dim, get(get(options, "bSoundOn"), "textWriter"));
        assertSame(bright, get(get(options, "bBgDark"), "textWriter"));
        assertSame(dim, get(get(options, "bBgLight"), "textWriter"));
        assertEquals("off", options().get("sound"));
        assertEquals("dark", options().get("bg"));
        // The Sounds singleton takes the change at once, before any restart.
        assertEquals(false, get(call(type("sound.Sounds"), "getInstance"), "enabled"));
        tap(BAR_MENU_X, BAR_Y);
        await("views.MenuMain");

        start(false);
        assertEquals("sound off after a restart", false, get(call(type("sound.Sounds"), "getInstance"), "enabled"));
        tap(MENU_X, ROW_3);
        options = await("views.MenuOptions");
        assertSame(get(options, "textWriter1"), get(get(options, "bSoundOff"), "textWriter"));
        assertSame(get(options, "textWriter1"), get(get(options, "bBgDark"), "textWriter"));
        tap(BAR_MENU_X, BAR_Y);
        await("views.MenuMain");
        Object game = startClassic();
        Thread.sleep(100);
        // The game screen uses the dark background image.
        assertSame(get(game, "iBackgroundDark"), get(game, "iBackground"));
    }

    @Test
    public void aboutShowsVersionAndHandsLinksToThePlatform() throws Exception {
        tap(MENU_X, ROW_4);
        Object about = await("views.About");
        assertEquals("1.0.0", midlet().getAppProperty("MIDlet-Version"));
        Thread.sleep(150);
        // MORE APPS and UPGRADE each hand over one address before the three link items are tapped.
        tap(187, 306); // MORE APPS
        tap(118, 251); // UPGRADE
        for (String link : new String[] {"bLeaveComment", "bStore", "bPublisher"}) {
            Object item = get(about, link);
            assertFalse(hidden(item));
            tapItem(item);
        }
        Thread.sleep(200);
        // Five addresses in tap order: one from each of the two taps, then one from each of the
        // three links.
        assertEquals(java.util.Arrays.asList(
            "http://store.ovi.com/publisher/Jane%20Doe/",
            "http://store.ovi.com/content/285327",
            "http://store.ovi.com/content/293379",
            "http://store.ovi.com/content/285327",
            "http://store.ovi.com/publisher/Jane%20Doe/"), requests);
        tap(BAR_MENU_X, BAR_Y);
        await("views.MenuMain");
    }

    @Test
    public void adBannerSlidesInAndOpensItsAddress() throws Exception {
        Object game = startClassic();
        Object banner = get(game, "banner");
        tap(START_X, BUTTON_Y);
        // Waits up to 50 × 20 = 1000 ms for the banner's data.
        for (int i = 0; i < 50 && get(banner, "data") == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals("the banner's loader ends", 0, threads("helpers.Banner$"));
        // Pauses the game, then gives the banner 600 ms to slide in.
        tap(TIMER_X, TIMER_Y);
        Thread.sleep(600);
        assertNotNull(get(banner, "image"));
        assertEquals("slid in", getInt(banner, "y1"), getInt(banner, "y"));
        // Taps 10 pixels below the banner's top, inside it.
        tap(100, getInt(banner, "y") + 10);
        Thread.sleep(200);
        assertEquals(java.util.Arrays.asList("http://localhost/banner"), requests);

        tap(EXIT_X, BUTTON_Y);
        Object menu = await("views.MenuMain");
        // The main menu shows the same banner, already at its resting y.
        assertEquals(true, get(menu, "showBanner"));
        Thread.sleep(600);
        assertEquals(getInt(banner, "y1"), getInt(banner, "y"));
    }

    @Test
    public void refusedNetworkShowsTheErrorScreen() throws Exception {
        // MicroEmulator never refuses a connection: this is what NetworkTest keeps after a refusal.
        Class<?> network = type("helpers.NetworkTest");
        set(network, "tested", true);
        set(network, "allowed", false);
        gameMenu();
        tap(MENU_X, ROW_1);
        Object error = await("views.NetworkError");
        boolean hint = false, blank = false;
        // Samples the screen up to 30 times, 100 ms apart, and needs one frame with the hint's
        // colour and one without.
        for (int i = 0; i < 30 && !(hint && blank); i++) {
            if (shows(0xea7c7c)) {
                hint = true;
            } else {
                blank = true;
            }
            Thread.sleep(100);
        }
        assertTrue("the hint blinks", hint && blank);
        // UPGRADE and the store item each hand over the same address.
        tap(194, 306); // UPGRADE
        tapItem(get(error, "bStore"));
        Thread.sleep(200);
        assertEquals(java.util.Arrays.asList(
            "http://store.ovi.com/content/285327", "http://store.ovi.com/content/285327"), requests);
        tap(BAR_MENU_X, BAR_Y);
        await("views.MenuMain");
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // On the main menu the fifth row is EXIT.
        tap(MENU_X, ROW_5);
        Thread.sleep(200);
        assertFalse(isRunning());
    }

    @Test
    public void s60LayoutFitsTheLargerScreen() throws Exception {
        // The S60 JAD at 360 × 640.
        start(true);
        assertEquals(360, call(screen(), "getWidth"));
        assertEquals(86, get(type("game.Chip"), "WIDTH"));
        tap(150, 340); // NEW GAME
        await("views.MenuGame");
        tap(150, 280); // CLASSIC
        Object game = await("views.Game");
        tap(303, 507); // START
        assertEquals(RUNNING, viewState(game));
        int[] before = board();
        int hole = hole(before);
        int chip = besideHole(hole);
        Object moving = call(Phone.board(), "getChip", before[chip] - 1);
        // The S60 board starts at 5, 166 with 86-pixel cells: chip 5 sits at x 91 and y 252.
        assertEquals(5 + 86 * (chip % 4), getInt(moving, "x"));
        assertEquals(166 + 86 * (chip / 4), getInt(moving, "y"));
        int x = 5 + 86 * (chip % 4) + 43, y = 166 + 86 * (chip / 4) + 43;
        // Swipes one full cell vertically toward the hole from the cell's centre, 43 pixels in.
        swipe(x, y, x, y + (hole > chip ? 86 : -86), 6, 10);
        Thread.sleep(200);
        assertEquals(before[chip], board()[hole]);
        assertEquals(1, moves());
    }
}
