package utils;

import engine.RandomVariable;

import java.util.Hashtable;

/**
 * Fonction qui produit une probabilité quant au fait que la position
 * observée appartienne au même objet que la position antécédente, à partir
 * d'une fonction de distribution beta dont le paramètre alpha dépend de la
 * distance entre les deux positions.
 * 
 */
public class BetaDistributionFunction1D extends GridAnalyticFunction1D {

	private static final long serialVersionUID = -6212032014884429800L;
	
	private final static double[] LN_GAMMA_FUNCTION_COEFS = {76.18009172947146,
		-86.50532032941678,
		24.01409824083091,
		-1.231739572450155,
		0.001208650973866179,
		-0.000005395239384953};
	
	/**
	 * These statistics are static, so all instances share them and every call updates them.
	 */
	private static double mymin = Double.POSITIVE_INFINITY;
	private static double mymax = Double.NEGATIVE_INFINITY;
	private static double mymean = 0;
	private static long mynb = 0;
	
	public static void printStats() {
		System.out.println("Min: "+ mymin+ "\t Max: "+ mymax+ "\t Mean: "+ mymean);
	}
	
	public final double computeValueFor(Hashtable<String, RandomVariable> vars, GridReferenceConverter rConv) throws Exception {
		/* Récupérer toutes les grandeurs */
		double x = rConv.xBasic(this.getPar1(vars).getListVar(0)); //objet
		double y = rConv.yBasic(this.getPar1(vars).getListVar(1)); //objet
		// Index 2 of each position is the side. Indices 0 and 1 are pixel indices, turned into
		// basic coordinates through rConv.
		int s = this.getPar1(vars).getListVar(2); //side
		
		double x_m = rConv.xBasic(this.getPar2(vars).getListVar(0)); //objet antécédent
		double y_m = rConv.yBasic(this.getPar2(vars).getListVar(1)); //objet antécédent
		int s_m = this.getPar2(vars).getListVar(2); //side antécédent
		
		// Where the density is evaluated. If alpha-1 is not an integer, pow gives NaN for i
		// outside [0,1].
		double i = this.getPar3(vars).getRealVal();
		
		
		double scale = this.getFunctionParameters()[0][0];
		double exponent = this.getFunctionParameters()[1][0];
		double decay = this.getFunctionParameters()[2][0];
		
		/* 
		 * Calculer le paramètre alpha (égal à beta) de la distribution beta.
		 * alpha est calculé à partir de la distance euclidienne entre la position de
		 * l'objet observé et antécédent. Si le côté observé est différent du côté
		 * antécédent, alpha vaut 1.
		 */
		
		Position pos = new Position(x, y, false); //On doit prendre des position secondaires pour calculer la distance
		Position pos_m = new Position(x_m, y_m, false);
		// The distance uses X1/Y1 of Positions built with false, not x and y directly.
		double distance = StrictMath.sqrt(StrictMath.pow((pos.getX1() - pos_m.getX1()), 2) + StrictMath.pow((pos.getY1()-pos_m.getY1()), 2));
		
		double alpha; //alpha
		
		// Closer positions give a larger alpha. For example, scale 2, decay 1, exponent 2 and
		// distance 1 give alpha = 1 + 2/(1+1) = 2, and distance 0 gives 1 + scale.
		if (s == s_m) {	alpha = 1. + scale/(1 + decay*StrictMath.pow(distance, exponent)); } //distance euclidienne	
		else {alpha = 1.;}
		
		mymin = StrictMath.min(mymin, alpha);
		mymax = StrictMath.max(mymax, alpha);
		// Running mean: after alphas 2 and 4 it is (1*2 + 4)/2 = 3.
		mymean = (mynb*mymean + alpha)/(mynb+1);
		mynb++;
		
		
		double proba;
		
		// With alpha 1 both powers are 1 (pow(0,0) is also 1) and the beta factor is about B(1,1)
		// = 1, so the result is about 1 for every i.
		proba = StrictMath.pow(1-i, alpha-1)*StrictMath.pow(i, alpha-1)/betaFct(alpha, alpha);

		return proba;
	}

	/**
	 * Ne fait rien
	 */
	public final void reset(Hashtable<String, RandomVariable> vars, Object param) {
		return;
	}


	/** 
	 * log de la fonction gamma
	 * @param x
	 * @return
	 */
	private final double lnGammaFct(double x) {
		// x must be positive, since both logarithms below divide by or add to it.
		double x_0 = x, y_0 = x;
		
		double tmp = x_0 + 5.5;
		tmp -= (x_0 + 0.5)*StrictMath.log(x_0 + 5.5);
		double ser = 1.000000000190015;
		// y_0 is pre-incremented, so the six coefficients are divided by x+1 through x+6.
		for (int j=0;j<=5;j++) ser += LN_GAMMA_FUNCTION_COEFS[j]/(++y_0);
		
		return StrictMath.log(2.5066282746310007 * ser/x_0) - tmp;
	}
	
	
	/**
	 * log de la fonction beta
	 * @param p
	 * @param q
	 * @return
	 */
	private final double lnBetaFct(double p, double q) {		
		return lnGammaFct(p) + lnGammaFct(q) - lnGammaFct(p+q);
	}
	
	/**
	 * Fonction beta
	 * @param p
	 * @param q
	 * @return
	 */
	private final double betaFct(double p, double q) {
		// Working in logarithms keeps large gamma values from overflowing before the ratio is
		// formed.
		return StrictMath.exp(lnBetaFct(p, q));
	}
	
	/**
	 * Fonction gamma
	 * @param x
	 * @return
	 */
	private final double gammaFct(double x) {
		return StrictMath.exp(lnGammaFct(x));
	}
}
