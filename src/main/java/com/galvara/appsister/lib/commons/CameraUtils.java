package com.galvara.appsister.lib.commons;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths, permissions and bitmaps for the container photos.
 */
public class CameraUtils {

    /**
     * The photo directory. It ends with a separator, because callers append a file name to it.
     */
    public static String STORAGE_PATH = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SisterOp/Fotos").getPath() + File.separator;

    /**
     * The request code that requestPermission passes with the request.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    /**
     * The storage permission is asked for only below Android 13, where it can still be granted.
     */
    private static String[] Permissions() {
        if (Build.VERSION.SDK_INT < 33) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    public static boolean checkPermissions(Context c) {
        for (String p : Permissions()) {
            if (ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions and returns at once; the caller's action has to be tried again
     * after they are granted.
     */
    public static void requestPermission(Activity a) {
        ActivityCompat.requestPermissions(a, Permissions(), REQUEST_PERMISSIONS);
    }

    public static void requestPermission(Context c, Activity a) {
        requestPermission(a);
    }

    /**
     * Type 1 (an image) is the only type the app asks for. The name is the prefix and the current
     * time to the millisecond.
     */
    public static String getFileName(int type, String prefix) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * Creates the photo directory when it is missing.
     */
    public static File getOutputMediaFile(String fileName) {
        new File(STORAGE_PATH).mkdirs();
        return new File(STORAGE_PATH + fileName);
    }

    /**
     * A file Uri, which FotoHelper.BuildFile's empty VM policy lets pass to the camera.
     */
    public static Uri getOutputMediaFileUri(Context c, File f) {
        return Uri.fromFile(f);
    }

    /**
     * Decodes the file at 1/inSampleSize of its width and height. Null when it can't be decoded.
     */
    public static Bitmap optimizeBitmap(int inSampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void refreshGallery(Context c, String path) {
        MediaScannerConnection.scanFile(c, new String[]{path}, null, null);
    }
}
