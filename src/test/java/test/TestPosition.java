package test;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import utils.Position;

/*
 * Ce test verifie le comportement de la class Position
 */

public class TestPosition {

  /**
   * Position.init is static, so these two transfer functions stay in force for every Position
   * built afterwards, in any test.
   */
  @Before
  public void setUp() throws Exception {


    /* Definition des deux fonctions de transfert. Elles doivent etre bijectives.*/

    /* Fct de transfert collicularLogFunction2D de auditoire (x1,y1) au colliculus (x2,y2) */
    String pathFonctionTransfert = "CollicularLogFunction2D";
    // The double is appended in decimal form. Both directions get the same three parameters so
    // that one can undo the other.
    String paramFonctionTransfert = "1.4,1.8,"+StrictMath.PI/60;
    
    /* Fct de transfert collicularReverseLogFunction2D du colliculus (x2,y2) vers l'auditoire (x1,y1) */
    String pathFonctionTransfertInverse = "CollicularReverseLogFunction2D";
    String paramFonctionTransfertInverse =  "1.4,1.8,"+StrictMath.PI/60;
    
    
    // The two arrays are matched by index: the name at i goes with the parameters at i.
    String[] fctNames = {pathFonctionTransfert, pathFonctionTransfertInverse};
    String[] fctParams = {paramFonctionTransfert, paramFonctionTransfertInverse};
    Position.init(fctNames, fctParams);
    
  }


  @Test
  public void verifyInit () {
    // Only prints, so this test fails only if construction or toString throws.
    Position pos1 = new Position(-4.66, 2.79, false);
    System.out.println(pos1);
  }
  
  @Test
  public void verifyIdentityByComposition () {
    int nb_valeurs = 100;

    /* erreur maximale permise */
    double err_max = 0.001;
    
    double[] x1range = {0,80}, y1range = {-40,40}; // Auditoire
    
    double[] x2range = {0,5}, y2range = {-4,4}; // Colliculus
 
    Random R = new Random(15091977);
    
    String msg1 = "Fct de transfert non-bijective (fof^-1 != id)";
    for (int i=0;i<nb_valeurs;i++) {
      /* cas double fois integre */
      double x1 = (x1range[1]-x1range[0])*R.nextDouble()+x1range[0];
      double y1 = (y1range[1]-y1range[0])*R.nextDouble()+y1range[0];
      // The third argument selects the direction. The two loops treat true and false as inverse
      // maps.
      Position pos1 = new Position(x1,y1,true); //function true => auditoire -> colliculus
      Position pos2 = new Position(pos1.getX2(),pos1.getY2(),false); //function false => col -> aud

      String s = "\nPosition1 : <- init (X1, Y1)";
      s += "\nPosition2 : <- init(Position1.X2, Position1.Y2)";
      s += "\nPosition1 : "+pos1
         +"\nPosition2 :"+pos2;
      
      // A round trip from (X1,Y1) through the other frame must come back within 0.001.
      if (Math.abs(pos2.getX1()-pos1.getX1())>err_max || Math.abs(pos2.getY1()-pos1.getY1())>err_max)
        Assert.assertNotNull(msg1+s, null);
    }

    String msg2 = "Fct de transfert non-bijective (f^-1of != id)";
    for (int i=0;i<nb_valeurs;i++) {
      /* cas double fois integre */
      double x2 = (x2range[1]-x2range[0])*R.nextDouble()+x2range[0];
      double y2 = (y2range[1]-y2range[0])*R.nextDouble()+y2range[0];
      Position pos1 = new Position(x2,y2,false); //function false => col -> aud
      Position pos2 = new Position(pos1.getX1(),pos1.getY1(),true); //function true => auditoire -> colliculus

      String s = "\nPosition1 : <- init (X2, Y2, false)";
      s += "\nPosition2 : <- init(Position1.X1, Position1.Y1, true)";
      s += "\nPosition1 : "+pos1
         +"\nPosition2 : "+pos2;
      
      // The same check, this time starting from (X2,Y2).
      if (Math.abs(pos2.getX2()-pos1.getX2())>err_max || Math.abs(pos2.getY2()-pos1.getY2())>err_max)
        Assert.assertNotNull(msg2+s, null);
    }

  }
  

}
