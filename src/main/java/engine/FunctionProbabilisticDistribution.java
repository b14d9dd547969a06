/*
 * Probability distribution whose value is computed by an analytic function rather than stored.
 * subInit builds the function from three parameter strings, getValue evaluates it on the given
 * variables, and newComputationReset resets it before a new computation.
 */
package engine;

import java.util.Hashtable;

import utils.AnalyticFunction1D;

public class FunctionProbabilisticDistribution
extends ProbabilisticDistribution{
  private AnalyticFunction1D myFunction;

  private final AnalyticFunction1D getFunction(){
    return myFunction;
  }

  private final void setFunction(AnalyticFunction1D function){
    myFunction = function;
  }

  public double getValue(
      Hashtable<String,RandomVariable> vars
    )throws Exception{

    return getFunction().computeValueFor(
      vars,
      null
    );
  }

  /**
   * Must run before getValue, toShortString or newComputationReset, because each of them
   * dereferences the function set here.
   */
  protected void subInit(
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

  public String toShortString(){
    return super.toShortString()
           + "\n\t"
           + getFunction().toString();
  }

  protected final void newComputationReset(
      Hashtable<String,RandomVariable> vars
    ){
    getFunction().reset(vars,null);
  }


  /**
   * Both update hooks are empty, so any value passed here leaves the function unchanged.
   */
  public final void setNewValue(
      Hashtable<String,RandomVariable> vars,
      double newProba
    ){}
  public final void updateValues(){}
}
