package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseWheelEvent;

import utils.AnalyticFunction2D;
import utils.ClassicReferenceConverter;
import utils.Position;

public class ColliculusMapView
	extends MapView {

	// ******************** PRIVATE FIELDS ****************************** //
	/**
	 * the range of describing coordinates for the min and max values for each axis.
	 * The last value is the step of trace of each axis marker.
	 */
	private double[] myXRange;
	private double[] myYRange;
	/**
	 * Flag to indicates if this view is an selected (projected) points from a binocular full view
	 * Indicates which one : left (value false) right (value true)
	 */
	private boolean isRightPart;
	private static final long serialVersionUID = -5922800706681777313L;
	/**
	 * Color of retinotopic map contour curves
	 */
	private Color curvesColor;
	/**
	 * Function that permits to compute the projected X,Y Values from an (Eccentricity, Theta) Values
	 * for log curves
	 */
	private AnalyticFunction2D collicularMappingEquiT;
	/**
	 * Function that permits to compute the projected X,Y Values from an (Eccentricity, Theta) Values 
	 * for r = const curves
	 */
	private AnalyticFunction2D collicularMappingEquiR;

	// ******************** ACCESSORS ****************************** //
	private final double[] getXRange() {
		return myXRange;
	}

	private final void setXRange(double[] xRange) {
		myXRange = xRange;
	}

	private final double[] getYRange() {
		return myYRange;
	}

	private final void setYRange(double[] yRange) {
		myYRange = yRange;
	}

	protected final boolean isRightPart() {
		return isRightPart;
	}

	private final void setRightPart(boolean isRightPart) {
		this.isRightPart = isRightPart;
	}

	/**
	 * @return the curvesColor
	 */
	protected Color getCurvesColor() {
		return curvesColor;
	}

	/**
	 * @param curvesColor the curvesColor to set
	 */
	protected void setCurvesColor(Color curvesColor) {
		this.curvesColor = curvesColor;
	}

	/**
	 * @return the collicularMappingEquiR
	 */
	private AnalyticFunction2D getCollicularMappingEquiR() {
		return collicularMappingEquiR;
	}

	/**
	 * @param equiRFct the collicularMappingEquiR to set
	 */
	private void setCollicularMappingEquiR(AnalyticFunction2D equiRFct) {
		this.collicularMappingEquiR = equiRFct;
	}

	/**
	 * @return the collicularMappingEquiT
	 */
	private AnalyticFunction2D getCollicularMappingEquiT() {
		return collicularMappingEquiT;
	}

	/**
	 * @param equiTFct the collicularMappingEquiT to set
	 */
	private void setCollicularMappingEquiT(AnalyticFunction2D equiTFct) {
		this.collicularMappingEquiT = equiTFct;
	}

	// ******************** CONSTRUCTEURS *************************** //
	public ColliculusMapView(boolean isRightPart) {
		setRightPart(isRightPart);
		setCurvesColor(new Color(0,0,180));
		setRefConverter(new ClassicReferenceConverter());
		setMinimumSize(new Dimension(0, 0));
		setCollicularMappingEquiT(AnalyticFunction2D.createFunction("CollicularLogFunction2D", "1.4,1.8,0.05235987755982988"));
		setCollicularMappingEquiR(AnalyticFunction2D.createFunction("CollicularEquiRFunction2D", "1.4,1.8,0.05235987755982988,1.45"));
		// Each half covers five units of x on its own side of zero, with ticks every 1.0.
		if(isRightPart()) {
			double[] xrange = {0, 5.0, 1.0};
			setXRange(xrange);
		}
		else {
			double[] xrange = {-5.0, 0, 1.0};
			setXRange(xrange);
		}
		double[] yrange = {-4.0, 4.0, 1.0};
		setYRange(yrange);
	}

	protected final void subActualiseSize() {
		double[] l_xrang = {-5.5, 0};
		double[] r_xrang = {0.0, 5.5};
		double[] yrang = {-4.5, 4.5};
		// Si le centre de la vue n'a pas encore ete defini on le place au milieu
		if(getCenterPointView() == null) {
			if(isRightPart()) {
				// We have to set the zoom before
				setZoom(1.0);
				// A center at ±2.75 with zoom 1 frames exactly [0, 5.5] or [-5.5, 0] on x.
				setCenterPointView(new Position(2.75, 0.0, false));
			}
			else {
				setZoom(1.0);
				setCenterPointView(new Position(-2.75, 0.0, false));
			}
		}
		// The visible window is 5.5 units wide and 9 high at zoom 1 and shrinks as the zoom grows;
		// at zoom 2 it is 2.75 by 4.5 around the center.
		double l_sizeX = l_xrang[1] - l_xrang[0];
		double r_sizeX = r_xrang[1] - r_xrang[0];
		double sizeY = yrang[1] - yrang[0];
		// On recalcule la zone que l'on peut afficher
		double bLWinX = 0.0;
		double tRWinX = 0.0;
		double cWinX = getCenterPointView().getX2(); 
		double cWinY = getCenterPointView().getY2(); 
		double bLWinY = cWinY - 0.5*sizeY / getZoom();
		double tRWinY = cWinY + 0.5*sizeY / getZoom();
		if(isRightPart()) {
			bLWinX = cWinX - 0.5*r_sizeX / getZoom();
			tRWinX = cWinX + 0.5*r_sizeX / getZoom();
		}
		else {
			bLWinX = cWinX - 0.5*l_sizeX / getZoom();
			tRWinX = cWinX + 0.5*l_sizeX / getZoom();
		}
		// The converter must be re-initialised after any change of zoom, center or component size,
		// or pixel conversions go out of step.
		getRefConverter().init(bLWinX, bLWinY, tRWinX, tRWinY, getWidth(), getHeight());
	}

	public void paint(Graphics g) {

		double[] xrange = getXRange();
		double[] yrange = getYRange();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// Fill background
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setPaint(Color.black);
		Font font = g2.getFont();
		g2.setFont(font.deriveFont(getFontSize()));
		// Trace the borders
		// Basic positions on coordinate cartesian plane
		int bot_left_x = getRefConverter().xPixel(xrange[0]);
		int bot_left_y = getRefConverter().yPixel(yrange[0]);
		int top_right_x = getRefConverter().xPixel(xrange[1]);
		int top_right_y = getRefConverter().yPixel(yrange[1]);
		// Square limits
		g2.drawLine(bot_left_x, bot_left_y, top_right_x, bot_left_y);
		g2.drawLine(bot_left_x, bot_left_y, bot_left_x, top_right_y);
		g2.drawLine(bot_left_x, top_right_y, top_right_x, top_right_y);
		g2.drawLine(top_right_x, bot_left_y, top_right_x, top_right_y);
		// Markers trace on axis
		if(isTraceLegendFlag()) {
			for(double x=xrange[0]; x<=xrange[1];x +=xrange[2]) {
				int posx = getRefConverter().xPixel(x);
				// Ticks are skipped at both ends, where the border lines already sit, but every
				// value still gets a label.
				if((x != xrange[0]) && (x != xrange[1])) {
					g2.drawLine(posx, bot_left_y-5, posx, bot_left_y);
					g2.drawLine(posx, top_right_y+5, posx, top_right_y);
				}
				g2.drawString(""+x, posx-10, bot_left_y+15);
			}
			for(double y=yrange[0]; y<=yrange[1];y +=yrange[2]) {
				int posy = getRefConverter().yPixel(y);
				if((y != yrange[0]) && (y != yrange[1])) {
					g2.drawLine(bot_left_x, posy, bot_left_x+5, posy);
					g2.drawLine(top_right_x, posy, top_right_x-5, posy);
				}
				g2.drawString(""+y, bot_left_x-30, posy+5);
			}
		}

		// Map curves
		traceLogCurves(g2);
		// Paint selected retinal spots curves 
		paintSpots(g2);
		paintCenterPointView(g2);
	}

	/**
	 * Permet de visualiser les courbes des Projections dans le Collicule
	 * des cartes retiniennes pour Top <-> [-5 ; 5]
	 * et Left <-> [0 ; 5] degres dans le repere de la retine
	 * Retine Mapping EQ Log de la forme E = Ke log(A) et T = A la latitude
	 */

	protected final void traceLogCurves(Graphics2D g2) {
		// Equi R curves first, then equi T ones
		g2.setColor(getCurvesColor());
		// The stroke is restored at the end so that the spots painted afterwards are not dashed.
		Stroke basicSt = g2.getStroke();
		traceCurve(g2, 0.037, true, "2", false);
		traceCurve(g2, 0.09, true, "5", false);
		traceCurve(g2, 0.17, true, "10", false);
		traceCurve(g2, 0.35, true, "20", false);
		traceCurve(g2, 0.7, true, "40", false);
		traceCurve(g2, 1.4, true, "80", false);
		// Change the line style for equiT
		g2.setStroke(getDashedStroked(5.0F));
		// Equi-T angles are given in radians, and their labels are in degrees.
		traceCurve(g2, StrictMath.PI/2, false, "90", true);
		traceCurve(g2, -StrictMath.PI/2, false, "-90", true);
		traceCurve(g2, StrictMath.PI/4, false, "45", true);
		traceCurve(g2, -StrictMath.PI/4, false, "-45", true);
		traceCurve(g2, 0.0, false, "0", true);
		g2.setStroke(basicSt);		
	}

	/**
	 * Tracer d'un courbe dans le cortex avec
	 * des valeurs constantes de Log R ou de T 
	 */
	private final void traceCurve(Graphics2D g2, double cte, boolean isRCte, String legend, boolean legendAtEnd) {
		int cpt = 0;
		double[] crt_pos = new double[2];
		double[] entries = new double[2];
		// La courbe est discretisee en trangle par pas de 0,01 de log(t)
		double[] trange = {0, 1.45, 0.01};
		// nb_points is rint(1.45 / 0.01) = 145, and the x_points and y_points arrays are sized
		// from it; the loop below fills one slot per step of t.
		int nb_points = (int) StrictMath.rint((trange[1]-trange[0])/trange[2]);
		int[] x_points = new int[nb_points];
		int[] y_points = new int[nb_points];

		for(double t = trange[0]; t <= trange[1]; t+= trange[2]) {
			if(isRCte) {
				entries[0] = cte;
				entries[1] = t;
				crt_pos = getCollicularMappingEquiR().computeValueFor(entries);
			}
			else {
				// t is a value of log R
				// add due to inverse transform
				entries[0] = t/StrictMath.sqrt(1 + StrictMath.tan(cte)*StrictMath.tan(cte));
				entries[1] = (entries[0] * StrictMath.tan(cte));
				// radians to degrees
				entries[0] *= 180/StrictMath.PI;
				entries[1] *= 180/StrictMath.PI;
				crt_pos = getCollicularMappingEquiT().computeValueFor(entries);
			}
			// The left half mirrors the mapped x so that the same function traces curves on
			// negative x.
			if(isRightPart())
				x_points[cpt] = getRefConverter().xPixel(crt_pos[0]);
			else
				x_points[cpt] = getRefConverter().xPixel(-crt_pos[0]);
			y_points[cpt] = getRefConverter().yPixel(crt_pos[1]);
			cpt++;
		}
		g2.drawPolyline(x_points, y_points, nb_points);
		if(isTraceLegendFlag() && legend != null) {
			// Label offsets are mirrored for the left half so that the legend sits on the outer
			// side of the curve.
			if(isRightPart()) {
				if(legendAtEnd)
					g2.drawString(legend, x_points[nb_points-1]+5, y_points[nb_points-1]+5);
				else
					g2.drawString(legend, x_points[0]-10, y_points[0]+10);
			}
			else {
				if(legendAtEnd)
					g2.drawString(legend, x_points[nb_points-1]-10, y_points[nb_points-1]+5);
				else
					g2.drawString(legend, x_points[0]+10, y_points[0]+10);
			}			
		}		
	}

	@Override
	public boolean performedM_VC_Event(MVC_Event aMVCEvt) {
		// The parent handles the event first; a true result means it was consumed there.
		if(super.performedM_VC_Event(aMVCEvt))
			return true;
		// Otherwise applies effective response
		switch(aMVCEvt.getIdentity()) {
		case CENTER_SEL :
			Position centerPos = (Position) aMVCEvt.getData()[0][0];
			// A new center is accepted only if it lies on this view's own half (x ≥ 0 for the
			// right, x < 0 for the left); otherwise the old center stays.
			if(isRightPart() && (centerPos.getX1() >= 0.0))
				setCenterPointView(centerPos);
			if(!isRightPart() && (centerPos.getX1() < 0.0))
				setCenterPointView(centerPos);		
			// Reapplication de la localisation du centre suivant procedure ci-dessus
			repaint();
			return true;

		case ZOOM_PLUS :
			double zoom = (Double) aMVCEvt.getData()[0][0];
			int hash = (Integer) aMVCEvt.getData()[1][0];
			// Zoom events reach every view through the models, so only the view whose hashCode was
			// sent with the event reacts. With an amount of 1, a zoom of 1.0 becomes 1.05; the
			// zoom is capped at 20.
			if(hash == this.hashCode()) {
				setZoom(StrictMath.min(getZoom() * (1 + 0.05*zoom), 20));
				actualiseSize();
				repaint();
			}
			return true;

		case ZOOM_MOINS :
			zoom = (Double) aMVCEvt.getData()[0][0];
			hash = (Integer) aMVCEvt.getData()[1][0];
			if(hash == this.hashCode()) {
				// With an amount of 1, a zoom of 1.0 becomes 0.95; the zoom never drops below
				// 0.05. An amount of 0 leaves the zoom unchanged.
				setZoom(StrictMath.max(getZoom() * (1 - 0.05*zoom), 0.05));
				actualiseSize();
				repaint();
			}
			return true;
		}
		return false;
	}

	// ******************** Listeners Management ********************************** //
	public void mouseWheelMoved(MouseWheelEvent e) {
		Object[][] data = new Object[2][1];
		data[0][0] = (double)(StrictMath.abs(e.getWheelRotation()));
		// The sender's hashCode lets only this view apply the resulting zoom.
		data[1][0] = hashCode();
		// A positive wheel rotation sends ZOOM_PLUS; zero or a negative rotation sends ZOOM_MOINS.
		if(e.getWheelRotation() > 0) {
			for(Model crtMd:getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.ZOOM_PLUS, this, data));
		}
		else {
			for(Model crtMd:getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.ZOOM_MOINS, this, data));
		}
	}

	@Override
	/**
	 * Compute the position on the Map in deg for the pixel coordinates (posx,posy)
	 */
	protected final Position getPositionFromPixelCoord(int posx, int posy) {

		// This is the inverse of getPixelCoordFromPosition, going through the same converter.
		double x = getRefConverter().xBasic(posx);
		double y = getRefConverter().yBasic(posy);
		return new Position(x,y,false);
	}


	@Override
	/**
	 * Compute the pixel coordinates from the position on the Map in deg 
	 */
	protected final int[] getPixelCoordFromPosition(Position pos) {
		int posx = getRefConverter().xPixel(pos.getX2());
		int posy = getRefConverter().yPixel(pos.getY2());
		int[] retour = {posx, posy};
		return retour;
	}

	@Override
	public final String toString() {
		StringBuilder message = new StringBuilder("ColliculusMapView isRight?");
		message.append(isRightPart());
		message.append(" hash:");
		message.append(hashCode());
		return message.toString();
	}
}
