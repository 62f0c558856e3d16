/*
 * Holds one running game as a single shared instance: the board, challenge id, elapsed time and
 * move count, with the clock advanced by tick while not paused. startGame and its random and
 * classic variants set up a shuffled board for a challenge from Levels. startSavedGame restores a
 * game from record 1 of the "state" store, which save writes. When tick finds the board solved,
 * setSolved compares the result with Records and stores any better time or move count. Both start
 * paths end by starting the level in the game view and showing it.
 */
package game;

import helpers.FixedThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import main.Main;

public class State extends FixedThread {

    /**
     * Set lazily by getInstance, which does no locking.
     */
    private static State self = null;

    private static final String RECORD_STORE_NAME = "state";
    private static final int RECORD_ID = 1;

    /**
     * Milliseconds, summed from System.currentTimeMillis differences in tick.
     */
    private int time;
    private int moves;
    private boolean paused;
    private boolean started = false;
    private boolean solved;
    private long lastTimestamp;
    private boolean newRecord;

    private int challengeId;
    private Board board;
    private Levels levels;
    private Records records;
    private Random rand;

    private State() {
        super();
        this.paused = true;
        this.setPeriod(100);
        this.init();
        this.initRecordStore();
    }

    public static State getInstance() {
        if (State.self == null) {
            State.self = new State();
        }
        return State.self;
    }

    private void init() {
        this.board = new Board(); // chistit' plitku
        this.levels = new Levels();
        this.records = new Records();
        this.rand = new Random();
    }

    protected void tick() {
        if (!this.paused) {
            // While paused, lastTimestamp is 0, so paused time is never counted. For example,
            // ticks at 1000 and 1100 ms add 100 to time.
            if (this.lastTimestamp > 0) {
                this.time += (System.currentTimeMillis() - this.lastTimestamp);
            }
            this.lastTimestamp = System.currentTimeMillis();
            // Проверка на завершенность «собираемой» плитки
            if (this.board.isSolved()) {
                // setSolved pauses the game, so the solve check and record saving run once per
                // solve.
                this.setSolved(true);
            }
        }
    }

    public void fromByteArray(byte[] bytes)
            throws IOException, InvalidChecksumException {

        // Read data from input stream
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        // The checksum is the plain int sum of every value, and it wraps on overflow exactly as in
        // toByteArray.
        int checksum = 0;
        int[] b = new int[Board.SIZE];
        for (int i=0; i<Board.SIZE; i++) {
            b[i] = dis.readInt();
            checksum += b[i];
        }
        int id = dis.readInt();
        checksum += id;
        int tm = dis.readInt();
        checksum += tm;
        int mv = dis.readInt();
        checksum += mv;
        int cs = dis.readInt();
        dis.close();

        // Fields are assigned only after the checksum matches, so a bad record leaves the current
        // game untouched. A record that is too short fails earlier with an EOFException from
        // readInt.
        if (checksum == cs) { // Check data integrity
            this.board.setBoard(b);
            this.challengeId = id;
            this.time = tm;
            this.moves = mv;
        } else {
            throw new InvalidChecksumException("Wrong checksum");
        }
    }

    public  byte[] toByteArray()
            throws IOException {

        // Save data to output stream
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
        // Writes Board.SIZE board values, then challenge id, time, moves and their sum, 4 bytes
        // each, in the order fromByteArray reads them.
        int checksum = 0;
        for (int i=0; i<Board.SIZE; i++) {
            dos.writeInt(this.board.getBoard()[i]);
            checksum += this.board.getBoard()[i];
        }
        dos.writeInt(this.challengeId);
        checksum += this.challengeId;
        dos.writeInt(this.time);
        checksum += this.time;
        dos.writeInt(this.moves);
        checksum += this.moves;
        dos.writeInt(checksum);
	dos.close();

	return baos.toByteArray();
    }

