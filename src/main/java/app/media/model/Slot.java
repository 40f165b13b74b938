/*
 * Wraps a Typed item together with a selection flag that setSelected updates and isSelected reads.
 */
package app.media.model;

public class Slot<T extends Typed> {
    public boolean selected;
    public T item;

    public Slot(T item, int index, int type) {
        this.item = item;
    }

    public boolean isSelected() {
        return selected;
    }

    public T getItem() {
        return item;
    }

    public void setLoading(boolean loading) {

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpanded(boolean expanded) {

    }
}
