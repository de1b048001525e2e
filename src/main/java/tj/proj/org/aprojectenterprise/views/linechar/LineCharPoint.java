/*
 * One chart point given as fractions of the plot width and height, with a flag that selects the
 * red warning paint.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

public class LineCharPoint {
    float xPercentage;
    float yPercentage;
    boolean isWarning;

    public LineCharPoint(float xPercentage, float yPercentage, boolean isWarning) {
        this.xPercentage = xPercentage;
        this.yPercentage = yPercentage;
        this.isWarning = isWarning;
    }
}
