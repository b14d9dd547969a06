package engine;

import java.awt.Dimension;

import utils.Utilities;

/**
 *This class is a container for the different kinds of random variables there can be.
 *
 */
public class RandomVariable {
	
	private enum RVType
	{	/**
		 * list of int: like the position of agents in grid
		 */
		INT_LIST,
		/**
		 * table such as the sensorial map for an agent,
		 * or a transition table (for a Hidden Markov Model for example)
		 */
		BYTE_TABLE,
		ANT_LIST,
		/**
		 * Just a single real value
		 */
		REAL_VAL
	}
	/**
	 * Type for this random variable
	 */
	private RVType myType;
	/**
	 * Name of this random variable
	 */
	private String myName;
	private double[] myRealDomain;
	/**
	 * List of the possible value for each variable, for list variables
	 * example: position is a [nnIndex][dimIndex(x,y,Z)] vector and its domain is a [nnIndex][domainForAgivenDimension] matrix
	 */
	private int[][] myListDomain;
	/**
	 * Table of value for each variable, for sensorial variables for example.
	 * For table variables
	 */
	private byte[] myTableDomain;
	private double myDefaultRealVal;
	/**
	 * Default values for this variable
	 */
	private int[] myDefaultList;
	/**
	 * Default values for this variable
	 */
	private byte[][] myDefaultTable;
	
	private double myRealVal;
	
	private int[] myList;
	
	private byte[][] myTable;
	
	
	public final double getRealVal(){return myRealVal;}

	public final void setRealVal(double myRV){myRealVal = myRV;}
	
	private final double getDefaultRealVal(){return myDefaultRealVal;}
	
	private final void setDefaultRealVal(double myDRV){myDefaultRealVal = myDRV;}
	
	private final double[] getRealDomain() {return myRealDomain;}
	
	private final void setRealDomain(double[] myRD) {myRealDomain = myRD;}
	
	public final byte[] getTableDomain() {return myTableDomain;}
	
	private final void setTableDomain(byte[] tableDomain) {myTableDomain = tableDomain;}

	public final int[][] getListDomain() {return myListDomain;}

	private final void setListDomain(int[][] listDomain) {
		if (listDomain!=null) myListDomain = Utilities.tabClone(listDomain);
		else myListDomain = null;
	}

	private final RVType getType() {return myType;}

	private final void setType(RVType type) {this.myType = type;}

	private final int[] getDefaultList() {return myDefaultList;}

	private final void setDefaultList(int[] defaultList) {myDefaultList = defaultList;}
	private final byte[][] getDefaultTable() {return myDefaultTable;}

	private final void setDefaultTable(byte[][] defaultTable) {myDefaultTable = defaultTable;}

	public final String getName() {return myName;}

	private final void setName(String name) {myName = name;}

	/**
	 * access a given value in the list
	 * @param index the index
	 * @return the list value for this index
	 */
	public final int getListVar(int index)
	{
		// Only an index above the end is reported before exiting. A negative index throws, and a
		// list left null by the name-only constructor fails here.
		if (index>myList.length-1) {
			System.out.println("RandomVariable::getListVar -error: ["+this.getName()+"]" +
					" variable has only "+myList.length+" variable values (can't get the "+index+"th)\n"+this);
			Exception e = new Exception();
			e.printStackTrace();
			System.exit(1);
			return 0;
		}
		return myList[index];
	}
	/**
	 * Access the many values of your list
	 */
	public final int[] getList()
	{
		return myList;
	}
	
	public final Dimension getVariableDim()
	{
		switch(getType())
		{
		case INT_LIST: return new Dimension(1,myList.length);
		// Height is taken from the first column, so the table needs at least one column.
		case BYTE_TABLE: return new Dimension(myTable.length,myTable[0].length);
		case REAL_VAL: return new Dimension(1,1);
		default: return null;
		}
	}
	/**
	 * set the values of the list
	 * @param varList
	 */
	public final void setList(int[] varList) 
	{
		this.myList = varList;
	}

	/**
	 * set a specific value of the list
	 * @param index
	 * @param varValue
	 */
	public final void setListVar(int index, int varValue) 
	{
		this.myList[index] = varValue;
	}

	public final byte[][] getTable() 
	{
		return myTable;
	}
	public final void setTable(byte[][] valuesTable) {this.myTable = valuesTable;}
	public final void setTableVar(int x, int y, byte varVal) {this.myTable[x][y] = varVal;}
	/**
	 * Maps varVal linearly from [min,max] onto domain indices 1..length-1, rounding half to even.
	 * With a 12-entry domain, domain_size is 10, and 0.25 in [0,1] gives rint(2.5)=2, so index 3;
	 * max gives index 11. Index 0 is reached only below min. Values outside [min,max] index
	 * outside that range. When min equals max, the NaN casts to 0 and picks index 1.
	 */
	public final void setTableVar(int x, int y, double varVal, double min, double max) 
	{
		double domain_size = getTableDomain().length-2;
		int index = (int) StrictMath.rint(
			( (varVal-min)/(max-min)
			)*domain_size)+1;
		
		myTable[x][y] = getTableDomain()[index];
	}

