/*
 * Saves a bitmap into the shared images MediaStore and returns the new content URI as a string, or
 * null on failure. insertImage inserts a row carrying the title, description and the format's MIME
 * type, writes the compressed bitmap through the resolver, then requests a MINI_KIND thumbnail and
 * stores a 75x75 MICRO_KIND copy of it. If the row cannot be opened for writing and filePath is
 * set, the bitmap goes to that file and its absolute path is returned instead. Rows that fail are
 * deleted so no empty entry is left behind.
 */
package com.cyroren.nodraw3d.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import me.solvino.common.util.IoUtils;

public class MediaSaver {

    /**
     * PNG at quality 100; PNG is lossless, so the quality value has no effect.
     */
    @Nullable
    public static final String insertImagePng(Context context, Bitmap source, String title, String description, String filePath) {
        return insertImage(context, source, title, description, Bitmap.CompressFormat.PNG, 100, filePath);
    }

    @Nullable
    public static final String insertImage(Context context, Bitmap source, String title, String description, Bitmap.CompressFormat format, int quality, String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeTypeOf(format));
        ContentResolver resolver = context.getContentResolver();

        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null source or a failed insert takes the else branch, which removes any inserted
            // row and returns null.
            if (source != null && uri != null) {
                OutputStream os = null;
                try {
                    os = resolver.openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    // When the row cannot be opened for writing, it is removed and the image is
                    // written to filePath instead, always as PNG whatever format was asked for.
                    resolver.delete(uri, null, null);
                    uri = null;
                    // If writing the file throws FileNotFoundException, the outer catch handles
                    // it; uri is already null there, so the method returns null.
                    if (filePath != null)
                        return saveBitmapToFile(source, context, filePath);
                    else
                        e.printStackTrace();
                    return null;
                }
                try {
                    source.compress(format, quality, os);
                } finally {
                    IoUtils.close(os);
                }

                // The numeric id is the last path segment of the inserted row's URI.
                long id = ContentUris.parseId(uri);
                // Wait until MINI_KIND thumbnail is generated.
                Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                // A null thumbnail only skips the micro thumbnail, and the image row is kept.
                if (miniThumb != null) insertThumbnail(resolver, miniThumb, id, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                Log.e("GalleryUtils", "Failed to create thumbnail, removing original");
                if (uri != null) {
                    resolver.delete(uri, null, null);
                    uri = null;
                }
            }
        } catch (Exception ex) {
            Log.e("GalleryUtils", "Failed to insert image", ex);
            if (uri != null) {
                resolver.delete(uri, null, null);
                uri = null;
            }
        }
        return uri != null ? uri.toString() : null;
    }

    /**
     * Creates missing parent directories and writes PNG only when the file is absent or shorter
     * than 8 bytes, so an existing file is kept as it is. A media scan broadcast is then sent for
     * the file.
     */
    private static String saveBitmapToFile(Bitmap bitmap, Context context, String filePath) throws FileNotFoundException {
        if (filePath == null) return null;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();

        if (!file.exists() || file.length() < 8) {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            IoUtils.close(fos);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
        return file.getAbsolutePath();
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 512x384 source gets scaleX
     * 75/512 ≈ 0.146 and scaleY 75/384 ≈ 0.195, giving about 75x75.
     */
    private static void insertThumbnail(ContentResolver cr, Bitmap source, long fullId, int kind) {
        final int WIDTH = 75;
        final int HEIGHT = 75;
        Matrix matrix = new Matrix();
        float scaleX = WIDTH / (float) source.getWidth();
        float scaleY = HEIGHT / (float) source.getHeight();
        matrix.setScale(scaleX, scaleY);
        Bitmap miniThumbnail = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) fullId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, miniThumbnail.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, miniThumbnail.getWidth());
        Uri miniThumbnailUri = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        // A failed insert or an unopenable stream leaves no micro thumbnail, and the error is not
        // reported.
        if (miniThumbnailUri == null) return;
        try {
            OutputStream thumbOut = cr.openOutputStream(miniThumbnailUri);
            miniThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            IoUtils.close(thumbOut);
        } catch (FileNotFoundException ignored) {

        }
    }

    /**
     * Any other format, such as the newer WEBP_LOSSY, falls back to image/jpeg.
     */
    private static String mimeTypeOf(Bitmap.CompressFormat fmt) {
        switch (fmt) {
            case PNG:
                return "image/png";
            case JPEG:
                return "image/jpeg";
            case WEBP:
                return "image/webp";
        }
        return "image/jpeg";
    }
}
