/*
 * Holds a four-dimensional probability table indexed by two grid positions, each pair of axes
 * sized by the converter's pixel width and height, and serves it to the engine as a grid
 * distribution. Writes go to a pending table through setNewValue and become readable by getValue
 * only after updateValues replaces the readable table. Asking for the grid of the first search
 * variable picks a two-dimensional slice, using the known variable's first two list entries as the
 * leading indices. GridProbabilisticDistribution.subInit calls subSubInit, which allocates both
 * tables, so that must run before any lookup.
 */
package engine;

import java.util.Hashtable;

import utils.GridReferenceConverter;
import utils.Utilities;

/** This class implements a table.
 */
public class GPD_Table4D extends GridProbabilisticDistribution {

    /******************
     * private fields *
     ******************/
    
    /** Used to compute the Value of the distribution (asynchronous computation). */
    private double [][][][] myNewValues;
    /**
     * Pending table that receives setNewValue writes until updateValues commits them.
     */
    private final double [][][][] getNewValues () {return myNewValues;}
    private final void setNewValues (double[][][][] myNewValues) {this.myNewValues = myNewValues;}
    /**
     * Writes one pending entry that stays invisible to getValue until updateValues runs; each call
     * also prints the new value to standard output.
     */
    private final void setNewValue (int x1,int x2,int x3,int x4,double newVal) {
        System.out.println(getClass().getName() +"::setNewValue <- "+ newVal);
        myNewValues[x1][x2][x3][x4] = newVal;
    }
    
    /** Array containing the table. */
    private double [][][][] myValues;
    private final double [][][][] getValues () {return myValues;}
    private final void setValues (double[][][][] Values) {myValues = Values;}
    private final void setValue (int x1,int x2,int x3,int x4,double val) {myValues[x1][x2][x3][x4] = val;}
   
    /***************
     * Constructor *
     ***************/
    
    protected GPD_Table4D() { }
    
    /** Real constructor.
     * After having called this one, one has to call {ref init} method.
     * @param refConv : LocalMapGrid_P related to this probabilistic distribution.
     */
    public GPD_Table4D(GridReferenceConverter refConv) {
        super(refConv);
    }

    /**************
     * init stuff *
     **************/
 
    /** @see engine.GridProbabilisticDistribution#subSubInit */
    protected final void subSubInit (Hashtable<String,String> params) {
        int d1_nb = getGridRefConverter().getPixelWidth();
        int d2_nb = getGridRefConverter().getPixelHeight();
        // Both tables are width x height x width x height: a 10 by 8 grid gives 10*8*10*8 = 6400
        // doubles in each. New arrays start at zero, and they stay at zero when initType is not
        // priorInit.
        setValues(new double[d1_nb][d2_nb][d1_nb][d2_nb]);
        setNewValues(new double[d1_nb][d2_nb][d1_nb][d2_nb]);
        // The initType key must be present here, because equals is called on whatever get returns.
        if (params.get("initType").equals("priorInit")) initPriorTable(params);
    }

    /** Initializes the table.
     * initType=priorInit required
     */
    private final void initPriorTable (Hashtable<String,String> params) {
        String msg = getClass().getName() +"::initPriorTable -infos: "+
                     getName();

        // priorType must be present. The uniform prior puts priorUniformVal in every cell. This
        // branch does not return, but the next test is false for it, so nothing else runs.
        if (params.get("priorType").equals("uniform")) {
            double value = Double.parseDouble(params.get("priorUniformVal"));
            for (int i1=0;i1<getValues().length;i1++)
                for (int i2=0;i2<getValues()[i1].length;i2++)
                    for (int i3=0;i3<getValues()[i1][i2].length;i3++)
                        for (int i4=0;i4<getValues()[i1][i2][i3].length;i4++)
                            setValue(i1,i2,i3,i4,value);
        }

        // Example: X1X2ZeroPos "3,4" sets every [3][4][*][*] entry to priorUniformVal and all
        // other entries to priorUniformValIfX1X2NotZero. Any other priorType leaves the table at
        // zeros.
        if (params.get("priorType").equals("uniformIfX1X2NotZero")) {
            String [] zeroPos = params.get("X1X2ZeroPos").split(",");
            int zeroPosx= Integer.parseInt(zeroPos[0]);
            int zeroPosy= Integer.parseInt(zeroPos[1]);
            double val1 = Double.parseDouble(params.get("priorUniformVal"));
            double val2 = Double.parseDouble(params.get("priorUniformValIfX1X2NotZero"));
            for (int i1=0;i1<getValues().length;i1++)
                for (int i2=0;i2<getValues()[i1].length;i2++)
                    for (int i3=0;i3<getValues()[i1][i2].length;i3++)
                        for (int i4=0;i4<getValues()[i1][i2][i3].length;i4++) {
                            if (i1==zeroPosx && i2==zeroPosy) 
                                setValue(i1,i2,i3,i4,val1);
                            else
                                setValue(i1,i2,i3,i4,val2);
                        }
            return;
        }

    }
    
    /***************************************
     * "Abstract" interface implementation *
     ***************************************/
    
    @Override
    public final double getValue (Hashtable<String,RandomVariable> vars) throws Exception {
        // getPar1 to getPar4 supply the four indices in table order. The read goes to the
        // committed table, never to the pending one.
        int entry0 = getPar1(vars);
        int entry1 = getPar2(vars);
        int entry2 = getPar3(vars);
        int entry3 = getPar4(vars);
        return getValues()[entry0][entry1][entry2][entry3];
    }

    @Override
    public final void setNewValue (Hashtable<String,RandomVariable> vars,double newProba) {
        int entry0 = getPar1(vars);
        int entry1 = getPar2(vars);
        int entry2 = getPar3(vars);
        int entry3 = getPar4(vars);
        setNewValue(entry0,entry1,entry2,entry3,newProba);
    }

    /**
     * Commits pending writes by replacing the readable table with what Utilities.tabClone returns
     * for the pending table. Call it once all setNewValue calls of a step are done.
     */
    @Override
    public final void updateValues () {setValues(Utilities.tabClone(getNewValues()));}
   
    /**
     * Only the first search variable gets a grid. Entries 0 and 1 of the first known variable's
     * list choose the two leading indices, and the remaining [x3][x4] sub-array itself, not a
     * copy, becomes the grid. For the known variable nothing is set, so getProbaGrid in the parent
     * throws.
     */
    @Override
    protected void setProbaGrid (Hashtable<String,RandomVariable> vars,String probaVarName) {
        if (getSearchVarName(0).equals(probaVarName)) {
            RandomVariable k_var = vars.get(getKnownVarName(0));
            // A missing known variable prints a message and ends the whole process instead of
            // throwing.
            if (k_var==null) {
                String msg = getClass().getName() +"::setProbaGrid "+
                             getName() +" -error: probaVarName["+ probaVarName +"] is not in "+
                             "the RandomVariable Hashtable (preferredVarName["+ 
                             getPreferedVariableName() +"])";
                System.out.println(msg);
                System.exit(1);
            }
            int entry0 = k_var.getListVar(0);
            int entry1 = k_var.getListVar(1);
            setGridValues(getValues()[entry0][entry1]);
            setGridValuesSet(true);
        }
        if (getKnownVarName(0).equals(probaVarName)) {
            // the grid is only set for the search variable
        }        
    }

    /**
     * Keeps no per-computation state, so there is nothing to clear.
     */
    @Override
    protected final void newComputationReset (Hashtable<String,RandomVariable> vars) {}
}
