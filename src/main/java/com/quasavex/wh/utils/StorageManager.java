/*
 * A lazily created singleton holds two directory roots set by init and derives subdirectories and
 * per-key data files from them. init must run before any getter, because every path is built from
 * the fields it sets. getString, putString and remove keep one UTF-8 file per key under
 * directory/data, so a later init with another root points them at a different store.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's directories and a small file-backed key-value store (one file per key).
 *
 * init(root, name, context) picks the app directory: root/name when root is given, otherwise
 * name on the SD card when it is mounted, otherwise name under the context's files dir.
 * getStorageDir() is always name on the external storage. The other directories live under the
 * app directory. Each getter creates its directory when missing.
 */
public class StorageManager {
    private static StorageManager instance = null;

    /**
     * Base of the cache, picture, plugin, voice, media and data subdirectories.
     */
    private File directory;
    /**
     * Set by init on every call, whatever the root, even when the card is not mounted.
     */
    private File storageDir;

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    private StorageManager() {
    }

    /**
     * root is a directory (a File or a path); null picks the default place.
     */
    public void init(Object root, String name, Context context) {
        storageDir = new File(Environment.getExternalStorageDirectory(), name);
        if (root != null) {
            // String.valueOf accepts either a File or a path string, because File.toString returns
            // the path.
            directory = new File(String.valueOf(root), name);
        } else if (DateUtils.isSdCardMounted()) {
            // The SD card wins over internal storage whenever it is mounted for reading and
            // writing.
            directory = storageDir;
        } else {
            directory = new File(context.getFilesDir(), name);
        }
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            // Missing parent directories are created too; the File is returned whether or not it
            // exists afterwards.
            dir.mkdirs();
        }
        return dir;
    }

    public File getDirectory() {
        return mkdirs(directory);
    }

    public File getStorageDir() {
        return mkdirs(storageDir);
    }

    public File getCacheDir() {
        return mkdirs(new File(directory, "cache"));
    }

    public File getPictureDir() {
        return mkdirs(new File(directory, "picture"));
    }

    public File getPluginDir() {
        return mkdirs(new File(directory, "plugin"));
    }

    public File getVoiceDir() {
        return mkdirs(new File(directory, "voice"));
    }

    public File getMediaDir() {
        return mkdirs(new File(directory, "media"));
    }

    private File getDataFile(String key) {
        // The key is used directly as a file name, so it must be a valid one; for example, key
        // "token" maps to directory/data/token.
        return new File(mkdirs(new File(directory, "data")), key);
    }

    /**
     * The value stored under key, or null when there is none or it cannot be read.
     */
    public String getString(String key) {
        File file = getDataFile(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The whole file is read into one buffer sized from its length.
            byte[] buffer = new byte[(int) file.length()];
            in.readFully(buffer);
            // Decoded as UTF-8, matching how putString encodes the value.
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean putString(String key, String value) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces the old value
            // entirely. A null value makes getBytes throw a NullPointerException, which this catch
            // does not handle.
            out = new FileOutputStream(getDataFile(key));
            out.write(value.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void remove(String key) {
        // Deleting a key that does not exist does nothing, and the result of delete is ignored.
        getDataFile(key).delete();
    }
}
