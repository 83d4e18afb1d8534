package unnamed;

/**
 * One photo of the device or of the slideshow: its path, the path of the file it came from and
 * the name of its folder (bucket).
 */
public class SlideImage {
    public String imagePath;
    public String filePath;
    public String folderName;

    public SlideImage() {
    }

    /**
     * Both paths start equal; the empty constructor leaves all three fields null.
     */
    public SlideImage(String path, String folderName) {
        this.imagePath = path;
        this.filePath = path;
        this.folderName = folderName;
    }
}
