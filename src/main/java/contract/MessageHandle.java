/*
 * Delays Runnables on one screen's main thread until they are removed or released.
 */
package contract;

/**
 * Runs work on a screen's main thread, later, until released.
 */
public interface MessageHandle {
    void postDelayed(Runnable runnable, long delayMillis);

    void removeAllCallbacks();

    void release();
}
