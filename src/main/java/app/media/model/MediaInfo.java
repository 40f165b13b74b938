/*
 * Data model for one media entry, with two groups of fields. The editor-block group (vm, width,
 * maxHeight, isSelected) is filled by the three-argument constructor. The display group (title,
 * subtitle, items, badge) is filled through the setters. Neither group depends on the other, so
 * code that reads one group must not expect the other to be set.
 */
package app.media.model;

import androidx.annotation.Nullable;

import java.util.List;

public class MediaInfo {

    /** For an editor block: its data (an image, video or game), its width and largest height, and whether it is selected. */
    public Typed vm;
    public int width;
    public int maxHeight;
    public boolean isSelected;

    /**
     * Leaves every field at its Java default: null references, zero sizes and isSelected false.
     */
    public MediaInfo() {
    }

    /**
     * Sets only the block fields; isSelected stays false and the display fields stay null until
     * their setters are called.
     */
    public MediaInfo(Typed vm, int width, int maxHeight) {
        this.vm = vm;
        this.width = width;
        this.maxHeight = maxHeight;
    }

    public String title;
    public String subtitle;
    public List<Item2> items;

    /**
     * May be null, for example when the entry shows no badge; readers must check before use.
     */
    @Nullable
    public Typed badge;

    public String getSubtitle() {
        return subtitle;
    }

    public List<Item2> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Nullable
    public Typed getBadge() {
        return badge;
    }

    public void setBadge(@Nullable Typed badge) {
        this.badge = badge;
    }

    public void setItems(List<Item2> items) {
        this.items = items;
    }

    /** A style (bold, italic...) over a range of an editor text block. */
    public static class InlineStyleEntity {
        public String inlineType;
        /**
         * The range begins at character index start and covers length characters from there.
         */
        public int start;
        public int length;
    }

    /**
     * Plain size and label record for one entry in items, set through its setters.
     */
    public static class Item2 {
        public int width;
        public int height;
        public String label;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getLabel() {
            return label;
        }

        public int getWidth() {
            return width;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setWidth(int width) {
            this.width = width;
        }


        public void attachTag(@Nullable Tagged btn) {
        }
    }
}