	/**
	 * Constructor for a list of values without setting the domain of values.
	 * Warning: for most usage, this is a possible mistake.
	 * @param name
	 */
	public RandomVariable(String name)
	{
		this.setName(name);
		this.setType(RVType.INT_LIST);
		this.setList(null);
		this.setDefaultList(null);
		this.setListDomain(null);
	}
	/**
	 * Contructor for a list of values associated to their domains
	 * @param name
	 * @param domain
	 */
	public RandomVariable(String name, int[][] domain)
	{
		this.setName(name);
		this.setType(RVType.INT_LIST);
		// Each variable defaults to the first value of its domain row. The default list is a
		// copy, so changing the current list leaves the defaults as they are.
		int[] list = new int[domain.length];
		for(int i=0; i<list.length; i++)
		{
			list[i] = domain[i][0]; /* default values */
		}
		this.setList(list);
		this.setDefaultList(Utilities.tabClone(list));
		setListDomain(domain);
	}
	/**
	 * Constructor for a random variable
	 * @param list
	 */
	public RandomVariable(int[] list, String name, int[][] domain)
	{
		this.setName(name);
		this.setType(RVType.INT_LIST);
		this.setList(Utilities.tabClone(list));
		this.setDefaultList(Utilities.tabClone(list));
		setListDomain(domain);
	}
	
	public RandomVariable(int nbColumns, int nbRows, String name, byte[] domain)
	{
		this.setName(name);
		this.setType(RVType.BYTE_TABLE);
		// Two separate zero-filled arrays, so the current and default tables start at 0 and are
		// independent.
		byte[][] values1 = new byte[nbColumns][nbRows];
		byte[][] values2 = new byte[nbColumns][nbRows];
		this.setTable(values2);
		this.setDefaultTable(values1);
		setTableDomain(domain);
	}
	
	public RandomVariable(byte[][] table, String name, byte[] domain)
	{
		this.setName(name);
		this.setType(RVType.BYTE_TABLE);
		this.setTable(
			Utilities.tabClone(table));
		this.setDefaultTable(
			Utilities.tabClone(table));
		setTableDomain(domain);
	}

	public RandomVariable(double realVal, String name, double[] domain)
	{
		this.setName(name);
		this.setType(RVType.REAL_VAL);
		this.setRealVal(realVal);
		this.setDefaultRealVal(realVal);
		setRealDomain(domain);
	}

