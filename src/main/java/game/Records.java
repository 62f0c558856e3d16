/*
 * Keeps each level's best time and best move count in a Hashtable keyed by level id, and mirrors
 * the whole table into record 1 of the "records" record store. The constructor makes sure the
 * store exists, then fills the table through fromByteArray. Every change goes through set and
 * onChange, which rewrite the whole record with toByteArray. A value of 0 means no record, so a
 * missing level and a stored 0 read the same.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Records {

    private static final int DEFAULT_TIME = 0;
    private static final int DEFAULT_MOVES = 0;

    private static final String RECORD_STORE_NAME = "records";
    private static final int RECORD_ID = 1;
    private Hashtable entries = new Hashtable();

    private class RecordEntry {
        int time;
        int moves;
        RecordEntry(int time, int moves) {
            this.time = time;
            this.moves = moves;
        }
    }

    protected Records() {
        initRecordStore();
        load();
    }

    public void fromByteArray(byte[] bytes)
            throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Reads back-to-back triples of ints (id, time, moves) until the stream is empty. A
            // trailing group shorter than 12 bytes ends the loop through the caught EOFException,
            // and the entries already read are kept. The one-byte placeholder from
            // createRecordStore is such a group, so a fresh store yields no entries. Keys already
            // in the table are overwritten, not cleared.
            for (; dis.available() > 0;) {
                int id = dis.readInt();
                int time = dis.readInt();
                int moves = dis.readInt();
                this.entries.put(new Integer(id), new RecordEntry(time, moves));
            }
        } catch (EOFException e) {
        }
        dis.close();
    }

    public byte[] toByteArray()
            throws IOException {

        // Writes 12 bytes per entry in Hashtable enumeration order, the layout fromByteArray
        // expects; an empty table gives an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (Enumeration en = this.entries.keys(); en.hasMoreElements();) {
            Integer i = (Integer)en.nextElement();
            dos.writeInt(i.intValue());
            dos.writeInt(((RecordEntry)this.entries.get(i)).time);
            dos.writeInt(((RecordEntry)this.entries.get(i)).moves);
        }
        dos.close();
        return baos.toByteArray();
    }

    private void onChange() {
    	this.save();
    }

    /*
     * Запись/чтение записи
     */

    private void initRecordStore() {
        try {
            // Only checks that the store opens; a missing store is created with its placeholder
            // record, and other store errors are ignored.
            RecordStore.openRecordStore(RECORD_STORE_NAME, false).closeRecordStore();
        } catch (RecordStoreNotFoundException ex) {
            createRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    private void save() {
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            try {
                byte[] bytes = this.toByteArray();
                // Replaces record 1 with the whole table. If the store or record is missing, the
                // store is rebuilt with the placeholder record instead, and the bytes of this call
                // are not written.
                rs.setRecord(RECORD_ID, bytes, 0, bytes.length);
            } finally {
                // An open store can't be deleted, so it is closed on every path.
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException ex) {
            createRecordStore();
        } catch (InvalidRecordIDException ex) {
            createRecordStore();
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    private void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            byte[] data;
            try {
                data = rs.getRecord(RECORD_ID);
            } finally {
                rs.closeRecordStore();
            }
            // Parsing runs after the store is closed; a placeholder record parses to an empty
            // table.
            fromByteArray(data);
        } catch (RecordStoreNotFoundException ex) {
            createRecordStore();
        } catch (InvalidRecordIDException ex) {
            createRecordStore();
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    private void deleteRecordStore() {
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (RecordStoreException ex) {
        // Record Store not exists
        }
    }

    private void createRecordStore() {
        deleteRecordStore();    // delete old if needed

        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);

            // The first record added to an empty store gets id 1, the RECORD_ID that save and load
            // use.
            if(rs.getNumRecords() == 0) {
                rs.addRecord(new byte[]{0}, 0, 1);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    int getTime(int levelId) {
        Integer key = new Integer(levelId);
        if (this.entries.containsKey(key)) {
            int t = ((RecordEntry)this.entries.get(key)).time;
            // Non-positive stored values come back as DEFAULT_TIME, so 0 means no record yet;
            // getMoves works the same way.
            if (t > 0) {
                return t;
            }
        }
        return DEFAULT_TIME;
    }

    int getMoves(int levelId) {
        Integer key = new Integer(levelId);
        if (this.entries.containsKey(key)) {
            int mv = ((RecordEntry)this.entries.get(key)).moves;
            if (mv > 0) {
                return mv;
            }
        }
        return DEFAULT_MOVES;
    }

    private void set(int levelId, int time, int moves) {
        this.entries.put(new Integer(levelId), new RecordEntry(time, moves));
        this.onChange();
    }

    void setBestTime(int levelId, int time) {
        // Passes the stored move count back in so that replacing the entry keeps it; setBestMoves
        // does the same for time.
        this.set(levelId, time, this.getMoves(levelId));
    }

    void setBestMoves(int levelId, int moves) {
        this.set(levelId, this.getTime(levelId), moves);
    }

}
