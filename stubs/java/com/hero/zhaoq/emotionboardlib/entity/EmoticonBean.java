package com.hero.zhaoq.emotionboardlib.entity;

/**
 * Stand-in for the emotion board library: one emoticon, its code in the text and its picture's URI.
 */
public class EmoticonBean {
    private final String content;
    private final String iconUri;

    public EmoticonBean(String content, String iconUri) {
        this.content = content;
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public String getIconUri() {
        return iconUri;
    }
}
