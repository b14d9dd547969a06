package utils;

import engine.RandomVariable;

import java.io.Serializable;
import java.util.Hashtable;

/**
 *Ceci est une classe abstraite qui definie une fonction analytique 
 *d'une seule variable:
 *
 *    F(x) ou x est un RandomVariable
 *
 *Le nom des variables est defini par le tableau myParamNames, et
 *les parametres de la fonction sont definis par le tableau 
 *functionParameters.
 *  - myParamNames listera les noms des variables utilisees par la fonction
 *  - functionParameters contient un tableau de tableau de double representant
 *    les valeurs des parametres de la fonction analytique f:F(x)
 *
 *Exemples:
 * - soit f:x -> theta * x avec theta le seul parametre
 *   myParamNames = [x]
 * - soit f:x -> theta(0) * x + theta(1) * y avec theta(0) et theta(1) les parametres
 *   myParamNames = [x, y]
 * - soit f:x -> theta(0,0) x^2 + theta(0,1) x + theta(1,0) y + theta(1,1) 
 *   myParamNames = [x, y]
 *
 *Variables:
 * - myParamNames: stores the parameter names.
 * - functionParameters: stores the function parameters.
 *   functionParameters[0] stores the 1st part, etc.
 *
 *Methods:
 * final private String[] getParamNames: returns the parameter names. Non-Static Final method
 * protected final void  setParamNames: set the parameter names. Non-Static Final method
 * final private String getParamName:    returns the ith parameter name. Non-Static Final method
 * final public double[][] getFunctionParameters: returns the parameter values. Non-Static Final method
 * protected final void         setFunctionParameters: set the function parameters. Non-Static Final method
 * final public double getMaxPositiveValue: returns the maximum ABSOLUTE value recorded in the property matrix. Non-Static Final method
 * final public String toString: returns a concise description of this function. Non-Static Final method
 * final private String toShortString: returns a short description of this function. Non-Static Final method
 * final static public AnalyticFunction1D createFunction: create an instance of the subclass utils.<type>
 *                               from its class name.
 *
 */
public abstract class AnalyticFunction1D implements Serializable {
	
	
	/**
	 * Les noms des variables qui apparaissent dans la fonction
	 */
	private String[] myParamNames;
	
	/**
	 * Les paramètres de la fonction ( dans le cas de f(X) = cX, ce tableau ne contient qu'un scalaire)
	 * la première dimension du tableau peut servir pour distinguer les différents cas ( e.g. f(U) = c_i 
	 * La seconde dimension peut servir pour itérer sur les différents paramètres
	 */
	protected double[][] functionParameters;
	//-----------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Retourne les noms des paramètres de la fonction
	 */
	final private String[] getParamNames() {
		return myParamNames;
	}
	
	/**
	 * Récupère le i-ième nom de paramètre
	 * @param index
	 * @return
	 */
	final private String getParamName(int index) {
		return myParamNames[index];
	}
	
	/**
	 * Fixe le nom des paramètres de la fonction.
	 * @param usedVariableNames
	 */
	protected final void setParamNames(String [] usedVariableNames) {
		// Keeps the caller's array itself, not a copy.
		myParamNames = usedVariableNames;
	}
	
