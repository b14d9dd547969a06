/*
 * Looks up a 2x2 table from two integer variables with two parameters, both 0.01 by default. When
 * obj is 0 it yields p0 if obs is 0, and for any other obj it yields p1 if obs is 1; otherwise it
 * returns the complement.
 */
package utils;

import engine.RandomVariable;

import java.util.Hashtable;

public class Matrix2x2Function1D extends AnalyticFunction1D{

	public Matrix2x2Function1D(){
		double[][] params = {{0.01},{0.01}};
		this.setFunctionParameters(params);
	}
	
	@Override
	public double computeValueFor(Hashtable<String, RandomVariable> vars,Object param) throws Exception {
		int obs=this.getPar1(vars).getListVar(0);
		int obj=this.getPar2(vars).getListVar(0);
		if(obj==0) {
			if(obs==0)
			return(this.getFunctionParameters()[0][0]);
			else
			return(1.0 - this.getFunctionParameters()[0][0]);
		}
		else {
			// With the defaults, obj 2 and obs 0 give 1 - 0.01 = 0.99.
			if(obs==1) 
				return(this.getFunctionParameters()[1][0]);
			else
				return(1.0 - this.getFunctionParameters()[1][0]);
			
		}
	}

	@Override
	public void reset(Hashtable<String, RandomVariable> vars,
			Object param) {
		// Nothing to do
	}
	
	

}
