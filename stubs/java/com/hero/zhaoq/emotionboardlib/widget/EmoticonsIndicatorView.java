package com.hero.zhaoq.emotionboardlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity;

/**
 * Stand-in for the emotion board library: the dots under the pages; it keeps the page shown.
 */
public class EmoticonsIndicatorView extends LinearLayout {
    private int position;

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playTo(int position, PageSetEntity<?> pageSetEntity) {
        this.position = position;
    }

    public void playBy(int oldPosition, int newPosition, PageSetEntity<?> pageSetEntity) {
        this.position = newPosition;
    }

    public int getPosition() {
        return position;
    }
}
