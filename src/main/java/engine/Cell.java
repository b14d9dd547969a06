package engine;

import gui.BossApplication;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import utils.GridReferenceConverter;
import utils.Position;

/**
* The class used to represent the state of a cell and its
* geometrical computing inside the grid.
*/
public class Cell {

  /** The coordinates of the cell*/
  public int x,y;


  //The side index: 0 for left, 1 for right.
  public byte side;

  /** The side of the cell: right or left, of the image*/
  public boolean isRight;

  /** Tells if the cell is inside the grid (I mean if the object
      being considered is inside the grid)*/
  public boolean isInsideTheGrid;

  /** all the reamining positions, speaks for themselves*/
  public double absoluteCenterX2,absoluteCenterY2;
  public Position centerPos;
  public Cell[] closeVicinity;

  /**
   * Samples per cell used to find its close vicinity.
   */
  private static int DEFAULT_DISCRETIZE_PT_NB = 100;

  public static GridReferenceConverter leftGridRefConverter = new GridReferenceConverter(false);
  public static GridReferenceConverter rightGridRefConverter = new GridReferenceConverter(true);
  public static Cell[][][] gridCells;


  private Cell(int x,int y,boolean isRight){

    this.x = x;
    this.y = y;
    this.isRight = isRight;
    GridReferenceConverter grc = null;
    if (this.isRight){
      side = 1;
      grc = rightGridRefConverter;
    }
    else{
      side = 0;
      grc = leftGridRefConverter;
    }

    // The center comes from this cell's own side converter.
    absoluteCenterX2 = grc.xBasic(this.x);
    absoluteCenterY2 = grc.yBasic(this.y);
    centerPos = new Position(absoluteCenterX2,absoluteCenterY2,false);
  }

  /**
   * params must hold numeric "cellWidth" and "cellHeight", or parseDouble throws.
   */
  public static final Object[][] init(Hashtable<String,String> params){
    double cellw = Double.parseDouble(params.get("cellWidth"));
    double cellh = Double.parseDouble(params.get("cellHeight"));

    // Each side spans 4.8 in x, and the two overlap by one cell width around 0. With cellw 0.4:
    // left is [-4.6, 0.2], right is [-0.2, 4.6], and each is 12 cells wide.
    double l_xrange[] = new double[]{-4.8 + cellw/2.,cellw/2.,1.};
    double r_xrange[] = new double[]{-cellw/2.,4.8-cellw/2.,1.};
    double yrange[] = new double[]{-2.9,2.9,1.};

    // rint absorbs float error such as 11.9999. The y extent is 5.8, so cellh 0.4 gives 14.5,
    // which rounds to 14.
    int l_gridw = (int)(StrictMath.rint((l_xrange[1]-l_xrange[0])/cellw));
    int r_gridw = (int)(StrictMath.rint((r_xrange[1]-r_xrange[0])/cellw));
    int gridh = (int) (StrictMath.rint((yrange[1]-yrange[0])/cellh));

    leftGridRefConverter.init(l_xrange[0],yrange[0],
                              l_xrange[1],yrange[1],
                              l_gridw,gridh);

    rightGridRefConverter.init(r_xrange[0],yrange[0],
                               r_xrange[1],yrange[1],
                               r_gridw,gridh);

    // Both sides use l_gridw. The two x ranges have equal span, so r_gridw matches.
    gridCells = new Cell[2][l_gridw][gridh];
    for (int i=0;i<l_gridw;i++){
      for (int j=0;j<gridh;j++){
        gridCells[0][i][j] = new Cell(i,j,false);
      }
    }

    for (int i=0;i<l_gridw;i++){
      for (int j=0;j<gridh;j++){
        gridCells[1][i][j] = new Cell(i,j,true);
      }
    }

    // Runs only after both sides are filled, because getCell may return a cell of either side.
    for (int k=0;k<2;k++){
      for (int i=0;i<l_gridw;i++){
        for (int j=0;j<gridh;j++){
          gridCells[k][i][j].setCellCloseVicinity();
        }
      }
    }


    // Layout: grid sizes, x ranges (left then right), y range, cell sizes, then two single-slot
    // arrays.
    return new Object[][]{
        {l_gridw,r_gridw,gridh},
        {l_xrange[0],l_xrange[1],
         r_xrange[0],r_xrange[1]},
        {yrange[0],yrange[1]},
        {cellw,cellh},
        new Object[1],
        new Object[1]
      };
  }

