package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds axis values from a minimum, a maximum and a step.
 */
public class FloatListUtils {
    /**
     * Always five values, step apart, and the last value is replaced by max. With min 0, max 100
     * and step 20 the list is 0, 20, 40, 60, 100.
     */
    public static List<Float> buildFloatList(int min, int max, int step) {
        int length = 5;
        List<Float> floats = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            float item = step * i + min;
            floats.add(item);
        }
        floats.set(floats.size() - 1, (float) max);
        return floats;
    }
}
