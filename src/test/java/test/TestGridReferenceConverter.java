/*
 * Checks that a GridReferenceConverter's pixel and basic conversions undo each other on a grid
 * over [0,4.8]×[-2.9,2.9]. Random pixel cells must come back exactly after going to basic and
 * back. Random basic points must come back within 0.1 after going to pixels and back.
 */
package test;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import utils.GridReferenceConverter;

public class TestGridReferenceConverter {
  
  private GridReferenceConverter  gridRConv;

  public TestGridReferenceConverter () {
    gridRConv = new GridReferenceConverter(true);
  }

  @Before
  public void setUp() throws Exception {
    /* definition des grilles de l'auditoire souhaitees */
    double[] xrang = {0,4.8,1}, yrang = {-2.9,2.9,1}; //Grille
    double cellw = 0.2, cellh = 0.2; //taille de la cellule
    // 4.8/0.2 and 5.8/0.2 land just under 24 and 29 in floating point, so rint gives a 24×29 grid.
    int gridw = (int) StrictMath.rint((xrang[1]-xrang[0])/(cellw)),
        gridh = (int) StrictMath.rint((yrang[1]-yrang[0])/(cellh)); //tailles de la grille en pixels
    gridRConv.init(xrang[0],yrang[0],xrang[1],yrang[1],gridw,gridh);
  }

  @Test
  public void verifyIdentityByComposition () {
    int nb_valeurs = 100;
    double err_max = 0.1; /* erreur maximale permise */

    // Must match the ranges in setUp, since setUp's locals are not visible here.
    double[] xrang = {0,4.8,1}, yrang = {-2.9,2.9,1}; //Grille
    
    // The fixed seed makes every run draw the same points.
    Random R = new Random(15091978);
    
    String msg1 = "Fct de transfert non-bijective (fof^-1 != id)";
    for (int i=0;i<nb_valeurs;i++) {
      /* cas double fois integre */
      int posx1 = R.nextInt(gridRConv.getPixelWidth());
      int posy1 = R.nextInt(gridRConv.getPixelHeight());
      double x = gridRConv.xBasic(posx1);
      double y = gridRConv.yBasic(posy1);
      int posx2 = gridRConv.xPixel(x);
      int posy2 = gridRConv.yPixel(y);
      
      String s = "\nPosition1 = x1,y1";
      s += "\nPosition2 = xPixel(xBasic(posx1)), yPixel(yBasic(posy1))";
      s +="\nPosition1 : ("+posx1+","+posy1+")"
         +"\nPosition2 : ("+posx2+","+posy2+")";
      
      // assertNotNull with a null value always fails, so it reports msg1 and both positions as a
      // plain failure.
      if (posx2 != posx1 || posy2 != posy1)
        Assert.assertNotNull(msg1+s, null);
    }

    String msg2 = "Fct de transfert non-bijective (f^-1of != id)";
    for (int i=0;i<nb_valeurs;i++) {
      /* cas double fois integre */
      double x1 = (xrang[1]-xrang[0])*R.nextDouble()+xrang[0];
      double y1 = (yrang[1]-yrang[0])*R.nextDouble()+yrang[0];
      int posx = gridRConv.xPixel(x1);
      int posy = gridRConv.yPixel(y1);
      double x2 = gridRConv.xBasic(posx);
      double y2 = gridRConv.yBasic(posy);
      
      String s = "\nPosition1 = x1,y1";
      s += "\nPosition2 = xBasic(xPixel(posx1)), yBasic(yPixel(posy1))";
      s +="\nPosition1 : ("+x1+","+y1+")"
         +"\nPosition2 : ("+x2+","+y2+")";
      
      if (Math.abs(x2-x1)>err_max || Math.abs(y2-y1)>err_max)
        Assert.assertNotNull(msg2+s, null);
    }

  }
}
