package utils;

import engine.Antecedent;
import engine.RandomVariable;

import java.util.Hashtable;

/**
 * Fraction of occurrences, weighted by gridAntsNumerosity, whose antecedent value equals the value
 * of the first variable.
 */
public class AffectAntProbaFunction1D extends AnalyticFunction1D {

  private static final long serialVersionUID = 1L;

  /**
   * Retourne la probabilité d'avoir la valeur du noeud parent si l'on observe
   * toutes les configurations parentales issues du datset (trial)
   */
  public double computeValueFor(Hashtable<String, RandomVariable> vars, Object param)
      throws Exception {
    
    // The second variable holds x, y and side at indices 0, 1 and 2. They index gridAntsNumerosity
    // as [side][x][y].
    int x_0 = getPar2(vars).getListVar(0);
    int y_0 = getPar2(vars).getListVar(1);
    int side_0 = getPar2(vars).getListVar(2);
    
    int nb_occ = 0; // nombre total d'occurrences
    int val_occ = 0; // nombre d'occurrences où l'antécédent a la valeur de la variable
    
    int var_val = getPar1(vars).getList()[0];
    int[] val_ants = getPar3(vars).getList();
    int[] ants_numerosity = Antecedent.gridAntsNumerosity[side_0][x_0][y_0]; // minis-antécédents
 
    // val_ants must be at least as long as ants_numerosity. For example, counts {3,1,2}, values
    // {1,0,1} and var_val 1 give 5/6.
    for (int i = 0; i < ants_numerosity.length; i++) {
      nb_occ += ants_numerosity[i];
      if(val_ants[i] == var_val) {
          val_occ += ants_numerosity[i];
      }
    }
    
    // If every count is zero this is 0.0/0.0, which is NaN.
    return (double)val_occ / nb_occ;
  }
  
  /**
   * Reinitialise les parametres de la fonction.
   */
  public final void reset(Hashtable<String, RandomVariable> vars, Object param) {
    return;
  }
   
}
