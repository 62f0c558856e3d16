package helpers;

/**
 * Calls tick() every period milliseconds on a thread of its own, once started. It is not a Thread
 * itself: Thread's member type State would hide the subclass game.State inside its own body.
 */
public abstract class FixedThread {

    private long period = 100;

    protected abstract void tick();

    public void setPeriod(long period) {
        this.period = period;
    }

    public void start() {
        new Thread() {
            public void run() {
                while (true) {
                    long start = System.currentTimeMillis();
                    tick();
                    // The time tick() took comes off the wait, so ticks keep to the period.
                    long wait = period - (System.currentTimeMillis() - start);
                    try {
                        sleep(wait > 0 ? wait : 1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }
}
