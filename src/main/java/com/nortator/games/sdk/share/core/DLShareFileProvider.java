/*
 * Read-only provider whose Uris carry an absolute file path: getUri encodes the path under the
 * authority package name plus ".share", and openFile and getType decode it back from the Uri path.
 * Query, insert, delete and update do nothing and return null or 0.
 */
package com.nortator.games.sdk.share.core;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * 分享本地图片：Android 7.0 起 file:// Uri 不能交给其他应用，这里以 content:// Uri 提供文件，接收方凭读权限授权读取
 */
public class DLShareFileProvider extends ContentProvider {

    static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".share").path(file.getAbsolutePath()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opens read-only, whatever mode is asked for; a missing file throws
        // FileNotFoundException to the reader.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Guessed from the file extension, e.g. .png gives image/png; an unknown extension gives
        // null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, because every call reads the file named in its own Uri.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
