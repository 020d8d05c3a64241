/*
 * Reads saved high scores from an RMS record store and copies the best five into arrays on its
 * GameConfig owner. The constructor opens or creates the store; loadScores then enumerates records
 * with this class as the comparator, so compare's ordering on each record's leading long decides
 * which records fill the arrays. Each record is read as a long score followed by two UTF strings,
 * name then details.
 */
package com.dortavex.RushOnRail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * this class is responsible to load the information like score and name from
 * rms
 */
public final class ScoreStore implements javax.microedition.rms.RecordComparator,
        javax.microedition.rms.RecordFilter {

    /**
     * Receives the loaded data; its playerNames, playerDetails and playerScores arrays need at
     * least five slots.
     */
    private GameConfig owner;
    // stores the instance of RecordStore Class
    private RecordStore store = null;

    private String recordStoreName = "Nokia1";

    private static String scoreCache = null;

    public ScoreStore(GameConfig owner) {
        this.owner = owner;
        try {
            // The true argument creates the store when it does not exist; on failure store stays
            // null.
            store = RecordStore.openRecordStore(recordStoreName, true);
        } catch (RecordStoreException f) {
            System.out.println(f);
            f.printStackTrace();
        }
    }

    public final boolean matches(byte[] candidate) {
        return false;
    }

    /**
     * Method to compare two records in RMS record store
     */
    public final int compare(byte arg1[], byte arg2[]) {
        ByteArrayInputStream bais1 = new ByteArrayInputStream(arg1);
        DataInputStream dis1 = new DataInputStream(bais1);
        ByteArrayInputStream bais2 = new ByteArrayInputStream(arg2);
        DataInputStream dis2 = new DataInputStream(bais2);
        long p = 0;
        long q = 0;

        try {
            // Reads only the leading score, and a side whose read fails keeps 0. E.g. 500 against
            // 300 gives PRECEDES, so higher scores come first.
            p = dis1.readLong();
            q = dis2.readLong();
        } catch (EOFException f) {
            System.out.println(f);
            f.printStackTrace();
        } catch (IOException f) {
            System.out.println(f);
            f.printStackTrace();
        }
        if (p > q) {
            return RecordComparator.PRECEDES;
        } else if (p < q) {
            return RecordComparator.FOLLOWS;
        }
        return RecordComparator.EQUIVALENT;
    }

    /**
     * Loads up to five top scores into the owner and closes the record store.
     */
    public final void loadScores() {
        RecordEnumeration re = null;
        try {
            // No filter is passed, so every record is enumerated in compare's order; the final
            // true keeps the enumeration tracking changes to the store.
            re = store.enumerateRecords(null, this, true);
            int index = 0;
            try {
                // index runs 0 to 4, capping the copy at five records; a record that ends early is
                // skipped without advancing index, so the next record takes its slot.
                while ((re.hasNextElement()) && (index <= 4)) {
                    int id = re.nextRecordId();
                    byte[] record = store.getRecord(id);

                    ByteArrayInputStream bais = new ByteArrayInputStream(record);
                    DataInputStream dis = new DataInputStream(bais);
                    try {
                        long si = dis.readLong();
                        String sn = dis.readUTF();
                        String sd = dis.readUTF();
                        owner.playerNames[index] = sn;
                        owner.playerDetails[index] = sd;
                        owner.playerScores[index] = si;
                        index++;
                    } catch (EOFException f) {
                        System.out.println("Rms Problem line no 194" + f);
                        f.printStackTrace();
                    }
                }
            } catch (RecordStoreException f) {
                System.out.println(f);
                f.printStackTrace();
            } catch (IOException f) {
                System.out.println(f);
                f.printStackTrace();
            }
        } catch (RecordStoreException f) {
            System.out.println("Problem In printscore" + f);
            f.printStackTrace();
        }
        try {
            // Runs even when enumeration failed, closing the handle opened in the constructor.
            store.closeRecordStore();
        } catch (RecordStoreException f) {
            System.out.println("Exeption hai resetscor me       " + f);
        }
    }

}
