/*
 * Turns a pattern path into a reusable motion curve. setPatternPath moves the pattern's start to
 * the origin and its end to (1, 0) and stores that normalized copy in basePath. getPath applies
 * the inverse mapping to stretch, rotate and move that shape onto each requested start and end.
 * matrix is scratch state reused by both methods.
 */
package app.util;

import android.annotation.SuppressLint;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.transition.PathMotion;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Path motion that maps a pattern path, normalized to run from (0, 0) to (1, 0),
 * onto the straight line between the start and end points.
 */
public class PatternPathMotion extends PathMotion {

    private Path patternPath;

    private final Path basePath = new Path();

    private final Matrix matrix = new Matrix();

    /**
     * The default is the straight unit segment, so getPath returns straight lines, and patternPath
     * and basePath are the same object.
     */
    public PatternPathMotion() {
        basePath.lineTo(1, 0);
        patternPath = basePath;
    }

    @SuppressLint("RestrictedApi")
    public PatternPathMotion(Context context, AttributeSet attrs) {
        // patternPathData is required; attrs is cast to XmlPullParser, as it is when inflated from
        // XML, and the typed array is recycled even if parsing throws.
        TypedArray a = context.obtainStyledAttributes(attrs, PatternPathStyleable.PATTERN_PATH_MOTION);
        try {
            String pathString =
                    TypedArrayUtils.getNamedString(a, (XmlPullParser) attrs, "patternPathData", 0);
            if (pathString == null) {
                throw new RuntimeException("pathData must be supplied for patternPathMotion");
            }
            Path path = PathParser.createPathFromPathData(pathString);
            setPatternPath(path);
        } finally {
            a.recycle();
        }
    }

    public PatternPathMotion(Path patternPath) {
        setPatternPath(patternPath);
    }

    public Path getPatternPath() {
        return patternPath;
    }

    public void setPatternPath(Path patternPath) {
        PathMeasure pathMeasure = new PathMeasure(patternPath, false);

        float length = pathMeasure.getLength();

        float[] coordinates = new float[2];
        pathMeasure.getPosTan(length, coordinates, null);

        float endX = coordinates[0];
        float endY = coordinates[1];

        pathMeasure.getPosTan(0, coordinates, null);

        float startX = coordinates[0];
        float startY = coordinates[1];

        // A pattern ending where it starts has no direction or length, and the scale below would
        // divide by zero.
        if (startX == endX && startY == endY) {
            throw new IllegalArgumentException("pattern must not end at the starting point");
        }

        // Example: a pattern from (0, 0) to (0, 2) has distance 2 and angle 90°, so it is scaled
        // by 0.5 and rotated by -90°, which puts its end at (1, 0).
        matrix.setTranslate(-startX, -startY);

        float dx = endX - startX;
        float dy = endY - startY;

        float distance = distance(dx, dy);
        float scale = 1 / distance;
        matrix.postScale(scale, scale);

        double angle = Math.atan2(dy, dx);
        matrix.postRotate((float) Math.toDegrees(-angle));

        patternPath.transform(matrix, basePath);
        // The caller's path is kept as given for getPatternPath; only basePath holds the
        // normalized copy.
        this.patternPath = patternPath;
    }

    private static float distance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public Path getPath(float startX, float startY, float endX, float endY) {
        float dx = endX - startX;
        float dy = endY - startY;
        float distance = distance(dx, dy);
        double angle = Math.atan2(dy, dx);

        // Reverses the normalization: for start (10, 10) and end (10, 30), distance 20 and angle
        // 90° take (1, 0) to (20, 0), then to (0, 20), then to (10, 30).
        matrix.setScale(distance, distance);
        matrix.postRotate((float) Math.toDegrees(angle));
        matrix.postTranslate(startX, startY);

        // A new Path is returned on each call, so callers may keep it while matrix is reused.
        Path path = new Path();
        basePath.transform(matrix, path);
        return path;
    }
}
