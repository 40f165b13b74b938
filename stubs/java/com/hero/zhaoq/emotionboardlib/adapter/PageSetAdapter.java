package com.hero.zhaoq.emotionboardlib.adapter;

import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity;

import java.util.ArrayList;

/**
 * Stand-in for the emotion board library: the board's sets of emoticons.
 */
public class PageSetAdapter {
    private final ArrayList<PageSetEntity<?>> pageSets = new ArrayList<>();

    public void add(PageSetEntity<?> pageSet) {
        pageSets.add(pageSet);
    }

    public ArrayList<PageSetEntity<?>> getPageSets() {
        return pageSets;
    }
}
