/*
 * Draws a rectangular grid of values as colored cells, plus grid lines, cell labels at high zoom,
 * a color legend and the time step, for one side of a map view (left or right, per isRightPart).
 * An INIT event reaching performedM_VC_Event calls initGrid, which reads cell counts, cell sizes
 * and world-coordinate bounds from the event data; subclasses then supply the cell values through
 * setValuesGrid. paint indexes the X and Y bounds set by initGrid, so INIT must be handled before
 * the first paint. paint converts world coordinates to pixels through getRefConverter and maps
 * each value to a color on a scale from 0 to 1, or from minProba to maxProba when probaGlobal is
 * set. Mouse moves send the pointed position and the associated element name to every associated
 * model as an INFOS event.
 */
package gui;

import engine.Cell;
import engine.RandomVariable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import utils.Position;

@SuppressWarnings("serial")
public abstract class GridColliculusMapView extends ColliculusMapView
{

    /**
     * When true, paint and the legend scale colors between getMinProba and getMaxProba instead of
     * the fixed range 0 to 1.
     */
    public boolean isProbaGlobal()
    {
        return probaGlobal;
    }


    public void setProbaGlobal(boolean isProbaGlobal)
    {
        probaGlobal = isProbaGlobal;
    }


    /**
     * maximum de la probabilité de la grille
     * 
     * @return
     */
    public double getMaxProba()
    {
        // Upper end of the color scale, read by paint only when isProbaGlobal is true.
        return maxProba;
    }


    public void setMaxProba(double maxProba)
    {
        this.maxProba = maxProba;
    }


    /**
     * minimum de la probabilité de la grille
     * 
     * @return
     */
    public double getMinProba()
    {
        // Lower end of the color scale, read by paint only when isProbaGlobal is true.
        return minProba;
    }


