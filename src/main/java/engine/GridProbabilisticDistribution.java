package engine;

import java.util.Hashtable;
import java.util.Random;

import utils.GridReferenceConverter;
import utils.Utilities;

/** This class represents any probabilistic distribution.
 * Only the location is constant, to other parameters can change : conditioning on other variables,
 * values or value distributions.
 */
public abstract class GridProbabilisticDistribution extends ProbabilisticDistribution {

    /*********************************
     * LocalMapGrid_P related fields *
     *********************************/

    /** LocalMapGrid_P related to this probabilistic distribution. */
    private GridReferenceConverter myGridRefConverter;
    protected final GridReferenceConverter getGridRefConverter () {return myGridRefConverter;}
    private final void setGridRefConverter (GridReferenceConverter gridRefConverter) {
        myGridRefConverter = gridRefConverter;
    }

    /*************************
     * Variable names fields *
     *************************/
   
    /** Name of the variable on the last proba grid asked. */
    private String myOnGridVariableName;
    public final String getOnGridVariableName () {return myOnGridVariableName;}
    private final void setOnGridVariableName (String onGridVariableName) {
        myOnGridVariableName = onGridVariableName;
    }
      
    /** Prefered variablname (proba(preferedVarName | knownVar) or proba(knownVar | ...)). */
    private String myPreferedVariableName;
    public final String getPreferedVariableName () {return myPreferedVariableName;}
    public final void setPreferedVariableName (String preferedVariableName) {
        myPreferedVariableName = preferedVariableName;
    }
    
    /** Set when the table itself is asked (case of unknown variable will be a dead end which
     * fortunately can be ignored when the table is asked). */
    private boolean isGridValuesSet = false;
    protected final boolean isGridValuesSet () {return isGridValuesSet;}
    protected final void setGridValuesSet (boolean isGridValuesSet) {this.isGridValuesSet = isGridValuesSet;}

    /** There is only one table, because we only look for distribution on search variables. */
    private double [][] myGridValues;
    /**
     * Returns the grid array itself, not a copy.
     */
    protected final double [][] getGridValues () {return myGridValues;}
    protected final void setGridValues (double[][] myGridValues) {this.myGridValues = myGridValues;}
    private final void setValue (int x1,int x2,double val) {myGridValues[x1][x2] = val;}
    
    private boolean probaGlobal;
    
    public boolean isProbaGlobal() {
		return probaGlobal;
	}
    /**************
     * Constructor *
     ***************/
    
    protected GridProbabilisticDistribution() { }
    
    /** Real constructor.
     * After having called this one, one has to call {ref init} method.
     * @param refConv : LocalMapGrid_P related to this probabilistic distribution.
     */
    public GridProbabilisticDistribution(GridReferenceConverter refConv) {
        setGridRefConverter(refConv);
    }
    
    /****************
     * init methods *
     ****************/
    
    /** Main initialisation method.
     * @param params : series of fields
     */
    protected final void subInit (Hashtable<String,String> params) {
        int d1_nb = getGridRefConverter().getPixelWidth();
        int d2_nb = getGridRefConverter().getPixelHeight();
        // The grid is width x height. subSubInit runs last, so a subclass sees this grid already
        // allocated.
        setGridValues(new double[d1_nb][d2_nb]);
        
        // Unlike the table init, a missing initType is allowed here. The grid then stays at 0.0.
        if (params.get("initType")!=null && params.get("initType").equals("priorInit"))
            initPriorTable(params);
        else {
            String className = getClass().getName();
            String warning = className +"::subInit -warning: "+ getName() +
                             " initialized with "+ 0.0;
        }

        // preferred variable name = first of the search variables
        if (getInferenceName()==null) setPreferedVariableName(getSearchVarName(0));
        subSubInit(params);
    }

    /** Initializes the table.
     * initType=priorInit required
     */
    private final void initPriorTable (Hashtable<String,String> params) {
        if (params.get("priorType").equals("uniform")) {
            double value = Double.parseDouble(params.get("priorUniformVal"));
            for (int i1=0;i1<getGridValues().length;i1++)
                for (int i2=0;i2<getGridValues()[i1].length;i2++)
                    setValue(i1,i2,value);
        }
    }

    /*************************************
     * require subinterface definitions. *
     *************************************/
    
    protected abstract void setProbaGrid (Hashtable<String,RandomVariable> vars,
                                          String probaVarName);
    protected abstract void subSubInit (Hashtable<String,String> params);
    

    /******************
     * public methods *
     ******************/
   
