/*
 * Stores saved projects in two SQLite tables: project holds one row per id, and project_image
 * holds the photo paths with their position. save rewrites a project and all of its images in one
 * transaction. getProjects returns the projects newest first, each with its paths in saved order,
 * and deleteProject removes both kinds of rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved slideshow projects: one row per project (id = save time in ms, music copy, themes)
 * and its photo paths in order. Every value goes in as a parameter.
 */
public class ProjectDatabase extends SQLiteOpenHelper {
    /**
     * The writable connection is opened lazily by open and reused until it is closed.
     */
    private SQLiteDatabase db;

    public ProjectDatabase(Context context, String name) {
        // Schema version 1; a null factory means the default cursors are used.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE project (id TEXT PRIMARY KEY, audio TEXT, themes TEXT)");
        // There is no key on this table, so save must delete a project's rows before inserting
        // them again, or they would be duplicated.
        db.execSQL("CREATE TABLE project_image (project_id TEXT, position INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDatabase() {
        open();
    }

    public SQLiteDatabase open() {
        // Reopens when the connection was never opened or has since been closed.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * Either the project row and all its image rows are written together, or, if any step throws,
     * none of them is.
     */
    public void save(long id, String audioPath, String themes, List<SlideImage> images) {
        SQLiteDatabase database = open();
        String key = String.valueOf(id);
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("audio", audioPath);
            values.put("themes", themes);
            // An existing row with the same id is replaced, so saving again under one id updates
            // that project.
            database.insertWithOnConflict("project", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The old image rows are removed first; then a list of three images is stored at
            // positions 0, 1 and 2.
            database.delete("project_image", "project_id = ?", new String[]{key});
            for (int i = 0; i < images.size(); i++) {
                ContentValues row = new ContentValues();
                row.put("project_id", key);
                row.put("position", i);
                row.put("path", images.get(i).imagePath);
                database.insert("project_image", null, row);
            }
            // Without this mark, endTransaction rolls the whole save back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the image rows, then the project row, as two separate statements.
     */
    public void deleteProject(String id) {
        SQLiteDatabase database = open();
        database.delete("project_image", "project_id = ?", new String[]{id});
        database.delete("project", "id = ?", new String[]{id});
    }

    public ArrayList<ProjectItem> getProjects() {
        ArrayList<ProjectItem> projects = new ArrayList<>();
        SQLiteDatabase database = open();
        // Ids are stored as text, so they are cast to order them by number: descending, 10 comes
        // before 9, whereas text order would put "9" first.
        try (Cursor cursor = database.query("project", new String[]{"id", "audio", "themes"},
                null, null, null, null, "CAST(id AS INTEGER) DESC")) {
            while (cursor.moveToNext()) {
                ProjectItem item = new ProjectItem(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                // One query per project fetches its paths, ordered by the positions that save
                // wrote.
                try (Cursor paths = database.query("project_image", new String[]{"path"}, "project_id = ?",
                        new String[]{item.getId()}, null, null, "position")) {
                    while (paths.moveToNext()) {
                        item.getImagePaths().add(paths.getString(0));
                    }
                }
                projects.add(item);
            }
        }
        return projects;
    }
}
