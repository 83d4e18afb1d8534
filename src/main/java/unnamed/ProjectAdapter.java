/*
 * Binds each saved project to a square grid cell that shows its first image and a time built from
 * its id. Tapping a cell loads the project's images into the MyApplicationLuncher state. When
 * every image and the audio file exist, it copies the audio to temp.mp3 and starts
 * PreviewVideoMakeActivity; otherwise a dialog lists the missing paths. The delete button asks for
 * confirmation, then removes the project's own files, its database row and its list entry.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.main.PreviewVideoMakeActivity;
import com.valvizo.slideshowphoto.photoslideshow.main.SongEditActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists saved projects straight from the static MyApplicationLuncher.savedProjects. It holds no
 * copy, so every change to that list needs a notify call.
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
	public class ProjectViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;
		public TextView titleView;
		public View clickableView;
		public TextView deleteButton;

		public ProjectViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView1);
			titleView = (TextView) (itemView.findViewById(R.id.textView1));
			clickableView = itemView.findViewById(R.id.clickableView);
			deleteButton = (TextView) itemView.findViewById(R.id.deleteProject);

		}
	}

	public Activity activity;
	public LayoutInflater inflater;
	public RequestManager imageLoader;
	public MyApplicationLuncher app = MyApplicationLuncher.getInstance();

	public ProjectAdapter(Context context) {
		super();
		// The context must be an Activity; any other context throws ClassCastException here.
		this.activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		imageLoader = Glide.with(context);

	}

	@Override
	public int getItemCount() {
		return MyApplicationLuncher.savedProjects.size();
	}

	@Override
	public void onBindViewHolder(ProjectViewHolder holder, int position) {
		try {
			final ProjectItem item = getItem(position);
			// The first image path is used as the thumbnail; a project with no images throws here,
			// and the toast below catches it.
			imageLoader.load(item.getImagePaths().get(0)).into(holder.imageView);
			String dateString = "";
			// The id is read as milliseconds since the epoch; a non-numeric id throws
			// NumberFormatException, which is also caught below.
			long time = Long.parseLong(item.getId());
			Date date = new Date(time);

			SimpleDateFormat format = new SimpleDateFormat("hh:mm dd/MM/yyyy");
			dateString = format.format(date);
			holder.titleView.setText("Project " + dateString);
			// The listeners capture the position from this bind; notifyDataSetChanged after a
			// delete rebinds every row, which refreshes those positions.
			holder.clickableView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (position >= 5) {
					} else {
					}
					openProject(position, item);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDelete(position, item);
				}
			});
		} catch (Exception ex) {
			// Any failure while binding shows the exception text in a toast instead of crashing;
			// the holder's remaining views and listeners are left as they were.
			Toast.makeText(this.activity, "Error:  " + ex, Toast.LENGTH_LONG)
					.show();
		}

	}

	public final void openProject(int position, final ProjectItem item) {

		// Loaded app state is cleared first so that images from a previously opened project don't
		// mix in.
		app.clearAll();
		app.getSelectedImages().clear();
		ArrayList<String> missingPaths = new ArrayList();
		// Each existing image becomes a SlideImage with imagePath and filePath both set to its
		// path. Missing images are collected instead and, unlike the found ones, are not added.
		for (int i = 0; i < item.getImagePaths().size(); i++) {
			File fImage = new File(item.getImagePaths().get(i));
			if (fImage.exists()) {
				SlideImage image = new SlideImage();
				image.imagePath = item.getImagePaths().get(i);
				image.filePath = item.getImagePaths().get(i);
				app.addImage(image);
			} else {
				missingPaths.add(item.getImagePaths().get(i));
			}
		}

		// The audio is checked only when no image is missing. For example, with one of three
		// images gone, the dialog lists that image alone, while the other two stay added to the
		// app.
		if (missingPaths.size() == 0) {
			File file = new File(item.getAudioPath());

			if (file.exists()) {
				// The audio is copied and set as the music (loading keeps the preview from replacing
				// it with theme music) and the themes are set before the preview starts, because it
				// reads them on launch.
				copyToTemp(file);
				app.setMusicTrack(SongEditActivity.trackOf(new File(AppFolders.folder, "temp.mp3").getAbsolutePath()));
				app.loading = true;
				MyApplicationLuncher.projectTheme = item.getThemes();
				Intent intent = new Intent(this.activity,
						PreviewVideoMakeActivity.class);
				intent.putExtra("EXTRA_SESSION_ID", "1");
				this.activity.startActivity(intent);
				return;
			} else {
				// A missing audio file is reported on its own.
				missingPaths.clear();
				missingPaths.add(file.getAbsolutePath());
				showMissingFiles(missingPaths);
			}
		} else {
			showMissingFiles(missingPaths);
		}

	}

	/**
	 * Overwrites temp.mp3 in the project folder, where the preview and saving read it. Errors
	 * are only printed, so the preview may still start with a partial or old file.
	 */
	public final void copyToTemp(File sourceFile) {
		byte[] buffer;
		int length;

		File destFile = new File(AppFolders.folder, "temp.mp3");
		try (InputStream isSource = new FileInputStream(sourceFile);
				OutputStream ostDes = new FileOutputStream(destFile)) {
			buffer = new byte[1024];
			while (true) {
				// read returns -1 at end of stream, which ends the loop.
				length = isSource.read(buffer);
				if (length <= 0) {
					break;
				}
				ostDes.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showMissingFiles(ArrayList<String> missingPaths) {
		Dialog dialog = new Dialog(this.activity,
				android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(R.layout.dgl_custom_misspath);
		TextView tvMisPath = (TextView) dialog.findViewById(R.id.tvMissPath);
		String pathMis = "";
		// Each path becomes a numbered entry such as Missing File:(1): followed by the path, with
		// a blank line after each.
		for (int i = 0; i < missingPaths.size(); i++) {
			pathMis = pathMis + "Missing File:(" + (i + 1) + "): "
					+ missingPaths.get(i) + "\n\n";
		}
		tvMisPath.setText(pathMis);
		dialog.show();
	}

	public ProjectItem getItem(int position) {
		return MyApplicationLuncher.savedProjects.get(position);
	}

	@Override
	public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = inflater.inflate(R.layout.my_item_project_video,
				parent, false);
		// Cells are square, with a side of the screen width divided by 3.3. For example, width
		// 1080 gives 327 px with a 16 px left and bottom margin.
		int sizeItem = (int) (ScreenSize.width / 3.3f);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(sizeItem, sizeItem);
		int margin = sizeItem / 20;
		flp.setMargins(margin, 0, 0, margin);
		view.setLayoutParams(flp);

		return new ProjectViewHolder(view);
	}

	public final void confirmDelete(final int position, final ProjectItem item) {
		// The Material alert theme is used from Lollipop on; older versions get the default
		// builder.
		@SuppressWarnings("deprecation")
		AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(
				activity, android.R.style.Theme_Material_Dialog_Alert)
				: new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.dialog_title_delete))
				.setMessage(activity.getString(R.string.dialog_mess_delete))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								File fmp3 = new File(item.getAudioPath());
								// The audio file is deleted only when its path contains the
								// project id, so audio stored elsewhere stays on disk.
								if (fmp3.exists()
										&& item.getAudioPath().indexOf(item.getId()) != -1) {
									fmp3.delete();
								}

								for (int i = 0; i < item.getImagePaths().size(); i++) {
									File fImage = new File(item.getImagePaths().get(i));

									if (fImage.exists()) {
										// Only images whose path contains the app image folder
										// path are deleted; images elsewhere are left untouched.
										if ((item.getImagePaths()
												.get(i))
												.indexOf(
														AppFolders.imageFolder
																.getAbsolutePath()) != -1) {
											fImage.delete();
										}
									}
								}

								ProjectDatabase mydb = new ProjectDatabase(
										activity,
										"dataProjects.sqlite");
								// createDatabase failures are only printed, and deleteProject runs
								// regardless.
								try {
									mydb.createDatabase();
								} catch (Exception e) {
									e.printStackTrace();
								}
								mydb.deleteProject(item.getId());
								// The entry is removed by the position captured at bind time, and
								// then the whole list is rebound.
								app.savedProjects
										.remove(position);

								notifyDataSetChanged();

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
}
