/*
 * Grid distribution stored as a two-dimensional table indexed by grid column and row. Updates
 * happen in two phases: setNewValue writes into a staging table, and updateValues copies the whole
 * staging table into the grid values that getValue reads.
 */
package engine;

import java.util.Hashtable;

import utils.GridReferenceConverter;
import utils.Utilities;

public class GPD_Table2D
extends GridProbabilisticDistribution{

  /**
   * Staging table, sized to the converter grid's pixel width by height in subSubInit. It persists
   * between updates, so any entry not written since the last update keeps its previous staged
   * value.
   */
  private double[][] myNewGridValues;

  private final double[][] getNewGridValues(){
    return myNewGridValues;
  }

  private final void setNewGridValues(double[][] newGridValues){
    myNewGridValues=newGridValues;
  }

  private final void setNewGridValue(int x1,int x2,double newVal){
    myNewGridValues[x1][x2] = newVal;
  }


  protected GPD_Table2D(){}

  public GPD_Table2D(GridReferenceConverter refConv){
    super(refConv);
  }


  /**
   * Leaves the table untouched and only marks the grid values as set.
   */
  protected final void setProbaGrid(
      Hashtable<String,RandomVariable> vars,
      String probaVarName
    ){
    setGridValuesSet(true);
  }

  public final double getValue(
    Hashtable<String,RandomVariable> vars
  )throws Exception{
    int entry0 = getPar1(vars);
    int entry1 = getPar2(vars);
    return getGridValues()[entry0][entry1];
  }



  public final void setNewValue(
      Hashtable<String,RandomVariable> vars,
      double newProba
    ){
    int entry0 = getPar1(vars);
    int entry1 = getPar2(vars);
    setNewGridValue(entry0,entry1,newProba);
  }

  /**
   * Publishes the staged entries; getValue sees new values only after this call.
   */
  public final void updateValues(){
    setGridValues(Utilities.tabClone(getNewGridValues()));
  }

  protected final void subSubInit(Hashtable<String,String> params){
    int d1_nb = getGridRefConverter().getPixelWidth();
    int d2_nb = getGridRefConverter().getPixelHeight();
    setNewGridValues(new double[d1_nb][d2_nb]);
  }

  protected final void newComputationReset(
      Hashtable<String,RandomVariable> vars
    ){
  }

  public final String toShortString(){
    String s = super.toShortString()
               + "<values>"
               + "\n";
    s += Utilities.arrayToString(getGridValues(),1.)
         + "\n";

    s+="</values>";
    return s;
  }

}
