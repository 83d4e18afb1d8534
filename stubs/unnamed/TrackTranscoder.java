// Stands in for the video composer's per-track transcoder interface.
package unnamed;

public interface TrackTranscoder {
    void onStart();

    boolean writeNextSample();

    long getLastPresentationTimeUs();

    boolean isFinished();

    void release();
}
