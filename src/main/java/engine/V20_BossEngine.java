/*
 * Runs one step of a filter over per-cell object and target presence on a left and a right grid,
 * then scores candidate motor cells against the result. subInfer first loads the current saccade,
 * observations and antecedent maps into shared named variables, and copies the step's object and
 * target tables into their t-1 copies. It then infers object presence per cell, infers target
 * presence from it, and computes three distributions over motor cells. The inference methods reach
 * each distribution by its index in the lists filled by initProbaDistributions, so those indexes
 * and the order of the steps must stay in step. Every read or write is keyed by named variables
 * set just before it, so the calls that set (x, y) and the value variables must come before the
 * getValue or setNewValue they configure. flash seeds the object and target tables directly from
 * the marked cells, and getCellInfos reports one cell's values to the views.
 */
package engine;

import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.View;

import java.util.Hashtable;
import java.util.Iterator;

import utils.BetaDistributionFunction1D;
import utils.GridReferenceConverter;
import utils.Position;
import utils.Utilities;

/**
 * Single shared engine: the private constructor leaves getInstance as the only way to obtain it.
 */
public class V20_BossEngine extends BossEngine {

	private V20_BossEngine() {
	}
	/**
	 * Holds the one instance; stays null until the first getInstance call.
	 */
	private static BossEngine uniqInstance = null;
	public static BossEngine getInstance(){
		// The version string and debug policy are set only when the instance is first created, so
		// later calls return the same configured object without touching them.
		if(uniqInstance==null){
			uniqInstance = new V20_BossEngine();
			BossEngine.appliVersion = "2.0";
			uniqInstance.setDebugPolicy(new GridPosDebugPolicy());
		}
		return uniqInstance;
	}
	
	/**
	 * Cell of the saccade last used to rebuild the antecedents. It stays null until the first
	 * saccade inside the grid, and updateVariables compares it by equals so an unchanged saccade
	 * does not trigger a rebuild.
	 */
	private Cell lastSaccadeCell; 	

