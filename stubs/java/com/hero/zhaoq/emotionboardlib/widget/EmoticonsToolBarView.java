package com.hero.zhaoq.emotionboardlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the emotion board library: the row of the sets' tabs; a tab's tap is passed on.
 */
public class EmoticonsToolBarView extends LinearLayout {
    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity<?> pageSetEntity);
    }

    private final List<PageSetEntity<?>> items = new ArrayList<>();
    private OnToolBarItemClickListener listener;
    private String selected;

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    public void addToolBarItem(PageSetEntity<?> pageSetEntity) {
        items.add(pageSetEntity);
    }

    public void setToolBtnSelect(String uuid) {
        selected = uuid;
    }

    public String getSelected() {
        return selected;
    }
}
