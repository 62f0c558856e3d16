/*
 * Holds a 4 by 4 sliding puzzle: a row-major cell array with 0 as the blank, a target layout, and
 * 15 Chip objects numbered 1 to 15 that track their own cell. setBoard writes the cells and pushes
 * positions and pixel coordinates to the chips, while onChipPositionChange rebuilds the cell array
 * from chip positions and recomputes the solved flag against the target. Every layout passed in is
 * checked to be a permutation of 0 to 15 that passes the parity test.
 */
package game;

import java.util.Random;

public class Board {
    public static final int SIZE = 16;
    public static final int CHIP_COUNT = 15;

    /**
     * chips[i] holds number i + 1; getChip takes this zero-based index, and getChipByNumber takes
     * the one-based number.
     */
    private Chip[] chips;
    private String title = "";
    private int[] board = new int[SIZE];
    private int[] solvedBoard = new int[SIZE];

    private boolean solved;

    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;
    public static final int DIRECTION_LEFT = 4;

    public Board() {
        chips = new Chip[CHIP_COUNT];
        for( int i = 0; i < CHIP_COUNT; i++ ) {
            chips[i] = new Chip(i + 1, this);
        }
        setBoard(new int[] {
                1, 2, 3, 4,
                5, 6, 7, 8,
                9, 10, 11, 12,
                13, 14, 0, 15
        });
        // Runs after setBoard because updateSolved compares the current cells; here the blank and
        // 15 are swapped, so solved starts false.
        setSolvedBoard(new int[] {
                1, 2, 3, 4,
                5, 6, 7, 8,
                9, 10, 11, 12,
                13, 14, 15, 0
        });
    }

    private Chip getChipByNumber(int number) {
        if( number < 1 || number > 16) {
            throw new IllegalArgumentException("Invalid number: " + number);
        }
        return chips[number - 1];
    }

    protected final void setBoard(int[] board) {
        validateBoard(board);
        for( int i = 0; i < SIZE; ++i ) {
            this.board[i] = board[i];
            // The blank has no chip, so only non-zero cells move a chip.
            if( board[i] > 0 ) {
                getChipByNumber(board[i]).setPosition(i);
            }
        }
        // solved is not recomputed here; it changes only in updateSolved, reached from
        // setSolvedBoard and onChipPositionChange.
        setInitialChipCoords();
    }

