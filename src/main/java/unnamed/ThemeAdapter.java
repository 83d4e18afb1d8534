/*
 * Binds the mask theme list of the preview screen and handles a tap on a theme. Rows come from the
 * THEMES enum through getItemCount, getThumb, getTitle, isSelected and select. ThemeAdapter2D
 * overrides these to serve its own enum while keeping the same binding and click logic. Selection
 * state lives in the shared application object: theme and selectionMode decide which row is
 * highlighted, and setSavedTheme records a pick. A tap saves the pick, redraws both lists,
 * restarts the preview and asks ImageCreatorService to render with the saved theme name.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.main.PreviewVideoMakeActivity;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.ImageCreatorService;

/**
 * The mask themes of the preview, with a thumbnail and a name; the chosen one is marked. A tap
 * makes it the slideshow's theme and renders the slideshow again.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    public final PreviewVideoMakeActivity activity;
    /**
     * Application-wide state shared with the 2D list and the preview activity.
     */
    public final MyApplicationLuncher app = MyApplicationLuncher.getInstance();

    public ThemeAdapter(PreviewVideoMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return THEMES.values().length;
    }

    public int getThumb(int position) {
        return THEMES.values()[position].thumb;
    }

    public String getTitle(int position) {
        return THEMES.values()[position].title;
    }

    public boolean isSelected(int position) {
        // selectionMode 1 means a 2D theme is in use, so no row here is highlighted then, even if
        // app.theme still holds a value.
        return app.selectionMode != 1 && app.theme == THEMES.values()[position];
    }

    public void select(int position) {
        // Records the pick by enum constant name, the same string later sent to
        // ImageCreatorService.
        app.setSavedTheme(THEMES.values()[position].name());
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, int position) {
        holder.thumb.setImageResource(getThumb(position));
        holder.title.setText(getTitle(position));
        // The colour is recomputed on every bind, so the notifyDataSetChanged after a tap is what
        // moves the red highlight.
        holder.title.setTextColor(activity.getResources().getColor(isSelected(position) ? R.color.red : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because the holder may have been rebound to
                // another row since this listener was set.
                select(holder.getAdapterPosition());
                notifyDataSetChanged();
                // Marks the other list's theme as no longer chosen.
                activity.refreshThemes();
                activity.restartSlideshow();
                Intent intent = new Intent(activity.getApplicationContext(), ImageCreatorService.class);
                intent.putExtra("selected_theme", app.getSavedTheme());
                // Sends the saved name rather than the position, so the service gets the same kind
                // of value from either theme list.
                activity.startService(intent);
            }
        });
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView title;

        public ThemeHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            title = view.findViewById(R.id.tvName);
        }
    }
}
