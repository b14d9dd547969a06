/*
 * Turns a table of string parameters into the naming and parameter setup shared by every
 * distribution, then hands the same table to the subclass. init reads either an inference name or
 * the search and known variable names, then optional name:index parameter pairs, and calls subInit
 * last. getName builds the label P(...|...) or returns the inference name. getPar resolves a
 * parameter at evaluation time, either to its fixed index or to a value taken from a named
 * RandomVariable. init must run before getName, toString or getPar.
 */
package engine;

import java.util.Hashtable;

/**
 * Abstract class:
 * 
 * This class is the root class for any distribution.
 * 
 * All the distribution will be derived from it so the engine can deal with these types.
 * 
 * 
 *
 */

public abstract class ProbabilisticDistribution {
	/* example: the P(X==i) int[] paramIndex={i};
	IMPORTANT: when getting value, paramIndex is used only if paramNames[i] is null */
	private int[] myParamIndex;
	
	private final int[] getParamIndex(){return myParamIndex;}	
	protected final int getParamIndex(int rank){return myParamIndex[rank];}
	private final void setParamIndex(int[] paramIndex){myParamIndex = paramIndex;}
	/* example: the P(X1=a) String[] paramNames={"X1"}; */	
	private String[] myParamNames;
	private final String[] getParamNames(){return myParamNames;}
	protected final String getParamName(int index) {return myParamNames[index];}
	private final void setParamNames(String[] paramNames){myParamNames = paramNames;}
	private String myInferenceName;
	protected final String getInferenceName() {return myInferenceName;}
	private final void setInferenceName(String inferenceName) {myInferenceName = inferenceName;}
	/* P( ?|KnownVarNames(0), KnownVarNames(1), ...) */
	private String[] myKnownVarNames;
	protected final String[] getKnownVarNames(){return myKnownVarNames;}	
	protected final String getKnownVarName(int index){return myKnownVarNames[index];}
	private final void setKnownVarNames(String[] knownVarNames){myKnownVarNames = knownVarNames;}
	/* P(SearchVarNames(0), SearchVarNames(1), ... |...) */
	private String[] mySearchVarNames;
	protected final String[] getSearchVarNames(){return mySearchVarNames;}
	protected final String getSearchVarName(int index){return mySearchVarNames[index];}
	private final void setSearchVarNames(String[] searchVarNames){mySearchVarNames = searchVarNames;}
	private Hashtable<String, String> myparams;
	/**
	 * init a probabilistic distribution:
	 * for example, retrieve parameter which are names of variables
	 */
	public final void init(Hashtable<String, String> params){
		// The table is kept after init, but no member shown here reads it again.
		myparams = params;
		/* first: try to see of it is an inference */
		String inf_side_nb = params.get("inferenceSideNb");
		if ( inf_side_nb != null ) {
			// The value must contain a '-', or reading inf_split[1] throws; a non-numeric part
			// after it throws NumberFormatException.
			String[] inf_split = inf_side_nb.split("-");
			// For example "A-03" becomes "A-Q_3", because parseInt drops the leading zero.
			setInferenceName( inf_split[0]+"-Q_"+Integer.parseInt(inf_split[1]) );
		}
		else
		{	/* read knownNames */
			// Known and search names are only read when no inference name was given, so an
			// inference distribution keeps both arrays null.
			String known_names = params.get("knownNames");
			/* read searchNames */
			String search_names = params.get("searchNames");		
			if ((known_names!=null)) {
				String[] k_names_split = known_names.split("#");
				setKnownVarNames(k_names_split);
			}
			else System.out.println("ProbabilisticDistribution::init -warning:\n\t"+params+"\n\tknownNames field not filled");
			if ((search_names!=null)) {
				String[] s_names_split = search_names.split("#");
				setSearchVarNames(s_names_split);
			}
			else {
				// A distribution with no searchNames cannot be named, so this ends the whole
				// program.
				System.out.println(getClass().getName()+" -error:\n\t"+params+"\n\tsearchNames field not filled");				
				System.exit(1);
			}
		}
		/* read paramNames */
		String paramNames = params.get("paramNames");
		if ((paramNames!=null)) {
			String[] var_n = paramNames.split("#");
			int[] var_index = new int[var_n.length];
			String[] var_names = new String[var_n.length];
			/* init paramindex & param names */
			for(int i=0; i<var_names.length; i++)
			{
				// Each '#'-separated entry is "name:index". For "X1:0#:5" this gives the names
				// {"X1",""} and the indexes {0,5}. An entry with no ':' throws when index 1 is
				// read.
				String[] var_st = var_n[i].split(":");
				var_names[i] = var_st[0];
				var_index[i] = Integer.parseInt(var_st[1]);
				// An empty name marks its index as a constant; see getPar.
				if ( (var_st[0]==null) || (var_st[0].equals("")) )
					System.out.println(getClass().getName()+("::init -warning:")+getName()+" paramNames["+i+"]=cte="+var_index[i]);
			}
			setParamIndex(var_index);
			setParamNames(var_names);
		}
		/* call subinit */
		subInit(params);
	}
	public abstract void updateValues();
	/**
	 * Runs after every base field is set, so subclasses can use the getters here.
	 */
	protected abstract void subInit(Hashtable<String, String> params);
	public abstract double getValue(Hashtable<String, RandomVariable> vars) throws Exception;
	public abstract void setNewValue(Hashtable<String, RandomVariable> vars, double value);
	protected abstract void newComputationReset(Hashtable<String, RandomVariable> vars);
	/* getName (equivalent for toString method) */
	public final String getName(){
		String retour="";
		// Names are joined with no separator, so search {"X","Y"} and known {"Z"} give "P(XY|Z)".
		// Without an inference name, the search names must be set or the loop throws.
		if (getInferenceName()==null) {
			retour+="P(";
			for(String name : getSearchVarNames())
				retour+=name;
		
			if (getKnownVarNames()!=null)
			{
				retour+="|";
				for(String name : getKnownVarNames())
					retour+=name;
			}
			retour+=")";
			return retour;
		}
		/* else inference */
		retour+=getInferenceName();
		return retour;
	}
	public String toString()
	{
		String s="<"+this.getClass().getName()+">\n";
		s+=this.toShortString()+"\n";
		s+="</"+this.getClass().getName()+">";
		return s;
	}
	protected String toShortString()
	{
		// Parameters are listed as name:index, joined by " # ", or "null" when paramNames was
		// never given.
		String s="\t<Name="+this.getName()+"\n";
		s+="\tParamNames=";
		if (getParamNames()!=null) {
			for(int i=0; i<getParamNames().length; i++)
			{
				s+=getParamName(i)+":"+getParamIndex(i);
				if (i!=getParamNames().length-1) s+=" # ";
			}
		}else s+="null";
		return s;
	}
	/**
	 * return the first variable of param or its index if this var is not defined
	 */
	protected final int getPar1(Hashtable<String, RandomVariable> vars){return getPar(vars,0);}
	/**
	 * getPar1 to getPar4 fix parNb at 0 to 3, so parNb must be below the number of paramNames
	 * entries.
	 */
	protected final int getPar2(Hashtable<String, RandomVariable> vars){return getPar(vars,1);}
	protected final int getPar3(Hashtable<String, RandomVariable> vars){return getPar(vars,2);}
	protected final int getPar4(Hashtable<String, RandomVariable> vars){return getPar(vars,3);}
	private final int getPar(Hashtable<String, RandomVariable> vars, int parNb)
	{
		
		// Asking for a parameter with no paramNames prints a stack trace and stops the program.
		if (getParamNames()==null) {
			System.out.println(
				"ProbabilisticDistribution ("+
				this.getClass().getName()+";"+this.getName()+
				") ::getPar"+parNb+
				" -error: paramNames field not filled");
			Exception e = new Exception("Just for the stack trace");
			e.printStackTrace();
			System.exit(1);
			return 1;
		}
		String par_name = getParamName(parNb);
		// With "X1:0#:5", getPar(vars,1) returns the constant 5 and needs no variable.
		if ( (par_name==null) || (par_name.equals("")) ) 
			return getParamIndex(parNb);
		RandomVariable var;
		var = vars.get(par_name);
		// The stored index picks a position in the variable's list, so getPar(vars,0) returns
		// vars.get("X1").getListVar(0); getListVar stops the program if that position is past the
		// list's end.
		if (var!=null) return var.getListVar(getParamIndex(parNb));
		// A name that is missing from vars also prints a trace and ends the program.
		System.out.println
			("ProbabilisticDistribution ("+
			this.getClass().getName()+";"+this.getName()+
			") ::getPar -error: "+parNb+
			"th var name ["+par_name+
			"] does not exist\n");
		Exception e;
		e=new Exception("Just for the stack trace");
		e.printStackTrace();				
		System.exit(1);
		return 1;
	}
}
