/*
 * Runs one step of a Bayesian engine over two mirrored grids, left and right. The step turns the
 * current saccade and observations into byte tables, estimates occupancy for each cell, and then
 * scores candidate target positions. subInfer drives it: updateVariables fills the display
 * variables, Q1_computeInference writes occupancy probabilities into grid distribution 2, and
 * Q2_computeInference combines them with a cached prior into grid distribution 3. Distributions
 * are fetched by list index, so the order in which initProbaDistributions adds them must match
 * every get(n) call. Each distribution reads its inputs from the shared named variables, so
 * callers set those variables by name just before each getValue or setNewValue.
 */
package engine;

import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.View;

import java.util.Hashtable;

import utils.BetaDistributionFunction1D;
import utils.GridReferenceConverter;
import utils.Position;
import utils.Utilities;

/**
 * Singleton engine reached through getInstance. It keeps the last saccade and the Q2 prior between
 * inference calls.
 */
public class V16_BossEngine extends BossEngine
{
	
  /**
   * Created lazily by getInstance and typed as BossEngine, so callers see only the base API.
   */
  private static BossEngine uniqInstance = null;
  
  /**
   * Holds the previous saccade cell. A saccade counts as new only when its cell differs by equals,
   * so antecedents are recomputed only when the target cell changes. It stays null until the first
   * saccade inside a grid is applied.
   */
  private Cell lastSaccadeCell;
  
  /**
   * Log of the normalised Q2 prior, indexed [side][x][y] with side 0 left and 1 right. Cells
   * outside the grid, or with zero weight, hold negative infinity.
   */
  private double[][][] logPrior_Q2;
  /**
   * Cleared by initProbaDistributions and set by Q2_computePrior, so the prior is computed once,
   * on the first Q2 inference after the distributions are built.
   */
  private boolean prior_ok;
  
  private V16_BossEngine()
  {
  }

  /**
   * The first call creates the instance, sets the inherited appliVersion and installs a
   * GridPosDebugPolicy. Later calls return the same object and change neither setting.
   */
  public static BossEngine getInstance()
  {
    if (uniqInstance == null)
    {
      uniqInstance = new V16_BossEngine();
      appliVersion = "1.6";
      uniqInstance.setDebugPolicy(new GridPosDebugPolicy());
    }
    return uniqInstance;
  }
  
  
  /*############################################################################*/
  /*################### variable update  #######################################*/
  /*############################################################################*/


  protected void updateVariables() throws ShowableException
  {
    // updateSaccade throws ShowableException when there is no saccade at all, which aborts the
    // update before any table is rebuilt. It returns null when the saccade lies outside both
    // grids.
    Cell sacc_cell = updateSaccade();
    
    //if this is a new saccade
    if (sacc_cell != null && (lastSaccadeCell == null || !lastSaccadeCell.equals(sacc_cell)))
    {
      // Antecedents are rebuilt from the centre of the new saccade cell, and a repeated saccade to
      // the same cell leaves them as they are.
      Position sacc_pos = sacc_cell.centerPos;
      Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
      lastSaccadeCell = sacc_cell;
      System.out.println("V16_BossEngine::updateVariables -new saccade");
    }
    
    // The order matters: updateAntecedent uses the Antecedent state set just above. updateLogQ2
    // here still shows distribution 3 from the previous inference, because subInfer runs
    // Q2_computeInference only after updateVariables.
    updateObservation();
    updateCell();
    // Both calls share the same observations. "CAnt" stores each antecedent's numerosity, while
    // "Ant" stores the constant 10 on every antecedent cell.
    updateAntecedent(true, "CAnt");
    updateAntecedent(false, "Ant");
    updateDens();
    updateLogQ2();
        
    notifyUpdate();
  }

  //Pour le logQ²
  private final void updateLogQ2() throws ShowableException
  {
    // Both sides are sized from the left converter. The right tables and the mirrored index
    // gridw-1-i therefore rely on the right grid having the same width and height.
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    //Les tables à update
    byte[][] l_LogQ2 = new byte[gridw][gridh];
    byte[][] r_LogQ2 = new byte[gridw][gridh];
    byte[][] l_dLogQ2 = new byte[gridw][gridh];
    byte[][] r_dLogQ2 = new byte[gridw][gridh];
    
    //Les vraies probabilités, avec le côté gauche et droit
    double[][] l_proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getGridValues();
    // Distribution 3 holds the Q2 result for each side, and getGridValues exposes it as arrays
    // indexed [x][y].
    double[][] r_proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getGridValues();
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().updateValues();
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().updateValues();
    
    try
    {    
      //réglage de l_LogQuestion2 et de r_LogQuestion2
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          // -ln(p) is rounded and clamped to 0..127, matching the LogQ2 byte domain. For example p
          // = 0.01 gives round(4.605) = 5, and p = 0 gives infinity, which clamps to 127. Cells
          // outside the grid keep 0.
          if (Cell.gridCells[0][i][j].isInsideTheGrid)
            l_LogQ2[i][j] = (byte)StrictMath.max(0, StrictMath.min(127, StrictMath.round(-StrictMath.log(l_proba[i][j]))));
          if (Cell.gridCells[1][i][j].isInsideTheGrid)
            r_LogQ2[i][j] = (byte)StrictMath.max(0, StrictMath.min(127, StrictMath.round(-StrictMath.log(r_proba[i][j]))));
        }
      }
      
