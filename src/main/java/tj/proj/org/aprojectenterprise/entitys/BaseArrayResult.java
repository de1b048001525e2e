package tj.proj.org.aprojectenterprise.entitys;

/**
 * Envelope of replies whose Data is an array.
 */
public class BaseArrayResult<T> {
    private int Stat;
    private String Msg;
    /**
     * Unlike BaseResult, there is no OpCode, so an expired token cannot be seen from this
     * envelope.
     */
    private T[] Data;

    public int getStat() {
        return Stat;
    }

    public String getMsg() {
        return Msg;
    }

    public T[] getData() {
        return Data;
    }

}
