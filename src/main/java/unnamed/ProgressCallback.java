package unnamed;

/**
 * Progress of making a slideshow video, reported to the screen registered with
 * MyApplicationLuncher.setHandler: frames being prepared, the video being encoded, and the path of
 * the finished video, or that no video could be made.
 */
public interface ProgressCallback {
    void onPreparing(float progress);

    void onCreating(float progress);

    /**
     * Gets the finished video's path; onFailed carries none.
     */
    void onFinished(String videoPath);

    void onFailed();
}
