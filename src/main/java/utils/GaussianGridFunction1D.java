package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * An example of a 1-input function which is a gaussian centered on pos2
 * Such as it is centered on the position defined by a bottom up transmission
 */
public class GaussianGridFunction1D extends GridAnalyticFunction1D{


	@Override
	public double computeValueFor(Hashtable<String, RandomVariable> vars,	GridReferenceConverter rConv) throws Exception {
		// Grid indices are turned into real-world cell centres before the distance is taken. Index
		// 2 is the side, which is compared rather than converted.
		double x1=rConv.xBasic(this.getPar1(vars).getListVar(0));
		double y1=rConv.yBasic(this.getPar1(vars).getListVar(1));
		int s1=this.getPar1(vars).getListVar(2);
		double x2=rConv.xBasic(this.getPar2(vars).getListVar(0));
		double y2=rConv.yBasic(this.getPar2(vars).getListVar(1));
		int s2=this.getPar2(vars).getListVar(2);
		// Parameter row 0 holds sigma and row 1 holds offset. Sigma must be nonzero.
		double sigma=this.getFunctionParameters()[0][0];
		double offset=this.getFunctionParameters()[1][0];
		
		if(s1==s2) {
			// This is offset + exp(-d²/(2*sigma²)). At d = sigma the exponential gives about
			// 0.607.
			return offset+StrictMath.exp(-0.5*((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))/sigma/sigma);
		}
		else {
			return offset;
		}
	}

	@Override
	public void reset(Hashtable<String, RandomVariable> vars,Object param) {
		// NOthing to do
		
	}

}
