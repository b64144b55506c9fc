/*
 * Lets a page detach itself from its presenter.
 */
package mvp;

public interface BasePresenter {
    void detachView();
}