	public final void setToDefaultValues()
	{
		switch(this.getType())
		{
		case REAL_VAL:
			setRealVal(getDefaultRealVal());
			break;
		case INT_LIST:
			setList(Utilities.tabClone(getDefaultList()));
			break;
		case BYTE_TABLE:
			setTable(Utilities.tabClone(getDefaultTable()));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Each position( ,x, ,y, ) can have different probabilities for its values.
	 * Test this random variable and return the array of probabilities
	 * depending on the case.
	 * 
	 * @param nbColumns
	 * @param nbLines
	 * @return [0..nbColumns-1][0..nbLines-1] Matrix of Probabilities of the values of this variable
	 */
	public final double[][] getValuesTableAsDouble(int nbColumns, int nbLines)
	{
		switch(this.getType())
		{
		case REAL_VAL:
			{
			String msg = this.getClass().getName()+"::getValuesTableAsDouble"+
				" -error: real value cannot be returned as a double table";
			System.out.println(msg);
			System.exit(1);
			}
		case INT_LIST:
			{
			// A two-entry list is read as (column, row). The result is all zero except a 1 at that
			// cell. It is also all zero if either coordinate is negative or outside the requested
			// size.
			if (getList().length==2) /* it's a 2 value table.. easy */
			{
				double[][] retour = new double[nbColumns][nbLines];
				if ( (this.getListVar(0)<0) || (this.getListVar(1)<0) ) return retour;
				for(int i=0; i<retour.length; ++i)
				{
					for(int j=0; j<retour[i].length; ++j)
					{
						if ( (i==this.getListVar(0)) && (j==this.getListVar(1)) )
							retour[i][j] = 1;
					}
				}
				return retour;
			}
			else
			{
				String msg = this.getClass().getName()+"::getValuesTableAsDouble"+
					" -error:"+getName()+" variable, bad dimensions ("+getList().length+" instead of 2, for a table";
				System.out.println(msg);
				System.exit(1);
			}
			}
		case BYTE_TABLE:
			{ 
			int tablew = getTable().length;
			int tableh = getTable()[0].length;
			// The table must match the requested size exactly, or the program ends.
			if( (tablew==nbColumns) && (tableh==nbLines) )
			{
				// Starts at the opposite byte extremes so the first domain value replaces both.
				byte min_val=127;
				byte max_val=-128;
				for(int i=0; i<getTableDomain().length; ++i)
				{
					if (getTableDomain()[i]>max_val) max_val=getTableDomain()[i];
					if (getTableDomain()[i]<min_val) min_val=getTableDomain()[i];
				}
				double[][] retour = new double[tablew][tableh];
				// A domain with one distinct value would divide by zero, so it ends the program.
				if (max_val-min_val!=0) {
					double coef = 1/((double)max_val-min_val);
					for(int i=0; i<retour.length; ++i)
					{
						for(int j=0; j<retour[i].length; ++j)
						{
							// Rescales so the domain maximum maps to 1 and the minimum to 0. With
							// domain 0..10, a cell holding 5 gives 0.1*(5-10)+1 = 0.5.
							retour[i][j] = coef*(getTable()[i][j]-max_val) +1.0;
						}
					}
					return retour;
				}
				else {
					String msg = this.getClass().getName()+"::getValuesTableAsDouble"+
						" -error:"+getName()+" variable, bad domain reduce to 0";
					System.out.println(msg);
					System.exit(1);
					return retour;
				}
			}
			else
			{
				String msg = this.getClass().getName()+"::getValuesTableAsDouble"+
				" -error:"+getName()+" variable, bad dimensions ("+tablew+","+tableh+") instead of ("+nbColumns+","+nbLines+") requested";
				System.out.println(msg);
				System.exit(1);
			}
			}
		}
		return null;
	}


	public final String toString()
	{
		String s = "<RandomVariable name="+getName();
		s+=" type="+this.getType()+">\n\t<values>";
		switch(getType())
		{
		case INT_LIST:
			{
			for(int i=0; i<getList().length; ++i)
			{
				s+=this.getListVar(i);
				if (i!=getList().length-1) s+=",";
			}
			s+="</values>\n\t<domain>";
			for(int i=0; i<getListDomain().length; ++i)
			{
				s+="\n\t\t"+i+"th var {";
				for(int j=0; j<getListDomain()[i].length; ++j)
				{
					s+=getListDomain()[i][j];
					if (j!=getListDomain()[i].length-1) s+=",";
				}
				s+="}";
			}
			s+="\n\t";
			}
			break;
		case BYTE_TABLE:
			{
			s+="\n  ";
			for(int i=0; i<getTable().length; ++i)
			{
				for(int j=0; j<getTable()[i].length; ++j)
				{
					s+=getTable()[i][j];
					if (j!=getTable()[i].length-1) s+=",";
				}
				s+="\n  ";
			}
			
			s+="</values> <domain each var>";
			for(int i=0; i<getTableDomain().length; ++i)
			{
				s+=getTableDomain()[i];
				if (i!=getTableDomain().length-1) s+=",";
			}
			}
			break;
		case REAL_VAL:
			{
			s+=getRealVal();
			s+="</values> <domain each var>";
			for(int i=0; i<getRealDomain().length; ++i)
			{
				s+=getRealDomain()[i];
				if (i!=getRealDomain().length-1) s+=",";
			}
			}
			break;
		}
		s+="<domain>\n</RandomVariable>";
		return s;
	}

	/**
	 * return the domain for a given column & row of the grid for a NeuralNetwork
	 * 
	 * @param gridw : the width of the grid
	 * @param gridh : the height of the grid
	 */
	public static final int[][] getDomainForGridPos(int gridw, int gridh)
	{
		// gridw 3 and gridh 2 give {{0,1,2},{0,1}}. Passed to the (name, domain) constructor, this
		// yields the two-entry (column, row) list at (0,0).
		int[][] domain = new int[2][];
		domain[0] = new int[gridw];
		domain[1] = new int[gridh];
		for(int i=0; i<domain[0].length; ++i) domain[0][i] = i;
		for(int i=0; i<domain[1].length; ++i) domain[1][i] = i;
		return domain;
	}

	/**
	 * contructor by copy
	 * @param v
	 */
	public RandomVariable(RandomVariable v)
	{
		this.setType(v.getType());
		this.setName(v.getName());
		switch(v.getType())
			{
			case INT_LIST:
				{
				 setListDomain(v.getListDomain());
				 // Domains and defaults are shared with v. Only the current list is duplicated,
				 // and int[] clone copies every element.
				 setDefaultList(v.getDefaultList());
				 if (v.getList()!=null) {	
					this.setList( v.getList().clone() );
				 }
				}
			break;
			case BYTE_TABLE:
				{
				 setTableDomain(v.getTableDomain());
				 setDefaultTable(v.getDefaultTable());
				 if (v.getTable()!=null) { this.setTable( Utilities.tabClone(v.getTable()) ); }
				}
				break;
			case REAL_VAL:
				{
				 setRealDomain(v.getRealDomain());
				 setDefaultRealVal(v.getDefaultRealVal());
				 setRealVal(v.getRealVal());
				}
				break;
		}
	}
}
