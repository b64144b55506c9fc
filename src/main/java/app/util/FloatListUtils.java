package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds axis values from a minimum, a maximum and a step.
 */
public class FloatListUtils {
    /**
     * Always five values. lineCount is the step, and the last value is replaced by max. With min
     * 0, max 100 and lineCount 20 the list is 0, 20, 40, 60, 100.
     */
    public static List<Float> buildFloatList(int min, int max, int lineCount) {
        int length = 5;
        List<Float> floats = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            float item = lineCount * i + min;
            floats.add(item);
        }
        floats.set(floats.size() - 1, (float) max);
        return floats;
    }
}
