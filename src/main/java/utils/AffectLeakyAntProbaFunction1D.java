/*
 * Mixes the superclass's antecedent-match probability with two leak parameters.
 */
package utils;

import engine.RandomVariable;

import java.util.Hashtable;

class AffectLeakyAntProbaFunction1D extends AffectAntProbaFunction1D { 
  
  @Override
  public double computeValueFor(Hashtable<String, RandomVariable> vars, Object param)
      throws Exception {
    double p = super.computeValueFor(vars, param);
    double res = 0;
    int v = this.getPar1(vars).getList()[0];
    
    double leakProba[] = {this.getFunctionParameters()[0][0], this.getFunctionParameters()[1][0]};
    
    // Example: p=0.5, v=1, leaks 0.2 and 0.9 gives 0.45+0.4=0.85; a v other than 0 or 1 overruns
    // leakProba.
    res =  p * leakProba[v] + (1-p) * (1-leakProba[1-v]);

    return res;
  }
}
