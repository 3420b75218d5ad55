/*
 * Turns Android URI strings into file paths, input streams, MIME types and a JSON description of a
 * file, and finds a cache directory. resolvePath is the core: getRealPath and getFileInfo depend
 * on it, and openInputStream falls back to it for plain paths. getFileInfo also calls getMimeType
 * for any file that is not 3gp.
 */
package com.melvitix.framework.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static final String TAG = "FileHelper";
    private static final String DATA_COLUMN = "_data";
    private static final String VIDEO_3GPP_MIME = "video/3gpp";
    private static final String VIDEO_MP4_MIME = "video/mp4";
    private static final String AUDIO_3GPP_MIME = "audio/3gpp";
    private static final String IMAGE_JPEG_MIME = "image/jpeg";

    /**
     * Picks one of three cases by scheme: content URIs are looked up in the provider's data
     * column, file URIs lose their scheme, and anything else is returned unchanged as a path.
     */
    public static String resolvePath(final String uriString, Activity activity) {
        String returnValue = null;
        if (uriString.startsWith("content://")) {
            String[] projection = { DATA_COLUMN };
            Cursor cursor = activity.managedQuery(Uri.parse(uriString),
                    projection, null, null, null);
            // Throws if the provider exposes no data column; an empty result leaves the value null
            // and only logs.
            int columnIndex = cursor.getColumnIndexOrThrow(DATA_COLUMN);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getString(columnIndex);
            }
            if (returnValue == null) {
                LogUtil.logError(TAG,"Could get real path for URI string %s:"+uriString);
            }
        } else if (uriString.startsWith("file://")) {
            returnValue = uriString.substring(7);
            // Asset files live inside the package and have no filesystem path, so null is
            // returned.
            if (returnValue.startsWith("/android_asset/")) {
                LogUtil.logError(TAG,"Cannot get real path for URI string %s because it is a file:///android_asset/ URI.:" + uriString);
                returnValue = null;
            }
        } else {
            returnValue = uriString;
        }
        return returnValue;
    }

    public static JSONObject getFileInfo(Uri uri, Activity activity) {
        File file = new File(getRealPath(uri, activity));
        JSONObject obj = new JSONObject();
        try {
            // File properties
            obj.put("name", file.getName());
            obj.put("filePath", "file://" + file.getAbsolutePath());
            // 3gp files: assume anything with /audio/ in Uri is audio/3gpp, else video/3gpp
            if (file.getAbsoluteFile().toString().endsWith(".3gp") || file.getAbsoluteFile().toString().endsWith(".3gpp")) {
                if (uri.toString().contains("/audio/")) {
                    obj.put("type", "audio/3gpp");
                } else {
                    obj.put("type", "video/3gpp");
                }
            } else {
                obj.put("type", getMimeType(file.getAbsolutePath(), activity));
            }
            obj.put("lastModifiedDate", file.lastModified());
            obj.put("size", file.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static String getRealPath(Uri uri, Activity activity) {
        return FileUtil.resolvePath(uri.toString(), activity);
    }

    public static InputStream openInputStream(final String uriString, Activity activity)
            throws IOException {
        InputStream returnValue = null;
        if (uriString.startsWith("content")) {
            Uri uri = Uri.parse(uriString);
            returnValue = activity.getContentResolver().openInputStream(uri);
        } else if (uriString.startsWith("file:///android_asset/")) {
            String relativePath = uriString.substring(22);
            returnValue = activity.getAssets().open(relativePath);
        } else {
            returnValue = new FileInputStream(resolvePath(uriString, activity));
        }
        return returnValue;
    }

    public static String stripFileScheme(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        return path;
    }

    @SuppressWarnings("deprecation")
    public static String getMimeType(String fileUrl, Activity activity) {
        String type = null;
        // Get URI file extension
        if (fileUrl.startsWith("content://")) {
            Uri uri = Uri.parse(fileUrl);
            type = activity.getContentResolver().getType(uri);
        } else {
            // Spaces are encoded and the text lowercased before extracting the extension, so My
            // Song.MP3 yields mp3.
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl.replace(" ","%20").toLowerCase());
            // 3ga files are treated as 3gpp audio
            if (extension.equals("3ga")) {
                type = AUDIO_3GPP_MIME;
            } else {
                // The platform map returns null for an unknown extension, and that null is passed
                // back to the caller.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }

        return type;
    }

    public static String getCacheDirectory(Context context) {
        File file;
        // With external storage mounted the app-specific folder under it is used, otherwise the
        // internal cache directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");
        else file = context.getCacheDir();
        // mkdirs also creates any missing parent folders.
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }
}
