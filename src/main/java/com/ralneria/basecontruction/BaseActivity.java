/*
 * Runs a fixed setup order in onCreate: a pre-layout hook, the subclass layout, optional toolbar
 * wiring, view setup, then data loading. Subclasses give the layout id and override the empty
 * hooks they need. RxJava subscriptions added through addDisposable share one CompositeDisposable
 * that is disposed in onDestroy, and the Up button unwinds the fragment back stack before leaving
 * the screen.
 */
package com.ralneria.basecontruction;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.valvizo.slideshowphoto.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.ToolbarHelper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every subclass hook; once disposed in onDestroy it stays disposed.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    public void clearDisposables() {
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
            this.disposables.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initBeforeLayout();
        // Called after initBeforeLayout, so that hook runs before any view exists.
        this.setContentView(this.getLayoutId());
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // Layouts with no view whose id is toolbar skip the action bar setup and configureToolbar.
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.configureToolbar(new ToolbarHelper(toolbar, this.getSupportActionBar()));
        }

        // initViews runs before loadData so views and adapters exist when results arrive.
        this.initViews();
        this.loadData();
    }

    public void initBeforeLayout() {
    }

    public void configureToolbar(ToolbarHelper helper) {
    }

    public void initViews() {
    }

    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearDisposables();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pop the back stack first; leave the screen only when it is empty.
            FragmentManager manager = this.getSupportFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                // A null name with INCLUSIVE pops every entry, so three stacked fragments all
                // close in one Up press.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                this.onBackPressed();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