	/**
	 * Retourne les paramètres de la fonction
	 * @return
	 */
	final public double[][] getFunctionParameters() {
		// Returns the stored array itself, so a caller writing into it changes the function.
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
		// The search starts at Double.MIN_VALUE, the smallest positive double, so an all-zero
		// matrix returns that value rather than 0.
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
	 * Affiche les noms des variables utilisées par la fonction, ainsi que les 
	 * valeurs des paramètres. Il est possible d'avoir quelques exemples
	 * dans la doc de la classe
	 * @return
	 */
	final public String toString() {
		return "<"+ getClass().getName() + toShortString() + ">";
	}
	
	/**
	 * Retourne une description courte: les noms des variables puis
	 * les valeurs des paramètres.
	 * @return
	 */
	final private String toShortString() {	
		String s = " f(";
		
		/*
		 * On commence par déclarer les paramètre de la fonction
		 */
		for(int i = 0; i < this.getParamNames().length; i++) {
			// Names are joined with ", " and the last one closes with ") parameters:". With no
			// names, nothing is written after " f(".
			s += this.getParamName(i);
				
			if( i != this.getParamNames().length - 1) {
				s += ", ";
			} else {
				s += ") parameters:";
			}
		}
		
		/*
		 * On liste les valeurs des paramètres
		 */
		double [][] params = this.getFunctionParameters();
		
		// Parameters stay null when init received an empty string, and then only the names are
		// printed.
		if( params != null ) {
		  for(int i = 0; i < params.length; i++) {
		    
		    // The first group's length decides the parentheses for every group. For example,
		    // [[1.0],[2.0]] prints "1.0, 2.0" and [[1.0,2.0],[3.0]] prints "(1.0, 2.0), (3.0)".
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
		}
		
		return s;
	}
	
	//--------------------------------------------------------------------------------------
	
	
	/**
	 * Creer une instance de la fonction dont le type (nom de classe dans le
	 * package utils) est en entrée de fonction.
	 * 
	 * @param type
	 * @param params
	 * @param usedVarNames
	 * @return
	 */
	final static public AnalyticFunction1D createFunction(String type, String params, String usedVarNames) {
		
		final String msg1 = "AnalyticFunction1D::createFunction";
		final String msg2 = "init";
		
		AnalyticFunction1D retour = null;
		try {
			// type must name a class in package utils that has a public no-argument constructor,
			// which newInstance calls.
			retour = (AnalyticFunction1D) Class.forName("utils."+type).newInstance();
		} catch (IllegalAccessException e) {
			Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		} catch (ClassNotFoundException e) {
      Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		} catch (InstantiationException e) {
      Utilities.exceptionCaughtMessageInStaticContext(e, msg1, msg2);
		}
		
		// Names are split on "#" and kept in the given order, and that order fixes which variable
		// getPar1 to getPar6 return.
		retour.init(params, usedVarNames);
		return retour;
	}
	
	
	/**
	 * Accesseur du premier paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar1(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 0);
	}
	
	/**
	 * Accesseur du second paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar2(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 1);
	}
	
	/**
	 * Accesseur du troisième paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar3(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 2);
	}
	
	/**
	 * Accesseur du quatrième paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar4(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 3);
	}
	
	/**
	 * Accesseur du cinquième paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar5(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 4);
	}
	
	/**
	 * Accesseur du sixième paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @return
	 */
	final protected RandomVariable getPar6(Hashtable<String,RandomVariable> vars) {
		return getPar(vars, 5);
	}
	
	/**
	 * Accesseur du <parNb+1>-ième paramètre de la liste qui apparait dans le tableau
	 * myParamNames. La variable recherchée doit figurer dans vars.
	 * @param vars
	 * @param parNb
	 * @return
	 */
	final private RandomVariable getPar(Hashtable<String,RandomVariable> vars, int parNb) {
		// parNb is 0-based, so getPar6 needs at least six names. A bad index, or a name missing
		// from vars, prints a message and ends the JVM with code 1, so the return null is never
		// reached.
		if( parNb > this.getParamNames().length-1 ) {
			System.out.println("AnalyticFunction1D ("+ this.getClass().getName() + ") ::getPar" +
					"error: there is only " +  this.getParamNames().length + " parameters (can't get" +
							" the " + parNb + "th)");
			System.exit(1);
			return null;
		}
		
		// The lookup is by name, so the keys of vars must match the names given at creation
		// exactly.
		RandomVariable var = vars.get(this.getParamName(parNb));		
		if(var != null ) {
			return var;
		} else {
			System.out.println("AnalyticFunction1D ("+ this.getClass().getName() + ") ::getPar"+ parNb + 
					" -error:" + getParamName(parNb) + " variable does not exist\n" + vars );
			System.exit(1);
			return null;
		}
	}
	//--------------------------------------------------------------------------------------
	
	/**
	 * Initialise les parametres de la fonction (groupes separes par "|",
	 * valeurs par ",") et les noms des variables (separes par "#").
	 * 
	 * @param params
	 * @param usedVarNames
	 */
	private final void init(String params, String usedVarNames) {
		
		/* Initialisation des parametres de la fonction*/
		if( !params.equals("") ) {
			// "|" is a regex metacharacter and has to be escaped. For example, "1,2|3" gives
			// [[1.0,2.0],[3.0]].
			String [] pars1 = params.split("\\|");
			double[][] parameters = new double[pars1.length][];
			
			for(int i=0; i < pars1.length; i++) {
				String [] pars2 = pars1[i].split(",");
				parameters[i]   = new double[pars2.length];
				
				for(int j=0; j < pars2.length; j++) {
					// A non-numeric or empty entry, such as the middle one in "1,,2", makes
					// parseDouble throw NumberFormatException.
					parameters[i][j] = Double.parseDouble(pars2[j]);
				}
			}
			
			// Set only when params is non-empty. Otherwise functionParameters keeps its earlier
			// value, which is null on a new instance.
			this.setFunctionParameters(parameters);
		}
		/* Initialisation des noms de variables des parametres de la fonction*/
		this.setParamNames(usedVarNames.split("#"));
	}
	
	/**
	 * Function abstraite: f(x).
	 * 
	 * @param vars
	 * @param param
	 * @return
	 * @throws Exception 
	 */
	abstract public double computeValueFor(Hashtable<String, RandomVariable> vars, Object param) throws Exception;
	
	/**
	 * Reinitialise les parametres de la fonction.
	 * 
	 * @param vars
	 */
	abstract public void reset(Hashtable<String, RandomVariable> vars, Object param);

}
