package utils;

import java.io.Serializable;

/**
 *Ceci est une classe abstraite qui definie une fonction analytique
 *a valeurs dans un tableau de double.
 *
 *Les parametres de la fonction sont definis par le tableau
 *functionParameters, un tableau de tableau de double.
 *
 *createFunction cree une instance de la sous-classe utils.<type>
 *a partir de son nom de classe, puis l'initialise avec init.
 *
 */
public abstract class AnalyticFunction2D implements Serializable{
	/**
	 * Les paramètres de la fonction ( dans le cas de f(X) = cX, ce tableau ne contient qu'un scalaire)
	 * la première dimension du tableau peut servir pour distinguer les différents cas ( e.g. f(U) = c_i 
	 * La seconde dimension peut servir pour itérer sur les différents paramètres
	 */
	protected double[][] functionParameters;
	//-----------------------------------------------------------------------------------------------------------------------------
	/**
	 * Retourne les paramètres de la fonction
	 * @return
	 */
	final public double[][] getFunctionParameters() {
		return this.functionParameters;
	}
	
	/**
	 * Mutateur des paramètres de la fonction ie this.functionParameters.
	 * @param params
	 */
	protected final void setFunctionParameters(double[][] params) {
		this.functionParameters = params;
	}
	
	/**
	 * Retourne la plus grand valeur absolu contenue dans la matrice des propriétés
	 * @return
	 */
	final public double getMaxPositiveValue() {
		// Starts at Double.MIN_VALUE, so an all-zero matrix returns that tiny positive value
		// rather than 0.
		double retour = Double.MIN_VALUE;
		double[][] params = this.getFunctionParameters();
		for(int i = 0; i < params.length; i++) {
			for(int j = 0; j < params[i].length; j++)
				if(StrictMath.abs(params[i][j]) > retour)
					retour = StrictMath.abs(params[i][j]);
		}
		return retour;
	}
	
	/**
	 * Affiche le nom de la classe et les valeurs des paramètres.
	 * @return
	 */
	final public String toString() {
		// The class name appears on both sides of the parameter list.
		return "<"+ this.getClass().getName() +" "+ toShortString() +" "+ this.getClass().getName() +">";
	}
	
	/**
	 * Retourne la liste des valeurs des paramètres.
	 * @return
	 */
	final public String toShortString() {	
		String s = "";
		
		/*
		 * On liste les valeurs des paramètres
		 */
		double [][] params = this.getFunctionParameters();
		// There is no null check here, so functionParameters must be set before toString or
		// toShortString is called.
		for(int i = 0; i < params.length; i++) {
			// The first group's length decides the parentheses for all groups, as in the 1D
			// version.
			if( params[0].length != 1 ) {
				s += "(";
			}
			
			for (int j=0; j<params[i].length; j++) {
				s += params[i][j];
				
				if( j < params[i].length-1 ) {
					s += ", ";
				}
			}
			
			if( params[0].length != 1 ) {
				s += ")";
			}
			
			if( i < params.length-1) {
				s += ", ";
			}
		}
		
		return s;
	}
	
	/**
	 * Instantiates utils.<type> by reflection through its public no-argument constructor, then
	 * passes the whole params string to the subclass's init.
	 */
	final public static AnalyticFunction2D createFunction(String type, String params) {
    AnalyticFunction2D retour = null;
		final String msg1 = "AnalyticFunction2D::createFunction";
		final String msg2 = "createFunction";
		try {
			retour = (AnalyticFunction2D) Class.forName("utils."+type).newInstance();
		} catch (IllegalAccessException e) {
			Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		} catch (ClassNotFoundException e) {
      Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		} catch (InstantiationException e) {
      Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		}
		
		retour.init(params);
		return retour;
	}
	
	/**
	 * createFunction calls this once, right after construction. The subclass alone decides how
	 * params is parsed.
	 */
	abstract public void init(String params);
	
	abstract public double[] computeValueFor();
	
	abstract public double[] computeValueFor(double x);
	
	abstract public double[] computeValueFor(double[] xs);
}
