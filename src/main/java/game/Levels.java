/*
 * Stores 28 challenge layouts, each a 16-cell row-major array with 0 as the blank, paired with a
 * title that may contain a newline character. The constructor fills both tables through init, and
 * getBoard and getTitle hand entries out by id. initLevel checks only the upper bound of the id
 * and the array length.
 */
package game;

public class Levels {
    public static final int CHALLENGES_NUMBER = 28;

    private int[][] boards;
    private String[] titles;

    Levels() {
        init();
    }

    /**
     * Returns the stored array itself, so changing it alters the level for later callers; ids of
     * 28 and above throw IllegalArgumentException.
     */
    int[] getBoard( int id ) {
        if( id >= CHALLENGES_NUMBER ) {
            throw new IllegalArgumentException("Illegal board id: " + id);
        }
        return boards[id];
    }

    String getTitle( int id ) {
        if( id >= CHALLENGES_NUMBER ) {
            throw new IllegalArgumentException("Illegal board id: " + id);
        }
        return titles[id];
    }

    /**
     * Replaces the row that init allocated with the caller's array; each id should be used once,
     * since a second call overwrites the first.
     */
    private void initLevel(int id, String title, int[] board) {
        if( id >= CHALLENGES_NUMBER ) {
            throw new IllegalArgumentException("Illegal board id: " + id);
        }
        if( board.length != Board.SIZE )
            throw new IllegalArgumentException("Illegal board length: " + board.length);
        boards[id] = board;
        titles[id] = title;
    }

