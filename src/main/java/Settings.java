import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Named int settings, kept as one record in an RMS record store so that they outlive the MIDlet.
 * The record is a count followed by that many name and value pairs.
 */
final class Settings {

    private static final String STORE_NAME = "settings";
    private static Hashtable values = new Hashtable();

    /**
     * A name that was never set gives 0.
     */
    static int get(String name) {
        Integer value = (Integer) values.get(name);
        return (value == null) ? 0 : value.intValue();
    }

    static void set(String name, int value) {
        values.put(name, new Integer(value));
    }

    /**
     * Replaces the values held with the stored ones. False when nothing is stored yet.
     */
    static boolean load() throws RecordStoreException, IOException {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, false);
        } catch (RecordStoreNotFoundException e) {
            return false;
        }
        try {
            if (store.getNumRecords() == 0) {
                return false;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            values.clear();
            for (int count = in.readInt(); count > 0; count--) {
                set(in.readUTF(), in.readInt());
            }
            return true;
        } finally {
            store.closeRecordStore();
        }
    }

    static void save() throws RecordStoreException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(values.size());
        for (Enumeration names = values.keys(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            out.writeUTF(name);
            out.writeInt(get(name));
        }
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}
