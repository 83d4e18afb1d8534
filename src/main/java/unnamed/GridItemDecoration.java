package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the cells of a grid: half a gap on each side of a cell, a full one at the edges. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridItemDecoration(Context context) {
        // The gap is 2 dp, e.g. 6 px at density 3.
        this.space = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int pos = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) is treated as the first column.
        int column = pos < 0 ? 0 : pos % spans;
        outRect.left = column == 0 ? space : space / 2;
        outRect.right = column == spans - 1 ? space : space / 2;
        // Only the first row gets a full gap on top. Example with 3 spans: position 4 is column 1
        // and gets half gaps left and right.
        outRect.top = pos >= 0 && pos < spans ? space : space / 2;
        outRect.bottom = space / 2;
    }
}
