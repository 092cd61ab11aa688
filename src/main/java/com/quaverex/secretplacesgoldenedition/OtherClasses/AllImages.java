/*
 * Queries MediaStore for images in the bucket named "Camera" and collects each row's file-path
 * column into a list.
 */
package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the file paths of the camera's images, as MediaStore knows them.
 */
public class AllImages {
    public List<String> getCameraImages(Context context) {
        List<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{"Camera"}, null);
        // A null cursor gives an empty list. With no sort order given, rows come in the provider's
        // default order.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            cursor.close();
        }
        return result;
    }
}
