/*
 * Keeps the game's saved integers in the record store "ddz_rms" as record 1, each value a
 * big-endian 4-byte int in array order. saveScores replaces that record when the store exists and
 * adds it as the first record of a new store; loadScores reads GameTexts.savedValueCount ints
 * back; initScores supplies defaults only when no store exists yet. Failures are printed and any
 * store left open is closed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import mtime.game.GameTexts;

public final class ScoreStore {
    /**
     * Opening without create throws for a missing store, which is reported as false like any other
     * failure; an opened store is closed again before returning true.
     */
    public static boolean storeExists(String storeName) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(storeName, false)) == null) {
                return false;
            } else {
                store.closeRecordStore();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the store already exists, since scores is only built in the missing case,
     * and null on an outer failure; otherwise it returns the defaults even if writing them failed.
     */
    public final int[] initScores() {
        try {
            int[] scores = null;
            if (!storeExists("ddz_rms")) {
                scores = new int[GameTexts.savedValueCount];

                int index;
                for(index = 0; index < GameTexts.savedValueCount; ++index) {
                    // Indices 2, 3 and 4 start at 1 and all others at 0, e.g. a count of 6 gives
                    // 0, 0, 1, 1, 1, 0.
                    switch(index) {
                        case 2:
                        case 3:
                        case 4:
                            scores[index] = 1;
                            break;
                        default:
                            scores[index] = 0;
                    }
                }

                index = 0;
                String recordName = "ddz_rms";
                RecordStore store = null;
                RecordStore newStore = null;

                try {
                    if (storeExists(recordName)) {
                        store = RecordStore.openRecordStore(recordName, true);
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        DataOutputStream dataStream = new DataOutputStream(byteStream);

                        for(index = 0; index < scores.length; ++index) {
                            dataStream.writeInt(scores[index]);
                        }

                        byte[] bytes = byteStream.toByteArray();
                        store.setRecord(1, bytes, 0, bytes.length);
                        dataStream.close();
                        byteStream.close();
                        store.closeRecordStore();
                    } else {
                        // A new store numbers its first added record 1, the id loadScores and
                        // saveScores use.
                        if ((newStore = RecordStore.openRecordStore(recordName, true)) != null) {
                            ByteArrayOutputStream newBytes = new ByteArrayOutputStream();
                            DataOutputStream newData = new DataOutputStream(newBytes);

                            for(int i = 0; i < scores.length; ++i) {
                                newData.writeInt(scores[i]);
                            }

                            byte[] newRecord = newBytes.toByteArray();
                            newStore.addRecord(newRecord, 0, newRecord.length);
                            newData.close();
                            newBytes.close();
                            newStore.closeRecordStore();
                        }
                    }
                } catch (Exception e) {
                    // Both handles are closed if open, and scores is still returned below.
                    e.printStackTrace();
                    closeAfterFailure(store);
                    closeAfterFailure(newStore);
                }
            }

            return scores;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the store is missing or unreadable; a record holding fewer than
     * savedValueCount ints ends in EOFException and also null, while extra trailing ints are
     * ignored.
     */
    public static int[] loadScores() {
        int[] scores = new int[GameTexts.savedValueCount];
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("ddz_rms", false)) != null) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream dataStream = new DataInputStream(byteStream);

                for(int i = 0; i < scores.length; ++i) {
                    scores[i] = dataStream.readInt();
                }

                dataStream.close();
                byteStream.close();
                store.closeRecordStore();
            } else {
                scores = null;
            }

            return scores;
        } catch (Exception e) {
            e.printStackTrace();
            closeAfterFailure(store);
            return null;
        }
    }

    /**
     * The record length follows score.length, four bytes per value.
     */
    public static void saveScores(int[] score) {
        RecordStore newStore = null;
        RecordStore store = null;
        try {
            if (!storeExists("ddz_rms")) {
                // A missing store is created and the values are added as its first record.
                if ((newStore = RecordStore.openRecordStore("ddz_rms", true)) == null) {
                    return;
                } else {
                    ByteArrayOutputStream newBytes = new ByteArrayOutputStream();
                    DataOutputStream newData = new DataOutputStream(newBytes);

                    int i;
                    for(i = 0; i < score.length; ++i) {
                        newData.writeInt(score[i]);
                    }

                    byte[] newRecord = newBytes.toByteArray();
                    newStore.addRecord(newRecord, 0, newRecord.length);
                    newData.close();
                    newBytes.close();
                    newStore.closeRecordStore();
                }
            } else {
                // setRecord needs record 1 to exist; if it does not, the exception is printed and
                // nothing is saved.
                store = RecordStore.openRecordStore("ddz_rms", true);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                int k = 0;

                for(int len = score.length; k < len; ++k) {
                    dataStream.writeInt(score[k]);
                }

                byte[] bytes = byteStream.toByteArray();
                store.setRecord(1, bytes, 0, bytes.length);
                dataStream.close();
                byteStream.close();
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeAfterFailure(newStore);
            closeAfterFailure(store);
        }
    }

    /**
     * Closes a store if it is non-null and ignores any exception, including one from a store that
     * is already closed.
     */
    private static void closeAfterFailure(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
