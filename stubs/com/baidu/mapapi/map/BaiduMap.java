// Stand-in for the Baidu map SDK: BaiduMap (the map controller). Nothing is drawn; it keeps the map status,
// the overlays and the shown info window, tells the status listener about each status change, and passes
// the MapView's taps, long presses and drags to the click listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private Point compassPosition = new Point();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    /**
     * Applies the update at once and calls the status listener's start, change and finish on the
     * calling thread, unlike the Baidu SDK, which animates the move and reports it over later
     * frames.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        float zoom = update.zoom < 0 ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        status = new MapStatus(update.target != null ? update.target : status.target, zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public Point getCompassPosition() {
        return compassPosition;
    }

    public void setCompassPosition(Point point) {
        compassPosition = point;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Posts the callback right away on each call, unlike the Baidu SDK, which calls it when the
     * map has finished loading.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** A tap at a view pixel: the topmost marker within 24 px of it, else the map point there. */
    void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker && markerListener != null) {
                Point p = getProjection().toScreenLocation(((Marker) overlays.get(i)).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= 24) {
                    markerListener.onMarkerClick((Marker) overlays.get(i));
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void longPress(float x, float y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A drag by (dx, dy) pixels moves the map centre the opposite way. */
    void drag(float dx, float dy) {
        Point c = new Point(view.getWidth() / 2 + (int) dx, view.getHeight() / 2 + (int) dy);
        animateMapStatus(MapStatusUpdateFactory.newLatLng(getProjection().fromScreenLocation(c)));
    }

    /**
     * The touch listener is dropped in this stub, so it never gets events, unlike the Baidu SDK,
     * which passes it the map's touch events.
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void showMapPoi(boolean show) {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
