/*
 * Stores one product a company offers: its id, the id of its product class, its name, its price
 * and its unit. It links to nothing beyond those ids.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：公司商品明细
 */
public class CompanyProductDetail {
    private int ProductClassId;//商品分类ID
    private int Id;//商品ID
    private String ProductName;//商品名称
    /**
     * Price is a double, so decimal amounts such as 0.1 are not exact. The quantity the price
     * applies to is given only by Unit.
     */
    private double Price;//商品价格
    private String Unit;//商品单位


    public int getProductClassId() {
        return ProductClassId;
    }

    public void setProductClassId(int productClassId) {
        ProductClassId = productClassId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
