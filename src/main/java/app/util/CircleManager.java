/*
 * Tracks each Circle added through the map delegate together with the CircleItem wrapping it, so
 * raw circle clicks from the map can be routed back to wrappers. add draws the builder's options,
 * wraps the circle in a CircleController, records the pair and then applies the builder's tag.
 * clear and remove touch only this lookup.
 */
package app.util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CircleManager {

    private final Map<Circle, CircleItem> circleToItem;
    private final MapDelegate map;

    public CircleManager(MapDelegate map) {
        this.map = map;
        circleToItem = new HashMap<>();
    }

    private CircleItem addCircleToMap(CircleOptions opts) {
        Circle circle = map.addCircle(opts);
        CircleItem item = new CircleController(circle, this);
        // Registering before returning lets the click adapter resolve the circle later; a circle
        // missing from this map reaches listeners as a null item.
        circleToItem.put(circle, item);
        return item;
    }

    public CircleItem add(CircleBuilder builder) {
        CircleItem item = addCircleToMap(builder.options);
        item.applyProperties(builder.getTag());
        return item;
    }

    public void clear() {
        circleToItem.clear();
    }

    public List<CircleItem> getCircles() {
        // Returns a new list, so callers can modify it without changing the lookup.
        return new ArrayList<CircleItem>(circleToItem.values());
    }

    public void remove(Circle circle) {
        circleToItem.remove(circle);
    }

    public void setClickListener(MapEvents.CircleClickListener listener) {
        // A null listener passes null to the map, which detaches any earlier adapter.
        CircleClickAdapter clickAdapter = listener != null ? new CircleClickAdapter(listener) : null;
        map.setOnCircleClickListener(clickAdapter);
    }

    private class CircleClickAdapter implements GoogleMap.OnCircleClickListener {

        private final MapEvents.CircleClickListener listener;

        public CircleClickAdapter(MapEvents.CircleClickListener listener) {
            this.listener = listener;
        }


        @Override
        public void onCircleClick(Circle circle) {
            // After clear or remove, get returns null here, and the listener receives null.
            listener.onCircleClick(circleToItem.get(circle));
        }
    }
}
