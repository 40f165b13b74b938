package com.hero.zhaoq.emotionboardlib.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the emotion board library (com.hero.zhaoq emotionboardlib, not served by any registry): one set
 * of emoticons (a tab of the board).
 */
public class PageSetEntity<T> {
    public final String uuid = UUID.randomUUID().toString();
    public final List<T> items = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }
}
