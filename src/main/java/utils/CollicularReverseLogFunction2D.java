/*
 * Turns a point (X, Y) back into a pair (H, V) by exponentiating: the distance from (-A, 0) is
 * A*exp(X/B_x) and the angle is Y/B_y. This undoes CollicularLogFunction2D's mapping for the same
 * B_x, B_y and A. The outputs are in radians, the unit that function converts its degree inputs
 * into. Only the array overload computes; the scalar and no-argument forms print a message and
 * exit.
 */
package utils;

public class CollicularReverseLogFunction2D extends AnalyticFunction2D {

	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = -8291789395886863448L;

	@Override
	public double[] computeValueFor() {
		final String classN = this.getClass().getName();
		final String msg = classN +".computeValueFor -error this method is not"+
							"implemented, because" + classN +" is a 2-parameters function";
		System.out.println(msg);
		System.exit(1);
		final double[] retour = {0.0,0.0};
		return retour;
	}

	@Override
	public double[] computeValueFor(double entries) {
		final String classN = this.getClass().getName();
		final String msg = classN +".computeValueFor -error this method is not"+
							"implemented, because" + classN +" is a 2-parameters function";
		System.out.println(msg);
		System.exit(1);
		final double[] retour = {0.0,0.0};
		return retour;
	}

	/**
	 * FIXME: the code inside this class is valid ONLY for positive ref. frames (hr >= -a && hv<= +a )
	 */
	//entries are in the real space (X;Y) (in mm)
	//the function parameters are [B_x B_y A]
	@Override
	public final double[] computeValueFor(double[] entries) {
		final double B_x= getFunctionParameters()[0][0];
		final double B_y= getFunctionParameters()[0][1];
		final double A= getFunctionParameters()[0][2];
		final double X = entries[0];
		final double Y = entries[1];

		// Subtracting 1 recentres the result at -A: X = 0 and Y = 0 give H = A*(1*1 - 1) = 0 and V
		// = 0, while Y = B_y*PI/2 gives H = -A.
		final double H = A * (StrictMath.exp(X/B_x) * StrictMath.cos(Y/B_y) - 1.0);
		final double V = A * StrictMath.exp(X/B_x) * StrictMath.sin(Y/B_y);
		final double[] retour = {H,V};

		return retour;
	}

	@Override
	public void init(final String params) {
		final String[] paramsVals = params.split(",");
		if (paramsVals.length != 3) {
			System.out.println(this.getClass().getName() +":init -error " +
                    "params must contains only 3 paramaters");
			System.exit(1);
		}
		final double[][] paramsSet = { {
				Double.parseDouble(paramsVals[0]),
				Double.parseDouble(paramsVals[1]),
				Double.parseDouble(paramsVals[2])}
				};
		this.setFunctionParameters(paramsSet);
	}
}
