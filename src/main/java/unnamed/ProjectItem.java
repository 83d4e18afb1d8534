package unnamed;

import java.util.ArrayList;

/**
 * One saved project: its id (the save time in ms), the photo paths in order, the copy of its
 * music and its themes.
 */
public class ProjectItem {
    private final String id;
    private final String audioPath;
    private final String themes;
    private final ArrayList<String> imagePaths = new ArrayList<>();

    public ProjectItem(String id, String audioPath, String themes) {
        this.id = id;
        this.audioPath = audioPath;
        this.themes = themes;
    }

    public String getId() {
        return id;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getThemes() {
        return themes;
    }

    /**
     * Returns the list itself, not a copy: callers add the photo paths through it, and its order
     * is the slideshow's photo order.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
