package engine;

import gui.BossApplication;

import java.util.Random;
import java.util.Vector;

import utils.Position;

/**
* The class used to define and compute various
* geometrical manipulation on the antecedents cells.
*/
public class Antecedent {

  /** The final position*/
  public Position finalPos;

  /** The positions of the antecedent.*/
  public Position antecedentPos;

  /** The cell in which lies the final position*/
  public Cell finalCell;

  /** The cell in which lies the antecedent*/
  public Cell antCell;

  // ====================== Static fields:


  /** The translation being used.*/
  private static Position translation;

  /** Number of sampled points per cell.*/
  private static int DEFAULT_DISCRETIZE_PT_NB = 20;

  /** A cache of the antecedents of each cell.*/
  private static Antecedent[][][][] gridAnts;

  /** A cache used for the method getCells.*/
  private static Cell[][][][] gridAntsCells;

  /** A cache used for the method getNumerosity.*/
  public static int[][][][] gridAntsNumerosity;


  /**
  *
  * Constructor. Instantiation of an Antecedent.
  *
  * @param finPos The final position
  * @see Position
  */
  private Antecedent(Position finPos){
    // The antecedent is built by translating a new Position made from finPos, not finPos itself.
    // This relies on the static translation already being set by
    // setAllAntecedentsFromATranslation.
    finalPos = finPos;
    finalCell = Cell.getCell(finalPos);

    antecedentPos = new Position(finalPos);
    antecedentPos.applyRef1Translation(translation,true);
    antCell = Cell.getCell(antecedentPos);
  }

  /**
  * 
  * Construct all the antecedents of all the cells from a translation.
  *
  * @param trans The translation being used.
  * @see #setACellAnts
  * @see #getCells*/
  public static final void setAllAntecedentsFromATranslation(Position trans){

    // Must be assigned before setACellAnts runs, because each Antecedent constructor reads it.
    translation = trans;
    // Both sides use the left converter's size. Cell.init builds both sides with the left width.
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();

    // All three caches are replaced together. The innermost arrays are sized per cell in
    // setACellAnts.
    gridAnts            = new Antecedent[2][gridw][gridh][];
    gridAntsCells       = new Cell[2][gridw][gridh][];
    gridAntsNumerosity  = new int[2][gridw][gridh][];

    for (int i=0;i<gridw;i++){
      for (int j=0;j<gridh;j++){
        setACellAnts(i,j,true);
      }
    }

    for (int i=0;i<gridw;i++){
      for (int j=0;j<gridh;j++){
        setACellAnts(i,j,false);
      }
    }


  }

  private static final void setACellAnts(int x,int y, boolean isRight){

    int side = -1;
    if (isRight)
      side = 1;
    else
      side = 0;


    Cell final_cell = Cell.gridCells[side][x][y];
    double rand_x2,rand_y2;
    rand_x2 = rand_y2 = -1;
    Antecedent crt_ant = null;
    // The fixed seed gives every cell the same sequence of offsets, so rebuilding the caches is
    // reproducible.
    Random R = new Random(15091978L);
    Vector<Cell> vec_cells = new Vector<Cell>();
    Vector<Integer> vec_num = new Vector<Integer>();
    Vector<Antecedent> vec_ants = new Vector<Antecedent>();
    double cellw = Cell.leftGridRefConverter.getCellWidth();
    double cellh = Cell.leftGridRefConverter.getCellHeight();


    for (int i=0;i<DEFAULT_DISCRETIZE_PT_NB;i++){
      // The offset is uniform in [-0.5, 0.5) plus a Gaussian with deviation 0.3, scaled by the
      // cell size, so samples can leave the cell. With cellw 0.4, a draw of 0.9 and a Gaussian of
      // 1.0 give (0.4+0.3)*0.4 = 0.28 from the center, beyond the half-width of 0.2.
      rand_x2 = final_cell.centerPos.getX2() +
                (R.nextDouble()-0.5+0.3*R.nextGaussian())*cellw;
      rand_y2 = final_cell.centerPos.getY2() +
                (R.nextDouble()-0.5+0.3*R.nextGaussian())*cellh;

      crt_ant = new Antecedent(new Position(rand_x2,rand_y2,false));
      // Every sample is kept, even when antCell is null, so gridAnts always holds
      // DEFAULT_DISCRETIZE_PT_NB entries per cell.
      vec_ants.add(crt_ant);

      if (crt_ant.antCell != null) {
        // vec_cells and vec_num are parallel: vec_num[i] counts the samples landing in
        // vec_cells[i]. The counts sum to at most 20.
        if (!vec_cells.contains(crt_ant.antCell)){
          vec_num.add(1);
          vec_cells.add(crt_ant.antCell);
        } else {
          int index = vec_cells.indexOf(crt_ant.antCell);
          vec_num.set(index,vec_num.get(index)+1);
        }
      }
    }

    gridAnts[side][x][y] = new Antecedent[vec_ants.size()];
    for (int i=0;i<vec_ants.size();i++){
      (gridAnts[side][x][y])[i] = vec_ants.get(i);
    }

    gridAntsCells[side][x][y] = new Cell[vec_cells.size()];
    for (int i=0;i<vec_cells.size();i++){
      (gridAntsCells[side][x][y])[i] = vec_cells.get(i);
    }

    gridAntsNumerosity[side][x][y] = new int[vec_num.size()];
    for (int i=0;i<vec_num.size();i++){
      (gridAntsNumerosity[side][x][y])[i] = vec_num.get(i);
    }
  }


  private static final void addMark(Position pos, String label){
    Position n_pos = new Position(pos);
    BossApplication.bossEngine.addMark(n_pos,label);
  }

  /** Getter of the Antecedents cells.
    * @param origine The origine cell
    * @see #gridAntsCells
    */
  public final static Cell[] getCells(Cell origine){
    // Returns null until the caches are built. getNumerosity has no such guard.
    if (gridAntsCells != null)
      return gridAntsCells[origine.side][origine.x][origine.y];
    else
      return null;
  }

  // origine = source cell
  public final static int[] getNumerosity(Cell origine){
    // Entry i is the hit count for getCells(origine)[i].
    return gridAntsNumerosity[origine.side][origine.x][origine.y];
  }


  /** Getter of the Antecedents cells.
    * To the contrary of #getCells(Cell) you have to specify the rest of the
    * parameters.
    * @param x The x pixel coord
    * @param y The y pixel coord
    * @see #getCells(Cell)
    */
  public final static Cell[] getCells(int x, int y,int side){
    return getCells(Cell.gridCells[side][x][y]);
  }

  /** Getter of the Antecedents cells.
    * To the contrary of #getCells(Cell) you have to specify the rest of the
    * parameters.
    * @param x The x pixel coord
    * @param y The y pixel coord
    * @see #getCells(Cell)
    */
  public final static Cell[] getCells(int x, int y,boolean isRight){
    if (isRight)
      return getCells(Cell.gridCells[1][x][y]);
    else
      return getCells(Cell.gridCells[0][x][y]);
  }

  /**
   * The number of samples per cell, and so an upper bound on the length of any getCells array.
   */
  public final static int getMaxAntecedentsNb(){
    return DEFAULT_DISCRETIZE_PT_NB;
  }

}
