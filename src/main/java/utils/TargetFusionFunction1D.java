package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * Specific distribution function where the parameter defines the distribution <br>
 * of a target given the position of particle received by a neuron <br>
 * par1 = occupancy state of neuron, par2 = current position, par3 = reference position
 * */
public class TargetFusionFunction1D extends GridAnalyticFunction1D {
	
	
	private static final long serialVersionUID = -6212032014884429800L;


	/**
	 * Returns a factor around 1. A value above 1 favours the target when occ is 1 and below 1 when
	 * occ is 0. Particles on a different layer (s) are neutral.
	 */
	@Override
	public final double computeValueFor(Hashtable<String, RandomVariable> vars, GridReferenceConverter rConv) throws Exception {
		
		final int occ = getPar1(vars).getListVar(0);
		
		final double x = rConv.xBasic(getPar2(vars).getListVar(0));
		final double y = rConv.yBasic(getPar2(vars).getListVar(1));
		final int s = getPar2(vars).getListVar(2);
		
		final double tx = rConv.xBasic(getPar3(vars).getListVar(0));
		final double ty = rConv.yBasic(getPar3(vars).getListVar(1));
		final int ts = getPar3(vars).getListVar(2);
		
		final double[][] params = getFunctionParameters();
		// sigma = standard deviation of distribution
		double sigma = 1;
		// maxValue = maximum of density distribution around receptive place
		double vmax = 0.95;
		// Both parameters are optional, and only the first column of each row is read. Missing
		// rows keep the defaults sigma = 1 and vmax = 0.95.
		if (params.length >= 1)	sigma = params[0][0];
		if (params.length >= 2)	vmax = params[1][0];
		
		if ((s != ts)) return 1;
		// At zero distance with vmax 0.95 this gives 2*(0.5 ± 0.45), so 1.9 for occ = 1 and 0.1
		// for occ = 0. It tends to 1 as the squared distance grows. vmax must differ from 0.5.
		return 2 * (0.5 + (2 * occ - 1)/(1/(vmax - 0.5) + (StrictMath.pow((tx - x)/sigma, 2) + StrictMath.pow((ty - y)/sigma, 2))));	
	}

	@Override
	public final void reset(Hashtable<String, RandomVariable> vars, Object param) {}
	
}
