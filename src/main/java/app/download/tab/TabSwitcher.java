/*
 * Callback that selects a tab given its integer id.
 */
package app.download.tab;

public interface TabSwitcher {
    void selectTabById(int id);
}