    protected final void setSolvedBoard(int[] solvedBoard) {
        validateBoard(solvedBoard);
        System.arraycopy(solvedBoard, 0, this.solvedBoard, 0, SIZE);
        updateSolved();
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private void validateBoard(int[] board) {
        if( board == null || board.length != SIZE ) {
            throw new IllegalArgumentException();
        }
        // The range check plus the pairwise duplicate check means the 16 values are exactly 0 to
        // 15, each once.
        for( int i = 0; i < SIZE; i++ ) {
            if( board[i] < 0 || board[i] > CHIP_COUNT ) {
                throw new IllegalArgumentException("Invalid board[" + i + "] value: " + board[i]);
            }
            for( int j = i + 1; j < SIZE; ++j ) {
                if( board[j] == board[i] ) {
                    throw new IllegalArgumentException("Invalid board, b[" + j + "] = b[" + i + "] = " + board[j]);
                }
            }
        }
        if( !isSolvable(board)) {
            throw new IllegalArgumentException("Board is not solvable");
        }
    }

    private void setInitialChipCoords() {
        for( int i = 0; i < CHIP_COUNT; ++i ) {
            chips[i].setXY(PositionHelper.getX(chips[i].getPosition()), PositionHelper.getY(chips[i].getPosition()));
        }
    }

    // число инверсий плюс номер строки пустой клетки (с 1) должно быть чётным
    private boolean isSolvable(int[] b) {
        // Example: the constructor layout has no inversions and its blank at index 14 is in row 4,
        // so the sum is 4 and the board is accepted.
        int i, nd, x, N, invCount;
        int[] nInv = new int[SIZE];
        x = 0;
        N = 0;
        for ( i = 0; i < SIZE; i++ ) {
            if ( b[i] == 0 ) x = i / PositionHelper.COLS + 1;
        }
        for ( i = 0; i < SIZE; i++ ) {
            nInv[i] = 0;
            if ( b[i] > 0 ) {
                // Counts later non-blank tiles smaller than b[i]; starting at nd = i adds nothing,
                // since b[i] < b[i] is false.
                for ( nd = i; nd < SIZE; nd++ ) {
                    if (( b[nd] > 0 ) && ( b[nd] < b[i]) ) {
                        nInv[i]++;
                    }
                }
            }
        }
        for ( i = 0; i < SIZE; ++i ) {
            N += nInv[i];
        }
        invCount = x + N;
        return ((invCount % 2 ) == 0 );
    }

    /**
     * Builds a random permutation of 0 to 15 by redrawing each slot until its value differs from
     * every earlier slot, and discards the whole attempt until the parity test passes; setBoard
     * then validates it again.
     */
    public void shuffle() {
        Random random = new Random();
        int boardApplicationAttempt[] = new int[SIZE];
        do {
            for ( int i = 0; i < SIZE; i++ ) {
                boardApplicationAttempt[i] = 0;
            }
            for ( int i = 0; i < SIZE;) {
                boolean ok = false;
                while ( !ok ) {
                    boardApplicationAttempt[i] = random.nextInt(SIZE);
                    ok = true;
                    for (int j = 0; j < i; j++) {
                        if (boardApplicationAttempt[i] == boardApplicationAttempt[j]) {
                            ok = false;
                            break;
                        }
                    }
                }
                i++;
            }
        } while( !isSolvable(boardApplicationAttempt) );
        setBoard(boardApplicationAttempt);
    }

    private void updateBoard() {
        // Clearing first leaves the one cell with no chip as 0, the blank.
        for( int i = 0; i < SIZE; ++i ) {
            board[i] = 0;
        }
        for( int i = 0; i < CHIP_COUNT; ++i ) {
            board[chips[i].getPosition()] = chips[i].getNumber();
        }
    }

    private void updateSolved() {
        boolean solved = true;
        for( int i = 0; i < SIZE; ++i ) {
            if( getBoard()[i] != solvedBoard[i] ) {
                solved = false;
                break;
            }
        }
        this.solved = solved;
    }

    synchronized void onChipPositionChange() {
        updateBoard();
        updateSolved();
    }

    public Chip getChip(int index) {
        return chips[index];
    }

    public boolean isSolved() {
        return solved;
    }

    public int[] getBoard() {
        return board;
    }

    public int[] getSolvedBoard() {
        return solvedBoard;
    }

    public int findHoleDirection(int chipPosition) {
        // позиция пустой клетки = сумма всех позиций минус позиции фишек
        final int fullLength = (SIZE * (SIZE - 1)) / 2;
        int chipPositionSum = 0;
        for( int i = 0; i < CHIP_COUNT; ++i ) {
            chipPositionSum += getChip(i).getPosition();
        }
        // 0 + 1 + ... + 15 = 120; with chips on every cell but 15, their positions sum to 105,
        // leaving 120 - 105 = 15.
        int holePosition = fullLength - chipPositionSum;
        final int u = PositionHelper.getU(chipPosition);
        final int v = PositionHelper.getV(chipPosition);
        final int holeU = PositionHelper.getU(holePosition);
        final int holeV = PositionHelper.getV(holePosition);

        // The result points from the chip to the blank, with u as the column and v as the row, and
        // 0 means the blank is not orthogonally adjacent; a chip at cell 14 with the hole at 15
        // gives DIRECTION_RIGHT.
        if( holeV == v && holeU == u + 1 ) {
            return DIRECTION_RIGHT;
        } else if( holeV == v && holeU == u - 1 ) {
            return DIRECTION_LEFT;
        } else if( holeU == u && holeV == v + 1 ) {
            return DIRECTION_BOTTOM;
        } else if( holeU == u && holeV == v - 1 ) {
            return DIRECTION_TOP;
        }
        return 0;
    }
}