    private void init() {
        // The 16-int rows allocated here are all replaced by the initLevel calls for ids 0 to 27,
        // so only the outer length of 28 matters.
        boards = new int[CHALLENGES_NUMBER][Board.SIZE];
        titles = new String[CHALLENGES_NUMBER];

        // Matches the target layout that Board's constructor uses: 1 to 15 in order with the blank
        // last.
        initLevel(0, "From 1 to 15", new int[] {
                1, 2, 3, 4,
                5, 6, 7, 8,
                9, 10, 11, 12,
                13, 14, 15, 0
        });

        // Parity example: the odd tiles have 0 + 1 + ... + 7 = 28 inversions against the evens,
        // and the blank sits in row 4, giving 32, an even sum.
        initLevel(1, "Odd on top\neven on bottom", new int[] {
                1, 3, 5, 7,
                9, 11, 13, 15,
                2, 4, 6, 8,
                10, 12, 14, 0
        });

        initLevel(2, "Diagonal from lower\nleft hand corner", new int[] {
                7, 11, 14, 0,
                4, 8, 12, 15,
                2, 5, 9, 13,
                1, 3, 6, 10
        });

        initLevel(3, "Left spiral from center", new int[] {
                7, 8, 9, 10,
                6, 1, 2, 11,
                5, 4, 3, 12,
                0, 15, 14, 13
        });

        // Fully reversed: 15 tiles give 15 * 14 / 2 = 105 inversions, and the blank in row 1 makes
        // 106, which is even.
        initLevel(4, "From 15 to 1", new int[] {
                0, 15, 14, 13,
                12, 11, 10, 9,
                8, 7, 6, 5,
                4, 3, 2, 1
        });

        initLevel(5, "1 to 15\nfrom top to bottom", new int[] {
                1, 5, 9, 13,
                2, 6, 10, 14,
                3, 7, 11, 15,
                4, 8, 12, 0
        });

        initLevel(6, "1 to 15\nfrom bottom to top", new int[] {
                0, 12, 8, 4,
                15, 11, 7, 3,
                14, 10, 6, 2,
                13, 9, 5, 1
        });

        // Same 28 inversions as level 1, but the blank is at index 7, in row 2, so the sum is 30.
        initLevel(7, "Even on top\nodd on bottom", new int[] {
                2, 4, 6, 8,
                10, 12, 14, 0,
                1, 3, 5, 7,
                9, 11, 13, 15
        });

        initLevel(8, "Alternate odd line\nand even line", new int[] {
                1, 3, 5, 7,
                2, 4, 6, 8,
                9, 11, 13, 15,
                10, 12, 14, 0
        });

        initLevel(9, "Right spiral from center", new int[] {
                13, 14, 15, 0,
                12, 3, 4, 5,
                11, 2, 1, 6,
                10, 9, 8, 7
        });

        initLevel(10, "Zig-zag 1 to 15", new int[] {
                1, 2, 5, 6,
                3, 4, 7, 8,
                9, 10, 13, 14,
                11, 12, 15, 0
        });

        // Counting the blank as 16, every row, column and diagonal totals 34, for example 4 + 16 +
        // 5 + 9 and the diagonal 13 + 16 + 2 + 3.
        initLevel(11, "Adds to 34 in all directions\n(count blank as 16)", new int[] {
                13, 1, 12, 8,
                4, 0, 5, 9,
                7, 11, 2, 14,
                10, 6, 15, 3
        });

        initLevel(12, "Around the edges", new int[] {
                1, 2, 3, 4,
                12, 13, 14, 5,
                11, 0, 15, 6,
                10, 9, 8, 7
        });

        // Each of 12 to 15 precedes 11 smaller tiles, each of 8 to 11 precedes 7, and each of 4 to
        // 7 precedes 3, so there are 84 inversions; adding blank row 4 gives 88.
        initLevel(13, "15 to 1\ntop to bottom", new int[] {
                12, 13, 14, 15,
                8, 9, 10, 11,
                4, 5, 6, 7,
                1, 2, 3, 0
        });

        initLevel(14, "Odd on top, even\non bottom (reversed)", new int[] {
                15, 13, 11, 9,
                1, 3, 5, 7,
                14, 12, 10, 8,
                0, 2, 4, 6
        });

        initLevel(15, "Zig-zag on left\ncontinuos on right", new int[] {
                1, 2, 14, 13,
                3, 4, 15, 12,
                6, 5, 0, 11,
                7, 8, 9, 10
        });

        initLevel(16, "Zig-zag down left\nup right", new int[] {
                1, 2, 0, 15,
                3, 4, 13, 14,
                5, 6, 12, 11,
                7, 8, 9, 10
        });

        initLevel(17, "Checkerboard 1-3-5-7\nin corners", new int[] {
                1, 2, 4, 3,
                0, 9, 11, 6,
                14, 13, 15, 8,
                5, 12, 10, 7
        });

        initLevel(18, "Up and down\nand around", new int[] {
                13, 12, 11, 10,
                14, 3, 4, 9,
                15, 2, 5, 8,
                0, 1, 6, 7
        });

        initLevel(19, "Alternating right to left", new int[] {
                2, 4, 1, 3,
                6, 8, 5, 7,
                10, 12, 9, 11,
                14, 0, 13, 15
        });

        initLevel(20, "Around the edges\nfrom bottom", new int[] {
                7, 8, 9, 10,
                6, 15, 0, 11,
                5, 14, 13, 12,
                4, 3, 2, 1
        });

        // Shares its title with level 6 but uses a different layout, so a title does not identify
        // a level.
        initLevel(21, "1 to 15\nfrom bottom to top", new int[] {
                0, 15, 14, 13,
                9, 10, 11, 12,
                5, 6, 7, 8,
                1, 2, 3, 4
        });

        initLevel(22, "Odd and even\naround the edges", new int[] {
                1, 3, 5, 7,
                8, 10, 12, 9,
                6, 0, 14, 11,
                4, 2, 15, 13
        });

        initLevel(23, "Around the edges\nfrom bottom up", new int[] {
                7, 6, 5, 4,
                8, 15, 14, 3,
                9, 0, 13, 2,
                10, 11, 12, 1
        });

        initLevel(24, "Another 1 to 15 form", new int[] {
                4, 3, 2, 1,
                8, 7, 6, 5,
                12, 11, 10, 9,
                0, 13, 14, 15
        });

        initLevel(25, "1 to 15 around\nand in and out", new int[] {
                1, 2, 3, 0,
                15, 14, 13, 4,
                10, 11, 12, 5,
                9, 8, 7, 6
        });

        initLevel(26, "Novel \"edge\"\nproblem from center", new int[] {
                4, 5, 6, 7,
                3, 2, 1, 8,
                14, 15, 0, 9,
                13, 12, 11, 10
        });

        initLevel(27, "Continous\ntop to bottom", new int[] {
                0, 9, 8, 1,
                15, 10, 7, 2,
                14, 11, 6, 3,
                13, 12, 5, 4
        });
    }
}
