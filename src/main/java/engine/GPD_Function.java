/*
 * Grid-based distribution whose value comes from an analytic function evaluated together with this
 * grid's reference converter. subSubInit builds the function from the functionType,
 * functionParameters and functionVariableNames entries, and it must run before getValue or
 * newComputationReset. The two update hooks are empty, so learning never changes this
 * distribution.
 */
package engine;

import java.util.Hashtable;

import utils.AnalyticFunction1D;
import utils.GridReferenceConverter;

public class GPD_Function
extends GridProbabilisticDistribution{
  private AnalyticFunction1D myFunction;

  private final AnalyticFunction1D getFunction(){
    return myFunction;
  }


  private final void setFunction(AnalyticFunction1D function){
    myFunction = function;
  }

  protected GPD_Function(){
  }

  public GPD_Function(GridReferenceConverter refConv){
    super(refConv);
  }



  protected void subSubInit(
      Hashtable<String,String> params
    ){
    String fct_type = params.get("functionType");
    String fct_pars = params.get("functionParameters");
    String fct_vars_names= params.get("functionVariableNames");
    setFunction(
      AnalyticFunction1D.createFunction(
        fct_type,
        fct_pars,
        fct_vars_names
      )
    );
  }

  /**
   * Unlike the plain function distribution, the grid converter is passed to the function instead
   * of null.
   */
  public final double getValue(
      Hashtable<String,RandomVariable> vars
    )throws Exception{

    return getFunction().computeValueFor(
      vars,
      getGridRefConverter()
    );
  }

  /**
   * When the requested variable is the first search variable, the grid is replaced by an all-zero
   * array with the same dimensions as the current grid and is marked as set.
   */
  protected void setProbaGrid(Hashtable<String,RandomVariable> vars,String probaVarName){
    if (getSearchVarName(0).equals(probaVarName)){
      double[][] grid_vals = new double[getGridValues().length][getGridValues()[0].length];
      setGridValues(grid_vals);
      setGridValuesSet(true);
    }
    if (
      getKnownVarName(0).equals(probaVarName)){
    }
  }


  protected String toShortString(){
    return super.toShortString()
           + "\n\t"
           + getFunction();
  }

  protected final void newComputationReset(
      Hashtable<String,RandomVariable> vars
    ){
    getFunction().reset(vars,getGridRefConverter());
  }


  public final void setNewValue(
      Hashtable<String,RandomVariable> vars,
      double newProba
    ){}
  public final void updateValues(){}

}
