/*
 * Grid distribution stored as a three-dimensional table whose first index has two entries,
 * followed by the grid column and row. getValue reads the current table, and setNewValue writes
 * into a staging table of the same shape. updateValues then replaces the current table from the
 * staging one. setProbaGrid exposes the slice at first index 1 as the grid values.
 */
package engine;

import java.util.Hashtable;

import utils.GridReferenceConverter;
import utils.Utilities;

public class GPD_Table3D
extends GridProbabilisticDistribution{

  private double[][][] myNewValues,myValues;

  private final double[][][] getNewValues(){
    return myNewValues;
  }

  private final void setNewValues(double[][][] myNewValues){
    this.myNewValues = myNewValues;
  }

  private final void setNewValue(int x1,int x2,int x3,double newVal){
    myNewValues[x1][x2][x3] = newVal;
  }

  private final double[][][] getValues(){
    return myValues;
  }

  private final void setValues(double[][][] values){
    myValues = values;
  }

  private final void setValue(int x1,int x2,int x3,double val){
    myValues[x1][x2][x3] = val;
  }


  protected GPD_Table3D(){}

  public GPD_Table3D(GridReferenceConverter refConv){
    super(refConv);
  }




  /**
   * Both tables get the shape 2 by the converter grid's width by height. Any initType other than
   * priorInit leaves the current table all zeros, and a missing initType entry throws a
   * NullPointerException.
   */
  protected final void subSubInit(Hashtable<String,String> params){
    int d1_nb = 2;
    int d2_nb = getGridRefConverter().getPixelWidth();
    int d3_nb = getGridRefConverter().getPixelHeight();
    setValues(new double[d1_nb][d2_nb][d3_nb]);
    setNewValues(new double[d1_nb][d2_nb][d3_nb]);

    if (params.get("initType").equals("priorInit"))
      initPriorTable(params);
  }

  /**
   * For a uniform prior with priorUniformVal 0.3, every cell at first index 1 gets 0.3 and every
   * cell at first index 0 gets 0.7, so each column and row pair sums to one. Any other prior type
   * leaves the zeros in place.
   */
  private final void initPriorTable(Hashtable<String,String> params){
    if (params.get("priorType").equals("uniform")){
      double value = Double.parseDouble(params.get("priorUniformVal"));
      for (int i1=0;i1<2;i1++){
        if (i1 == 0){
          for (int i2=0;i2<getValues()[i1].length;i2++){
            for (int i3=0;i3<getValues()[i1][i2].length;i3++){
              setValue(i1,i2,i3,1-value);
            }
          }
        } else { //a présent on traite le cas des 1, on leur donne la valeur
                 // qu'on a renseignée
          for (int i2=0;i2<getValues()[i1].length;i2++){
            for (int i3=0;i3<getValues()[i1][i2].length;i3++){
              setValue(i1,i2,i3,value);
            }
          }

        }
      }
    }
  }

  /**
   * Both arguments are ignored; the slice used comes from whichever table is current at call time.
   */
  protected void setProbaGrid(Hashtable<String,RandomVariable> vars,String probaVarName){
    setGridValues(getValues()[1]);
    setGridValuesSet(true);
  }


  public double getValue(
    Hashtable<String,RandomVariable> vars
  )throws Exception{
    int entry0 = getPar1(vars);
    int entry1 = getPar2(vars);
    int entry2 = getPar3(vars);
    return getValues()[entry0][entry1][entry2];
  }



  public final void setNewValue(
      Hashtable<String,RandomVariable> vars,
      double newProba
    ){
    int entry0 = getPar1(vars);
    int entry1 = getPar2(vars);
    int entry2 = getPar3(vars);
    setNewValue(entry0,entry1,entry2,newProba);
  }

  public final void updateValues(){
    setValues(Utilities.tabClone(getNewValues()));
  }

  protected final void newComputationReset(
      Hashtable<String,RandomVariable> vars
    ){
  }


  /**
   * Prints each of the two slices in turn, passing 100 as the scale argument to arrayToString.
   */
  public final String toShortString(){
    String s = super.toShortString()
               + "<values>"
               + "\n";

    for (int i=0;i<getValues().length;i++){
      s += Utilities.arrayToString(getValues()[i],100.)
           + "\n";
    }

    s+="</values>";
    return s;
  }

}