    public void setMinProba(double minProba)
    {
        this.minProba = minProba;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myAssociatedEltName
    // ////
    // ///////////////////////////////////////////////
    final protected String getAssociatedEltName()
    {
        // Sent with each mouse position to the models so they can tell which element the grid
        // belongs to.
        return myAssociatedEltName;
    }


    final private void setAssociatedEltName(String name)
    {
        myAssociatedEltName = name;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myCellHeight ////
    // ///////////////////////////////////////////////
    final private double getCellHeight()
    {
        return myCellHeight;
    }


    final private void setCellHeight(double cellHeight)
    {
        myCellHeight = cellHeight;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myCellWidth ////
    // ///////////////////////////////////////////////
    final private double getCellWidth()
    {
        return myCellWidth;
    }


    final private void setCellWidth(double cellWidth)
    {
        myCellWidth = cellWidth;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myGridXRange
    // ////
    // ///////////////////////////////////////////////
    final private double[] getGridXRange()
    {
        return myGridXRange;
    }


    final private void setGridXRange(double[] gridXRange)
    {
        myGridXRange = gridXRange;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myGridYRange ////
    // ///////////////////////////////////////////////
    final private double[] getGridYRange()
    {
        return myGridYRange;
    }


    final private void setGridYRange(double[] gridYRange)
    {
        myGridYRange = gridYRange;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myValuesGrid
    // ////
    // ///////////////////////////////////////////////
    final private double[][] getValuesGrid()
    {
        return myValuesGrid;
    }


    /**
     * Variable qu'il faut remplir dans les classes filles !!
     * 
     * @param valuesGrid
     */
    final protected void setValuesGrid(double[][] valuesGrid)
    {
        // Indexed [i][j], with i as the column counted from the left X bound and j as the row
        // counted downward from the top Y bound. A null grid makes paint skip the cells and draw
        // only the background and the lines.
        myValuesGrid = valuesGrid;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myGridHeigth
    // ////
    // ///////////////////////////////////////////////
    protected int getGridHeight()
    {
        // Number of cell rows; paint draws one more horizontal line than this so both outer edges
        // appear.
        return myGridHeight;
    }


    private void setGridHeight(int gridHeight)
    {
        myGridHeight = gridHeight;
    }


    // ///////////////////////////////////////////////
    // /////////////////// myGridWidth
    // ////
    // ///////////////////////////////////////////////
    protected int getGridWidth()
    {
        return myGridWidth;
    }


    private void setGridWidth(int gridWidth)
    {
        myGridWidth = gridWidth;
    }


    // ////////////////////////////////////////////
    // Constructors
    // ////////////////////////////////////////////
    public GridColliculusMapView(String associatedEltName, boolean isRightPart)
    {
        // Sets only display options and the element name; grid geometry stays unset until initGrid
        // runs.
        super(isRightPart);
        setCurvesColor(Color.cyan);
        setTraceLegendFlag(true);
        setAssociatedEltName(associatedEltName);
        setFontSize(9f);
    }


    private String myAssociatedEltName; // nom de l'element auquel est
    // associe la grille
    private double myCellWidth; // largeur d'une cellule
    private double myCellHeight; // hauteur d'une cellule
    private double[] myGridXRange; // bornes en X de la grille
    private double[] myGridYRange; // bornes en Y de la grille

    private static final long serialVersionUID = 7778342071137700533L;
    private double[][] myValuesGrid; // valeurs recouvrant la grille
    private int myGridWidth; // nombre de cellules en largeur
    private int myGridHeight; // nombre de cellules en hauteur
    private boolean probaGlobal; // true si la probabilite de la grille est globale
    private double minProba; // probabilite minimale dans la grille
    private double maxProba; // probabilite maximale dans la grille


    // ////////////////////////////////////////////
    // Painting
    // ////////////////////////////////////////////
    public void paint(Graphics g)
    {
        // Ajout des cellules
        double[] xrange = getGridXRange();
        double[] yrange = getGridYRange();

        // The cast requires g to be a Graphics2D.
        Graphics2D g2 = (Graphics2D) g; // Use Graphics2D capabilities...
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(Color.lightGray); // fond gris
        g2.fillRect(0, 0, getWidth(), getHeight());

        double cellwid = getCellWidth();
        double cellhei = getCellHeight();
        // yrange[0] is the lower world bound and yrange[1] the upper one. The dark blue fill of
        // the grid area runs from ytop_p to ybot_p, so it has a positive height only when the
        // converter puts higher Y values at smaller pixel rows.
        int ybot_p = getRefConverter().yPixel(yrange[0]);
        int ytop_p = getRefConverter().yPixel(yrange[1]);
        int xlef_p = getRefConverter().xPixel(xrange[0]);
        int xrig_p = getRefConverter().xPixel(xrange[1]);

        // changement de la taille de la police
        Font font = g2.getFont();
        g2.setFont(font.deriveFont(getFontSize()));

        g2.setColor(new Color(0, 0, 180));
        g2.fillRect(xlef_p, ytop_p, xrig_p - xlef_p, ybot_p - ytop_p);

        // Fixed scale used when probaGlobal is off; the legend gets the same min and max so its
        // swatches match the cells.
        double min = 0, max = 1;
        if (getValuesGrid() != null) {
            if (isProbaGlobal()) {
                min = getMinProba();
                max = getMaxProba();
            }
            int cellwid_p = getRefConverter().xPixelDist(cellwid);
            int cellhei_p = getRefConverter().yPixelDist(cellhei);
            for (int i = 0; i < getValuesGrid().length; i++)
                for (int j = 0; j < getValuesGrid()[i].length; j++) {
                    // Cells are placed rightward from the left X bound and downward from the top Y
                    // bound. For example, with xrange[0] = -10, yrange[1] = 5 and 0.5-unit cells,
                    // cell [3][2] has its top-left corner at world (-8.5, 4.0).
                    double icell = i * cellwid;
                    double jcell = j * cellhei;
                    int celllef_p = getRefConverter().xPixel(xrange[0] + icell);
                    int celltop_p = getRefConverter().yPixel(yrange[1] - jcell);
                    g2.setColor(this.getProbaColor(getValuesGrid()[i][j], min, max));
                    g2.fillRect(celllef_p, celltop_p, cellwid_p, cellhei_p);
                } // for(int j=...
        }
        // au-dela de ce zoom, la grille est etendue et annotee
        double max_zoom = 4;
        if (getZoom()>max_zoom) g2.setColor(Color.cyan);
        else g2.setColor(new Color(0, 0, 180));
        // Draws gridWidth + 1 vertical lines, one at each cell edge including both outer bounds.
        for (int i = 0; i <= getGridWidth(); i++)
        {
            double pos_x2 = xrange[0] + i * cellwid;
            int posx = getRefConverter().xPixel(pos_x2);
            if (getZoom()>max_zoom) {
                g2.drawLine(posx, 0, posx, getHeight()); // vertical
                g2.drawString(String.format("%2.1f", pos_x2), posx,15);
            }
            else g2.drawLine(posx, ytop_p, posx, ybot_p); // vertical
        }
        for (int i = 0; i <= getGridHeight(); i++) {
            double pos_y2 = yrange[0] + i * cellhei;
            int posy = getRefConverter().yPixel(pos_y2);
            if (getZoom()>max_zoom) {
                g2.drawLine(0, posy, getWidth(), posy); // horizontal
                g2.drawString(String.format("%2.1f", pos_y2), 0, posy);
            }
            else g2.drawLine(xlef_p, posy, xrig_p, posy); // horizontal
        }
        if (getZoom()>max_zoom) {
            // Stepping by half a cell over 0..2*width and keeping odd i and odd j visits exactly
            // the cell centers. For example, i = 1 gives xrange[0] + cellwid/2, the middle of the
            // first column.
            for (int i = 0; i <= 2*getGridWidth(); i++) {
                for (int j = 0; j <= 2*getGridHeight(); j++) {
                    if (i % 2 == 1 && j % 2 == 1) {
                        double pos_x2 = xrange[0] + i * cellwid/2;
                        double pos_y2 = yrange[0] + j * cellhei/2;
                        int posx = getRefConverter().xPixel(pos_x2);
                        int posy = getRefConverter().yPixel(pos_y2);
                        g2.drawLine(posx-2, posy, posx+2, posy); // horizontal
                        g2.drawLine(posx, posy-2, posx, posy+2); // vertical
                        // Cell.getCell maps the center position to a cell. The asterisk is printed
                        // after the index for right-side cells and before it for left-side ones.
                        Cell c = Cell.getCell(new Position(pos_x2, pos_y2, false));
                        if (c.isRight) g2.drawString(String.format("[%2d|%2d]*", c.x, c.y), posx+3, posy+10);
                        else g2.drawString(String.format("*[%2d|%2d]", c.x, c.y), posx+3, posy+10);
                    }
                }
            }
        }
        // ///// Ajout de la courbe de trace log
        traceLogCurves(g2);
        // ///// Ajout des differentes spots de position
        paintSpots(g2);

        // ///// numero de l'iteration
        g2.setColor(Color.black);
        // Drawn in black after the cells, curves and spots, so it sits on top of them.
        g2.drawString("t=" + getGridTimeStep(), 5, 15);
        this.paintLegend(g2, min, max);
    }


    private Color getProbaColor(double proba, double min, double max)
    {
        // p normalizes the value to the scale. The color ramps from black to red over the first
        // third, from red to yellow over the second and from yellow to white over the last;
        // anything above 1 is cyan. For example, p = 0.5 takes the second branch and gives (1,
        // 0.5, 0), an orange.
        float p = (float) ((proba - min) / (max - min));
        // A p below 0 makes the red component negative, which the float Color constructor rejects
        // with an IllegalArgumentException. The catch then prints the value, the scale and the
        // three candidate component triples, and ends the process. When max equals min, p is
        // infinite or NaN: NaN and positive infinity fall through to cyan, while negative infinity
        // reaches the catch.
        try {
            if (p <= 1F / 3F) return new Color(3 * p, 0F, 0F);
            else
                if (p <= 2F / 3F) return new Color(1F, 3 * (p - 1F / 3F), 0F);
                else
                    if (p <= 1F) return new Color(1F, 1F, 3 * (p - 2F / 3F));
                    else return new Color(0F, 1F, 1F);
        }
        catch (Exception e) {
            String pa = String.format("%2.2f, %2.2f, %2.2f", 3 * p, 0F, 0F);
            String pb = String.format("%2.2f, %2.2f, %2.2f", 1F, 3 * (p - 1F / 3F), 0F);
            String pc = String.format("%2.2f, %2.2f, %2.2f", 1F, 1F, 3 * (p - 2F / 3F));
            System.out.println("proba:" + proba + " \tp:" + p + " (min, max)=(" + min + ", " + max +
                    "\n\ta]" + pa + "\n\tb]" + pb + "\n\tc]" + pc);
            e.printStackTrace();
            System.exit(1);
            // System.exit does not return normally, but this path still needs a return statement.
            return null;
        }
    }

    
    protected final Hashtable<String, RandomVariable> getVariables(Object[][] data)
    {
        // Unchecked cast of the first payload cell; a payload holding another type there throws
        // ClassCastException.
        return (Hashtable<String, RandomVariable>) data[0][0];
    }
    
    public boolean performedM_VC_Event(MVC_Event aMVCEvt)
    {
        // The superclass sees the event first; only events it does not consume can reach the INIT
        // case here.
        if (super.performedM_VC_Event(aMVCEvt)) {
            return true;
        }
        
        switch (aMVCEvt.getIdentity()) {
            case INIT:
                this.initGrid(aMVCEvt.getData());
                return true;
                
            default:
                return false;
        }
    }
    
    
    /**
     * Resets the time step to 0, then reads the payload. data[0] holds the left column count, the
     * right column count and the row count. data[1] holds the left X bounds followed by the right
     * X bounds, data[2] the Y bounds, and data[3] the cell width and height. The casts unbox, so a
     * missing or differently typed entry throws.
     */
    private final void initGrid(Object[][] data)
    {
        setGridTimeStep(0); // iteration
        setGridHeight((Integer) data[0][2]);
        setCellWidth((Double) data[3][0]);
        setCellHeight((Double) data[3][1]);
        double[] yrange = {(Double) data[2][0], (Double) data[2][1]};
        setGridYRange(yrange);
        // Each side reads its own column count and X bounds, while the row count, Y bounds and
        // cell size are shared.
        if (this.isRightPart()) {
            setGridWidth((Integer) data[0][1]);
            double[] xrange = {(Double) data[1][2], (Double) data[1][3]}; // bornes de la partie droite
            setGridXRange(xrange);
        }
        else {
            setGridWidth((Integer) data[0][0]);
            double[] xrange = {(Double) data[1][0], (Double) data[1][1]};
            setGridXRange(xrange);
        }
    }


    private void paintLegend(Graphics2D g2, double min, double max)
    {
        // Draws nb_grad + 1 = 21 swatches stacked downward from 12.5% of the height, sized from
        // the converter's pixel dimensions. For an 800 x 600 view: gradw = 20, gradh = rint(22.5)
        // = 22 (rint rounds half to even), swatches at x = 16 and labels from x = 38 on the left
        // side.
        int nb_grad = 20;
        int wHeight = getRefConverter().getPixelHeight();
        int wWidth = getRefConverter().getPixelWidth();
        int gradw = (int) StrictMath.rint(0.025 * wWidth);
        int gradh = (int) StrictMath.rint(0.75 * wHeight / nb_grad);
        int gradxg = (int) StrictMath.rint(0.02 * wWidth);
        int gradxd = (int) StrictMath.rint(0.045 * wWidth);
        // On the right part the swatch column is mirrored to sit 35 pixels from the right edge;
        // with a width of 800, swatches start at x = 729 and labels at x = 751.
        if (this.isRightPart()) {
            int tmp = gradxg;
            gradxg = wWidth - 35 - gradxd;
            gradxd = wWidth - 35 - tmp;
        }
        int gradyh = (int) StrictMath.rint(0.125 * wHeight);

        Font font = g2.getFont();
        g2.setFont(font.deriveFont(getFontSize()));
        for (int i = 0; i <= nb_grad; i++) {
            // Values run from max at the top swatch (i = 0) down to min at the bottom one (i =
            // nb_grad), and each label is centered vertically beside its swatch.
            double proba = min + (1 - (double) i / nb_grad) * (max - min);
            g2.setColor(Color.black);
            g2.drawString(String.format("%.3g", proba), gradxd + 2, gradyh + gradh / 2);
            g2.setColor(this.getProbaColor(proba, min, max));
            g2.fillRect(gradxg, gradyh, gradw, gradh);
            gradyh += gradh;
        }
        // Restores the font in use before the legend.
        g2.setFont(font);
    }
    
    public void mouseMoved(MouseEvent e)
    {
        // INFOS payload: data[0][0] is the world position under the pointer and data[1][0] the
        // element name. Each model returned by getAssociatedModels gets a new event built on this
        // same array.
        Object[][] data = new Object[2][];
        data[0] = new Object[] { getPositionFromPixelCoord(e.getX(), e.getY()) };
        data[1] = new Object[] { getAssociatedEltName() };
        for (Model crtMd : getAssociatedModels()) {
            crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.INFOS, this, data));
        }
    }
}
