/*
 * onCreate refills the launcher's static savedProjects list from the project database before any
 * layout is inflated. The adapter that shows the projects is created afterwards, so the list is
 * already complete when it is made. The database is opened and closed within onCreate. The grid
 * has three columns, and home goes through the back path.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import unnamed.FontHelper;
import unnamed.ProjectAdapter;
import unnamed.ProjectDatabase;

/**
 * The saved projects, newest first, read into MyApplicationLuncher.savedProjects and shown by
 * ProjectAdapter. With no project it says so and closes.
 */
public class ReloadProjectVideosActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProjectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectDatabase database = new ProjectDatabase(this, "dataProjects.sqlite");
        // Cleared before addAll, so opening the screen again does not duplicate entries.
        MyApplicationLuncher.savedProjects.clear();
        MyApplicationLuncher.savedProjects.addAll(database.getProjects());
        database.close();
        // Checked before setContentView, so nothing is inflated when there are no projects.
        if (MyApplicationLuncher.savedProjects.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.act_reload_project_videos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.mv_saved_projects));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.DEFAULT_FONT, title);
        recyclerView = findViewById(R.id.rvProjects);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ProjectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After the back handling, the call still falls through to super and returns its
            // result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