    /** returns the proba grid for the variable probaVarName.
     * @prm vars : variable values
     * @prm probaVarName : variable asked
     */
    public final double [][] getProbaGrid (Hashtable<String,RandomVariable> vars,
                                           String probaVarName)  throws Exception {
        // The flag is cleared first so a subclass that does not handle probaVarName leaves it
        // false and causes the exception below.
        setGridValuesSet(false);
        
        setProbaGrid(vars,probaVarName);
        
        if (!isGridValuesSet()) {
            String msg = "GridProbabilisticDistribution ("+ this.getClass().getName();
            msg += ";"+ getName() +") ::getProbaGrid -error: proba grid not set for "+ 
                   probaVarName;
            throw new Exception(msg);
        }
        
        setOnGridVariableName(probaVarName);
        return getGridValues();
    }

    /** returns the proba grid for the preferred variable. */
    public final double [][] getProbaGrid (Hashtable<String,RandomVariable> vars)
                                           throws Exception {
        return getProbaGrid(vars,getPreferedVariableName());        
    }

    /******************
     * static methods *
     ******************/
    
    /** instanciates a new GridProbabilisticDistribution of type 'type' and with a given
     * reference converter.
     * @param type : type of distribution
     * @param refConv : grid reference converter
     */
    public static final GridProbabilisticDistribution instanciate (String type,
                                                                   GridReferenceConverter refConv) {
        String msg1 = "GridProbabilisticDistribution";
        String msg2 = "instanciate type:"+ type +" refConv:"+ refConv;
        GridProbabilisticDistribution retour = null;

        try {
            // type is a simple class name in package engine, for example "GPD_Table4D" gives
            // "engine.GPD_Table4D". The no-argument constructor is used, so the converter is set
            // afterwards.
            retour = (GridProbabilisticDistribution)
                     (Class.forName("engine."+ type).newInstance());
        } catch (IllegalAccessException e) {
            Utilities.exceptionCaughtMessageInStaticContext(e,msg1,msg2);
        } catch (ClassNotFoundException e) {
            Utilities.exceptionCaughtMessageInStaticContext(e,msg1,msg2);
        } catch (InstantiationException e) {
            Utilities.exceptionCaughtMessageInStaticContext(e,msg1,msg2);
        }
        retour.setGridRefConverter(refConv);
        return retour;
    }

    /***************************
     * internal methods *
     ***************************/
  
    protected String toShortString () {
        return super.toShortString() +"\n\t<PreferredName="+ getPreferedVariableName() +">";
    }

	public void setProbaGlobal(boolean probaGlobal) {
		this.probaGlobal = probaGlobal;
	}
	
	public double [] getMinMax () {
		// Starting bounds assume values in [0,1].
		double min = 1.0;
		double max = 0.0;
		
		double p = 0.0;
		for (int i=0;i<getGridValues().length;i++)
		for (int j=0;j<getGridValues()[i].length;j++) {
			p = getGridValues()[i][j];
			if (p < min) min = p;
			if (p > max) max = p;
		}
		
		return new double []{min,max};
	}
	
	public final double getSum () {
		// Accumulates in double, as draw subtracts; drawHalf passes this sum on in a float array.
		double sum = 0.0;
		
		for (int i=0;i<getGridValues().length;i++)
		for (int j=0;j<getGridValues()[i].length;j++) 
			sum += getGridValues()[i][j];
		
		return sum;
	}
	
	
	/**
	 * Cette methode fait un tirage aleatoire d'un pixel suivant la distribution de probabilite.
	 * Retourne un int[2] representant la position du pixel sur la grille (x,y).
	 * 
	 * @return un tableau d'entiers contenant les coordonnees x et y
	 */
	public int [] draw () {
		double p = (new Random()).nextDouble();
		int i=0;
		int j=0;
		
		double sum = getSum();
		p *= sum;
		
		for (i=0;i<getGridValues().length;i++) {
			for (j=0;j<getGridValues()[i].length;j++) {
					if ((p -= getGridValues()[i][j]) <= 0) break;
			}
			if (p<=0) break;
		}
		return new int []{i,j};
	}
	
	/**
	 * Same draw as draw(). It also returns the grid sum as the third element so a caller can weigh
	 * two grids against each other.
	 */
	public float [] drawHalf () {
		double p = (new Random()).nextDouble();
		int i=0;
		int j=0;
		
		double sum = getSum();
		p *= sum;
		
		for (i=0;i<getGridValues().length;i++) {
			for (j=0;j<getGridValues()[i].length;j++) {
					if ((p -= getGridValues()[i][j]) <= 0) break;
			}
			if (p<=0) break;
		}
		return new float []{i,j,(float)sum};
	}

}
