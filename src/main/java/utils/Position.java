package utils;

import static java.lang.StrictMath.PI;

/**
 * A 2D position, possibly in the visual space (with Azimuth (H) and Erevation (V)
 * coordinates) or in the bi-collicular space representation (X,Y).
 * In this class both spaces may be used and are kept up to date with each other
 * through two static conversion functions.
 * Negative horizontal coordinates are handled by mirroring them into the positive
 * half-plane before the conversion and back afterwards.
 */
public class Position {

	/**
	 * Conversion from the visual space (ref1) to the bi-collicular space (ref2)
	 */
	private static AnalyticFunction2D myRef1ToRef2Function;
	/**
	 * Conversion from the bi-collicular space (ref2) to the visual space (ref1)
	 */
	private static AnalyticFunction2D myRef2ToRef1Function;
	
	/**
	 * Used for the positive change of representation
	 * @return <code>ref2ToRef1Function</code>
	 */
	private static final AnalyticFunction2D getRef2ToRef1Function() {
		return(myRef2ToRef1Function);
	}
	
	/**
	 * Function used in <code>updateCoordinatesFromRef1()</code> and <code>updateCoordinatesFromRef2()</code>
	 * @param ref2ToRef1Function
	 */
	private static final void setRef2ToRef1Function(AnalyticFunction2D ref2ToRef1Function) {
		myRef2ToRef1Function = ref2ToRef1Function;
	}

	/**
	 * Used for the positive change of representation
	 * @return <code>ref1ToRef2Function</code>
	 */
	private static final AnalyticFunction2D getRef1ToRef2Function() {
		return(myRef1ToRef2Function);
	}
	
	/**
	 * Function used in <code>updateCoordinatesFromRef1()</code> and <code>updateCoordinatesFromRef2()</code>
	 * @param ref1ToRef2Function
	 */
	private static final void setRef1ToRef2Function(AnalyticFunction2D ref1ToRef2Function) {
		myRef1ToRef2Function = ref1ToRef2Function;
	}

	/**
	 * Fields 1 are visual degrees and fields 2 are bi-collicular values. Both are rewritten
	 * together by every update.
	 */
	private double myX1,myY1,myX2,myY2;
	/**
	 * 
	 * @return the current value of visual axis ("horizontal": Azimuth in degrees)
	 */
	public final double getX1() {return(myX1);}
	/**
	 * 
	 * @return the current value of visual axis ("vertical": Elevation in degrees)
	 */
	public final double getY1() {return(myY1);}
	/**
	 * 
	 * @return the current value of bi-collicular axis (X-axis)
	 */
	public final double getX2() {return(myX2);}
	/**
	 * 
	 * @return the current value of bi-collicular axis (Y-axis)
	 */
	public final double getY2() {return(myY2);}
	
	/**
	 * Setting the visual axis ("horizontal": Azimuth in degrees), then updating the second representation
	 * via a function stored in <code>ref1ToRef2Function</code>
	 * @param X1
	 */
	public final void setX1(double X1) {
		// Each single setter runs a full round trip, so setting X1 and then Y1 converts twice.
		myX1 = X1;
		updateCoordinatesFromRef1();
	}
	/**
	 * Setting the visual axis ("vertical": Elevation in degrees), then updating the second representation
	 * via a function stored in <code>ref1ToRef2Function</code>
	 * @param Y1
	 */
	public final void setY1(double Y1) {
		myY1 = Y1;
		updateCoordinatesFromRef1();
	}
	
	/**
	 * Setting the bi-collicular axis ("horizontal": X-axis), then updating the other representation
	 * via a function stored in <code>ref2ToRef1Function</code>
	 * @param X2
	 */
	public final void setX2(double X2) {
		// X2 as stored afterwards is the round-trip result and may differ slightly from the
		// argument.
		myX2 = X2;
		
		updateCoordinatesFromRef2();
	}
	
	public final void setY2(double Y2) {
		myY2 = Y2;
		
		updateCoordinatesFromRef2();
	}
	
	
	/**
	 * Mainly for speed when constructing a new position
	 */
	private final void setX2WithoutChanges(double X2) {
		// These skip conversion and leave the two spaces out of step until an update is run.
		myX2 = X2;
	}

	private final void setY2WithoutChanges(double Y2) {
		myY2 = Y2;
	}
	
	private final void setX1WithoutChanges(double X1) {
		myX1 = X1;
	}

	private final void setY1WithoutChanges(double Y1) {
		myY1 = Y1;
	}
	
	/**
	 * Copy Constructor
	 */
	public Position(Position pos) {
		// Only the visual pair is copied, and the collicular pair is recomputed from it.
		setX1WithoutChanges(pos.getX1());
		setY1WithoutChanges(pos.getY1());

		updateCoordinatesFromRef1();
	}
	/**
	 * Constructor from two values and coordSystem parameter
	 * Considered position system is specified by coordRef1
	 */
	public Position(double x, double y, boolean coordRef1) {
		if(coordRef1) {
			setX1WithoutChanges(x);
			setY1WithoutChanges(y);
			updateCoordinatesFromRef1();
		}
		else {
			setX2WithoutChanges(x);
			setY2WithoutChanges(y);
			updateCoordinatesFromRef2();
	    }
   }
   
