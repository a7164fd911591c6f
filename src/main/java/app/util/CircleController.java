package app.util;

import com.google.android.gms.maps.model.Circle;

/** The CircleItem of one map circle: its data goes on the circle's tag. */
class CircleController implements CircleItem {
    private final Circle circle;
    private final CircleManager manager;

    CircleController(Circle circle, CircleManager manager) {
        this.circle = circle;
        this.manager = manager;
    }

    @Override
    public void applyProperties(Object data) {
        circle.setTag(data);
    }
}