    public void save() throws IOException {
        try {
            // Serialising runs before the store is opened. A missing store or record is recreated
            // with the placeholder record, and this game is not written in that call.
            byte[] bytes = this.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            try {
                rs.setRecord(RECORD_ID, bytes, 0, bytes.length);
            } finally {
                // An open store can't be deleted, so it is closed on every path.
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException ex) {
            reCreateRecordStore();
        } catch (InvalidRecordIDException ex) {
            reCreateRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    private void initRecordStore() {
        try {
            RecordStore.openRecordStore(RECORD_STORE_NAME, false).closeRecordStore();
        } catch (RecordStoreNotFoundException ex) {
            reCreateRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    public boolean isSaved() {
        boolean result = false;
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            try {
                // The placeholder record is one byte, far shorter than Board.SIZE + 4 ints, so
                // this length test tells a saved game from an empty store. Any store error also
                // gives false.
                if (rs.getRecord(RECORD_ID).length > 10) {
                    result = true;
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
        }
        return result;
    }

    /*
     * Запись/чтение игры
     */

    private void load() throws IOException, InvalidChecksumException {
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            byte[] data;
            try {
                data = rs.getRecord(RECORD_ID);
            } finally {
                rs.closeRecordStore();
            }
            // Store errors are turned into IOException so that startSavedGame sees only success or
            // failure.
            this.fromByteArray(data);
        } catch (RecordStoreNotFoundException ex) {
            reCreateRecordStore();
            // No game was read, so startSavedGame must not start one.
            throw new IOException();
        } catch (InvalidRecordIDException ex) {
            reCreateRecordStore();
            throw new IOException();
        } catch (RecordStoreException ex) {
            throw new IOException();
        }
    }

    private void deleteRecordStore() {
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (RecordStoreException ex) {
        // Record Store not exists
        }
    }

    private void reCreateRecordStore() {
        deleteRecordStore();    // delete old if needed

        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            if(rs.getNumRecords() == 0) {
                rs.addRecord(new byte[]{0}, 0, 1);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    public int getTime() {
        return this.time;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Resuming sets lastTimestamp to now, so the first tick after it adds only the time since
        // resuming.
        if (this.paused) {
            this.lastTimestamp = 0;
        } else {
            this.lastTimestamp = System.currentTimeMillis();
        }
    }

    public boolean isSolved() {
        return this.solved;
    }

    private void setSolved(boolean solved) {
        this.solved = solved;
        // Cleared on every call, so isNewRecord reflects only the latest solve.
        this.newRecord = false;
        if (solved) {
            // Проверка на установку очередного рекода
            // - время и колличество перемещений пределы еще не устанавливались
            // - время меньше минимального уже установленного значения
            if ((this.getBestMoves() <= 0 && this.moves > 0) ||
                    (this.moves < this.getBestMoves())) {
                this.newRecord = true;
                // Moves are stored first, and setBestTime then reads back the new move count, so
                // both improvements land in one entry. For example, with best moves 30, no best
                // time, and a solve in 25 moves and 90000 ms, both tests pass and the entry
                // becomes 90000, 25.
                this.records.setBestMoves(this.challengeId, this.moves);
            }
            if ((this.getBestTime() <= 0 && this.time > 0) ||
                    (this.time < this.getBestTime())) {
                this.newRecord = true;
                this.records.setBestTime(this.challengeId, this.time);
            }
            this.setPaused(true);
        }
    }

    public boolean isNewRecord() {
        return this.newRecord;
    }

    public boolean isStarted() {
        return this.started;
    }

    private void setStarted(boolean started) {
        this.started = started;
    }

    public void incMoves() {
        this.moves++;
    }

    public int getMoves() {
        return this.moves;
    }

    public void startGame(int challengeId) {
        this.time = 0;
        this.moves = 0;
        this.newRecord = false;
        this.setStarted(true);
        // The new game starts paused with the clock at 0; timing begins only once setPaused(false)
        // is called.
        this.setPaused(true);
        this.setSolved(false);
        this.lastTimestamp = 0;
        this.challengeId = challengeId;
        // A fixed arrangement is shuffled to make the playing board, while the target arrangement
        // comes separately from Levels.
        this.board.setBoard(new int[]{1, 2, 3, 4,
                                5, 6, 7, 8,
                                9, 10, 11, 12,
                                13, 14, 0, 15});
        this.board.shuffle();
        this.board.setSolvedBoard(this.levels.getBoard(challengeId));
        this.board.setTitle(this.levels.getTitle(challengeId));
        Main.getInstance().getGameView().startLevel();
        Main.getInstance().showGame();
    }

    public void startSavedGame() {
        boolean ok = false;
        try {
            this.load();
            ok = true;
        } catch (InvalidChecksumException ex) {
        } catch (IOException ex) {
        }
        if (ok) {
            this.lastTimestamp = 0;
            this.setStarted(true);
            this.setPaused(true);
            this.setSolved(false);
            // The saved data holds only board, challenge id, time and moves, so the target board
            // and title are rebuilt from Levels.
            this.board.setSolvedBoard(this.levels.getBoard(challengeId));
            this.board.setTitle(this.levels.getTitle(challengeId));
            // A game saved already solved is marked solved at once, which also runs the record
            // check.
            if (this.board.isSolved()) {
                this.setSolved(true);
            }
            Main.getInstance().getGameView().startLevel();
            Main.getInstance().showGame();
        } else {
            this.lastTimestamp = 0;
            this.setStarted(false);
            this.setPaused(true);
            this.setSolved(false);
            // The unreadable or missing save is replaced with the placeholder record, so isSaved
            // then reports no saved game.
            this.reCreateRecordStore();
            Main.getInstance().showMenuGame();
        }
    }

    public void startRandomGame() {
        // nextInt yields a challenge id from 0 to CHALLENGES_NUMBER - 1.
        this.startGame(this.rand.nextInt(Levels.CHALLENGES_NUMBER));
    }

    public void startClassicGame() {
        this.startGame(0);
    }

    public Board getBoard() {
        return board;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public int getBestTime() {
        // Reads the record for the current challenge, where 0 means none set yet.
        return this.records.getTime(this.challengeId);
    }

    public int getBestMoves() {
        return this.records.getMoves(this.challengeId);
    }

    public int getBestTime(int levelId) {
        return this.records.getTime(levelId);
    }

    public int getBestMoves(int levelId) {
        return this.records.getMoves(levelId);
    }

    public int[] getBoard(int levelId) {
        return this.levels.getBoard(levelId);
    }

    public String getTitle(int levelId) {
        return this.levels.getTitle(levelId);
    }

    private static class InvalidChecksumException extends Exception {
        private InvalidChecksumException(String message) {
            super(message);
        }
    }
}
