/* Stand-in for the AChartEngine charting library (org.achartengine, not on Maven Central): DefaultRenderer, the
 * style of a chart: text sizes, margins and one renderer per series. */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private float labelsTextSize;
    private float legendTextSize;
    private int[] margins;
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public void setLegendTextSize(float textSize) {
        legendTextSize = textSize;
    }

    /**
     * Margins in pixels: top, left, bottom, right.
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /**
     * Adds the renderer of the next series.
     */
    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }
}
