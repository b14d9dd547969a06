/*
 * Pairs two grid distributions of one type, a left half and a right half each with its own grid
 * converter, and handles them as one. init derives each half's parameters by rewriting
 * variable-name lists with side prefixes, names the pair, then initializes both halves, so it must
 * follow the constructor before any other call. getMinMax merges both halves into one display
 * range, and draw samples a pixel across both grids, choosing the side by the halves' total
 * masses.
 */
package engine;

import java.util.Hashtable;
import java.util.Random;

import utils.GridReferenceConverter;

public class LeftRight_GridProbabilisticDistribution {
    /*******************
     * private members *
     *******************/

    private GridProbabilisticDistribution myLeftPart;
    private GridProbabilisticDistribution myRightPart;
    private String myName;
    
    /******************
     * public methods *
     ******************/

    public final String getName () {return myName;}
    protected final void setName (String name) {myName = name;}

    public final GridProbabilisticDistribution getRightPart () {return myRightPart;}
    private final void setRightPart (GridProbabilisticDistribution rightPart) {myRightPart = rightPart;}

    public final GridProbabilisticDistribution getLeftPart () {return myLeftPart;}
    private final void setLeftPart (GridProbabilisticDistribution leftPart) {myLeftPart = leftPart;}

    /******************
     * public methods *
     ******************/
    
    public LeftRight_GridProbabilisticDistribution (String type,GridReferenceConverter leftRConv,
                                                    GridReferenceConverter rightRConv) {
        setLeftPart(GridProbabilisticDistribution.instanciate(type,leftRConv));
        setRightPart(GridProbabilisticDistribution.instanciate(type,rightRConv));
    }
 
    public final void init(Hashtable<String,String> params) {
        // Each side gets its own shallow copy, so rewriting keys leaves the caller's table and the
        // other side untouched.
        Hashtable<String,String> l_params = (Hashtable<String,String>) params.clone();
        Hashtable<String,String> r_params = (Hashtable<String,String>) params.clone();

        String [] key_names= {"knownNames","searchNames","paramNames","functionVariableNames",
                              "inferenceSideNb","probaGlobal"};
        for (int i=0;i<key_names.length;i++) {
            String l_value_pars = "";
            String r_value_pars = "";
            
            if (params.get(key_names[i])!=null) {
                String [] key_pars = params.get(key_names[i]).split("#");

                for (int j=0;j<key_pars.length;j++) {
		    		// Tokens split on '#' are rewritten. A plain token X becomes L-X on the left
		    		// and R-X on the right. A token marked '@' loses the mark and is kept as is on
		    		// both sides. A token marked '!' expands to L-X#R-X on both sides. Example:
		    		// "A#B@#C!" gives left "L-A#B#L-C#R-C" and right "R-A#B#L-C#R-C".
		    		if (key_pars[j].indexOf("@")!=-1 || key_pars[j].indexOf("!")!=-1) {
                        if (key_pars[j].indexOf("@")!=-1) {
                            String key_part = key_pars[j].replaceAll("@","");
                            l_value_pars += key_part;
                            r_value_pars += key_part;
                        }
			
                        if (key_pars[j].indexOf("!")!=-1) {
                            String key_part = key_pars[j].replaceAll("!","");
                            l_value_pars += "L-"+ key_part +"#"+ "R-"+ key_part;
                            r_value_pars += "L-"+ key_part +"#"+ "R-"+ key_part;
                        }
                    }
		    		else {
            			l_value_pars += "L-"+ key_pars[j];
                        r_value_pars += "R-"+ key_pars[j];
		    		}
                    if (j != key_pars.length-1) { l_value_pars += "#"; r_value_pars += "#"; }
                    
                }
                l_params.put(key_names[i],l_value_pars);
                r_params.put(key_names[i],r_value_pars);
            }
         }

         // Without inferenceSideNb, the name lists the original search names, then the known names
         // after '|', with no separators: searchNames "X#Y" and knownNames "Z" give "P(XY|Z)".
         // searchNames must then be present. With inferenceSideNb, the name is "Q_" plus its
         // value, e.g. "Q_2".
         String name = "";
         if (params.get("inferenceSideNb")==null) {
            name += "P(";
            for (String n: params.get("searchNames").split("#")) {name += n;}

            if (params.get("knownNames")!=null) {
                name += "|";
                for (String n: params.get("knownNames").split("#")) {name += n;}

            }
            name += ")";
         }
         else {
            name += "Q_"+ params.get("inferenceSideNb");
         }

         setName(name);
         
         // Read from the original params, because the rewritten copies carry prefixed values. Only
         // the exact string "true" turns it on.
         boolean probaGlobal= "true".equals(params.get("probaGlobal"));
         myLeftPart.setProbaGlobal(probaGlobal);
         myRightPart.setProbaGlobal(probaGlobal);

         // Each half's prior reads the plain X1X2ZeroPos key, so the left copy gets L-X1X2ZeroPos
         // and the right copy gets R-X1X2ZeroPos under that name.
         if (params.get("R-X1X2ZeroPos")!=null || params.get("L-X1X2ZeroPos")!=null) {
            l_params.put("X1X2ZeroPos",params.get("L-X1X2ZeroPos"));
            r_params.put("X1X2ZeroPos",params.get("R-X1X2ZeroPos"));
         }
         getLeftPart().init(l_params);
         getRightPart().init(r_params);
	}

    public String toString() { return getLeftPart() +"\n"+ getRightPart(); }
 
    public final void newComputationReset (Hashtable<String,RandomVariable> vars) {
        // feu vert au calcul
        getLeftPart().newComputationReset(vars);
        getRightPart().newComputationReset(vars);
    }

    public double [] getMinMax() {
    	double [] lMinMax = getLeftPart().getMinMax();
    	double [] rMinMax = getRightPart().getMinMax();
    	
    	double min = lMinMax[0];
		double max = lMinMax[1];
		
		if (rMinMax[0] < min) min = rMinMax[0];
		if (rMinMax[1] > max) max = rMinMax[1];
		
		// A wide spread pulls the lower bound to zero: min 0.2 and max 1.0 give a ratio of 0.8, so
		// the range becomes 0 to 1. Equal bounds are widened by ten percent each way, so 0.5 and
		// 0.5 give 0.45 to 0.55. When both are 0 the ratio is NaN and fails the test, and the last
		// check turns the range into 0 to 1.
		double rap = (max - min)/max;
		if (rap >= 0.75) min = 0.0;
				
		if (min==max){
			min *= 0.9;
			max *= 1.1;
		}
		if (max==0.0) {
			max = 1.0;
		}
		return new double []{min,max};
    }

    public int [] draw () {
    	double p = (new Random()).nextDouble();
    	
    	float [] res_l = getLeftPart().drawHalf();
    	float [] res_r = getRightPart().drawHalf();		
		
		int s,i,j;
		// Each half returns its drawn pixel and its total mass. With left mass l and right mass r,
		// the left pixel is kept when (l+r)*p exceeds r, which happens with chance l/(l+r).
		// Example: l=3 and r=1 keep the left pixel for p above 0.25, three times in four. The
		// result is {x, y, side}, with side 0 for left and 1 for right.
		if ((res_r[2]+res_l[2])*p > res_r[2]) {
			s=0;
			// Coordinates travel as floats in drawHalf's array and are rounded back to ints.
			i=StrictMath.round(res_l[0]);
			j=StrictMath.round(res_l[1]);
		}
		else {
			s=1;
			i=StrictMath.round(res_r[0]);
			j=StrictMath.round(res_r[1]);
		}
		return new int []{i,j,s};
    }

}
