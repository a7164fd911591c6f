package app.util;

/** Listeners of the map's items, told with the item rather than the platform object. */
public final class MapEvents {

    private MapEvents() {
    }

    public interface CircleClickListener {
        void onCircleClick(CircleItem circle);
    }
}
