/*
 * Groups three time values named for arrival, start of unloading and end of unloading, all held as
 * plain strings; nothing here parses them or checks that they come in order.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class TimeResult {
    private String ArrivalTime;
    private String UnloadTime;
    private String FinishUnloadTime;


    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getUnloadTime() {
        return UnloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        UnloadTime = unloadTime;
    }

    public String getFinishUnloadTime() {
        return FinishUnloadTime;
    }

    public void setFinishUnloadTime(String finishUnloadTime) {
        FinishUnloadTime = finishUnloadTime;
    }
}
