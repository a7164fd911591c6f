/*
 * Draws a tile map on a GLSurfaceView and lays markers, overlays, polylines, polygons, shapes,
 * routes and POIs over it. The view state is a center latitude/longitude, a fractional zoom level
 * and a rotation angle. Touch events go to onTouchEvent, then to the MultiTouchDetector and
 * GestureDetector. Their callbacks pan, zoom and rotate by rewriting those fields, either directly
 * or through the MapAnimator held in draggingThread, and then call postInvalidate. onDraw packs
 * the state into DrawParams for MapTileView and draws overlays, layers and marker items on top,
 * rotated about the pivot from getCenterPointX/Y. Each constructor runs setInitMap, which creates
 * the map, projection, tile loader, cache and layers that the other methods read.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import util.MapMarkerItem;

/**
 * The view implements each listener interface itself, so the animator, the gesture and multi-touch
 * detectors, the sensor manager and the surface holder all call back into this object, which owns
 * the center, zoom and rotation fields they change.
 */
public class TileMapView extends GLSurfaceView implements MapAnimator.Listener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, MultiTouchDetector.Listener, SensorEventListener, SurfaceHolder.Callback {
    /**
     * Chooses where drawLogo puts the powered-by icon along the bottom edge; setTMapLogoPosition
     * falls back to bottom right when given null.
     */
    public enum LogoPosition {
        POSITION_BOTTOMLEFT,
        POSITION_BOTTOMMIDDLE,
        POSITION_BOTTOMRIGHT,
    }

    /**
     * Stored in zoomDirection and passed to MapTileView through DrawParams; zoomIn, zoomOut and
     * setZoomLevel set IN, OUT and LEVEL, and each ACTION_DOWN resets it to NONE.
     */
    public static final int ZOOM_DIRECTION_LEVEL = 0;

    public static final int ZOOM_DIRECTION_IN = 1;

    public static final int ZOOM_DIRECTION_OUT = 2;

    public static final int ZOOM_DIRECTION_NONE = -1;

    /**
     * Static, so every setInitMap call reloads it from the config asset for all instances;
     * reloadTileSource hands it to the tile source factory when httpsMode is off.
     */
    private static String tileUrl;

    /**
     * Tile address used instead of tileUrl while httpsMode is on, which setInitMap turns on from
     * Android P.
     */
    private static String sslTileUrl;

    private static final String TILE_SERVER_EN = "http://tile-en.example:80";

    private static final String TILE_SERVER_CN = "http://tile-cn.example:80";

    private static final String TILE_SERVER_SD = "http://tile-sd.example:80";

    private static final String TILE_SERVER_KOC = "http://tile-koc.example:80";

    /**
     * Levels for setScrollAnimation: OFF disables fling scrolling, and WEAK, NORMAL and STRONG set
     * scrollStepDivisor/scrollSteps to 10/30, 8/40 and 5/50.
     */
    public static final int SCROLL_ANIMATION_OFF = 0;

    public static final int SCROLL_ANIMATION_WEAK = 1;

    public static final int SCROLL_ANIMATION_NORMAL = 2;

    public static final int SCROLL_ANIMATION_STRONG = 3;

    /**
     * Values of touchState: ACTION_DOWN sets DRAG, the pointer down and up events set MULTI, and
     * ACTION_UP sets NONE.
     */
    private static final int TOUCH_NONE = 0;

    private static final int TOUCH_DRAG = 1;

    private static final int TOUCH_ZOOM = 2;

    private static final int TOUCH_MULTI = 3;

    /**
     * onFling starts a scroll thread only when either velocity component, in pixels per second,
     * reaches this value.
     */
    private static final int FLING_MIN_VELOCITY = 2000;

    /**
     * Azimuth change in degrees that onSensorChanged needs before it rotates the map; it can rise
     * toward MAX_ROTATE_THRESHOLD while the accelerometer reads steady and drops back here once it
     * moves.
     */
    private static final int DEFAULT_ROTATE_THRESHOLD = 10;

    private static final int MAX_ROTATE_THRESHOLD = 20;

    /**
     * Static, so setScrollAnimation on one view changes fling behavior for every view; onFling
     * divides the fling distance by it to get per-step pixels, and divides the last move delta by
     * half of it (integer division).
     */
    private static int scrollStepDivisor = 5;

    /**
     * Base number of steps in a fling; onFling multiplies it by the whole number of times the
     * fling velocity exceeds 10000.
     */
    private static int scrollSteps = 60;

    /**
     * With MAP_POSITION_LOWER the unpinned pivot sits at three quarters of the height, so on a
     * 2000 px tall view getCenterPointY gives 1500 instead of 1000.
     */
    public static final int MAP_POSITION_CENTER = 0;

    public static final int MAP_POSITION_LOWER = 1;

    public static final int STATE_MAP_ENTRY = 0;

    public static final int STATE_CURRENT_VIEW = 0;

    public static final int STATE_SIMPLE_MOVE = 1;

    public static final int STATE_MAP_TYPE = 2;

    public static final int INIT_FROM_XML = 0;

    public static final int INIT_DYNAMIC = 2;

    /**
     * These public callbacks start as the hosting Context when it implements the matching
     * interface, because setInitMap tries each cast and ignores failures; the setOn... methods
     * replace them.
     */
    public LongClickListener longClickCallback;

    public MapClickListener mapClickCallback;

    public CalloutRightButtonListener calloutRightButtonCallback; /*calloutMarker 우측 버튼 리스너*/

    public ZoomScrollEnableListener onEnableScrollWithZoomLevelCallback; /*지도 스크롤,zoom시 - callback*/

    public ZoomScrollDisableListener onDisableScrollWithZoomLevelCallback; /*지도 스크롤,zoom 종료시 - callback*/

    public ReverseLabelClickListener reverseLabelClickCallback; /*지도 탭 시 reverseLabel 조회 - callback*/

    /**
     * Created once in initRenderer on the first layout pass.
     */
    private ZoomRenderer renderer;

    public ApiKeyListener onApiKeyCallback; /*API Key 인증 리스너*/

    private MapEngine mapEngine;

    public MarkerClickListener markerClickCallback;

    private Handler messageHandler;

    /**
     * Points at portraitBuffer or landscapeBuffer, whichever matched the last layout; getCapture
     * and getCaptureImage draw the view into captureCanvas and hand out this bitmap.
     */
    private Bitmap captureBitmap;

    private Bitmap landscapeBuffer;

    private Bitmap portraitBuffer;

    private Canvas captureCanvas;

    private Canvas portraitCanvas;

    private Canvas landscapeCanvas;

    /**
     * Bounded history kept by setArTile; setSlideMode(false) empties it.
     */
    private ArrayList<MapTileView.BitmapMarker> slideTiles = new ArrayList<>();

    private int slideTileCapacity = 0;

    private boolean slideMode = false;

    private Context context = null;

    private TileCache tileCache = null;

    protected int gridSize = 8;

    /**
     * While true, onDraw skips drawing and keeps posting redraws; the screen on/off handler and
     * the failure path of isAppInForeground change it.
     */
    private boolean tileLoadingPaused = false;

    /**
     * Fractional zoom. getZoom rounds it for tile math and getZoomLevel takes its ceiling, so 15.4
     * gives 15 and 16; getTileSize turns the fraction into a pixel scale.
     */
    protected float zoomLevel = 15;

    /**
     * Map center in degrees; panning, animator callbacks and moveCenter change it, and onDraw
     * reads it while holding moveLock.
     */
    private double centerLatitude = 37.566474;

    private double centerLongitude = 126.985022;

    /**
     * Last position given to setLocation, returned by getLocationPoint.
     */
    private double locationLatitude = 37.566474;

    private double locationLongitude = 126.985022;

    /**
     * Rotation in degrees about the pivot; onRotate keeps sinRotation and cosRotation in step with
     * it so the coordinate conversions do not recompute trig.
     */
    private float rotation = 0.0f;

    private float sinRotation = 0.0f;

    private float cosRotation = 1.0f;

    private int mapPosition = MAP_POSITION_CENTER;

    /**
     * Tile source set by reloadTileSource; in the conversions its getYDirection decides whether
     * tile Y grows down the screen (positive) or is negated (zero or less).
     */
    public TileSource map = null;

    public ApiUtil projection = null;

    /**
     * Kept sorted by the z stored in layerZOrders; addLayer inserts in order and drawOverlays
     * draws in list order, so higher z draws later, on top.
     */
    private List<TouchOverlay> layers = new ArrayList<TouchOverlay>();

    private Map<TouchOverlay, Float> layerZOrders = new HashMap<TouchOverlay, Float>();

    /**
     * hasPendingRedraw and onDetachedFromWindow look for message code 1 on this handler.
     */
    protected Handler handler = new Handler();

    /**
     * Animator for pan, zoom and rotation; it is null before initGestures and after detach, and
     * the zoom methods then set zoomLevel directly instead of animating.
     */
    private MapAnimator draggingThread = null;

    /**
     * Created lazily by setTrackingMode; getIsTracking needs it to exist.
     */
    private LocationTracker trackingController = null;

    /**
     * Zoom at the start of the current pinch or animated zoom. onPinch adds the pinch delta to it,
     * getTileSize compares it with the current zoom to tell zoom-in from zoom-out, and
     * onZoomChanged re-normalizes the center when the new level is below it.
     */
    private float previousZoom = 0.0f;

    private GestureDetector gestureDetector = null;

    private MultiTouchDetector rotateDetector = null;

    private CenterIconLayer centerIcon = null;

    private PolylineLayer polylineLayer = null;

    private PolygonLayer polygonLayer = null;

    private ShapeLayer shapeLayer = null;

    private MarkerLayer markerLayer = null;

    private PoiLayer poiLayer = null;

    private RouteLayer routeLayer = null;

    private DisplayMetrics displayMetrics = null;

    /**
     * Refreshed from the configuration by computeAzimuth and setCompassMode; landscape adds 90
     * degrees to the azimuth.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * When continueCompassMode is false, a single-touch ACTION_UP switches compass mode off; when
     * true, compass mode survives touches.
     */
    private boolean compassMode = false;

    private boolean continueCompassMode = false;

    private int language = 0;

    private int mapType = 0;

    public int tileType = 2;

    private Bitmap emptyIcon = null;

    private Bitmap poweredByIcon = null;

    /**
     * Set by onPinch and cleared by onPinchEnd or the next onSingleTapUp; a tap that arrives while
     * it is set is deferred to onSingleTapConfirmed through singleTapPending.
     */
    private boolean pinchInProgress = false;

    private boolean singleTapPending = false;

    private boolean initialized = false;

    MapTileView tileRenderer = null;

    /**
     * 0 after a normal frame, 1 after a skipped frame, 2 on the first frame drawn after a skip,
     * which posts one more redraw.
     */
    private int frameState = 0;

    private int redrawCounter = 0;

    /**
     * Largest AT_MOST height onMeasure has been offered; later AT_MOST passes report at least this
     * height.
     */
    private int maxMeasuredHeight = 0;

    private LogoPosition logoPosition = LogoPosition.POSITION_BOTTOMRIGHT; /*logo 표출 위치*/

    /**
     * Keys of tiles still awaited; onTileLoaded removes a key once its bitmap arrives at the
     * current zoom.
     */
    private ArrayList<String> pendingTileKeys = new ArrayList<>();

    private ImageLoader2 tileLoader = null;

    private boolean clusteringEnabled = false;

    private Bitmap clusteringIcon = null;

    private Bitmap defaultIcon = null;

    /**
     * Inverse of setUserScrollZoomEnable; it blocks drag, pinch zoom and double-tap zoom, and
     * keeps the view from asking its parent not to intercept touches.
     */
    private boolean userScrollZoomDisabled = false;

    private SensorManager sensorManager = null;

    /**
     * Insertion-ordered, so drawOverlays draws later entries on top and onSingleTapUp scans from
     * the end to hit the topmost first; toggleMarkerSelect re-adds an item to move it to the end.
     */
    private Map<String, MapOverlay> markerItems = new LinkedHashMap<String, MapOverlay>();

    /**
     * Drawn first, beneath layers and marker items; the add/remove-by-index methods and the draw
     * loop also lock on it so index-based changes and drawing do not interleave.
     */
    private final CopyOnWriteArrayList<MapOverlay> overlays = new CopyOnWriteArrayList<MapOverlay>();

    private ImageView imageView = null;

    /**
     * Sizes the capture buffers were last built for; onLayout rebuilds a buffer only when its
     * orientation's size changes.
     */
    private int portraitWidth = 0;

    private int portraitHeight = 0;

    private int landscapeWidth = 0;

    private int landscapeHeight = 0;

    private int zoomDirection = ZOOM_DIRECTION_NONE; // 1:in, 2:out, 0:level

    /**
     * Tile size reported by onZoomStarted, forwarded to MapTileView in DrawParams.
     */
    private int scrollRequest = -1;

    /**
     * Half the display density, never below 1; loadBitmap scales bundled icons by it, and the
     * fit-to-points methods add five times it to each measured span.
     */
    public float density = 0.0f;

    /**
     * Multiplier on the 512 px base tile, derived in half steps from the horizontal dpi in
     * setInitMap.
     */
    private float tileScale = 1.0f;

    /**
     * Lets onLayout create the renderer and load icons only on the first changed layout.
     */
    private boolean layoutDone = false;

    /**
     * Held by panByPixels and onDraw, so the fling thread cannot move the center while a frame
     * reads it.
     */
    private Object moveLock = new Object();

    private Object rotateLock = new Object();

    /**
     * trafficZoom, trafficTopLeft and trafficBottomRight remember the padded area last requested,
     * so loadTrafficInfo can skip a fetch while the view stays inside it at the same zoom.
     */
    private boolean trafficInfoActive = false;

    private long lastEventTime = 0;

    private float trafficZoom = 0.0f;

    private GeoPoint trafficTopLeft = null;

    private GeoPoint trafficBottomRight = null;

    private int trafficCount = 0;

    /**
     * Two-finger rotation: pinchStartAngle is taken when the second pointer goes down, pinchAngle
     * on each move, and rotateOffset adds up finished gestures so the next one continues from the
     * last angle.
     */
    float pinchStartAngle = 0.0f;

    float pinchAngle = 0.0f;

    float rotateOffset = 0.0f;

    private boolean rotateEnabled = false;

    private boolean animating = false;

    protected RectF tileRectF = new RectF();

    protected RectF visibleRectF = new RectF();

    protected Rect visibleRect = new Rect();

    protected RectF clipRectF = new RectF();

    protected Rect clipRect = new Rect();

    private int touchState = TOUCH_NONE;

    /**
     * Time of the last ACTION_UP with scroll animation on; the fling and delayed threads report
     * the end of scrolling only once 400 ms have passed since it, and reload traffic after 700 ms.
     */
    private long lastTouchUpTime = 0;

    /**
     * Center stored by savePinnedPosition; ACTION_UP and ACTION_POINTER_DOWN re-save the pin when
     * the center has moved away from it.
     */
    private double savedLongitude = 0;

    private double savedLatitude = 0;

    /**
     * Previous move position; 0,0 means none, so the first ACTION_MOVE after a lift records a
     * position without setting a velocity.
     */
    private float lastTouchX = 0.0f;

    private float lastTouchY = 0.0f;

    /**
     * Last per-move delta, previous minus current, which onFling uses to set the fling's direction
     * and as a lower bound on its step.
     */
    private float scrollVelocityX = 0.0f;

    private float scrollVelocityY = 0.0f;

    /**
     * Volatile because each fling thread compares it with Thread.currentThread on every step to
     * learn it has been replaced.
     */
    private volatile Thread scrollThread = null;

    private volatile boolean stopScroll = false;

    /**
     * Set once a second pointer goes down in the current gesture, which makes onFling ignore the
     * fling; ACTION_DOWN clears it.
     */
    private boolean pointerDown = false;

    /**
     * Set when a fling thread starts and cleared when one runs all its steps; the delayed
     * ACTION_UP thread checks it before reporting the end of scrolling.
     */
    private boolean scrolling = false;

    /**
     * Accelerometer array current at the last azimuth update; hasSensorMoved compares it with the
     * present one.
     */
    private float[] lastRotationVector = {0.0f, 0.0f, 0.0f,};

    private float lastAzimuth = 0.0f;

    private int rotateThreshold = DEFAULT_ROTATE_THRESHOLD;

    /**
     * Latest readings cloned by computeAzimuth; both this and magneticValues must be set before an
     * azimuth is produced.
     */
    private float[] accelerometerValues = null;

    private float[] magneticValues = null;

    /**
     * Pin: a geographic point held at a fixed screen position (pinX, pinY) that replaces the view
     * middle as pivot while pinned is true.
     */
    private double pinLongitude = 0;

