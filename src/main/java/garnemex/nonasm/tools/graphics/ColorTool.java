/*
 * Lists each distinct pixel color once, ordered from darkest to brightest by a weighted sum of its
 * red, green and blue bytes.
 */
package garnemex.nonasm.tools.graphics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ColorTool {
    public static List<Integer> colorsRankedByIntensity(int[] colorPixels) {
        Set<Integer> res = new HashSet<>();
        for (int pixel : colorPixels) {
            res.add(pixel);
        }
        ArrayList<Integer> list = new ArrayList<>(res);
        // Ascending intensity sort
        list.sort(Comparator.comparingDouble(ColorTool::rgbIntensity));
        return list;
    }

    private static double rgbIntensity(int colRgb) {
        double r = (colRgb >> 16) & 255;
        double g = (colRgb >> 8) & 255;
        double b = colRgb & 255;
        // Green weighs most: pure green 0x00FF00 gives 183.6, while pure red 0xFF0000 gives 53.55.
        // The masks drop the top byte, so alpha is ignored.
        return 0.21 * r + 0.72 * g + 0.07 * b;
    }
}
