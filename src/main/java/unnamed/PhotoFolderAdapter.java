package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Round thumbnails of the photo buckets, sorted by name ignoring case. The title of the current
 * bucket is drawn red.
 */
public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.FolderViewHolder> {

	public Activity activity;
	public LayoutInflater inflater;
	public MyApplicationLuncher appManager = MyApplicationLuncher.getInstance();
	/**
	 * A copy of the folder names taken at construction. Folders added to the map later do not
	 * appear until a new adapter is made.
	 */
	public ArrayList<String> folderNames = new ArrayList<>(appManager.getFolderMap().keySet());
	public Listener<Object> listener;

	public PhotoFolderAdapter(Context context) {
		activity = (Activity) context;
		Glide.with(context);
		Collections.sort(folderNames, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});
		// Construction makes the first sorted folder the current bucket, replacing any earlier
		// choice.
		if (!folderNames.isEmpty()) {
			appManager.setCurrentBucket(folderNames.get(0));
		}
		inflater = LayoutInflater.from(context);
	}

	public String getFolderName(int position) {
		return folderNames.get(position);
	}
	public void setListener(Listener<Object> listener) {
		this.listener = listener;
	}
	@Override
	public int getItemCount() {
		return folderNames.size();
	}

	@Override
	public void onBindViewHolder(FolderViewHolder holder, int position) {
		final String folderName = getFolderName(position);
		// Each bucket must hold at least one image; an empty bucket makes get(0) throw. That first
		// image is the thumbnail and is also passed on click.
		final SlideImage folderItem = appManager.getImagesForBucket(folderName).get(0);

		holder.title.setSelected(true);
		holder.title.setText("Folder: " + folderItem.folderName);
		FontHelper.applyFont(activity, FontHelper.TITLE_FONT, holder.title);

		// Glide 3 request, sent as a bitmap so it can be made circular.
		BitmapTypeRequest<String> builder = Glide.with(activity).load(folderItem.imagePath).asBitmap();
		builder.centerCrop();
		// With no disk or memory cache, every bind decodes the image again.
		builder.diskCacheStrategy(DiskCacheStrategy.NONE);
		builder.skipMemoryCache(true);
		builder.into(new BitmapImageViewTarget(holder.thumbnail) {
			@Override
			public void setResource(Bitmap bitmap) {
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(),
						bitmap);
				roundedBitmapDrawable.setCircular(true);
				holder.thumbnail.setImageDrawable(roundedBitmapDrawable);

			}

			@Override
			public void onLoadFailed(Exception exception, Drawable errorDrawable) {
				super.onLoadFailed(exception, errorDrawable);
				// The transparent placeholder is rounded too, so failed items keep the same shape.
				Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tranparent_images);
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(),
						bm);
				roundedBitmapDrawable.setCircular(true);
				holder.thumbnail.setImageDrawable(roundedBitmapDrawable);

			}
		});

		holder.checkBox.setVisibility(View.GONE);

		if (folderName.equals(appManager.getCurrentBucket())) {
			holder.title.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			holder.title.setTextColor(activity.getResources().getColor(R.color.black));
		}

		holder.clickableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before the listener runs, so the listener sees the new current bucket.
				appManager.setCurrentBucket(folderName);
				if (listener != null) {
					listener.onItemClick(view, folderItem);
				}
				// Redraws every row so the red title moves to the tapped folder.
				PhotoFolderAdapter.this.notifyDataSetChanged();
			}
		});


	}

	@Override
	public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.items, parent, false);
		// ScreenSize.width must be set before rows are created. Each cell is width / 4.5 square,
		// e.g. 1080 gives 240 px with a 12 px bottom margin.
		int value = (int)(ScreenSize.width/4.5f);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(value, value);
		params.setMargins(0, 0, 0, value/20);
		view.setLayoutParams(params);

		return new FolderViewHolder(view);
	}

	public class FolderViewHolder extends RecyclerView.ViewHolder {

		public CheckBox checkBox;
		public ImageView thumbnail;
		public TextView title;
		public View clickableView;

		public FolderViewHolder(View view) {
			super(view);
			checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
			thumbnail = (ImageView) view.findViewById(R.id.imageView1);
			title = (TextView) view.findViewById(R.id.textView1);
			clickableView = view.findViewById(R.id.clickableView);
		}
	}
}
