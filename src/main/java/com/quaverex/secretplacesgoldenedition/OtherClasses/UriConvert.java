/*
 * Resolves an image Uri to a filesystem path. A file Uri gives its path directly. Any other Uri is
 * queried for the MediaStore DATA column, and the result is null when the query returns no cursor
 * or no row.
 */
package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into its file path, which ExifInterface reads.
 */
public class UriConvert {
    public String getPath(Uri uri, Context context) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