    private double pinLatitude = 0;

    private boolean pinned = false;

    private int pinX = 0;

    private int pinY = 0;

    /**
     * Chosen by setScrollAnimation; when false, flings do nothing and ACTION_UP reports the end of
     * scrolling at once.
     */
    private boolean scrollAnimationEnabled = false;

    private boolean httpsMode = false; /*HTTPS 모드 사용 여부*/


    public TileMapView(Context context) {
        super(context);
        setInitMap(context);
    }

    /**
     * The center is set before setInitMap, but the level is clamped after it because the zoom
     * bounds come from the map that setInitMap loads; with bounds 6 to 19, a level of 22 becomes
     * 19.
     */
    public TileMapView(Context context, double lon, double lat, int level) {
        super(context);

        centerLongitude = lon;
        centerLatitude = lat;

        setInitMap(context);
        if (level > getMaximumShownMapZoom())
            level = getMaximumShownMapZoom();
        else if (level < getMinimumShownMapZoom())
            level = getMinimumShownMapZoom();
        zoomLevel = level;
        // Aligning previousZoom makes the first pinch start from this level.
        previousZoom = zoomLevel;
    }

    /**
     * Unlike the level constructor, an out-of-range zoomLevel here is ignored and the default 15
     * stays, instead of being clamped.
     */
    public TileMapView(Context context, double lon, double lat, int zoomLevel, int tileType) {
        super(context);

        centerLongitude = lon;
        centerLatitude = lat;
        this.tileType = tileType;

        setInitMap(context);
        if (zoomLevel <= getMaximumShownMapZoom() && zoomLevel >= getMinimumShownMapZoom()) {
            this.zoomLevel = zoomLevel;
            previousZoom = zoomLevel;
        }
    }

    public TileMapView(Context context, int tileType) {
        super(context);
        this.tileType = tileType;
        setInitMap(context);
    }

