package cn.bratevel.gohealth.tasks;

/**
 * Counts down the wait before another SMS code may be requested: onUpdate gets the seconds left
 * once a second, from 60 down to 1, then onDoneTask runs. Both are called on this thread.
 */
public class CountdownThread extends Thread {

    public interface CountdownListener {
        void onUpdate(int seconds);

        void onDoneTask();
    }

    public static final int COUNTDOWN_SECONDS = 60;

    private final CountdownListener listener;
    private volatile boolean running;

    public CountdownThread(CountdownListener listener) {
        this.listener = listener;
    }

    /** True from start() until the countdown has finished or been stopped. */
    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    /** Ends the countdown early; onDoneTask still runs. */
    public void stopCountdown() {
        interrupt();
    }

    @Override
    public void run() {
        try {
            for (int seconds = COUNTDOWN_SECONDS; seconds > 0; seconds--) {
                if (listener != null) {
                    listener.onUpdate(seconds);
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // stopped early
        } finally {
            running = false;
            if (listener != null) {
                listener.onDoneTask();
            }
        }
    }
}
