package com.milerex.fluidguy.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers shared by the screens: files in the app cache, runtime permissions, the keyboard
 * and the way back to sign-in.
 */
public class Utility {

    private static final int PERMISSION_REQUEST_CODE = 123;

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

    /**
     * Whether the runtime permissions behind kind are granted: "camera", "gallery" (reading
     * storage), "CG" (both), "write", "camera_write", "account_write" (writing storage) or
     * "location". When some are missing and context is an Activity they are requested, and false
     * is returned; the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Context context, String kind) {
        String[] permissions;
        switch (kind) {
            case "camera":
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            case "gallery":
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case "CG":
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case "camera_write":
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case "write":
            case "account_write":
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case "location":
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                break;
            default:
                permissions = new String[0];
        }
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
        }
        return granted;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Translations of texts already asked for, by original text, for this process. */
    private static final Map<String, String> translations = new ConcurrentHashMap<>();

    public static String getTranslationFromCache(String text) {
        return text == null ? null : translations.get(text);
    }

    public static void putTranslationInCache(String text, String translated) {
        translations.put(text, translated);
    }

    /** A phone number: digits with an optional leading "+" and separators, 7 to 15 digits. */
    public static boolean isValidMobile(String phone) {
        if (phone == null || !Patterns.PHONE.matcher(phone).matches()) {
            return false;
        }
        int digits = phone.replaceAll("\\D", "").length();
        return digits >= 7 && digits <= 15;
    }
}