  private final void setCellCloseVicinity(){
      boolean debug = false;

      Vector<Cell> vec_vicinity = new Vector<Cell>();
      // The center cell is added here only when it lies on the other side. A same-side center is
      // picked up by the samples.
      Cell vic_cell = getCell(centerPos);
      if (vic_cell != null){
        if ((!isRight)&&(vic_cell.isRight))
          addVicinity(vec_vicinity,vic_cell,debug);
        if ((isRight)&&(!vic_cell.isRight))
          addVicinity(vec_vicinity,vic_cell,debug);
      }

      if (debug)
        addMark(centerPos,"center_pos");

      double rand_x2,rand_y2;
      rand_x2 = rand_y2 = -1;
      Position crt_pos = null;
      double cellw = leftGridRefConverter.getCellWidth();
      double cellh = leftGridRefConverter.getCellHeight();
      // The fixed seed gives every cell the same offsets.
      Random R = new Random(15091978L);

      for (int i=0;i<DEFAULT_DISCRETIZE_PT_NB;i++){

          // Uniform only, so samples stay within half a cell of the center.
          rand_x2 = absoluteCenterX2 + (R.nextDouble()-0.5)*cellw;
          rand_y2 = absoluteCenterY2 + (R.nextDouble()-0.5)*cellh;

          crt_pos = new Position(rand_x2,rand_y2,false);
          if (debug)
            addMark(crt_pos,"rand_"+i);

          vic_cell = getCell(crt_pos);

          if (vic_cell != null){
            if (!vec_vicinity.contains(vic_cell)){
               addVicinity(vec_vicinity,vic_cell,debug);
            }
          }
      }

      closeVicinity = new Cell[vec_vicinity.size()];
      for (int i=0;i<closeVicinity.length;i++){
        closeVicinity[i] = vec_vicinity.get(i);
      }

      // True only if some sample maps back to this very cell.
      isInsideTheGrid = false;
      for (Cell vic_cell2 : closeVicinity){
        if (vic_cell2 == this) {
          isInsideTheGrid = true;
          break;
        }
      }
  }

  /**
  * This static method takes a reference position and returns the Cell containing it.
  * The grid of the position's side (given by the sign of x1) is tried first; if the
  * position is not inside it, the grid of the other side is used.
  *
  * @param pos The reference position given in basic coord (i.\ e.\ not in pixel coord).
  * @return The Cell or either null if the position lies in no grid cell.
  */
  public final static Cell getCell(Position pos){
    int side = -1;
    GridReferenceConverter[] grc ={leftGridRefConverter,rightGridRefConverter};
    // x1 equal to 0 counts as right. The other side is tried without checking it, so the pixel
    // test below decides null.
    if (pos.getX1() >= 0) side = 1; else {side = 0;}
    if (!(grc[side].isBasicPosInsideTheGrid(pos.getX2(),pos.getY2())))
      side = 1-side;

    int cell_x = grc[side].xPixel(pos.getX2());
    int cell_y = grc[side].yPixel(pos.getY2());
    if (grc[side].isPixelPosInsideTheGrid(cell_x,cell_y))
      return gridCells[side][cell_x][cell_y];
    else
      return null;
  }

  public final String toString(){
    String s = "<Cell side=";
    if (isRight)
      s += "right ";
    else
      s += " left ";

    s += "(" + side + ") coords= " +
         x + "," + y +
         " centerPos=" + centerPos + ">";
    return s;

  }


  private final void addVicinity(Vector<Cell> vec_vic, Cell aCell, boolean debug){

    if (debug)
      System.out.println("adding the cell"+aCell);

    vec_vic.add(aCell);    
  }

  private final static void addMark(Position pos, String label){
          Position n_pos = new Position(pos);
          BossApplication.bossEngine.addMark(n_pos,label);

  }


  public final static int[] getZeroGridPos(boolean isRight) {
    GridReferenceConverter grc = null;
    if (isRight)
      grc=rightGridRefConverter;
    else
      grc=leftGridRefConverter;
    // Pixel coordinates of the basic origin on the chosen side.
    return new int[]{grc.xPixel(0.),grc.yPixel(0.)};
  }

}
