/*
 * Mutable state for one displayed row: its title and icon views, list position, colours, checked
 * and enabled flags, duration and title text. Callers assign the public fields directly.
 * setChecked is the only setter.
 */
package app.media.model;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class MediaViewHolder {

    public TextView titleView;

    public ImageView iconView;

    public int position;

    /**
     * Both colours hold packed ARGB integers, not resource ids.
     */
    @ColorInt
    public int textColor;
    @ColorInt
    public int backgroundColor;

    public boolean checked;
    public boolean enabled;

    public int duration;
    public String title;

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
