package utils;

import static java.lang.StrictMath.PI;

/**
 * Maps visual coordinates (azimuth, elevation, in degrees) to the bi-collicular plane. Function
 * parameters are one row [B_x, B_y, A].
 */
public class CollicularLogFunction2D extends AnalyticFunction2D {

	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = -8291789395886863448L;

	/**
	 * Only the array form is supported. This prints a message and ends the process.
	 */
	@Override
	public double[] computeValueFor() {
		final String classN = this.getClass().getName();
		final String msg = classN +".computeValueFor -error this method is not"+
							"implemented, because" + classN +" is a 2-parameters function";
		System.out.println(msg);
		System.exit(1);
		//The next line is nonsense for the compiler to be happy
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
		//The next line is nonsense for the compiler to be happy
		final double[] retour = {0.0,0.0};
		return retour;
	}

	/**
	 * FIXME: the code inside this class is valid ONLY for positive ref. frames (hr >= -a && hv<= +a )
	 * entries[i] must be in degree.
	 * entries must be considered as
	 * [hrMax hrMin]x[vrMax vrMin]
	 * the returned values are lying in an half plane [xMin xmax]x[yMin yMax]
	 * 
	 */
	//the function parameters are [B_x B_y A]
	@Override
	public final double[] computeValueFor(double[] entries) {
		// Inputs are degrees, while A and the guard below work in radians.
		final double hr = entries[0] * PI / 180.0;
		final double vr = entries[1] * PI / 180.0;
		
		final double B_x= getFunctionParameters()[0][0];
		final double B_y= getFunctionParameters()[0][1];
		final double A= getFunctionParameters()[0][2];
		
		// Double.MIN_VALUE is the smallest positive double, not the most negative one. It is what
		// X keeps at the singular point.
		double X = Double.MIN_VALUE;
		double Y = Double.MIN_VALUE;
		// At hr == -A with vr == 0 the modulus is zero and log would give negative infinity, so X
		// is left at its initial value there.
		if (hr != -A || vr != 0.0) {
			X = B_x* StrictMath.log(StrictMath.sqrt(hr*hr+vr*vr+A*A+2.0*A*hr)/A);
		}
		// atan2 keeps the correct quadrant when A+hr is negative. At hr = vr = 0 both X and Y are
		// 0.
		Y = B_y* StrictMath.atan2(vr,A+hr);
		final double[] retour = {X,Y};

		return retour;
	}

	/**
	 * Exactly three comma-separated numbers are required, in the order B_x, B_y, A. Any other
	 * count ends the process.
	 */
	@Override
	public void init(final String params) {
		final String[] paramsVals = params.split(",");
		if (paramsVals.length != 3) {
			System.out.println(this.getClass().getName() + ".init -error " +
                    "params must contains only 3 paramaters");
			System.exit(1);
		}
		double[][] paramsSet = { {
				Double.parseDouble(paramsVals[0]),
				Double.parseDouble(paramsVals[1]),
				Double.parseDouble(paramsVals[2])}
				};
		this.setFunctionParameters(paramsSet);
	}
}
