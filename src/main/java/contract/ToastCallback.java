/*
 * Lets a caller report success or error messages to the user.
 */
package contract;

public interface ToastCallback {
    void showSuccess(String message);

    void showError(String message);
}
