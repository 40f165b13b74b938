/*
 * Mutable record of a nullable label, three long values (updatedAt, createdAt, expiresAt) and an
 * int state. Every value can be read or written through its public field or through the matching
 * getter and setter. Nothing here checks or links the values, so callers keep any ordering among
 * the three long fields.
 */
package app.space.installed;

import org.jetbrains.annotations.Nullable;

public final class ItemState {
    /**
     * Stays null until set, so readers of getLabel must handle null.
     */
    @Nullable
    public String label;
    public long updatedAt;
    public long createdAt;
    public long expiresAt;
    public int state;

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(@Nullable String label) {
        this.label = label;
    }

    public final long getExpiresAt() {
        return this.expiresAt;
    }

    public final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final void setEnabled(boolean enabled) {
    }

    public final void setSelected(boolean selected) {
    }
}
