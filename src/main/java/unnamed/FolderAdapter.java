/*
 * A list adapter over a list of FolderItem that shows each item's icon resource and title. The
 * item id is the folder's type, not its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;

import java.util.List;

/** Grid adapter of the my-folders screen: an icon and a title per folder. */
public class FolderAdapter extends BaseAdapter {
    public Context context;
    /**
     * Public and not copied, so a change to this list shows only after notifyDataSetChanged.
     */
    public List<FolderItem> folders;

    public FolderAdapter(Context context, List<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public FolderItem getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the folder's type, so a click handler can route on the id; two items of the
        // same type share an id.
        return folders.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and every bind resets its icon and title, so no stale content
        // is left.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_folder_store, parent, false);
        FolderItem item = folders.get(position);
        ((ImageView) view.findViewById(R.id.folderIcon)).setImageResource(item.iconRes);
        TextView title = view.findViewById(R.id.folderTitle);
        title.setText(item.title);
        return view;
    }
}