	//MESSAGES 
	protected void getCellInfos(Position requestPos, String elementName){
		// Looks up the grid cell under the requested position; a null cell yields the message "No
		// cell !", which is still sent to the views below.
		Cell r_c = Cell.getCell(requestPos);
		String msg = "";
		if(r_c==null){
			msg = "No cell !";
			
		}else{
			double val = 0;
			// Each following block reads one distribution at this cell and appends it. The for(;;)
			// body runs once and ends with break, and each block sits in its own try, so a failing
			// lookup drops only its own part of the message.
			msg = "Cell (" + r_c.x + "," + r_c.y + ":" + r_c.side +")";

			try {
				for(;;){

					//obj_t
					val = 0;
					// (x, y) carries the side as its third value, and isRight picks the matching
					// part of index 1, the table built for Obj^t. The obj value is fixed to 1, so
					// the text shows the presence probability.
					getVariable("(x, y)").setList(new int[]{r_c.x, r_c.y, r_c.side});
					getVariable("obj_{(x, y)}^t").setList(new int[]{1});
					if(r_c.isRight)
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
					else
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());

					msg = msg + " || P(obj^t~|~...) = " + val;
					break;
				}
			} catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				for(;;){
					//tgt_t
					val = 0;
					getVariable("(x, y)").setList(new int[]{r_c.x, r_c.y, r_c.side});
					// Same read as above on index 3, the Tgt^t table, with tgt fixed to 1.
					getVariable("tgt_{(x, y)}^t").setList(new int[]{1});
					if(r_c.isRight)
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getValue(getVariables());
					else
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getValue(getVariables());
					msg = msg + " || P(tgt^t~|~...) = " + val;
					break;
				}
			} catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				for(;;){

					//Mot-c prior
					val = 0;
					// Index 6 is keyed by Mot-c^t alone, so only that variable is set to the cell;
					// it holds the normalized shares written by Q2b_computePrior.
					getVariable("Mot-c^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
					if(r_c.isRight)
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getRightPart().getValue(getVariables());
					else
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getLeftPart().getValue(getVariables());
					msg = msg + " || P(Mot-c^t)" + val;
					break;
				}
			} catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				for(;;){

					//Mot-b
					val = 0;
					// Index 8 holds the Mot-b^t result of Q2b_computeInference, looked up with
					// Mot-b^t set to this cell.
					getVariable("Mot-b^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
					if(r_c.isRight)
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getRightPart().getValue(getVariables());
					else
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getLeftPart().getValue(getVariables());
					msg = msg + " || P(Mot^t~|~normmod) = " + val;
					break;
				}
			} catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				for(;;){

					//Mot-c
					val = 0;
					// Index 7 holds the Mot-c^t result of Q2c_computeInference, read with the same
					// Mot-c^t assignment as the prior block.
					getVariable("Mot-c^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
					if(r_c.isRight)
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getRightPart().getValue(getVariables());
					else
						val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getLeftPart().getValue(getVariables());
					msg = msg + " || P(Mot^t~|~probmod) = " + val;
					break;
				}
			} catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
		}
		
		// Every associated view gets the same TOOLTIP_INFOS event carrying the finished message.
		Iterator it = getAssociatedViews().iterator();
		View crtV ;
		while(it.hasNext()){
			crtV = (View) it.next();
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.TOOLTIP_INFOS, this, msg, null));
		}
	}

	//INIT
	protected void initProbaDistributions(){
		// Builds the distributions whose list positions the inference methods rely on. Grid list:
		// 0 Obj^{t-1}, 1 Obj^t, 2 Tgt^{t-1}, 3 Tgt^t, 4 Mot-a^t, 5 and 11 beta functions of i-o
		// and i-t given Mot-c^t, 6 and 7 Mot-c^t tables, 8 a Mot-b^t table, 9 and 10 grid-distance
		// functions for obj and tgt given Mot-b^t.
		GridReferenceConverter lc = Cell.leftGridRefConverter;
		GridReferenceConverter rc = Cell.rightGridRefConverter;
		// Uniform starting value passed to every table that uses priorInit. Name lists inside the
		// parameter strings are separated by '#'.
		double val_norm = 0.01;
		
		Hashtable<String,String> params = null;
		
		LeftRight_GridProbabilisticDistribution gpd0 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Obj^{t-1}_{(x', y')}");
		params.put("knownNames", "Obs^{0:T-1}#Mvt^{0:T-1}");
		params.put("paramNames", "@obj_{(x', y')}^{t-1}:0#@(x', y'):0#@(x', y'):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		gpd0.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd1 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Obj^t_{(x, y)}");
		params.put("knownNames", "Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames", "@obj_{(x, y)}^t:0#@(x, y):0#@(x, y):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		gpd1.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd2 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Tgt^{t-1}_{(x', y')}");
		params.put("knownNames", "Obs^{0:T-1}#Mvt^{0:T-1}");
		params.put("paramNames", "@tgt_{(x', y')}^{t-1}:0#@(x', y'):0#@(x', y'):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		gpd2.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd3 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Tgt^t_{(x, y)}");
		params.put("knownNames", "Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames", "@tgt_{(x, y)}^t:0#@(x, y):0#@(x, y):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		gpd3.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd4 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Mot-a^t");
		params.put("knownNames", "cst_mod");
		params.put("paramNames", "@mot-a_{(x, y)}^t:0#@(x, y):0#@(x, y):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		params.put("probaGlobal", "true");
		gpd4.init(params);
		
		// Function-backed parts take no prior. The function is fed the variables listed in
		// functionVariableNames, here the cell, the motor cell and the i-o value.
		LeftRight_GridProbabilisticDistribution gpd5 =
			new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String,String>();
		params.put("knownNames", "Mot-c^t");
		params.put("searchNames", "i-o_{(x, y)}^t");
		params.put("functionType", "BetaDistributionFunction1D");
		params.put("functionParameters", "");
		params.put("functionVariableNames", "@(x, y)#@Mot-c^t#@i-o_{(x, y)}^t");
		gpd5.init(params);

		LeftRight_GridProbabilisticDistribution gpd6 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Mot-c^t");
		params.put("paramNames", "@Mot-c^t:0#@Mot-c^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		params.put("probaGlobal", "true");
		gpd6.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd7 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Mot-c^t");
		params.put("knownNames", "Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames", "@Mot-c^t:0#@Mot-c^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		params.put("probaGlobal", "true");
		gpd7.init(params);
		
		LeftRight_GridProbabilisticDistribution gpd8 =
			new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String,String>();
		params.put("searchNames", "Mot-b^t");
		params.put("knownNames", "Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames", "@Mot-b^t:0#@Mot-b^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);
		params.put("probaGlobal", "true");
		gpd8.init(params);

		// Distance functions with parameters 1|1|0.01 relate obj at a cell to the Mot-b^t cell;
		// index 10 does the same for tgt.
		LeftRight_GridProbabilisticDistribution gpd9 =
			new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String,String>();
		params.put("knownNames", "Mot-b^t");
		params.put("searchNames", "Obj_{(x, y)}^t");
		params.put("functionType", "GridDistanceFunction1D");
		params.put("functionParameters", "1|1|0.01");
		params.put("functionVariableNames", "@(x, y)#@Mot-b^t#@obj_{(x, y)}^t");
		gpd9.init(params);

		LeftRight_GridProbabilisticDistribution gpd10 =
			new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String,String>();
		params.put("knownNames", "Mot-b^t");
		params.put("searchNames", "Tgt_{(x, y)}^t");
		params.put("functionType", "GridDistanceFunction1D");
		params.put("functionParameters", "1|1|0.01");
		params.put("functionVariableNames", "@(x, y)#@Mot-b^t#@tgt_{(x, y)}^t");
		gpd10.init(params);

		LeftRight_GridProbabilisticDistribution gpd11 =
			new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String,String>();
		params.put("knownNames", "Mot-c^t");
		params.put("searchNames", "i-t_{(x, y)}^t");
		params.put("functionType", "BetaDistributionFunction1D");
		params.put("functionParameters", "");
		params.put("functionVariableNames", "@(x, y)#@Mot-c^t#@i-t_{(x, y)}^t");
		gpd11.init(params);
		
		FunctionProbabilisticDistribution fpd0 = 
			new FunctionProbabilisticDistribution();
		params = new Hashtable<String,String>();
		params.put("knownNames", "Obj_{(x, y)}^t");
		params.put("searchNames", "Obs_{(x, y)}^t");
		params.put("functionType", "Matrix2x2Function1D");
		params.put("functionParameters", "0.9,0.9"); // P( obs = 0 | obj = 0) , P( obs = 1 | obj = 1)
		params.put("functionVariableNames", "obs_{(x, y)}^t#obj_{(x, y)}^t");
		fpd0.init(params);
		
		FunctionProbabilisticDistribution fpd1 = 
			new FunctionProbabilisticDistribution();
		params = new Hashtable<String,String>();
		params.put("knownNames", "Obj_{Ant}^{t-1}#Mvt^t");
		params.put("searchNames", "Obj_{(x, y)}^t");
		params.put("functionType", "AffectLeakyAntProbaFunction1D");
		params.put("functionParameters", "0.95,0.9");// P( vois = 1 | obj = 0) , P( vois = 1 | obj = 1)  / 1 - ...
		params.put("functionVariableNames", "obj_{(x, y)}^t#(x, y)#obj_{ant}^{t-1}");
		fpd1.init(params);
		
		FunctionProbabilisticDistribution fpd2 = 
			new FunctionProbabilisticDistribution();
		params = new Hashtable<String,String>();
		params.put("knownNames", "Tgt_{(x, y)}^t");
		params.put("searchNames", "Obj_{(x, y)}^t");
		params.put("functionType", "Matrix2x2Function1D");
		params.put("functionParameters", "0.5,1"); // P( tgt = 0 | obj = 0) , P( tgt = 1 | obj = 1)
		params.put("functionVariableNames", "obj_{(x, y)}^t#tgt_{(x, y)}^t");
		fpd2.init(params);
		
		FunctionProbabilisticDistribution fpd3 = 
			new FunctionProbabilisticDistribution();
		params = new Hashtable<String,String>();
		params.put("knownNames", "Tgt_{Ant}^{t-1}#Mvt^t");
		params.put("searchNames", "Tgt_{(x, y)}^t");
		params.put("functionType", "AffectLeakyAntProbaFunction1D");
		params.put("functionParameters", "1.0,1.0");// P( vois = 1 | obj = 0) , P( vois = 1 | obj = 1)  / 1 - ...
		params.put("functionVariableNames", "tgt_{(x, y)}^t#(x, y)#tgt_{ant}^{t-1}");
		fpd3.init(params);
		
		FunctionProbabilisticDistribution fpd4 = 
			new FunctionProbabilisticDistribution();
		params = new Hashtable<String,String>();
		params.put("searchNames", "Mot^t");
		params.put("functionType", "GridHistogram1D");
		// The Mot^t histogram gets its table as a string from getConstantModelParams, so its size
		// follows the current right grid converter.
		String s = getConstantModelParams();
		params.put("functionParameters", s);
		params.put("functionVariableNames", "L-Mot-a^t#R-Mot-a^t");
		fpd4.init(params);
		
		// The order of these adds fixes the indexes 0 to 11 used in getGridProbaDists().get(...)
		// everywhere below; inserting an entry shifts all later ones.
		getGridProbaDists().add(gpd0);
		getGridProbaDists().add(gpd1);
		getGridProbaDists().add(gpd2);
		getGridProbaDists().add(gpd3);
		getGridProbaDists().add(gpd4);
		getGridProbaDists().add(gpd5);
		getGridProbaDists().add(gpd6);
		getGridProbaDists().add(gpd7);
		getGridProbaDists().add(gpd8);
		getGridProbaDists().add(gpd9);
		getGridProbaDists().add(gpd10);
		getGridProbaDists().add(gpd11);
		
		// Indexes of the other list: 0 P(obs | obj) for Q1a, 1 the obj antecedent dynamics, 2 the
		// obj-tgt link read in Q1b, 3 the tgt antecedent dynamics, 4 the Mot^t histogram for Q2a.
		getOthersProbaDists().add(fpd0);
		getOthersProbaDists().add(fpd1);
		getOthersProbaDists().add(fpd2);
		getOthersProbaDists().add(fpd3);
		getOthersProbaDists().add(fpd4);
	}
	
	// Histogram parameters of the constant motor model, rows separated by '|' and values by ','
	private String getConstantModelParams(){
		// Builds a gridw by gridh table peaked at column gridw-1 and row gridh/2 (integer
		// division), then scales it so it sums to 0.5 rather than 1.
		int gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.rightGridRefConverter.getPixelHeight();
		
			double [][] t = new double [gridw][gridh];
			double mh = gridh/2;
			double mw = gridw-1;

			// The 10 in the denominator caps the peak at 1/10 and flattens the falloff; one step
			// away from the peak the value is 1/11.
			for(int i = 0; i < gridw; i++)
				for(int j = 0; j < gridh; j++)
					t[i][j] = (1/(10.+(i-mw)*(i-mw) + (j-mh)*(j-mh)));

			double Z = 0.;
			for(int i = 0 ; i < gridw; i++)
				for(int j = 0;j < gridh; j++)
					Z = Z + t[i][j];

			// Dividing by 2Z makes the table sum to one half. Example: gridw 2 and gridh 1 give mh
			// 0 and mw 1, raw values 1/11 and 1/10, Z about 0.1909, and scaled values about 0.238
			// and 0.262.
			for(int i = 0 ; i < gridw; i++)
				for(int j = 0;j < gridh; j++)
					t[i][j] = t[i][j]/(2*Z);

			// Serialized with one row per i separated by '|' and the j values within a row
			// separated by ','; the example above becomes "0.238...|0.262...".
			String s =""+ t[0][0]; 
			for(int j = 1 ; j < gridh; j++)
				s = s + ","+ t[0][j];

			for(int i = 1; i < gridw; i++){
				s = s + "|"+t[i][0]; 
				for(int j =1; j < gridh; j++){
					s = s + ","+t[i][j];
				}
			}

			return s;

	}
	

	/**
	 * Registers every named variable that the distributions and inference steps refer to; grid
	 * sizes come from the right converter for both sides.
	 */
	protected void initRandomVariables(){
		int gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.rightGridRefConverter.getPixelHeight();
		int [] l_zero_p = Cell.getZeroGridPos(false)	;
		int [] r_zero_p = Cell.getZeroGridPos(true)	;
		int [][] domain = RandomVariable.getDomainForGridPos(gridw, gridh);
		
		// LeftRight variables are read and written elsewhere through L- and R- prefixed names such
		// as L-Mvt^t and R-Mot-a^t.
		setVariable(new LeftRight_Variable(l_zero_p, r_zero_p, "Mvt^t", domain));
		setVariable(new LeftRight_Variable(l_zero_p, r_zero_p, "Mot-a^t", domain));

		setVariable(new RandomVariable("(x, y)", domain));
		setVariable(new RandomVariable("(x', y')", domain));
		
		// Binary byte domain {0, 1}; index 0 keeps its default zero.
		byte [] bdomain = new byte[2];
		bdomain[1] = 1;
		setVariable(new LeftRight_Variable(gridw, gridh, "Obs^t", bdomain));
		setVariable(new LeftRight_Variable(gridw, gridh, "Tgt^0", bdomain));
		// Single-row integer domain {0, 1}, shared by all the per-cell binary variables below; Q1a
		// and Q1b read it back through getListDomain()[0].
		domain = new int[1][2];domain[0]= new int[2];domain[0][1] = 1;
		setVariable(new RandomVariable("obs_{(x, y)}^t", domain));
		setVariable(new RandomVariable("obj_{(x, y)}^t", domain));
		setVariable(new RandomVariable("obj_{(x', y')}^{t-1}", domain));
		setVariable(new RandomVariable("tgt_{(x, y)}^t", domain));
		setVariable(new RandomVariable("tgt_{(x', y')}^{t-1}", domain));
		setVariable(new RandomVariable("mot-a_{(x, y)}^t", domain));
		setVariable(new RandomVariable("mot-b_{(x, y)}^t", domain));
		setVariable(new RandomVariable("mot-c_{(x, y)}^t", domain));
		setVariable(new RandomVariable("obj_{ant}^{t-1}", domain));
		setVariable(new RandomVariable("tgt_{ant}^{t-1}", domain));
		// Ant and CAnt values run from 0 to the maximum antecedent count, which covers the
		// numerosity that updateAntecedent stores.
		bdomain = new byte[Antecedent.getMaxAntecedentsNb()+1];
		for(byte i=0; i < bdomain.length;i++)
			bdomain[i] = i;
		setVariable(new LeftRight_Variable(gridw, gridh, "Ant", bdomain));
		setVariable(new LeftRight_Variable(gridw, gridh, "CAnt", bdomain));
		
		// i-o and i-t are real values on [0, 1] that start at 0; the Q2c steps set them to
		// occupancy probabilities before evaluating the beta functions.
		double [] rdomain = {0.,1.};
		setVariable(new RandomVariable(0.0, "i-o_{(x, y)}^t", rdomain));
		setVariable(new RandomVariable(0.0, "i-t_{(x, y)}^t", rdomain));
		
		// Mot-c^t and Mot-b^t are single grid-position variables, not split by side, and the
		// tables at indexes 6, 7 and 8 are keyed by them directly.
		domain = RandomVariable.getDomainForGridPos(gridw, gridh);
		setVariable(new RandomVariable("Mot-c^t", domain));
		setVariable(new RandomVariable("Mot-b^t", domain));
	}

	//SOUS-INFERENCE
	/**
	 * Updates the variables, then runs the Q1a, Q1b, Q2a, Q2b and Q2c inferences
	 */
	protected void subInfer(){
		// Order matters: Q1b reads the object table that Q1a has just rewritten, and Q2b and Q2c
		// read both the new object and the new target tables.
		try {

			//VARIABLE UPDATES**************************
			updateVariables();

			//INFERENCES***********************************
			Q1a_computeInference();
			Q1b_computeInference();
			Q2a_computeInference();
			Q2b_computeInference();
			Q2c_computeInference();
			notifyUpdate();
			
		}
		catch (ShowableException se) {
			// A ShowableException, such as the empty-saccade error from updateSaccade, is shown on
			// every view as MSG_ERR and stops the step before any inference runs; other exceptions
			// are only logged through Utilities.
			String msg = se.getMessage();
			Iterator it = getAssociatedViews().iterator();
			View crtV ;
			while(it.hasNext()){
				crtV = (View) it.next();
				crtV.performedM_VC_Event (
						new MVC_Event (
								MVC_Event_Type.MSG_ERR, this, msg, null));
			}
			return;
		}
		catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "subInfer");
		}
	}

	/**
	 * assign fixed values to random variables
	 * @throws ShowableException 
	 */
	protected void updateVariables() throws ShowableException {
		// The antecedents are rebuilt from the saccade cell's centre only when that cell differs
		// from the last one used, so repeated steps on one fixation reuse them.
		Cell sacc_cell = updateSaccade();
		if(sacc_cell != null && ((lastSaccadeCell==null) || !(lastSaccadeCell.equals(sacc_cell)))){
			Position sacc_pos = sacc_cell.centerPos;
			Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
			lastSaccadeCell = sacc_cell;
			System.out.println("V20_BossEngine::updateVariables -new saccade");
		}
		// Observations are loaded before the antecedent maps, and shiftObjTgt runs last, so the
		// t-1 tables hold the previous step's results when Q1a and Q1b start.
		updateObservation();
		// CAnt stores each antecedent cell's numerosity, while Ant stores only a flat mark of 10.
		updateAntecedent(true, "CAnt");
		updateAntecedent(false,"Ant");
		
		shiftObjTgt();
		notifyUpdate();
	}

	// copies the current obj/tgt distributions into the t-1 ones
	private void shiftObjTgt(){
		// Copies index 1 into index 0 and index 3 into index 2, value by value, for both sides,
		// every cell and both binary values. (x', y') and the t-1 value variable are set to the
		// same cell and value as (x, y) and its t counterpart, so source and destination line up.
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		
		ProbabilisticDistribution [] obj_t = {
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart(),
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart()};

		ProbabilisticDistribution [] obj_t_1 = {
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getLeftPart(),
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getRightPart()};
		
		ProbabilisticDistribution [] tgt_t = {
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart(),
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart()};
		
		ProbabilisticDistribution [] tgt_t_1 = {
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart(),
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart()};
		
		try{
			int x_m, y_m;
			for(int s=0; s < 2; s++){
				for(int i=0; i < gridw; i++){
					for(int j=0; j < gridh; j++){
						x_m = i;
						y_m = j;
						((RandomVariable)getVariables().get("(x, y)")).setList(new int[]{x_m, y_m, s});
						((RandomVariable)getVariables().get("(x', y')")).setList(new int[]{i, j, s});
						for(int v=0; v < 2; v++){
							((RandomVariable)getVariables().get("obj_{(x, y)}^t")).setList(new int[]{v});
							((RandomVariable)getVariables().get("obj_{(x', y')}^{t-1}")).setList(new int[]{v});
							double proba=obj_t[s].getValue(getVariables());
							obj_t_1[s].setNewValue(getVariables(), proba);
							
							((RandomVariable)getVariables().get("tgt_{(x, y)}^t")).setList(new int[]{v});
							((RandomVariable)getVariables().get("tgt_{(x', y')}^{t-1}")).setList(new int[]{v});
							proba=tgt_t[s].getValue(getVariables());
							tgt_t_1[s].setNewValue(getVariables(), proba);
							
						}

					}
				}

				// updateValues runs once per side after all of that side's setNewValue calls, the
				// same pattern every table writer here follows.
				obj_t_1[s].updateValues();
				tgt_t_1[s].updateValues();
			}
		}
		catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "shiftObjTgt");
		}
		
	}
	
	/**
	 * Scores the Mot-c^t candidate already set by the caller, assuming a fixed object occupancy of
	 * 0.00648855 and a target occupancy of 0.00001 at every inside cell. It sums the logs of beta
	 * index 5 times beta index 11 over both grids, so the product of many small values does not
	 * underflow to zero.
	 */
	private final double Q2c_getLogProdPrior(int x_m, int y_m, int side_m) throws Exception {
		double proba = 0.;

		double logprod = 0.;  

		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		
		double proba_occ = 0.;
		
		for(int s=0; s<2;s++){
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					if(Cell.gridCells[s][i][j].isInsideTheGrid) {
						
						proba_occ = 0.00648855;
						
						getVariable("i-o_{(x, y)}^t").setRealVal(proba_occ);
						
						getVariable("i-t_{(x, y)}^t").setRealVal(0.00001);
						
						getVariable("(x, y)").setList(new int[]{i,j,s});
						
						if(s==0){
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getLeftPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getLeftPart().getValue(getVariables());
						}else{
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getRightPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getRightPart().getValue(getVariables());
						}
						logprod = logprod + StrictMath.log(proba);
					}
				}
			}
		}

		return logprod;

	} 
	
	/**
	 * Identical to Q2b without consideration of the object and target locations. 
	 */
	private double[][][] logPrior_Q2c;
	/**
	 * Set once Q2c_computePrior has filled logPrior_Q2c. The field is private and never cleared
	 * here, which makes that prior a one-time computation per engine.
	 */
	private boolean priorQ2c_ok;
	/**
	 * For each Mot-c^t candidate inside the grid, takes the fixed-occupancy log score from
	 * Q2c_getLogProdPrior. Cells outside the grid get log(0), which is negative infinity, and so
	 * end with zero weight.
	 */
	private void Q2c_computePrior() throws Exception {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		logPrior_Q2c = new double[2][gridw][gridh];

		//  proba vraisemblance, maximisees pour le cas ou toutes les occurrences  
		// seraient nulles, par ex ou randvar est impossible dans la grille 
		double lproba_max = StrictMath.log(0.), proba_sum=0.;

		double [][][] lproba_total = new double [2][gridw][gridh];
		double [][][] proba_total = new double [2][gridw][gridh];

		double lp_mot_prior = 0., lp_mot_choix = 0.;

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					if(Cell.gridCells[s][i][j].isInsideTheGrid) {

						// Hands the candidate cell to the debug policy installed in getInstance
						// before the cell is scored.
						getDebugPolicy().traceDebugPreInf(this, new Object[]{i, j, s});// print a message if the position is a debug pos
						
						getVariable("Mot-c^t").setList(new int[]{i,j,s});

						lp_mot_prior=0;

						//1er choix pour le LP
						lp_mot_choix = Q2c_getLogProdPrior(i, j, s);

						lproba_total[s][i][j] = lp_mot_prior + lp_mot_choix;
						
						// lproba_max starts at negative infinity, so the first inside cell always
						// replaces it.
						lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);
					}
					else lproba_total[s][i][j] = StrictMath.log(0.);
				}
			}
		}


		// Mix the maxima cause's choice to compute the proba        
		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					// Subtracting the maximum before exp keeps the largest term at exp(0) = 1. For
					// example, log scores -1000 and -1001 become 1 and about 0.368, which
					// normalize to about 0.731 and 0.269, whereas exp(-1000) alone is 0 in double
					// precision.
					proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j]- lproba_max);
					proba_sum += proba_total[s][i][j];
				}
			}
		}

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					// Zero weights, including every outside cell, are stored as negative infinity.
					// The rest are stored as the negated log of their normalized share, which
					// Q2c_computeInference adds to its own log score.
					if(proba_total[s][i][j]==0){
						logPrior_Q2c[s][i][j]=StrictMath.log(0.);
					}else{
						logPrior_Q2c[s][i][j] = -StrictMath.log(proba_total[s][i][j]/proba_sum);
					}	
				}
			}
		}
		priorQ2c_ok = true;
	}
	
	/**
	 * Identical to Q2b without consideration of the object and target locations. 
	 */
	private void Q2c_computeInference() throws Exception {
		// Builds the prior on first use. Then, for every Mot-c^t candidate, it adds that prior to
		// the log score that Q2c_getLogProd computes from the current object and target tables,
		// normalizes the same way as the prior, and writes the result into index 7.
		if(!priorQ2c_ok) Q2c_computePrior();
		
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		//  proba vraisemblance, maximisees pour le cas ou toutes les occurrences  
		// seraient nulles, par ex ou randvar est impossible dans la grille 
		double lproba_max = StrictMath.log(0.), proba_sum=0.;

		double [][][] lproba_total = new double [2][gridw][gridh];
		double [][][] proba_total = new double [2][gridw][gridh];

		double lp_mot_prior = 0., lp_mot_choix = 0.;

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					getVariable("Mot-c^t").setList(new int[]{i,j,s});

					// Outside cells carry the negative-infinity prior from Q2c_computePrior, so
					// their summed score is negative infinity and their weight after exp is zero.
					lp_mot_prior=logPrior_Q2c[s][i][j];

					//1er choix pour le LP
					lp_mot_choix = Q2c_getLogProd(i, j, s);

					lproba_total[s][i][j] = lp_mot_prior + lp_mot_choix;
					

					lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);

				}
			}
		}


		// Mix the maxima cause's choice to compute the proba        
		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j]- lproba_max);  
					proba_sum += proba_total[s][i][j];
				}
			}
		}

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					// Mot-c^t keys the index 7 table, so it is set to the cell before each write.
					getVariable("Mot-c^t").setList(new int[]{i,j,s});

					if(s==0)
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getLeftPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);
					else 
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getRightPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);
					
				}
			}
		}
		
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(7)).getRightPart().updateValues();
		BetaDistributionFunction1D.printStats();
	}

	/**
	 * Same sum of beta log values as Q2c_getLogProdPrior, except that i-o and i-t come from the
	 * current P(obj = 1) and P(tgt = 1) of each inside cell, read from indexes 1 and 3 on that
	 * cell's side.
	 */
	private final double Q2c_getLogProd(int x_m, int y_m, int side_m) throws Exception {
		double proba = 0.;

		double logprod = 0.;  

		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		
		double proba_obj=0., proba_tgt=0.;
		
		for(int s=0; s<2;s++){
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					if(Cell.gridCells[s][i][j].isInsideTheGrid){

						// obj and tgt are fixed to 1 before the reads, so the tables return the
						// presence probability rather than the absence one.
						getVariable("obj_{(x, y)}^t").setList(new int[]{1});
						getVariable("tgt_{(x, y)}^t").setList(new int[]{1});
						getVariable("(x, y)").setList(new int[]{i,j,s});
						if(s == 0) {
							proba_obj = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());
							proba_tgt = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getValue(getVariables());
						}else{
							proba_obj = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
							proba_tgt = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getValue(getVariables());
						}
						
						getVariable("i-o_{(x, y)}^t").setRealVal(proba_obj);
						getVariable("i-t_{(x, y)}^t").setRealVal(proba_tgt);
						
						if(s==0){
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getLeftPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getLeftPart().getValue(getVariables());
						}else{
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getRightPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getRightPart().getValue(getVariables());
						}
						logprod = logprod + StrictMath.log(proba);
					}
				}
			}
		}

		return logprod;

	}
	
	/**
	 * Prior of Q2b, computed with no object and no target in the grid
	 */
	private double[][][] logPrior_Q2b;
	/**
	 * Guards the one-time computation of logPrior_Q2b in Q2b_computeInference, as priorQ2c_ok does
	 * for Q2c.
	 */
	private boolean priorQ2b_ok;
	/**
	 * Scores the Mot-b^t candidate set by the caller under an empty scene: obj and tgt are 0 at
	 * every inside cell (new int[1] holds a single zero), and the logs of index 9 times index 10
	 * are summed.
	 */
	private final double Q2b_getLogProdPrior(int x_m, int y_m, int side_m) throws Exception {
		double proba = 0.;

		double logprod = 0.;  

		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		for(int s=0; s<2;s++){
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					if(Cell.gridCells[s][i][j].isInsideTheGrid){

						getVariable("(x, y)").setList(new int[]{i,j,s});
						getVariable("obj_{(x, y)}^t").setList(new int[1]);
						getVariable("tgt_{(x, y)}^t").setList(new int[1]);

						if(s==0){
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getLeftPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(10)).getLeftPart().getValue(getVariables());
						}else{
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getRightPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(10)).getRightPart().getValue(getVariables());
						}						
						logprod = logprod +StrictMath.log(proba);
					}
				}
			}
		}

		return logprod;

	} 

	/**
	 * Same max-shift normalization as Q2c_computePrior, this time over Mot-b^t candidates. The
	 * normalized shares are also written into index 6, keyed by Mot-c^t set to the same cell, and
	 * getCellInfos shows them as the Mot-c prior.
	 */
	private void Q2b_computePrior() throws Exception {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		logPrior_Q2b = new double[2][gridw][gridh];

		//  proba vraisemblance, maximisees pour le cas ou toutes les occurrences  
		// seraient nulles, par ex ou randvar est impossible dans la grille 
		double lproba_max = StrictMath.log(0.), proba_sum=0.;

		double [][][] lproba_total = new double [2][gridw][gridh];
		double [][][] proba_total = new double [2][gridw][gridh];

		double lp_mot_prior = 0., lp_mot_choix = 0.;

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					if(Cell.gridCells[s][i][j].isInsideTheGrid) {

						getDebugPolicy().traceDebugPreInf(this, new Object[]{i, j, s});// print a message if the position is a debug pos
						getVariable("Mot-b^t").setList(new int[]{i,j,s});

						lp_mot_prior=0;

						//1er choix pour le LP
						lp_mot_choix = Q2b_getLogProdPrior(i, j, s);

						lproba_total[s][i][j] = lp_mot_prior + lp_mot_choix;
						
						lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);
					}
					else lproba_total[s][i][j] = StrictMath.log(0.);
				}
			}
		}


		// Mix the maxima cause's choice to compute the proba        
		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j]- lproba_max);
					proba_sum += proba_total[s][i][j];
				}
			}
		}

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					if(proba_total[s][i][j]==0){
						logPrior_Q2b[s][i][j]=StrictMath.log(0.);
					}else{
						logPrior_Q2b[s][i][j] = -StrictMath.log(proba_total[s][i][j]/proba_sum);
					}
					// Index 6 is keyed by Mot-c^t, so that variable, not Mot-b^t, is set before
					// the write.
					getVariable("Mot-c^t").setList(new int[]{i,j,s});

					if(s==0)
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getLeftPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);
					else 
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getRightPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);
					
				}
			}
		}
		
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getRightPart().updateValues();

		priorQ2b_ok = true;
	}

	/**
	 * For each Mot-b^t candidate, adds the cached empty-scene prior to the log score of the
	 * current scene from Q2b_getLogProd, normalizes with the max shift, and writes the
	 * distribution into index 8.
	 */
	private final void Q2b_computeInference() throws Exception {
		if(!priorQ2b_ok) Q2b_computePrior();

		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		//  proba vraisemblance, maximisees pour le cas ou toutes les occurrences  
		// seraient nulles, par ex ou randvar est impossible dans la grille 
		double lproba_max = StrictMath.log(0.), proba_sum=0.;

		double [][][] lproba_total = new double [2][gridw][gridh];
		double [][][] proba_total = new double [2][gridw][gridh];

		double lp_mot_prior = 0., lp_mot_choix = 0.;

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					getVariable("Mot-b^t").setList(new int[]{i,j,s});

					// Outside cells hold the negative-infinity prior, so, as in Q2c, they end with
					// zero weight.
					lp_mot_prior=logPrior_Q2b[s][i][j];

					//1er choix pour le LP
					lp_mot_choix = Q2b_getLogProd(i, j, s);

					lproba_total[s][i][j] = lp_mot_prior + lp_mot_choix;

					lproba_max = StrictMath.max(lproba_max, lproba_total[s][i][j]);

				}
			}
		}


		// Mix the maxima cause's choice to compute the proba        
		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					proba_total[s][i][j] = StrictMath.exp(lproba_total[s][i][j]- lproba_max);  
					proba_sum += proba_total[s][i][j];
				}
			}
		}

		System.out.println(lproba_max);
		System.out.println(proba_sum);

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){

					getVariable("Mot-b^t").setList(new int[]{i,j,s});

					if(s==0)
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getLeftPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);
					else 
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getRightPart().setNewValue(getVariables(), proba_total[s][i][j]/proba_sum);

				}
			}
		}

		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getRightPart().updateValues();
	}

	/**
	 * Scores the current Mot-b^t candidate with a hard choice per inside cell. obj and tgt start
	 * at 1 and drop to 0 when their current probability from index 1 or 3 is below 0.5; then the
	 * logs of index 9 times index 10 are summed.
	 */
	private final double Q2b_getLogProd(int x_m, int y_m, int side_m) throws Exception {
		double proba=0.;
		double proba_occ=0.;
		double proba_tgt=0.;

		double logprod = 0.;  

		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		for(int s=0; s<2;s++){
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					if(Cell.gridCells[s][i][j].isInsideTheGrid){

						getVariable("(x, y)").setList(new int[]{i,j,s});
						getVariable("obj_{(x, y)}^t").setList(new int[]{1});
						getVariable("tgt_{(x, y)}^t").setList(new int[]{1});
						
						if(s == 0){
							proba_occ = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());
							proba_tgt = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getValue(getVariables());
						}else{
							proba_occ = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
							proba_tgt = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getValue(getVariables());
						}
						
						// A probability of exactly 0.5 keeps the value 1. For example, P(obj = 1)
						// of 0.3 sets obj to 0, while 0.7 leaves it at 1 and prints the cell.
						if(proba_occ<0.5){
							//obj_t
							getVariable("obj_{(x, y)}^t").setList(new int[]{0});
						}else{
							System.out.println("("+i+", "+j+"): "+s);
						}
						
						if(proba_tgt<0.5){
							//tgt_t
							getVariable("tgt_{(x, y)}^t").setList(new int[]{0});
						}else{
							System.out.println("("+i+", "+j+"): "+s);
						}
						
						if(s==0){
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getLeftPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(10)).getLeftPart().getValue(getVariables());
						}else{
							proba = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getRightPart().getValue(getVariables());
							proba *= ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(10)).getRightPart().getValue(getVariables());
						}
						
						logprod = logprod + StrictMath.log(proba);
					}
				}
			}
		}

		return logprod;

	}

	/**
	 * Compute Q2a, the Mot-a distribution given the constant motor model
	 */
	private final void Q2a_computeInference() throws Exception {
		// For each cell, asks the Mot^t histogram (other index 4) for that cell's weight and
		// stores it as P(mot-a = 1) in index 4, with 1 - p stored for mot-a = 0. Outside cells get
		// p = 0.
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		
		double p = 0.;

		for(int s = 0; s < 2; s++){
			for(int i = 0; i < gridw; i++){
				for(int j = 0; j < gridh; j++){
					if(Cell.gridCells[s][i][j].isInsideTheGrid) {
						
						String var_name1, var_name2;
						
						// Only the cell's own side carries the position; the other side's Mot-a
						// variable is reset to its defaults before the histogram is read.
						if (s == 1 ) {
							var_name1 = "R-Mot-a^t";
							var_name2 = "L-Mot-a^t";
						} else {
							var_name1 = "L-Mot-a^t";
							var_name2 = "R-Mot-a^t";
						}
						
						try{
							getVariable(var_name1).setList(new int[]{i,j});
							getVariable(var_name2).setToDefaultValues();
							getVariable("(x, y)").setList(new int[]{i,j,s}); 
						}
						catch (Exception e) {
							Utilities.exceptionCaughtMessage(e, this, "Q2a_computeInference");
						}
						
						p = ((ProbabilisticDistribution) getOthersProbaDists().get(4)).getValue(getVariables());
						
					} else p = 0.;
					
					// (x, y) is set again here because the inside branch may have been skipped,
					// and the write below is keyed by it.
					getVariable("(x, y)").setList(new int[]{i,j,s});
					double dist[] = {1-p,p};
					for(int k = 0; k < 2; k++){
						getVariable("mot-a_{(x, y)}^t").setList(new int[]{k});
						if(s==0)
							((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(4)).getLeftPart().setNewValue(getVariables(), dist[k]); 
						else 
							((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(4)).getRightPart().setNewValue(getVariables(), dist[k]);
					}
				}
			}
		}
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(4)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(4)).getRightPart().updateValues();
		
		notifyUpdate();
	}
	

	/**
	 * Compute the Tgt distribution
	 */
	private final void Q1b_computeInference() throws Exception { 
		// Computes P(tgt) per cell as a mixture over the object value. For each obj value v, the
		// tgt prediction from its t-1 antecedents times the obj-tgt link (other index 2) is
		// normalized over tgt, weighted by P(obj = v) from index 1, and the results are summed
		// over v.
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		int var_domain[][] = getVariable("tgt_{(x, y)}^t").getListDomain();

		//Variables used in assign to limit the heap of refs
		double proba_total=0.;
		// proba_prod is indexed [tgt value][obj value], which assumes the binary domain {0, 1} set
		// up in initRandomVariables.
		double [][] proba_prod={{0.,0.},{0.,0.}};
		double [] proba_fin={0., 0.};
		double proba_obj=1.;

		//partial probas counters
		double proba_vois;
		double proba_capt;

		int var_val, v;
		
		for(int s = 0; s < 2; s++){//cell's side      

			for(int i = 0; i < gridw; i++){//for each cell in the state grid
				for(int j = 0; j < gridh; j++){//for each cell in the state grid
					if(Cell.gridCells[s][i][j].isInsideTheGrid){

						proba_vois=0.;
						proba_capt=0.;
 
						// A new array per cell, so no value from the previous cell carries over.
						proba_prod = new double[2][2];

						getVariable("(x, y)").setList(new int[]{i, j, s});
						for (v=0; v<2; v++) { 

							// Setting position 0 of obj makes the read of index 1 below return
							// P(obj = v) at this cell.
							getVariable("obj_{(x, y)}^t").setListVar(0, v);
							if(s == 1) proba_obj = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
							else proba_obj = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());


							for(int k = 0; k < var_domain[0].length; k++){
								getVariable("tgt_{(x, y)}^t").setListVar(0,var_domain[0][k]);

								//proba voisin = prod (tgt= 0 tgt = 1 ) 
								proba_vois = Q1_getSum(i, j, s, "tgt", 2, 3);

								//Probabilité de capter
								proba_capt = ((ProbabilisticDistribution) getOthersProbaDists().get(2)).getValue(getVariables());

								//Fill the tab
								proba_prod[k][v] = proba_capt * proba_vois;

							}
							// Normalizing over tgt for each v and then weighting by P(obj = v)
							// makes the two final values sum to 1. Example: P(obj = 1) = 0.8 with
							// raw products 0.2 and 0.6 gives 0.2 and 0.6, and P(obj = 0) = 0.2
							// with raw products 0.3 and 0.1 adds 0.15 and 0.05, so P(tgt = 0) =
							// 0.35 and P(tgt = 1) = 0.65.
							proba_total = proba_prod[0][v]+proba_prod[1][v];
							//True for both k
							proba_prod[0][v] = proba_obj * proba_prod[0][v] / proba_total;
							proba_prod[1][v] = proba_obj * proba_prod[1][v] / proba_total;

						}

						//initialisations
						proba_fin[0] = proba_prod[0][0]+proba_prod[0][1];
						proba_fin[1] = proba_prod[1][0]+proba_prod[1][1];
					}else{ //no target outside the grid
						// Cells outside the grid are given certainty that there is no target.
						proba_fin = new double[]{1.,0.};
					}
					// Both tgt values are written for every cell, inside the grid or not, keyed by
					// (x, y) set again inside the loop.
					for(int k = 0; k < var_domain[0].length; k++){
						var_val = var_domain[0][k];

						getVariable("tgt_{(x, y)}^t").setList(new int[]{var_val});
						getVariable("(x, y)").setList(new int[]{i, j, s});
						if(s==0) ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().setNewValue(getVariables(), proba_fin[k]);
						else ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().setNewValue(getVariables(), proba_fin[k]);

					}
				}
			}
		}
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().updateValues();
	}

	/**
	 * Compute the Obj distribution
	 */
	private final void Q1a_computeInference() throws Exception { 
		// Updates P(obj) per cell by Bayes' rule. For each obj value, the prediction from the t-1
		// antecedents (Q1_getSum over index 0 with the dynamics at other index 1) is multiplied by
		// the likelihood of the cell's observed bit (other index 0), and the pair is divided by
		// its sum.
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		//List etiquettes du domaine
		int var_domain[][] = getVariable("obj_{(x, y)}^t").getListDomain();

		double proba_total=0.;
		
		for(int s = 0; s < 2; s++){
			byte [][] obs_val;
			// The side picks the left or right observation table filled by updateObservation.
			if(s==0) obs_val = getVariable("L-Obs^t").getTable();
			else obs_val = getVariable("R-Obs^t").getTable();
			
			for(int i = 0; i < gridw; i++){//for each cell in the state grid
				for(int j = 0; j < gridh; j++){//for each cell in the state grid
					double [] proba_prod;
					if(Cell.gridCells[s][i][j].isInsideTheGrid){
						proba_total=0.;
						
						double [] proba_vois = new double [var_domain[0].length];
						double [] proba_capt = new double [var_domain[0].length];
						proba_prod= new double [var_domain[0].length];

						// The observed bit for this cell is fixed once, before the loop over obj
						// values, because every likelihood read in that loop uses it.
						getVariable("obs_{(x, y)}^t").setListVar(0, obs_val[i][j]);
						for(int k = 0; k < var_domain[0].length; k++){
							getVariable("obj_{(x, y)}^t").setListVar(0,var_domain[0][k]);
							
							getVariable("(x, y)").setList(new int[]{i, j, s});
							//proba voisin = prod (obj= 0 obj = 1 )
							proba_vois [k] = Q1_getSum(i, j, s, "obj", 0, 1);
							
							//Probabilité de capter
							proba_capt[k] = ((ProbabilisticDistribution) getOthersProbaDists().get(0)).getValue(getVariables());

							// Example: likelihoods 0.1 and 0.9 with predictions 0.5 and 0.5 give
							// products 0.05 and 0.45, a total of 0.5, and stored values 0.1 and
							// 0.9.
							proba_prod [k] = proba_capt[k] * proba_vois [k];
							proba_total = proba_total + proba_prod[k];
						}
						
					}else{//no object outside the grid
						// Outside cells get P(obj = 0) = 1 with a total of 1, so the division
						// below leaves them unchanged; this literal assumes a two-value domain.
						proba_prod = new double [] {1., 0.};
						proba_total = 1.;
					}
					for(int k = 0; k < var_domain[0].length; k++){

						int var_val = var_domain[0][k];
						getVariable("obj_{(x, y)}^t").setList(new int[]{var_val});
						getVariable("(x, y)").setList(new int[]{i, j, s});
						if(s==0) ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), proba_prod [k] / proba_total);
						else ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), proba_prod [k] / proba_total);
					}
				}
			}
		}
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().updateValues();
	}

	/**
	 * Generalise  1a and 1b
	 */
	private final double Q1_getSum(int x, int y, int side, String varname, int dist_t_1, int dist_dyn) throws Exception {
		// Predicts the value currently set in the per-cell variable for varname. It sums, over
		// every joint 0/1 assignment of the cell's antecedent cells, the dynamics probability of
		// that assignment (other index dist_dyn) times the product of the antecedents' t-1
		// probabilities (grid index dist_t_1).
		Cell[] ant_cells = Antecedent.getCells(x, y, side);
		int [] val_ants= new int[ant_cells.length];       


		//numerosite
		int max_powa=(int)StrictMath.rint(StrictMath.pow(2, ant_cells.length));
		//tableau des 2^p
		int [] two_p = new int [ant_cells.length];
		for(int k = 0; k < two_p.length; k++)
			two_p[k] = (int)StrictMath.rint(StrictMath.pow(2, k));


		double proba_sum=0.;


		// With no antecedent cells, the result is the t-1 table read at the variables the caller
		// has already set.
		if(val_ants.length==0){

			//			 veut dire que la fenetre est totalement hors grille la cell est hors grille
			if(side == 1) proba_sum=((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist_t_1)).getRightPart().getValue(getVariables());
			else proba_sum = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist_t_1)).getLeftPart().getValue(getVariables());
		}else{
			int[][] domain = new int [val_ants.length][2];
			for(int i  =0; i < domain.length; i++)
				domain[i] = new int[]{0,1};

			// A fresh variable named varname_{ant}^{t-1} is registered on each call, with one {0,
			// 1} row per antecedent, because the antecedent count differs from cell to cell.
			setVariable(new RandomVariable(varname +"_{ant}^{t-1}",domain));

			//parcours sequentiel des 2^p

			int [] cpts = new int[ant_cells.length];
			int [] values = new int[ant_cells.length];
			double proba1 = 0., proba2 = 0.;

			// Value i toggles every 2^i steps, so the loop walks the assignments like a binary
			// counter with antecedent 0 as the low bit; for two antecedents, k = 0..3 yields
			// (0,0), (1,0), (0,1), (1,1).
			for(int k = 0; k < max_powa; k++){

				//peupler les val associees a cpts
				for(int i = 0; i < ant_cells.length; i++){
					// Copying before incrementing makes the first step the all-zero assignment.
					val_ants[i] = values[i];
					cpts[i]++;
					if(cpts[i] % two_p[i]==0) values[i]  = (values[i]+1) % 2;
				}

				getVariable(varname + "_{ant}^{t-1}").setList(val_ants);

				proba1 = ((ProbabilisticDistribution) getOthersProbaDists().get(dist_dyn)).getValue( getVariables());

				proba2 = Q1_getSum_getOldQ1(ant_cells, val_ants, varname, dist_t_1);

				//incrementation
				proba_sum = proba_sum + proba1 * proba2;
			}

		}
		return proba_sum;
	}

	/** 
	 * product of the t-1 probabilities of the antecedent cells for the given antecedent values
	 */
	private final double Q1_getSum_getOldQ1(Cell [] antCells, int antVals[], String varname, int dist) throws Exception{
		// Multiplies, over the antecedent cells, the t-1 probability that each cell takes its
		// value from antVals. Each read uses the left or right part of grid index dist, chosen by
		// the cell's isRight flag; an empty array returns 1.
		double retour =1.;
		double proba = 0.;
	
		int [] ant_cell_pos =null;

		GridProbabilisticDistribution gpd = null;
		for(int i = 0; i < antCells.length; i++){
			ant_cell_pos = new int[]{antCells[i].x, antCells[i].y};

			// (x', y') gets only the x and y of the antecedent cell; the side enters only through
			// the choice of part below.
			getVariable("(x', y')").setList(ant_cell_pos);
			getVariable(varname + "_{(x', y')}^{t-1}").setList(new int[] {antVals[i]});

			if(antCells[i].isRight)gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist)).getRightPart();
			else gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist)).getLeftPart();

			proba = gpd.getValue(getVariables());
			
			retour *= proba;

		}

		return retour;
	}

	/**
	 * Update the variable associated to the last saccade
	 * with the values of the associated side, the other side gets its default values
	 */
	private final Cell updateSaccade() throws ShowableException{
		// Requires at least one saccade and uses the one at index 0. Its cell's side gets the x
		// and y in its Mvt^t variable, the other side's variable is reset to defaults, and the
		// cell is returned so updateVariables can compare it with the last one.
		if(getSaccades().size()>=1){
			String var_name1= "", var_name2="";
			Cell sacc_cell = Cell.getCell(getSaccades().get(0).position);

			if(sacc_cell != null){
				if (sacc_cell.isRight){
					var_name1 = "R-Mvt^t";
					var_name2 = "L-Mvt^t";
				}else {
					var_name1 = "L-Mvt^t";
					var_name2 = "R-Mvt^t";
				}

				try{
					getVariable(var_name1).setListVar(0, sacc_cell.x);
					getVariable(var_name1).setListVar(1, sacc_cell.y);
					getVariable(var_name2).setToDefaultValues();
					return sacc_cell;
				}
				catch (Exception e) {
					Utilities.exceptionCaughtMessage(e, this, "updateSaccade");
				}
			}else{
				// A saccade outside the grid leaves Mvt^t as it was and returns null, so
				// updateVariables keeps the current antecedents.
				System.out.println(this.getClass().getName() + "::updateSaccade infos saccade pos outside the grid (" 
						+ getSaccades().get(0).position.getX1() + "," + getSaccades().get(0).position.getY1() + "), Sacc^t not updated");
			}
			return null;
		}else{ // saccade's list is empty !
			// With no saccade the step cannot run; the ShowableException carries a user text that
			// subInfer forwards to the views.
			String msg = this.getClass().getName() + "::updateSaccade"+ " -error";
			System.out.println(msg+" not enough saccades");
			msg = "Problem in the data update$"+
			"Update of the saccades data is not possible :\nnot enough saccades !";
			throw new ShowableException(msg);
		}
	}

	/** 
	 * update the variable associated to the observations with the Observation's list and  Targets
	 */
	private final void updateObservation() throws ShowableException {
		// Rebuilds both observation tables from scratch each step, so cells no longer covered
		// return to 0; targets are marked into the same tables as observations.
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
		int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		
		byte[][] l_obs = new byte [l_gridw][gridh];
		byte[][] r_obs = new byte [r_gridw][gridh];
		for(Observation t:getObservations())
			fillObservation(t, l_obs, r_obs);
		for(Target t:getTargets())
			fillObservation(t, l_obs, r_obs);

		try{
			getVariable("R-Obs^t").setTable(r_obs);
			getVariable("L-Obs^t").setTable(l_obs);
		}
		catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "updateObservation");
		}
	}	

	/**
	 *  update the variable associated to the antecedents of the observations and targets,
	 *  with their numerosity if colored is true
	 */
	private final void updateAntecedent(boolean colored, String varName) throws ShowableException {
		// For every observation and then every target that falls in a cell, marks the cells
		// returned by Antecedent.getCells in fresh left and right tables. With colored the mark is
		// that cell's numerosity, otherwise 10; later objects overwrite shared cells, and both
		// tables are stored again after each object.
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
		int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		byte [][] l_ant = new byte[l_gridw][gridh];
		byte [][] r_ant = new byte[r_gridw][gridh];
		
		if(getObservations()!= null && getObservations().size()>0){
			for(Observation crt_observation: getObservations()) {

				Cell crt_cell = Cell.getCell(crt_observation.position);

				if(crt_cell!=null){
					Cell[] crt_ants = Antecedent.getCells(crt_cell);
					int [] nums = Antecedent.getNumerosity(crt_cell);
					for(int i  = 0; i < crt_ants.length;i++){
						// The numerosity is narrowed to a byte, matching the byte domain of Ant
						// and CAnt.
						byte val = 10;
						if(colored) val =(byte) nums[i];

						if(crt_ants[i].isRight){
							r_ant[crt_ants[i].x][crt_ants[i].y]=val;
						}else{
							l_ant[crt_ants[i].x][crt_ants[i].y]=val;
						}
					}

					try{
						getVariable("R-"+varName).setTable(r_ant);
						getVariable("L-"+varName).setTable(l_ant);
					} catch (Exception e) { 
						Utilities.exceptionCaughtMessage(e, this, "updateAnt");
					}	
				}
			}
		}
		
		if(getTargets()!= null && getTargets().size()>0){
			for(Observation crt_observation: getTargets()) {

				Cell crt_cell = Cell.getCell(crt_observation.position);

				if(crt_cell!=null){
					Cell[] crt_ants = Antecedent.getCells(crt_cell);
					int [] nums = Antecedent.getNumerosity(crt_cell);
					for(int i  = 0; i < crt_ants.length;i++){
						byte val = 10;
						if(colored) val =(byte) nums[i];

						if(crt_ants[i].isRight){
							r_ant[crt_ants[i].x][crt_ants[i].y]=val;
						}else{
							l_ant[crt_ants[i].x][crt_ants[i].y]=val;
						}
					}
					
					
					try{
						getVariable("R-"+varName).setTable(r_ant);
						getVariable("L-"+varName).setTable(l_ant);
					} catch (Exception e) { 
						Utilities.exceptionCaughtMessage(e, this, "updateAnt");
					}
				}
			}
		}
	}

	/** 
	 * marks the cells of both eyes' grids covered by the observation or the target
	 */
	private final void fillObservation(Observation crtT, byte [][] l_obs, byte [][] r_obs){
		// Marks with 1 each inside cell whose reference point lies within the disk of diameter
		// size around the object's position. It only ever sets cells, so several objects drawn on
		// the same tables combine as a union.
		double sq_radius = StrictMath.pow(crtT.size/2.,2);

		double h_c = crtT.position.getX1();
		double v_c = crtT.position.getY1();
		
		GridReferenceConverter l_grc = Cell.leftGridRefConverter; 
		GridReferenceConverter r_grc = Cell.rightGridRefConverter; 
		
		//1- image on each gridEye
		int gridw = l_grc.getPixelWidth();
		int gridh = l_grc.getPixelHeight();
		
		for(int i=0; i < gridw; i++){
			for(int j=0; j < gridh; j++){
				Position l_pos = new Position(l_grc.xBasic(i),l_grc.yBasic(j),false);
				// Example: size 4 gives sq_radius 4, so a point offset by (1, 1) has squared
				// distance 2 and is marked, while one offset by (2, 1) has 5 and is not.
				Position r_pos = new Position(r_grc.xBasic(i),r_grc.yBasic(j),false);
				
				//LEFT
				if( Cell.gridCells[0][i][j].isInsideTheGrid 
						&& (sq_radius >= StrictMath.pow(l_pos.getX1() - h_c,2)+ StrictMath.pow(l_pos.getY1() - v_c,2)) )
					l_obs[i][j]=1;
				
				//RIGHT
				if( Cell.gridCells[1][i][j].isInsideTheGrid 
						&& (sq_radius >= StrictMath.pow(r_pos.getX1() - h_c,2)+ StrictMath.pow(r_pos.getY1() - v_c,2)) )
					r_obs[i][j]=1;
			}
		}
		
		//2- the cell containing the center is always marked
		Cell t_cell = Cell.getCell(crtT.position);
		// The cell holding the centre is marked even when no reference point fell inside the disk,
		// so small objects still show; a centre outside the grid marks nothing more.
		if(t_cell == null) return;
		if(t_cell.isRight) r_obs[t_cell.x][t_cell.y] = 1;
		else l_obs[t_cell.x][t_cell.y] = 1;
			
	}		

	/**
	 * Seeds Tgt^t (index 3) and Obj^t (index 1) straight from the marked cells instead of
	 * inferring them: a marked cell gets P(1) = 0.99999 and P(0) = 0.00001, and an unmarked cell
	 * the reverse. Both values stay strictly between 0 and 1, so later products and logs built
	 * from them never start from an exact zero.
	 */
	protected void flash(){ 
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		
		byte[][] l_tgt = new byte [gridw][gridh];
		byte[][] r_tgt = new byte [gridw][gridh];
		for(Target t:getTargets())
			fillObservation(t, l_tgt, r_tgt);
		
		// updateObservation refreshes L-Obs^t and R-Obs^t first, because the object part below
		// reads them back.
		try{
			updateObservation();
			getVariable("R-Tgt^0").setTable(r_tgt);
			getVariable("L-Tgt^0").setTable(l_tgt);
			
			//1 - tgt
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					//LEFT
					getVariable("tgt_{(x, y)}^t").setListVar(0,0);
					// The writes depend on the order of assignments. With tgt = 0, the left cell
					// and then the right cell are written. Then tgt = 1 is set while (x, y) still
					// points at the right cell, so the right write comes before (x, y) is moved
					// back to the left.
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().setNewValue(getVariables(), 0.99999-0.99998*l_tgt[i][j]);

					//RIGHT
					getVariable("(x, y)").setList(new int[]{i,j,1});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().setNewValue(getVariables(), 0.99999-0.99998*r_tgt[i][j]);

					getVariable("tgt_{(x, y)}^t").setListVar(0,1);
					
					//RIGHT
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().setNewValue(getVariables(), 0.00001+0.99998*r_tgt[i][j]);

					//LEFT
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().setNewValue(getVariables(), 0.00001+0.99998*l_tgt[i][j]);
				}
			}
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().updateValues();
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().updateValues();
			
			//2 - obs
			byte[][] l_obj = getVariable("L-Obs^t").getTable();
			byte[][] r_obj = getVariable("R-Obs^t").getTable();
			// Same pattern as the target loop, with the observation tables as marks, so every cell
			// that fillObservation left unmarked gets P(obj = 1) = 0.00001.
			for(int i=0; i < gridw; i++){
				for(int j=0; j < gridh; j++){
					//LEFT
					getVariable("obj_{(x, y)}^t").setListVar(0,0);
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), 0.99999-0.99998*l_obj[i][j]);

					//RIGHT
					getVariable("(x, y)").setList(new int[]{i,j,1});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), 0.99999-0.99998*r_obj[i][j]);

					getVariable("obj_{(x, y)}^t").setListVar(0,1);

					//RIGHT
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), 0.00001+0.99998*r_obj[i][j]);

					//LEFT
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), 0.00001+0.99998*l_obj[i][j]);
				}
			}
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().updateValues();
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().updateValues();
			
			
		} catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "flash");
		}

		notifyUpdate();

	}

	protected Position decideSaccade() {
		throw new Error("Unresolved compilation problem: \n\tThe method decideSaccade() of type V20_BossEngine must override a superclass method\n");
	}

	@Override
	protected Position decideSaccade(int i) {
		throw new Error("Unresolved compilation problem: \n\tThe type V20_BossEngine must implement the inherited abstract method BossEngine.decideSaccade(int)\n");
	}

	@Override
	protected int[] solveTask() {
		throw new Error("Unresolved compilation problem: \n\tThe type V20_BossEngine must implement the inherited abstract method BossEngine.solveTask()\n");
	}

}
