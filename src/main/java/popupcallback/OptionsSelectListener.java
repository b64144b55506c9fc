package popupcallback;

/** The picker's current option of each column. */
public interface OptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
}
