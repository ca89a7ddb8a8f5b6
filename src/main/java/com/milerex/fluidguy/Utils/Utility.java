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

    /**
     * All permission requests share this code, so results for different kinds arrive under the
     * same request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    /**
     * Opens the signed-out screens in a fresh task, the same way the screens do on a 401 reply,
     * and closes the calling activity.
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so back cannot return to
        // signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Constants.ISDASHBOARD, false);
        context.startActivity(intent);
        // A non-activity context cannot be finished; NEW_TASK still lets it start the activity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A file of that name in the app's cache directory; null when the directory cannot be made.
     */
    public static File getTempFile(Context context, String fileName) {
        File dir = context.getCacheDir();
        // exists is checked first because mkdirs returns false for a directory that already
        // exists.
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
        // The stream replaces any earlier contents of the file and is closed on every path.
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
            // An unknown kind checks nothing and reports granted.
            default:
                permissions = new String[0];
        }
        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps checking every permission, and one denial makes the result false.
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && context instanceof Activity) {
            // The request asks for every permission of the kind, including those already granted.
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
        // ConcurrentHashMap rejects null keys, so a null text returns null without a lookup.
        return text == null ? null : translations.get(text);
    }

    public static void putTranslationInCache(String text, String translated) {
        // ConcurrentHashMap rejects nulls, so text and translated must both be non-null.
        translations.put(text, translated);
    }

    /** A phone number: digits with an optional leading "+" and separators, 7 to 15 digits. */
    public static boolean isValidMobile(String phone) {
        if (phone == null || !Patterns.PHONE.matcher(phone).matches()) {
            return false;
        }
        // Separators are not counted: "+12 (345) 678" has 8 digits and passes.
        int digits = phone.replaceAll("\\D", "").length();
        return digits >= 7 && digits <= 15;
    }

    /** The bitmap as JPEG bytes (quality 90), as question images are sent. */
    public static byte[] getBytesFromBitmap(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static byte[] bitmapToByteArray(android.graphics.Bitmap bitmap) {
        return getBytesFromBitmap(bitmap);
    }

    /** A short press-down bounce on a tapped view. */
    public static void clickAnimation(View view) {
        // Shrinks to 90% in 80 ms, then the end action grows it back over 80 ms.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(80)).start();
    }

    /** Copies the whole stream into the output stream and closes both. */
    public static void copyStream(java.io.InputStream in, java.io.OutputStream out) throws IOException {
        try {
            // read returns -1 at end of stream; the loop also stops on 0, which read returns only
            // for an empty buffer.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            // Both streams are closed even when the copy fails, so callers must not reuse them.
            in.close();
            out.close();
        }
    }

    /** The MIME type the content resolver reports for the uri, or one guessed from its extension. */
    public static String getMimeType(Context context, android.net.Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // When the resolver gives null, the type is taken from the uri's extension; null is
        // returned when neither gives a type.
        if (type == null) type = android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        return type;
    }

    /** The file extension (without dot) for the uri's MIME type, or from its path. */
    public static String getfileExtension(Context context, android.net.Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                : android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    /** Opens this app's page in the system settings, where permissions are granted. */
    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Request code of the document picker that pickFileFromStorage starts. */
    public static final int PICK_FILE_REQUEST_CODE = 2001;

    /** A new empty JPEG file in the app's pictures folder for a camera capture. */
    public static com.milerex.fluidguy.Objects.FileObject createImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; internal files are
        // used then.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return new com.milerex.fluidguy.Objects.FileObject(File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir));
    }

    /** The display name ("name") and size in bytes ("size") of a content uri, or null when unknown. */
    public static android.os.Bundle getMetaData(Activity activity, android.net.Uri uri) {
        try (android.database.Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            // This returns null when the provider answers nothing or has no row; the cursor is
            // closed either way.
            if (c == null || !c.moveToFirst()) return null;
            android.os.Bundle bundle = new android.os.Bundle();
            int name = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            int size = c.getColumnIndex(android.provider.OpenableColumns.SIZE);
            if (name >= 0 && !c.isNull(name)) bundle.putString("name", c.getString(name));
            // The size is kept as a string; a missing or null column just leaves that key out.
            if (size >= 0 && !c.isNull(size)) bundle.putString("size", c.getString(size));
            return bundle;
        }
    }

    /** The device's local date and time, as sent with a tagged image. */
    public static String getLocalDateTime() {
        // Locale.US keeps Western digits whatever the device language; the time zone is the
        // device's own.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** Opens the system document picker for files of the given MIME types. */
    public static void pickFileFromStorage(androidx.appcompat.app.AppCompatActivity activity, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
    }

    /**
     * Degrees a back-camera photo must turn to stand upright on this activity's display: the
     * sensor orientation less the display rotation; 0 when there is no camera.
     */
    public static int getCameraPhotoOrientation(Activity activity) {
        try {
            android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                android.hardware.camera2.CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(android.hardware.camera2.CameraCharacteristics.LENS_FACING);
                Integer sensor = c.get(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION);
                if (facing != null && facing == android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK && sensor != null) {
                    // getRotation gives 0 to 3 quarter turns; multiplying by 90 gives degrees.
                    int display = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                    // Adding 360 keeps the result non-negative: sensor 90 with display 270 gives
                    // (90 - 270 + 360) % 360 = 180.
                    return (sensor - display + 360) % 360;
                }
            }
        } catch (Exception e) {
            // Any camera or lookup failure is logged, and the method falls through to 0.
            LogUtils.LOGD("camera", "getCameraPhotoOrientation " + e.getMessage());
        }
        return 0;
    }

    /** Whether the MIME type names an image (image/...). */
    public static boolean isMimeTypeImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /** Whether the MIME type names a video (video/...). */
    public static boolean isMimeTypeVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
