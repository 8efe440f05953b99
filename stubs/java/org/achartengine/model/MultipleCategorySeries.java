/* Stand-in for the AChartEngine charting library (org.achartengine, not on Maven Central): MultipleCategorySeries,
 * categories each holding named values (a doughnut chart's data). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<String[]> titles = new ArrayList<>();
    private final List<double[]> values = new ArrayList<>();

    public MultipleCategorySeries(String title) {
        this.title = title;
    }

    /**
     * Adds a category with its value titles and values, index by index.
     */
    public void add(String category, String[] titles, double[] values) {
        categories.add(category);
        this.titles.add(titles);
        this.values.add(values);
    }
}
