// Stands in for the StartApp 3D banner animation runner: its running state.
package unnamed;

public final class ScaleRunner {
    public enum State { STOPPED, RUNNING, PAUSED }

    private static final ScaleRunner INSTANCE = new ScaleRunner();
    public State state = State.STOPPED;

    public static ScaleRunner getInstance() {
        return INSTANCE;
    }

    public void start() {
        state = State.RUNNING;
    }

    public void pause() {
        state = State.PAUSED;
    }

    public void stop() {
        state = State.STOPPED;
    }
}
