/*
 * Thin wrappers over File.canRead and File.canWrite; a null file throws NullPointerException.
 */
package com.quasavex.wh.utils;

import java.io.File;

public class FileUtils {

    public static boolean canRead(File file) {
        return file.canRead();
    }

    public static boolean canWrite(File file) {
        return file.canWrite();
    }
}
