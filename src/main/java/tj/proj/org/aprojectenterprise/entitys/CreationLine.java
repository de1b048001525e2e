/*
 * Holds a delivery line's string id, its settlement code and its int status, with constants that
 * name statuses 0 and 1.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：车辆自卸车时的创建配送线路实体类
 */
public class CreationLine {
    private String Id;//编号
    private String Code;//结算单编号
    /**
     * Status defaults to 0, which equals STOP_STATE, so an instance whose status was never set
     * reads as stopped.
     */
    private int Status;//状态 0 终止配送线路 1 正常

    public static final int STOP_STATE = 0;
    public static final int NORMAL_STATE = 1;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
