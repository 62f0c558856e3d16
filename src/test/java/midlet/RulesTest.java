/*
 * Checks the game's rules inside the running MIDlet: board validation and shuffling, finding the
 * hole beside a tapped tile, refusing a save with a bad checksum, keeping per-level records,
 * formatting times, and bounding the level list's kinetic scroll. Game objects are created, read
 * and driven through the statically imported Phone helpers, by class, method and field name. One
 * launch serves the whole class, so every test shares the same game state and stored records.
 * `solvable` and `holeAt` compute the expected layouts on their own, without asking the game code.
 */
package midlet;

import static midlet.Phone.*;
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called in the running MIDlet as its screens call them.
 */
public class RulesTest {

    /**
     * Direction codes `findHoleDirection` must return, each naming the side of the tapped cell
     * where the hole lies; 0 means the hole is not next to that cell.
     */
    static final int TOP = 1, RIGHT = 2, BOTTOM = 3, LEFT = 4;

    @BeforeClass
    public static void launch() throws Exception {
        // Runs once before any test, so records written by one test are still in place for the
        // later ones.
        startFresh();
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    /** Inversions plus the hole's row from the top, counted from 1, must be even. */
    static boolean solvable(int[] b) {
        // Example: tiles in order with the hole last gives 0 inversions plus row 4, which is even,
        // so the layout is solvable; swapping tiles 14 and 15 makes the sum 5, which is odd.
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            if (b[i] == 0) {
                sum += i / 4 + 1;
            }
            for (int j = i + 1; j < 16; j++) {
                // The hole is left out of the inversion count and is counted only through its row.
                if (b[i] > 0 && b[j] > 0 && b[j] < b[i]) {
                    sum++;
                }
            }
        }
        return sum % 2 == 0;
    }

    /** A solvable layout with the hole at the given cell. */
    static int[] holeAt(int hole) {
        int[] b = new int[16];
        // `n` hands out tiles 1 to 15 in order and skips the hole's cell.
        for (int i = 0, n = 1; i < 16; i++) {
            b[i] = i == hole ? 0 : n++;
        }
        if (!solvable(b)) {
            // The swap uses the two highest tiles, 14 and 15, stepping past the hole when it sits
            // in cell 14 or 15. Swapping two consecutive values changes the inversion count by
            // exactly one and does not move the hole, so the parity flips. Example: hole at 0
            // gives row 1, an odd sum, so cells 14 and 15 are swapped and the sum becomes 2.
            int last = hole == 15 ? 14 : 15, before = hole == 14 || hole == 15 ? 13 : 14;
            int t = b[last];
            b[last] = b[before];
            b[before] = t;
        }
        return b;
    }

    static void refused(Object board, int[] layout) throws Exception {
        try {
            call(board, "setBoard", (Object) layout);
            // `fail` throws an AssertionError, which the catch below does not take, so a layout
            // that is accepted fails the test.
            fail("accepted " + java.util.Arrays.toString(layout));
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void boardRefusesBadLayoutsAndShufflesSolvableOnes() throws Exception {
        Object board = create("game.Board");
        int[] before = ((int[]) call(board, "getBoard")).clone();
        // The layouts are refused because of, in order: a duplicate tile, a tile above 15, a
        // negative tile, a parity that cannot be solved, and a wrong length.
        refused(board, new int[] {1, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0});
        refused(board, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 0});
        refused(board, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, -1, 0});
        refused(board, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 14, 0});
        refused(board, new int[] {1, 2, 3});
        assertArrayEquals("refused layouts change nothing", before, (int[]) call(board, "getBoard"));

