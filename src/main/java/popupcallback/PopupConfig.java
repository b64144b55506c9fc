/*
 * Holds a popup's layout, callbacks and dialog settings as mutable public fields that PopupBase
 * reads and writes.
 */
package popupcallback;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

/** Settings of a popup.PopupBase; a new one holds the defaults. */
public class PopupConfig {
    public int layoutRes;
    public LayoutBinder binder;
    public OnOptionsSelectChangeListener listener;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelableOnBack = true;
    public boolean outsideTouchable = true;
    public float dimAmount = 0.3f;
    /**
     * Offsets in pixels, 0 by default.
     */
    public int offsetX, offsetY;
    /**
     * Titles default to empty, so the bar texts start blank.
     */
    public String leftTitle = "", centerTitle = "", rightTitle = "";
}
