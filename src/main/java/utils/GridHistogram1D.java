package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * A 1 input GridFunction consisting in
 * an histogram given as the 2D table of the function parameters.
 * The final value is table[i][j], with the rows read
 * in reverse order when the side s is 1
 */
public class GridHistogram1D extends GridAnalyticFunction1D {

	@Override
	public double computeValueFor(Hashtable<String, RandomVariable> vars,
			                      GridReferenceConverter rConv) throws Exception {
		int i,j,s;
		i=this.getPar1(vars).getListVar(0);
		j=this.getPar1(vars).getListVar(1);
		s=this.getPar1(vars).getListVar(2);
		// i and j are used directly as row and column, with no conversion. Out-of-range values
		// throw ArrayIndexOutOfBoundsException.
		double[][] table=this.getFunctionParameters();
		// On side 1, i = 0 reads the last row.
		if(s==1)
			return(table[table.length-1-i][j]);
		else
		    return(table[i][j]);
	}
	

	@Override
	public void reset(Hashtable<String, RandomVariable> vars,
			Object param) {
		// NOthing to do

	}
}
