/*
 * Keeps string settings by key in the RecordStore held in store. Each record is the key then the
 * value, both written with writeUTF. find locates a key by reading only the first string of each
 * record in turn, and get and save both go through it.
 */
package com.renderedideas.platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The settings the game keeps, one record a key, in the RecordStore that AppUtils.initSave()
 * opens.
 */
public final class Storage
{
    public static RecordStore store;

    /** The value saved under key, or null when there is none. */
    public static String get(String key)
    {
        // A missing key and an unreadable record both give null.
        int id = find(key);
        if (id < 0)
            return null;
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            in.readUTF();
            return in.readUTF();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void save(String key, String value)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Each writeUTF adds a two-byte length before the bytes: key "a" and value "5" make a
            // 6-byte record.
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            int id = find(key);
            // A key already stored is overwritten in place rather than added again.
            if (id < 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(id, record, 0, record.length);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    private static int find(String key)
    {
        try
        {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement())
            {
                int id = records.nextRecordId();
                if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(key))
                    return id;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when no record matches or the scan failed, so callers can't tell the two apart.
        return -1;
    }
}
