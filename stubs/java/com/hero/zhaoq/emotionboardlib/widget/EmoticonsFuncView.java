package com.hero.zhaoq.emotionboardlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hero.zhaoq.emotionboardlib.adapter.PageSetAdapter;
import com.hero.zhaoq.emotionboardlib.entity.PageSetEntity;

/**
 * Stand-in for the emotion board library: the pages of emoticons; it tells its indicator which set shows.
 */
public class EmoticonsFuncView extends FrameLayout {
    public interface OnIndicatorListener {
        void emoticonSetChanged(PageSetEntity<?> pageSetEntity);

        void playTo(int position, PageSetEntity<?> pageSetEntity);

        void playBy(int oldPosition, int newPosition, PageSetEntity<?> pageSetEntity);
    }

    private OnIndicatorListener listener;
    private PageSetAdapter adapter;

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PageSetAdapter adapter) {
        this.adapter = adapter;
        if (!adapter.getPageSets().isEmpty()) setCurrentPageSet(adapter.getPageSets().get(0));
    }

    public void setCurrentPageSet(PageSetEntity<?> pageSetEntity) {
        if (listener != null) {
            listener.emoticonSetChanged(pageSetEntity);
            listener.playTo(0, pageSetEntity);
        }
    }
}
