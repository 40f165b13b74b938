package com.hero.zhaoq.emotionboardlib.utils;

/**
 * Stand-in for the emotion board library: the schemes of an emoticon's picture URI.
 */
public final class ImageBase {
    public enum Scheme {
        FILE("file://");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        /** The URI without this scheme's prefix. */
        public String crop(String uri) {
            return uri.startsWith(prefix) ? uri.substring(prefix.length()) : uri;
        }
    }
}
