/*
 * Callback that PopupBase runs on its inflated content layout.
 */
package popupcallback;

import android.view.View;

/** Binds the views of a popup's own content layout once it is inflated. */
public interface LayoutBinder {
    void bindView(View customView);
}
