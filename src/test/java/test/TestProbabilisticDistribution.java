/*
 * Checks GPD_Table4D and GPD_Table2D, both built on one 24×29 GridReferenceConverter. The first
 * test checks the name built from known and searched variables and the probability grid's shape.
 * The second test checks that writes from setNewValue stay hidden until updateValues. Each test
 * takes fresh variables and base parameters from the two helpers, then adds its own name keys.
 */
package test;

import engine.GPD_Table2D;
import engine.GPD_Table4D;
import engine.GridProbabilisticDistribution;
import engine.RandomVariable;

import java.util.Hashtable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import utils.GridReferenceConverter;

/*
 * Ce test verifie le comportement de la class ProbabilisticDistribution
 */

public class TestProbabilisticDistribution {

  private int gridw;
  private int gridh;
  private GPD_Table4D double_gpd;
  private GPD_Table2D table_gpd;
  
  @Before
  public void setUp () throws Exception {
    /* definition des grilles de l'auditoire souhaitees */
    double[] xrang = {0,4.8,1}, yrang = {-2.9,2.9,1}; //Grille
    double cellw = 0.2, cellh = 0.2; //taille de la cellule
    
    // Gives 24 columns and 29 lines; verifyInit expects these sizes, and getBasicVariables uses
    // them for the domains.
    gridw = (int) StrictMath.rint((xrang[1]-xrang[0])/(cellw));
    gridh = (int) StrictMath.rint((yrang[1]-yrang[0])/(cellh)); //tailles de la grille en pixels

    GridReferenceConverter r_ref_conv = new GridReferenceConverter(true);
    r_ref_conv.init(xrang[0],yrang[0],xrang[1],yrang[1],gridw,gridh);
    double_gpd = new GPD_Table4D(r_ref_conv);
    table_gpd = new GPD_Table2D(r_ref_conv);

  }


  @Test
  public void verifyInit () throws Exception {
    
    Hashtable<String, String> params = getBasicParams();
    Hashtable<String, RandomVariable> vars = getBasicVariables();
    params.put("knownNames", "Sacc^t");
    params.put("searchNames", "Sacc^{t+1}");
    
    double_gpd.init(params);
    // The expected name puts the searched variable before the bar and the known one after it.
    Assert.assertEquals("Bad name","P(Sacc^{t+1}|Sacc^t)", double_gpd.getName());
    
    // The grid is indexed [x][y], so its outer length is the column count and its inner length is
    // the line count.
    double[][] values = double_gpd.getProbaGrid(vars, "Sacc^{t+1}"); //(x,y)
    
    Assert.assertEquals("Bad nb of columns",gridw,values.length);
    Assert.assertEquals("Bad nb of lines",gridh,values[0].length);

  }

  @Test
  public void newValuesShowOnlyAfterUpdateValues () throws Exception {
    Hashtable<String, RandomVariable> vars = getBasicVariables();
    Hashtable<String, String> params = getBasicParams();
    params.put("searchNames", "Sacc^{t+1}");
    params.put("paramNames", "Sacc^t:0#Sacc^t:1#Sacc^{t+1}:0#Sacc^{t+1}:1");
    // Puts Sacc^t on cell (0,0), so every write and read in the loop targets that cell.
    vars.get("Sacc^t").setList(new int[] {0, 0});
    for (GridProbabilisticDistribution gpd : new GridProbabilisticDistribution[] {table_gpd, double_gpd}) {
      // Both tables get the same parameters and the same call sequence.
      gpd.init(params);
      gpd.setNewValue(vars, 0.9);
      gpd.updateValues();
      // This write is still pending, so getValue must keep returning the committed 0.9 until the
      // next updateValues.
      gpd.setNewValue(vars, 0.3);
      Assert.assertEquals(0.9, gpd.getValue(vars), 0);
      gpd.updateValues();
      Assert.assertEquals(0.3, gpd.getValue(vars), 0);
    }
    // The written cell (0,0) comes first and is the largest.
    Assert.assertEquals(0.3, table_gpd.getMinMax()[1], 0);
  }

  private Hashtable<String, String> getBasicParams () {
    Hashtable<String, String> params = new Hashtable<String, String>();
    // These are the three init settings shared by both tests; each test adds its own name keys.
    params.put("initType", "priorInit");
    params.put("priorType", "uniform");
    params.put("priorUniformVal", "0.1");
    
    return params;
  }

  private Hashtable<String, RandomVariable> getBasicVariables () {
    Hashtable<String, RandomVariable> vars = new Hashtable<String, RandomVariable>();
    
    int[] initValues1 = {1,2};
    int[] initValues2 = {3,4};
    
    // Row 0 lists x cells 0..gridw-1 and row 1 lists y cells 0..gridh-1, which is 0..23 and 0..28
    // here.
    int[][] domain = new int[2][];
    domain[0] = new int[gridw];
    domain[1] = new int[gridh];
    for (int i=0;i<domain[0].length;i++) domain[0][i] = i;
    for (int i=0;i<domain[1].length;i++) domain[1][i] = i;
    
    // Both variables are built on the same domain array.
    RandomVariable varT = new RandomVariable(initValues1,"Sacc^t",domain);
    RandomVariable varT1 = new RandomVariable(initValues2,"Sacc^{t+1}",domain);
    vars.put(varT.getName(), varT);
    vars.put(varT1.getName(), varT1);
    
    return vars;
  }

}