    public TileMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitMap(context);
    }

    public TileMapView(Context context, AttributeSet attrs, int level) {
        super(context, attrs);
        setInitMap(context);
    }

    /**
     * Maps longitude to a 0..1 fraction of world width: -180 gives 0, 0 gives 0.5, 180 gives 1.
     */
    public static double lonToX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    /**
     * Reads the coordinateInfo object of a JSON reply, builds an address title from its four
     * address fields joined by spaces, replaces the marker layer's contents with one marker at
     * that point and recenters there.
     */
    private void parseCoordinateInfo(String json) {

        try {
            JSONObject jsonObj = new JSONObject(json);

            JSONObject poiLongPressApiOutput = jsonObj.getJSONObject("coordinateInfo");

            // lat and lon arrive as strings, so bad text makes parseDouble throw and the catch
            // below drops the whole reply.
            double latitude = Double.parseDouble(poiLongPressApiOutput.getString("lat"));
            double longitude = Double.parseDouble(poiLongPressApiOutput.getString("lon"));
            StringBuilder str = new StringBuilder();
            str.append(poiLongPressApiOutput.getString("city_do")).append(" ").append(poiLongPressApiOutput.getString("gu_gun")).append(" ").append(poiLongPressApiOutput.getString("legalDong")).append(" ").append(poiLongPressApiOutput.getString("bunji"));

            // Clearing first leaves the parsed point as the marker layer's only item.
            clearMarkers();

            MapMarkerItem marker = new MapMarkerItem();
            marker.setAnchor(0.5f, 1.0f);
            marker.setPosition(new GeoPoint(latitude, longitude));
            marker.setTitle(str.toString());
            addMarkerItem("httpsTest", marker);

            moveCenter(longitude, latitude);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recycles the bitmap behind an ImageView's BitmapDrawable and detaches the drawable's
     * callback; other drawable kinds are left alone, and the ImageView must not draw the recycled
     * bitmap again.
     */
    private static void recycleImage(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
            drawable.setCallback(null);
        }
    }

    /**
     * Stores the reading for its sensor type, then, once both accelerometer and magnetic arrays
     * exist, turns the rotation matrix into an azimuth in degrees. Until both exist it returns -1.
     * Example: -30 degrees becomes 330, and in landscape 420, since 90 is added after the wrap.
     */
    private float computeAzimuth(int what, float[] values) { /*나침반 모드 사용*/
        float[] valuesR = new float[9];
        float[] degreeValues = {-1.0f, -1.0f, -1.0f,};
        if (what == Sensor.TYPE_ACCELEROMETER) { // 가속도계
            accelerometerValues = values.clone();
        } else if (what == Sensor.TYPE_MAGNETIC_FIELD) { // 지자기
            magneticValues = values.clone();
        }
        if (accelerometerValues != null && magneticValues != null) {
            SensorManager.getRotationMatrix(valuesR, null, accelerometerValues, magneticValues);
            SensorManager.getOrientation(valuesR, degreeValues);
            degreeValues[0] = (float) Math.toDegrees(degreeValues[0]);
            if (degreeValues[0] < 0) {
                degreeValues[0] = degreeValues[0] + 360;
            }
            orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                degreeValues[0] = degreeValues[0] + 90;
            }
        }
        return degreeValues[0];
    }

    /**
     * Returns true only when the pin coordinates are both positive and lie inside the visible
     * corners. When it returns false while pinned, it first moves the center to the point under
     * the middle of the view, so dropping the pin does not shift what is shown.
     */
    private boolean checkPinnedPosition() { /*pin 위치 확인*/
        if (pinLongitude > 0 && pinLatitude > 0) {
            GeoPoint leftT = getLeftTopPoint();
            GeoPoint rightBottom = getRightBottomPoint();
            // Requires the top-left corner to be north-west and the bottom-right south-east of the
            // pin.
            if (leftT.getLatitude() >= pinLatitude && rightBottom.getLatitude() <= pinLatitude && leftT.getLongitude() <= pinLongitude && rightBottom.getLongitude() >= pinLongitude) {
                return true;
            }
        }
        if (pinned) {
            GeoPoint centerPoint = screenToGeoPoint(getWidth() / 2, getHeight() / 2);
            centerLongitude = centerPoint.getLongitude();
            centerLatitude = centerPoint.getLatitude();
        }
        return false;
    }

    /**
     * Places the logo flush with the bottom edge at the left, middle or right; any other value
     * falls back to the right.
     */
    private void drawLogo(Canvas canvas) {
        int x;
        if (logoPosition == LogoPosition.POSITION_BOTTOMRIGHT) {
            x = getWidth() - poweredByIcon.getWidth();
        } else if (logoPosition == LogoPosition.POSITION_BOTTOMMIDDLE) {
            x = (getWidth() / 2) - (poweredByIcon.getWidth() / 2);
        } else if (logoPosition == LogoPosition.POSITION_BOTTOMLEFT) {
            x = 0;
        } else {
            x = getWidth() - poweredByIcon.getWidth();
        }
        canvas.drawBitmap(poweredByIcon, x, getHeight() - poweredByIcon.getHeight(), null);
    }

    /**
     * Draws, in order, the custom overlays, the z-sorted layers and the marker items, each inside
     * its own save/restore so one rotation does not stack on the next.
     */
    private void drawOverlays(Canvas canvas, RectF boundsF, boolean drawVersionInfo) {
        int destCenterX = getCenterPointX();
        int destCenterY = getCenterPointY();
        // MapTileView can leave its clip saved on the canvas; restoring it lets overlays draw
        // outside the tile area.
        if (canvas != null && MapTileView.canvasSaved) { // 클립영역 해제
            canvas.restore();
        }
        synchronized (overlays) {
            // set 오버레이 그리기
            for (int i = 0; i < overlays.size(); i++) {
                // Each overlay is rotated about the pivot, so it turns with the map.
                canvas.save();
                canvas.rotate(rotation, destCenterX, destCenterY);
                overlays.get(i).draw(canvas, this, false);
                canvas.restore();
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            // A layer removed while this loop runs can push the index past the end; that case is
            // caught and skipped.
            try {
                TouchOverlay layer = layers.get(i);
                canvas.save();
                // Fixed layers skip the rotation and stay aligned with the screen.
                if (!layer.isFixed()) {
                    canvas.rotate(rotation, destCenterX, destCenterY);
                }
                layer.draw(canvas, boundsF, drawVersionInfo);
                canvas.restore();
            } catch (IndexOutOfBoundsException iob) {
            }
        }
        synchronized (markerItems) {
            // Draws from a copy of the keys rather than the live key set.
            ArrayList<String> list_keys = new ArrayList<String>(markerItems.keySet());
            for (int i = 0; i < list_keys.size(); i++) {
                canvas.save();
                canvas.rotate(rotation, destCenterX, destCenterY);
                MarkerOverlay tmpItem = (MarkerOverlay) markerItems.get(list_keys.get(i));
                if (tmpItem != null) {
                    markerItems.get(list_keys.get(i)).draw(canvas, this, tmpItem.isSelected());
                }
                canvas.restore();
            }
        }
    }

    /**
     * Fetches traffic for an area padded by a fifth of the view on each side and shows it as
     * shapes, re-fetching only when the zoom changed or the view left the last area.
     */
    private void loadTrafficInfo() {
        if (!trafficInfoActive) {
            return;
        }

        // Traffic is shown only above zoom 6; at 6 or below the traffic shapes are removed.
        if (getZoom() > 6) {
            MapApiClient apiClient = new MapApiClient();
            GeoPoint topLeft = getLeftTopPoint();
            GeoPoint bottomRight = getRightBottomPoint();
            boolean needUpdateTraffic = true;
            if (trafficZoom != zoomLevel) { // 줌 변경시 영역 재설정
                // Example: top latitude 37.60 and bottom 37.50 give a 0.10 span, so the request
                // runs from 37.62 down to 37.48; longitude is padded the same way.
                trafficTopLeft = new GeoPoint(topLeft.getLatitude() + ((topLeft.getLatitude() - bottomRight.getLatitude()) / 5), topLeft.getLongitude() - ((bottomRight.getLongitude() - topLeft.getLongitude()) / 5));
                trafficBottomRight = new GeoPoint(bottomRight.getLatitude() - ((topLeft.getLatitude() - bottomRight.getLatitude()) / 5), bottomRight.getLongitude() + ((bottomRight.getLongitude() - topLeft.getLongitude()) / 5));
                trafficZoom = zoomLevel;
            } else if (topLeft.getLatitude() <= trafficTopLeft.getLatitude() && topLeft.getLongitude() >= trafficTopLeft.getLongitude() && bottomRight.getLatitude() >= trafficBottomRight.getLatitude() && bottomRight.getLongitude() <= trafficBottomRight.getLongitude()) { // 로드된 영역 안에 있으면 유지
                needUpdateTraffic = false;
            } else { // 로드된 traffic 영역을 벗어났으면 재 로드
                trafficTopLeft = new GeoPoint(topLeft.getLatitude() + ((topLeft.getLatitude() - bottomRight.getLatitude()) / 5), topLeft.getLongitude() - ((bottomRight.getLongitude() - topLeft.getLongitude()) / 5));
                trafficBottomRight = new GeoPoint(bottomRight.getLatitude() - ((topLeft.getLatitude() - bottomRight.getLatitude()) / 5), bottomRight.getLongitude() + ((bottomRight.getLongitude() - topLeft.getLongitude()) / 5));
            }
            // Before fetching, the request box is clamped to fixed latitude and longitude limits.
            if (needUpdateTraffic) { // re-load
                // 요청 영역을 고정 범위 안으로 제한
                if (trafficBottomRight.getLatitude() < 33.18367780003911) {
                    trafficBottomRight.setLatitude(33.18367780003911);
                }
                if (trafficBottomRight.getLongitude() > 129.594863) {
                    trafficBottomRight.setLongitude(129.594863);
                }
                if (trafficTopLeft.getLatitude() > 38.245591) {
                    trafficTopLeft.setLatitude(38.245591);
                }
                if (trafficTopLeft.getLongitude() < 125.36728620529175) {
                    trafficTopLeft.setLongitude(125.36728620529175);
                }

                System.currentTimeMillis();
                try {
                    // Arguments run south, west, north, east, then the rounded zoom.
                    apiClient.fetchTrafficAsync(trafficBottomRight.getLatitude(), trafficTopLeft.getLongitude(), trafficTopLeft.getLatitude(), trafficBottomRight.getLongitude(), getZoom(), new MapApiClient.RouteListener() {
                        @Override
                        public void onResult(ArrayList<RoutePath> list) {
                            System.currentTimeMillis();
                            // Old shapes are cleared before the new ones are added under
                            // contiguous ids _traffic_0 to _traffic_n-1, the numbering
                            // clearTrafficMarkers walks.
                            clearTrafficMarkers();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    addShape("_traffic_" + i, list.get(i));
                                }
                            }
                            trafficCount = list != null ? list.size() : 0;
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            clearTrafficMarkers();
        }
    }

    /**
     * Scans from the maximum zoom down and returns the first level at which both spans are shorter
     * than the ground length that 512 pixels cover, using the per-pixel table below; returns 0
     * when none fits.
     */
    private int calcZoomLevel(GeoPoint topavg, GeoPoint bottomavg, GeoPoint leftavg, GeoPoint rightavg) {

        double argWidth = ApiUtil.distanceBetween(topavg, bottomavg);
        double argHeight = ApiUtil.distanceBetween(leftavg, rightavg);

        // 줌 레벨별 픽셀당 거리
        double P1[] = {156543.033928041, 78271.51696402048, 39135.75848201023, 19567.87924100512, 9783.93962050256, 4891.96981025128, 2445.98490512564, 1222.99245256282, 611.49622628141, 305.7481131407048, 152.8740565703525, 76.43702828517624, 38.21851414258813, 19.10925707129406, 9.554628535647032, 4.777314267823516, 2.388657133911758, 1.194328566955879, 0.5971642834779395, 0.2985821417389698,};

        // Example: spans 3000 and 2000 in the table's units; at zoom 15, 512 px cover about 2446,
        // too short, and at 14 about 4892, so 14 is returned. P1 has 20 entries, so the maximum
        // zoom must stay below 20.
        for (int i = getMaximumShownMapZoom(); i >= getMinimumShownMapZoom(); i--) {
            double m = P1[i] * 512;
            if (argWidth < m && argHeight < m) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Removes _traffic_0, _traffic_1 and so on, stopping at the first missing id or after 20000;
     * shapes under other ids stay.
     */
    private void clearTrafficMarkers() {

        for (int i = 0; i < 20000; i++) {
            if (shapeLayer.items.get("_traffic_" + i) != null) {
                removeShape("_traffic_" + i);
            } else {
                break;
            }
        }
    }

    /**
     * Angle in degrees, between -180 and 180, of the line from the second pointer to the first;
     * the event must carry at least two pointers.
     */
    private float getPointerAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Screen X with no rotation: the tile offset from the center times the tile size, plus the
     * pivot.
     */
    private float toScreenX(double longitude, double latitude) {
        double x = projection.getTileX(getZoom(), longitude, latitude);
        return (float) ((x - getXTile()) * getTileSize() + getCenterPointX());
    }

    /**
     * Screen Y with no rotation; when the source's Y direction is zero or less the tile offset is
     * negated so north stays up.
     */
    private float toScreenYFloat(double longitude, double latitude) {
        double y = projection.getTileY(getZoom(), longitude, latitude);
        if (map != null && map.getYDirection() <= 0) {
            y = -(y - getYTile());
        } else {
            y = y - getYTile();
        }
        return (float) (y * getTileSize() + getCenterPointY());
    }

    /**
     * Loads properties/config.properties from the assets and returns null if it cannot be opened
     * or read; the stream is closed in every case.
     */
    private static Properties loadConfig(Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("properties/config.properties");
            Properties properties = new Properties();
            properties.load(stream);
            return properties;
        } catch (IOException e) {
            e.toString();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Raises the source's zoom setting while the tiles across the screen exceed 2^(level-2).
     * Example: 1080 x 2000 with tileScale 1 gives 2 and 3 tiles; since 2 < 3, level becomes 4 and
     * mx 4, which covers both, so adjustZoom(4) is the last call.
     */
    private void adjustTileLevel(int w, int h) {
        int size = (int) (512 * tileScale);
        int dx = w / size;
        int dy = h / size;
        int mx = (int) Math.pow(2.0, 1);
        int level = 3;
        while (mx < dx || mx < dy) {
            level++;
            mx = (int) Math.pow(2.0, level - 2);
            map.adjustZoom(level);
        }
    }

    /**
     * Smallest angle between two headings in degrees. Example: 350 and 10 differ by 340, which is
     * over 180, so the result is 360 - 350 + 10 = 20.
     */
    private float angleDiff(float a, float b) {

        float tmp = 0L;
        tmp = Math.abs(b - a);

        if (tmp > 180) {

            if (b > a) {
                tmp = 360 - b + a;
            } else {
                tmp = 360 - a + b;
            }

        }

        return tmp;
    }

    private void registerScreenReceiver() {
        // 화면 꺼짐/켜짐 시 그리기 일시정지 플래그 설정 (수신기는 등록되지 않음)
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
            public static final String screenOffAction = Intent.ACTION_SCREEN_OFF;

            public static final String screenOnAction = Intent.ACTION_SCREEN_ON;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(screenOffAction)) {
                    tileLoadingPaused = true;
                } else if (intent.getAction().equals(screenOnAction)) {
                    tileLoadingPaused = false;
                }
            }
        };
    }

    /**
     * The cast requires the view's context to be an Activity.
     */
    private void hideSystemUi() {
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Runs once from onLayout: sets up a GLES 2 renderer that draws only on request, then loads
     * and density-scales the bundled icons used by drawLogo and the marker code.
     */
    private void initRenderer() {
        setEGLContextClientVersion(2);
        renderer = new ZoomRenderer();
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        emptyIcon = loadBitmap("empty.png", true);
        poweredByIcon = loadBitmap("poweredby.png", true);
        clusteringIcon = loadBitmap("clustering.png", true);
        defaultIcon = loadBitmap("point.png", true);
    }

    /**
     * Starts from true and sets it to false when a process with foreground importance lists this
     * app's package; any exception clears tileLoadingPaused and returns false. onDraw draws only
     * when this returns false.
     */
    private boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            boolean isForground = true;
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : info.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            isForground = false;
                        }
                    }
                }
            }
            return isForground;
        } catch (Exception e) {
            tileLoadingPaused = false;
            return false;
        }
    }

    /**
     * Records the pin's screen position, centers on the pin and saves that center, so later touch
     * handlers can tell whether the map has moved since.
     */
    private void savePinnedPosition() {
        pinX = toScreenXInt(pinLongitude, pinLatitude);
        pinY = toScreenYInt(pinLongitude, pinLatitude);
        centerLongitude = pinLongitude;
        centerLatitude = pinLatitude;
        savedLongitude = centerLongitude;
        savedLatitude = centerLatitude;
        postInvalidate();
    }

    /**
     * Keeps at most slideTileCapacity entries, dropping the oldest first.
     */
    private void setArTile(MapTileView.BitmapMarker tilemarker) {
        if (slideTiles.size() > slideTileCapacity - 1) {
            slideTiles.remove(0);
        }
        slideTiles.add(tilemarker);
    }

    /**
     * One-time setup shared by all constructors. It loads config and display metrics, builds the
     * tile loader, cache and renderer, wires gestures, loads the tile source, adds the layers in z
     * order and binds listener interfaces the Context implements.
     */
    private void setInitMap(Context context) {
        this.context = context;
        registerScreenReceiver();
        getHolder().addCallback(this);
        setFocusable(true);

        // From Android P the HTTPS tile address is used by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            httpsMode = true;
        }
        // loadConfig runs twice, once per key; both values are static and shared by all views.
        tileUrl = loadConfig(context).getProperty("tileUrl");
        sslTileUrl = loadConfig(context).getProperty("sslTileUrl");

        // displayMetrics is null on a fresh view, so display is fetched here; the later
        // display.getSize call depends on it.
        Display display = null;
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }

        this.tileScale = 1.0f;
        // Half the system density, at least 1: density 2.75 gives 1.375, density 1.5 gives 1.
        density = displayMetrics.density / 2;

        if (density < 1) {
            density = 1.0f;
        }
        // Tile scale in half steps from xdpi / 256. Example: xdpi 420 gives 1.64, whose 0.64
        // fraction rounds up to 1.5; xdpi 600 gives 2.34, so 2; below 256 dpi it stays 1.
        float dpi = displayMetrics.xdpi / 256.0f;
        if (dpi >= 1.0f) {
            int scale = (int) dpi;
            float d = dpi - scale;
            this.tileScale = d >= 0.5 ? (float) (scale + 0.5) : scale;
        } else {
            tileScale = 1.0f;
        }

        if (tileScale < 1) {
            tileScale = 1.0f;
        }

        // Order matters: tileRenderer must exist before refreshTiles gives it the source, and map
        // must be loaded before adjustTileLevel calls map.adjustZoom.
        ApiUtil.init(context);
        tileLoader = new ImageLoader2();
        tileCache = new TileCache(this.context, this.context.getPackageName(), tileLoader);
        tileRenderer = new MapTileView(this.context, this, tileLoader, tileCache);
        initGestures();

        refreshTiles();
        setWillNotDraw(false);
        setScrollAnimation(SCROLL_ANIMATION_NORMAL);
        setBufferStep(1);

        // Picks hardware layering and a 400 padding from Android 8.1, except for one device model
        // string, and software layering with padding 200 otherwise; the padding is stored on
        // ApiUtil.
        String tempModel = android.os.Build.MODEL;
        int buildVer = android.os.Build.VERSION.SDK_INT;
        int padding = 200;
        if (buildVer >= Build.VERSION_CODES.O_MR1 && tempModel.indexOf("LM-G7") <= -1) {
            padding = 400;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ApiUtil.padding = padding;
        Point screenSize = new Point();
        display.getSize(screenSize);
        adjustTileLevel(screenSize.x, screenSize.y);
        // Z values 5 to 11 put the center icon lowest and POIs highest, with markers just below
        // POIs.
        addLayer(centerIcon = new CenterIconLayer(), 5);
        addLayer(polylineLayer = new PolylineLayer(), 6);
        addLayer(polygonLayer = new PolygonLayer(), 7);
        addLayer(shapeLayer = new ShapeLayer(), 8);
        addLayer(routeLayer = new RouteLayer(this.context), 9);
        addLayer(markerLayer = new MarkerLayer(this.context), 10);
        addLayer(poiLayer = new PoiLayer(), 11);//poi
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Each cast fails with ClassCastException when the Context lacks the interface, leaving
        // that callback null.
        try {
            longClickCallback = (LongClickListener) context;
        } catch (Exception e) {
        }
        try {
            mapClickCallback = (MapClickListener) context;
        } catch (Exception e) {
        }
        try {
            calloutRightButtonCallback = (CalloutRightButtonListener) context;
        } catch (Exception e) {
        }
        try {
            onEnableScrollWithZoomLevelCallback = (ZoomScrollEnableListener) context;
        } catch (Exception e) {
        }
        try {
            onDisableScrollWithZoomLevelCallback = (ZoomScrollDisableListener) context;
        } catch (Exception e) {
        }
        try {
            reverseLabelClickCallback = (ReverseLabelClickListener) context;
        } catch (Exception e) {
        }
        try {
            onApiKeyCallback = (ApiKeyListener) context;
        } catch (Exception e) {
        }
        initialized = true;
    }

    /**
     * True when the current accelerometer array differs on any axis from the one saved at the last
     * azimuth update. computeAzimuth stores a new clone on each accelerometer event, while a
     * magnetic event leaves the array in place, so after a magnetic-only event it compares an
     * array with itself and returns false.
     */
    private boolean hasSensorMoved() {

        boolean hasMoved = false;

        if (accelerometerValues != null && lastRotationVector != null &&

                (Math.abs(accelerometerValues[0] - lastRotationVector[0]) > 0 || Math.abs(accelerometerValues[1] - lastRotationVector[1]) > 0 || Math.abs(accelerometerValues[2] - lastRotationVector[2]) > 0)) {

            hasMoved = true;

        }

        return hasMoved;

    }

    private boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isScreenOn();
    }

    private boolean isAnimating() {
        return animating;
    }

    /**
     * Web Mercator Y as a 0..1 fraction of world height, growing southward: degrees become
     * radians, and ln((1+sin)/(1-sin)) / 4π is taken from 0.5, so the equator gives 0.5.
     */
    public static double latToY(double lat) {
        double sinLat = Math.sin(lat * 0.017453292519943295);
        return 0.5 - Math.log((sinLat + 1.0) / (1.0 - sinLat)) / 12.566370614359172;
    }

    /**
     * An existing marker under the same name is replaced and keeps its place in the order.
     */
    public void addMarker(String name, MarkerOverlay markeritem) {
        try {
            synchronized (markerItems) {
                markerItems.put(name, markeritem);
                this.postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stamps the id onto the polyline so its own id matches its key; an entry with that id is
     * replaced.
     */
    public void addPolyline(String id, Polyline ppl) {
        synchronized (polylineLayer.items) {
            ppl.setId(id);
            polylineLayer.items.put(id, ppl);
            postInvalidate();
        }
    }

    public boolean isDragging() {
        return draggingThread != null && draggingThread.isAnimating();
    }

    /**
     * Inserts at index and shifts later overlays up; an index out of range throws inside and the
     * overlay is not added.
     */
    public void addOverlay(int index, CustomOverlay item) {
        synchronized (overlays) {
            try {
                overlays.add(index, item);
                this.postInvalidate();
            } catch (Exception e) {
            }
        }
    }

    public boolean hasPendingRedraw() {
        return handler.hasMessages(1);
    }

    /**
     * Appends without checking ids, so a POI added twice is listed twice.
     */
    public void addPois(ArrayList<PoiInfo> items) {
        synchronized (poiLayer.items) {
            for (int i = 0; i < items.size(); i++) {
                poiLayer.items.add(items.get(i));
            }
            this.postInvalidate();
        }
    }

    /**
     * Fires markerClickCallback for the marker under id as if it had been tapped, without changing
     * selection.
     */
    public void clickMarker(String id) {
        synchronized (markerItems) {
            if (markerItems.size() > 0) {
                MarkerOverlay item = (MarkerOverlay) markerItems.get(id);
                if (item != null && markerClickCallback != null) {
                    markerClickCallback.onMarkerClick(id, item); // 클릭 이벤트 호출
                }
            }
        }
    }

    public void setRoute(RoutePath route) {
        synchronized (routeLayer.route) {
            routeLayer.route = route;
            postInvalidate();
        }
    }

    /**
     * Moves the center by a screen offset in pixels: the offset is rotated back into tile units,
     * added to the center's tile coordinates and converted back to degrees. The fling thread calls
     * this off the UI thread, hence the lock shared with onDraw.
     */
    public void panByPixels(float deltaX, float deltaY) {
        synchronized (moveLock) {
            double deltaXf = toTileDeltaX(deltaX, deltaY);
            double deltaYf = toTileDeltaY(deltaX, deltaY);
            double pointXF = 0, pointYF = 0;
            if (map != null && map.getYDirection() <= 0) {
                // With Y direction zero or less, toTileDeltaY moves the X tile and toTileDeltaX
                // the Y tile with its sign flipped.
                pointXF = projection.tileToLatitude(getZoom(), getXTile_double() + deltaYf, getYTile_double() - deltaXf);
                pointYF = projection.tileToLongitude(getZoom(), getXTile_double() + deltaYf, getYTile_double() - deltaXf);
            } else {
                // In this branch both offsets are scaled by 1.25, and the longitude comes from the
                // X tile alone.
                pointXF = projection.tileToLatitude(getZoom(), getXTile_double() + deltaYf, getYTile_double() + deltaXf * 1.25);
                pointYF = ApiUtil.tileXToLongitude(getZoom(), getXTile_double() + deltaYf * 1.25);
            }

            // Normalizing keeps the new center inside the projection's range at the current zoom.
            centerLongitude = ApiUtil.normalizeLongitude(getZoom(), pointYF);
            centerLatitude = ApiUtil.normalizeLatitude(getZoom(), pointXF);

            this.postInvalidate();
        }
    }

    public void addShape(String id, RoutePath shape) {
        synchronized (shapeLayer.items) {
            shape.setId(id);
            shapeLayer.items.put(id, shape);
            this.postInvalidate();
        }
    }

    public void repositionPin(double longitude, double latitude) { /*Pin 재설정*/
        if (pinned) {
            pinned = checkPinnedPosition();
            if (pinned) {
                double posX1 = ApiUtil.normalizeLongitude(getZoom(), longitude);
                double posY1 = ApiUtil.normalizeLatitude(getZoom(), latitude);

                double dx = toScreenXInt(pinLongitude, pinLatitude) - getCenterPointX();
                double dy = toScreenYInt(pinLongitude, pinLatitude) - getCenterPointY();
                double startX = toScreenXInt(posX1, posY1) - dx;
                double startY = toScreenYInt(posX1, posY1) - dy;
                GeoPoint newPos = screenToGeoPoint((float) startX, (float) startY);
                moveCenter(newPos.getLongitude(), newPos.getLatitude());
            }
        }
    }

    public void addPolygon(String id, Polygon shape) {
        synchronized (polygonLayer.items) {
            shape.setId(id);
            polygonLayer.items.put(id, shape);
            this.postInvalidate();
        }
    }

    /**
     * A null item is ignored; otherwise the entry under the item's id is removed and put again,
     * replacing any old one.
     */
    public void updateMarker(MapMarkerItem item) {
        try {
            if (item == null) {
                return;
            }
            synchronized (markerLayer.items) {
                markerLayer.items.remove(item.getId());
                markerLayer.items.put(item.getId(), item);
                postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Also drops the layer's selection, so no selected item outlives the list.
     */
    public void clearMarkers() {
        synchronized (markerLayer.items) {
            markerLayer.hasSelection = false;
            markerLayer.selectedItem = null;
            markerLayer.items.clear();
            this.postInvalidate();
        }
    }

    /**
     * Rotates a tile offset by the current rotation and scales it to pixels: (x·cos − y·sin) ×
     * tile size. Example: rotation 90, offset (1, 0) and tile 512 give 0 here and 512 from
     * scaleDeltaY.
     */
    public float scaleDeltaX(float deltaX, float deltaY) {
        return (cosRotation * deltaX - sinRotation * deltaY) * getTileSize();
    }

    public void clearPolylines() {
        synchronized (polylineLayer.items) {
            polylineLayer.items.clear();
            this.postInvalidate();
        }
    }

    public float scaleDeltaY(float deltaX, float deltaY) {
        return (sinRotation * deltaX + cosRotation * deltaY) * getTileSize();
    }

    public void clearPois() {
        synchronized (poiLayer.items) {
            poiLayer.items.clear();
            this.postInvalidate();
        }
    }

    /**
     * Inverse of scaleDeltaX/scaleDeltaY: rotates a pixel offset back by the rotation and divides
     * by the tile size. This one gives the X tile offset and toTileDeltaX the Y offset, as
     * screenToGeoPoint and panByPixels use them.
     */
    public float toTileDeltaY(float deltaX, float deltaY) {
        return (cosRotation * deltaX + sinRotation * deltaY) / getTileSize();
    }

    public void clearShapes() {
        synchronized (shapeLayer.items) {
            shapeLayer.items.clear();
            this.postInvalidate();
        }
    }

    public float toTileDeltaX(float deltaX, float deltaY) {
        return (-sinRotation * deltaX + cosRotation * deltaY) / getTileSize();
    }

    public void clearPolygons() {
        synchronized (polygonLayer.items) {
            polygonLayer.items.clear();
            this.postInvalidate();
        }
    }

    /**
     * Sends the four corners of boundsF, taken relative to (centerX, centerY), through rotation
     * and tile scaling and stores the integer box enclosing them, offset by (medX, medY). With Y
     * direction zero or less the Y extents are negated, so min and max trade places.
     */
    public void computeBounds(Rect out, float medX, float medY, float centerX, float centerY, RectF boundsF) {
        float dMinX = scaleDeltaX(boundsF.left - centerX, boundsF.top - centerY);
        float dMaxX = scaleDeltaX(boundsF.left - centerX, boundsF.bottom - centerY);

        float dMinX2 = scaleDeltaX(boundsF.right - centerX, boundsF.top - centerY);
        float dMaxX2 = scaleDeltaX(boundsF.right - centerX, boundsF.bottom - centerY);

        float dMinY = scaleDeltaY(boundsF.left - centerX, boundsF.top - centerY);
        float dMaxY = scaleDeltaY(boundsF.left - centerX, boundsF.bottom - centerY);

        float dMinY2 = scaleDeltaY(boundsF.right - centerX, boundsF.top - centerY);
        float dMaxY2 = scaleDeltaY(boundsF.right - centerX, boundsF.bottom - centerY);

        int minX = Math.round(Math.min(Math.min(dMinX, dMaxX), Math.min(dMinX2, dMaxX2)) + medX);
        int maxX = Math.round(Math.max(Math.max(dMinX, dMaxX), Math.max(dMinX2, dMaxX2)) + medX);

        int minY = 0;
        int maxY = 0;
        if (map != null && map.getYDirection() <= 0) {
            maxY = Math.round(-Math.min(Math.min(dMinY, dMaxY), Math.min(dMinY2, dMaxY2)) + medY);
            minY = Math.round(-Math.max(Math.max(dMinY, dMaxY), Math.max(dMinY2, dMaxY2)) + medY);
        } else {
            minY = Math.round(Math.min(Math.min(dMinY, dMaxY), Math.min(dMinY2, dMaxY2)) + medY);
            maxY = Math.round(Math.max(Math.max(dMinY, dMaxY), Math.max(dMinY2, dMaxY2)) + medY);
        }
        out.set(minX, minY, maxX, maxY);
    }

    /**
     * Also clears the layer itself and drops its z value, so re-adding it needs a new z.
     */
    public void removeLayer(TouchOverlay layer) {
        layers.remove(layer);
        layerZOrders.remove(layer);
        layer.clear();
    }

    /**
     * Reverse of computeBounds: the corners of a pixel rectangle, relative to (medX, medY), are
     * rotated back into tile units and offset by (centerX, centerY), and the enclosing box goes
     * into boundsF, with Y negated for a Y direction of zero or less.
     */
    public void computeBoundsF(Rect the, float medX, float medY, float centerX, float centerY, RectF boundsF) {

        float dMinX = toTileDeltaY((the.left - medX), the.top - medY);
        float dMaxX = toTileDeltaY((the.left - medX), the.bottom - medY);

        float dMinX2 = toTileDeltaY((the.right - medX), the.top - medY);
        float dMaxX2 = toTileDeltaY((the.right - medX), the.bottom - medY);

        float dMinY = toTileDeltaX((the.left - medX), the.top - medY);
        float dMaxY = toTileDeltaX((the.left - medX), the.bottom - medY);

        float dMinY2 = toTileDeltaX((the.right - medX), the.top - medY);
        float dMaxY2 = toTileDeltaX((the.right - medX), the.bottom - medY);

        float minX = Math.min(Math.min(dMinX, dMaxX), Math.min(dMinX2, dMaxX2)) + centerX;
        float maxX = Math.max(Math.max(dMinX, dMaxX), Math.max(dMinX2, dMaxX2)) + centerX;

        float minY = 0;
        float maxY = 0;
        if (map != null && map.getYDirection() <= 0) {
            maxY = -Math.min(Math.min(dMinY, dMaxY), Math.min(dMinY2, dMaxY2)) + centerY;
            minY = -Math.max(Math.max(dMinY, dMaxY), Math.max(dMinY2, dMaxY2)) + centerY;
        } else {
            minY = Math.min(Math.min(dMinY, dMaxY), Math.min(dMinY2, dMaxY2)) + centerY;
            maxY = Math.max(Math.max(dMinY, dMaxY), Math.max(dMinY2, dMaxY2)) + centerY;
        }

        boundsF.set(minX, minY, maxX, maxY);
    }

    /**
     * A null id throws inside and is swallowed, so the call has no effect; otherwise the layer
     * releases the item before its entry is removed.
     */
    public void removeMarkerItem(String id) {
        try {
            synchronized (markerLayer.items) {
                if (id == null) {
                    throw new Exception("TMapView - removeMarkerItem 함수의 id 파라미터에 null 값을 넣을 수 없습니다");
                }
                markerLayer.release(getMarkerItem(id));
                markerLayer.items.remove(id);
                postInvalidate();
            }
        } catch (Exception e) {
            String s = e.toString();
        }
    }

    public void removeMarker(String id) {
        synchronized (markerItems) {
            markerItems.remove(id);
            postInvalidate();
        }
    }

    public GeoPoint screenToGeo(float x, float y) { /*Zoom - screenToGeo*/
        return screenToGeoPoint(x, y);
    }

    public void removePolyline(String id) {
        synchronized (polylineLayer.items) {
            polylineLayer.items.remove(id);
            postInvalidate();
        }
    }

    /**
     * Removes by position, so later overlays shift down; an index out of range throws to the
     * caller.
     */
    public void removeOverlay(int index) {
        synchronized (overlays) {
            overlays.remove(index);
            postInvalidate();
        }
    }

    public void removePoi(String id) {
        synchronized (poiLayer.items) {
            for (int idx = 0; idx < poiLayer.items.size(); idx++) {
                if (poiLayer.items.get(idx).id.equals(id)) {
                    poiLayer.items.remove(idx);
                }
            }
            this.postInvalidate();
        }
    }

    /**
     * Empties the current route's points and segments in place rather than replacing the object,
     * so any other holder of that RoutePath sees it empty too.
     */
    public void clearRoute() {
        synchronized (routeLayer.route) {
            routeLayer.route.getPoints().clear();
            routeLayer.route.getSegments().clear();
            postInvalidate();
        }
    }

    public void removeShape(String id) {
        synchronized (shapeLayer.items) {
            shapeLayer.items.remove(id);
            postInvalidate();
        }
    }

    /**
     * Renders the view into the capture buffer on the calling thread and passes that bitmap to the
     * listener; before the first layout there is no buffer and the listener is not called.
     */
    public void getCapture(int interval, BitmapReadyListener capture) {
        if (captureCanvas != null) {
            draw(captureCanvas);
        }
        if (captureBitmap != null) {
            capture.onBitmapReady(captureBitmap);
        }
    }

    public void removePolygon(String id) {
        synchronized (polygonLayer.items) {
            polygonLayer.items.remove(id);
            postInvalidate();
        }
    }

    public Polyline getPolyline(String id) {
        synchronized (polylineLayer.items) {
            return polylineLayer.items.get(id);
        }
    }

    /**
     * Finds the bounding box of the points and returns its middle with a zoom chosen by span
     * thresholds; the view state is not changed. An empty list leaves the sentinel extremes in
     * place.
     */
    public CenterZoom calcZoomForPoints(ArrayList<GeoPoint> bounds) {
        double deltaX = 0;
        double deltaY = 0;

        double maxLong = 0;
        double maxLati = 0;
        double minLong = 99999999;
        double minLati = 99999999;

        for (int i = 0; i < bounds.size(); i++) {
            double lati = bounds.get(i).getLatitude();
            double longi = bounds.get(i).getLongitude();

            minLong = Math.min(minLong, longi);
            maxLong = Math.max(maxLong, longi);

            minLati = Math.min(minLati, lati);
            maxLati = Math.max(maxLati, lati);
        }

        // Five times density is added to each span as a small margin.
        float density = this.density * 5;
        GeoPoint center = new GeoPoint((minLati + maxLati) / 2, (minLong + maxLong) / 2);
        deltaX = ApiUtil.distance(minLati, minLong, minLati, maxLong) + density;
        deltaY = ApiUtil.distance(minLati, minLong, maxLati, minLong) + density;

        float tile = 256.0f * tileScale;
        // Whole tiles across and down the view, times 30, give the span thresholds at the maximum
        // zoom, and each lower zoom doubles them. Example: 1080 x 1920 with tileScale 1.5 (384 px
        // tiles) gives 3 and 5 tiles, so thresholds 90 and 150, then 180 and 300.
        double horizontalBlock = Math.round(getWidth() / tile);
        double virticalBlock = Math.round(getHeight() / tile);

        horizontalBlock = 30 * horizontalBlock;
        virticalBlock = 30 * virticalBlock;

        int newZoom = 12;

        int count = 0;
        // The first zoom whose thresholds exceed both spans wins; if none does, the loop ends on
        // the minimum zoom.
        for (int zoom = getMaximumShownMapZoom(); zoom >= getMinimumShownMapZoom(); zoom--) {
            newZoom = zoom;
            double deltaXZoom = horizontalBlock * Math.pow(2, count);
            double deltaYZoom = virticalBlock * Math.pow(2, count);
            count++;
            if (deltaY < deltaYZoom && deltaX < deltaXZoom) {
                break;
            }
        }
        return new CenterZoom(center, newZoom);
    }

    public void resetPinned() {
        pinned = false;
    }

    /**
     * Like calcZoomForPoints, but fits the points inside the pixel rectangle bound instead of the
     * whole view, then shifts the center so the points sit in that rectangle.
     */
    public CenterZoom calcZoomForRect(ArrayList<GeoPoint> bounds, RectF bound) {
        double deltaX = 0;
        double deltaY = 0;

        double maxLong = 0;
        double maxLati = 0;
        double minLong = 99999999;
        double minLati = 99999999;

        // Returns null for an empty or inverted rectangle or any edge beyond the view's size.
        if (bound.left >= bound.right || bound.top >= bound.bottom || bound.left > getWidth() || bound.right > getWidth() || bound.top > getHeight() || bound.bottom > getHeight()) {
            return null;
        }

        for (int i = 0; i < bounds.size(); i++) {
            double lati = bounds.get(i).getLatitude();
            double longi = bounds.get(i).getLongitude();

            minLong = Math.min(minLong, longi);
            maxLong = Math.max(maxLong, longi);

            minLati = Math.min(minLati, lati);
            maxLati = Math.max(maxLati, lati);
        }

        float density = this.density * 5;
        deltaX = ApiUtil.distance(minLati, minLong, minLati, maxLong) + density;
        deltaY = ApiUtil.distance(minLati, minLong, maxLati, minLong) + density;

        float tile = 256.0f * tileScale;

        GeoPoint center = new GeoPoint((minLati + maxLati) / 2, (minLong + maxLong) / 2);
        double horizontalBlock = Math.floor((bound.right - bound.left) / tile);
        double virticalBlock = Math.floor((bound.bottom - bound.top) / tile);

        horizontalBlock = 30 * horizontalBlock;
        virticalBlock = 30 * virticalBlock;

        int newZoom = 12;

        int count = 0;
        for (int zoom = getMaximumShownMapZoom(); zoom >= getMinimumShownMapZoom(); zoom--) {
            newZoom = zoom;
            double deltaXZoom = horizontalBlock * Math.pow(2, count);
            double deltaYZoom = virticalBlock * Math.pow(2, count);
            count++;
            if (deltaY < deltaYZoom && deltaX < deltaXZoom) {
                break;
            }
        }

        // 임시로 중심과 줌을 바꿔 여백 보정값 계산 후 복원
        double bak_latitude = centerLatitude;
        double bak_longitude = centerLongitude;
        float bak_zoom = zoomLevel;

        // screenToGeoPoint reads the live center and zoom, so they are swapped in here to measure
        // the margins at the new zoom.
        centerLatitude = center.getLatitude();
        centerLongitude = center.getLongitude();
        zoomLevel = newZoom;

        // Each margin outside bound (above its top, below its bottom, left of its left, right of
        // its right) is measured in degrees at the new zoom, and half of it shifts the center.
        GeoPoint leftTopLatLng = screenToGeoPoint(0, bound.top);
        GeoPoint leftTopLatLng2 = screenToGeoPoint(0, 0);
        double topUp = (leftTopLatLng2.getLatitude() - leftTopLatLng.getLatitude()) / 2;

        GeoPoint rightBottomLatLng = screenToGeoPoint(0, getHeight());
        GeoPoint rightBottomLatLng2 = screenToGeoPoint(0, bound.bottom);
        double bottomDown = (rightBottomLatLng2.getLatitude() - rightBottomLatLng.getLatitude()) / 2;

        GeoPoint rightTopLatLng = screenToGeoPoint(0, 0);
        GeoPoint rightTopLatLng2 = screenToGeoPoint(bound.left, 0);
        double leftRight = (rightTopLatLng2.getLongitude() - rightTopLatLng.getLongitude()) / 2;

        GeoPoint leftBottomLatLng = screenToGeoPoint(bound.right, 0);
        GeoPoint leftBottomLatLng2 = screenToGeoPoint(getWidth(), 0);
        double rightLeft = (leftBottomLatLng2.getLongitude() - leftBottomLatLng.getLongitude()) / 2;

        // Restoring leaves the view state as it was before the call.
        centerLatitude = bak_latitude;
        centerLongitude = bak_longitude;
        zoomLevel = bak_zoom;

        // Example: a 0.02° top margin and a 0.01° bottom margin move the center 0.01 − 0.005 =
        // 0.005° north; a 0.04° left margin with no right margin moves it 0.02° west.
        center = new GeoPoint(center.getLatitude() + topUp - bottomDown, center.getLongitude() - leftRight + rightLeft);

        return new CenterZoom(center, newZoom);
    }

    /**
     * Takes (longitude, latitude) and applies no rotation; toScreenXInt2 takes (latitude,
     * longitude) and does rotate.
     */
    public int toScreenXInt(double lon, double lat) {
        int h = getCenterPointX();
        double x = projection.getTileX(getZoom(), lon, lat);
        return (int) ((x - getXTile()) * getTileSize() + h);
    }

    /**
     * Rebuilds the marker layer so the cluster item is inserted first and every other item follows
     * in its earlier order, re-keyed by its own id.
     */
    public void clusterMarker(MapMarkerItem clusterCenterPoint) {
        if (clusterCenterPoint == null) {
            return;
        }
        try {
            synchronized (markerLayer.items) {
                markerLayer.items.remove(clusterCenterPoint.getId());
                Map<String, MapMarkerItem> oldMap = new LinkedHashMap<String, MapMarkerItem>();
                ArrayList<String> keys0 = new ArrayList<String>(markerLayer.items.keySet());
                for (int idx = 0; idx < keys0.size(); idx++) {
                    oldMap.put(markerLayer.items.get(keys0.get(idx)).getId(), markerLayer.items.get(keys0.get(idx)));
                }
                markerLayer.items.clear();
                markerLayer.items.put(clusterCenterPoint.getId(), clusterCenterPoint);
                ArrayList<String> keys = new ArrayList<String>(oldMap.keySet());
                for (int idx = 0; idx < keys.size(); idx++) {
                    markerLayer.items.put(oldMap.get(keys.get(idx)).getId(), oldMap.get(keys.get(idx)));
                }
                oldMap.clear();
            }
            postInvalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Animator and pinch callback. Levels outside the map's bounds are ignored; when the new level
     * is below previousZoom, the center is re-normalized for it.
     */
    @Override
    public void onZoomChanged(float level, boolean anim) {
        if (level <= this.getMaximumShownMapZoom() && level >= this.getMinimumShownMapZoom()) {
            zoomLevel = level;

            // Only a zoom-out re-normalizes; a zoom-in keeps the stored center unchanged.
            if (previousZoom > level) {
                centerLongitude = ApiUtil.normalizeLongitude(this.getZoom(), centerLongitude);
                centerLatitude = ApiUtil.normalizeLatitude(this.getZoom(), centerLatitude);
            }

            this.postInvalidate();
        }
    }

    public void refreshTiles() {
        reloadTileSource();
    }

    /**
     * Fixes the final level, ends the animating state and stops the animator; the end-of-zoom
     * callback and the traffic reload both run only when a disable listener is set.
     */
    @Override
    public void onZoomFinished(float level) {
        zoomLevel = level;
        animating = false;
        if (onDisableScrollWithZoomLevelCallback != null) {
            onDisableScrollWithZoomLevelCallback.onZoomScrollDisabled(level, getCenterPoint());
            loadTrafficInfo();
        }

        if (draggingThread != null) {
            draggingThread.stop();
        }
    }

    /**
     * Screen Y with no rotation, taking (longitude, latitude); the tile offset is negated for a Y
     * direction of zero or less.
     */
    public int toScreenYInt(double lon, double lat) {
        double y = projection.getTileY(getZoom(), lon, lat);
        return (int) ((map != null && map.getYDirection() <= 0 ? -(y - getYTile()) : y - getYTile()) * getTileSize() + getCenterPointY());
    }

    /**
     * Jumps without animation; the coordinates are normalized for the current zoom first.
     */
    public void moveCenter(double longitude, double latitude) {
        centerLongitude = ApiUtil.normalizeLongitude(getZoom(), longitude);
        centerLatitude = ApiUtil.normalizeLatitude(getZoom(), latitude);
        postInvalidate();
    }

    /**
     * Records the tile size and the starting zoom that getTileSize compares against during the
     * animation.
     */
    @Override
    public void onZoomStarted(int zoom, int ntileSize) {
        scrollRequest = ntileSize;
        previousZoom = zoom;
    }

    /**
     * Animated moves hand the current and target centers to the animator at the same zoom and
     * current rotation; otherwise the center is set at once. Both paths normalize the target
     * first.
     */
    public void panTo(double lon, double lat, boolean animation) {
        double posX1 = ApiUtil.normalizeLongitude(getZoom(), lon);
        double posY1 = ApiUtil.normalizeLatitude(getZoom(), lat);
        if (animation) {
            getAnimatedDraggingThread().animateTo(this.getLatitude(), this.getLongitude(), posY1, posX1, this.getZoomLevel(), this.getZoomLevel(), (int) getTileSize(), getRotateData(), true);
        } else {
            centerLongitude = posX1; /*이동*/
            centerLatitude = posY1;
            this.postInvalidate();
        }
    }

    /**
     * Takes an absolute angle from the animator or the two-finger handler and refreshes the cached
     * sine and cosine used by the rotated conversions.
     */
    @Override
    public void onRotate(float rotate) {
        rotation = rotate;
        double rotation = (float) Math.toRadians(rotate);
        cosRotation = (float) Math.cos(rotation);
        sinRotation = (float) Math.sin(rotation);

        postInvalidate();
    }

    /**
     * Returns null both for an unknown id and for an empty map.
     */
    public MarkerOverlay getMarker(String strID) {
        synchronized (markerItems) {
            if (markerItems.size() > 0) {
                MarkerOverlay tempMarkerItem = (MarkerOverlay) markerItems.get(strID);
                return tempMarkerItem;
            }
            return null;
        }
    }

    /**
     * Re-binds mapClickCallback to the context; if the context is not a MapClickListener the cast
     * fails before the assignment, so the previous callback stays and false is returned.
     */
    public boolean bindClickListener() {
        try {
            mapClickCallback = (MapClickListener) context;
            return true;
        } catch (Exception ce) {
        }
        return false;
    }

    /**
     * Resets the background to a fixed color whenever the drawable state changes.
     */
    @Override
    protected void drawableStateChanged() {
        setBackgroundColor(-3355444);
        super.drawableStateChanged();
    }

    /**
     * Ends the pinch state; a tap still waiting in singleTapPending stays pending.
     */
    @Override
    public void onPinchEnd(float level, float tileSize) {
        pinchInProgress = false;
        animating = false;
    }

    public MapMarkerItem getMarkerItem(String strID) {
        synchronized (markerLayer.items) {
            MapMarkerItem tempMarkerItem = markerLayer.items.get(strID);
            return tempMarkerItem;
        }
    }

    /**
     * Clears the accumulated two-finger offset and asks setRotate for 0, which animates only when
     * the current rotation is more than 5 degrees away.
     */
    public void resetRotation() {
        rotateOffset = 0.0f;
        setRotate(0.0f);
    }

    /**
     * Animator callback with the interpolated center, assigned without normalization.
     */
    @Override
    public void onMoved(double lat, double lon, boolean animateOption) {
        centerLatitude = lat;
        centerLongitude = lon;
        this.postInvalidate();
    }

    public int getPixelDistance(double distance) {
        return projection.distanceToPixels(getZoom(), getLatitude(), getLongitude(), distance, getTileSize(), getScreenWidth());
    }

    public void setLocation(double longitude, double latitude) {
        this.locationLongitude = longitude;
        this.locationLatitude = latitude;
    }

    /**
     * The current zoom becomes the base that onPinch adds the pinch delta to.
     */
    @Override
    public void onPinchStart(float level, PointF screenCenter) {
        previousZoom = zoomLevel;
    }

    public RoutePath getShape(String id) {
        synchronized (shapeLayer.items) {
            return shapeLayer.items.get(id);
        }
    }

    public boolean bindLongClickListener() {
        try {
            longClickCallback = (LongClickListener) context;
            return true;
        } catch (Exception ce) {
        }
        return false;
    }

    /**
     * Returns a new list in insertion order; changing it does not change markerItems.
     */
    public ArrayList<MarkerOverlay> getAllMarkerItem2() {
        synchronized (markerItems) {
            Iterator<String> iterator = markerItems.keySet().iterator();
            ArrayList<MarkerOverlay> value = new ArrayList<MarkerOverlay>();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                value.add((MarkerOverlay) markerItems.get(key));
            }
            return value;
        }
    }

    /**
     * Null before initGestures and after detach.
     */
    public MapAnimator getAnimatedDraggingThread() {
        return draggingThread;
    }

    public int getBufferStep() {
        return tileRenderer.getDetailLevel();
    }

    /**
     * Redraws into the capture buffer and returns that bitmap itself, so a later capture or layout
     * can overwrite or rescale what the caller holds.
     */
    public Bitmap getCaptureImage() {
        if (captureCanvas != null) {
            draw(captureCanvas);
        }
        if (captureBitmap == null) {
            return null;
        }
        return captureBitmap;
    }

    public GeoPoint getCenterPoint() { /*지도 Center Point*/
        return new GeoPoint(centerLatitude, centerLongitude);
    }

    /**
     * Pivot for rotation and conversions: the pin's screen spot while pinned, else the middle of
     * the view.
     */
    public int getCenterPointX() {
        if (pinned) {
            return pinX;
        }
        return getWidth() / 2;
    }

    public int getCenterPointY() {
        if (pinned) {
            return pinY;
        }
        return mapPosition == MAP_POSITION_LOWER ? getHeight() * 3 / 4 : getHeight() / 2;
    }

    public Bitmap getClusteringeIcon() {
        return clusteringIcon;
    }

    public Bitmap getDefaultIcon() {
        return defaultIcon;
    }

    public boolean getEnableClustering() {
        return clusteringEnabled; /*Cluster*/
    }

    public boolean getIsCompass() {
        return compassMode;
    }

    /**
     * Needs setTrackingMode to have run once, since trackingController starts null.
     */
    public boolean getIsTracking() {
        return trackingController.isTracking();
    }

    public double getLatitude() {
        return centerLatitude;
    }

    public List<TouchOverlay> getLayers() {
        return layers;
    }

    public GeoPoint getLeftTopPoint() { /*지도 보이는 좌측 상단 - < 0 , 0 >*/
        return screenToGeoPoint(0, 0);
    }

    public GeoPoint getLocationPoint() { /*현재 위치*/
        return new GeoPoint(locationLatitude, locationLongitude);
    }

    public double getLongitude() {
        return centerLongitude;
    }

    public TileSource getMap() {
        return map;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Both bounds come from map, so they need setInitMap to have loaded a tile source.
     */
    public int getMaximumShownMapZoom() { /*사용가능한 최대 Zoomlevel*/
        return map.getMaximumZoom();
    }

    public int getMinimumShownMapZoom() { /*사용가능한 최소 Zoomlevel*/
        return map.getMinimumZoom();
    }

    public GeoPoint getRightBottomPoint() { /*지도 보이는 우측 하단 -<getScreenWidth(),getScreenHeight()>*/
        return screenToGeoPoint(getScreenWidth(), getScreenHeight());
    }

    public float getRotate() {
        return rotation;
    }

    @Override
    public float getRotateData() {
        return rotation;
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public ArrayList<MapTileView.BitmapMarker> getSlideTiles() {
        return slideTiles;
    }

    /**
     * Falls back to 512 before a map is loaded.
     */
    public int getSourceTileSize() {
        return map == null ? 512 : map.getTileSize();
    }

    // 소수 줌 레벨과 애니메이션 상태에 따라 화면상 타일 크기 계산
    public float getTileSize() {
        // At a whole zoom the tile is 512 × tileScale px. Example with tileScale 1 and no
        // animation: zoom 15.3 has fraction 0.3, under 0.5, so 1.3 and 665.6 px; zoom 15.7 gives
        // 0.7 / 2 + 0.5 = 0.85, so 435.2 px.
        float currentSize = tileScale * 512.0f;
        float frac = zoomLevel - (int) zoomLevel;
        if (frac > 0) {
            if (!isAnimating()) {
                frac = frac < 0.5 ? frac + 1 : frac / 2.0f + 0.5f;
            } else if (previousZoom <= getZoom()) { /*Zoom - In*/
                // Animated zoom-in: previousZoom 15 and zoomLevel 15.5 round to 16, so the factor
                // is 2^0.5 ≈ 1.414 and the tile about 724 px.
                frac = (float) Math.pow(2.0, zoomLevel - (int) previousZoom);
            } else {
                // Animated zoom-out: previousZoom 16 and zoomLevel 14.5 give level 1, halving to
                // 256; 2^0.5 − 1 ≈ 0.414 is raised to 0.5, so 128 px, and nothing goes below 4.
                int level = ((int) previousZoom) - ((int) zoomLevel) - 1;

                if (level > 0) {
                    currentSize /= (float) Math.pow(2.0, level);
                }

                frac = (float) Math.pow(2.0, zoomLevel - (int) zoomLevel) - 1;
                if (frac < .5)
                    frac = (float) .5;

                currentSize = currentSize * frac;

                if (currentSize < 4) {
                    currentSize = 4;
                }

                return currentSize;
            }
            currentSize = currentSize * frac;
        }
        return currentSize;
    }

    public int getTileType() {
        return tileType;
    }

    public boolean getTrafficInfoActive() {
        return trafficInfoActive;
    }

    /**
     * Center tile X at the rounded zoom as float; the _double variants keep full precision for
     * panByPixels.
     */
    public float getXTile() {
        return (float) (projection.getTileX(getZoom(), centerLongitude, centerLatitude));
    }

    public double getXTile_double() {
        return (projection.getTileX(getZoom(), centerLongitude, centerLatitude));
    }

    public float getYTile() {
        return (float) (projection.getTileY(getZoom(), centerLongitude, centerLatitude));
    }

    public double getYTile_double() {
        return (projection.getTileY(getZoom(), centerLongitude, centerLatitude));
    }

    /**
     * Rounds half up: 15.5 gives 16; tile lookups use this level.
     */
    protected int getZoom() {
        return Math.round(zoomLevel);
    }

    public int getZoomLevel() {
        return (int) Math.ceil(zoomLevel); /*Zoomlevel*/
    }

    protected int getZoom_Up() {
        return (int) Math.ceil(zoomLevel);
    }

    /**
     * Each pinch update sets zoom to previousZoom + 0.6 × log2(scale): from 15, scale 2 gives 15.6
     * and scale 0.5 gives 14.4. Changes of 0.02 or less are skipped, and out-of-range values are
     * clamped to the nearer bound.
     */
    @Override
    public void onPinch(float tilesize, float scale) {
        pinchInProgress = true;
        if (!userScrollZoomDisabled) {
            float newZoom = (previousZoom + ((float) ((Math.log(scale) / Math.log(2)) * 0.6)));
            if (Math.abs(newZoom - zoomLevel) > 0.02) {
                if (newZoom <= this.getMaximumShownMapZoom() && newZoom >= this.getMinimumShownMapZoom()) {
                    this.onZoomChanged(newZoom, false);
                } else {
                    newZoom = (newZoom > this.getMaximumShownMapZoom() ? this.getMaximumShownMapZoom() : this.getMinimumShownMapZoom());
                    this.onZoomChanged(newZoom, false);
                }
            }
        }
    }

    public Polygon getPolygon(String id) {
        synchronized (polygonLayer.items) {
            return polygonLayer.items.get(id);
        }
    }

    /**
     * Points the tile source factory at sslTileUrl in HTTPS mode and at tileUrl otherwise, then
     * installs the resulting source and projection here and in the tile renderer.
     */
    public void reloadTileSource() {
        TileSourceFactory.setTileUrl(tileType == 2 ? (httpsMode) ? sslTileUrl : tileUrl : (httpsMode) ? sslTileUrl : tileUrl);
        TileSource tmp = TileSourceFactory.getTileSource();
        ApiUtil.setTileSet("anTileKoHd");
        this.map = tmp;
        this.projection = tmp.getProjection();
        tileRenderer.setSource(map, projection);
    }

    /**
     * Pans by the difference between the two points and stops location tracking if it is running.
     */
    @Override
    public void onDrag(float x, float y, float defaultX, float defaultY, boolean setting) {
        panByPixels(x - defaultX, y - defaultY);
        if (trackingController != null && trackingController.isTracking()) {
            trackingController.stop();
        }
    }

    public void clearTileCache() {
        if (tileCache != null) {
            tileCache.clear();
        }
    }

    /**
     * Skipped while animating. The target is the ceiling plus one, except at the top level, where
     * it is the floor plus one: zoom 15 goes to 16, and 18.4 with maximum 19 goes to 19.
     */
    public void zoomIn() {
        int level;
        if (isAnimating()) {
            return;
        }
        if (pinned) {
            pinned = checkPinnedPosition();
        }
        if (zoomLevel < this.getMaximumShownMapZoom()) {
            zoomDirection = ZOOM_DIRECTION_IN;
            if (getZoomLevel() == getMaximumShownMapZoom()) {
                level = (int) (Math.floor(zoomLevel) + 1);
            } else {
                level = getZoomLevel() + 1;
            }
            if (draggingThread != null) {
                getAnimatedDraggingThread().animateZoom(zoomLevel, level);
            } else {
                zoomLevel = (float) level;
            }
        }
    }

    /**
     * Note the (latitude, longitude) order. Tile coordinates are rounded to four decimals through
     * a US-locale string, so the decimal point parses whatever the device locale, then the offset
     * is rotated with scaleDeltaX.
     */
    public int toScreenXInt2(double latitude, double longitude) {
        int h = getCenterPointX();
        double x = projection.getTileX(getZoom(), longitude, latitude);
        double y = projection.getTileY(getZoom(), longitude, latitude);
        float fx = Float.parseFloat(String.format(Locale.US, "%.4f", x));
        float fy = Float.parseFloat(String.format(Locale.US, "%.4f", y));
        if (map != null && map.getYDirection() <= 0) {
            return (int) (scaleDeltaX(fx - getXTile(), -(fy - getYTile())) + h);
        } else {
            return (int) (scaleDeltaX(fx - getXTile(), fy - getYTile()) + h);
        }
    }

    public void setRouteIcons(Bitmap route, Bitmap dot) {
        routeLayer.setIcons(route, dot);
    }

    /**
     * Skipped while animating; targets the ceiling minus one, so zoom 15 goes to 14 and 15.3 also
     * goes to 15.
     */
    public void zoomOut() {
        if (isAnimating()) {
            return;
        }

        if (pinned) {
            pinned = checkPinnedPosition();
        }
        int level;

        if (zoomLevel > this.getMinimumShownMapZoom()) {
            zoomDirection = ZOOM_DIRECTION_OUT;
            level = getZoomLevel() - 1;

            if (draggingThread != null) {
                getAnimatedDraggingThread().animateZoom(zoomLevel, level);
            } else {
                zoomLevel = level;
            }
        }
    }

    /**
     * Same rounding and rotation as toScreenXInt2, for Y; also takes (latitude, longitude).
     */
    public int toScreenYInt2(double latitude, double longitude) {
        int v = getCenterPointY();
        double x = projection.getTileX(getZoom(), longitude, latitude);
        double y = projection.getTileY(getZoom(), longitude, latitude);
        float fx = Float.parseFloat(String.format(Locale.US, "%.4f", x));
        float fy = Float.parseFloat(String.format(Locale.US, "%.4f", y));
        if (map != null && map.getYDirection() <= 0) {
            return (int) (scaleDeltaY(fx - getXTile(), -(fy - getYTile())) + v);
        } else {
            return (int) (scaleDeltaY(fx - getXTile(), fy - getYTile()) + v);
        }
    }

    public void setRouteIcons3(Bitmap s, Bitmap e, Bitmap wp) {
        routeLayer.setMarkerIcons(s, e, wp);
    }

    /**
     * True only strictly between the bounds, so at either bound it returns false even though
     * zooming the other way is possible.
     */
    public boolean canZoom() {
        return this.getZoomLevel() < this.getMaximumShownMapZoom() && this.getZoomLevel() > this.getMinimumShownMapZoom(); /*ZoomLevel 설정 범위*/
    }

    /**
     * Reverse of the rotated projection: the offset from the pivot is rotated back, divided by the
     * tile size, added to the center's tile coordinates and converted at the rounded zoom.
     * Example: no rotation, tile 512 and positive Y direction put a point 256 px right of the
     * pivot half a tile east of the center.
     */
    public GeoPoint screenToGeoPoint(float x, float y) {
        x -= getCenterPointX();
        y -= getCenterPointY();
        float deltaXf = toTileDeltaX(x, y);
        float deltaYf = toTileDeltaY(x, y);
        double pointXF = 0, pointYF = 0;
        if (map != null && map.getYDirection() <= 0) {
            pointXF = projection.tileToLatitude(getZoom(), getXTile() + deltaYf, getYTile() - deltaXf);
            pointYF = projection.tileToLongitude(getZoom(), getXTile() + deltaYf, getYTile() - deltaXf);
        } else {
            pointXF = projection.tileToLatitude(getZoom(), getXTile() + deltaYf, getYTile() + deltaXf);
            pointYF = projection.tileToLongitude(getZoom(), getXTile() + deltaYf, getYTile() + deltaXf);
        }
        return new GeoPoint(pointXF, pointYF);
    }

    /**
     * Stops any running animation first so it cannot overwrite the new center; draggingThread must
     * not be null.
     */
    public void setCenterAndRefresh(double lat, double lon) {
        draggingThread.stop();
        centerLatitude = lat;
        centerLongitude = lon;
        this.postInvalidate();
    }

    public float getXTileAt(int zl) {
        return (float) (this.projection.getTileX(zl, this.centerLongitude, this.centerLatitude));
    }

    /**
     * Normalizes and stores the pin; it takes effect, recentering there and fixing its screen
     * position, only when the point is currently visible.
     */
    public void setPinnedLocation(double longitude, double latitude) {
        pinLongitude = ApiUtil.normalizeLongitude(getZoom(), longitude);
        pinLatitude = ApiUtil.normalizeLatitude(getZoom(), latitude);
        boolean isPinned = false;
        if (checkPinnedPosition()) {
            pinX = toScreenXInt(pinLongitude, pinLatitude);
            pinY = toScreenYInt(pinLongitude, pinLatitude);
            centerLongitude = pinLongitude;
            centerLatitude = pinLatitude;
            isPinned = true;
        }
        pinned = isPinned;
    }

    public float getYTileAt(int zl) {
        return (float) (this.projection.getTileY(zl, this.centerLongitude, this.centerLatitude));
    }

    /**
     * Removing and re-adding under item.getId() moves the marker to the end of the insertion order
     * so it draws on top; if the key differs from the item's id, the entry ends up under the id.
     */
    public void toggleMarkerSelect(String id) {
        synchronized (markerItems) {
            if (markerItems.size() > 0) {
                MarkerOverlay item = (MarkerOverlay) markerItems.get(id);
                if (item != null) {
                    removeMarker(id);
                    item.setSelected(!item.isSelected());
                    addMarker(item.getId(), item);
                    this.postInvalidate();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        setBackgroundColor(-3355444);
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * Releases what the view holds: sensor listeners, tile loader, overlays, animator, a running
     * tracker, the cache, both capture buffers, the icons and the pending redraw message.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            if (tileLoader != null) {
                tileLoader.shutdown();
                tileLoader = null;
            }
            synchronized (overlays) {
                if (overlays.size() > 0) {
                    for (int idx = 0; idx < overlays.size(); idx++) {
                        overlays.get(idx).destroy();
                    }
                    overlays.clear();
                }
            }
            if (draggingThread != null) {
                draggingThread.stop();
                draggingThread = null;
            }
            if (trackingController != null && trackingController.isTracking()) {
                trackingController.stop();
                trackingController = null;
            }
            if (tileCache != null) {
                tileCache.clear();
            }
            if (landscapeBuffer != null) {
                landscapeBuffer.recycle();
                landscapeBuffer = null;
            }
            if (portraitBuffer != null) {
                portraitBuffer.recycle();
                portraitBuffer = null;
            }
            // The bundled icons are recycled here only when a capture buffer exists, that is after
            // a layout.
            if (captureBitmap != null) {
                captureBitmap.recycle();
                defaultIcon.recycle();
                clusteringIcon.recycle();
                poweredByIcon.recycle();
                captureCanvas = null;
                defaultIcon = null;
                poweredByIcon = null;
                clusteringIcon = null;
                captureBitmap = null;
            }
            if (emptyIcon != null) {
                emptyIcon.recycle();
            }
            if (handler.hasMessages(1))
                handler.removeMessages(1);
            if (imageView != null) {
                recycleImage(imageView);
                imageView = null;
            }
            context = null;
        } catch (java.lang.IllegalArgumentException e) {
        }
    }

    /**
     * Animates in one step to the tapped point and one level deeper; at the maximum zoom the tap
     * is consumed with no change.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) { /*더블클릭*/
        if (userScrollZoomDisabled) {
            return false;
        }
        if (this.getZoomLevel() < this.map.getMaximumZoom()) {
            if (pinned) {
                pinned = checkPinnedPosition();
            }
            GeoPoint p = this.screenToGeoPoint(event.getX(), event.getY());
            getAnimatedDraggingThread().animateTo(this.getLatitude(), this.getLongitude(), p.getLatitude(), p.getLongitude(), this.getZoom(), this.getZoom() + 1, (int) getTileSize(), getRotateData(), true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Draws tiles through MapTileView from a snapshot of the view state, then overlays and the
     * logo, all while holding moveLock so a fling cannot move the center mid-frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only while isAppInForeground returns false and tile loading is not paused;
        // otherwise the frame is marked skipped and another draw is requested.
        if (!isAppInForeground(context) && !tileLoadingPaused) {
            // The first frame after a skip posts one extra redraw.
            if (this.frameState == 1) {
                postInvalidate();
                this.frameState = 2;
            } else {
                this.frameState = 0;
            }
            tileRenderer.setSize(this.getScreenWidth(), this.getScreenHeight());
            synchronized (moveLock) {
                MapTileView.DrawParams params = new MapTileView.DrawParams();
                params.centerY = this.centerLatitude;
                params.centerX = this.centerLongitude;
                params.zoom = this.getZoom();
                params.zoomDirection = zoomDirection;
                params.rotation = rotation;
                params.animating = isAnimating();
                params.scrollRequest = scrollRequest;
                params.scale = previousZoom;
                params.pivotX = getCenterPointX();
                params.pivotY = getCenterPointY();
                params.tileScale = this.getTileSize();
                params.sourceTileSize = this.getSourceTileSize();
                params.slideMode = slideMode;
                // drawMap returns the area it covered, which the layers receive as their draw
                // bounds.
                RectF bounds = tileRenderer.drawMap(canvas, params);
                drawOverlays(canvas, bounds, false);
                drawLogo(canvas);
            }
        } else {
            this.frameState = 1;
            this.postInvalidate();
        }
    }

    /**
     * Starts a background thread that keeps panning after the finger lifts, in steps that slow
     * down near the end. A new fling, ACTION_DOWN or setScrollAnimation stops the old thread.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (scrollAnimationEnabled) {
            // Per-step pixels: total fling distance over scrollStepDivisor, in the reverse of
            // finger travel as panByPixels expects.
            float velocityXf = (e1.getX() - e2.getX()) / scrollStepDivisor;
            float velocityYf = (e1.getY() - e2.getY()) / scrollStepDivisor;

            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityY);

            /* max speed */
            float absMaxVel = Math.max(absVelocityX, absVelocityY);
            // Example: with 40 steps, a peak velocity of 25000 gives 40 × 2 = 80 steps; 15000
            // keeps 40.
            int ms = scrollSteps;
            if (absMaxVel > 10000) {
                ms *= (int) (absMaxVel / 10000);
            }

            // Flings ending a multi-touch gesture are ignored.
            if (!pointerDown) {
                if (absVelocityX >= FLING_MIN_VELOCITY || absVelocityY >= FLING_MIN_VELOCITY) {
                    if (scrollThread != null && scrollThread.isAlive()) {
                        stopScroll = true;
                        scrollThread.interrupt();
                    }
                    // Each component is flipped to match the sign of the last finger move, so the
                    // fling continues the drag's direction.
                    if ((scrollVelocityX > 0 && velocityXf < 0) || (scrollVelocityX < 0 && velocityXf > 0)) {
                        velocityXf = (float) (velocityXf * -1.0);
                    }

                    if ((scrollVelocityY > 0 && velocityYf < 0) || (scrollVelocityY < 0 && velocityYf > 0)) {
                        velocityYf = (float) (velocityYf * -1.0);
                    }
                    // Takes whichever is larger of the last move delta over scrollStepDivisor/2
                    // and the per-step distance. Example: with NORMAL (half-divisor 4), a 20 px
                    // last move gives 5 while a 200 px fling gives 25, so 25 wins.
                    final float velochityXffinal = Math.abs(scrollVelocityX / (scrollStepDivisor / 2)) > Math.abs(velocityXf) ? scrollVelocityX / (scrollStepDivisor / 2) : velocityXf;
                    final float velocityYffinal = (Math.abs(scrollVelocityY / (scrollStepDivisor / 2)) > Math.abs(velocityYf)) ? scrollVelocityY / (scrollStepDivisor / 2) : velocityYf;
                    final int steps = ms;

                    scrolling = true;
                    scrollThread = null;
                    stopScroll = false;
                    scrollThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i;
                            // The loop checks stopScroll, which ACTION_DOWN and setScrollAnimation
                            // set, and ends once a new fling's thread has replaced this one. The
                            // interrupt only cuts a sleep short.
                            for (i = 1; !stopScroll && scrollThread == Thread.currentThread() && i <= steps; i++) {
                                long start = System.currentTimeMillis();
                                // Full speed while at least 70% of the steps remain, then linear
                                // slowdown: with 40 steps, step 13 still moves fully and step 14
                                // at 0.675.
                                float deceleration = (float) (steps - (i - 1)) / steps;
                                if (deceleration < 0.7) {
                                    panByPixels(velochityXffinal * deceleration, velocityYffinal * deceleration);
                                } else {
                                    panByPixels(velochityXffinal, velocityYffinal);
                                }

                                // Each step waits 10 ms minus the time spent panning, plus up to
                                // 10 ms more as i nears steps, so steps spread out toward 20 ms.
                                float elapsedWait = 10L - (System.currentTimeMillis() - start);
                                try {
                                    long t = (long) (elapsedWait + (float) i / steps * 10.0f);
                                    if (t >= 0) {
                                        Thread.sleep(t);
                                    }
                                } catch (InterruptedException e) {
                                }
                            }
                            // Only a fling that ran all its steps clears scrolling and reports the
                            // end.
                            if (i > steps) {
                                scrolling = false;
                                // Reports the end only once 400 ms have passed since the last
                                // lift; traffic is reloaded after 700 ms.
                                if (lastTouchUpTime != 0 && ((System.currentTimeMillis() - lastTouchUpTime) >= 400)) {
                                    if (onDisableScrollWithZoomLevelCallback != null) {
                                        onDisableScrollWithZoomLevelCallback.onZoomScrollDisabled(getZoomLevel(), getCenterPoint());
                                    }

                                    if (pinned) {
                                        savePinnedPosition();
                                    }
                                    if ((System.currentTimeMillis() - lastTouchUpTime) >= 700) {
                                        loadTrafficInfo();
                                    }
                                }
                            }
                        }
                    });
                    scrollThread.start();
                }
            }
        }
        return true;
    }

    /**
     * On a changed layout, the first pass creates the renderer; every pass keeps one capture
     * buffer per orientation, picked by comparing width and height.
     */
    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        int width;
        int height;
        if (flag) {
            // Renderer and icons are created once; adjustTileLevel then uses the laid-out size.
            if (!layoutDone) {
                layoutDone = true;
                initRenderer();
                adjustTileLevel(k, l);
                postInvalidate();
            }
            width = k;
            height = l;
            if (width <= 0 || height <= 0) {
                return;
            }
            if (width < height) {
                if (portraitWidth != width || portraitHeight != height) {
                    if (portraitBuffer != null) {
                        // An existing buffer is rescaled to the new size, carrying its last
                        // picture over stretched; a new one uses RGB_565, two bytes per pixel.
                        portraitBuffer = Bitmap.createScaledBitmap(portraitBuffer, width, height, true);
                    } else {
                        portraitBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                    portraitCanvas = new Canvas(portraitBuffer);
                }
                // The save here pairs with no restore in this method; captureCanvas and
                // captureBitmap now point at this orientation's buffer.
                if (portraitBuffer != null) {
                    portraitCanvas.save();
                    captureCanvas = portraitCanvas;
                    captureBitmap = portraitBuffer;
                }
                portraitWidth = width;
                portraitHeight = height;
            } else {
                if (landscapeWidth != width || landscapeHeight != height) {
                    if (landscapeBuffer != null) {
                        landscapeBuffer = Bitmap.createScaledBitmap(landscapeBuffer, width, height, true);
                    } else {
                        landscapeBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                    landscapeCanvas = new Canvas(landscapeBuffer);
                }
                if (landscapeBuffer != null) {
                    landscapeCanvas.save();
                    captureCanvas = landscapeCanvas;
                    captureBitmap = landscapeBuffer;
                }
                landscapeWidth = width;
                landscapeHeight = height;
            }
            postInvalidate();
        }
    }

    /**
     * Suppressed while a multi-touch gesture is in progress; otherwise reports the markers and
     * POIs under the finger and the geographic point.
     */
    @Override
    public void onLongPress(MotionEvent event) { /*LongClickListener*/
        PointF tp = new PointF(event.getX(), event.getY());

        GeoPoint geoPoint = screenToGeoPoint(tp.x, tp.y);

        if (longClickCallback != null && !rotateDetector.isInProgress()) {
            longClickCallback.onLongClick(markerLayer.getMarkersAt(tp), poiLayer.getPoisAt(tp), geoPoint);
        }
    }

    /**
     * Under AT_MOST the reported height only grows: the largest size offered so far is kept.
     * EXACTLY and AT_MOST reduce to their plain sizes, UNSPECIFIED passes the spec value
     * unchanged, and the width follows the same pattern without the memory.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        int hMode = MeasureSpec.getMode(hSpec);
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                // 지금까지 받은 최대 높이를 유지
                if (maxMeasuredHeight > MeasureSpec.getSize(hSpec)) {
                    // hSpec now holds a plain pixel size, not a MeasureSpec, which is what
                    // setMeasuredDimension expects.
                    hSpec = maxMeasuredHeight;
                } else {
                    maxMeasuredHeight = MeasureSpec.getSize(hSpec);
                    hSpec = maxMeasuredHeight;
                }
                break;

            case MeasureSpec.EXACTLY:
                hSpec = MeasureSpec.getSize(hSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            default:
                hSpec = 0;
        }

        int wMode = MeasureSpec.getMode(wSpec);
        switch (wMode) {
            case MeasureSpec.AT_MOST:
                wSpec = MeasureSpec.getSize(wSpec);
                break;

            case MeasureSpec.EXACTLY:
                wSpec = MeasureSpec.getSize(wSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            default:
                wSpec = 0;
        }
        setMeasuredDimension(wSpec, hSpec);
    }

    /**
     * distanceX and distanceY are the distance since the previous scroll (last minus current).
     * Passing x+dx against x makes onDrag pan by exactly that distance.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags only in single-finger drag state, with no rotation gesture running and user
        // scrolling enabled.
        if (!rotateDetector.isInProgress() && touchState == TOUCH_DRAG && !userScrollZoomDisabled) {
            onDrag(e2.getX() + distanceX, e2.getY() + distanceY, e2.getX(), e2.getY(), true);
        }
        return true;
    }

    /**
     * In compass mode each reading updates the azimuth; once it moves more than rotateThreshold
     * from the last applied value, the map is rotated to its negative. A steady device raises the
     * threshold to damp jitter, and movement resets it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        float azimuth = 0.0f;

        if (compassMode) {
            azimuth = computeAzimuth(sensor.getType(), event.values);
            // -1 means one of the two sensors has not reported yet.
            if (azimuth != -1) {
                if (angleDiff(lastAzimuth, azimuth) > rotateThreshold) {
                    float freeAngle = -azimuth;
                    setRotate(freeAngle);
                    if (hasSensorMoved() == false) {
                        float diff = angleDiff(lastAzimuth, azimuth);
                        // Example: threshold 10, last azimuth 100, new 114, no movement: diff 14
                        // lies between 10 and 20, so the threshold becomes 15 and the next
                        // rotation needs more than 15 degrees.
                        if (diff < MAX_ROTATE_THRESHOLD && diff > rotateThreshold) {
                            rotateThreshold = (int) diff + 1;
                        }
                    } else {
                        rotateThreshold = DEFAULT_ROTATE_THRESHOLD;
                    }
                    lastAzimuth = azimuth;
                }
                // Stores the accelerometer array reference that hasSensorMoved compares against on
                // the next event.
                lastRotationVector = accelerometerValues;
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    /**
     * Handles only taps that onSingleTapUp deferred because a pinch had just ended; it passes them
     * to the marker layer and consumes nothing.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        if (!singleTapPending) {
            return false;
        }
        if (singleTapPending) {
            PointF tp = new PointF(arg0.getX(), arg0.getY());

            markerLayer.handleTap(tp);

            singleTapPending = false;
        }
        return false;
    }


    /**
     * Handles a confirmed tap: starts a reverse label lookup, then, unless a pinch just ended,
     * checks open balloons and then marker icons from the topmost down.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) { /*클릭*/

        /* Reverse Label */
        if (touchState != TOUCH_MULTI && reverseLabelClickCallback != null) {
            // The lookup runs for each non-multi-touch tap, even when the tap goes on to hit a
            // marker or is deferred; the result is passed to the listener.
            MapApiClient.fetchReverseLabel(screenToGeoPoint(arg0.getX(), arg0.getY()), getZoomLevel(), new MapApiClient.ReverseLabelListener() {
                @Override
                public void onResult(ReverseLabelInfo value) {
                    reverseLabelClickCallback.onReverseLabelClick(value);
                }
            });
        }
        // A tap right after a pinch is deferred to onSingleTapConfirmed rather than handled here.
        if (pinchInProgress) {
            pinchInProgress = false;
            singleTapPending = true;
            return false;
        }
        if (pinchInProgress == false) {
            singleTapPending = false;
            PointF tp = new PointF(arg0.getX(), arg0.getY());
            markerLayer.handleTap(tp);

            int eventX = (int) arg0.getX();
            int eventY = (int) arg0.getY();
            synchronized (markerItems) {
                ArrayList<String> list_keys = new ArrayList<String>(markerItems.keySet());

                //마커 콜백이벤트
                for (int i = list_keys.size() - 1; i > -1; i--) {
                    // Balloons of selected markers are checked first, newest first, so a tap on an
                    // open balloon reports that marker and stops.
                    MarkerOverlay item = (MarkerOverlay) markerItems.get(list_keys.get(i));
                    if (item.isSelected()) {
                        if (item.getBalloonRect() != null) {
                            if (item.getBalloonRect().contains(eventX, eventY)) {
                                if (markerClickCallback != null) {
                                    markerClickCallback.onMarkerClick(item.getId(), item);
                                }
                                return true;
                            }
                        }
                    }
                }

                //마커 아이콘 영역 터치시
                for (int i = list_keys.size() - 1; i > -1; i--) {
                    // Hit test against each marker's icon box, newest first, using the rotated
                    // screen position.
                    MarkerOverlay item = (MarkerOverlay) markerItems.get(list_keys.get(i));
                    if (item != null) {
                        if (item.getIcon() != null) {
                            int x = toScreenXInt2(item.getPosition().getLatitude(), item.getPosition().getLongitude());
                            int y = toScreenYInt2(item.getPosition().getLatitude(), item.getPosition().getLongitude());

                            float anchorX = item.getAnchorX();
                            float anchorY = item.getAnchorY();
                            int markerWidth = item.getIcon().getWidth();
                            int markerHeight = item.getIcon().getHeight();
                            // The anchor sets which icon pixel sits on the point. Example: a 40 x
                            // 60 icon with anchor (0.5, 1.0) spans x−20 to x+20 and y−60 to y; an
                            // anchor of 0 on an axis falls back to the icon's middle.
                            int markerXCenter = (int) (anchorX * markerWidth);
                            int markerYCenter = (int) (anchorY * markerHeight);
                            if (markerXCenter == 0) {
                                markerXCenter = markerWidth / 2;
                            }
                            if (markerYCenter == 0) {
                                markerYCenter = markerHeight / 2;
                            }
                            int x0 = x - markerXCenter;
                            int y0 = y - markerYCenter;
                            if (x0 <= eventX && y0 <= eventY && eventX <= (x0 + markerWidth) && eventY <= (y0 + markerHeight)) {
                                markerItems.get(list_keys.get(i)).onTap(tp, this);
                                // Clears the selection of every other marker so at most the tapped
                                // one stays selected, then redraws.
                                for (int j = 0; j < list_keys.size(); j++) {
                                    MarkerOverlay tmp = (MarkerOverlay) markerItems.get(list_keys.get(j));
                                    if (!item.getId().equals(tmp.getId())) {
                                        if (tmp.isSelected()) {
                                            tmp.setSelected(false);
                                            continue;
                                        }
                                    }
                                }
                                this.postInvalidate();
                                return true;
                            } else {
                                continue;
                            }
                        }
                    }
                }
                // Returns true whether or not a marker was hit.
                return true;
            }
        }
        return false;
    }

    /**
     * Tracks press, move, lift and second-pointer events for callbacks, fling velocity, two-finger
     * rotation and pin bookkeeping, then passes the event to the detectors; it always returns true
     * so the view keeps receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case android.view.MotionEvent.ACTION_DOWN:
                // A new gesture starts as a single-finger drag, with multi-touch cleared.
                pointerDown = false;
                touchState = TOUCH_DRAG;
                //// User MapClickEvent ////
                PointF tp = new PointF(event.getX(), event.getY());
                GeoPoint geoPoint = screenToGeoPoint(tp.x, tp.y);
                // Reports the press with the markers and POIs under the finger and the geographic
                // point.
                if (mapClickCallback != null) {
                    mapClickCallback.onPressEvent(markerLayer.getMarkersAt(tp), poiLayer.getPoisAt(tp), geoPoint, tp);
                }

                if (!userScrollZoomDisabled) {
                    // Keeps an enclosing scroll container from taking the gesture while the map is
                    // dragged; ACTION_UP releases it.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                //// Scroll Animation Thread ////
                if (scrollThread != null && scrollThread.isAlive()) {
                    // A touch stops a running fling.
                    stopScroll = true;
                    scrollThread.interrupt();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 0,0 means no previous point, so the first move only records a position.
                if (!((lastTouchX == 0.0f) && (lastTouchY == 0.0f))) {
                    this.scrollVelocityX = lastTouchX - event.getX();
                    this.scrollVelocityY = lastTouchY - event.getY();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // Fires on each move, whether or not the map actually pans.
                if (onEnableScrollWithZoomLevelCallback != null) {
                    onEnableScrollWithZoomLevelCallback.onEnableScrollWithZoomLevelEvent(getZoomLevel(), getCenterPoint());
                }

                // Rotation is the offset kept from earlier gestures plus the angle turned since
                // the second finger went down.
                if (rotateEnabled && (event.getPointerCount() == 2)) {
                    pinchAngle = getPointerAngle(event);
                    onRotate(rotateOffset + (pinchAngle - pinchStartAngle));
                }
                break;

            case android.view.MotionEvent.ACTION_UP:
                // A single-touch lift switches compass mode off unless continueCompassMode is set.
                if (touchState != TOUCH_MULTI && compassMode && !continueCompassMode) {
                    setCompassMode(false);
                }
                touchState = TOUCH_NONE;
                //// User MapClickEvent ////
                PointF tp2 = new PointF(event.getX(), event.getY());
                GeoPoint geoPoint2 = screenToGeoPoint(tp2.x, tp2.y);
                if (mapClickCallback != null) {
                    mapClickCallback.onPressUpEvent(markerLayer.getMarkersAt(tp2), poiLayer.getPoisAt(tp2), geoPoint2, tp2);
                }

                // With scroll animation on, the end-of-scroll report waits 400 ms on a helper
                // thread, so a fling that starts in the meantime can report it instead.
                if (scrollAnimationEnabled) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Traffic reload additionally needs 700 ms since the lift.
                            if (!scrolling && lastTouchUpTime != 0 && ((System.currentTimeMillis() - lastTouchUpTime) >= 400)) {
                                if (onDisableScrollWithZoomLevelCallback != null) {
                                    onDisableScrollWithZoomLevelCallback.onZoomScrollDisabled(getZoomLevel(), getCenterPoint());
                                }

                                if ((System.currentTimeMillis() - lastTouchUpTime) >= 700) {
                                    loadTrafficInfo();
                                }
                            }
                        }
                    }).start();

                    // Stamped after the helper thread starts; that thread sleeps 400 ms first, so
                    // it reads this new value.
                    lastTouchUpTime = System.currentTimeMillis();
                } else {
                    if (onDisableScrollWithZoomLevelCallback != null) {
                        onDisableScrollWithZoomLevelCallback.onZoomScrollDisabled(getZoomLevel(), getCenterPoint());
                    }

                    loadTrafficInfo();
                }

                // Re-saves the pin when the drag moved the center away from the saved one.
                if (pinned && ((savedLongitude != centerLongitude) || (savedLatitude != centerLatitude))) {
                    savePinnedPosition();
                }

                if (!userScrollZoomDisabled) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Tells the tile renderer the settled viewport after each lift.
                tileRenderer.setViewport(centerLongitude, centerLatitude, getZoom());
                lastTouchX = lastTouchY = 0.0f;

                break;
            case MotionEvent.ACTION_POINTER_DOWN: //멀티터치(2개이상)
                // A second finger turns the gesture into multi-touch, which stops drag panning and
                // flings.
                pointerDown = true;
                touchState = TOUCH_MULTI;
                //// Pinned ////
                if (pinned) {
                    // The pin is kept only if still visible; if so and the center moved, it is
                    // re-saved before pinch or rotation begins.
                    pinned = checkPinnedPosition();
                    if (pinned) {
                        if ((savedLongitude != centerLongitude) || (savedLatitude != centerLatitude)) {
                            savePinnedPosition();
                        }
                    }
                }

                //// Rotation ////
                if (rotateEnabled && (event.getPointerCount() == 2)) {
                    // The start angle is taken only when exactly two pointers are down.
                    pinchStartAngle = getPointerAngle(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerDown = true;
                touchState = TOUCH_MULTI;
                if (rotateEnabled && (event.getPointerCount() == 2)) {
                    // Adds the finished rotation to the offset so the next two-finger gesture
                    // continues from it.
                    rotateOffset += pinchAngle - pinchStartAngle;
                }
                break;
            case android.view.MotionEvent.ACTION_OUTSIDE:
                break;
            case android.view.MotionEvent.ACTION_CANCEL:
                break;
        }

        // ACTION_DOWN stops any running animation and clears the zoom direction before the
        // detectors see the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (draggingThread != null) {
                draggingThread.stop();
            }
            zoomDirection = ZOOM_DIRECTION_NONE;
        }

        // The gesture detector sees the event only when the multi-touch detector does not consume
        // it.
        if (!rotateDetector.onTouchEvent(event)) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Centers on the route's bounding box and picks the zoom with the same tile-count thresholds
     * as calcZoomForPoints.
     */
    public void zoomToRoute(RoutePath items) {
        double minLong = 99999999;
        double maxLong = 0;
        double minLati = 99999999;
        double maxLati = 0;

        for (int i = 0; i < items.getPoints().size(); i++) {
            if (minLati > items.getPoints().get(i).getLatitude()) {
                minLati = items.getPoints().get(i).getLatitude();
            }
            if (maxLati < items.getPoints().get(i).getLatitude()) {
                maxLati = items.getPoints().get(i).getLatitude();
            }
            if (maxLong < items.getPoints().get(i).getLongitude()) {
                maxLong = items.getPoints().get(i).getLongitude();
            }
            if (minLong > items.getPoints().get(i).getLongitude()) {
                minLong = items.getPoints().get(i).getLongitude();
            }
        }
        // Centers first without animation so the zoom change below applies around the route's
        // middle.
        this.panTo((minLong + maxLong) / 2, (minLati + maxLati) / 2, false);

        double deltaX = 0;
        double deltaY = 0;

        float density = this.density * 5;
        deltaX = ApiUtil.distance(minLati, minLong, minLati, maxLong) + density;
        deltaY = ApiUtil.distance(minLati, minLong, maxLati, minLong) + density;

        float tile = 256.0f * tileScale;

        double min_x = Math.round(getWidth() / tile);
        double min_y = Math.round(getHeight() / tile);

        min_x = 30 * min_x;
        min_y = 30 * min_y;

        int count = 0;
        for (int zoom = getMaximumShownMapZoom(); zoom >= getMinimumShownMapZoom(); zoom--) {
            double deltaXZoom = min_x * Math.pow(2, count);
            double deltaYZoom = min_y * Math.pow(2, count);
            count++;
            if (deltaY < deltaYZoom && deltaX < deltaXZoom) {
                // When no level fits, the zoom is left unchanged.
                setZoom(zoom);
                break;
            }
        }
        this.postInvalidate();
    }

    /**
     * Fetches a JSON document on a new thread and passes the body to parseCoordinateInfo; errors
     * are printed and the reader and connection are closed in every case.
     */
    public void requestServerInfo() { /*Request Server Info*/
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStreamReader tmp = null;
                try {
                    URL url = new URL("https://test-api.example/test.json");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only HTTP 200 is parsed.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        tmp = new InputStreamReader(conn.getInputStream());
                    } else { // 통신 실패
                        tmp = new InputStreamReader(conn.getErrorStream());
                        try {
                            // On failure at most one 4096-character chunk of the error body is
                            // read, and the thread returns without parsing.
                            char[] a0 = new char[4096];
                            int l0 = tmp.read(a0);
                            String failLog = new String(a0, 0, l0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    try {
                        // The whole body is read in 4096-character chunks.
                        char[] a = new char[4096];
                        StringBuilder sb = new StringBuilder();
                        int l;
                        while ((l = tmp.read(a)) != -1) {
                            sb.append(a, 0, l);
                        }
                        String json = sb.toString();
                        // Parsing, the marker change and the recentering run on this background
                        // thread.
                        parseCoordinateInfo(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (tmp != null) {
                            tmp.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Creates the animator and both detectors wired back to this view; once the animator exists,
     * the zoom methods animate instead of setting the level directly. It also re-reads display
     * metrics and aligns previousZoom with the current zoom.
     */
    public void initGestures() {
        this.setClickable(true);
        this.setLongClickable(true);
        this.setFocusable(true);

        draggingThread = new MapAnimator(this);
        draggingThread.setListener(this);
        gestureDetector = new GestureDetector(getContext(), this);
        rotateDetector = new MultiTouchDetector(getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        previousZoom = zoomLevel;
    }

    /**
     * Callback for a finished tile request: handles out-of-memory by clearing the cache, retries
     * failures with the next tileType, and caches and redraws results.
     */
    public void onTileLoaded(ImageLoader2.ImageRequest request) {
        if (request == null) {
            return;
        }
        // Cache key, e.g. zoom 15, column 27940, row 12700 gives 15_27940_12700.png.
        String key = request.zoom + "_" + request.column + "_" + request.row + ".png";
        if (request.outOfMemory) {
            if (tileCache != null) {
                tileCache.clear();
            }
        } else if (request.failed) {
            // Retried with tileType + 1 while it is below 5; a request starting at 2 therefore
            // gets three retries, at 3, 4 and 5.
            if (request.tileType < 5) {
                request.tileType++;
                tileCache.loader.enqueue(request);
            }
        } else if (rotation != 0.0f) {
            // While rotated, results are saved and redrawn whatever their zoom.
            if (request.bitmap != null && request.sequence == 0) {
                tileCache.saveTile(key, request.bitmap);
            }
            postInvalidate();
        } else {
            // Unrotated results for a zoom that is no longer current are dropped without caching.
            if (request.zoom != this.getZoom()) {
                return;
            }
            if (request.bitmap != null) {
                // Only sequence-0 results are written to the cache.
                if (request.sequence == 0) {
                    // Only sequence-0 results are saved to disk and then put in memory.
                    tileCache.saveTile(key, request.bitmap);
                }
                if (pendingTileKeys.size() > 0 && pendingTileKeys.contains(key)) {
                    pendingTileKeys.remove(key);
                }
                if (request.sequence == 0) {
                    tileCache.putBitmap(key, request.bitmap);
                }
                postInvalidate();
            } else {
                // A request that did not fail but returned no bitmap is retried like a failed one.
                if (request.tileType < 5) {
                    request.tileType++;
                    tileCache.loader.enqueue(request);
                }
            }
        }
    }

    public void setBufferStep(int bstep) {
        tileRenderer.setDetailLevel(bstep);
    }

    public void setClusteringIcon(Bitmap image) {
        this.clusteringIcon = image;
    }

    /**
     * Turning on registers accelerometer and magnetic listeners at UI rate only when both sensors
     * exist; turning off unregisters each one that exists and animates rotation back to 0.
     */
    public void setCompassMode(boolean active) {
        compassMode = active;

        if (active) {
            tileCache.mode = tileCache.defaultMode;
        } else {
            tileCache.mode = tileCache.defaultMode;
        }

        if (compassMode == true) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 지자기센서
            Sensor magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null && magSensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_UI);
            }
            orientation = getResources().getConfiguration().orientation;
        } else {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 지자기센서
            Sensor magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor);
            }
            if (magSensor != null) {
                sensorManager.unregisterListener(this, magSensor);
            }
            setRotate(0);
        }
    }

    /**
     * Also sets continueCompassMode, so compass mode survives touches; turning off here
     * unregisters the sensors but keeps the current rotation instead of animating back to 0.
     */
    public void setCompassModeFix(boolean active) {
        setContinueCompassMode(active);
        if (active) {
            setCompassMode(true);
        } else {
            tileCache.mode = tileCache.defaultMode;

            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 지자기센서
            Sensor magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor);
            }
            if (magSensor != null) {
                sensorManager.unregisterListener(this, magSensor);
            }
            compassMode = false;
        }
    }

    public void setContinueCompassMode(boolean active) {
        continueCompassMode = active;
    }

    public void setDefaultIcon(Bitmap image) {
        this.defaultIcon = image;
    }

    public void setEnableClustering(boolean enable) {
        clusteringEnabled = enable;
    }

    /**
     * Switching protocols also resets tileType to 2 and clears the cache, so no tiles from the old
     * address are reused.
     */
    public void setHttpsMode(boolean useHttps) { /*HTTPS MODE*/
        httpsMode = useHttps;
        ApiUtil.setTileSet("anTileKoHd");
        tileType = 2;
        tileCache.setTileType(2);
        tileCache.clear();
        reloadTileSource();

        this.postInvalidate();
    }

    public void setIcon(Bitmap icon) {
        centerIcon.setIcon(icon);
    }

    public void setIconVisibility(boolean p_flag) { /*아이콘 가시화*/
        centerIcon.iconVisible = (p_flag) ? true : false;
        this.postInvalidate();
    }

    public void setLanguage(int locale) {
        language = locale;
    }

    public void setMapPosition(int nmapPosition) {
        this.mapPosition = nmapPosition;
    }

    public void setMapType(int mType) { /*SetMapType*/
        mapType = mType;
    }

    public void setMarkerRotate(boolean enable) {
        markerLayer.setMarkerRotate(enable);
    }

    public void setOnApiKeyListener(ApiKeyListener apiKeyCallback) { /*API Key 인증 리스너init*/
        this.onApiKeyCallback = apiKeyCallback;
    }

    public void setOnCalloutRightButtonClickListener(CalloutRightButtonListener calloutRightButtonCallback) {/*CalloutMarker 우측 버튼 이벤트리스너init*/
        this.calloutRightButtonCallback = calloutRightButtonCallback;
    }

    public void setOnClickListenerCallBack(MapClickListener mapClickCallback) {
        this.mapClickCallback = mapClickCallback;
    }

    public void setOnClickReverseLabelListener(ReverseLabelClickListener reverseLabelClickCallback) { /*지도 탭 reverseLabel 리스너init*/
        this.reverseLabelClickCallback = reverseLabelClickCallback;
    }

    public void setOnDisableScrollWithZoomLevelListener(ZoomScrollDisableListener onDisableScrollWithZoomLevelCallback) { /*Zoom,스크롤 종료 이벤트 리스너init*/
        this.onDisableScrollWithZoomLevelCallback = onDisableScrollWithZoomLevelCallback;
    }

    public void setOnEnableScrollWithZoomLevelListener(ZoomScrollEnableListener onEnableScrollWithZoomLevelCallback) { /*Zoom,스크롤 중 이벤트 리스너 init*/
        this.onEnableScrollWithZoomLevelCallback = onEnableScrollWithZoomLevelCallback;
    }

    public void setOnLongClickListenerCallback(LongClickListener longClickCallback) { /*LongTouch EventListener*/
        this.longClickCallback = longClickCallback;
    }

    public void setOnMarkerClickEvent(MarkerClickListener markerClickCallback) {
        this.markerClickCallback = markerClickCallback;
    }

    public void setPOIRotate(boolean enable) {
        poiLayer.setPoiRotate(enable);
    }

    public void setPathRotate(boolean enable) {
        routeLayer.setPathRotate(enable);
    }

    /**
     * Animates to an absolute angle only when it differs from the current one by more than 5
     * degrees, measured the short way. Example: from 0, 3 is skipped, while 350 is 10 degrees away
     * and animates; without an animator nothing changes.
     */
    public void setRotate(float rotate) {
        float diff = rotate - rotation;

        // 5도 이하의 변화는 무시
        if (Math.min(Math.abs((diff + 360.0f) % 360.0f), Math.abs((diff - 360.0f) % 360.0f)) > 5) {
            if (draggingThread != null) {
                draggingThread.animateRotate(rotate);
            }
        }
    }

    public void setRotateEnable(boolean flag) {
        rotateEnabled = flag;
    }

    /**
     * Skips authentication when ApiUtil already marks a key verified; otherwise stores the key and
     * authenticates asynchronously. Only the exact result OK counts as success, which redraws; any
     * other text goes to onApiKeyError.
     */
    public void setSKTMapApiKey(final String key) { /*지도 - APIKEY 설정*/
        if (ApiUtil.apiKeyVerified == false) {
            ApiUtil.apiKey = key;
            MapApiClient.authenticate(new MapApiClient.AuthListener() {
                @Override
                public void onResult(String result) {
                    if (result.equals("OK")) {
                        if (onApiKeyCallback != null) {
                            onApiKeyCallback.onApiKeySuccess();
                        }

                        postInvalidate();
                    } else {
                        if (onApiKeyCallback != null) {
                            onApiKeyCallback.onApiKeyError(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops a running fling first; an unknown value changes nothing else, and OFF only disables
     * flings.
     */
    public void setScrollAnimation(int animation) {
        if (scrollThread != null && scrollThread.isAlive()) {
            stopScroll = true;
            scrollThread.interrupt();
        }
        switch (animation) {
            case SCROLL_ANIMATION_OFF: {
                scrollAnimationEnabled = false;
                break;
            }
            case SCROLL_ANIMATION_WEAK: {
                scrollStepDivisor = 10;
                scrollSteps = 30;
                scrollAnimationEnabled = true;
                break;
            }
            case SCROLL_ANIMATION_NORMAL: {
                scrollStepDivisor = 8;
                scrollSteps = 40;
                scrollAnimationEnabled = true;
                break;
            }
            case SCROLL_ANIMATION_STRONG: {
                scrollStepDivisor = 5;
                scrollSteps = 50;
                scrollAnimationEnabled = true;
                break;
            }
            default:
                break;
        }
    }

    public void setSightVisible(boolean p_flag) {
        centerIcon.sightVisible = (p_flag) ? true : false;
        this.postInvalidate();
    }

    /**
     * Turning on redraws; turning off empties the slide tile history.
     */
    public void setSlideMode(boolean mode) {
        slideMode = mode;
        if (mode) {
            this.postInvalidate();
        } else {
            slideTiles.clear();
        }
    }

    public void setTMapBackgroundColor(final int nColor) { /*지도 배경 Color 설정*/
        tileRenderer.setBackgroundColor(nColor);
    }

    public void setTMapLogoPosition(LogoPosition position) { /*logo 표출위치 설정*/
        logoPosition = (position != null) ? position : LogoPosition.POSITION_BOTTOMRIGHT;
        postInvalidate();
    }

    /**
     * Acts only when the type changes: clears the cache and reloads the source so old tiles are
     * not shown under the new type.
     */
    public void setTileType(int type) { /*지도타입 설정*/
        boolean changed = true;
        if (type != tileType) {
            ApiUtil.setTileSet("anTileKoHd");
        } else {
            changed = false;
        }
        if (changed) {
            tileType = type;
            tileCache.setTileType(type);
            tileCache.clear();
            reloadTileSource();
            postInvalidate();
        }
    }

    /**
     * Creates the tracker on first use in either direction, so getIsTracking works after any call
     * here.
     */
    public void setTrackingMode(boolean track) { /*트레킹모드설정*/
        if (track) {
            if (trackingController == null) {
                trackingController = new LocationTracker(this);
            }
            trackingController.start();
        } else {
            if (trackingController == null) {
                trackingController = new LocationTracker(this);
            }
            trackingController.stop();
        }
    }

    /**
     * Enabling seeds the request area from the view padded by a fifth on each side and fetches at
     * once; disabling forgets the area and zoom and removes the traffic shapes, so the next enable
     * starts fresh.
     */
    public void setTrafficInfoActive(boolean active) { /*교통정보 수신*/
        this.trafficInfoActive = active;
        if (trafficInfoActive) {
            GeoPoint topLatLng = getLeftTopPoint();
            GeoPoint bottomLatLng = getRightBottomPoint();
            trafficTopLeft = new GeoPoint(topLatLng.getLatitude() + ((topLatLng.getLatitude() - bottomLatLng.getLatitude()) / 5), topLatLng.getLongitude() - (bottomLatLng.getLongitude() - topLatLng.getLongitude()) / 5);
            trafficBottomRight = new GeoPoint(bottomLatLng.getLatitude() - ((topLatLng.getLatitude() - bottomLatLng.getLatitude()) / 5), bottomLatLng.getLongitude() + (bottomLatLng.getLongitude() - topLatLng.getLongitude()) / 5);
            loadTrafficInfo();
        } else {
            trafficZoom = 0.0f;
            trafficTopLeft = null;
            trafficBottomRight = null;
            clearTrafficMarkers();
        }
    }

    public void setUserScrollZoomEnable(boolean flag) {
        userScrollZoomDisabled = !flag;
    }

    /**
     * Out-of-range values are ignored, not clamped; any running animation stops and the level is
     * set directly.
     */
    public void setZoom(float zl) { /*Zoom*/
        if (zl <= this.getMaximumShownMapZoom() && zl >= this.getMinimumShownMapZoom()) {
            if (pinned) {
                pinned = checkPinnedPosition();
            }

            if (draggingThread != null) {
                draggingThread.stop();
            }
            zoomLevel = zl;
        }
    }

    /**
     * Skipped while animating; clamps the level to the map's bounds and animates to it when an
     * animator exists.
     */
    public void setZoomLevel(int level) {
        if (isAnimating()) {
            return;
        }

        if (pinned) {
            pinned = checkPinnedPosition();
        }

        if (level > this.getMaximumShownMapZoom()) {
            level = this.getMaximumShownMapZoom();
        } else if (level < this.getMinimumShownMapZoom()) {
            level = this.getMinimumShownMapZoom();
        }

        zoomDirection = ZOOM_DIRECTION_LEVEL;


        if (draggingThread != null) {
            getAnimatedDraggingThread().animateZoom(zoomLevel, level);
        } else {
            zoomLevel = level;
            this.postInvalidate();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Takes latitude and longitude spans centered on the current center and zooms to the deepest
     * level whose 512 px covers both.
     */
    public void zoomToRange(double latitude, double longitude) {
        GeoPoint top = new GeoPoint(centerLatitude - latitude / 2, centerLongitude);
        GeoPoint bottom = new GeoPoint(centerLatitude + latitude / 2, centerLongitude);
        GeoPoint left = new GeoPoint(centerLatitude, centerLongitude - longitude / 2);
        GeoPoint right = new GeoPoint(centerLatitude, centerLongitude + longitude / 2);

        int zl = calcZoomLevel(top, bottom, left, right);

        setZoomLevel(zl);
    }

    /**
     * Projects with rotation, like toScreenXInt2 but without the four-decimal rounding; points
     * exactly on the view's edges count as visible.
     */
    public boolean isPointVisible(double latitude, double longitude) {
        int h = getCenterPointX();
        int v = getCenterPointY();

        double x = projection.getTileX(getZoom(), longitude, latitude);
        double y = projection.getTileY(getZoom(), longitude, latitude);

        int pointX = 0;
        int pointY = 0;

        if (map != null && map.getYDirection() <= 0) {
            pointX = (int) (scaleDeltaX((float) (x - getXTile()), -(float) (y - getYTile())) + h);
            pointY = (int) (scaleDeltaY((float) (x - getXTile()), -(float) (y - getYTile())) + v);
        } else {
            pointX = (int) (scaleDeltaX((float) (x - getXTile()), (float) (y - getYTile())) + h);
            pointY = (int) (scaleDeltaY((float) (x - getXTile()), (float) (y - getYTile())) + v);
        }

        if (pointX < 0 || pointX > getWidth() || pointY < 0 || pointY > getHeight()) {
            return false;
        }

        return true;
    }

    /**
     * Builds the measurement points from the two corners' latitudes and longitudes and zooms to
     * the level calcZoomLevel picks for them.
     */
    public void zoomToBounds(GeoPoint top, GeoPoint bottom) {
        GeoPoint bottomLeft = new GeoPoint(top.getLatitude(), top.getLongitude());
        GeoPoint bottomRight = new GeoPoint(bottom.getLatitude(), top.getLongitude());
        GeoPoint topLeft = new GeoPoint(top.getLatitude(), bottom.getLongitude());
        GeoPoint topRight = new GeoPoint(top.getLatitude(), top.getLongitude());

        int newZoom = calcZoomLevel(bottomLeft, bottomRight, topLeft, topRight);
        setZoomLevel(newZoom);
    }

    /**
     * Fixed latitude/longitude box with strict bounds; points on the edges count as outside.
     */
    public boolean isInKorea(GeoPoint position) {
        return (position.getLatitude() > 32.814978 && position.getLatitude() < 39.036253 && position.getLongitude() > 124.661865 && position.getLongitude() < 132.550049);
    }

    /**
     * Inserts before the first layer with a greater z, so equal z values keep their add order.
     * Example: with z 5, 6 and 8 present, a layer at 7 goes between 6 and 8, and a second 8 goes
     * after the first.
     */
    public void addLayer(TouchOverlay layer, float z) {
        int idx = 0;
        while (idx < layers.size()) {
            if (layerZOrders.get(layers.get(idx)) > z) {
                break;
            }
            idx++;
        }
        // The layer reports back to this view through setListener.
        layer.setListener(this);
        layers.add(idx, layer);
        layerZOrders.put(layer, z);
    }

    /**
     * A null id throws inside and is swallowed, so nothing is added; otherwise the id is stamped
     * on the item and any entry under it is replaced.
     */
    public void addMarkerItem(String strID, MapMarkerItem markeritem) {
        try {
            synchronized (markerLayer.items) {
                if (strID == null) {
                    throw new Exception("TMapView - addMarkerItem 함수의 id 파라미터에 null 값을 넣을 수 없습니다");
                }
                markeritem.setId(strID);
                markerLayer.items.put(strID, markeritem);
                this.postInvalidate();
            }
        } catch (Exception e) {
            String s = e.toString();
        }
    }

    /**
     * Decodes an asset with buffered access and, when checkDensity is set, scales it by density: a
     * 40 x 40 icon at density 1.5 becomes 60 x 60.
     */
    public Bitmap loadBitmap(String filename, boolean checkDensity) {
        AssetManager am = getResources().getAssets();
        Bitmap bm = null;
        try {
            InputStream in = am.open(filename, AssetManager.ACCESS_BUFFER);
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        if (checkDensity) {
            bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * density), (int) (bm.getHeight() * density), true);
        }
        return bm;
    }

    /**
     * Called synchronously from getCapture with the shared capture bitmap.
     */
    public interface BitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface ApiKeyListener { /*APIKEY 인증 CallBackListener*/
        void onApiKeyError(String strError);

        void onApiKeySuccess();
    }

    /**
     * Gets the reverse label result for each tap that is not part of a multi-touch gesture.
     */
    public interface ReverseLabelClickListener { /*지도 클릭시 사용되는 CallBackListener*/
        void onReverseLabelClick(ReverseLabelInfo info);
    }

    /**
     * Called from clickMarker and when a tap lands on a selected marker's balloon.
     */
    public interface MarkerClickListener { /*마커 클릭 CallBackListener*/
        void onMarkerClick(String id, MarkerOverlay zItem);
    }

    /**
     * Called when a drag, fling or animated zoom ends, from the UI thread or from the fling and
     * delayed helper threads.
     */
    public interface ZoomScrollDisableListener { /*Zoom,스크롤 종료 CallBackListener*/
        void onZoomScrollDisabled(float zoom, GeoPoint centerPoint);
    }

    /**
     * Called on each ACTION_MOVE with the current zoom level and center.
     */
    public interface ZoomScrollEnableListener { /*Zoom,스크롤 중 CallBackListener*/
        void onEnableScrollWithZoomLevelEvent(float zoom, GeoPoint centerPoint);
    }

    public interface CalloutRightButtonListener { /*calloutMarkerRightButton CallbackListener*/
        void onCalloutRightButton(MapMarkerItem markerItem);
    }

    /**
     * onPressEvent fires on ACTION_DOWN and onPressUpEvent on ACTION_UP, each with the markers and
     * POIs at the point, its geographic position and its screen coordinates.
     */
    public interface MapClickListener { /*지도 클릭 CallBackListener*/
        boolean onPressEvent(ArrayList<MapMarkerItem> markerInfo, ArrayList<PoiInfo> poiInfo, GeoPoint arg2, PointF point);

        boolean onPressUpEvent(ArrayList<MapMarkerItem> markerInfo, ArrayList<PoiInfo> poiInfo, GeoPoint arg2, PointF point);
    }

    /**
     * Called from onLongPress when no multi-touch gesture is in progress.
     */
    public interface LongClickListener { /*롱터치 CallBackListener*/
        void onLongClick(ArrayList<MapMarkerItem> highlightItems, ArrayList<PoiInfo> zpoiItems, GeoPoint geoPoint);
    }
}
