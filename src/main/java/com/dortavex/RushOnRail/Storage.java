package com.dortavex.RushOnRail;

import javax.microedition.rms.RecordStore;

/**
 * Strings kept in RMS, one record store per key holding the value as its first record.
 */
public final class Storage {

    /**
     * Returns the stored value, or "" when none is stored or it cannot be read.
     */
    public static String get(String key) {
        String value = "";
        try {
            // Opening with create set means that reading a key never stored creates an empty
            // store, so the result is "".
            RecordStore store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() > 0) {
                // RMS record ids start at 1; the value lives in the first record.
                byte[] data = store.getRecord(1);
                // A record stored with no bytes reads back as null, so storing "" gives "" again.
                if (data != null) {
                    value = new String(data, "UTF-8");
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void put(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes("UTF-8");
            // Overwrites record 1 once it exists, so each store keeps one record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
