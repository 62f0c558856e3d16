/*
 * Keeps the string settings in a Hashtable and mirrors them in record 1 of the "options" record
 * store. The constructor puts defaults first, makes sure the store exists and then loads the
 * stored pairs over them, so keys absent from storage keep their defaults. Every set rewrites the
 * whole table as a series of UTF key/value pairs. When the store or its record is missing, the
 * store is deleted and recreated with a one-byte placeholder record.
 */
package main;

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

public class Options {

    private static final String RECORD_STORE_NAME = "options";
    /**
     * RMS numbers records from 1, so the single record that createRecordStore adds to an empty
     * store gets this ID.
     */
    private static final int RECORD_ID = 1;

    private static final String ON = "on";
    private static final String OFF = "off";

    public static final String SOUND = "sound";
    public static final String BG = "bg";
    public static final String BG_LIGHT = "light";
    public static final String BG_DARK = "dark";

    /**
     * Options table
     */
    private Hashtable options = new Hashtable();

    /**
     * Constructor
     */
    Options() {
        //Set default values
        setDefaults();
        initRecordStore();
        load();
    }

    /**
     * Load options from byte array
     * @param bytes Byte array
     * @throws IOException if something went wrong
     */
    public void fromByteArray(byte[] bytes)
        throws IOException
    {
        // Reads key/value pairs until no bytes remain. The one-byte placeholder is too short for
        // the two-byte length readUTF expects, so it throws EOFException and the table keeps its
        // defaults.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        String key, val;
        try {
            while (dis.available() > 0) {
                key = dis.readUTF();
                val = dis.readUTF();
                options.put(key, val);
            }
        } catch (EOFException e) {
            //reached end
        }
        dis.close();
    }

    /**
     * Serialize options to byte array
     * @return Serialized byte array
     * @throws IOException if something went wrong
     */
    public byte[] toByteArray()
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Keys come out in Hashtable order; the reader just puts each pair, so order does not
        // matter.
        Enumeration keys = options.keys();
        String key;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            dos.writeUTF(key);
            dos.writeUTF((String)options.get(key));
        }
        dos.close();
        return baos.toByteArray();
    }

    /**
     * Set default values
     */
    private void setDefaults() {
        options.put(
            SOUND,
            ON
        );
        options.put(
            BG,
            BG_LIGHT
        );
    }

    /**
     * On value change event
     */
    private void onChange() {
        save();
    }

    /**
     * Initialize record store handler
     */
    private void initRecordStore() {
        try {
            // Opens without creating, so a missing store lands in the not-found branch and is
            // created.
            RecordStore record = RecordStore.openRecordStore(
                RECORD_STORE_NAME, false
            );
            record.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            createRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Save options values
     */
    private void save() {
        try {
            RecordStore record = RecordStore.openRecordStore(
                RECORD_STORE_NAME, false
            );
            try {
                byte[] data = toByteArray();
                // Replaces record 1 with the whole table, not just the changed key.
                record.setRecord(
                    RECORD_ID,
                    data,
                    0,
                    data.length
                );
            } finally {
                // An open store can't be deleted, so it is closed on every path.
                record.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            // The store is recreated with only the placeholder; the new value stays in memory
            // until a later save succeeds.
            createRecordStore();
        } catch (InvalidRecordIDException e) {
            createRecordStore();
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Load options data
     */
    private void load() {
        try {
            RecordStore record = RecordStore.openRecordStore(
                RECORD_STORE_NAME, false
            );
            byte[] data;
            try {
                data = record.getRecord(
                    RECORD_ID
                );
            } finally {
                record.closeRecordStore();
            }

            // Parsed after the store is closed; an IOException here keeps whatever pairs were read
            // before it.
            fromByteArray(data);
        } catch (RecordStoreNotFoundException e) {
            createRecordStore();
        } catch (InvalidRecordIDException e) {
            createRecordStore();
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Delete options record store
     */
    private void deleteRecordStore() {
        try {
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Create option record store and initialize it with a placeholder record
     */
    private void createRecordStore() {
        // Deleting first replaces a store whose record 1 is missing; a failed delete, such as for
        // a store that does not exist, is ignored.
        deleteRecordStore();
        try {
            RecordStore record = RecordStore.openRecordStore(
                RECORD_STORE_NAME, true
            );
            if (record.getNumRecords() == 0) {
                // A single zero byte holds ID 1 and parses to no pairs.
                byte[] data = new byte[1];
                record.addRecord(data, 0, data.length);
            }
            record.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public void on(String name) {
        set(name, ON);
    }

    public void off(String name) {
        set(name, OFF);
    }

    /**
     * True only for the exact value "on"; isEnabled(BG) is false because its value is "light".
     * Unknown keys throw IllegalArgumentException.
     */
    public boolean isEnabled(String name) {
        if (options.containsKey(name)) {
            return ((String)options.get(name)).equals(ON);
        }
        throw new IllegalArgumentException("No such key: " + name);
    }

    public String get(String name) {
        if (options.containsKey(name)) {
            return ((String)options.get(name));
        }
        throw new IllegalArgumentException("No such key: " + name);
    }

    /**
     * Any key is accepted, and new keys are saved with the rest.
     */
    public void set(String name, String value) {
        options.put(name, value);
        onChange();
    }
}
