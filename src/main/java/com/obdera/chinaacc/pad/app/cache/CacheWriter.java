/*
 * Stores and reads per-user text caches as UTF-8 files under the app's private files directory.
 * save and readText turn a key into a file name by adding SUFFIX and the session cache prefix,
 * then call writeFile and readFile. Those two also serve callers that pass their own folder.
 * Writes run one at a time under a static lock, and errors are printed and swallowed, so callers
 * only ever see a missing file or an empty string.
 */
package com.obdera.chinaacc.pad.app.cache;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.util.ConfigLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

public class CacheWriter {
    /**
     * Appended to every key by save and readText, so key "home" maps to file prefix + "home.txt";
     * changing it makes readText miss files written earlier.
     */
    public static String SUFFIX = ".txt";


    //缓存文件存储目录
    private static String getCacheFolder() {
        // The folder name includes the session cache prefix, so each prefix value gets its own
        // directory.
        return getFilesDirectory() + getAppDirectory(UserSession.getCachePrefix() + "_cache_suffix");
    }

    public static String getAppDirectory(String folderName) {
        return ConfigLoader.getInstance().getProperties().getProperty("appname", "chinacc") + "/" + folderName;
    }



    public static String getFilesDirectory() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * Only writeFile takes this lock, so concurrent writes to any cache file run one after
     * another.
     */
    private static final ReentrantLock lock = new ReentrantLock();


    private static String prefixedName(String name) {
        String prefix = UserSession.getCachePrefix();
        return prefix + name;
    }

    public static void save(String key, String value) {
        writeFile(prefixedName(key + SUFFIX), getCacheFolder(), value);
    }

    public static void writeFile(String path, String fileName, String value) {
        // Null or empty values return early, so an existing cache file is left as it was rather
        // than cleared.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Acquired before the try and released in finally, so an exception during the write cannot
        // leave the lock held.
        lock.lock();
        OutputStream outputStream = null;
        try {
            File filePath = null;
            File cacheDirectory = new File(fileName);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();

            }
            // Checked again because mkdirs can fail; in that case nothing is written and no error
            // is reported.
            if (cacheDirectory.exists()) {
                filePath = new File(cacheDirectory, path);
                if (filePath.exists()) {
                    filePath.delete();
                }
                outputStream = new FileOutputStream(filePath);
                outputStream.write(value.getBytes("utf-8"));
                outputStream.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
            lock.unlock();
        }

    }

    /**
     * Returns the whole file decoded as UTF-8, or an empty string when the file is missing or
     * reading fails, so callers cannot tell an empty file from an absent one.
     */
    public static String readFile(String path, String fileName) {

        File file = new File(fileName);
        File cacheFile = new File(file, path);
        if (cacheFile.exists()) {
            InputStream in = null;
            String content = "";
            try {
                byte[] buff = new byte[1024];
                int rc = 0;
                in = new FileInputStream(cacheFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((rc = in.read(buff)) != -1) {
                    bos.write(buff, 0, rc);
                }
                byte[] rt = bos.toByteArray();
                // Decoding runs once after all 1024-byte chunks are collected, so a multi-byte
                // character split across two reads still decodes correctly.
                content = new String(rt, "utf-8");
                return content;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return "";
    }


    public static String readText(String key) {
        return readFile(prefixedName(key + SUFFIX), getCacheFolder());
    }



}
