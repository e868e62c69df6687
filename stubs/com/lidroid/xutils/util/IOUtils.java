// Working replacement for the xUtils class of the same name: closes streams and cursors without
// reporting errors.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
