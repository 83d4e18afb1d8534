/*
 * Immutable holder for a list item's title, subtitle and position, read through final getters.
 */
package unnamed;

public class ItemInfo {
    public final String title;
    public final String subtitle;
    public final int position;

    /**
     * The icon argument is accepted but not kept in any field.
     */
    public ItemInfo(String title, String subtitle, boolean icon, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
