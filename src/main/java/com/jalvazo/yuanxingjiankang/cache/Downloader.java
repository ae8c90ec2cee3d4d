package com.jalvazo.yuanxingjiankang.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image cache files: one file per URL in the app's cache folder, named by the URL's MD5.
 */
public class Downloader {

    public static String getFullFileName(String url, Context context) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            return new File(context.getCacheDir(), String.format("%032x", new BigInteger(1, md5))).getPath();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches url into fullFileName, blocking. The body goes to a temporary file first and is then
     * renamed, so the cache file never holds a partial download.
     */
    public static String downloadFile(String url, String fullFileName) throws IOException {
        File file = new File(fullFileName);
        File temp = File.createTempFile("download", ".tmp", file.getParentFile());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + fullFileName);
        }
        return fullFileName;
    }
}
