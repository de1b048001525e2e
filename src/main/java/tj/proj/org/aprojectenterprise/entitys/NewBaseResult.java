/*
 * Generic response wrapper holding a message, a status int, a list of T as data, an operation
 * code, a model state of any type, a long time value and a total count. It only holds values, and
 * callers decide what the status and operation codes mean.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class NewBaseResult<T>
{
    private String Msg;
    private int Stat;
    private List<T> Data;

    public String getMsg()
    {
        return Msg;
    }

    public void setMsg(String msg)
    {
        Msg = msg;
    }

    public int getStat()
    {
        return Stat;
    }

    public void setStat(int stat)
    {
        Stat = stat;
    }

    public List<T> getData()
    {
        return Data;
    }

    public void setData(List<T> data)
    {
        Data = data;
    }

    private int OpCode;

    public int getOpCode()
    {
        return OpCode;
    }

    public void setOpCode(int opCode)
    {
        OpCode = opCode;
    }

    private Object ModelState;

    public Object getModelState()
    {
        return ModelState;
    }

    public void setModelState(Object modelState)
    {
        ModelState = modelState;
    }

    /**
     * Time is a long here, unlike the string times used by the other records.
     */
    private long Time;

    public long getTime()
    {
        return Time;
    }

    public void setTime(long time)
    {
        Time = time;
    }

    /**
     * The total is set separately from Data, so it need not equal the list's size.
     */
    private int total;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total1)
    {
        total = total1;
    }

    private T data;

}
