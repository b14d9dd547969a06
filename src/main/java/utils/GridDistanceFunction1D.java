package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * A function of the squared distance d2 between pos1 = <x1,y1,s1> and pos2 = <x2,y2,s2>:
 * base + 1/(coeff + d2) when the third variable equals attract,
 * base + 1 - 1/(coeff + d2) otherwise,
 * and base alone when s1 and s2 differ.
 *  Default values are : coeff=1.0, attract=1.0, base=0.0001
 */
public class GridDistanceFunction1D extends GridAnalyticFunction1D {

	private static final long serialVersionUID = -6212032014884429800L;

	@Override
	public final double computeValueFor(Hashtable<String, RandomVariable> vars, GridReferenceConverter rConv) throws Exception
	{
		double x=rConv.xBasic(this.getPar1(vars).getListVar(0));
		double y=rConv.yBasic(this.getPar1(vars).getListVar(1));
		int s=this.getPar1(vars).getListVar(2);
		double sx=rConv.xBasic(this.getPar2(vars).getListVar(0));
		double sy=rConv.yBasic(this.getPar2(vars).getListVar(1));
		int ss=this.getPar2(vars).getListVar(2);
		double[][] params=this.getFunctionParameters();
		double attract=1.0;
		double coeff=1.0;
		double base=0.0001;

		// Rows are optional and read in the order coeff, attract, base. Missing rows keep the
		// defaults.
		if(params.length>=1)
			coeff = params[0][0] ;
		if(params.length>=2)
			attract = params[1][0];
		if(params.length>=3)
			base = params[2][0];
		
		// With the defaults and d2 = 0, the attract case gives base+1 and the other case gives
		// base. At d2 = 1 both give base+0.5.
		if(s!=ss)
			return(base); // Pas sur la même carte
		else
			if(this.getPar3(vars).getListVar(0)==attract)
			return(base+1.0/(coeff+(StrictMath.pow(sx-x,2.0)+StrictMath.pow(sy-y, 2.0))));
		  else 
			  return(base+1.0-1.0/(coeff+(StrictMath.pow(sx-x,2.0)+StrictMath.pow(sy-y, 2.0))));
	}


	@Override
	public final void reset(Hashtable<String, RandomVariable> vars,
			Object param) {
		// NOthing to do

	}
}
