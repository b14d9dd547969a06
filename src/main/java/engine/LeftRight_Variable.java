/*
 * Pairs two RandomVariable halves built over the same domain and named by prefixing the shared
 * name with "L-" and "R-", the same prefixes used when distribution parameters are split by side.
 * Each constructor sets the name first, because the halves' names are built from getName().
 */
package engine;

public class LeftRight_Variable {
    /*******************
     * private members *
     *******************/

    private String myName;
    public final String getName () {return myName;}
    protected final void setName (String name) {myName = name;}

    private RandomVariable myRightPart;
    public final RandomVariable getRightPart () {return myRightPart;}
    private final void setRightPart (RandomVariable rightPart) {myRightPart = rightPart;}

    private RandomVariable myLeftPart;
    public final RandomVariable getLeftPart () {return myLeftPart;}
    private final void setLeftPart (RandomVariable leftPart) {myLeftPart = leftPart;}

    /******************
     * public methods *
     ******************/
   
    public LeftRight_Variable (String name,int[][] domain) {
        setName(name);
        setLeftPart(new RandomVariable("L-"+ getName(),domain));
        setRightPart(new RandomVariable("R-"+ getName(),domain));
    }

    /**
     * Both halves get the same column and row counts and the same domain.
     */
    public LeftRight_Variable (int nbColumns, int nbRows,String name,byte[] domain) {
        setName(name);
        setLeftPart(new RandomVariable(nbColumns,nbRows,"L-"+ getName(),domain));
        setRightPart(new RandomVariable(nbColumns,nbRows,"R-"+ getName(),domain));
    }
        
    /**
     * Each side takes its own value grid: left_values for the left half and right_values for the
     * right half.
     */
    public LeftRight_Variable (byte [][] left_values,byte [][] right_values,String name,byte[] domain) {
        setName(name);
        setLeftPart(new RandomVariable(left_values,"L-"+ getName(),domain));
        setRightPart(new RandomVariable(right_values,"R-"+ getName(),domain));
    }

    public LeftRight_Variable (int [] left_list_values,int [] right_list_values,String name,
                               int[][] domain) {
        setName(name);
        setLeftPart(new RandomVariable(left_list_values,"L-"+ getName(),domain));
        setRightPart(new RandomVariable(right_list_values,"R-"+ getName(),domain));
    }    
    
    /**
     * Keeps ov's name and builds each half by passing the matching half of ov to RandomVariable's
     * one-argument constructor.
     */
    public LeftRight_Variable (LeftRight_Variable ov) {
        setName(ov.getName());
        setLeftPart(new RandomVariable(ov.getLeftPart()));
        setRightPart(new RandomVariable(ov.getRightPart()));
    }
    
    
    
}
