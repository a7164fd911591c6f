package app.util;

import android.graphics.Path;

/**
 * The path a transition moves a view along, from its start to its end point (PatternPathMotion's base).
 */
public abstract class PathMotion {
    public abstract Path getPath(float startX, float startY, float endX, float endY);
}
