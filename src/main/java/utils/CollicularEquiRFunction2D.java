/*
 * Maps a point given by a radius R and a value T in [0, t_max] to a 2D pair. T becomes an angle
 * from -PI/2 to PI/2, and X and Y are scaled logarithm and arctangent terms of that polar point
 * shifted by A. Only the array overload computes a value, and init must first store the four
 * parameters.
 */
package utils;

import static java.lang.StrictMath.PI;

public class CollicularEquiRFunction2D extends AnalyticFunction2D {

	private static final long serialVersionUID = -2694233727071184808L;

	@Override
	public double[] computeValueFor() {
		System.out
		.println("CollicularEquiRFunction2D::computeValueFor -error this method"+
		"is not implemented, because "+
		"CollicularLog is a 2 paramters function");
		System.exit(1);
		double[] retour= {0.,0.};
		return retour;
	}

	@Override
	public double[] computeValueFor(double entries) {
		System.out
		.println("CollicularEquiRFunction2D::computeValueFor -error this method"+
		"is not implemented, because "+
		"CollicularLog is a 2 paramters function");
		System.exit(1);
		double[] retour= {0.,0.};
		return retour;
	}

	@Override
	public final double[] computeValueFor(double[] entries) {
		final double R = entries[0];
		final double T = entries[1];
		
		// The parameter row order is B_x, B_y, A, t_max, so A is read from index 2 and t_max from
		// index 3.
		final double B_x= getFunctionParameters()[0][0];
		final double B_y= getFunctionParameters()[0][1];
		final double t_max = getFunctionParameters()[0][3];
		final double A= getFunctionParameters()[0][2];
		
		// With phi = PI*(T/t_max - 0.5), T = t_max/2 gives phi = 0, so X = B_x*log((R+A)/A) and Y
		// = 0, while T = 0 gives phi = -PI/2.
		final double X=B_x* StrictMath.log(StrictMath.sqrt(R*R+A*A+
		2.0*A*R*StrictMath.cos(PI*((T/t_max)-0.5)))/A);
		final double Y=B_y* StrictMath.atan(R*StrictMath.sin(PI*((T/t_max)-0.5))/
		   (R*StrictMath.cos(PI*((T/t_max)-0.5))+A));
		
		double[] retour={X,Y};
		return retour;
		
	}

	@Override
	public void init(String params) {
		String[] paramsVals = params.split(",");
		if (paramsVals.length != 4) {
			System.out
					.println("CollicularEquiVFunction::init -error params must contains"+
							"only 4 paramaters");
			System.exit(1);
		}
		double[][] paramsSet = { {
				Double.parseDouble(paramsVals[0]),
				Double.parseDouble(paramsVals[1]),
				Double.parseDouble(paramsVals[2]),
				Double.parseDouble(paramsVals[3])}
				};
		this.setFunctionParameters(paramsSet);
	}

}
