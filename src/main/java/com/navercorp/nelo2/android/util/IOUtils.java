/*
 * Small file helpers that close every stream they open, whether the work succeeds or throws.
 */
package com.navercorp.nelo2.android.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IOUtils {

    public static byte[] readFileToByteArray(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // Pre-sizing to the file's length avoids regrowing the buffer, with 32 bytes as the
            // floor for an empty file; the loop still reads to end of stream, so bytes beyond that
            // length are kept.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Runs on success and on failure; a close error is swallowed, so it never hides the
            // read's result or exception.
            closeQuietly(in);
        }
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
