/*
 * Shows videos from VideoLoader in a four-column grid and opens the tapped one for trimming.
 * initViews builds the adapter over the empty videos list, and loadData then subscribes and hands
 * the loaded list to the adapter. The subscription joins BaseActivity's disposables, so it is
 * disposed in onDestroy. Tapping an item starts TrimVideoEffectActivity with the video path and
 * finishes this screen.
 */
package com.ralneria.main;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvizo.slideshowphoto.R;
import com.ralneria.basecontruction.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.GridItemDecoration;
import unnamed.ToolbarHelper;
import unnamed.VideoAlbumAdapter;
import unnamed.VideoItem;
import unnamed.VideoLoader;

public class VideoAlbumSelectActivity extends BaseActivity implements VideoAlbumAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public VideoAlbumAdapter adapter;
    public List<VideoItem> videos = new ArrayList<>();

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridItemDecoration(this));
        // The adapter starts with the empty list, and onNext later swaps in the loaded one.
        adapter = new VideoAlbumAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy disposes the load subscription before the list reference is dropped.
        super.onDestroy();
        videos = null;
    }

    @Override
    public void loadData() {
        VideoLoader.loadVideos(this).subscribe(new Observer<ArrayList<VideoItem>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                // Registering here ties the load to the activity lifecycle through
                // clearDisposables.
                VideoAlbumSelectActivity.this.addDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull ArrayList<VideoItem> videoList) {
                // This replaces the field reference rather than filling the old list, so the
                // adapter must be handed the new list.
                videos = videoList;
                adapter.setVideos(videos);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void configureToolbar(ToolbarHelper helper) {
        helper.setTitle("Album Video");
    }

    @Override
    public void onItemClick(int pos, VideoItem video) {
        Intent intent = new Intent(this, TrimVideoEffectActivity.class);
        // The path goes under the extra key videoPath, with request code 100.
        intent.putExtra("videoPath", video.getPath());
        startActivityForResult(intent, 100);
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_video_album_2020;
    }
}
