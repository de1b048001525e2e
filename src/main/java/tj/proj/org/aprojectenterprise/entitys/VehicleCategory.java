/*
 * Adds a single online flag, false until set, to the vehicle fields it inherits.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class VehicleCategory extends Vehicle {
    private boolean IsOnline;

    public boolean isOnline() {
        return IsOnline;
    }

    public void setIsOnline(boolean online) {
        IsOnline = online;
    }
}
