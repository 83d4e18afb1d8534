package unnamed;

/** One entry of the my-folders grid: its type chooses the screen, icon and title are shown. */
public class FolderItem {
    /**
     * Also used by FolderAdapter as the item id.
     */
    public int type;
    public int iconRes;
    public String title;

    public FolderItem(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }
}
