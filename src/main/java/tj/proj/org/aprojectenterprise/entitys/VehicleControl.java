/*
 * Holds one dispatch record: its code, project id, site, quantity, production time, strength
 * grade, slump, unloading mode, an int state, the creator's name, the distribution entries and the
 * project details, plus three production counters. Each accessor stores or returns its field
 * directly, so Distributions and Projects are shared with whoever set them, and nothing enforces
 * ranges on the numbers.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class VehicleControl {
    private String Code;// 调度编号
    private String ProjectId;
    private String ConstructionSite;// 施工地点
    /**
     * A double, so fractional quantities are kept; 0.0 until set.
     */
    private double Number;// 方数
    private String ProductionTime;// 生产时间
    private String Rank;// 强度等级
    private String Slump;// 坍落度
    private String UnloadingMode;// 出货情况
    /**
     * An unchecked int; this class defines no values for it.
     */
    private int State;

    private String CreateUserName;
    /**
     * Null until set, so callers iterating it should allow for that.
     */
    private List<DispatchDistribution> Distributions;
    private DispatchProject Projects;

    /**
     * Set by the caller; nothing here increments it.
     */
    private int TransIndex;//递增序号
    /**
     * Kept apart from Number; no relation between the two is enforced here.
     */
    private double ProductionVolume;//生产体积
    /**
     * An int separate from the string Rank field above; the two have their own accessors and are
     * not linked.
     */
    private int Rang;//生产循环圈

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getConstructionSite() {
        return ConstructionSite;
    }

    public void setConstructionSite(String constructionSite) {
        ConstructionSite = constructionSite;
    }

    public double getNumber() {
        return Number;
    }

    public void setNumber(double number) {
        Number = number;
    }

    public String getProductionTime() {
        return ProductionTime;
    }

    public void setProductionTime(String productionTime) {
        ProductionTime = productionTime;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public String getSlump() {
        return Slump;
    }

    public void setSlump(String slump) {
        Slump = slump;
    }

    public String getUnloadingMode() {
        return UnloadingMode;
    }

    public void setUnloadingMode(String unloadingMode) {
        UnloadingMode = unloadingMode;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public List<DispatchDistribution> getDistributions() {
        return Distributions;
    }

    public void setDistributions(List<DispatchDistribution> distributions) {
        Distributions = distributions;
    }

    public DispatchProject getProjects() {
        return Projects;
    }

    public void setProjects(DispatchProject projects) {
        Projects = projects;
    }

    public int getTransIndex() {
        return TransIndex;
    }

    public void setTransIndex(int transIndex) {
        TransIndex = transIndex;
    }

    public double getProductionVolume() {
        return ProductionVolume;
    }

    public void setProductionVolume(double productionVolume) {
        ProductionVolume = productionVolume;
    }

    public int getRang() {
        return Rang;
    }

    public void setRang(int rang) {
        Rang = rang;
    }
}
