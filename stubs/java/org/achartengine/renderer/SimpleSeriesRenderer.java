/* Stand-in for the AChartEngine charting library (org.achartengine, not on Maven Central): SimpleSeriesRenderer,
 * the style of one series. */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int color;

    /**
     * The series colour (ARGB).
     */
    public void setColor(int color) {
        this.color = color;
    }
}
