package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * This function aims to register, given a symbol x and an object o, the agreement between x and o conditionally to an object o0
 * A little extra-difficulty makes it a little different from a simple Matrix2x2Function1D. That is, the observed symbol has a
 * power to conditionnate the agreement between the others observation/object couples
 * 
 */
public class SymObsMatrix2x2Function1D  extends AnalyticFunction1D {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The single parameter p defaults to 0.01.
	 */
	public SymObsMatrix2x2Function1D(){
		double[][] params = {{0.01}};
		this.setFunctionParameters(params);
	}
	
	@Override
	public final double computeValueFor(
			Hashtable<String, RandomVariable> vars, Object paramT) throws Exception {
		int var1_val=-1, var2_val=-1;
		// par1 supplies x, y and a side. Side 0 looks up par2's table at [x][y], and any other
		// side uses par3's table.
		int x_0=this.getPar1(vars).getListVar(0);
		int y_0=this.getPar1(vars).getListVar(1);
		int side_0=this.getPar1(vars).getListVar(2);
		var2_val=this.getPar4(vars).getListVar(0);
		if(side_0==0) {
			var1_val=this.getPar2(vars).getTable()[x_0][y_0];
		}
		else {
			var1_val=this.getPar3(vars).getTable()[x_0][y_0];
		}
		// A match with par4's value gives 1-p and a mismatch gives p. With the default, these are
		// 0.99 and 0.01.
		if(var1_val==var2_val)
		   return(1.0-this.getFunctionParameters()[0][0]);
		else 
		   return(this.getFunctionParameters()[0][0]);
	}

	@Override
	public final void reset(Hashtable<String, RandomVariable> vars,Object param) {
		// NOthing to do
		
	}

}
