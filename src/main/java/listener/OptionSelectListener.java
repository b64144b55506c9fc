package listener;

/** Told the selected indexes whenever the daily-target picker's wheels change. */
public interface OptionSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
}
