/*
 * Draws an AWT plot canvas holding data curves, sampled formulas, image sprites, polygons, boxes,
 * lines and text labels over an axis grid, and maps between data coordinates (minX..maxX,
 * minY..maxY) and pixels. Drawing goes through a chain of offscreen layers: refresh calls
 * redrawAll, which paints the background and then runs drawCurveLayer, and each layer method
 * copies the previous layer's image into its own, draws its own items and calls the next, ending
 * at topImage, which paint copies to the screen. setBounds creates the layer images, and until it
 * succeeds the graphics fields stay null and most draw methods return early. When showButtons and
 * interactive are set, the mouse handlers run a toolbar with rectangle-zoom, zoom-out and pan
 * modes, and every event is also forwarded to the listeners stored in the two listener vectors.
 * All coordinate conversions share the range fields, so a range change shows only after the next
 * refresh.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Vector;

/**
 * Registers itself as its own mouse and mouse-motion listener in initialize, so it handles each
 * mouse event before passing it on to the listeners in mouseListeners and mouseMotionListeners.
 */
public class GraphCanvas extends Canvas implements PlotSurface, MouseListener, MouseMotionListener {
  /**
   * Toolbar mode set by mousePressed from the band of the right-hand strip that was pressed: 1
   * drags a zoom rectangle, 2 doubles the visible span, 3 pans, and 0 is idle. Finished gestures
   * reset it to 0. It also indexes buttonImages, so it must stay within 0..3.
   */
  protected int  mode = 0;
  /**
   * Pixel corners of the current drag. drawAxesAndTicks outlines the rectangle between them
   * whenever both are non-null, so both are cleared when a rectangle zoom ends.
   */
  protected Point dragStart = null, dragEnd = null;
  
  /**
   * Data corners of the range captured when a pan starts. Each drag step offsets from these, not
   * from the range already moved, so pan offsets do not pile up.
   */
  DrawPoint zoomStart = null, zoomEnd = null;
  
  /**
   * Enables the toolbar strip and makes isOverButtons and isOverToolbar report hits; the
   * interactive modes also need interactive to be true.
   */
  protected boolean showButtons = false;
  boolean     interactive = false;
  
  /**
   * Four toolbar images, one per mode; the image for the current mode is drawn at the top right,
   * and its width sets how far the clickable strip reaches.
   */
  protected Image[]    buttonImages = null;
  /**
   * Told the new range after each zoom or pan step; may be null, which every call site checks.
   */
  ViewListener        viewListener;
  /**
   * Diameter of the marker dot; drawMarker draws it at an offset of 3, which centres the 7-pixel
   * oval on the point.
   */
  protected final int markerSize   = 7;
  
  protected Color fillColor      = Palette.fill, 
                  fillColorDark  = Palette.fill.darker();
  protected Color markerColor     = Palette.marker;
  protected Color markerColorDark = Palette.fill.darker();
  
  protected Color highlightColor  = java.awt.Color.red;
  protected Color polygonColor    = new Color(0, 128, 0);
  protected static final Color panelShade     = new Color(180, 180, 215);
  
  /**
   * Fill colour of the whole plot area, painted first by drawBackground.
   */
  protected Color backgroundColor = new Color(245, 245, 245);
  protected Color gridColor       = new Color(180, 180, 180);
  
  protected Color tickColor,
                  gridLineColor;
  protected Font  labelFont;

  /**
   * Visible range in data units, read by toScreen, toData and every draw method. A zero span would
   * divide by zero in the conversions, which is why setRange and drawAxesAndTicks widen spans
   * narrower than 0.0001.
   */
  protected double minX, minY, maxX, maxY;
  /**
   * Home range. With limitToRange it bounds ticks, labels and axis lines. setRange overwrites it
   * with the visible range, while setRangeWithSteps sets it apart from that range.
   */
  protected double homeMinX, homeMinY, homeMaxX, homeMaxY;
  protected double centerX, centerY;
  
  /**
   * Label pixel offsets and decimal counts. For xDecimals and yDecimals, -1 means the count is
   * derived from the span, and 0 gives integer labels with the tick walk starting from the rounded
   * minimum.
   */
  protected int xLabelOffsetX, yLabelOffsetY,
                yLabelOffsetX, xLabelOffsetY,
                xDecimals, yDecimals, decimals;
  /**
   * Data x at which drawMarker evaluates the first function.
   */
  protected double markerX;
  
  /**
   * Curves sampled from functions, rebuilt by drawFunctions on every call so they follow the
   * current range.
   */
  protected Curve[] curves;
  /**
   * One item vector per layer, plus the listener vectors that receive forwarded mouse events.
   * initialize creates all of them, and the mouse handlers iterate the listener vectors, so
   * initialize must run before any event arrives.
   */
  protected Vector  polygons,
                    shapes, 
                    curveList,
                    labels,
                    functions,
                    images,
                    mouseListeners,
                    mouseMotionListeners;
  
  /**
   * Draws full-width grid lines at each tick and also darkens the axis label colour twice.
   */
  protected boolean gridEnabled;
  /**
   * Checked only by drawFunctionLayer, which clears it once the function layer has been reset.
   */
  protected boolean forceRedraw   = false;  // true forces the function layer to be redrawn
  /**
   * When true and forceRedraw is false, the function layer keeps its old pixels instead of being
   * recopied from the curve layer, and drawFunctions keeps one colour for all curves.
   */
  protected boolean useCache;
  protected boolean drawGrid      = true,
                    hideTicks     = false,
                    shadeAreas    = false,
                    showDiscontinuities = false,
                    thickAxes     = false,
                    showMarker        = false,
                    clipLabelsX       = false,
                    clipLabelsY       = false,
                    limitToRange      = false,
                    panned            = false,
                    hideVerticalGrid  = false,
                    hideHorizontalGrid = false,
                    reserved          = false;

  /**
   * When non-null, setButtonImages turns each bitmap into a sprite placed at imagePoints[i]
   * instead of a toolbar button.
   */
  protected DrawPoint[][] imagePoints;
  protected Applet  applet;
  
  /**
   * Number of major steps across the span used for default and post-zoom tick steps; a span of 10
   * gives a step of 1.
   */
  protected final int tickCount = 10;
  protected FontMetrics fontMetrics;

  /**
   * Layer images in drawing order. Each one starts as a copy of the one before it, so a change in
   * a lower layer shows only after every layer above it is redrawn.
   */
  protected Image     backImage,
  					  curvesImage,
  					  functionImage,
  					  imageLayer,
  					  polygonLayer,
  					  shapeLayer,
                      topImage;
  
  protected java.awt.Graphics backGraphics,
          		  	curvesGraphics,
          		  	functionGraphics,
                    imageGraphics,
                    polygonGraphics,
                    shapeGraphics,
                    topGraphics;

  /**
   * Pixel rows outside which function segments are skipped, set by drawFunctions to four canvas
   * heights above and below; a 300-pixel canvas gives -1200 and 1200.
   */
  int clipTop, clipBottom;
  
  /**
   * Number of steps sampleFunction divides the visible x span into.
   */
  public final int SAMPLE_COUNT = 200;
  
  /**
   * Major tick spacing in data units; a negative value means drawAxesAndTicks derives it from span
   * / tickCount. Ticks are drawn every half step, and labels on every other tick.
   */
  protected double stepX, stepY;
  
  /**
   * Strings used as font names, dialog texts, console messages, status texts and marker-label
   * parts, each picked by a fixed index at its call site.
   */
  private static final String[] TEXTS;
  
