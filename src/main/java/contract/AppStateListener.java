/*
 * Receives the app's switches between background and foreground.
 */
package contract;

/**
 * Told when the app's screens go to the background and come back.
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
