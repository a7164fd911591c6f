/*
 * Collects settings for a Google Maps circle in a fluent style: each setter forwards its value
 * into the shared CircleOptions instance and returns this, so calls can be chained. Each getter
 * reads its value back from that same instance. The tag is the one value kept outside the options,
 * in its own field.
 */
package app.util;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

public class CircleBuilder {
    /**
     * Held outside options, so passing options on its own does not carry this value.
     */
    private Object tag;

    /**
     * Public and final, so callers can hand this instance on directly; builder calls made
     * afterwards still change that same object.
     */
    public final CircleOptions options = new CircleOptions();

    public CircleBuilder setCenter(LatLng center) {
        options.center(center);
        return this;
    }

    public CircleBuilder setTag(Object tag){
        this.tag = tag;
        return this;
    }

    public CircleBuilder setFillColor(int color){
        options.fillColor(color);
        return this;
    }

    /**
     * The parameter named visible sets clickability, not visibility; visibility is set by
     * setVisible.
     */
    public CircleBuilder setClickable(boolean visible){
        options.clickable(visible);
        return this;
    }

    public LatLng getCenter(){
        return options.getCenter();
    }

    public Object getTag(){
        return tag;
    }

    public int getFillColor(){
        return options.getFillColor();
    }

    public double getRadius(){
        return options.getRadius();
    }

    public int getStrokeColor(){
        return options.getStrokeColor();
    }

    public List<PatternItem> getStrokePattern(){
        return options.getStrokePattern();
    }

    public float getStrokeWidth(){
        return options.getStrokeWidth();
    }

    public float getZIndex(){
        return options.getZIndex();
    }

    public boolean isClickable(){
        return options.isClickable();
    }

    public boolean isVisible(){
        return options.isVisible();
    }

    public CircleBuilder setRadius(double radius){
        options.radius(radius);
        return this;
    }

    public CircleBuilder setStrokeColor(int color){
        options.strokeColor(color);
        return this;
    }

    public CircleBuilder setStrokePattern(List<PatternItem> pattern){
        options.strokePattern(pattern);
        return this;
    }

    public CircleBuilder setStrokeWidth(float width){
        options.strokeWidth(width);
        return this;
    }

    public CircleBuilder setVisible(boolean visible){
        options.visible(visible);
        return this;
    }


    public CircleBuilder setZIndex(float zIndex){
        options.zIndex(zIndex);
        return this;
    }
}
