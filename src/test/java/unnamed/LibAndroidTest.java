/*
 * Exercises library classes that need Android, run under Robolectric with a plain Application.
 * MainThreadScheduler is checked for per-key ordering, group cancelling and the release of its
 * per-key tokens. ActivityLifecycleForwarder is checked for passing callbacks on and unregistering
 * once the callbacks it holds are gone. AdResultDispatcher and AdListenerDispatcher are checked
 * for routing events to listeners, and AudioTrackTranscoder with MuxRender for holding samples
 * until every track format is set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzbc;
import com.google.android.gms.ads.internal.zzq;
import com.sliver.videoeffect.composer.MuxRender;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The library pieces that need the Android host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibAndroidTest {

    /**
     * Advances the main looper's clock by ms and runs every task due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void schedulerRunsByKeyCancelsAGroupAndReleasesTokens() {
        List<String> ran = new ArrayList<>();
        MainThreadScheduler.postDelayed("k", () -> ran.add("k1"), 100);
        MainThreadScheduler.postDelayed("k", () -> ran.add("k2"), 200);
        MainThreadScheduler.postDelayed("gone", () -> ran.add("gone"), 100);
        // The empty key is used as well; the test only checks that its task runs, not its token.
        MainThreadScheduler.postDelayed("", () -> ran.add("untagged"), 100);
        // Each post under a key raises that key's token count, so two posts on k give 2.
        assertEquals(2, MainThreadScheduler.tokens.get("k").refCount);

        // Cancelling removes the key's token at once, and the idle calls below show that its task
        // never runs.
        MainThreadScheduler.cancel("gone");
        assertFalse(MainThreadScheduler.tokens.containsKey("gone"));
        idle(100);
        assertEquals(List.of("k1", "untagged"), ran);
        // Running k1 releases one reference; the token stays until k2 has also run, and then the
        // key disappears.
        assertEquals(1, MainThreadScheduler.tokens.get("k").refCount);
        idle(100);
        assertEquals(List.of("k1", "untagged", "k2"), ran);
        assertFalse(MainThreadScheduler.tokens.containsKey("k"));
        // A long idle shows that nothing else was left queued, including the cancelled task.
        idle(1000);
        assertEquals(3, ran.size());
    }

    /**
     * Records the name of each lifecycle callback in the order the calls arrive.
     */
    static class Recorder implements Application.ActivityLifecycleCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override public void onActivityCreated(Activity a, Bundle b) { calls.add("created"); }
        @Override public void onActivityStarted(Activity a) { calls.add("started"); }
        @Override public void onActivityResumed(Activity a) { calls.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { calls.add("paused"); }
        @Override public void onActivityStopped(Activity a) { calls.add("stopped"); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { calls.add("saved"); }
        @Override public void onActivityDestroyed(Activity a) { calls.add("destroyed"); }
    }

    @Test
    public void forwarderPassesCallbacksThenUnregistersOnceTheyAreGone() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        ActivityLifecycleForwarder forwarder = new ActivityLifecycleForwarder(app, recorder);
        app.registerActivityLifecycleCallbacks(forwarder);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and then saving state gives five callbacks in order; stop is held back until the
        // targets are cleared.
        controller.pause().saveInstanceState(new Bundle());
        assertEquals(List.of("created", "started", "resumed", "paused", "saved"), recorder.calls);

        forwarder.callbacks.clear(); // as if collected
        // The next event finds no targets, so the forwarder must set unregistered and remove
        // itself from the Application's private callback list.
        controller.stop();
        assertTrue(forwarder.unregistered);
        List<?> registered = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertFalse(registered.contains(forwarder));
    }

    /**
     * Builds a listener that records name:eventData, so a test can see which slot received which
     * event. It casts each event to AdEvent.
     */
    static <E> zzq.Listener<E> into(List<Object> got, String name) {
        return e -> got.add(name + ":" + ((AdEvent) e).getEventData());
    }

    @Test
    public void adResultsGoToTheFirstMatchingListener() {
        List<Object> got = new ArrayList<>();
        List<?> two = List.of("a", "b");
        zzbc owner = new zzbc();
        owner.f.i = into(got, "i");
        owner.f.j = into(got, "j");
        owner.f.k = into(got, "k");
        // With all three slots set, both the interstitial and the banner event go to k.
        new AdResultDispatcher(owner, new InterstitialEvent("x"), 0, two).run();
        new AdResultDispatcher(owner, new BannerEvent("y"), 1, two).run();
        assertEquals(List.of("k:x", "k:y"), got);
        assertFalse(owner.d);

        owner.f.k = null;
        // Without k, the interstitial goes to j and the banner to i, and lastEventData keeps the
        // latest event's data.
        new AdResultDispatcher(owner, new InterstitialEvent("x"), 0, two).run();
        assertTrue(owner.d);
        new AdResultDispatcher(owner, new BannerEvent("y"), 1, two).run();
        assertEquals(List.of("k:x", "k:y", "j:x", "i:y"), got);
        assertEquals("y", owner.lastEventData);

        // Nothing matches: a plain ad, or an interstitial with only a banner listener, fails with code 3.
        new AdResultDispatcher(owner, new AdEvent("z"), 0, List.of()).run();
        assertEquals(3, owner.errorCode);
        assertTrue(owner.d);
        owner.f.j = null;
        // The error code is reset first, so the 3 checked below can only come from this run.
        owner.errorCode = 0;
        new AdResultDispatcher(owner, new InterstitialEvent("x"), 0, List.of("a")).run();
        assertEquals(3, owner.errorCode);
        assertFalse(owner.d);
    }

    @Test
    public void adListenerDeliversOnlyWhenPresentAndSkipsXWhenTheRemoteCallFails() {
        zzq target = new zzq();
        // Slot j is empty, so the event is dropped and lastEventData stays null.
        new AdListenerDispatcher(target, new InterstitialEvent("dropped")).run();
        assertNull(target.lastEventData);

        // A listener that throws RemoteException must not escape run, and the event must not be
        // recorded as delivered.
        target.f.j = e -> { throw new RemoteException("dead"); };
        new AdListenerDispatcher(target, new InterstitialEvent("failed")).run();
        assertNull(target.lastEventData);

        List<Object> got = new ArrayList<>();
        target.f.j = into(got, "j");
        new AdListenerDispatcher(target, new InterstitialEvent("ok")).run();
        assertEquals(List.of("j:ok"), got);
        assertEquals("ok", target.lastEventData);
    }

    @Test
    public void muxRenderWritesOnlyAfterEveryFormatIsKnown() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mux.mp4");
        MuxRender mux = new MuxRender(new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4),
                MuxRender.SampleType.VIDEO, MuxRender.SampleType.AUDIO);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        // A maximum input size of 4 caps each read, so the 10 bytes take three writes of 4, 4 and
        // 2 bytes.
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("audio-track"), audio, samples);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource("audio-track");
        extractor.selectTrack(0);

        AudioTrackTranscoder transcoder = new AudioTrackTranscoder(extractor, 0, mux);
        for (int i = 0; i < 3; i++) { // samples of at most 4 bytes
            assertTrue(transcoder.writeNextSample());
        }
        // Robolectric's extractor does not end by itself: with no track left, the index is -1.
        extractor.unselectTrack(0);
        // The -1 index makes this call mark the end instead of writing; after it isFinished holds
        // and further calls return false.
        assertTrue(transcoder.writeNextSample());
        assertTrue(transcoder.isFinished());
        assertFalse(transcoder.writeNextSample());
        // The video format is still unknown, so none of the held samples has reached the file.
        assertEquals(0, out.length());

        // Setting the last missing format releases the held samples, and the file must then hold
        // exactly the 10 audio bytes.
        mux.setOutputFormat(MuxRender.SampleType.VIDEO, MediaFormat.createVideoFormat("video/avc", 320, 240));
        assertArrayEquals(samples, Files.readAllBytes(out.toPath()));
    }
}
