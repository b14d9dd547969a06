package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseWheelEvent;

import utils.ClassicReferenceConverter;
import utils.Position;

/**
 *
 * The created class is a SpotMapView, ie, is for a map specific for the
 * display of spots, and particularly visual field observations. It uses the
 * parent.classicReferenceConverter to represent the data
 *
 */
public class VisualFieldMapView extends MapView
{
    /*         Construction and initialisation         */

    private static final long serialVersionUID = -2178505912528421547L;

    /**
     * create an empty point simpleMapView using
     * parent.classicReferenceConverter for the display
     */
    public VisualFieldMapView()
    {
	super();
	setRefConverter(new ClassicReferenceConverter());
	setMinimumSize(new Dimension(0, 0));
    }

    /**
     * Use to update the internal display or model once the referenceConverter
     * has changed (like translation of the tent), or if the size of the
     * component has changed.
     */
    @Override
    protected final void subActualiseSize()
    {
	// Zoom and centre are set only on the first call, so later resizes keep them. The visible
	// window is 300 by 180 units divided by the zoom. At zoom 2 it spans -75..75 by -45..45.
	if(getCenterPointView() == null)
	{
	    /**
	     * If the center point view is null, then it is the first time we
	     * actualise the size, so we initialise the zoom and the center of
	     * the view
	     */
	    setZoom(1.);

	    // center the view on the middle fix spot
	    setCenterPointView(new Position(0, 0, false));
	}
	/* if zoom = 1, then the size on x = 300, and size on y = 180 */
	getRefConverter().init(-150 / getZoom(), -90 / getZoom(), 150 / getZoom(), 90 / getZoom(), getWidth(), getHeight());

    }

    /*         *         Paint and draw          *         */

    @Override
    public void paint(Graphics g)
    {
	/**
	 * the radii of the concentric circles that we will draw
	 */
	double[] circles_values =
	{ 5, 10, 20, 40, 80 };
	/** the determination of the largest value display */
	double max_circles = circles_values[circles_values.length - 1];

	/*
	 ******* Basis instructions of initialisation of the paint ********
	 */
	Graphics2D g2 = (Graphics2D) g;
	// improve smoothness
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	// background erase with white
	g2.setPaint(Color.white);
	// get the font tu use it
	Font font = g2.getFont();
	// Now, Use a font derived the standard font
	g2.setFont(font.deriveFont(getFontSize()));
	g2.fillRect(0, 0, getWidth(), getHeight());
	g2.setPaint(Color.black);

	/*
	 ******* Paint of the main structure - i.e. the cross ********
	 */
	// vertical axis, from top to bottom
	int xcenter = getRefConverter().pixelCenterX();
	int posy_max_h = getRefConverter().yPixel(max_circles);
	int posy_max_b = getRefConverter().yPixel(-max_circles);
	int posx_max_d = getRefConverter().xPixel(max_circles);
	int posx_max_g = getRefConverter().xPixel(-max_circles);
	g2.drawLine(xcenter, posy_max_h, xcenter, posy_max_b);
	// horizontal lines at the top and the bottom of the largest circle
	g2.drawLine(xcenter, posy_max_h, posx_max_d, posy_max_h);
	g2.drawLine(xcenter, posy_max_b, posx_max_d, posy_max_b);
	// add the different circles
	for (int i = 0; i < circles_values.length; i++)
	{
	    double crt_val = circles_values[i];
	    // position of the edges of the rectangle in the original system of
	    // coordinates
	    int posxg = getRefConverter().xPixel(-crt_val);
	    int posxd = getRefConverter().xPixel(crt_val);
	    int posyh = getRefConverter().yPixel(crt_val);
	    int posyb = getRefConverter().yPixel(-crt_val);
	    // dimension of the circle in pixel
	    int dimx = getRefConverter().xPixelDist(2 * crt_val);
	    int dimy = getRefConverter().yPixelDist(2 * crt_val);

	    // The box comes from xPixelDist and yPixelDist, so the circles are ellipses if the axis
	    // scales differ.
	    g2.drawArc(posxg, posyh, dimx, dimy, -90, 360);
	    // label of the circles on the vertical axis:
	    g2.drawLine(xcenter - 10, posyh, xcenter, posyh);
	    g2.drawLine(xcenter - 10, posyb, xcenter, posyb);
	    // "%2.0f" pads 5 to " 5". Negative labels sit further left and below their tick to fit the
	    // sign.
	    g2.drawString(String.format("%2.0f", crt_val), xcenter - 12, posyh - 2);
	    g2.drawString(String.format("%2.0f", -crt_val), xcenter - 18, posyb + 10);
	    // label of the circles on the horizontal lines:
	    g2.drawLine(posxd, posy_max_h, posxd, posy_max_h + 5);
	    g2.drawLine(posxd, posy_max_b, posxd, posy_max_b - 5);
	    g2.drawString(String.format("%2.0f", crt_val), posxd - 5, posy_max_b + 12);
	}
	// // 45deg segment
	int ycenter = getRefConverter().pixelCenterY();
	// cos and sin of 45 degrees are both about 0.7071, so the diagonals end on the 80 circle at
	// about 56.57 units.
	int x45deg = getRefConverter().xPixelDist(max_circles * StrictMath.cos(StrictMath.PI / 4));
	int y45deg = getRefConverter().yPixelDist(max_circles * StrictMath.sin(StrictMath.PI / 4));
	Stroke basicSt = g2.getStroke();
	g2.setStroke(getDashedStroked(5));
	// axis through zero-zero point
	g2.drawLine(posx_max_g, ycenter, posx_max_d, ycenter);
	// 45deg d/g lines at zeros point
	g2.drawLine(xcenter, ycenter, xcenter + x45deg, ycenter + y45deg);
	g2.drawLine(xcenter, ycenter, xcenter + x45deg, ycenter - y45deg);
	g2.drawLine(xcenter, ycenter, xcenter - x45deg, ycenter + y45deg);
	g2.drawLine(xcenter, ycenter, xcenter - x45deg, ycenter - y45deg);
	// The saved stroke is restored so the spots painted next are not dashed.
	g2.setStroke(basicSt);

	// paint the spots
	paintSpots(g2);
    }

