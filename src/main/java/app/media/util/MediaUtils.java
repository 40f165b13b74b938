/*
 * Classifies a media path or URL. getFileExtension strips the fragment, query and directory parts,
 * then returns the text after the last dot. getMediaType looks that extension up in MimeTypeMap
 * and returns one of four labels. When the input or the lookup is empty, it returns static_image.
 */
package app.media.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MediaUtils {

    public static String getMediaType(String str) {
        if (TextUtils.isEmpty(str)) {
            return "static_image";
        }

        String ext = getFileExtension(str).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mimeType)) {
            return "static_image";
        }

        // Order matters: image/gif also contains "image", so gif must be tested before the generic
        // image check.
        if (mimeType.contains("video")) {
            return "video";
        }

        if (mimeType.contains("gif")) {
            return "gif";
        }

        if (mimeType.contains("image")) {
            return "static_image";
        }

        if (mimeType.contains("audio")) {
            return "audio";
        }

        return "static_image";
    }

    public static String getFileExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        //查找最后一个指定字符
        int lastHost = str.lastIndexOf('#');
        // Using > 0 keeps a string that starts with '#' (or with '?' below) whole rather than
        // reducing it to nothing.
        if (lastHost > 0) {
            str = str.substring(0, lastHost);
        }
        lastHost = str.lastIndexOf('?');
        if (lastHost > 0) {
            str = str.substring(0, lastHost);
        }
        // For example, "/dir/clip.mp4?t=1#top" loses "#top", then "?t=1", then "/dir/", leaving
        // "clip.mp4".
        lastHost = str.lastIndexOf('/');
        if (lastHost >= 0) {
            str = str.substring(lastHost + 1);
        }

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Only the last dot counts, so "a.tar.gz" yields "gz" and ".hidden" yields "hidden".
        int dot = str.lastIndexOf('.');
        if (dot >= 0) {
            return str.substring(dot + 1);
        }

        return "";
    }
}
