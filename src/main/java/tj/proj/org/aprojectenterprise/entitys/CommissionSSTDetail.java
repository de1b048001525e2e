package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 提成统计详情: the driver's avatar and the commission amounts of the period for the chart.
 */
public class CommissionSSTDetail {
    private String AvatarUrl;
    /**
     * One amount per chart point, in period order. It is null when the reply leaves it out, since
     * there is no initializer.
     */
    private List<Float> Prices;

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public List<Float> getPrices() {
        return Prices;
    }

}
