// Stand-in for the bundled TwoWayGridView (jess-anders two-way-gridview): one scrolling row, see
// TwoWayAdapterView.
package com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
