package listener;

import android.view.View;

/** Binds the views of a picker's own layout once it is inflated. */
public interface LayoutBinder {
    void bind(View targetView);
}
