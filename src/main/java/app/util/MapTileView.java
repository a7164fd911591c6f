/*
 * Draws a tile map onto an Android Canvas in one of two ways: it stitches cached source tiles
 * around the view centre on every frame, or it crops one large pre-rendered Tile bitmap. drawMap
 * picks the way: while deferred is set or no centre tile exists, it calls drawTiles and restarts a
 * TileRefresher thread that preloads nearby tiles; otherwise it draws the centre, zoom-in or
 * zoom-out Tile through drawTile. TileLoader threads build those large tiles with renderTile and
 * store them in centerTile, zoomInTile, zoomOutTile or cachedTiles, fields the drawing thread also
 * reads. Tiles that cannot be shown yet go into pendingKeys; the downloader callback onTileLoaded
 * hands arriving bitmaps to the cache, removes their key and asks the host to redraw. setSource
 * must supply the projection before any drawing or rendering, because every coordinate conversion
 * goes through it.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Date;

public class MapTileView
{
  /**
   * Static, so it is shared by every instance and by the loader threads. Values below 3 shrink the
   * render and preload areas to the single centre tile. At 3 TileRefresher preloads the current
   * zoom. At 4 it also preloads one level out, and TileLoader renders neighbour tiles as well.
   */
  private static int detailLevel = 1;
  public static final int STATE_HIDDEN = 0;
  public static final int STATE_SINGLE = 1;
  public static final int STATE_DOUBLE = 2;
  public static final int STATE_TRIPLE = 3;
  public static final int STATE_QUAD = 4;
  public static final int STATE_MAX = 5;
  /**
   * Static flag set to true by drawTile and drawTiles right after they call canvas.save().
   */
  public static boolean canvasSaved = false;
  private Context context = null;
  private TileMapView host = null;
  private ImageLoader2 downloader = null;
  private TileCache cache = null;
  public ApiUtil projection = null;
  private TileSource source = null;
  /**
   * Cache keys of tiles that were asked for but not yet delivered. Drawing and worker threads add
   * keys and the download callback removes them, so every access locks on the list itself.
   */
  private ArrayList<String> pendingKeys = new ArrayList();
  /**
   * While true, drawMap composes the view from individual tiles and setViewport only stores the
   * new position without starting a TileLoader.
   */
  private boolean deferred = true;
  /**
   * Recomputed from tileSizeMode by every drawEmptyTile call.
   */
  protected int subdivisions = 8;
  /**
   * Mode 1 selects 256-pixel source tiles and a 4x4 empty-tile grid; any other value selects 512
   * pixels and 8x8.
   */
  public int tileSizeMode = 2;
  /**
   * Zoom last set by setViewport or drawn by drawMap; onTileLoaded redraws only for tiles of this
   * zoom.
   */
  protected int zoom = 15;
  /**
   * When nonzero, onTileLoaded passes bitmaps to saveTile but skips the memory cache and the
   * pendingKeys bookkeeping.
   */
  protected float zoomFraction = 0.0F;
  private double latitude = 37.566474D;
  private double longitude = 126.985022D;
  /**
   * Centre tile rendered at the current zoom. zoomInTile holds the tile one level deeper and
   * zoomOutTile the one a level shallower. TileLoader threads write these slots and drawMap reads
   * them.
   */
  private Tile centerTile = null;
  private Tile unusedTile = null;
  private Tile zoomOutTile = null;
  private Tile zoomInTile = null;
  /**
   * Tiles rendered four levels out. TileLoader drops the oldest one before adding when the list
   * holds more than five, so it never exceeds six entries.
   */
  private ArrayList<Tile> cachedTiles = new ArrayList();
  /**
   * Collects the tiles that stepZoom pushes out of the zoom-in or zoom-out slot.
   */
  private ArrayList<Tile> tilesToRecycle = new ArrayList();
  private TileLoader loader = null;
  private TileRefresher refresher = null;
  private Paint fillPaint = null;
  private Paint blackPaint = null;
  private Paint strokePaint = null;
  private Paint bitmapPaint = null;
  private int viewWidth = 0;
  private int viewHeight = 0;
  /**
   * Bitmap drawn at the corner of each grid cell of an empty tile.
   */
  private Bitmap emptyTile = null;
  /**
   * True until setBackgroundColor is called. While true, empty tiles are drawn as a grid of
   * emptyTile bitmaps; after that call they are drawn as one filled rectangle.
   */
  private boolean useSolidColor;

  /**
   * fillPaint (white by default) fills empty cells and the area under tile bitmaps. bitmapPaint
   * enables filtering, because tiles are scaled to tileScale.
   */
  public MapTileView(Context context, TileMapView mapView, ImageLoader2 downloader, TileCache cache)
  {
    this.context = context;
    this.host = mapView;
    this.downloader = downloader;
    this.cache = cache;
    this.useSolidColor = true;
    this.fillPaint = new Paint();
    this.fillPaint.setStyle(Paint.Style.FILL);
    this.fillPaint.setAntiAlias(true);
    this.fillPaint.setColor(Color.WHITE);
    this.blackPaint = new Paint();
    this.blackPaint.setColor(Color.BLACK);
    this.blackPaint.setStyle(Paint.Style.FILL);
    this.blackPaint.setAntiAlias(true);
    this.strokePaint = new Paint();
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setColor(Color.rgb(60, 60, 60));
    this.strokePaint.setStrokeWidth(2.0F);
    this.strokePaint.setAntiAlias(true);
    this.bitmapPaint = new Paint();
    this.bitmapPaint.setFilterBitmap(true);
    // Calls downloader.addListener directly, so this constructor needs a non-null downloader even
    // though later methods check it for null.
    registerDownloadListener();
    this.emptyTile = mapView.loadBitmap("empty.png", true);
  }

  /**
   * Checks zoomOutTile first, then cachedTiles from oldest to newest, and returns the first whose
   * bounds fully cover rect in the geographic orientation of containsRect. Returns null when none
   * covers it.
   */
  private Tile findTileContaining(RectF rect)
  {
    if ((this.zoomOutTile != null) && (containsRect(this.zoomOutTile.bounds, rect)))
      return this.zoomOutTile;
    for (int i = 0; i < this.cachedTiles.size(); i++)
    {
      if (containsRect(this.cachedTiles.get(i).bounds, rect))
        return this.cachedTiles.get(i);
    }
    return null;
  }

  /**
   * Uses postInvalidate rather than invalidate, because loader threads and the download callback
   * call this off the UI thread.
   */
  private void requestRedraw()
  {
    this.host.postInvalidate();
  }

  /**
   * Adds the key only once, so repeated misses for the same tile across frames leave a single
   * entry.
   */
  private void addPendingKey(String key)
  {
    synchronized (this.pendingKeys)
    {
      if (!this.pendingKeys.contains(key))
        this.pendingKeys.add(key);
    }
  }

  private Tile makeTile(double latitude, double longitude, int zoom)
  {
    return null;
  }

  /**
   * Moves one zoom step toward this.zoom by rotating the three tile slots, and needs a non-null
   * centerTile. Zooming in: the old zoom-out tile goes to tilesToRecycle, the centre becomes
   * zoom-out, zoom-in becomes the centre, and a new zoom-in tile is made. Any centre level not
   * below zoom, equal included, takes the zoom-out path, which mirrors this.
   */
  private void stepZoom()
  {
    if (this.centerTile.zoomLevel < this.zoom)
    {
      if (this.zoomInTile != null)
      {
        if (this.zoomOutTile != null)
          this.tilesToRecycle.add(this.zoomOutTile);
        this.zoomOutTile = this.centerTile;
        this.centerTile = this.zoomInTile;
        this.zoomInTile = makeTile(this.latitude, this.longitude, (int)this.centerTile.zoomLevel + 1);
      }
      else
      {
        // direction 1 makes TileLoader.run store the finished tile in zoomInTile instead of the
        // centre.
        Tile nextTile = new Tile();
        nextTile.direction = 1;
        this.loader = new TileLoader(this, nextTile, this.latitude, this.longitude, this.zoom + 1);
        this.loader.start2();
      }
    }
    else if (this.zoomOutTile != null)
    {
      if (this.zoomInTile != null)
        this.tilesToRecycle.add(this.zoomInTile);
      this.zoomInTile = this.centerTile;
      this.centerTile = this.zoomOutTile;
      this.zoomOutTile = makeTile(this.latitude, this.longitude, (int)this.centerTile.zoomLevel - 1);
    }
    else
    {
      // direction -1 makes TileLoader.run store the result in zoomOutTile.
      Tile previousTile = new Tile();
      previousTile.direction = -1;
      this.loader = new TileLoader(this, previousTile, this.latitude, this.longitude, this.zoom - 1);
      this.loader.start2();
    }
  }

  /**
   * The vertical test expects geographic rects whose top holds the larger latitude. For example,
   * outer top 38.0 and bottom 37.0 contains inner top 37.8 and bottom 37.2, because 38.0 >= 37.8
   * and 37.0 <= 37.2.
   */
  public boolean containsRect(RectF outer, RectF inner)
  {
    return (outer.left <= inner.left) && (outer.right >= inner.right) && (outer.bottom <= inner.bottom) && (outer.top >= inner.top);
  }

  /**
   * Fills the background first. It then converts the stored latitude and longitude, not the params
   * centre, to fractional tile coordinates at params.zoom. The host turns those into the view's
   * tile rectangle, and its corners are turned back into the geographic bounds this method
   * returns.
   */
  public RectF drawMap(Canvas canvas, DrawParams params)
  {
    canvas.drawColor(Color.rgb(236, 235, 233));
    float tileX = (float)this.projection.toTileX(params.zoom, this.longitude, this.latitude);
    float tileY = (float)this.projection.toTileY(params.zoom, this.longitude, this.latitude);
    float pivotX = params.pivotX;
    float pivotY = params.pivotY;
    Rect viewRect = new Rect();
    viewRect.set(0, 0, this.viewWidth, this.viewHeight);
    RectF tileBounds = new RectF();
    this.host.computeBoundsF(viewRect, pivotX, pivotY, tileX, tileY, tileBounds);
    RectF geoBounds = new RectF();
    // The top-left tile corner supplies top and left and the bottom-right corner supplies bottom
    // and right, the same orientation containsRect and drawTile use.
    geoBounds.top = (float)this.projection.tileToLatitude(params.zoom, tileBounds.left, tileBounds.top);
    geoBounds.left = (float)this.projection.tileToLongitude(params.zoom, tileBounds.left, tileBounds.top);
    geoBounds.bottom = (float)this.projection.tileToLatitude(params.zoom, tileBounds.right, tileBounds.bottom);
    geoBounds.right = (float)this.projection.tileToLongitude(params.zoom, tileBounds.right, tileBounds.bottom);
    Tile tile = this.centerTile;
    // Picks the tile whose level matches the requested zoom when that neighbour exists. If the
    // chosen tile does not cover the whole view, a covering tile is drawn first so the chosen tile
    // lands on top and the covering tile fills the gaps.
    if ((!this.deferred) && (tile != null))
    {
      if (tile.zoomLevel < params.zoom)
      {
        if (this.zoomInTile != null)
          tile = this.zoomInTile;
      }
      else if (tile.zoomLevel > params.zoom)
      {
        if (this.zoomOutTile != null)
          tile = this.zoomOutTile;
      }
      if (!containsRect(tile.bounds, geoBounds))
      {
        Tile coveringTile = findTileContaining(geoBounds);
        if (coveringTile != null)
          drawTile(canvas, params, coveringTile);
      }
      drawTile(canvas, params, tile);
    }
    else
    {
      // Each deferred frame cancels the previous refresher and starts a new one, so only the
      // latest position keeps preloading. The refresher takes this.zoom as it stands before the
      // assignment below.
      drawTiles(canvas, params);
      if (this.refresher != null)
        this.refresher.cancel();
      this.refresher = new TileRefresher(this.latitude, this.longitude, this.zoom);
      this.refresher.start3();
    }
    // Recording the drawn zoom lets onTileLoaded skip redraws for tiles of other levels.
    this.zoom = params.zoom;
    return geoBounds;
  }

  /**
   * In grid mode, tileSize 512 with mode 2 gives 8 cells per side of 64 pixels each. Every one of
   * the 64 cells is filled and then gets emptyTile drawn unscaled at its top-left corner.
   */
  protected void drawEmptyTile(Canvas canvas, float x, float y, float tileSize, boolean highlighted)
  {
    this.subdivisions = this.tileSizeMode == 1 ? 4 : 8;
    if (!this.useSolidColor)
    {
      canvas.drawRect(x, y, x + tileSize, y + tileSize, this.fillPaint);
      return;
    }
    float step = tileSize / this.subdivisions;
    for (int i = 0; i < this.subdivisions; i++)
    {
      for (int j = 0; j < this.subdivisions; j++)
      {
        float left = i * step + x;
        float top = y + j * step;
        canvas.drawRect(left, top, left + step, top + step, this.fillPaint);
        canvas.drawBitmap(this.emptyTile, left, top, null);
      }
    }
  }

  /**
   * Crops the tile bitmap to the view. The view's geographic rectangle at this.zoom around the
   * params centre is mapped into tile pixels in proportion to the tile's bounds. For example,
   * bitmapWidth 1536, bounds left 126.9, width 0.3 and view left 127.0 give srcRect.left = 1536 *
   * 0.1 / 0.3 = 512.
   */
  public void drawTile(Canvas canvas, DrawParams params, Tile tile)
  {
    if ((tile == null) || (tile.bitmap == null) || (canvas == null))
      return;
    double centerX = params.centerX;
    double centerY = params.centerY;
    float zoomLevel = this.zoom;
    float tileX = (float)this.projection.toTileX(zoomLevel, centerX, centerY);
    float tileY = (float)this.projection.toTileY(zoomLevel, centerX, centerY);
    float pivotX = params.pivotX;
    float pivotY = params.pivotY;
    Rect viewRect = new Rect();
    viewRect.set(0, 0, this.viewWidth, this.viewHeight);
    canvas.save();
    canvasSaved = true;
    canvas.rotate(params.rotation, pivotX, pivotY);
    RectF tileBounds = new RectF();
    this.host.computeBoundsF(viewRect, pivotX, pivotY, tileX, tileY, tileBounds);
    RectF geoBounds = new RectF();
    geoBounds.top = (float)this.projection.tileToLatitude(zoomLevel, tileBounds.left, tileBounds.top);
    geoBounds.left = (float)this.projection.tileToLongitude(zoomLevel, tileBounds.left, tileBounds.top);
    geoBounds.bottom = (float)this.projection.tileToLatitude(zoomLevel, tileBounds.right, tileBounds.bottom);
    geoBounds.right = (float)this.projection.tileToLongitude(zoomLevel, tileBounds.right, tileBounds.bottom);
    Rect srcRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
    Rect dstRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
    srcRect.left = ((int)(tile.bitmapWidth * (geoBounds.left - tile.bounds.left) / tile.bounds.width()));
    // Geographic bounds have top greater than bottom, so RectF.height() is negative and its
    // negation is positive. With bounds top 37.6, bottom 37.5 and view top 37.58, the result is
    // 0.02 / 0.1 = 20% of bitmapHeight.
    srcRect.top = ((int)(tile.bitmapHeight * (tile.bounds.top - geoBounds.top) / -tile.bounds.height()));
    srcRect.right = ((int)(tile.bitmapWidth * (geoBounds.right - tile.bounds.left) / tile.bounds.width()));
    srcRect.bottom = ((int)(tile.bitmapHeight * (tile.bounds.top - geoBounds.bottom) / -tile.bounds.height()));
    // clip the source rect to the bitmap and shrink the destination by the same ratio
    if (srcRect.left < 0)
    {
      // The ratio uses the unclipped width, so clipping happens after it. For example, src left
      // -100 with src width 1000 and dst width 800 gives dst left 100 * 0.8 = 80, and those 80
      // view pixels stay unpainted.
      dstRect.left = ((int)(Math.abs((float)srcRect.left) * ((float)dstRect.width() / srcRect.width())));
      srcRect.left = 0;
    }
    if (srcRect.top < 0)
    {
      dstRect.top = ((int)(Math.abs((float)srcRect.top) * ((float)dstRect.height() / srcRect.height())));
      srcRect.top = 0;
    }
    if (srcRect.right > tile.bitmapWidth)
    {
      // Shrinks the right edge by the scaled overflow, using widths already changed by the left
      // clip. The bottom edge below follows the same pattern.
      dstRect.right = (this.viewWidth - (int)((srcRect.right - tile.bitmapWidth) * ((float)dstRect.width() / srcRect.width())));
      srcRect.right = tile.bitmapWidth;
    }
    if (srcRect.bottom > tile.bitmapHeight)
    {
      dstRect.bottom = (this.viewHeight - (int)((srcRect.bottom - tile.bitmapHeight) * ((float)dstRect.height() / srcRect.height())));
      srcRect.bottom = tile.bitmapHeight;
    }
    canvas.drawBitmap(tile.bitmap, srcRect, dstRect, this.bitmapPaint);
  }

  /**
   * Returns without drawing until the projection reports ready or while canvas is null. It empties
   * the downloader queue at the start of each frame.
   */
  public void drawTiles(Canvas canvas, DrawParams drawParams)
  {
    if (!ApiUtil.ready)
      return;
    if (this.downloader != null)
      this.downloader.clearQueue();
    float tileScale = drawParams.tileScale;
    // Pixel size of one source bitmap, used for srcRect. tileScale is the size the tile takes on
    // screen.
    int tileSize = 512;
    if (this.tileSizeMode == 1)
      tileSize = 256;
    double centerX = drawParams.centerX;
    double centerY = drawParams.centerY;
    int zoom = drawParams.zoom;
    float zoomLevel = zoom;
    float tileX = (float)this.projection.toTileX(zoomLevel, centerX, centerY);
    float tileY = (float)this.projection.toTileY(zoomLevel, centerX, centerY);
    float pivotX = drawParams.pivotX;
    float pivotY = drawParams.pivotY;
    if (canvas == null)
      return;
    canvas.save();
    canvasSaved = true;
    Rect viewRect = new Rect();
    viewRect.set(0, 0, this.viewWidth, this.viewHeight);
    canvas.rotate(drawParams.rotation, pivotX, pivotY);
    try
    {
      RectF tileBounds = new RectF();
      this.host.computeBoundsF(viewRect, pivotX, pivotY, tileX, tileY, tileBounds);
      if ((this.source != null) && (this.source.getTileCount() <= 0))
        return;
      // For example, tile bounds from left 10.3 to right 13.1 give firstX 10 and columns ceil(3.1)
      // = 4, covering tiles 10 to 13.
      int firstX = (int)Math.floor(tileBounds.left);
      int firstY = (int)Math.floor(tileBounds.top);
      int columns = (int)Math.ceil(tileBounds.right - firstX);
      int rows = (int)Math.ceil(tileBounds.bottom - firstY);
      RectF geoBounds = new RectF();
      geoBounds.top = (float)this.projection.tileToLatitude(zoomLevel, tileBounds.left, tileBounds.top);
      geoBounds.left = (float)this.projection.tileToLongitude(zoomLevel, tileBounds.left, tileBounds.top);
      geoBounds.bottom = (float)this.projection.tileToLatitude(zoomLevel, tileBounds.right, tileBounds.bottom);
      geoBounds.right = (float)this.projection.tileToLongitude(zoomLevel, tileBounds.right, tileBounds.bottom);
      Rect srcRect = new Rect();
      RectF dstRect = new RectF();
      // Without a source, every cell of the visible grid is drawn as an empty tile.
      if (this.source == null)
      {
        for (int column = 0; column < columns; column++)
          for (int row = 0; row < rows; row++)
            drawEmptyTile(canvas, (column + firstX - tileX) * tileScale + pivotX, (row + firstY - tileY) * tileScale + pivotY, tileScale, false);
        return;
      }
      int maxZoom = this.source.getMaxZoom();
      int visibleColumns = this.viewWidth / tileSize;
      int visibleRows = this.viewHeight / tileSize;
      // The integer divisions happen before the conversion to float. For example, 6 columns and a
      // 1080-pixel view with 512-pixel tiles give 6/2 - 2/2 = 2, so fill mode 0 draws only columns
      // 1 to 5.
      float offsetX = columns / 2 - visibleColumns / 2;
      float offsetY = rows / 2 - visibleRows / 2;
      int marginX = (int)Math.ceil(offsetX);
      int marginY = (int)Math.ceil(offsetY);
      for (int column = 0; column < columns; column++)
      {
        // fill mode 0 skips the tiles beyond the visible margin
        if ((drawParams.fillMode == 0) && ((column < marginX - 1) || (column > columns - marginX + 1)))
          continue;
        // Rows are visited from bottom to top.
        for (int row = rows - 1; row > -1; row--)
        {
          if ((drawParams.fillMode == 0) && ((row < marginY - 1) || (row > rows - marginY + 1)))
            continue;
          int x = firstX + column;
          int y = firstY + row;
          float left = (x - tileX) * tileScale + pivotX;
          float top = (y - tileY) * tileScale + pivotY;
          // Turns the top-origin row into the bottom-origin row used in cache keys. At zoom 3, 2^3
          // - 1 = 7, so y 2 becomes 5.
          int flippedY = (int)(Math.pow(2.0D, zoom) - 1.0D) - y;
          String key = this.cache.getTileKey(this.source, x, flippedY, zoom);
          // Parent or child fallback is used only at or below the source's maximum zoom.
          boolean useFallback = zoom <= maxZoom;
          Bitmap bitmap = this.cache.getBitmap(key);
          // A memory-cache hit is drawn straight away, with no background fill under it.
          if (bitmap != null)
          {
            srcRect.set(0, 0, tileSize, tileSize);
            dstRect.set(left, top, left + tileScale, top + tileScale);
            canvas.drawBitmap(bitmap, srcRect, dstRect, this.bitmapPaint);
            if (drawParams.showMarkers)
              new BitmapMarker(bitmap, left, top);
            continue;
          }
          drawEmptyTile(canvas, left, top, tileScale, false);
          if (!drawParams.offline)
          {
            // Unrotated, the cache capacity grows to at least the visible grid size. For example,
            // a 5x4 grid gives a capacity of at least 20, and mode 1 halves the limit to 10.
            // Rotated, the capacity is replaced by the grid size only when it is exactly 2.
            if (drawParams.rotation == 0.0F)
            {
              if (this.cache.tileCapacity < columns * rows)
                this.cache.tileCapacity = columns * rows;
              this.cache.cacheLimit = this.tileSizeMode == 1 ? this.cache.tileCapacity / 2 : this.cache.tileCapacity;
            }
            else
            {
              if (this.cache.tileCapacity == 2)
                this.cache.tileCapacity = columns * rows;
              this.cache.cacheLimit = this.cache.tileCapacity;
            }
            if (zoomLevel == drawParams.zoom)
            {
              // A miss here is recorded in pendingKeys so onTileLoaded can clear it later.
              bitmap = this.cache.loadTile(null, this.source, x, flippedY, zoom, true);
              String pendingKey = this.cache.getTileKey(this.source, x, flippedY, zoom);
              if (bitmap == null)
                addPendingKey(pendingKey);
            }
          }
          if (bitmap == null)
          {
            // fall back to the parent tile one level up or a child tile one level down
            String fallbackKey;
            // When scale does not exceed this.zoom the parent tile is used, otherwise the child.
            // For x 5 and flippedY 6, the parent key is (2, 3) at zoom - 1 and the child key is
            // (11, 13) at zoom + 1.
            if (drawParams.scale <= this.zoom)
              fallbackKey = this.cache.getTileKey(this.source, x / 2, flippedY / 2, zoom - 1);
            else
              fallbackKey = this.cache.getTileKey(this.source, x * 2 + 1, flippedY * 2 + 1, zoom + 1);
            if ((useFallback) && (fallbackKey != null))
              bitmap = this.cache.getBitmap(fallbackKey);
            if (bitmap != null)
            {
              if (drawParams.scale <= this.zoom)
              {
                // Picks the quarter of the parent that holds this tile, using the top-origin y.
                // With x 5, y 2 and tileSize 512, the source is (256, 0)-(512, 256), scaled up to
                // fill the whole cell.
                int quarterX = x % 2 * tileSize / 2;
                int quarterY = y % 2 * tileSize / 2;
                srcRect.set(quarterX, quarterY, tileSize / 2 + quarterX, tileSize / 2 + quarterY);
                dstRect.set(left, top, left + tileScale, top + tileScale);
                canvas.drawRect(dstRect, this.fillPaint);
                canvas.drawBitmap(bitmap, srcRect, dstRect, this.bitmapPaint);
                if (drawParams.showMarkers)
                  new BitmapMarker(bitmap, left, top);
              }
              else if (drawParams.fillMode == -1)
              {
                // A child-tile hit is not drawn itself; with fillMode -1 the cell gets an empty
                // tile again.
                drawEmptyTile(canvas, left, top, tileScale, false);
              }
            }
          }
          else
          {
            // Reached when loadTile returned a bitmap during this same frame.
            srcRect.set(0, 0, tileSize, tileSize);
            dstRect.set(left, top, left + tileScale, top + tileScale);
            canvas.drawRect(dstRect, this.fillPaint);
            canvas.drawBitmap(bitmap, srcRect, dstRect, this.bitmapPaint);
            if (drawParams.showMarkers)
              new BitmapMarker(bitmap, left, top);
          }
        }
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
    }
  }

  public int getDetailLevel()
  {
    return detailLevel;
  }

  /**
   * Builds one large bitmap of (2*marginX + 1) x (2*marginY + 1) source tiles of 512 pixels each,
   * centred on the tile under lon and lat. For example, a 1080-pixel view width gives round(2.11)
   * = 2, expand raises that to 2 + 1 = 3, and the result is 7 tiles or 3584 pixels across. Below
   * detailLevel 3 it is a single 512x512 tile.
   */
  protected Tile renderTile(double lon, double lat, int zoom, Tile tile, boolean expand)
  {
    if (this.downloader != null)
      this.downloader.clearQueue();
    float zoomLevel = zoom;
    float tileX = (float)this.projection.toTileX(zoomLevel, lon, lat);
    float tileY = (float)this.projection.toTileY(zoomLevel, lon, lat);
    tile.loading = true;
    tile.zoomLevel = zoomLevel;
    float width = this.viewWidth;
    float tilePixels = 512;
    int marginX = Math.round(width / tilePixels);
    int marginY = Math.round(this.viewHeight / tilePixels);
    int expandedX = (int)((float)marginX * 0.5D) + marginX;
    int expandedY = (int)((float)marginY * 0.5D) + marginY;
    if (expand)
    {
      marginY = expandedY;
      marginX = expandedX;
    }
    if (detailLevel < 3)
    {
      marginX = 0;
      marginY = 0;
    }
    // A bitmap is allocated only for a fresh tile, so a reused tile keeps its earlier dimensions.
    if (tile.bitmap == null)
    {
      tile.bitmapWidth = ((marginX * 2 + 1) * 512);
      tile.bitmapHeight = ((marginY * 2 + 1) * 512);
      tile.bitmap = Bitmap.createBitmap(tile.bitmapWidth, tile.bitmapHeight, Bitmap.Config.RGB_565);
    }
    Canvas tileCanvas = new Canvas(tile.bitmap);
    tileCanvas.drawColor(-1);
    Rect viewRect = new Rect();
    RectF dstRect = new RectF();
    Rect srcRect = new Rect();
    viewRect.set(0, 0, this.viewWidth, this.viewHeight);
    try
    {
      if ((this.source != null) && (this.source.getTileCount() <= 0))
        return tile;
      int maxIndex = (int)(Math.pow(2.0D, zoom) - 1.0D);
      int centerX = (int)tileX;
      int left = centerX - marginX;
      int centerY = (int)tileY;
      int top = centerY - marginY;
      int right = centerX + marginX;
      int bottom = centerY + marginY;
      // sourceRect stores flipped row indices, so its top is larger than its bottom. The bounds
      // use right + 1 and bottom + 1 to reach the far edge of the last tile.
      tile.sourceRect.set(left, maxIndex - top, right, maxIndex - bottom);
      tile.bounds.top = (float)this.projection.tileToLatitude(zoomLevel, left, top);
      tile.bounds.left = (float)this.projection.tileToLongitude(zoomLevel, left, top);
      tile.bounds.bottom = (float)this.projection.tileToLatitude(zoomLevel, right + 1, bottom + 1);
      tile.bounds.right = (float)this.projection.tileToLongitude(zoomLevel, right + 1, bottom + 1);
      int startX = (int)tile.sourceRect.left;
      int startY = (int)tile.sourceRect.top;
      int columns = (int)tile.sourceRect.right - (int)tile.sourceRect.left + 1;
      int rows = (int)tile.sourceRect.top - (int)tile.sourceRect.bottom + 1;
      if (this.source == null)
        return tile;
      this.source.getMaxZoom();
      for (int column = 0; column < columns; column++)
      {
        for (int row = 0; row < rows; row++)
        {
          int x = startX + column;
          // Rows run downward in the bitmap while flipped indices decrease, so row 0 is the top
          // tile, placed at pixelY 0.
          int y = startY - row;
          float pixelX = column * 512;
          float pixelY = row * 512;
          String key = this.cache.getTileKey(this.source, x, y, zoom);
          Bitmap bitmap = this.cache.getBitmap(key);
          if (bitmap == null)
          {
            // Tiles that are still missing stay white in the bitmap and are recorded as pending.
            bitmap = this.cache.loadTileNow(null, this.source, x, y, zoom, true);
            if (bitmap == null)
              addPendingKey(key);
          }
          if (bitmap != null)
          {
            srcRect.set(0, 0, 512, 512);
            dstRect.set(pixelX, pixelY, pixelX + tilePixels, pixelY + tilePixels);
            tileCanvas.drawBitmap(bitmap, srcRect, dstRect, this.bitmapPaint);
          }
        }
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Clears loading even when rendering throws.
      tile.loading = false;
    }
    return tile;
  }

  /**
   * Covers the same tile area as renderTile but only makes sure each tile is cached or requested,
   * drawing nothing. It checks the refresher's cancelled flag before each tile, so a newer
   * refresher stops it part way through.
   */
  protected void preloadTiles(double lon, double lat, int zoom, TileRefresher tileRefresher, boolean expand)
  {
    if (this.downloader != null)
      this.downloader.clearQueue();
    float zoomLevel = zoom;
    float tileX = (float)this.projection.toTileX(zoomLevel, lon, lat);
    float tileY = (float)this.projection.toTileY(zoomLevel, lon, lat);
    float width = this.viewWidth;
    float tilePixels = 512;
    int marginX = Math.round(width / tilePixels);
    int marginY = Math.round(this.viewHeight / tilePixels);
    int expandedX = (int)((float)marginX * 0.5D) + marginX;
    int expandedY = (int)((float)marginY * 0.5D) + marginY;
    if (expand)
    {
      marginX = expandedX;
      marginY = expandedY;
    }
    if (detailLevel < 3)
    {
      marginX = 0;
      marginY = 0;
    }
    RectF area = new RectF();
    new Rect().set(0, 0, this.viewWidth, this.viewHeight);
    try
    {
      if ((this.source == null) || (this.source.getTileCount() > 0))
      {
        int maxIndex = (int)(Math.pow(2.0D, zoom) - 1.0D);
        int centerX = (int)tileX;
        int centerY = (int)tileY;
        area.set(centerX - marginX, maxIndex - (centerY - marginY), centerX + marginX, maxIndex - (centerY + marginY));
        int startX = (int)area.left;
        int startY = (int)area.top;
        int columns = (int)area.right - (int)area.left + 1;
        int rows = (int)area.top - (int)area.bottom + 1;
        if (this.source != null)
        {
          this.source.getMaxZoom();
          for (int column = 0; column < columns; column++)
          {
            for (int row = 0; row < rows; row++)
            {
              if (tileRefresher.cancelled)
                return;
              int x = startX + column;
              int y = startY - row;
              String key = this.cache.getTileKey(this.source, x, y, zoom);
              if ((this.cache.getBitmap(key) == null) && (this.cache.loadTile(null, this.source, x, y, zoom, true) == null))
                addPendingKey(key);
            }
          }
        }
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Static, so the new level applies to every instance and to threads already running.
   */
  public void setDetailLevel(int level)
  {
    detailLevel = level;
  }

  /**
   * Forwards each finished download to onTileLoaded on whatever thread the loader calls back on.
   */
  public void registerDownloadListener()
  {
    this.downloader.addListener(new ImageLoader2.LoadListener()
    {
      @Override
      public void onImageLoaded(ImageLoader2.ImageRequest request)
      {
        MapTileView.this.onTileLoaded(request);
      }
    });
  }

  /**
   * The projection is replaced together with the source, because tile coordinates depend on both.
   */
  public void setSource(TileSource tileSource, ApiUtil apiUtil)
  {
    this.source = tileSource;
    this.projection = apiUtil;
  }

  /**
   * Arguments come in longitude, latitude, zoom order. Nothing happens if none of them changed,
   * and while deferred the values are only stored. Otherwise the current centre tile is kept
   * unless needsReload says the position drifted. A replacement is then rendered by a new
   * TileLoader whose default direction 0 makes it the centre.
   */
  public void setViewport(double longitude, double latitude, int zoom)
  {
    if ((this.latitude == latitude) && (this.longitude == longitude) && (this.zoom == zoom))
      return;
    this.latitude = latitude;
    this.longitude = longitude;
    this.zoom = zoom;
    if (this.deferred)
      return;
    if ((this.centerTile != null) && (!this.centerTile.needsReload(latitude, longitude)))
      return;
    if (this.loader != null)
    {
      this.loader.cancel();
      this.loader = null;
    }
    Tile tile = new Tile();
    tile.valid = true;
    this.loader = new TileLoader(this, tile, this.latitude, this.longitude, this.zoom);
    this.loader.start2();
  }

  /**
   * Must be set before drawing: the view rectangle and the render margins come from these sizes,
   * and 0 gives margins of 0.
   */
  public void setSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  /**
   * Switches empty tiles to a solid fill, and also changes the fill drawn under tile bitmaps.
   */
  public void setBackgroundColor(int color)
  {
    this.useSolidColor = false;
    this.fillPaint.setColor(color);
  }

  public void onTileLoaded(ImageLoader2.ImageRequest request)
  {
    if (request == null)
      return;
    // For example, zoom 15, column 27940 and row 12700 give the key "15_27940_12700.png".
    String key = "" + request.zoom + "_" + request.column + "_" + request.row + ".png";
    // On out-of-memory the cache's memory is cleared and the request is dropped, not retried.
    if (request.outOfMemory)
    {
      if (this.cache != null)
        this.cache.clearMemory();
      return;
    }
    if (request.failed)
    {
      // tileType works as a retry counter. While it is below 5 it is incremented and the request
      // is enqueued again, so a request arriving with 4 is retried once more with 5 and then
      // dropped.
      int retries = request.tileType;
      if (retries < 5)
      {
        retries++;
        request.tileType = retries;
        this.cache.loader.enqueue(request);
      }
      return;
    }
    int retries = request.tileType;
    if (this.zoomFraction != 0.0F)
    {
      Bitmap bitmap = request.bitmap;
      if ((bitmap != null) && (request.sequence == 0))
        this.cache.saveTile(key, bitmap);
      if (request.zoom == this.zoom)
        requestRedraw();
      return;
    }
    Bitmap bitmap = request.bitmap;
    if (bitmap != null)
    {
      // Only sequence 0 results are saved and put in the memory cache. The pending key is cleared
      // for any delivered bitmap.
      if (request.sequence == 0)
        this.cache.saveTile(key, bitmap);
      synchronized (this.pendingKeys)
      {
        if ((this.pendingKeys.size() > 0) && (this.pendingKeys.contains(key)))
          this.pendingKeys.remove(key);
      }
      if (request.sequence == 0)
        this.cache.putBitmap(key, request.bitmap);
      if (request.zoom == this.zoom)
        requestRedraw();
      return;
    }
    // A delivery with no bitmap and no failure flag is retried under the same counter limit.
    if (retries < 5)
    {
      retries++;
      request.tileType = retries;
      this.cache.loader.enqueue(request);
    }
  }

  /**
   * Per-frame input for drawMap and drawTiles. centerX and centerY go to the projection in the
   * longitude and latitude positions. pivotX and pivotY are the screen point for rotation and tile
   * placement. fillMode 0 skips cells outside the margin. offline stops new loads, and scale is
   * compared with zoom to pick parent or child fallbacks.
   */
  public static class DrawParams
  {
    public int flags;
    public double centerX;
    public double centerY;
    public int zoom;
    public int levels;
    public float scale;
    public float rotation;
    public float pivotX;
    public float pivotY;
    public float tileScale;
    public boolean showMarkers;
    public int fillMode;
    public boolean offline;
    public int zoomDirection;
    public boolean animating;
    public int scrollRequest;
    public int sourceTileSize;
    public boolean slideMode;
  }

  /**
   * Holds a drawn tile bitmap with the screen position of its top-left corner, created by
   * drawTiles when showMarkers is set.
   */
  public class BitmapMarker
  {
    public Bitmap bitmap;
    public float x;
    public float y;

    public BitmapMarker(Bitmap bitmap, float x, float y)
    {
      this.bitmap = bitmap;
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Renders a Tile on its own thread with the expanded area, then stores it by direction: 0
   * becomes the centre and triggers a redraw, 1 goes to zoomInTile and -1 to zoomOutTile. At
   * detailLevel 4 it then renders unexpanded tiles at zoom - 1, zoom + 1 and zoom - 4, checking
   * cancelled before each.
   */
  public class TileLoader
    implements Runnable
  {
    private MapTileView owner = null;
    private MapTileView.Tile tile = null;
    /**
     * Set while run executes; start2 starts a thread only while it is null.
     */
    private volatile Thread thread = null;
    private Date startedAt = new Date();
    private double lat;
    private double lon;
    private int zoomLevel;
    private volatile boolean cancelled;

    public TileLoader(MapTileView owner, MapTileView.Tile tile, double lat, double lon, int zoomLevel)
    {
      this.owner = owner;
      this.tile = tile;
      this.lat = lat;
      this.lon = lon;
      this.zoomLevel = zoomLevel;
    }

    public void cancel()
    {
      this.cancelled = true;
    }

    @Override
    public void run()
    {
      this.thread = Thread.currentThread();
      try
      {
        // The constructor takes latitude first but renderTile takes longitude first, hence the
        // swapped order.
        this.owner.renderTile(this.lon, this.lat, this.zoomLevel, this.tile, true);
        if (this.tile.direction == 0)
        {
          MapTileView.this.centerTile = this.tile;
          MapTileView.this.requestRedraw();
        }
        else if (this.tile.direction == 1)
        {
          MapTileView.this.zoomInTile = this.tile;
        }
        else if (this.tile.direction == -1)
        {
          MapTileView.this.zoomOutTile = this.tile;
        }
        // at the highest detail level also render the neighbouring zoom levels
        if ((this.tile.showMarkers) && (MapTileView.detailLevel == 4))
        {
          if (!this.cancelled)
          {
            MapTileView.Tile outTile = new MapTileView.Tile();
            this.owner.renderTile(this.lon, this.lat, this.zoomLevel - 1, outTile, false);
            MapTileView.this.zoomOutTile = outTile;
          }
          if (!this.cancelled)
          {
            MapTileView.Tile inTile = new MapTileView.Tile();
            this.owner.renderTile(this.lon, this.lat, this.zoomLevel + 1, inTile, false);
            MapTileView.this.zoomInTile = inTile;
          }
          if (!this.cancelled)
          {
            MapTileView.Tile overviewTile = new MapTileView.Tile();
            this.owner.renderTile(this.lon, this.lat, this.zoomLevel - 4, overviewTile, false);
            if (MapTileView.this.cachedTiles.size() > 5)
              MapTileView.this.cachedTiles.remove(0);
            MapTileView.this.cachedTiles.add(overviewTile);
          }
        }
      }
      catch (Exception e)
      {
      }
      // Clearing the thread lets start2 launch this loader again.
      this.thread = null;
    }

    public void start2()
    {
      if (this.thread == null)
        new Thread(this).start();
    }
  }

  /**
   * bounds hold longitude in left and right and latitude in top and bottom, filled by renderTile.
   * sourceRect holds tile indices with flipped rows. direction selects the slot TileLoader stores
   * the tile in.
   */
  private class Tile
  {
    public boolean valid = false;
    public Bitmap bitmap = null;
    public boolean loading = false;
    public boolean ready = false;
    public RectF bounds = new RectF();
    public RectF sourceRect = new RectF();
    public GeoPoint center = new GeoPoint(0.0D, 0.0D);
    public int tileIndex = 0;
    public int tileZoom = 0;
    public float zoomLevel = 0.0F;
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    public boolean showMarkers = true;
    public int direction = 0;

    public boolean containsRect(RectF rect)
    {
      return this.bounds.contains(rect);
    }

    /**
     * Keeps the tile only when the position lies inside bounds and both width/dx and height/dy are
     * at least 3. For example, width 0.3 with dx 0.05 gives 6 and the tile is kept, while dx 0.15
     * gives 2 and forces a reload.
     */
    public boolean needsReload(double latitude, double longitude)
    {
      float x = (float)longitude;
      float y = (float)latitude;
      boolean reload = true;
      if (this.bounds.contains(x, y))
      {
        float dx = this.bounds.centerX() - x;
        float dy = this.bounds.centerY() - y;
        if (!(this.bounds.width() / dx < 3.0F) && !(this.bounds.height() / dy < 3.0F))
          reload = false;
      }
      return reload;
    }
  }

  /**
   * Preloads tiles into the cache in the background. drawMap creates a new instance for each
   * deferred frame and cancels the previous one.
   */
  public class TileRefresher
    implements Runnable
  {
    private volatile Thread thread = null;
    private Date startedAt = new Date();
    private double lat;
    private double lon;
    private int zoomLevel;
    private volatile boolean cancelled;

    public TileRefresher(double lat, double lon, int zoomLevel)
    {
      this.lat = lat;
      this.lon = lon;
      this.zoomLevel = zoomLevel;
    }

    public void cancel()
    {
      this.cancelled = true;
    }

    @Override
    public void run()
    {
      this.thread = Thread.currentThread();
      // Level 4 preloads the expanded area at the current zoom, then the plain area one level out.
      // Level 3 preloads only the expanded current zoom, and any other level does nothing.
      if (MapTileView.detailLevel == 4)
      {
        if (!this.cancelled)
          MapTileView.this.preloadTiles(this.lon, this.lat, this.zoomLevel, this, true);
        if (this.cancelled)
          return;
        MapTileView.this.preloadTiles(this.lon, this.lat, this.zoomLevel - 1, this, false);
      }
      else if ((MapTileView.detailLevel == 3) && (!this.cancelled))
      {
        MapTileView.this.preloadTiles(this.lon, this.lat, this.zoomLevel, this, true);
      }
    }

    public void start3()
    {
      // run never clears thread, so each instance starts at most one thread once run has begun.
      if (this.thread == null)
        new Thread(this).start();
    }
  }
}
