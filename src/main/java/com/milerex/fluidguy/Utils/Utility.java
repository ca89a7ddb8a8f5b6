package com.milerex.fluidguy.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milerex.fluidguy.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers shared by the screens: files in the app cache and the way back to sign-in.
 */
public class Utility {

    /**
     * Opens the signed-out screens in a fresh task, the same way the screens do on a 401 reply,
     * and closes the calling activity.
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Constants.ISDASHBOARD, false);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A file of that name in the app's cache directory; null when the directory cannot be made.
     */
    public static File getTempFile(Context context, String fileName) {
        File dir = context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }

    public static File getTempFile(Context context, String fileName, String extension) {
        return getTempFile(context, fileName + extension);
    }

    /**
     * Writes the bytes over the file; true when every byte was written.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