  static {
    // Each entry is passed through decode in place order, so index i in TEXTS comes from position
    // i here.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    TEXTS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      TEXTS[i] = decode(encoded[i]);
    }
  }
  
  // Texts are stored XOR-encoded with a repeating five-value key
  private static String decode(String text) {
    // Works on a char copy, so the input string is left unchanged; applying decode twice with the
    // same keys returns the original text, because XOR is its own inverse.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles with position: characters 0, 5, 10 use the first key, characters 1, 6, 11
      // the second, and so on.
      switch (i % 5) {
        case 0:  key = 77; break;
        case 1:  key = 19; break;
        case 2:  key = 65; break;
        case 3:  key = 79; break;
        default: key = 8;  break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning returns the shared canonical instance of the result.
    return new String(chars).intern();
  }

  /**
   * Stores the requested range and lets initialize copy it into the home range and centre. The
   * layer images do not exist until setBounds runs, so toScreen and toData cannot be used before
   * then.
   */
  public GraphCanvas(double lowX, double lowY, double highX, double highY) {
    super();
    minX = lowX;
    minY = lowY;
    maxX = highX;
    maxY = highY;
    initialize();     
  }

  /**
   * Hit test for the toolbar strip: 18 pixels wide at the right edge and 54 high from the top, in
   * three 18-pixel bands matching modes 1 to 3. For a width of 400, x 382..400 and y 0..54 are
   * inside. It always returns false when showButtons is off, which lets drawing code call it
   * unconditionally.
   */
  public boolean isOverButtons(Point point) {
    if (!showButtons)  return false;
    return (point.y >= 0) && point.y <= 54 && point.x >= getSize().width - 18
              && point.x <= getSize().width;
  }
  
  /**
   * Uses the same strip test as isOverButtons; drawFunctions calls it to clip arrows and hatch
   * segments.
   */
  public boolean isOverToolbar(Point point) {
    if (!showButtons)  return false;
    return (point.y >= 0) && point.y <= 54 && point.x >= getSize().width - 18
              && point.x <= getSize().width;
  }
  
  /**
   * With imagePoints set, each bitmap becomes a sprite drawn at the points in imagePoints[i], so
   * imagePoints needs at least as many rows as there are bitmaps. Otherwise only the first four
   * bitmaps are kept as toolbar images, and bitmaps must hold at least four.
   */
  public void setButtonImages(Image[] bitmaps) {  
    if (imagePoints != null) {
      for (int i = 0; i < bitmaps.length; i++) {
        DrawPoint[] points = imagePoints[i];
        images.addElement(new ImageSprite(bitmaps[i], points));
      }
      return;
    }
    // Exactly four slots, one per mode value 0..3, since drawing indexes this array by mode.
    buttonImages = new Image[4];
    for (int i = 0; i < buttonImages.length; i++) {
      buttonImages[i] = bitmaps[i];
    }
  }
  
  /**
   * Wraps one point in an array so a single image goes through the same ImageSprite path as
   * multi-point sprites.
   */
  public void addImage(Image picture, DrawPoint point) {
  DrawPoint[] temp = new DrawPoint[1];
  temp[0] = point;
  images.addElement(new ImageSprite(picture, temp));
  }
    
  /**
   * Delegates to the applet, so the applet field must be set before this is used.
   */
  public Image getImage(URL url) {
    return applet.getImage(url); 
  } 
  
  /**
   * Resets the canvas to defaults: new empty item vectors, cleared flags, automatic steps and
   * decimals, and a home range and centre copied from the current range. Every item added earlier
   * is dropped.
   */
  protected void initialize() {
    // Create and reset components
    curves = null;
	images = new Vector();
    polygons = new Vector();
	shapes = new Vector();
    curveList = new Vector();
	functions = new Vector();
	labels = new Vector();
	mouseListeners = new Vector();
	mouseMotionListeners = new Vector();
    // Self-registration is what routes AWT mouse events through the toolbar logic before they
    // reach other listeners.
    addMouseListener(this); 
    addMouseMotionListener(this);	
    
    decimals = 2;
    // Half the span, not the midpoint: a range of 2..10 puts the marker at x = 4.
    markerX  = 0.5 * (maxX - minX);
    gridEnabled  = false;
    useCache     = false;
    shadeAreas   = false;
    clipLabelsX  = false;
    clipLabelsY  = false;
    limitToRange = false;
    showDiscontinuities = false;
    thickAxes    = false;
    // Negative steps are replaced on the next drawAxesAndTicks with span / tickCount.
    stepX        = -1;
    stepY        = -1;
  
    xLabelOffsetX     = 0;
    yLabelOffsetY     = 0;
    yLabelOffsetX     = 0;
    xLabelOffsetY     = 0;
    // -1 selects the automatic decimal count computed in drawAxesAndTicks.
    xDecimals         = -1;
    yDecimals         = -1;
    // Axis labels use a plain 10-point font whose family name comes from TEXTS[3].
    labelFont         = new Font(TEXTS[3], Font.PLAIN, 10);
    tickColor         = new Color(145, 145, 145);
    gridLineColor     = Palette.gridLine;
    showMarker        = false;

    // Make copy of current user coordinates 
    homeMinX = minX;
    homeMinY = minY;
    homeMaxX = maxX;
    homeMaxY = maxY;
    // Midpoint of the range on each axis; -5..5 gives 0.
    centerX  = (maxX + minX) / 2.0;
    centerY  = (maxY + minY) / 2.0;
    
    mode           = 0;
    showButtons    = false;
    interactive    = false;
    panned         = false;
    hideVerticalGrid   = false;
    hideHorizontalGrid = false;
  }
  
  /**
   * With the toolbar active, a press inside the strip chooses a mode by y band (0..18 gives 1, up
   * to 36 gives 2, up to 54 gives 3), while a press lower down keeps the current mode. The
   * mode-specific start then runs, and the event is passed on in both branches.
   */
  public void mousePressed(MouseEvent event) {
    if (showButtons && (buttonImages != null) && (interactive == true)) {
      int tempMode = mode;
      // The strip's width is that of the current mode's button image, so buttonImages[mode] must
      // be non-null here.
      if (event.getX() >= getSize().width - buttonImages[mode].getWidth(this)) {
        if (event.getY() <= 18)  mode = 1;
        else if (event.getY() <= 36)  mode = 2;
        else if (event.getY() <= 54)  mode = 3;
      }    
      
      // Pan start: remember the press pixel and the current range corners that mouseDragged will
      // offset.
      if (mode == 3) {
        dragStart = new Point(event.getX(), event.getY());
		zoomStart = new DrawPoint(minX, minY);
		zoomEnd   = new DrawPoint(maxX, maxY);
	  }
      
      // Start of rectangle
      if ((mode == 1) && ((event.getX() < getSize().width - buttonImages[mode].getWidth(this))
           || (event.getY() > buttonImages[mode].getHeight(this)))) {     
        // Starts a rectangle only when the press is outside the button image's area, so the click
        // that selects mode 1 does not also start a rectangle at the button.
        dragStart = new Point(event.getX(), event.getY());
      }     
      
      // Zoom out adds half the span on each side, which doubles it around the same centre: 0..10
      // becomes -5..15, and the new step is 20 / 10 = 2.
      if (mode == 2) {
        double marginX = (maxX - minX) / 2.0;
        double marginY = (maxY - minY) / 2.0;
        
        // setRange also resets the home range to the widened range.
        setRange(minX - marginX, minY - marginY, maxX + marginX, maxY + marginY);
        if (viewListener != null)  viewListener.onViewChanged(minX, minY, maxX, maxY);
        setSteps((maxX - minX) / tickCount, (maxY - minY) / tickCount);
      }
      
      // Redraws when the mode changed, so the new button image shows, and always after a zoom out,
      // since that changes the range on every press.
      if ((mode != tempMode) || (mode == 2)) {
        refresh();
        repaint();
      }
      
	  // Forwarded after the toolbar handling, so other listeners already see the updated mode and
	  // range.
	  for (int i = 0; i < mouseListeners.size(); i++) {
        ((MouseListener)mouseListeners.elementAt(i)).mousePressed(event);
	  }
      return;
    }    
    for (int i = 0; i < mouseListeners.size(); i++) {
      ((MouseListener)mouseListeners.elementAt(i)).mousePressed(event);
    }     
  }
  
  public void mouseClicked(MouseEvent event) {
    for (int i = 0; i < mouseListeners.size(); i++) {
      ((MouseListener)mouseListeners.elementAt(i)).mouseClicked(event);
	}
  }
  
  /**
   * Ends the toolbar gestures: a pan returns to mode 0 only if it actually moved, a rectangle is
   * applied and cleared, and a zoom out, already applied on press, just returns to mode 0.
   */
  public void mouseReleased(MouseEvent event) {
	if (showButtons && (interactive == true)) {
      if (mode == 3) {
        dragStart = null;
        // A press and release with no drag leaves mode 3 active, so the next press can start a
        // pan.
        if (panned) {
          panned = false;
          mode   = 0;
          refresh();
          repaint();
		}
      }
      
	  // The rectangle is applied only if both its data width and height exceed 0.0001. A drag from
	  // (100,50) to (100,200) has zero width and shows the dialog instead.
	  if ((mode == 1) && (dragStart != null) && (dragEnd != null)) {
        // Converted with the range still in force, before setRange replaces it.
        DrawPoint start = toData(dragStart.x, dragStart.y),
                  end   = toData(dragEnd.x, dragEnd.y);
        if ((Math.abs(start.x - end.x) > 0.0001) && (Math.abs(start.y - end.y) > 0.0001)) {
          setRange(Math.min(start.x, end.x), Math.min(start.y, end.y),
                 Math.max(start.x, end.x), Math.max(start.y, end.y));
          if (viewListener != null)  viewListener.onViewChanged(
            Math.min(start.x, end.x), Math.min(start.y, end.y),
            Math.max(start.x, end.x), Math.max(start.y, end.y));
          // Steps are recomputed from the new range, giving ten major steps across it.
          setSteps((maxX - minX) / tickCount, (maxY - minY) / tickCount);
        }
        else {
          // The dialog's parent frame is found from the applet's container, so this branch needs
          // the applet field set.
          new MessageDialog(MessageDialog.findFrame(applet.getParent()), 
                       TEXTS[9], 
                       TEXTS[10]).setVisible(true);
        }
        // The drag points and mode are cleared whether or not the rectangle was accepted, so the
        // outline disappears on the following redraw.
        dragStart = null;
        dragEnd   = null;
        mode = 0;
        refresh();
        repaint();
      }
      
	  // The zoom itself happened in mousePressed; the release only returns the toolbar to idle.
	  if (mode == 2) {
        mode = 0;
        refresh();
  	    repaint();
      } 
      
      for (int i = 0; i < mouseListeners.size(); i++) {
        ((MouseListener)mouseListeners.elementAt(i)).mouseReleased(event);
	  } 
      return;
    }    
    for (int i = 0; i < mouseListeners.size(); i++) {
      ((MouseListener)mouseListeners.elementAt(i)).mouseReleased(event);
	}     
  }
  
  public void mouseEntered(MouseEvent event) {
    for (int i = 0; i < mouseListeners.size(); i++) {
  	  ((MouseListener)mouseListeners.elementAt(i)).mouseEntered(event);
	}
  }
  
  public void mouseExited(MouseEvent event) {
    for (int i = 0; i < mouseListeners.size(); i++) {
      ((MouseListener)mouseListeners.elementAt(i)).mouseExited(event);
	}
  }
  
  /**
   * Pans by turning the pixel movement since the press into a data offset and subtracting it from
   * the captured corners. The conversion uses the range already moved, but a pan keeps the span,
   * so the offset depends only on the pixel delta.
   */
  public void mouseDragged(MouseEvent event) {
    if (showButtons && (interactive == true)) {
      if ((mode == 3) && (dragStart != null) &&
          (zoomStart != null) && (zoomEnd != null)) {
        // Width 400 and span 10 with a 40-pixel drag to the right gives dragX = 1, so 0..10
        // becomes -1..9 and the plot follows the pointer.
        double dragX = toData(event.getX(), 0).x - toData(dragStart.x, 0).x;
        double dragY = toData(0, event.getY()).y - toData(0, dragStart.y).y;
        setRange(zoomStart.x - dragX, zoomStart.y - dragY, 
        zoomEnd.x - dragX, zoomEnd.y - dragY);
        if (viewListener != null)  viewListener.onViewChanged(
          zoomStart.x - dragX, zoomStart.y - dragY, 
          zoomEnd.x - dragX, zoomEnd.y - dragY);
        // Tells mouseReleased that this pan moved, so it should leave mode 3.
        panned = true;  
        refresh();
        repaint();
  	  }
    
      // Tracks the rectangle corner and redraws so the outline follows the pointer.
      if ((mode == 1) && (dragStart != null)) {
        dragEnd = new Point(event.getX(), event.getY());
        refresh();
        repaint();
	  }

	  for (int i = 0; i < mouseMotionListeners.size(); i++) {
        ((MouseMotionListener)mouseMotionListeners.elementAt(i)).mouseDragged(event);
	  }
	  return;
    }
    for (int i = 0; i < mouseMotionListeners.size(); i++) {
      ((MouseMotionListener)mouseMotionListeners.elementAt(i)).mouseDragged(event);
	}     
  }
  
  public void mouseMoved(MouseEvent event) {
	for (int i = 0; i < mouseMotionListeners.size(); i++) {
      ((MouseMotionListener)mouseMotionListeners.elementAt(i)).mouseMoved(event);
	}
  }
  
  /**
   * Spans narrower than 0.0001 are widened by raising the maximum by 1, so (3, 0, 3, 5) gives x
   * 3..4. The home range takes the widened values. Neither steps nor the display are updated here.
   */
  public void setRange(double lowX, double lowY, double highX, double highY) {
    minX = lowX;
    minY = lowY;
    maxX = highX;
    maxY = highY;
    // Keeps every later (max - min) division away from zero.
    if (Math.abs(maxX - minX) < 0.0001)  maxX++;
	if (Math.abs(maxY - minY) < 0.0001)  maxY++;
	
	homeMinX = minX;
	homeMaxX = maxX;
	homeMinY = minY;
	homeMaxY = maxY;
  }
  
  /**
   * Sets the visible range exactly as given together with explicit tick steps. Only the home copy
   * gets the +1 widening for a span below 0.0001, so a zero visible span is left for
   * drawAxesAndTicks to widen by 0.1 on each side.
   */
  public void setRangeWithSteps(double lowX, double lowY, double highX, double highY, 
                                double stepX, double stepY) {
    minX = lowX;
    minY = lowY;
    maxX = highX;
    maxY = highY;
    // Only the home range is widened here
    if (Math.abs(maxX - minX) < 0.0001)  highX++;
    if (Math.abs(maxY - minY) < 0.0001)  highY++;
  
	// The parameters shadow the fields, so this. is needed to reach the fields.
	this.stepX = stepX;
	this.stepY = stepY;
    homeMinX = lowX;
    homeMaxX = highX;
    homeMinY = lowY;
    homeMaxY = highY;
  }
  
  /**
   * Sets forceRedraw so that even with useCache on, the function layer is rebuilt from the curve
   * layer on the next draw.
   */
  public void setGridEnabled(boolean state) {
    gridEnabled = state;
    forceRedraw = true;
  }
     
  /**
   * Uses marker style 0, which draws circles, filled or outlined per point flag.
   */
  public void addCurve(double[] xs, double[] ys, Color color, int pointSize, boolean sort,
                boolean connected, int lineStyle) {
    addCurve(xs, ys, color, pointSize, sort, connected, lineStyle, 0);
  }
         
  /**
   * The curve length is taken from xs, so ys must be at least as long. With sort set, the points
   * are put in ascending x order before the curve is stored.
   */
  public void addCurve(double[] xs, double[] ys, Color color, int pointSize, boolean sort, 
                boolean connected, int lineStyle, int markerStyle) {
    Curve curve = new Curve(xs.length, xs, ys, color, pointSize, connected, lineStyle, markerStyle);
    if (sort)  sortCurve(curve);
    curveList.addElement(curve);
  }   
  
  public void clearCurves() {
    curveList.removeAllElements();
  } 
    
  /**
   * Recreates all seven layers at the new size. createImage can return null, for example before
   * the component is displayable, and the method then stops at that layer, leaving the later
   * graphics fields from an earlier call or null.
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    backImage = createImage(width, height);
    // Each later layer is created only if this one succeeded, since every layer is drawn from the
    // one below it.
    if (backImage == null)  return;
    backGraphics = backImage.getGraphics();
    curvesImage = createImage(width, height);
    if (curvesImage == null)  return;
    curvesGraphics = curvesImage.getGraphics();
    functionImage = createImage(width, height);
    if (functionImage == null)  return;
    functionGraphics = functionImage.getGraphics();
    imageLayer = createImage(width, height);
    if (imageLayer == null)  return;
    imageGraphics = imageLayer.getGraphics();
    polygonLayer = createImage(width, height);
    if (polygonLayer == null)  return;
    polygonGraphics = polygonLayer.getGraphics();
    shapeLayer = createImage(width, height);
    if (shapeLayer == null)  return;
    shapeGraphics = shapeLayer.getGraphics();
    // The shape layer's font supplies the metrics drawShapes uses to keep labels off the toolbar.
    shapeGraphics.setFont(new Font(TEXTS[8], Font.PLAIN, 10));
    topImage = createImage(width, height);
    if (topImage == null)  return;
    topGraphics = topImage.getGraphics();
    // first redraw should ignore the cache
    boolean state = useCache;
    // Forces the function layer to be recopied from the new curve layer; the caller's cache
    // setting is restored right after.
    useCache = false;
    refresh();
    useCache = state;
  } 
      
  /**
   * Rebuilds every layer and schedules a paint; this is the call needed after any range or item
   * change.
   */
  public void refresh() {
    redrawAll();
    repaint();
  } 
  
  /**
   * The background must be drawn first because the curve layer starts as a copy of it.
   */
  public void redrawAll() {
    drawBackground();
    drawCurveLayer();
  }

  /**
   * Starts the layer chain: copy the background, draw data curves, then hand on to the function
   * layer.
   */
  public void drawCurveLayer() {
	if (curvesGraphics != null)  curvesGraphics.drawImage(backImage, 0, 0, this);
    drawCurves();
    drawFunctionLayer();
  }
  
  /**
   * Without the cache, or when forced, the function layer is reset from the curve layer. With the
   * cache and no force, functions are drawn over the old contents.
   */
  public void drawFunctionLayer() {
    if ((!useCache) || forceRedraw) {
      forceRedraw = false;
      if (functionGraphics != null)  functionGraphics.drawImage(curvesImage, 0, 0, this);
    }
    // The darker fill colour is used only while useCache is on, because otherwise drawFunctions
    // switches to each curve's own colour.
    if (functions.size() > 0)  drawFunctions(fillColor.darker());
    drawImageLayer();    
  }
   
  /**
   * Copies the function layer, so sprites are drawn above functions.
   */
  public void drawImageLayer() {
	if (imageGraphics != null)  imageGraphics.drawImage(functionImage, 0, 0, this);
    if (images.size() > 0)  drawImages();
    drawPolygonLayer();
  }
  
  /**
   * Copies the image layer, so polygons are drawn above sprites.
   */
  public void drawPolygonLayer() {
	if (polygonGraphics != null)  polygonGraphics.drawImage(imageLayer, 0, 0, this);
    if (polygons.size() > 0)  drawPolygons();
    drawShapeLayer();
  }
  
  /**
   * Copies the polygon layer, so boxes, lines and their labels are drawn above polygons.
   */
  public void drawShapeLayer() {
	if (shapeGraphics != null)  shapeGraphics.drawImage(polygonLayer, 0, 0, this);
    if (shapes.size() > 0)  drawShapes();
    drawTopLayer();
  } 
  
  /**
   * Final layer read by paint; the marker needs a function to evaluate, hence the size check.
   */
  public void drawTopLayer() {
    if (topGraphics != null)  topGraphics.drawImage(shapeLayer, 0, 0, this);
    // drawMarker also returns unless showMarker is set.
    if (functions.size() > 0)  drawMarker(); 
  }  
  
  /**
   * Paints the fill and border, then either the full axes and ticks, which also draw the user
   * labels, or only the user labels when drawGrid is off.
   */
  protected void drawBackground() {
    if (backGraphics == null)  return;
    // Fill background
    backGraphics.setColor(backgroundColor);
    backGraphics.fillRect(0, 0, backImage.getWidth(this), backImage.getHeight(this));
    // Draw border
    backGraphics.setColor(gridColor);
    // A sunken 3D outline followed by a plain rectangle over the same edge.
    backGraphics.draw3DRect(0, 0, backImage.getWidth(this) - 1, backImage.getHeight(this) - 1, false);
    backGraphics.drawRect(0, 0, backImage.getWidth(this) - 1, backImage.getHeight(this) - 1);
    // Draw coordinate ticks and labels
    if (drawGrid)  drawAxesAndTicks();                      
    else  drawLabels();
  }
  
  /**
   * Draws the axis decorations onto the background in a fixed order: horizontal grid lines and
   * ticks, the y-axis, vertical grid lines and ticks, y labels, x labels, the x-axis, user labels,
   * the toolbar image, then the drag outline. It can also change the range fields and steps when a
   * span has collapsed.
   */
  protected void drawAxesAndTicks() {
    // A collapsed span is widened by 0.1 each way and its step reset: minX = maxX = 2 becomes
    // 1.9..2.1 with a step of 0.02. This changes the visible range itself.
    if (Math.abs(maxX - minX) < 0.0001) {
      maxX += 0.1;  minX -= 0.1;
	  stepX = (maxX - minX) / tickCount;
    }
    if (Math.abs(maxY - minY) < 0.0001) {
      maxY += 0.1;  minY -= 0.1;
	  stepY = (maxY - minY) / tickCount;
    }
    
    // Labels get a doubly darkened tick colour when grid lines are drawn.
    Color axisColor = gridEnabled ? tickColor.darker().darker() : tickColor;
    if (backGraphics == null)  return;
    backGraphics.setFont(labelFont);
    fontMetrics = backGraphics.getFontMetrics();
    
    // Find vertical axis (y-axis)
    int xAxis = toScreen(0, 0).x;
    // When x = 0 is off screen, ticks go on the column of ceil(minX + 1) instead; minX = 3.2 puts
    // them at x = 5.
    if (clipLabelsX && ((xAxis < 0) || (xAxis > getSize().width))) {
      xAxis = toScreen(Math.ceil(minX + 1.0), 0).x; 
    }
    
    // Default tick steps
    double delta;
    // Default step of span / tickCount; a span of 10 gives 1, so ticks fall every 0.5.
    if (stepY < 0) {
      stepY = (maxY - minY) / tickCount;
    }
    if (stepX < 0) {
      stepX = (maxX - minX) / tickCount;
    }
       
    // Draw horizontal ticks    
    if (!hideHorizontalGrid) {
      // With yDecimals 0 the walk starts at the rounded minimum (-4.6 becomes -5), so ticks land
      // on whole and half values.
      delta = (yDecimals == 0) ? Math.round(minY) : minY;
      // The 0.1 % tolerance on maxY keeps the last tick despite floating-point drift in the
      // repeated additions; when maxY is 0 the tolerance is 0.
      while (delta <= maxY + 0.001 * Math.abs(maxY)) {
        Point point = toScreen(0, delta);
        // Skips any tick within 5 pixels of the y = 0 row or of the bottom edge, so nothing is
        // drawn on the axis crossing or at the border.
        boolean tickOK = (Math.abs(toScreen(0, delta).y - toScreen(0, 0).y) > 5) 
              && (Math.abs(toScreen(0, delta).y - toScreen(0, minY).y) > 5);
        // Grid
        if (tickOK) {
          if (gridEnabled) {
            backGraphics.setColor(thickAxes ? Color.black : gridLineColor);
            backGraphics.drawLine(0, point.y, backImage.getWidth(this), point.y);
          }
          backGraphics.setColor(Color.black);
          // Ticks are drawn unless hidden, and with limitToRange only inside the home range
          // widened by 0.001.
          if (!hideTicks && ((!limitToRange) ||
                             ((delta > homeMinY - 0.001) && (delta < homeMaxY + 0.001)))) {
            backGraphics.drawLine(xAxis - 2, point.y, xAxis + 2, point.y);
          }
        }
        delta += (stepY / 2.0);
      }
    }
    else {
      // Draw integer ticks
      delta = Math.ceil(minY);
      // In this branch ticks go on whole numbers from ceil(minY) in steps of 1, ignoring stepY:
      // -2.3 gives -2, -1, 0 and so on. Grid lines are still drawn here when gridEnabled is set.
      while (delta <= maxY + 0.001 * Math.abs(maxY)) {
        Point point = toScreen(0, delta);
        boolean tickOK = (Math.abs(toScreen(0, delta).y - toScreen(0, 0).y) > 5) 
              && (Math.abs(toScreen(0, delta).y - toScreen(0, minY).y) > 5);
        // Grid
        if (tickOK) {
          if (gridEnabled) {
            backGraphics.setColor(thickAxes ? Color.black : gridLineColor);
            backGraphics.drawLine(0, point.y, backImage.getWidth(this), point.y);
          }
          backGraphics.setColor(Color.black);
          if ((!hideTicks) && ((!limitToRange) ||
                               ((delta > homeMinY - 0.001) && (delta < homeMaxY + 0.001)))) {
            backGraphics.drawLine(xAxis - 2, point.y, xAxis + 2, point.y);
          }
        }
        delta += 1;
      }
    }
       
    // Draw y-axis
    if (hideTicks && !gridEnabled) {
      // do nothing
    }
    else {
      // With hidden ticks but grid lines on, the axis takes the grid colour unless thickAxes asks
      // for black.
      backGraphics.setColor(hideTicks && !thickAxes ? gridLineColor : Color.black);
      int top, bottom;
	// With limitToRange the axis spans only the home y range in pixels; otherwise it spans the
	// full height.
	top    = limitToRange ? toScreen(0, homeMinY).y : 0;
	bottom = limitToRange ? toScreen(0, homeMaxY).y : backImage.getHeight(this);
      
      backGraphics.drawLine(xAxis, top, xAxis, bottom);
      // Thick axes add the columns on either side, making the line three pixels wide.
      if (thickAxes) {
        backGraphics.drawLine(xAxis - 1, top, xAxis - 1, bottom);
        backGraphics.drawLine(xAxis + 1, top, xAxis + 1, bottom);
      }
    }  
    
    // Find horizontal axis (x-axis)
    int yAxis = backImage.getHeight(this) - (int)((0.0 - minY) / (maxY - minY) * backImage.getHeight(this)); 
    // Right edge of the last x label, in pixels. It starts far left so the first label always
    // fits, and later labels are skipped if they would overlap.
    int xLabelPos = -100;
    // Row of the x-axis. Height 400 and range -5..5 gives 400 - 0.5 * 400 = 200.
    int y = yAxis;
    // If the axis row is off screen, ticks and labels move to the row of ceil(minY + 1), or to
    // floor(maxY - 1) when the axis lies above mid-height; minY = 3.5 gives row y = 5.
    if (clipLabelsY && ((yAxis < 0) || (yAxis > getSize().height))) {
      y = toScreen(0, Math.ceil(minY + 1.0)).y;
      if (yAxis < getSize().height / 2)  y = toScreen(0, Math.floor(maxY - 1.0)).y;
	}
    
    // Draw vertical ticks
    if (!hideVerticalGrid) {
      // Mirrors the horizontal pass, using stepX and xDecimals with columns instead of rows.
      delta = (xDecimals == 0) ? Math.round(minX) : minX;
      while (delta <= maxX + 0.001 * Math.abs(maxX)) {
        Point point = toScreen(delta, 0);
        boolean tickOK = (Math.abs(toScreen(delta, 0).x - toScreen(0, 0).x) > 5) 
              && (Math.abs(toScreen(delta, 0).x - toScreen(minX, 0).x) > 5);
        // Grid
        if (tickOK) {
          if (gridEnabled) {
            backGraphics.setColor(thickAxes ? Color.black : gridLineColor);
            backGraphics.drawLine(point.x, 0, point.x, backImage.getHeight(this));
          }
          backGraphics.setColor(Color.black);
          if (!hideTicks && ((!limitToRange) ||
                             ((delta > homeMinX - 0.001) && (delta < homeMaxX + 0.001)))) {
            backGraphics.drawLine(point.x, y - 2, point.x, y + 2);
          }
        }
        // Half-step spacing, as in the horizontal pass.
        delta += (stepX / 2.0);
      }
    }
    else {
      // Draw integer ticks
      delta = Math.ceil(minX);
      while (delta <= maxX + 0.001 * Math.abs(maxX)) {
        Point point = toScreen(delta, 0);
        boolean tickOK = (Math.abs(toScreen(delta, 0).x - toScreen(0, 0).x) > 5) 
              && (Math.abs(toScreen(delta, 0).x - toScreen(minX, 0).x) > 5);
        // Grid
        if (tickOK) {
          if (gridEnabled) {
            backGraphics.setColor(thickAxes ? Color.black : gridLineColor);
            backGraphics.drawLine(point.x, 0, point.x, backImage.getHeight(this));
          }
          backGraphics.setColor(Color.black);
          if (!hideTicks && ((!limitToRange) ||
                             ((delta > homeMinX - 0.001) && (delta < homeMaxX + 0.001)))) {
            backGraphics.drawLine(point.x, y - 2, point.x, y + 2);
          }
        }
        delta += 1;
      }
    }
    
    // Position of the y-axis labels
    xAxis = (int)Math.round((0.0 - minX) / (maxX - minX) * backImage.getWidth(this));
    // x keeps the unclamped y-axis column for the right-edge alignment test, while xAxis may be
    // moved to ceil(minX + 1) for label placement.
    int x = xAxis;
    if (clipLabelsX && ((x < 0) || (x > getSize().width))) {
      xAxis = toScreen(Math.ceil(minX + 1.0), 0).x; 
	}
    
    // Draw labels on the y-axis
    int yLabelDecs = 0;
    // Counts how many times 10 must be divided by 10 before half the span exceeds it. Half-span 50
    // gives 0 decimals, 5 gives 1, and 0.5 gives 2.
    if (yDecimals == -1) {        
      double dif = 10.0;
      while ((maxY - minY) / 2.0 <= dif) {
        yLabelDecs++;
        dif /= 10.0;
      }
    }
    else  yLabelDecs = yDecimals;
    
    // Counts every half-step tick, so i % 2 == 0 labels the whole steps counted from the start
    // value.
    int i = 0;
    int imageWidth = topImage.getWidth(this); 
    if (!hideHorizontalGrid) {
      delta = (yDecimals == 0) ? Math.round(minY) : minY;
      while (delta <= maxY + 0.001 * Math.abs(maxY)) {
        Point point = toScreen(0, delta);
        String text;
        if (yLabelDecs == 0) {
          text = new String("" + Math.round(delta));
        }
        else  text = NumberFormatter.formatNumber(delta, yLabelDecs);
      
        boolean tickOK = (Math.abs(toScreen(0, delta).y - toScreen(0, 0).y) > 5) 
                && (Math.abs(toScreen(0, delta).y - toScreen(0, minY).y) > 5);
                      
        // Only even ticks that pass the same 5-pixel test as their tick marks get a label.
        if ((i % 2 == 0) && tickOK) {
          backGraphics.setColor(axisColor);				
		  int align = 1;
          // When the y-axis lies within 8 pixels of the right edge or beyond it, labels go 12
          // pixels to its left instead of 6 pixels to its right.
          if (x + 8 > imageWidth) {
            align = -2;
          }
          // Example: y-axis at column 200 and no offset puts the label at x = 206.
          int labelX = xAxis + align * 6 + xLabelOffsetX;
          if (clipLabelsX && (labelX < 1)) {
            labelX = 1;
          }
          if (labelX < 1) {
            labelX = 1;
          }
          // Keeps the whole string inside the image, at least 1 pixel from the left and 1 from the
          // right edge.
          if (labelX > imageWidth - fontMetrics.stringWidth(text)) {
            labelX = imageWidth - fontMetrics.stringWidth(text) - 1;
          }
          if (!hideTicks && ((!limitToRange) || ((delta > homeMinY - 0.001) && (delta < homeMaxY + 0.001)))) {
            // Half the ascent minus one roughly centres the text on the tick row.
            backGraphics.drawString(text, labelX,
                point.y + fontMetrics.getAscent() / 2 - 1 - xLabelOffsetY);
		  }
          backGraphics.setColor(Color.black);
        }
        i++;
        delta += (stepY / 2.0);
      }
    }
    else {
      // Integer mode always labels whole numbers, whatever yLabelDecs is.
      delta = Math.ceil(minY);
      while (delta <= maxY + 0.001 * Math.abs(maxY)) {
        Point point = toScreen(0, delta);
        String text = new String("" + Math.round(delta));
        boolean tickOK = (Math.abs(toScreen(0, delta).y - toScreen(0, 0).y) > 5) 
                && (Math.abs(toScreen(0, delta).y - toScreen(0, minY).y) > 5);
                      
        if ((i % 2 == 0) && tickOK) {
          backGraphics.setColor(axisColor);				
          int align = 1;
          if (x + 8 > imageWidth) {
            align = -2;
          }
          int labelX = xAxis + align * 6 + xLabelOffsetX;
          if (clipLabelsX && (labelX < 1)) {
            labelX = 1;
          }
          if (labelX < 1) {
            labelX = 1;
          }
          if (labelX > imageWidth - fontMetrics.stringWidth(text)) {
            labelX = imageWidth - fontMetrics.stringWidth(text) - 1;
          }
          if (!hideTicks && ((!limitToRange) ||
                             ((delta > homeMinY - 0.001) && (delta < homeMaxY + 0.001)))) {
            backGraphics.drawString(text, labelX,
                point.y + fontMetrics.getAscent() / 2 - 1 - xLabelOffsetY);
		  }
          backGraphics.setColor(Color.black);
        }
        i++;
        delta += 1;
      }
    }
    
    // Draw labels on the x-axis
    int xLabelDecs = 0;
    // Same decimal rule as the y labels, applied to the x span.
    if (xDecimals == -1) {        
      double dif = 10.0;
      while ((maxX - minX) / 2.0 <= dif) {
        xLabelDecs++;
        dif /= 10.0;
      }
    }
    else  xLabelDecs = xDecimals;
    
    int j = 0;
    int imageHeight = topImage.getHeight(this);
    if (!hideVerticalGrid) {
      delta = (xDecimals == 0) ? Math.round(minX) : minX;
      while (delta <= maxX + 0.001 * Math.abs(maxX)) {
        Point point = toScreen(delta, 0);
        String text;
        if (xLabelDecs == 0) {
          text = new String("" + Math.round(delta));
        }
        else  text = NumberFormatter.formatNumber(delta, xLabelDecs);
      
        boolean tickOK = (Math.abs(toScreen(delta, 0).x - toScreen(0, 0).x) > 5) 
             && (Math.abs(toScreen(delta, 0).x - toScreen(minX, 0).x) > 5);
                      
        // Even ticks only, as on the y-axis.
        if ((j % 2 == 0) && tickOK)  {
          backGraphics.setColor(axisColor); 
          int align = 1;
          // When the axis row is within 4 pixels of the top or above it, labels go 16 pixels below
          // the axis; otherwise they sit 4 pixels above it.
          if (yAxis - 4 < 0) {
            align = -4;
          }              
          // A label is drawn only if its left edge clears the previous label's right edge, which
          // thins crowded labels.
          if (point.x - fontMetrics.stringWidth(text) / 2 > xLabelPos) {
            int labelY = y - align * 4 - yLabelOffsetY;
            // Keeps the baseline at least one font height from the top and bottom of the image.
            if (labelY < fontMetrics.getHeight()) {
		      labelY = fontMetrics.getHeight();
            }
            if (labelY > imageHeight - fontMetrics.getHeight()) {
              labelY = imageHeight - fontMetrics.getHeight();
            }
            if (!hideTicks && ((!limitToRange) ||
                               ((delta > homeMinX - 0.001) && (delta < homeMaxX + 0.001)))) {
              // Centred horizontally on the tick, then shifted by yLabelOffsetX.
              backGraphics.drawString(text, (point.x 
                     - fontMetrics.stringWidth(text) / 2) + yLabelOffsetX, 
                    labelY);
		    }
            // Updated even when limitToRange or hideTicks suppressed the drawing, so spacing stays
            // the same.
            xLabelPos = point.x + fontMetrics.stringWidth(text) / 2;
          }
          backGraphics.setColor(Color.black);
        }
        j++;
        delta += (stepX / 2.0);
      }
    }
    else {
      delta = Math.ceil(minX);
      while (delta <= maxX + 0.001 * Math.abs(maxX)) {
        Point point = toScreen(delta, 0);
        String text = new String("" + Math.round(delta));
        boolean tickOK = (Math.abs(toScreen(delta, 0).x - toScreen(0, 0).x) > 5) 
                          && (Math.abs(toScreen(delta, 0).x - toScreen(minX, 0).x) > 5);
                      
        if ((j % 2 == 0) && tickOK) {
          backGraphics.setColor(axisColor); 
          int align = 1;
          if (yAxis - 4 < 0) {
            align = -4;
          }              
          if (point.x - fontMetrics.stringWidth(text) / 2 > xLabelPos) {
            int labelY = y - align * 4 - yLabelOffsetY;
            if (labelY < fontMetrics.getHeight()) {
              labelY = fontMetrics.getHeight();
            }
            if (labelY > imageHeight - fontMetrics.getHeight()) {
              labelY = imageHeight - fontMetrics.getHeight();
            }
            if (!hideTicks && ((!limitToRange) ||
                               ((delta > homeMinX - 0.001) && (delta < homeMaxX + 0.001)))) {
              backGraphics.drawString(text, (point.x 
                               - fontMetrics.stringWidth(text) / 2) + yLabelOffsetX, 
                               labelY);
		    }
            xLabelPos = point.x + fontMetrics.stringWidth(text) / 2;
          }
          backGraphics.setColor(Color.black);
        }
        j++;
        delta += 1;
      }
    }
    
    // Draw x-axis
    if (hideTicks && !gridEnabled) {
      // do nothing
    }
    else {
      // Same colour rule as the y-axis, drawn along the row chosen for ticks and labels.
      backGraphics.setColor(hideTicks && !thickAxes ? gridLineColor : Color.black);
      int left, right;
      left  = limitToRange ? toScreen(homeMinX, 0).x : 0;
      right = limitToRange ? toScreen(homeMaxX, 0).x : backImage.getWidth(this);
      backGraphics.drawLine(left, y, right, y);
      if (thickAxes) {
        backGraphics.drawLine(left, y - 1, right, y - 1);
        backGraphics.drawLine(left, y + 1, right, y + 1);
      }
    }
  
    // User labels go over the ticks; drawLabels changes the font, so the axis font is set again
    // afterwards.
    drawLabels();
    backGraphics.setFont(labelFont);
    
    // The image for the current mode is drawn flush with the top-right corner, marking the toolbar
    // state.
    if (showButtons && (buttonImages != null) && (mode >= 0) && (buttonImages[mode] != null)) {
      backGraphics.drawImage(buttonImages[mode], 
		                  getSize().width - buttonImages[mode].getWidth(this), 0, this);
    }
    
    // Outlines the zoom rectangle with four lines between the drag corners.
    if ((dragStart != null) && (dragEnd != null)) {
      backGraphics.setColor(Color.black);
      backGraphics.drawLine(dragStart.x, dragStart.y, dragEnd.x, dragStart.y);
      backGraphics.drawLine(dragStart.x, dragStart.y, dragStart.x, dragEnd.y);
      backGraphics.drawLine(dragEnd.x,   dragEnd.y,   dragEnd.x, dragStart.y);
      backGraphics.drawLine(dragEnd.x,   dragEnd.y,   dragStart.x, dragEnd.y);
    }
  }  // End drawAxesAndTicks
   
  /**
   * Draws each LabelItem near its data point, normally left of and below it. A label whose left
   * edge would fall at or before column 0 goes to the right of the point, and one whose row would
   * be too close to the bottom goes above it. Labels are clamped to the canvas and skipped if a
   * corner falls over the toolbar.
   */
  public void drawLabels() {
    if (backGraphics == null)  return;
    for (int i = 0; i < labels.size(); i++) {
      LabelItem label = (LabelItem)labels.elementAt(i);
      backGraphics.setFont(label.getFont());
      backGraphics.setColor(label.getColor());
      FontMetrics fontMetrics = backGraphics.getFontMetrics();
      Point point = toScreen(label.getX(), label.getY());
      int dx = fontMetrics.stringWidth(label.getText());
      int dy = fontMetrics.getHeight();
      // Trial position used only to decide which side of the point the text goes on.
      int x = point.x - dx;
      int y = point.y + dy;
      // On the left side the text ends 5 pixels before the point; on the right side xShift works
      // out to dx - 5, so the text starts 5 pixels after it.
      int horiz = x > 0 ? 1 : -1,
		  xShift = horiz > 0 ? 5 : -1 * (horiz * dx) - 5, 
		  yShift = y + 4 < topImage.getHeight(this) ? 1 : -1;
      // Example: point (100, 50) with text 30 wide and 12 high gives x = 65 and baseline 62.
      int yPos = point.y + yShift * dy;
      // Clamps the baseline so the text stays a full line inside the top and bottom edges.
      if (yPos < dy)  yPos = dy;
      if (yPos > getSize().height - dy)  yPos = getSize().height - dy;
      x = point.x - horiz * dx - xShift;
      if (x < 1)  x = 1;
      if (x > getSize().width - dx)  x = getSize().width - dx;
      // Tests the bottom-left and top-right corners of the text against the toolbar strip.
      if (!isOverButtons(new Point(x, yPos)) 
           && !isOverButtons(new Point(x + fontMetrics.stringWidth(label.getText()), 
                                yPos - fontMetrics.getHeight()))) {
        backGraphics.drawString(label.getText(), x, yPos);
      }
    }
  }      
    
  /**
   * Only stores the steps; the ticks change on the next refresh.
   */
  public void setSteps(double newStepX, double newStepY) {
    stepX = newStepX;
    stepY = newStepY;
  } 
       
  /**
   * Draws each stored curve: a marker per point, a segment to the next point when connected, and a
   * square outline to the first function when shadeAreas is on. Segments touching the toolbar
   * strip are clipped.
   */
  public void drawCurves() {
    if (curvesGraphics == null)  return;
    if (curveList.size() < 1)  return;
    for (int i = 0; i < curveList.size(); i++) {
      // Screen position of the next data point, reused for the following point
      Point point2Start = null;
      // point2Start holds the next point's pixel position, computed for the segment and reused as
      // the next iteration's point, so each point is converted once; it stays null for unconnected
      // curves.
      Curve curve = (Curve)curveList.elementAt(i);
      double[] xs = curve.getXs(),
               ys = curve.getYs();
      boolean[] flags = curve.getFlags();
      int linestyle = curve.getLineStyle();
      int pointsize = curve.getPointSize();
      
      for (int j = 0; j < curve.size(); j++) {
        // Draw data point
        Point point = (point2Start != null) ? point2Start : toScreen(xs[j], ys[j]);
        curvesGraphics.setColor(curve.getColor());
        // A point size of 0 draws no markers.
        if (pointsize > 0) {
          if (!isOverButtons(point)) {
             // Style 0 draws a circle, filled when the point's flag is set; style 2 draws an X,
             // and style 1 an X with a plus over it.
             if (curve.getMarkerStyle() == 0) {
              if (flags[j]) {
                curvesGraphics.fillOval(point.x - pointsize / 2, point.y - pointsize / 2,
                                            pointsize, pointsize);
              }
              else {
                curvesGraphics.drawOval(point.x - pointsize / 2, point.y - pointsize / 2,
                                            pointsize, pointsize);
              }
            }
            // Both styles share the diagonal strokes; style 1 then adds the vertical and
            // horizontal ones.
            if ((curve.getMarkerStyle() == 1) || (curve.getMarkerStyle() == 2)) {
              curvesGraphics.drawLine(point.x - pointsize / 2, point.y - pointsize / 2,
                                          point.x + pointsize / 2, point.y + pointsize / 2);
              curvesGraphics.drawLine(point.x - pointsize / 2, point.y + pointsize / 2,
                                          point.x + pointsize / 2, point.y - pointsize / 2);
              if (curve.getMarkerStyle() == 1) {
                curvesGraphics.drawLine(point.x, point.y - pointsize / 2,
                                        point.x, point.y + pointsize / 2);
                curvesGraphics.drawLine(point.x - pointsize / 2, point.y,
                                        point.x + pointsize / 2, point.y);
              }
            }
          }
        }
        
        // Draw line
        if (curve.isConnected() && (j < curve.size() - 1)) {
          // End of this segment, reused as the next point.
          point2Start = toScreen(xs[j + 1], ys[j + 1]);
          if ((!isOverButtons(point)) && (!isOverButtons(point2Start))) {
            // Styles above 2 are drawn by LineStyles; styles 0 to 2 are plain lines.
            if (linestyle > 2) {
              LineStyles.drawStyledLine(curvesGraphics, point.x, point.y, point2Start.x, point2Start.y, linestyle);
            }
            else {
              curvesGraphics.drawLine(point.x, point.y, point2Start.x, point2Start.y);
            }
          }
          else if (point.x == point2Start.x) {
            // A vertical segment with one end in the toolbar strip is drawn from row 54, the
            // strip's bottom, to the end outside it.
            if (isOverButtons(point) && (!isOverButtons(point2Start))) {
              if (linestyle > 2) {
                LineStyles.drawStyledLine(curvesGraphics, point2Start.x, 54, point2Start.x, point2Start.y, linestyle);
              }
              else {
                curvesGraphics.drawLine(point2Start.x, 54, point2Start.x, point2Start.y);
              }
            }
            if ((!isOverButtons(point)) && (isOverButtons(point2Start))) {
              if (linestyle > 2) {
                LineStyles.drawStyledLine(curvesGraphics, point.x, 54, point.x, point.y, linestyle);
              }
              else {
                curvesGraphics.drawLine(point.x, 54, point.x, point.y);
              }
            }
          }
          
          else {
            // Draw the line in short pieces so parts under the buttons are skipped
            double min_x  = Math.min(xs[j], xs[j + 1]);
            double max_x  = Math.max(xs[j], xs[j + 1]);
            // These are the y values at the left and right ends of the segment, not its smallest
            // and largest y.
            double min_y  = (xs[j] < xs[j + 1]) ? ys[j] : ys[j + 1];
            double max_y  = (xs[j] < xs[j + 1]) ? ys[j + 1] : ys[j];
            // Splits the segment into 50 data-space pieces so only pieces touching the strip are
            // left out; equal x gives 0 and skips the split.
            double deltaX = (max_x - min_x) / 50.0;
            if (deltaX > 0) {
              double deltaY = max_y - min_y;
              // Straight line y = a * x + b through both ends; from (0, 0) to (10, 5) gives a =
              // 0.5, b = 0 and pieces 0.2 wide.
              double a = deltaY / (max_x - min_x);
              double b = min_y - a * min_x;
              for (double pos = min_x; pos < max_x; pos += deltaX) {
                DrawPoint point1 = new DrawPoint(pos,
                                          a * pos + b);
                DrawPoint point2 = new DrawPoint(pos + deltaX,
                                          a * (pos + deltaX) + b);
				Point p1 = toScreen(point1.x, point1.y);
                Point p2 = toScreen(point2.x, point2.y);
                if ((!isOverButtons(p1)) && (!isOverButtons(p2))) {
                  if (linestyle > 2) {
                    LineStyles.drawStyledLine(curvesGraphics, p1.x, p1.y, p2.x, p2.y, linestyle);
                  }
                  else  curvesGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
                }
              }
            }
          }
        }
        // Outline the distance between the point and the first function
        if (shadeAreas && (functions.size() > 0)) {
          // Distances are measured only to the first function in the list.
          Formula formula = ((FunctionItem)functions.elementAt(0)).getFormula();
          Polygon test = new Polygon();
          // Pixel row of the function at the point's x.
          int axis = toScreen(xs[j], formula.evaluate(xs[j])).y;
          int diff = Math.abs(axis - point.y);
          test.addPoint(point.x, point.y);
          test.addPoint(point.x, axis);
          // Closes a square of side diff, to the right when the point lies below the function on
          // screen and to the left otherwise. A point at row 200 with the function at row 150
          // gives a 50-pixel square to the right.
          if(point.y > axis) {
            test.addPoint(point.x + diff, axis);
            test.addPoint(point.x + diff, point.y);
          }
          else {
            test.addPoint(point.x - diff, axis);
            test.addPoint(point.x - diff, point.y);
          }
          test.addPoint(point.x, point.y);
          curvesGraphics.setColor(polygonColor);
          curvesGraphics.drawPolygon(test);
         }     
    
      }
    }
  }  
    
  /**
   * Samples every function over the visible range, draws the segments between samples, flags
   * sign-flipping jumps, draws arrow strokes by function type and angle, writes a status text when
   * no jump was found, and finally hatches.
   */
  protected void drawFunctions(Color color) {
    if (functionGraphics == null)  return;   
    // Segments with an end beyond four canvas heights above or below are skipped.
    clipTop    = -4 * getSize().height;
    clipBottom =  4 * getSize().height;
    // Length-1 placeholders are used when there are no functions; in that case curves keeps
    // whatever the last call stored.
    int funcTypes[] = new int[1];
	double angles[] = new double[1];
    if (functions.size() > 0) {
      funcTypes = new int[functions.size()];
	  angles = new double[functions.size()];
	  curves = new Curve[functions.size()];
      for (int i = 0; i < curves.length; i++) {
        FunctionItem item = (FunctionItem)functions.elementAt(i);
        curves[i] = sampleFunction(item, item.getColor());
        funcTypes[i] = item.getType();
        angles[i]    = item.getAngle();
	  }
	}
    functionGraphics.setColor(color);
    double grad1, grad2 = 0;
    // A jump of more than a third of the canvas height is one of the conditions for a
    // discontinuity.
    int maxPos = getSize().height / 3;   // For detecting discontinuities
    boolean disco = false, discoFound = false;
    if (curves != null) {
      for (int i = 0; i < curves.length; i++) {
        Curve curve = curves[i];
        if (!useCache)  functionGraphics.setColor(curve.getColor());
        double[] xs = curve.getXs(), ys = curve.getYs();
        int linestyle = curve.getLineStyle();
        for (int j = 0; j < curve.size() - 1; j++) {
          Point p1 = toScreen(xs[j], ys[j]);
          Point p2 = toScreen(xs[j + 1], ys[j + 1]);
          // Slope between adjacent samples in data units, compared with the previous slope below.
          grad1 = ((ys[j + 1] - ys[j]) / (xs[j + 1] - xs[j]));
          // The item's angle is in degrees; 90 gives a huge tangent and 0 gives 0, which select
          // the arrow kinds below.
          double angle = (Math.PI * angles[i]) / 180.0;
          double gradient = Math.tan(angle);
          DrawPoint q1 = new DrawPoint(xs[j], ys[j]),
			        q2 = new DrawPoint(xs[j + 1], ys[j + 1]);
          DrawPoint middle = new DrawPoint((q1.x + q2.x) / 2.0,
                                    (q1.y + q2.y) / 2.0);
          // A segment counts as a discontinuity when the slope changes by more than 10, flips sign
          // and jumps more than maxPos pixels, as when a curve leaves the top and comes back from
          // the bottom.
          double oldGrad = grad2;
          grad2 = grad1;
          if ((Math.abs(grad2 - oldGrad) > 10.0) && (grad2 * oldGrad < 0.0)
               && (Math.abs(p1.y - p2.y) > maxPos)) {
            // Only the first segment of a run of such jumps gets a highlighted vertical line; the
            // next drawn segment clears disco.
            if (showDiscontinuities) {
              if (!disco) {
                Color oldColor = functionGraphics.getColor();
                functionGraphics.setColor(highlightColor);
                int pos = (p1.x + p2.x) / 2;
                functionGraphics.drawLine(pos, 0, pos, getSize().height);
                functionGraphics.setColor(oldColor);
                disco = true;
                discoFound = true;
			  }
            }
		  }
			
		  else if ((!Double.isNaN(p1.y)) && (!Double.isNaN(p2.y))
                 && (!Double.isNaN(ys[j])) && (!Double.isNaN(ys[j + 1]))
                 && (p1.y > clipTop) && (p1.y < clipBottom)
                 && (p2.y > clipTop) && (p2.y < clipBottom)) {
            // This branch is reached only for segments with non-NaN y values whose ends lie inside
            // the clip rows.
            disco = false;
            // Segments touching the toolbar are skipped only while it is shown.
            if ((!showButtons) || ((!isOverButtons(p1)) && (!isOverButtons(p2)))) {
              // drawing the curve
              if ((funcTypes[i] == 1) || (funcTypes[i] == 3) || (funcTypes[i] == 2)) {
                // Types 1, 2 and 3 draw the curve segment itself; types 0 and 4 get only arrows
                // and hatching.
                LineStyles.drawStyledLine(functionGraphics, p1.x, p1.y, p2.x, p2.y, linestyle);
			  }
              // Every type except 2 gets arrow strokes on every second segment, pointing to the
              // top edge for types 3 and 4 and to the bottom edge otherwise.
              if ((funcTypes[i] != 2) && (j % 2 == 0)) {
                double pos = (funcTypes[i] == 4 || funcTypes[i] == 3) ? 1 : -1;
                // correctly draw up/down arrows for functions 
			    if (Double.isInfinite(gradient) || (Math.abs(gradient) >= 10.0e9)) {
                  // Near-vertical angle: a vertical line from the segment midpoint to the top or
                  // bottom edge, cut at row 54 where it meets the toolbar.
                  Point p3 = toScreen(middle.x, middle.y);
                  Point p4 = toScreen(middle.x, pos > 0 ? maxY : minY);
                  if ((!isOverToolbar(p3)) && (!isOverToolbar(p4))) {
                    functionGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
                  }
                  else if (isOverToolbar(p3) && (!isOverToolbar(p4))) {
                    // Row 54 is the bottom of the toolbar strip, so the visible part starts there.
                    int vertical = 54;
                    functionGraphics.drawLine(p4.x, vertical, p4.x, p4.y);
                  }
                  else if (!isOverToolbar(p3) && isOverToolbar(p4)) {
                    int vertical = 54;
                    functionGraphics.drawLine(p3.x, vertical, p3.x, p3.y);
                  }
                }
                
                // Draw left/right arrows
                if (Math.abs(gradient) <= 10.0e-11) {
                  // Near-horizontal angle: scans a 50 by 50 grid over the visible range and draws
                  // each cell-wide piece of a row where the function lies entirely below the row
                  // (types 3 and 4) or entirely above it (other types).
                  Formula formula = ((FunctionItem)functions.elementAt(i)).getFormula();
                  double deltaX = (maxX - minX) / 50.0,
                         deltaY = (maxY - minY) / 50.0;
                  // A span of 10 gives steps of 0.2.
                  for (double l = minY; l <= maxY; l += deltaY) {
                    for (double k = minX; k < maxX; k += deltaX) {
                      DrawPoint start = new DrawPoint(k, l),
                                    end     = new DrawPoint(k + deltaX, l);
                      // Both ends of the piece must be on the kept side; pieces the function
                      // crosses are left out.
                      if (((pos > 0) && (formula.evaluate(start.x) < l) 
                              && formula.evaluate(end.x) < l) 
                          || ((pos < 0) && (formula.evaluate(start.x) > l) 
                              && formula.evaluate(end.x) > l)) {
                        Point b1 = toScreen(start.x, start.y),
                              b2 = toScreen(end.x, end.y);
                        if (!isOverToolbar(b1) && (!isOverToolbar(b2))) {
                          functionGraphics.drawLine(b1.x, b1.y, b2.x, b2.y);
                        }
                      }
                    }
				  }
                }
              }
            }
          }
        }
      }
    }
    
    // When showDiscontinuities is on and no jump was found, two status lines are drawn at the
    // bottom right in bold 12 point; the font and colour are restored afterwards.
    if (!discoFound && showDiscontinuities) {
      Font oldFont = functionGraphics.getFont();
      Color oldColor = functionGraphics.getColor();
      functionGraphics.setFont(new Font(TEXTS[3], Font.BOLD, 12));
      FontMetrics metrics = functionGraphics.getFontMetrics();
      functionGraphics.setColor(Color.black);
      String string = TEXTS[4];
      int dx = metrics.stringWidth(string);
      functionGraphics.drawString(string, getSize().width - dx - 3, 
                    getSize().height - 2 * metrics.getHeight() - 2);
      string = TEXTS[5];
      dx = metrics.stringWidth(string);
      functionGraphics.drawString(string, getSize().width - dx - 3, 
                    getSize().height - metrics.getHeight());
      functionGraphics.setColor(oldColor);
      functionGraphics.setFont(oldFont);
    }
    // Hatching is drawn last, over the segments and arrows.
    drawHatching();
  }
  
  /**
   * For each function that is not type 2 and whose angle gives a finite, nonzero slope, draws
   * parallel lines at that slope through points stepped along the canvas diagonal. Each line is
   * cut at the canvas edges, and only the part on the kept side of the straight line joining the
   * function's values at minX and maxX is drawn: above it for types 3 and 4, below it for types 0
   * and 1.
   */
  protected void drawHatching() {
	int functype;
    int lines;
	
    // Fifty steps along each canvas dimension.
    lines = 50;
	
    for (int position = 0; position < functions.size(); position++) {
      FunctionItem item = (FunctionItem)functions.elementAt(position);
      functype = item.getType();
      // The angle is negated because screen y grows downward; 45 degrees gives a pixel slope of
      // -1.
      double angle = (item.getAngle() * Math.PI) / -180.0;
      double gradient = Math.tan(angle);
      if ((functype != 2) && !Double.isInfinite(gradient) && (Math.abs(gradient) > 0.0)) {
        functionGraphics.setColor(item.getColor());
        // Width 400 gives an 8-pixel step along x.
        int xDist = (int)Math.round((double)getSize().width / lines);
        int yDist = (int)Math.round((double)getSize().height / lines);
        Formula formula = item.getFormula();
        double minVal = formula.evaluate(minX);
        double maxVal = formula.evaluate(maxX);
        Point p1 = toScreen(minX, minVal),
              p2 = toScreen(maxX, maxVal);
        LineEquation baseLine = GeometryUtils.lineThrough(p1, p2);

        // Lines pass through (xDist, yDist), (2 * xDist, 2 * yDist) and so on, until either
        // coordinate passes the canvas edge.
        int x = xDist, y = yDist;
        while ((x <= getSize().width) && (y <= getSize().height)) {
          LineEquation hatching = GeometryUtils.lineWithSlope(gradient, new Point(x, y));
          Point point1 = null, 
		        point2 = null;  // For drawing the hatching

          // Top edge
          Point intersect = GeometryUtils.intersect(hatching,
              GeometryUtils.lineThrough(new Point(0, 0), new Point(getSize().width, 0)));
          // The first edge hit becomes point1 and any later hit overwrites point2, so at a corner
          // the last edge checked wins.
          if ((intersect.x >= 0) && (intersect.x <= getSize().width)) {
            if (point1 == null) {
              point1 = intersect;
            }
            else  point2 = intersect;
          }
          
          // Right edge
          intersect = GeometryUtils.intersect(hatching,
              GeometryUtils.lineThrough(new Point(getSize().width, getSize().height), new Point(getSize().width, 0)));
          if ((intersect.y >= 0) && (intersect.y <= getSize().height)) {
            if (point1 == null) {
              point1 = intersect;
            }
            else  point2 = intersect;
          }
          
          // Bottom edge
          intersect = GeometryUtils.intersect(hatching,
              GeometryUtils.lineThrough(new Point(0, getSize().height), new Point(getSize().width, getSize().height)));
          if ((intersect.x >= 0) && (intersect.x <= getSize().width)) {
            if (point1 == null) {
              point1 = intersect;
            }
            else  point2 = intersect;
          }
          
          // Left edge
          intersect = GeometryUtils.intersect(hatching,
              GeometryUtils.lineThrough(new Point(0, getSize().height), new Point(0, 0)));
          if ((intersect.y >= 0) && (intersect.y <= getSize().height)) {
            if (point1 == null) {
              point1 = intersect;
            }
            else  point2 = intersect;
          }
          
          // A line meeting fewer than two edges is reported on the console and skipped.
          if ((point1 == null) || (point2 == null)) {
            System.out.println(TEXTS[0]);
            x += xDist;
            y += yDist;
            continue;
          }

 		  // Intersection of the hatching line with the function's base line
          Point intersection = GeometryUtils.intersect(baseLine, hatching);
          // Nudges the hatch line's coefA by 0.01 until intersect returns a point.
          while (intersection == null) {
            hatching.coefA += 0.01;
            intersection = GeometryUtils.intersect(baseLine, hatching);
          }
          // When the crossing with the baseline is off canvas, the whole chord is drawn only if
          // both ends are on the kept side.
          if (isOutsideView(intersection)) {
            if (isAboveStyle(functype) && (point1.y < intersection.y) && (point2.y < intersection.y)) {
              functionGraphics.drawLine(point1.x, point1.y, point2.x, point2.y);
            }
            if (isBelowStyle(functype) && (point1.y > intersection.y) && (point2.y > intersection.y)) {
              functionGraphics.drawLine(point1.x, point1.y, point2.x, point2.y);
            }
          }
          else {
            // When the crossing is on canvas, each end on the kept side is joined to the crossing,
            // so the part on the other side is left out.
            if (isAboveStyle(functype)) {
              if (point1.y < intersection.y) {
                functionGraphics.drawLine(intersection.x, intersection.y, point1.x, point1.y);
              }
              if (point2.y < intersection.y) {
                functionGraphics.drawLine(intersection.x, intersection.y, point2.x, point2.y);
              }
              // Both ends on the kept side while the crossing is on canvas is reported on the
              // console.
              if ((point1.y < intersection.y) && (point2.y < intersection.y)) {
                System.out.println(TEXTS[2]);
              }
            }
            if (isBelowStyle(functype)) {
              if (point1.y > intersection.y) {
                functionGraphics.drawLine(intersection.x, intersection.y, point1.x, point1.y);
              }
              if (point2.y > intersection.y) {
                functionGraphics.drawLine(intersection.x, intersection.y, point2.x, point2.y);
              }
              if ((point1.y > intersection.y) && (point2.y > intersection.y)) {
                System.out.println(TEXTS[1]);
              }
            }
          }
          x += xDist;
          y += yDist;
        }
      }
    }
  }
  
  /**
   * Edge pixels count as inside: x from 0 to width and y from 0 to height inclusive.
   */
  protected boolean isOutsideView(Point point) {
    return (point.x < 0) || (point.x > getSize().width) ||
           (point.y < 0) || (point.y > getSize().height);
  }
  
  /**
   * Types 3 and 4 hatch above the baseline; type 2 is in neither group.
   */
  public static boolean isAboveStyle(int type) {
    return (type == 4) || (type == 3);
  }
  
  /**
   * Types 0 and 1 hatch below the baseline.
   */
  public static boolean isBelowStyle(int type) {
    return (type == 0) || (type == 1);
  }
   
  /**
   * Draws each sprite's image centred on every one of its data points.
   */
  protected void drawImages() {
    if (imageGraphics == null)  return;
    for (int i = 0; i < images.size(); i++) {
      ImageSprite image = (ImageSprite)images.elementAt(i);
      double[] xs = image.getXs(),
               ys = image.getYs();
      // getWidth and getHeight return -1 while the image size is still unknown, which shifts the
      // centring by under a pixel.
      int w = image.getImage().getWidth(this);
      int h = image.getImage().getHeight(this);
      Image im = image.getImage();
      for (int j = 0; j < image.size(); j++) {
        Point point = toScreen(xs[j], ys[j]);
        imageGraphics.drawImage(im, point.x - w / 2, point.y - h / 2, this);
      }
    }
  }
  
  /**
   * Fills each polygon, or outlines it in its line style, in the order it was added.
   */
  protected void drawPolygons() {
    if (polygonGraphics == null)  return;
    for (int i = 0; i < polygons.size(); i++) {
      PolygonItem item = (PolygonItem)polygons.elementAt(i);
      // Vertices are converted with the current range on every draw, so polygons follow zoom and
      // pan.
      Polygon poly = buildPolygon(item);
      polygonGraphics.setColor(item.getColor());
      if (item.isFilled()) {
        polygonGraphics.fillPolygon(poly);
      }
      else {
        LineStyles.drawStyledPolygon(polygonGraphics, poly.xpoints, poly.ypoints, item.getStyle());
      }
	}
  }   
  
  /**
   * Draws each ShapeItem: a 3D box when it has bounds, otherwise a line from its four coordinates,
   * plus an optional label.
   */
  protected void drawShapes() {
    if (shapeGraphics == null)  return;
    FontMetrics fontMetrics = shapeGraphics.getFontMetrics();
    
    for (int i = 0; i < shapes.size(); i++) {
      ShapeItem shape = (ShapeItem)shapes.elementAt(i);
      Rectangle2D bounds = shape.getBounds();
      Rectangle boundsInt = null;
      if (bounds != null) {
		// When isScreen() is false, the bounds are used directly as pixels; when true, they are
		// data coordinates converted through toScreen.
		if (!shape.isScreen()) {
          boundsInt = new Rectangle((int)Math.round(bounds.getX()), 
            		(int)Math.round(bounds.getY()), 
            		(int)Math.round(bounds.getWidth()), 
					(int)Math.round(bounds.getHeight()));
		}
		else {
          // In data space (x, y) is the top-left corner and the box extends right by its width and
          // down by its height.
          Point ul = toScreen(bounds.getX(), bounds.getY());
          Point lr = toScreen(bounds.getX() + bounds.getWidth(),
                            bounds.getY() - bounds.getHeight());
          boundsInt = new Rectangle(ul.x, ul.y, Math.abs(lr.x - ul.x), Math.abs(lr.y - ul.y));
        }
        if (boundsInt != null) {
          shapeGraphics.setColor(shape.getColor());
          if (!shape.isFilled()) {
            // An unfilled box gets one 3D rectangle per border pixel, each inset 1 pixel further.
            for (int j = 0; j < shape.getBorderWidth(); j++) {
              shapeGraphics.draw3DRect(boundsInt.x + j, boundsInt.y + j,
										  boundsInt.width - 2 * j, 
										  boundsInt.height - 2 * j,
										  shape.isRaised());
            }
          }
          else {
            shapeGraphics.fill3DRect(boundsInt.x, boundsInt.y, 
                            			boundsInt.width, boundsInt.height, 
                            			shape.isRaised());
          }
        }
      }
      shapeGraphics.setColor(Color.black);
      // The label is drawn at its own position, converted the same way as the bounds, unless a
      // corner would fall over the toolbar.
      if (shape.hasLabel()) {
        DrawPoint topRight = shape.getLabelPos();
        Point labelPoint = new Point((int)Math.round(topRight.x), (int)Math.round(topRight.y));
        // Data-space labels follow zoom and pan.
        if (shape.isScreen())
          labelPoint = toScreen(topRight.x, topRight.y);
        if ((!isOverButtons(labelPoint)) 
              && !isOverButtons(new Point(labelPoint.x + fontMetrics.stringWidth(shape.getLabel()), 
                                  labelPoint.y - fontMetrics.getHeight()))) {
          shapeGraphics.drawString(shape.getLabel(), labelPoint.x, labelPoint.y);
		}
      }
      // A shape without bounds is a line from (coords[0], coords[1]) to (coords[2], coords[3]).
      if (bounds == null) {
        double[] coords = shape.getCoords();        
        shapeGraphics.setColor(shape.getColor());
        Point start, end;
        if (!shape.isScreen()) {
          start = new Point((int)Math.round(coords[0]),(int)Math.round(coords[1]));
          end = new Point((int)Math.round(coords[2]),(int)Math.round(coords[3]));
          // In pixel mode the line is drawn only if at least one end has both coordinates
          // nonnegative.
          if ((start.x >= 0 && start.y >= 0) || (end.x >= 0 && end.y >= 0)) {		
            shapeGraphics.drawLine(start.x, start.y, end.x, end.y);
          }
        }
        else {
          start = toScreen(coords[0], coords[1]);
          end   = toScreen(coords[2], coords[3]);
          shapeGraphics.drawLine(start.x, start.y, end.x, end.y);
        }
      }
    }  
  }  
  
  /**
   * Evaluates the first function at markerX, draws a dot there and writes a label with the rounded
   * x and, when finite, the rounded y. The label is kept inside the image and not drawn over the
   * toolbar.
   */
  protected void drawMarker() {
    if (topGraphics == null)  return;
    if (!showMarker)  return;
    Formula formula = ((FunctionItem)functions.elementAt(0)).getFormula();
    Double markerY = new Double(formula.evaluate(markerX));
    Point markerPoint;
    String markerLabel;
    // For an infinite or NaN value the dot sits on y = 0 and the label carries a suffix instead of
    // the y value.
    if (markerY.isInfinite() || markerY.isNaN()) {
      markerPoint = toScreen(markerX, 0);
      markerLabel = new String(NumberFormatter.roundDecimals(markerX, decimals) 
                               + TEXTS[6]);
    }
    else {
      markerPoint = toScreen(markerX, formula.evaluate(markerX));
      markerLabel = new String(NumberFormatter.roundDecimals(markerX, decimals) 
                               + TEXTS[7]
							   + NumberFormatter.roundDecimals(markerY.doubleValue(), decimals));
    }		
    topGraphics.setColor(markerColor);
    // The 3-pixel offset centres the 7-pixel dot on the point.
    if (!isOverButtons(markerPoint))  topGraphics.fillOval(markerPoint.x - 3, markerPoint.y - 3, markerSize, markerSize);
    topGraphics.setFont(new Font(TEXTS[3], Font.BOLD, 14));
    FontMetrics metrics = topGraphics.getFontMetrics();
    int xv = metrics.stringWidth(markerLabel);
    // Starts 3 pixels right of the dot with the baseline about half an ascent below its centre.
    int lx = markerPoint.x + 3, ly = markerPoint.y + 3 + metrics.getAscent() / 2;
    // Text that would run past the right edge is moved left so it ends at the edge.
    if (lx + xv > topImage.getWidth(this)) {
      lx = topImage.getWidth(this) - xv;
    }
    else if (lx < 0)  lx = 0;
    if (ly > topImage.getHeight(this)) {
      ly = topImage.getHeight(this);
    }
    else if (ly < metrics.getAscent()) {
       ly = metrics.getAscent();
	}
    if (!isOverButtons(new Point(lx, ly)) 
          && !isOverButtons(new Point(lx + metrics.stringWidth(markerLabel), ly - metrics.getHeight()))){
      topGraphics.drawString(markerLabel, lx, ly);
	}
  }  
  
  public void clearPolygons() {
    polygons.removeAllElements();
  }
  
  public void clearFunctions() {
    functions.removeAllElements();
  }
  
  public void clearImages() {
    images.removeAllElements();
  }
  
  public void clearLabels() {
    labels.removeAllElements();
  }
  
  /**
   * Empties every item vector except the listener vectors; the range is kept and nothing is
   * redrawn until refresh.
   */
  public void clearAll() {
	  clearPolygons();
  	  clearFunctions();
  	  clearImages();
  	  clearShapes();
  	  clearCurves();
  	  clearLabels(); 
  }
  
  /**
   * A box with an empty label and -1 label coordinates.
   */
  public void addBox(int lowerX, int lowerY, int higherX, int higherY, Color color) {
    shapes.addElement(new ShapeItem(lowerX, lowerY, higherX, higherY, "", -1.0, -1.0, color));
  }
  
  public void clearShapes() {
    shapes.removeAllElements();
  }
  
  /**
   * Later shapes move down one index; an index outside the vector throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeShape(int number) {
    shapes.removeElementAt(number);
  }
  
  /**
   * AWT's default update clears the canvas before paint; skipping that works here because topImage
   * covers the whole area.
   */
  public void update(Graphics g) {
    paint(g);
  }
  
  /**
   * Before setBounds has created topImage, nothing is drawn.
   */
  public void paint(Graphics g) {
    if (topImage != null)  g.drawImage(topImage, 0, 0, this);
  }
  
  /**
   * Builds a closed screen polygon: the first getLastIndex() vertices are converted, and the last
   * slot repeats the first point. getLastIndex() of 3 gives three vertices plus the closing point.
   */
  protected Polygon buildPolygon(PolygonItem item) {
    int count = item.getLastIndex() + 1;
    int[] xPoints = new int[count];
    int[] yPoints = new int[count];
    DrawPoint[] vertices = item.getVertices();
	// Each vertex is converted twice, once per coordinate, with the same result.
	for (int i = 0; i < count - 1; i++) {
      xPoints[i] = toScreen(vertices[i].x, vertices[i].y).x;
      yPoints[i] = toScreen(vertices[i].x, vertices[i].y).y;
	}
    // Copies the first converted point into the final slot, which closes the outline.
    xPoints[count - 1] = xPoints[0];
    yPoints[count - 1] = yPoints[0];
    return new Polygon(xPoints, yPoints, count);
  }
  
  /**
   * Linear map from data to pixels with y flipped so larger values are higher up. Range 0..10 at
   * width 400 sends x = 2.5 to 100, and height 200 sends y = 2.5 to 150.
   */
  public Point toScreen(double x, double y) {
    double xPos, yPos;  
    int resultX, resultY;
    resultX = 0;
    resultY = 0;
    // Reads topImage's size, so this needs setBounds to have succeeded.
    xPos = (x - minX) / (maxX - minX) * topImage.getWidth(this);
    yPos = (1.0 - (y - minY) / (maxY - minY)) * topImage.getHeight(this);
    // Results outside the int range are clamped to 3 inside the limits; NaN fails both tests and
    // rounds to 0.
    if (xPos >= Integer.MAX_VALUE) {
	  resultX = Integer.MAX_VALUE - 3;
    }
    else if (xPos <= Integer.MIN_VALUE) {
      resultX = Integer.MIN_VALUE + 3;
    }
    else  
	  resultX = (int)Math.round(xPos);
    if (yPos >= Integer.MAX_VALUE) {
	  resultY = Integer.MAX_VALUE - 3;
    }
    else if (yPos <= Integer.MIN_VALUE) {
      resultY = Integer.MIN_VALUE + 3;
    }
    else   
      resultY = (int)Math.round(yPos);

    return new Point(resultX, resultY);
  }
  
  /**
   * Inverse of toScreen: pixel 100 at width 400 with range 0..10 gives 2.5. The cast to double
   * keeps y / height from being integer division.
   */
  public DrawPoint toData(int x, int y) {
    return new DrawPoint(minX + x * (maxX - minX) / topImage.getWidth(this),
      	minY + (maxY - minY) * (1.0 - y / (double)topImage.getHeight(this)));
  }
  
  /**
   * Samples the formula from minX to maxX in steps of span / SAMPLE_COUNT and rebuilds matching x
   * values, so the curve length is whatever sample returns.
   */
  protected Curve sampleFunction(FunctionItem item, Color color) {
    double deltaX = (maxX - minX) / SAMPLE_COUNT;
    
    double xValue = minX;
    // Span 10 gives a step of 0.05.
    double[] ys = item.getFormula().sample(minX, maxX, deltaX);
    double[] xs = new double[ys.length];
    for (int i = 0; i < ys.length; i++) {
      xs[i] = xValue + i * deltaX;
    }
    // A null colour falls back to the same dark green as polygonColor.
    Color col = color != null ? color : new Color(0, 128, 0);
    return new Curve(xs.length, xs, ys, col, item.isConnected());
  }
  
  /**
   * Insertion sort by x that moves each y with its x. Strict comparisons keep points with equal x
   * in their original order; xs [3, 1, 2] become [1, 2, 3].
   */
  public void sortCurve(Curve curve) {
    double[] xs = curve.getXs(),
             ys = curve.getYs();
    for (int i = 0; i < curve.size() - 1; i++) {
      if (xs[i + 1] < xs[i]) {
        // Moves the out-of-order point left until the x before it is no greater.
        for (int j = i; (j >= 0) && (xs[j + 1] < xs[j]); j--) {
          double swapX = xs[j + 1];
		  double swapY = ys[j + 1];
          xs[j + 1] = xs[j];
          ys[j + 1] = ys[j];
          xs[j] = swapX;
          ys[j] = swapY;
		}
      }
      curve.setData(xs, ys);
	}  
  }
}