      //réglage de la différence des deux log
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          if (Cell.gridCells[0][i][j].isInsideTheGrid)
          {
            // Left column i is paired with the mirrored right column gridw-1-i. The value is
            // round(-25*ln(left/right)), clamped to -50..50. Left 0.02 against right 0.01 gives
            // -17, and ratios beyond about e^2 saturate.
            l_dLogQ2[i][j] = (byte)StrictMath.max(-50, StrictMath.min(50, StrictMath.round( -25*StrictMath.log(l_proba[i][j]/r_proba[gridw-i-1][j]) )));
            // Negating the left value keeps the pair symmetric. Each right cell holds minus the
            // value of its mirrored left cell, inside the same -50..50 range.
            r_dLogQ2[gridw-i-1][j] = (byte) -l_dLogQ2[i][j]; //l'inverse
          }
          else
          {
            // When the left cell lies outside the grid, both it and its mirrored right cell take
            // -50, the bottom of the DeltaLogQ2 domain.
            l_dLogQ2[i][j] = -50; 
            r_dLogQ2[gridw-i-1][j] = -50;
          }
        }
      }
      
      //update des tables log Q2 et Q2_diff
      getVariable("L-LogQ2").setTable(l_LogQ2);
      // The L- and R- prefixed names match the left and right halves of the LeftRight_Variable
      // objects created as LogQ2 and DeltaLogQ2 in initRandomVariables.
      getVariable("R-LogQ2").setTable(r_LogQ2);
      getVariable("L-DeltaLogQ2").setTable(l_dLogQ2);
      getVariable("R-DeltaLogQ2").setTable(r_dLogQ2);
    }
    catch (Exception e)
    {
      // A failure is reported through Utilities and then swallowed, so some of the four tables may
      // already have been replaced.
      Utilities.exceptionCaughtMessage(e, this, "updateLogQ2");
    }
    
  }
  /**
   * Only the first entry of getSaccades() is used. Its cell's grid coordinates go into Sacc^t on
   * that cell's side, and the other side's Sacc^t is reset to defaults, so only one side carries
   * the current saccade. It returns the cell, or null when the position lies outside the grids or
   * setting the variables fails.
   */
  private final Cell updateSaccade() throws ShowableException
  {
    if (getSaccades().size() >= 1)
    {
      // These placeholders are always replaced before use whenever the cell exists.
      String var_name1 = "";
      String var_name2 = "";

      Cell sacc_cell = Cell.getCell(getSaccades().get(0).position);
      if ( sacc_cell != null)
      {
	// The side flag decides which Sacc^t variable receives the new coordinates and which one is
	// reset.
	if (sacc_cell.isRight) {
	  var_name1 = "R-Sacc^t";
          var_name2 = "L-Sacc^t";
        }
	else{
	  var_name1 = "L-Sacc^t";
          var_name2 = "R-Sacc^t";
         }

	try
	{
          //Sacc^t
	  getVariable(var_name1).setListVar(0, sacc_cell.x);
	  getVariable(var_name1).setListVar(1, sacc_cell.y);

          //ancien Sacc^t
          getVariable(var_name2).setToDefaultValues();
          
          // Returning the cell lets updateVariables compare it with lastSaccadeCell.
          return sacc_cell;
	}
	catch (Exception e)
	{
	  Utilities.exceptionCaughtMessage(e,this, "updateSaccade");
	  return null;
	}
      }

      // A saccade outside the grid is only logged. Control falls through to return null, and both
      // Sacc^t variables keep their earlier values.
      System.out.println(getClass().getName()+"::updateSaccade"
	  + " infos saccade pos outside the grid ("+getSaccades().get(0).position.getX1()+","+getSaccades().get(0).position.getY1()+"), Sacc^t not updated");
    }
    else
    {
      String msg = getClass().getName() + "::updateSaccade"+ " -error";
      System.out.println(msg + " not enough saccades");

      // This text becomes the exception message. subInfer forwards getMessage() unchanged to every
      // view as an MSG_ERR event.
      msg = "Problem in the data update"
      + "$Update of the saccades data is not possible :\n"
      + "not enough saccades !";
      throw new ShowableException(msg);
    }
    
    return null;
  }

  /**
   * Builds fresh binary tables on each call, so cells that no current observation covers go back
   * to 0. Every observation is rasterised with fillObservation_3, and the two tables then replace
   * Obs^t on both sides.
   */
  private final void updateObservation() throws ShowableException
  {
    int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
    int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    byte[][] l_obs = new byte[l_gridw][gridh];
    byte[][] r_obs = new byte[r_gridw][gridh];


    // Marks are only ever set to 1, so overlapping observations form a union of their discs.
    for (Observation t : getObservations()) {
	fillObservation_3(t, l_obs, r_obs);
    }

    try {
      getVariable("R-Obs^t").setTable(r_obs);
      getVariable("L-Obs^t").setTable(l_obs);
    }
    catch (Exception e)
    {
      Utilities.exceptionCaughtMessage(e, this, "updateOccupancy");
    }
  }

  /*
   *
   * Appliquée en plein
   *
   */
  private final void fillObservation_3(Observation crtT, byte[][] l_obs,
      byte[][] r_obs) {

    // The disc test compares squared distances and so needs no square root. With size 4, sq_radius
    // is 4: a cell at offset (1, 1.5) has squared distance 3.25 and is marked, while one at (2, 1)
    // has 5 and is not.
    double sq_radius = StrictMath.pow(crtT.size/2.0, 2);
    double h_c = crtT.position.getX1();
    double v_c = crtT.position.getY1();
      
    GridReferenceConverter l_grc = Cell.leftGridRefConverter;
    GridReferenceConverter r_grc = Cell.rightGridRefConverter;
    
    int gridw = l_grc.getPixelWidth();
    int gridh = l_grc.getPixelHeight();
    
    for (int i = 0; i < gridw; i++)
    {
      for (int j = 0; j < gridh; j++)
      {
        // Each index pair is converted through its own side's converter, so the same (i, j) yields
        // a different position on each side. Both loops use the left grid's width and height.
        Position l_pos = new Position(l_grc.xBasic(i), l_grc.yBasic(j), false);
        Position r_pos = new Position(r_grc.xBasic(i), r_grc.yBasic(j), false);

        // A cell must also lie inside the grid mask. Otherwise a disc reaching past the grid
        // outline would mark cells that do not exist.
        if ((Cell.gridCells[0][i][j].isInsideTheGrid &&
          sq_radius >= StrictMath.pow(l_pos.getX1() - h_c, 2) + StrictMath.pow(l_pos.getY1() - v_c, 2)))
          l_obs[i][j] = 1;
        if ((Cell.gridCells[1][i][j].isInsideTheGrid &&
          sq_radius >= StrictMath.pow(r_pos.getX1() - h_c, 2) + StrictMath.pow(r_pos.getY1() - v_c, 2)))
          r_obs[i][j] = 1;
      }
    }

    //la cellule contenant le centre de l'observation est toujours marquée
    Cell t_cell = Cell.getCell(crtT.position);
    // The cell holding the centre is marked even when a small disc covers no cell centre. An
    // observation outside both grids has no cell.
    if (t_cell == null)
        return;
    // Cell.getCell decides the side, and its x and y index straight into that side's table.
    if (t_cell.isRight)
        r_obs[t_cell.x][t_cell.y] = 1;
    else
        l_obs[t_cell.x][t_cell.y] = 1;
  }

  /**
   * Samples an nb_pts by nb_pts lattice starting at the lower corner of the disc's bounding
   * square. The cell under each sample that falls inside the disc is marked. The sample count
   * shrinks as the centre moves away from the origin.
   */
  private final void fillObservation_1(Observation crtT, byte[][] l_obs, byte[][] r_obs)
  {
    //vars
    Cell crt_cell = null;
    double x = 0.0; double y = 0.0;
    double radius = (double)crtT.size/2.0;
    double sq_radius = StrictMath.pow(radius, 2);
    int nb_pts = 0;

    double x_center = crtT.position.getX1();
    double y_center = crtT.position.getY1();
    double x_min = x_center - radius;
    double y_min = y_center - radius;
    // dist is the squared distance of the centre from the origin, not the distance itself.
    double dist = StrictMath.pow(x_center, 2) + StrictMath.pow(y_center, 2);
    // The 0.0001 keeps the log finite when the centre is at (0, 0); there the value is sqrt(255.9)
    // ≈ 16, which the clamp on the next line cuts to 15. A centre at (10, 0) gives d² = 100, so
    // sqrt(127 − 64.5) ≈ 7.9, which rounds to 8 points per axis.
    double sqrt_nb = StrictMath.sqrt(-14*StrictMath.log(dist+0.0001) + 127);
    nb_pts = (int)StrictMath.rint(StrictMath.min(StrictMath.max(1, sqrt_nb), 15));

    // Samples run from x_min to x_min + (nb_pts−1)*inter along each axis.
    double inter = crtT.size/nb_pts;

    for (int i = 0; i<nb_pts; i++)
    {
      for (int j = 0; j<nb_pts; j++)
      {
        x = x_min + i*inter;
        y = y_min + j*inter;
        if (StrictMath.pow(x-x_center, 2) + StrictMath.pow(y - y_center, 2) <= sq_radius)
        {
          crt_cell = Cell.getCell( new Position(x, y, true) );
          if (crt_cell != null)
          {
            if (crt_cell.isRight)
              r_obs[crt_cell.x][crt_cell.y] = 1;
            else
              l_obs[crt_cell.x][crt_cell.y] = 1;
          }
          else
          {
            // A message is printed for each sample that falls outside the grid, not once per
            // observation.
            System.out.println(getClass().getName()+"::updateObservation infos: observation pos outside"
      	  	  + "he grid not updated");
          }
        }
      }
    }
  }
  
  /**
   * Samples in polar form: nb_pts_angle rays, each with nb_pts_radius points at radii
   * (ir+1)*radius/nb_pts_radius. The outermost point lies on the circle and the centre itself is
   * never sampled.
   */
  private final void fillObservation_2(Observation crtT, byte[][] l_obs, byte[][] r_obs)
  {
    // The count from sqrt_pts is split between angles and radii by the factors sqrt(1/1.2) ≈ 0.913
    // and sqrt(1/6) ≈ 0.408. For a centre at (10, 0), sqrt_pts ≈ 7.91, giving 7 angles and 3
    // radii, or 21 samples.
    double angle_radius_ratio = StrictMath.sqrt(1.0/1.2);
    double angle_radius_unratio = StrictMath.sqrt(1.0 - 1.0/1.2);
    double x = 0.0; double y = 0.0;
    Cell crt_cell = null;
    double radius = (double)crtT.size/2.0;
    double x_center = crtT.position.getX1();
    double y_center = crtT.position.getY1();
    double dist = StrictMath.pow(x_center, 2) + StrictMath.pow(y_center, 2);
    double sqrt_pts = StrictMath.sqrt(-14*StrictMath.log(dist+0.0001) + 127);
    int nb_pts_angle = (int)StrictMath.rint(StrictMath.min(StrictMath.max(1, sqrt_pts*angle_radius_ratio), 15));
    int nb_pts_radius = (int)StrictMath.rint(StrictMath.min(StrictMath.max(1, sqrt_pts*angle_radius_unratio), 15));
    // Prints once for every observation.
    System.out.println("-dist:"+dist+" -nb_pts_a:"+nb_pts_angle+" -nb_pts_r:"+nb_pts_radius);
    double angle_inter = 2*StrictMath.PI/nb_pts_angle;
    double radius_inter = radius/nb_pts_radius;
    double crt_radius = 0.0;
    double crt_angle = 0.0;
    for (int ia = 0; ia < nb_pts_angle; ia++)
    {
      crt_angle = ia*angle_inter;
      for (int ir = 0; ir<nb_pts_radius; ir++)
      {
        crt_radius = (ir+1)*radius_inter;
        x = x_center + crt_radius*StrictMath.cos(crt_angle);
        y = y_center + crt_radius*StrictMath.sin(crt_angle);
        crt_cell = Cell.getCell( new Position(x, y, true) );
        if (crt_cell != null)
        {
          if (crt_cell.isRight)
            r_obs[crt_cell.x][crt_cell.y] = 1;
          else
            l_obs[crt_cell.x][crt_cell.y] = 1;
        }
        else
          System.out.println(getClass().getName()+"::updateObservation infos: observation pos outside"
      	  	  + "he grid not updated");
      }
    }
  }

  //Ce qui me semble le plus logique
  private final void updateDens() throws ShowableException
  {
    // Builds density maps. Each observation inside a grid adds a cone, rint(15 − 2d) floored at 0,
    // around its cell on that cell's side, where d is measured in grid indices. The sum is capped
    // at 20 to fit the Dens domain. For an observation at cell (5, 5), that cell gets 15, (6, 5)
    // gets 13 and (7, 6), at d ≈ 2.236, gets 11.
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    byte[][] l_obs = new byte[gridw][gridh];
    byte[][] r_obs = new byte[gridw][gridh];

    Cell crt_cell = null;

    for (Observation t : getObservations())
    {
      // Observations outside both grids add nothing, and a cone never spills onto the other side.
      crt_cell = Cell.getCell(t.position);
      if (crt_cell != null)
      {
        double cellx = crt_cell.x;
        double celly = crt_cell.y;
        double x = 0.0; double y = 0.0;
        double dist = 0.0;
        int val = 0;
        
        if (crt_cell.isRight)
        {
          for (int i = 0; i < gridw; i++)
          {
            for (int j = 0; j < gridh; j++)
            {
              x = (double)i; y = (double)j;
              dist = StrictMath.sqrt(StrictMath.pow(cellx - x, 2) + StrictMath.pow(celly-y,2));
              // Beyond d = 7.25, rint gives 0 or a negative value, so the max drops the
              // contribution to 0.
              val = StrictMath.max(0, (int)StrictMath.rint(-2*dist + 15));
              // Taking the minimum before the cast keeps the value at 20 or below, so the byte
              // cast cannot wrap. Two observations on the same cell give 15 + 15 = 30, which is
              // stored as 20.
              r_obs[i][j] = (byte) StrictMath.min(20, r_obs[i][j]+val);
            }
          }
        }
        else
        {
          for (int i = 0; i < gridw; i++)
          {
            for (int j = 0; j < gridh; j++)
            {
              x = (double)i; y = (double)j;
              dist = StrictMath.sqrt(StrictMath.pow(cellx - x, 2) + StrictMath.pow(celly-y,2));
              val = StrictMath.max(0, (int)StrictMath.rint(-2*dist + 15));
              l_obs[i][j] = (byte) StrictMath.min(20, l_obs[i][j]+val);
            }
          }
        }
      }
    }

    try
    {
      getVariable("R-Dens").setTable(r_obs);
      getVariable("L-Dens").setTable(l_obs);
    }
    catch (Exception e)
    {
      Utilities.exceptionCaughtMessage(e, this, "updateDens");
    }
  }
  
  /**
   * Marks the close vicinity of the first observation's cell, and ignores every other observation.
   */
  private final void updateCell() throws ShowableException
  {
    int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
    int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    byte[][] l_cell = new byte[l_gridw][gridh];
    byte[][] r_cell = new byte[r_gridw][gridh];

    // With no observations, or a first observation outside the grids, the method returns before
    // setTable, so the Cell variables keep their previous tables.
    if (getObservations() == null || getObservations().size() <= 0)
      return;
    Observation crt_observation  = getObservations().get(0);
    Cell crt_cell = Cell.getCell(crt_observation.position);
    if (crt_cell == null)
      return;
    Cell crt_vic = null;
    // closeVicinity may hold cells from either side, and each cell is written into its own side's
    // table.
    for (int i = 0; i < crt_cell.closeVicinity.length; i++)
    {
      crt_vic = crt_cell.closeVicinity[i];
      if (crt_vic.isRight)
        r_cell[crt_vic.x][crt_vic.y] = 1;
      else
        l_cell[crt_vic.x][crt_vic.y] = 1;
    }
    
    try
    {
      getVariable("R-Cell").setTable(r_cell);
      getVariable("L-Cell").setTable(l_cell);
    }
    catch (Exception e)
    {
      Utilities.exceptionCaughtMessage(e, this, "updateCell");
    }
  }
  
  /**
   * For every observation inside a grid, marks its antecedent cells. When colored is true it
   * stores the matching entry from Antecedent.getNumerosity, a list parallel to getCells;
   * otherwise it stores 10. If no observation falls in a grid, the variables keep their earlier
   * tables.
   */
  private final void updateAntecedent(boolean colored, String varName) throws ShowableException
  {
    int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
    int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    byte[][] l_ant = new byte[l_gridw][gridh];
    byte[][] r_ant = new byte[r_gridw][gridh];

    if (getObservations() == null || getObservations().size() <= 0)
      return;
    for (Observation crt_observation : getObservations())
    {
      Cell crt_cell = Cell.getCell(crt_observation.position);
      if (crt_cell != null)
      {
        Cell[] crt_ants = Antecedent.getCells(crt_cell);
        int[] nums = Antecedent.getNumerosity(crt_cell);
        byte val;
        for (int i = 0; i < crt_ants.length; i++)
        {
          val = 10;
          if (colored)
            val = (byte)nums[i];
          if (crt_ants[i].isRight)
            r_ant[crt_ants[i].x][crt_ants[i].y] = val;
          else
            l_ant[crt_ants[i].x][crt_ants[i].y] = val;
        }
        // The same two arrays are passed on every pass, so each setTable carries everything
        // accumulated so far, and the last call holds all observations.
        try
        {
          getVariable("R-" + varName).setTable(r_ant);
          getVariable("L-" + varName).setTable(l_ant);
        }
        catch (Exception e)
        {
          Utilities.exceptionCaughtMessage(e, this, "updateAnt");
        }
      }
    }
  }
 
  private final void updateOccupancy() throws ShowableException
  {
  }
  /*############################################################################*/
  /*################### Inference et stuff du même genre  ######################*/
  /*############################################################################*/
  
  //-> inférence

  protected void subInfer()
  {
    // The order is required. updateVariables refreshes the tables that the sensor and antecedent
    // functions read, Q1 writes occupancy into distribution 2, and Q2 reads distribution 2 to fill
    // distribution 3.
    try
    {
      this.updateVariables();
      this.Q1_computeInference();
      this.Q2_computeInference();

      // Notifies again so views redraw with the new distributions and the refreshed LogQ2 tables.
      notifyUpdate();
    } catch (ShowableException se)
    {
      // A ShowableException reaches every view as an MSG_ERR event, while any other exception is
      // only reported through Utilities.
      String msg = se.getMessage(); //contient le titre
      for (View crtV : getAssociatedViews())
        crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, msg, null));
    }  catch (Exception e)
    {
      Utilities.exceptionCaughtMessage(e, this, "subInfer");
    }
  }
  
  /*############ Inférence de la question 2  #######################################*/
  private final double Q2_getLogProdPrior(int x_m, int y_m, int side_m) throws Exception
  {
    // Sums the log of distribution 1 over every in-grid cell on both sides, with i^t set to the
    // same constant for each cell. The candidate motif comes from mot^t, which the caller sets
    // first.
    double proba = 0.0;
    double logprod = 0.0;
    
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    double proba_occ = 0.0;
    
    //calcul du produit : sum_(x_0,y_0) log(p(Obs(x_0,y_0)^t | i_(x_m, y_m)^t, occ^t_(x_0,y_0)))
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          //pour ce qui est i^t
          if (Cell.gridCells[s][i][j].isInsideTheGrid)
          {
            proba_occ = 0.00648855; //prior
            getVariable("i^t_{x_0,y_0}").setRealVal(proba_occ);
            getVariable("(x_0,y_0)").setList(new int[]{i, j, s});
            if (s == 0)
              proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());
            else
              proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
            // A zero probability adds negative infinity, which rules that motif out entirely.
            logprod += StrictMath.log(proba);
          }
        }
      }
    }
    return logprod;
  }
  
  /**
   * Scores each in-grid motif with Q2_getLogProdPrior, then normalises with a log-sum-exp:
   * subtract the maximum, exponentiate, sum, and take log(p/sum). A motif outside the grid gets
   * negative infinity, exponentiates to 0, and keeps negative infinity.
   */
  private void Q2_computePrior() throws Exception
  {
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    logPrior_Q2 = new double[2][gridw][gridh];
    
    // Starting at negative infinity lets any finite score become the maximum.
    double lproba_max = StrictMath.log(0.0);
    double proba_sum = 0.0;
    
    double[][][] lproba_total = new double[2][gridw][gridh];
    double[][][] proba_total = new double[2][gridw][gridh];
    
    double lp_mot_prior = 0.0;
    double lp_mot_choix = 0.0;
    
    getDebugPolicy().traceDebugInInf(this, 101, lp_mot_prior, lp_mot_choix, lproba_max);

    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          if (!Cell.gridCells[s][i][j].isInsideTheGrid)
          {
            lproba_total[s][i][j] = StrictMath.log(0.0);
            continue;
          }
          getDebugPolicy().traceDebugPreInf(this, i, j, s);
          getVariable("mot^t").setList(new int[]{i, j, s});
          if (s == 0)
            lp_mot_prior = StrictMath.log(((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getLeftPart().getValue(getVariables()));
          else
            lp_mot_prior = StrictMath.log(((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getRightPart().getValue(getVariables()));
          
          //log(Q_2(x_m, y_m, side_m, motif)) = log(p(motif)) + log(p(motif|x_m, y_m, side_m)) + C
          lp_mot_choix = Q2_getLogProdPrior(i,j,s);
          
          // Only the likelihood term is stored here.
          lproba_total[s][i][j] = lp_mot_choix;
          lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);
          
          getDebugPolicy().traceDebugInInf(this, 101, lp_mot_prior, lp_mot_choix, lproba_max);
        }
      }
    }
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          // Subtracting the maximum makes the largest term exp(0) = 1 and keeps very negative sums
          // from underflowing. Scores of −1000 and −1002 give 1 and about 0.135, summing to 1.135,
          // so the log priors come out near −0.127 and −2.127.
          proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j] - lproba_max);
          proba_sum += proba_total[s][i][j];
        }
      }
    }
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          // Zero weights keep negative infinity explicitly instead of computing log(0/sum).
          if (proba_total[s][i][j] == 0.0)
          {
            logPrior_Q2[s][i][j] = StrictMath.log(0.0);
          }
          else
          {
            logPrior_Q2[s][i][j] = StrictMath.log(proba_total[s][i][j]/proba_sum);
          }
        }
      }
    }
    
    // The flag is set only after the whole table is filled, so an exception leaves it false and
    // the next inference recomputes the prior.
    prior_ok = true;
  }
  
  /**
   * Computes the posterior over motifs as log prior plus the log-likelihood from Q2_getLogProd,
   * normalised the same way as the prior. The result is written into distribution 3 for every
   * cell, and cells outside the grid receive 0 because their prior is negative infinity. It then
   * refreshes the LogQ2 tables.
   */
  private void Q2_computeInference() throws Exception
  {
    if (!prior_ok)
      Q2_computePrior();
    
    /*Les variables liés à la taille des tableaux à s'allouer*/
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    double lproba_max = StrictMath.log(0.0); //le log de la proba max
    double proba_sum = 0.0; //la somme des probas
    
    double[][][] lproba_total = new double[2][gridw][gridh];
    double[][][] proba_total = new double[2][gridw][gridh];
    
    double lp_mot_prior = 0.0;
    double lp_mot_choix = 0.0;

    getDebugPolicy().traceDebugInInf(this, 101, lp_mot_prior, lp_mot_choix, lproba_max);

    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          getDebugPolicy().traceDebugPreInf(this, i, j, s);
          getVariable("mot^t").setList(new int[]{i, j, s});
          // Out-of-grid cells carry a negative-infinity prior, so they end up with 0 weight.
          lp_mot_prior = logPrior_Q2[s][i][j];
          
          //log(Q_2(x_m, y_m, side_m, motif)) = log(p(motif)) + log(p(motif|x_m, y_m, side_m)) + C
          lp_mot_choix = Q2_getLogProd(i,j,s);
          
          lproba_total[s][i][j] = lp_mot_prior+lp_mot_choix;
          lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);
          
          getDebugPolicy().traceDebugInInf(this, 101, lp_mot_prior, lp_mot_choix, lproba_max);
        }
      }
    }    
    //sortie de proba_total (passage du log à la probabilité)
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j] - lproba_max);
          proba_sum += proba_total[s][i][j];
        }
      }
    }

    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          // mot^t names the cell whose value the following setNewValue writes.
          getVariable("mot^t").setList(new int[]{i, j, s});
          if (s == 0)
            ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().setNewValue(getVariables(), proba_total[s][i][j] / proba_sum);
          else
            ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().setNewValue(getVariables(), proba_total[s][i][j] / proba_sum);
        }
      }
    }
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().updateValues();
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().updateValues();
    
    // Running updateLogQ2 here makes the LogQ2 tables show this inference. The call inside
    // updateVariables showed the previous one.
    updateLogQ2();
    // Prints the statistics collected by BetaDistributionFunction1D during this inference.
    BetaDistributionFunction1D.printStats();
  }
  
  /**
   * Works like Q2_getLogProdPrior, except that i^t for each cell is the occupied probability that
   * Q1 just stored in distribution 2. So the score measures how well the motif in mot^t explains
   * the current occupancy map.
   */
  private final double Q2_getLogProd(int x_m, int y_m, int side_m) throws Exception
  {
    double proba = 0.0;
    double logprod = 0.0;
    
    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    double proba_occ = 0.0;
    
    getDebugPolicy().traceDebugInInf(this, 111);
    
    //calcul du produit : sum_(x_0,y_0) log(p(Obs(x_0,y_0)^t | i_(x_m, y_m)^t, occ^t_(x_0,y_0)))
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          //pour ce qui est i^t
          if (Cell.gridCells[s][i][j].isInsideTheGrid)
          {
            //->On récupère p(occ^t_{x_0,y_0} | Sacc^t, occ_{Vois^t_{x_0,y_0}}) dans l'inférence Q1
            getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{1});
            // With occ^{t-1} set to 1, this position selects the occupied probability for cell (i,
            // j, s).
            getVariable("(x_a,y_a)").setList(new int[]{i, j, s});
            if (s == 0)
              proba_occ = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().getValue(getVariables());
            else
              proba_occ = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().getValue(getVariables());
            //-----------------------------------------------------------------------------
            
            //la proba p(i^t_{x_0,y_0} | motif^t, occ^t_{x_0,y_0})
            getVariable("i^t_{x_0,y_0}").setRealVal(proba_occ);
            // (x_0,y_0) tells distribution 1 which cell the i^t value belongs to.
            getVariable("(x_0,y_0)").setList(new int[]{i, j, s});
            if (s == 0)
              proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());
            else
              proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());

            logprod += StrictMath.log(proba);
          }
        }
      }
    }
    getDebugPolicy().traceDebugInInf(this, 131);
    return logprod;
  }

  //-> Inference de la question 1
  private final void Q1_computeInference() throws Exception
  {
    // For each in-grid cell and each occupancy value k, proba_vois[k] is the prediction from the
    // antecedents and proba_capt[k] is the sensor likelihood. The two are mixed through the error
    // rates, multiplied and normalised, then stored in distribution 2. With proba_vois = {0.6,
    // 0.4} and proba_capt = {0.1, 0.9}, the products are 0.061 and 0.351, so the stored values are
    // 0.148 and 0.852.
    double epsilon10 = 0.1; //la probabilité de détecter du vide alors que c'est occupé
    double epsilon01 = 0.05; //la probabilité de détecter qu'il y a quelque chose alors que non

    int gridw = Cell.leftGridRefConverter.getPixelWidth();
    int gridh = Cell.leftGridRefConverter.getPixelHeight();
    
    // The {0, 1} domain from initRandomVariables makes each index k equal to the value it stands
    // for, which the fixed indices 0 and 1 below rely on.
    int[][] var_domain = getVariable("occ^t_{(x_0,y_0)}").getListDomain();

    double p1 = 0.0; double p2 = 0.0;
    double proba_total = 0.0; //sert à rendre de total à 1 des proba
    double[] proba_vois = null; //Les probas f_voisinage_s_i(occ^{t-1}_{vois(x,y)})
    double[] proba_capt = null; //Les probas f_capteur_i(Obs(x,y)^t)
    double[] proba_prod = null; //Les probas f_voisinage_s_i * f_capteur_i
    for (int s = 0; s < 2; s++)
    {
      for (int i = 0; i < gridw; i++)
      {
        for (int j = 0; j < gridh; j++)
        {
          if (Cell.gridCells[s][i][j].isInsideTheGrid)
          {
            proba_total = 0.0;
            proba_vois = new double[var_domain[0].length]; //Les probas f_voisinage_s_i(occ^{t-1}_{vois(x,y)})
            proba_capt = new double[var_domain[0].length]; //Les probas f_capteur_i(Obs(x,y)^t)
            proba_prod = new double[var_domain[0].length]; //Les probas f_voisinage_s_i * f_capteur_i

            /*La partie t_0 : p(t_0) * p(voisinage^t_0|s_i) * p(capteur|occ)*/
            getDebugPolicy().traceDebugPreInf(this, i, j, s);
            for (int k = 0; k < var_domain[0].length; k++) //là, k prend les valeurs 0, 1 de occ^t_(x_0,y_0)
            {
              getVariable("occ^t_{(x_0,y_0)}").setListVar(0, var_domain[0][k]);
              getVariable("(x_0,y_0)").setList(new int[]{i, j, s});
              // Must be set before Q1_getSum, whose no-antecedent branch reads distribution 2 at
              // this position and this value.
              getVariable("(x_a,y_a)").setList(new int[]{i, j, s});
              getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{var_domain[0][k]});
              
              //p(voisin|s_i)
              proba_vois[k] = Q1_getSum(i, j, s);
              //p(capteur|occ)
              proba_capt[k] = Q1_getCapteur();
            }
            // With proba_vois = {0.6, 0.4}: p1 = 0.95·0.6 + 0.1·0.4 = 0.61 and p2 = 0.05·0.6 +
            // 0.9·0.4 = 0.39.
            p1 = (1-epsilon01) * proba_vois[0] + epsilon10 * proba_vois[1]; //Occ^t = 0
            p2 = epsilon01 * proba_vois[0] + (1-epsilon10) * proba_vois[1]; //Occ^t = 1
            
            proba_prod[0] = proba_capt[0] * p1;
            proba_prod[1] = proba_capt[1] * p2;
            
            // Dividing by this total turns the two products into a distribution that sums to 1.
            proba_total = (proba_prod[0]+proba_prod[1]);
            getDebugPolicy().traceDebugInInf(this, 0, epsilon10, p1, p2, proba_total, proba_vois, proba_prod, proba_capt);
          }
          else
          {
            // A cell outside the grid puts all its mass on occ = 0.
            proba_prod[0] = 1.0; proba_prod[1] = 0.0;
            proba_total = 1.0;
          }

          for (int k = 0; k < var_domain[0].length; k++) //là, k prend les valeurs 0, 1 de occ^t_(x_0,y_0)
          {
            int var_val = var_domain[0][k];
            /*distribution stockée dans Q_1*/
            getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{var_val});
            getVariable("(x_a,y_a)").setList(new int[]{i, j, s});
            //Dans le cas où on veut 0 -> p(occ^t = 0| capteur) = (1-e01)*proba(voisin_0) + e10*proba(voisin_1)
            //Dans le cas où on veut 1 -> p(occ^t = 1| capteur) = e01*proba(voisin_0) + (1-e10)*proba(voisin_1)

            getDebugPolicy().traceDebugInInf(this, 10, proba_prod[k], proba_total);
            // Each value is written under (x_a,y_a) together with the occ^{t-1} value, the same
            // key that Q1_getSum_getOldQ1 and Q2_getLogProd read.
            if (s == 0)
              ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().setNewValue(getVariables(), proba_prod[k]/proba_total); //je divise par la somme totale des P
            else
              ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().setNewValue(getVariables(), proba_prod[k]/proba_total); //je divise par la somme totale des P
          }
        }
      }
    }
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().updateValues();
    ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().updateValues();
    getDebugPolicy().traceDebugPostInf(this, null);
  }
  
  /**
   * Enumerates all 2^n value tuples of the n antecedent cells. For each tuple it multiplies the
   * transition probability, from others-distribution 1, by the product of the antecedents' stored
   * occupancies. With no antecedents it instead returns the value that distribution 2 holds for
   * the (x_a,y_a) and occupancy the caller set.
   */
  private final double Q1_getSum(int x, int y, int side) throws Exception
  {
    double proba_sum = 0.0;
    
    Cell[] ant_cells = Antecedent.getCells(x,y,side);
    int[] val_ants = new int[ant_cells.length];
    
    // The counts come from pow as doubles and are rounded back to int.
    int max_powa = (int)StrictMath.rint(StrictMath.pow(2, ant_cells.length));
    int[] two_p = new int[ant_cells.length];
    for (int k = 0; k<two_p.length; k++)
      two_p[k] = (int)StrictMath.rint(StrictMath.pow(2, k));
    double proba1 = 0.0; double proba2 = 0.0;
    
    int[] cpts;
    int[] values;
    
    if (val_ants.length != 0)
    {
      // A new variable is registered on every call, so its number of binary components always
      // matches the current antecedent count.
      int[][] domain = new int[val_ants.length][2];
      for (int i = 0; i < domain.length; i++)
        domain[i] = new int[]{0,1};
      
      setVariable(new RandomVariable("val-ants_{(x_0,y_0)}", domain ) );
      
      //Pour la génération des n-uplets de valeurs
      cpts = new int[ant_cells.length];
      values = new int[ant_cells.length];
      
      proba1 = 0.0; proba2 = 0.0;
      // Component i is copied first and then flips every 2^i steps, so each tuple appears exactly
      // once. For n = 2 the order is (0,0), (1,0), (0,1), (1,1).
      for (int k = 0; k < max_powa; k++)
      {
        for (int i = 0; i < ant_cells.length; i++)
        {
          val_ants[i] = values[i];
          
          cpts[i]++;
          if ( cpts[i] % two_p[i] == 0)
            values[i] = (values[i]+1)%2;
        }

        proba1 = 0.0;
        getVariable("val-ants_{(x_0,y_0)}").setList(val_ants);
        // proba1 was reset just above, so the += acts as a plain assignment.
        proba1 += ((ProbabilisticDistribution)getOthersProbaDists().get(1)).getValue(getVariables());
        
        proba2 = Q1_getSum_getOldQ1(ant_cells, val_ants);
          
        proba_sum += proba1*proba2;
        
        getDebugPolicy().traceDebugInInf(this, 21, val_ants, proba1, proba2, proba_sum);
      }
    }
    else
    {
      // Side 1 is the right grid, matching the isRight tests elsewhere.
      if (side == 1)
        proba_sum = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().getValue(getVariables());
      else
        proba_sum = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().getValue(getVariables());
      getDebugPolicy().traceDebugInInf(this, 30, x, y, side, proba_sum);
    }
    getDebugPolicy().traceDebugInInf(this, 41, x,y,side,proba_sum,ant_cells);
    return proba_sum;
  }
  
  /**
   * Returns the product, over the antecedents, of distribution 2 taken from each cell's own side
   * at the given occupancy value. An empty array yields 1.0.
   */
  private final double Q1_getSum_getOldQ1(Cell[] antCells, int[] antVals) throws Exception
  {
    double retour = 1.0;
    
    double proba = 0.0;
    
    int[] ant_cell_pos = null;
    GridProbabilisticDistribution gpd = null;
    
    getDebugPolicy().traceDebugInInf(this, 50);
    //la génération (dynamique) des antécédents
    for (int i = 0; i < antCells.length; i++)//pour chaque i de ant (i.e. pour chaque bout de occ^t_{(x_0,y_0)}_{vois^(x_0,y_0)})
    {
      // The position is given as {x, y} only, and the side is chosen by picking the left or right
      // part below.
      ant_cell_pos = new int[]{antCells[i].x, antCells[i].y};
      getVariable("(x_a,y_a)").setList(ant_cell_pos);
      getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{antVals[i]});
      if (antCells[i].isRight)
        gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart();
      else
        gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart();
      proba = gpd.getValue(getVariables());
      getDebugPolicy().traceDebugInInf(this, 60, i, antCells.length, proba);
      // A single zero factor makes the whole tuple contribute nothing.
      retour *= proba;
    }
    
    return retour;
  }
  
  private final double Q1_getCapteur() throws Exception
  {
    // Others-distribution 0 is the sensor model. It depends on occ^t and (x_0,y_0), which the
    // caller has already set.
    return ((ProbabilisticDistribution)getOthersProbaDists().get(0)).getValue(getVariables());
  }
  
  //<- Fin Inference de la question 1
  
  //-> initialisation

  protected void initRandomVariables()
  {
    // Every table variable is sized from the right converter, while the update methods size their
    // arrays from the left one.
    int gridw = Cell.rightGridRefConverter.getPixelWidth();
    int gridh = Cell.rightGridRefConverter.getPixelHeight();

    int[] l_zero_p = Cell.getZeroGridPos(false);
    int[] r_zero_p = Cell.getZeroGridPos(true);
    int[][] domain = RandomVariable.getDomainForGridPos(gridw, gridh);

    // Sacc^t starts at each side's zero grid position and takes the grid-position domain.
    setVariable(new LeftRight_Variable(l_zero_p, r_zero_p, "Sacc^t", domain));

    byte[] bdomain = new byte[]{0, 1};
    setVariable(new LeftRight_Variable(gridw, gridh, "Obs^t", bdomain));

    setVariable(new LeftRight_Variable(gridw, gridh, "Cell", bdomain));

    // The extra slot makes room for 0, so the domain runs from 0 to the maximum number of
    // antecedents.
    bdomain = new byte[Antecedent.getMaxAntecedentsNb()+1];
    for (byte i = 0; i < bdomain.length; i++)
      bdomain[i] = i;

    setVariable(new LeftRight_Variable(gridw, gridh, "Ant", bdomain));

    setVariable(new LeftRight_Variable(gridw, gridh, "CAnt", bdomain));

    //0->20
    bdomain = new byte[21];
    for (byte i = 0; i < bdomain.length; i++)
      bdomain[i] = i;

    // The 0..20 domain matches the cap applied in updateDens.
    setVariable(new LeftRight_Variable(gridw, gridh, "Dens", bdomain));
    setVariable(new LeftRight_Variable(gridw, gridh, "Fct1", bdomain));


    //0 -> 127
    bdomain = new byte[128];
    // The counter is an int because a byte counter can never reach 128, so a byte loop would not
    // end.
    for (int i = 0; i < bdomain.length; i++)
      bdomain[i] = (byte)i;

    setVariable(new LeftRight_Variable(gridw, gridh, "LogQ2", bdomain));
    
    //-50->50
    bdomain = new byte[101];
    // Shifting by 50 maps 0..100 onto −50..50, the clamp range used in updateLogQ2.
    for (int i = 0; i < bdomain.length; i++)
      bdomain[i] = (byte)(i-50);

    setVariable(new LeftRight_Variable(gridw, gridh, "DeltaLogQ2", bdomain));

    
    //Les variables autres que les tableaux 2D de couleurs (pour les probabilités)
    int[][] occDomain = new int[1][];
    // A single-row {0, 1} domain, which Q1_computeInference reads as getListDomain()[0].
    occDomain[0] = new int[]{0,1};
    domain = occDomain;
    setVariable(new RandomVariable("occ^t_{(x_0,y_0)}", domain));
    setVariable(new RandomVariable("occ^{t-1}_{(x_a,y_a)}", domain));
    
    // These three variables share the grid-position domain, and the code sets them as {x, y,
    // side}.
    domain = RandomVariable.getDomainForGridPos(gridw, gridh);
    setVariable(new RandomVariable("mot^t", domain));
    setVariable(new RandomVariable("(x_0,y_0)", domain));
    setVariable(new RandomVariable("(x_a,y_a)", domain));
    
    double[] rdomain = new double[] {0.0, 1.0};
    // A continuous variable over 0..1 that starts at 0.0. It receives the occupancy probability
    // for each cell in turn.
    setVariable(new RandomVariable(0.0, "i^t_{x_0,y_0}", rdomain) );
  }
  
  protected void getCellInfos(Position requestPos, String elementName)
  {
    // Builds tooltip text showing the antecedent count, the two Q1 occupancy values and the Q2
    // value for the requested cell. Every associated view receives it as a TOOLTIP_INFOS event.
    Cell r_c = Cell.getCell(requestPos);
    if (r_c == null)
    {
      String msg = "No cell !";
      for (View crtV : getAssociatedViews())
        crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.TOOLTIP_INFOS, this, msg, null));
      return;
    }
    // r_c.side is passed as the third position component, the same as the side index s used during
    // inference.
    String msg = "Cell ("+r_c.x+","+r_c.y+":"+r_c.side+") || Ant:";
    Cell[] r_a = Antecedent.getCells(r_c);
    if (r_a == null || r_a.length == 0)
      msg += "0 ";
    else
      msg += r_a.length + " ";

    //La valeur de p(occ_(x_0,y_0)^t | capteur)
    try
    {
      double val = 0.0;

      // This is the same key that Q1_computeInference used to store the cell's values, so the
      // tooltip reads them back directly.
      getVariable("(x_a,y_a)").setList(new int[]{r_c.x,r_c.y,r_c.side});

      //Partie Question 1
      //problème p(occ_(x_0,y_0)^t = 0 | capteur) 
      if (r_c.isRight)
      {
        getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{0});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().getValue(getVariables());
        msg += " || Q_1: [occ^t=0]:" + val+" ";
        //problème p(occ_(x_0,y_0)^t = 1 | capteur) 
        getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{1});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart().getValue(getVariables());
        msg += " [occ^t=1]: " + val;
        
        //Partie Question 2
        getVariable("mot^t").setList(new int[]{r_c.x,r_c.y,r_c.side});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getValue(getVariables());
        msg += " || Q_2: "+val;
      }
      else //c'est de la gauche
      {
        //problème p(occ_(x_0,y_0)^t = 0 | capteur) 
        getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{0});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().getValue(getVariables());
        msg += " || Q_1: [occ^t=0]: " + val+" ";
        
        //problème p(occ_(x_0,y_0)^t = 1 | capteur) 
        getVariable("occ^{t-1}_{(x_a,y_a)}").setList(new int[]{1});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart().getValue(getVariables());
        msg += " [occ^t=1]: " + val;
      
        //Partie Question 2
        getVariable("mot^t").setList(new int[]{r_c.x,r_c.y,r_c.side});
        val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getValue(getVariables());
        msg += " || Q_2: "+val;
      }
      
    } catch (Exception e)
    {
      // If a read fails, the partly built message is still sent to the views.
      Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
    }

    for (View crtV : getAssociatedViews())
      crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.TOOLTIP_INFOS, this, msg, null));
  }
  
  protected final void initProbaDistributions()
  {
    // The order of the add calls fixes the indices. Grid distributions: 0 is p(mot), 1 is the beta
    // function p(i|mot), 2 is the Q1 occupancy table and 3 is the Q2 result. Others: 0 is the
    // sensor model and 1 is the antecedent transition.
    GridReferenceConverter lc = Cell.leftGridRefConverter;
    GridReferenceConverter rc = Cell.rightGridRefConverter;
    // The uniform prior value is passed to the distributions as a string.
    double val_norm = 0.01;
    Hashtable<String, String> params = null;

    LeftRight_GridProbabilisticDistribution[] gpds
      = {
          new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc),
          new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc),
          new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc),
          new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc)};

    /* p(mot) <- prior pour i^t_{x_0,y_O} */
    params = new Hashtable<>();
    params.put("searchNames", "Mot^t");
    params.put("paramNames", "@mot^t:0#@mot^t:1");
    params.put("initType", "priorInit");
    params.put("priorType", "uniform");
    params.put("priorUniformVal", ""+val_norm);
    gpds[0].init(params);
    
    /* p(i_{x,y} | mot) <- prior pour i^t_{x_0,y_O} */
    params = new Hashtable<>();
    params.put("knownNames", "Mot^t");
    params.put("searchNames", "i^t_{x,y}");
    params.put("functionType", "BetaDistributionFunction1D");
    params.put("functionParameters", "");
    params.put("functionVariableNames", "@(x_0,y_0)#@mot^t#@i^t_{x_0,y_0}");
    gpds[1].init(params);
    
    /*proba soit 0 ou 1 occ^{t-1}_{x_a,y_a} <- prior */
    params = new Hashtable<>();
    params.put("inferenceSideNb", "1");
    params.put("paramNames", "@occ^{t-1}_{(x_a,y_a)}:0#@(x_a,y_a):0#@(x_a,y_a):1");
    params.put("initType", "priorInit");
    params.put("priorType", "uniform");
    params.put("priorUniformVal", "" + val_norm);
    gpds[2].init(params);
    
    /*prior initial de P(motif^{t} | motif^{t-1} = motif^{t-1}) */
    params = new Hashtable<>();
    params.put("inferenceSideNb", "2");
    params.put("paramNames", "@mot^t:0#@mot^t:1");
    params.put("initType", "priorInit");
    params.put("priorType", "uniform");
    params.put("priorUniformVal", "" + val_norm);
    params.put("probaGlobal", "true");
    gpds[3].init(params);
    

    //******** Fonctions...
    FunctionProbabilisticDistribution fpd1 = new FunctionProbabilisticDistribution();
    params = new Hashtable<>();
    params.put("knownNames", "Occ^t_{(x_0,y_0)}");
    params.put("searchNames", "Obs^t_{(x_0,y_0)}");
    params.put("functionType", "SymObsMatrix2x2Function1D");
    params.put("functionParameters", "0.1");
    params.put("functionVariableNames", "(x_0,y_0)#L-Obs^t#R-Obs^t#occ^t_{(x_0,y_0)}");
    fpd1.init(params);

    FunctionProbabilisticDistribution fpd2 = new FunctionProbabilisticDistribution();
    params = new Hashtable<>();
    params.put("knownNames", "Sacc^t#Occ_{Vois(x_0,y_0)}^t");
    params.put("searchNames", "Occ_{(x_0,y_0)}^t");
    params.put("functionType", "AffectAntProbaFunction1D");
    params.put("functionParameters", "");
    params.put("functionVariableNames", "occ^t_{(x_0,y_0)}#(x_0,y_0)#val-ants_{(x_0,y_0)}");
    fpd2.init(params);

    getGridProbaDists().add(gpds[0]);
    getGridProbaDists().add(gpds[1]);
    getGridProbaDists().add(gpds[2]);
    getGridProbaDists().add(gpds[3]);
    getOthersProbaDists().add(fpd1);
    getOthersProbaDists().add(fpd2);
    
    // Rebuilding the distributions invalidates the cached Q2 prior, so the next inference
    // recomputes it.
    prior_ok = false;
  }
  
  /*############################################################################*/
  /*######################### Les Debug ######################################*/
  /*############################################################################*/
  
  final static private byte[] convert1(int val, int pow)
  {
    
    // Writes the bits of val most-significant-first into pow bytes, with the lowest bit last. For
    // val 5 and pow 4 the result is {0,1,0,1}. val must fit in pow bits, and zero or a negative
    // value leaves every byte 0.
    byte[] valeurs = new byte[pow];
    int i = val;
    int cpt = valeurs.length - 1;
    while (i > 0)
    {
      valeurs[cpt--] = (byte)(i%2);
      i = i >> 1;
    }
    return valeurs;
  }
  
  final static private String bytesToString(byte[] valeurs)
  {
    // Joins the digits in order, so {0,1,0,1} becomes "0101".
    String s = "";
    for (int j = 0; j < valeurs.length; j++)
      s += valeurs[j];
    return s;
  }
  
  final static private byte[] convert2(int val, int pow)
  {
    //génération binaire de val sur pow bits
    String rep = Integer.toBinaryString(val);
    int taille = rep.length();
    int index = pow - taille;
    byte[] retour = new byte[pow];
    for (int i = 0; i < taille; i++)
    {
      retour[index+i] = Byte.parseByte(String.valueOf(rep.charAt(i)));
    }
    return retour;
  }
  
  //Génération de toutes les combinaisons binaires sur powa bits
  final static private void genereCombi(int powa)
  {
    // Uses the same toggling counter as Q1_getSum. Each combination is built and then discarded,
    // and powa 20 means 2^20 = 1,048,576 rounds.
    int max_powa = (int)StrictMath.rint(StrictMath.pow(2, powa));
    int[] two_p = new int[powa];
    for (int i = 0; i<two_p.length; i++)
      two_p[i] = (int)StrictMath.rint(StrictMath.pow(2, i));
    int[] cpts = new int[powa];
    byte[] values = new byte[powa];
    byte[] crt_comb = null;
    for (int i = 0; i<max_powa; i++)
    {
      crt_comb = new byte[powa];
      for (int j = 0; j < crt_comb.length; j++)
      {
        crt_comb[j] = values[j];
        
        cpts[j]++;
        if ( cpts[j] % two_p[j] == 0)
          values[j] = (byte)((values[j]+1)%2);
      }
    }
  }
  
  public static void main(String[] args)
  {
    // Runs the enumeration over 20 bits, which prints nothing.
    genereCombi(20);
  }

  protected Position decideSaccade()
  {
    throw new Error("Unresolved compilation problem: \n\tThe method decideSaccade() of type V16_BossEngine must override a superclass method\n");
  }

  @Override
  protected Position decideSaccade(int nbCases)
  {
    throw new Error("Unresolved compilation problem: \n\tThe type V16_BossEngine must implement the inherited abstract method BossEngine.decideSaccade(int)\n");
  }

  @Override
  protected int[] solveTask()
  {
    throw new Error("Unresolved compilation problem: \n\tThe type V16_BossEngine must implement the inherited abstract method BossEngine.solveTask()\n");
  }
}