        // Each shuffle must be a permutation of 0 to 15 that also passes the independent parity
        // check.
        for (int i = 0; i < 200; i++) {
            call(board, "shuffle");
            int[] b = (int[]) call(board, "getBoard");
            int[] sorted = b.clone();
            java.util.Arrays.sort(sorted);
            for (int n = 0; n < 16; n++) {
                assertEquals(n, sorted[n]);
            }
            assertTrue(java.util.Arrays.toString(b), solvable(b));
        }
        for (int id = 0; id < 28; id++) {
            // Every stored level board, ids 0 to 27, must be accepted as a solved target without
            // throwing.
            call(board, "setSolvedBoard", call(state(), "getBoard", id));
        }
    }

    @Test
    public void holeIsFoundOnEachSideAndNotAcrossRows() throws Exception {
        Object board = create("game.Board");
        // Cell 5 is row 1, column 1, so its four neighbours are cells 1, 4, 6 and 9, and cell 0 is
        // only a diagonal.
        call(board, "setBoard", (Object) holeAt(5));
        assertEquals(BOTTOM, call(board, "findHoleDirection", 1));
        assertEquals(RIGHT, call(board, "findHoleDirection", 4));
        assertEquals(LEFT, call(board, "findHoleDirection", 6));
        assertEquals(TOP, call(board, "findHoleDirection", 9));
        assertEquals(0, call(board, "findHoleDirection", 0));
        call(board, "setBoard", (Object) holeAt(4));
        // Cells 3 and 4 differ by one but lie on different rows.
        assertEquals("the row above's last cell is no neighbour", 0, call(board, "findHoleDirection", 3));
    }

    @Test
    public void saveWithWrongChecksumIsRefusedAndLeavesTheGame() throws Exception {
        Object state = state();
        byte[] save = (byte[]) call(state, "toByteArray");
        int[] board = ((int[]) call(call(state, "getBoard"), "getBoard")).clone();
        int time = (Integer) call(state, "getTime");
        byte[] bad = save.clone();
        // Index 71 is the last byte of the 18th four-byte value.
        bad[4 * 17 + 3] ^= 1; // the saved time
        try {
            call(state, "fromByteArray", (Object) bad);
            fail("accepted a wrong checksum");
        } catch (Exception e) {
            // `Exception` is caught broadly, and the exact class is then checked by name.
            assertEquals("game.State$InvalidChecksumException", e.getClass().getName());
        }
        // A refused load must leave the board and the time as they were.
        assertArrayEquals(board, (int[]) call(call(state, "getBoard"), "getBoard"));
        assertEquals(time, call(state, "getTime"));
    }

    static void solve(Object state, int moves, int time) throws Exception {
        set(state, "moves", moves);
        set(state, "time", time);
        // The moves and time set just above are what this solve is judged on.
        call(state, "setSolved", true);
    }

    @Test
    public void recordsKeepTheBetterResultPerLevel() throws Exception {
        Object state = state();
        set(state, "challengeId", 5);
        solve(state, 30, 50000);
        assertTrue((Boolean) call(state, "isNewRecord"));
        solve(state, 40, 90000);
        assertFalse("a worse result is no record", (Boolean) call(state, "isNewRecord"));
        // The time is worse, but 20 moves beats 30, so this still counts as a record.
        solve(state, 20, 90000);
        assertTrue((Boolean) call(state, "isNewRecord"));
        solve(state, 25, 40000);
        assertTrue((Boolean) call(state, "isNewRecord"));
        // Best time and best moves are kept separately: 40000 comes from the last solve and 20
        // from the one before.
        assertEquals(40000, call(state, "getBestTime", 5));
        assertEquals(20, call(state, "getBestMoves", 5));
        assertEquals(0, call(state, "getBestTime", 6));

        Object stored = create("game.Records");
        // A fresh Records object reads the same values, so the records are stored and not only
        // held in the state.
        assertEquals(40000, call(stored, "getTime", 5));
        assertEquals(20, call(stored, "getMoves", 5));
    }

    @Test
    public void timesAreClampedAndPadded() throws Exception {
        Class<?> format = type("helpers.StringFormat");
        // Negative times clamp to zero, and 6000000 ms (100 minutes) clamps to 99:59.
        assertEquals("00:00", call(format, "timeMMSS", -1));
        assertEquals("01:05", call(format, "timeMMSS", 65000));
        assertEquals("01:15", call(format, "timeMMSS", 75000));
        assertEquals("10:05", call(format, "timeMMSS", 605000));
        assertEquals("12:34", call(format, "timeMMSS", 754000));
        assertEquals("99:59", call(format, "timeMMSS", 6000000));
        // A leading zero in the minutes becomes a space, so below one minute both minute digits
        // are blank.
        assertEquals("  :00", call(format, "timeMMSSSpaced", -1));
        assertEquals("  :15", call(format, "timeMMSSSpaced", 15000));
        assertEquals(" 1:05", call(format, "timeMMSSSpaced", 65000));
        assertEquals(" 1:15", call(format, "timeMMSSSpaced", 75000));
        assertEquals("10:05", call(format, "timeMMSSSpaced", 605000));
        assertEquals("12:34", call(format, "timeMMSSSpaced", 754000));
        assertEquals("99:59", call(format, "timeMMSSSpaced", 6000000));
    }

    static int steps(Object kinetic, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            call(kinetic, "logic");
        }
        return (Integer) call(kinetic, "getWindowY");
    }

    @Test
    public void listScrollStaysWithinItsEndsAndItsFlingDiesOut() throws Exception {
        Object kinetic = get(get(midlet(), "vMenuLevels"), "kinetic");
        // The scroll offset is bounded to the range 0 to 1000.
        call(kinetic, "setMaxOffset", 0, 1000);

        call(kinetic, "pointerPressed", 0, 500);
        call(kinetic, "pointerDragged", 0, 600);
        call(kinetic, "logic");
        call(kinetic, "pointerReleased", 0, 600);
        // Dragging downward from the top would go below 0, so the window must stay at 0. This also
        // leaves the next block starting from 0.
        assertEquals("not above the top", 0, steps(kinetic, 5));

        call(kinetic, "pointerPressed", 0, 500);
        call(kinetic, "pointerDragged", 0, 480);
        call(kinetic, "logic");
        call(kinetic, "pointerDragged", 0, 460);
        call(kinetic, "pointerReleased", 0, 460);
        // 20 px a step, one less each step: 40 + 20 + 19 + ... + 1
        assertEquals(250, steps(kinetic, 100));
        // Ten more steps leave the window at 250, so the fling has fully stopped.
        assertEquals(250, steps(kinetic, 10));

        call(kinetic, "pointerPressed", 0, 500);
        // A 400 px upward drag is followed by 300 steps, and the window must come to rest exactly
        // at the 1000 limit.
        call(kinetic, "pointerDragged", 0, 100);
        call(kinetic, "pointerReleased", 0, 100);
        assertEquals("not past the end", 1000, steps(kinetic, 300));
    }
}
