/*
 * Wraps a VehicleLocation so the Baidu clustering library can place it, building the position from
 * its latitude and longitude. The marker icon is left to the callback given at construction, and
 * the result is null when no callback is given.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;

public class VehicleItem implements ClusterItem {

    public final VehicleLocation mLocation;
    private OnBitmapDescriptor onBitmapDescriptor;

    public VehicleItem(VehicleLocation location, OnBitmapDescriptor event) {
        onBitmapDescriptor = event;
        mLocation = location;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(mLocation.getVLatitude(), mLocation.getVLongitude());
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        if (onBitmapDescriptor != null)
            return onBitmapDescriptor.OnBitmapDescriptor(mLocation);
        return null;
    }

    /**
     * Implemented by the caller to choose a marker icon for each location.
     */
    public interface OnBitmapDescriptor {
        BitmapDescriptor OnBitmapDescriptor(VehicleLocation location);
    }
}
