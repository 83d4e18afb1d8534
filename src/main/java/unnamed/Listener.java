package unnamed;

import android.view.View;

/** A click on one item of a list, with the item. */
public interface Listener<T> {
    /**
     * Receives the clicked view and the item bound to it.
     */
    void onItemClick(View view, T item);
}
