// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// files under the app's private files dir, and a reversible Base64 encoding for the saved account file.
package com.startobj.util.file;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SOFileUtil {

    /** ctx.getFilesDir()/dir/name; the dir is created. */
    public static String obtainFilePath(Context context, String dir, String name) {
        File d = new File(context.getFilesDir(), dir);
        d.mkdirs();
        return new File(d, name).getPath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readFileSdcardFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
