/*
 * Bridges the untyped computeValueFor to grid functions: the final override casts its parameter to
 * GridReferenceConverter and delegates to the abstract typed form.
 */
package utils;

import engine.RandomVariable;

import java.util.Hashtable;

public abstract class GridAnalyticFunction1D extends AnalyticFunction1D{

	public abstract double computeValueFor(
			 Hashtable<String, RandomVariable> vars,
			 GridReferenceConverter rConv) throws Exception;
	
	@Override
	public final double computeValueFor(
			Hashtable<String, RandomVariable> vars, Object paramT) throws Exception {
		// Any other parameter type throws ClassCastException.
		GridReferenceConverter ref_conv = (GridReferenceConverter) paramT;
		return(computeValueFor(vars, ref_conv));
	}
}