   /**
    * Both conversion functions are static and shared by every Position. This must run before any
    * Position is built, or the update calls fail on null. Index 0 is visual to collicular, and
    * index 1 is the reverse.
    */
   public static void init(String[] refFctNames, String[] fctParamaters){
      AnalyticFunction2D fct1 = AnalyticFunction2D.createFunction (refFctNames[0], fctParamaters[0 ]);
      AnalyticFunction2D fct2 = AnalyticFunction2D.createFunction (refFctNames[1], fctParamaters[1 ]);
      setRef1ToRef2Function(fct1);
      setRef2ToRef1Function(fct2);
	}

    /**
     * Calculating bi-collicular values (<code>X2,Y2</code>) from visual axis ones (<code>X1,Y1</code>) via
     * the function stored in <code>Ref1ToRef2Function</code>, then recomputing the visual axis values
     * back from them via <code>Ref2ToRef1Function</code>
     */
    private final void updateCoordinatesFromRef1() {
        // The conversion functions handle only the non-negative half-plane. A negative azimuth is
        // mirrored in and the sign of X is restored afterwards.
        double[] HV = new double[2];
        double[] XY = new double[2];
        if(getX1()>=0){
            HV[0]=getX1();
            HV[1]=getY1();
            XY=getRef1ToRef2Function().computeValueFor(HV);
        }
        else{
            HV[0]=-getX1();
            HV[1]=getY1();
            XY=getRef1ToRef2Function().computeValueFor(HV);
            XY[0]=-XY[0];
        }
        // The collicular pair must be stored before the back-conversion below reads it.
        setX2WithoutChanges(XY[0]);
        setY2WithoutChanges(XY[1]);

        if(getX2()>=0){
            XY[0]=getX2();
            XY[1]=getY2();
            HV=getRef2ToRef1Function().computeValueFor(XY);
        }
        else{
            XY[0]=-getX2();
            XY[1]=getY2();
            HV=getRef2ToRef1Function().computeValueFor(XY);
            HV[0]=-HV[0];
        }
        // The reverse function returns radians, while the forward one takes degrees. The stored
        // visual values are therefore the round-trip result.
        HV[0]=HV[0] * 180.0/PI;
        HV[1]=HV[1] * 180.0/PI;
        setX1WithoutChanges(HV[0]);
        setY1WithoutChanges(HV[1]);
    }

      /**
       * Calculating visual axis values (<code>X1,Y1</code>) from bi-collicular one (<code>X2,Y2</code>) via
       * the function stored in <code>Ref2ToRef1Function</code>, then recomputing the bi-collicular values
       * back from them via <code>Ref1ToRef2Function</code>
       */
      private final void updateCoordinatesFromRef2() {
        // This runs in the same order as the update from ref1, but starting from the collicular
        // pair.
        double[] HV = new double[2];
         double[] XY = new double[2];
         if(getX2()>=0){
            XY[0]=getX2();
            XY[1]=getY2();
            HV=getRef2ToRef1Function().computeValueFor(XY);
         }
         else{
            XY[0]=-getX2();
            XY[1]=getY2();
            HV=getRef2ToRef1Function().computeValueFor(XY);
            HV[0]=-HV[0];
         }
         // Radians are converted to degrees before the visual pair is stored and fed back to the
         // forward function.
         HV[0]=HV[0] * 180.0/PI;
         HV[1]=HV[1] * 180.0/PI;
         setX1WithoutChanges(HV[0]);
         setY1WithoutChanges(HV[1]);
         // The stored collicular pair ends up as the round-trip result.
         if(getX1()>=0){
            HV[0]=getX1();
            HV[1]=getY1();
            XY=getRef1ToRef2Function().computeValueFor(HV);
         }
         else{
            HV[0]=-getX1();
            HV[1]=getY1();
            XY=getRef1ToRef2Function().computeValueFor(HV);
            XY[0]=-XY[0];
         }
         setX2WithoutChanges(XY[0]);
         setY2WithoutChanges(XY[1]);
      }
      
 	 /**
 	  * Apply a translation in position 1, then update the corresponding second position.
 	  */
 	public final void applyRef1Translation(Position pos_t, boolean invers)
 	{
		// Subtraction applies when invers is false. For example, (10, 5) minus (3, 1) gives (7,
		// 4). Addition applies when invers is true.
		if(!invers) {
			setX1WithoutChanges(getX1()-pos_t.getX1());
			setY1WithoutChanges(getY1()-pos_t.getY1());
		 }
		else {
				setX1WithoutChanges(getX1()+pos_t.getX1());
				setY1WithoutChanges(getY1()+pos_t.getY1());
		 }
		updateCoordinatesFromRef1();
	}
	
	@Override
	public final String toString() {
		String s = "<Position ";
		// Values are printed with six decimals.
		s += String.format(" Ref1: (%2.6f %2.6f)", getX1(),getY1());
		s += String.format(" Ref2: (%2.6f %2.6f)", getX2(),getY2());
		s += ">";
		return s;
				
}

}
