/*
 * Stores each key as a file under files/hg_cache holding one Java-serialized object. get returns
 * null for a missing or unreadable file, and put logs its failures. getInstance builds a new
 * instance on every call, so synchronized only orders calls on the same instance.
 */
package com.ralsatec.global.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files, one per key, under the app's files folder.
 */
public class CacheStore {
    private final File dir;

    private CacheStore(Context context) {
        dir = new File(context.getFilesDir(), "hg_cache");
    }

    public static CacheStore getInstance(Context context) {
        // Holds the application context, so no activity is kept.
        return new CacheStore(context.getApplicationContext());
    }

    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // Any read error, including a class that no longer matches, looks the same as a
            // missing key.
            return null;
        }
    }

    public synchronized void put(String key, Object value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // A value that is not Serializable throws ClassCastException here, which is caught and
            // logged.
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
