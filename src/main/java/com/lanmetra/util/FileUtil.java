package com.lanmetra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A utility class of helper methods for interacting with assets and the
 * filesystem.
 */
public class FileUtil {

    private static boolean storageReadable = false;
    private static boolean storageWritable = false;

    /**
     * Returns the app context's AssetManager.
     */
    public static AssetManager getAssetManager() {
        Context context = TheChurchApp.getAppContext();
        return context.getAssets();
    }

    /**
     * Returns the string contents from the given input stream.
     */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Reads in 4 KB chunks; the bytes are collected and decoded once as UTF-8 at the end, so
        // a multi-byte character split across two reads still decodes correctly.
        int length = 1024 * 4;
        byte[] buffer = new byte[length];
        int read = 0;

        // Loops until read() returns -1; an empty stream yields "". The stream is not closed here,
        // so the caller owns closing it.
        do {
            read = stream.read(buffer);
            if (read == -1) {
                break;
            }

            bytes.write(buffer, 0, read);
        } 
        while (true);

        return new String(bytes.toByteArray(), "UTF-8");
    }

    /**
     * Returns the string contents of an asset.
     */
    public static String readAsset(String assetPath) {
        // Returns null when the asset cannot be opened or read; the failure is only logged.
        String result = null;
        try {
            InputStream inputStream = getAssetManager().open(assetPath);
            result = FileUtil.readStream(inputStream);
        }
        catch (IOException e) {
            Log.e("FileUtil", e.toString());
        }

        return result;
    }

    /**
     * Copies the whole response body from source into fos and closes fos on success. Returns true
     * only if every step finished without an IOException. The progress bar is accepted but never
     * updated.
     */
    private static boolean downloadTo(String source, FileOutputStream fos, ProgressBar progress) {
        boolean result = false;

        try {
            // open a URL connection
            URL url = new URL(source);
            URLConnection urlConn = url.openConnection();

            // Get an input stream for reading
            InputStream in = urlConn.getInputStream();

            byte[] buffer = new byte[8 * 1024];
            int read;

            // A read of 0 would also end the copy, not just -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }

            in.close();

            fos.close();

            result = true;
        }
        catch (IOException e) {
            Log.e("FileUtil", e.toString(), e);
        }

        return result;
    }

    /**
     * Downloads importUrl into fileName under getExternalDir(). Returns false if storage is not
     * writable, the directory cannot be made, or the download fails.
     */
    public static boolean saveToExternal(String importUrl, String fileName, ProgressBar progress) {
        boolean result = false;

        // Refreshes the cached flags first, since storage can be mounted or unmounted between
        // calls.
        FileUtil.updateStorageState();

        if (!storageWritable) {
            Log.w("FileUtil", "Could not save file, external storage is not writable");
        }
        else {
            // Get the external storage directory...
            File externalDir = getExternalDir();
            // mkdirs() returns false when the directory already exists, so the exists() check
            // below is what decides success.
            externalDir.mkdirs();

            if (!externalDir.exists()) {
                Log.w("FileUtil", externalDir.toString() + " does not exist");
            }
            else {
                File file = new File(externalDir, fileName);
                try {
                    // createNewFile() returning false for an existing file is ignored; the
                    // FileOutputStream then truncates it.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    result = downloadTo(importUrl, fos, progress);
                }
                catch (IOException e) {
                    Log.e("FileUtil", "[creating file in external storage] " + e.toString(), e);
                }
            }
        }

        return result;
    }

    /*
     * Updates the readable and writable flags of external storage.
     */
    public static void updateStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            storageWritable = true;
            storageReadable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            storageReadable = true;
            storageWritable = false;
        }
        else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            storageWritable = false;
            storageReadable = false;
        }
    }

    /**
     * Returns null for a null path, "" when there is no dot, and otherwise the lowercased text
     * after the last dot up to the first non-word character. Example: "a/b.MP3?x=1" gives "mp3".
     */
    public static String getFileExtension(String filePath) {
        String extension = null;

        if (filePath != null) {
            int extensionPos = filePath.lastIndexOf(".");
            if (extensionPos < 0) {
                extension = "";
            }
            else {
                filePath.substring(0, extensionPos);
                extension = filePath.substring(extensionPos + 1, filePath.length());
                // Splitting on \W drops query strings or fragments after the extension.
                String[] parts = extension.split("\\W");
                extension = null;
                if (parts != null) {
                    extension = parts[0].toLowerCase();
                }
                else {
                    extension = "";
                }
            }
        }

        return extension;
    }

    /*
     * Returns the size of a file in bytes.
     */
    public static long getFileSize(String path) {
        // Returns 0 for a null path or a missing file, so 0 does not tell an empty file apart from
        // an absent one.
        long fileSize = 0;

        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                fileSize = file.length();
            }
        }

        return fileSize;
    }

    public static File getExternalDir() {
        File externalStorage = Environment.getExternalStorageDirectory();
        return new File(externalStorage,
                "/Android/data/" + AppUtil.getPackageName() + "/files");
    }

}