    /**
     * layout for paint a given observation $crtS: a filled oval of the spot's
     * size, with a small black circle and a black cross on top
     */
    @Override
    protected void paintObservation(Spot crtS, int[] pos, Graphics2D g2)
    {
	// filled oval of the spot's size
	g2.fillArc(pos[0] - crtS.xSize / 2, pos[1] - crtS.ySize / 2, crtS.xSize, crtS.ySize, 0, 360);
	// The fill above uses the colour the caller set. Black is set only for the outline and cross.
	g2.setColor(Color.black);
	g2.drawArc(pos[0] - 3, pos[1] - 3, 6, 6, 0, 360);
	// cross
	g2.drawLine(pos[0] - 6, pos[1], pos[0] + 6, pos[1]);
	g2.drawLine(pos[0], pos[1] - 6, pos[0], pos[1] + 6);
    }

    /*         *************************************
     *         ******** Event management ********
     *         ************************************* */
    /**
     * the relative change of the zoom factor per unit of the zoom event
     */
    private static final double ZOOM_STEP = 0.05;

    /**
     * when a event is performed into a view, it's transformed into a MVC_Event,
     * and the performedMEvent get the return of the interpretation and is
     * already modified by the model, depending of the event and the model
     */
    @Override
    public boolean performedM_VC_Event(MVC_Event aM_VCEvt)
    {
	// The parent handles events first; only the ones it leaves reach the zoom cases.
	if (super.performedM_VC_Event(aM_VCEvt))
	{
	    return true;
	}
	else
	{
	    switch (aM_VCEvt.getIdentity())
	    {
		case ZOOM_PLUS:
		{
		    // The data layout is fixed: [0][0] holds a Double amount and [1][0] an Integer hash,
		    // as packed by mouseWheelMoved. Any other boxed type throws ClassCastException here.
		    double zoom = (double) aM_VCEvt.getData()[0][0];
		    int hash = (int) aM_VCEvt.getData()[1][0];
		    // The event carries the hashCode of the view that emitted it, so only that view zooms.
		    // It is still consumed (true) in every other view.
		    if (hash == hashCode())
		    {
			// Each unit multiplies the zoom by 1.05 and the result is capped at 20. For example,
			// zoom 1 with amount 2 gives 1.1.
			setZoom(StrictMath.min(getZoom() * (1 + ZOOM_STEP * zoom), 20));
			// The converter must be re-initialised with the new zoom before repainting, or the old
			// scale is drawn.
			actualiseSize();
			repaint();
		    }
		    return true;
		}
		case ZOOM_MOINS:
		{
		    double zoom = (double) aM_VCEvt.getData()[0][0];
		    int hash = (int) aM_VCEvt.getData()[1][0];
		    if (hash == hashCode())
		    {
			// Each unit multiplies the zoom by 0.95, with a floor of 0.05. An amount of 20 or more
			// makes the factor zero or negative, so the floor applies.
			setZoom(StrictMath.max(getZoom() * (1 - ZOOM_STEP * zoom), 0.05));
			actualiseSize();
			repaint();
		    }
		    return true;
		}
		default:
		{
		    return false;
		}
	    }
	}
    }

    /**
     * create a MVC event in function of the event in the view.
     * 
     * @param e
     *            the events seen in the view and interpreted
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
	// The amount is the size of the rotation. Autoboxing yields the Double and Integer that the
	// zoom cases cast back.
	Object[][] data =
	{
	{ (double) StrictMath.abs(e.getWheelRotation()) },
	{ hashCode()}};
	// The sign of the rotation picks the way: positive zooms in; zero or negative zooms out.
	if (e.getWheelRotation() > 0)
	{
	    for (Model crtMd : getAssociatedModels())
	    {
		crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.ZOOM_PLUS, this, data));
	    }
	}
	else
	{
	    for (Model crtMd : getAssociatedModels())
	    {
		crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.ZOOM_MOINS, this, data));
	    }
	}
    }

    /**
     * restrict method, we just need to find the good correspondence for the
     * mapview model, ie, the ref that we'll used here
     */
    @Override
    protected final Position getPositionFromPixelCoord(int posx, int posy)
    {
	double x = getRefConverter().xBasic(posx);
	double y = getRefConverter().yBasic(posy);
	return new Position(x, y, true);
    }

    /**
     * restrict method, we just need to find the good correspondence for the
     * mapview model, ie, the ref that we'll used here
     */
    @Override
    protected final int[] getPixelCoordFromPosition(Position pos)
    {
	int posx = getRefConverter().xPixel(pos.getX1());
	int posy = getRefConverter().yPixel(pos.getY1());
	int[] retour =
	{ posx, posy };
	return retour;
    }

}
