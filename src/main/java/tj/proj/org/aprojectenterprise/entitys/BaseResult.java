package tj.proj.org.aprojectenterprise.entitys;

/**
 * Envelope of every JSON reply: Stat 1 is success, Msg the message, Data the payload; Stat x OpCode = 401 means the token expired.
 */
public class BaseResult<T> {
    /**
     * Stat is 0 when the reply omits it, which counts as failure since success is 1.
     */
    private int Stat;
    private String Msg;
    private T Data;
    private int OpCode;

    public int getStat() {
        return Stat;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }

    /**
     * setData lets a caller replace the payload after parsing.
     */
    public void setData(T data) {
        Data = data;
    }

    public int getOpCode() {
        return OpCode;
    }

}
