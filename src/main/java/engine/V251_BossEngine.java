/*
 * Runs probabilistic inference over paired left and right cell grids, tracking per-cell occupancy,
 * up to five target position distributions and three competing distributions over where the next
 * saccade lands. initRandomVariables and initProbaDistributions build the named variables and a
 * fixed list of distributions that the rest of the code addresses by index. Each subInfer step
 * refreshes the variables from the latest saccade and observations, copies the time-t tables into
 * the t-1 tables, then runs Q1a (occupancy), Q1b (targets), Q2b and Q2c in that order, each
 * reading what the previous step committed. The heavy passes are split across worker threads; each
 * worker gets a private copy of the variables and writes a disjoint part of the results. Values
 * are staged with setNewValue and committed with updateValues, and views receive tooltips and
 * errors as MVC events.
 */
package engine;

import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import utils.GridReferenceConverter;
import utils.Position;
import utils.Utilities;

/**
 * Singleton engine for application version 2.51; its distributions are reached through
 * getGridProbaDists() and getOthersProbaDists() by the index layout fixed in
 * initProbaDistributions, so reordering those additions breaks every numeric get(...) call below.
 */
public class V251_BossEngine extends BossEngine {

	/**
	 * Holds the single engine; getInstance creates it on the first call.
	 */
	private static BossEngine uniqInstance = null;
	
	/**
	 * Cell of the last saccade that triggered an antecedent recomputation; stays null until one is
	 * seen, and is also stored as null when the saccade falls outside both grids.
	 */
	private Cell lastSaccadeCell;
	
	private V251_BossEngine() {
	}
	
	/**
	 * Lazily creates the engine on the first call, which also sets the shared version string and
	 * installs a GridPosDebugPolicy; later calls return the same object without touching either.
	 */
	public static BossEngine getInstance() {
		if (uniqInstance==null) {
			uniqInstance = new V251_BossEngine();
			BossEngine.appliVersion = "2.51";
			uniqInstance.setDebugPolicy(new GridPosDebugPolicy());
		}
		return uniqInstance;
	}
	
	/**
	 * Builds the tooltip text for the cell under requestPos from three posteriors (occupancy,
	 * target 1 and the Mot-c saccade distribution) and sends it to every associated view; a
	 * position outside both grids yields "No cell !".
	 */
	@Override
	protected void getCellInfos(Position requestPos, String elementName) {
		Cell r_c = Cell.getCell(requestPos);
		String msg = "";
		if (r_c==null)
			msg = "No cell !";
		
		else {
			msg = "Cell ("+r_c.x+","+r_c.y+":"+r_c.side+")";
			
			// Each query has its own try block, so a failure in one distribution still lets the
			// other values be appended to the message.
			try {
				double val = 0;
				// Grid-position variables take three values, x, y and the side, so that one
				// variable spans both grids.
				getVariable("(x, y)").setList(new int[]{r_c.x, r_c.y, r_c.side});
				// Occupancy value 1 is fixed so the read value is the probability that the cell is
				// occupied.
				getVariable("occ_{(x, y)}^t").setList(new int[]{1});
				// Each LeftRight distribution keeps separate tables per grid; the part matching
				// the cell's side must be queried.
				if (r_c.isRight)
					val = getGridProbaDists().get(1).getRightPart().getValue(getVariables());
				else
					val = getGridProbaDists().get(1).getLeftPart().getValue(getVariables());


				msg += " || P(occ^t~|~...) = "+val;

			}catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				double val = 0;
				getVariable("Tgt_1^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
				if (r_c.isRight)
					val = getGridProbaDists().get(3).getRightPart().getValue(getVariables());
				else
					val = getGridProbaDists().get(3).getLeftPart().getValue(getVariables());


				msg += " || P(Tgt_1^t~|~...) = "+val;

			}catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			
			try {
				double val = 0;
				getVariable("Mot-c^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
				if (r_c.isRight)
					val = getGridProbaDists().get(20).getRightPart().getValue(getVariables());
				else
					val = getGridProbaDists().get(20).getLeftPart().getValue(getVariables());


				msg += " || P(Mot-c^t~|~...) = "+val;

			}catch (Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
		}
		
		// ***** Envoi du message aux views
		for (View crtV : getAssociatedViews())
		{
			// The message is sent even when every query failed, so the view always gets at least
			// the cell coordinates.
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.TOOLTIP_INFOS, this, msg, null));
		}
	}

	
	// Initialisation des distributions de probabilités
	@Override
	protected void initProbaDistributions() {
		
		// Reads the tunable parameters, falling back to defaults when getParameter throws
		// NullPointerException, then builds 23 grid distributions and 3 function distributions and
		// adds them in a fixed order; index k in getGridProbaDists() is gpdk. Ends by seeding the
		// Mot-a distribution through Q2a_computeInference.
		GridReferenceConverter lc = Cell.leftGridRefConverter, rc = Cell.rightGridRefConverter;
		
		// ***** Extraction des informations des paramètres de ce moteur
		double val_norm=0.01;
		Hashtable<String, String> params = null;
		// Collects the resolved parameter strings; multi-valued ones are joined with "|" (for
		// example "0.02|0.75" for Q1b_fusion with both defaults) and passed as functionParameters
		// below.
		Hashtable<String, String> distParams = new Hashtable<String, String>();
		// Reused scratch array; each block overwrites only the slots it then reads.
		String[] vals = new String[3];
		
		// ***** Normalisation
		try {vals[0] = this.getParameter("val_norm");} catch(NullPointerException e){vals[0] = "0.01";}
		// The same value is used as the uniform prior of every table distribution below.
		distParams.put("val_norm", vals[0]);
		
		// ***** Quesion 1b
		
		// fonction de fusion 1D
		try {vals[0] = this.getParameter("Q1b_sigma");} catch(NullPointerException e){vals[0] = "0.02";}
		try {vals[1] = this.getParameter("Q1b_max");} catch(NullPointerException e){vals[1] = "0.75";}
		distParams.put("Q1b_fusion", vals[0]+"|"+vals[1]);
		
		// rétro-propagation 1D	
		try {vals[0] = this.getParameter("Q2b_sigma");} catch(NullPointerException e){vals[0] = "0.25";}
		try {vals[1] = this.getParameter("Q2b_offset");} catch(NullPointerException e){vals[1] = "0.01";}
		distParams.put("Q2b_fusion", vals[0]+"|"+vals[1]);
		
		// rétro-propagation 1D attention
		try {vals[0] = this.getParameter("Q2c_p0");} catch(NullPointerException e){vals[0] = "2.0";}
		try {vals[1] = this.getParameter("Q2c_p1");} catch(NullPointerException e){vals[1] = "1.0";}
		try {vals[2] = this.getParameter("Q2c_p2");} catch(NullPointerException e){vals[2] = "1.0";}
		distParams.put("Q2c_fusion", vals[0]+"|"+vals[1]+"|"+vals[2]);
		
		// ***** Question 1a
		
		// création d'occupation et bruit observation 2D 
		try {vals[0] = this.getParameter("Q1a_obs_p00");} catch(NullPointerException e){vals[0] = "0.9";}
		try {vals[1] = this.getParameter("Q1a_obs_p11");} catch(NullPointerException e){vals[1] = "0.9";}
		distParams.put("Q1a_obs", vals[0]+"|"+vals[1]);
		
		// fonction dynamique 2D
		try {vals[0] = this.getParameter("Q1a_dyn_p00");} catch(NullPointerException e){vals[0] = "0.95";}
		try {vals[1] = this.getParameter("Q1a_dyn_p11");} catch(NullPointerException e){vals[1] = "0.9";}
		distParams.put("Q1a_dyn", vals[0]+"|"+vals[1]);
		
		// prior sur les vitesses
		try {vals[0] = this.getParameter("prior_vel");} catch(NullPointerException e){vals[0] = "prior_vel.txt";}
		// This value is a file name, not a number; loadConstantModelParams reads it when building
		// fpd2.
		distParams.put("prior_vel", vals[0]);
				
		// ***** Creation des distributions multicanales et insitanciations
		
		// Q1 initial
		LeftRight_GridProbabilisticDistribution gpd0 = new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Occ^{t-1}_{(x', y')}");
		params.put("knownNames", "Obs^{0:T-1}#Mvt^{0:T-1}");
		params.put("paramNames", "@occ_{(x', y')}^{t-1}:0#@(x', y'):0#@(x', y'):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		gpd0.init(params);
		
		// Q1
		LeftRight_GridProbabilisticDistribution gpd1 = new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Occ^t_{(x, y)}");
		params.put("knownNames", "Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames", "@occ_{(x, y)}^t:0#@(x, y):0#@(x, y):1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		gpd1.init(params);
		
		// Q2 Tgt Initial 1
		LeftRight_GridProbabilisticDistribution gpd2 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_1^{t-1}");
		params.put("knownNames", "Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames", "@Tgt_1^{t-1}:0#@Tgt_1^{t-1}:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		// probaGlobal marks a table holding one distribution over all cells of both grids, rather
		// than a per-cell value.
		params.put("probaGlobal", "true");
		gpd2.init(params);
		
		// Q2
		LeftRight_GridProbabilisticDistribution gpd3 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_1^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Tgt_1^t:0#@Tgt_1^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd3.init(params);
		
		// Q1b
		LeftRight_GridProbabilisticDistribution gpd4 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_1^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "TargetFusionFunction1D");
		params.put("functionParameters", distParams.get("Q1b_fusion"));
		params.put("functionVariableNames", "@occ_{(x, y)}^t#@(x, y)#@Tgt_1^t");
		gpd4.init(params);
		
		
		// Q2 Tgt Initial 2
		LeftRight_GridProbabilisticDistribution gpd5 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_2^{t-1}");
		params.put("knownNames", "Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames", "@Tgt_2^{t-1}:0#@Tgt_2^{t-1}:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd5.init(params);
		
		// Q2
		LeftRight_GridProbabilisticDistribution gpd6 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_2^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Tgt_2^t:0#@Tgt_2^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd6.init(params);
		
		// Q1b
		LeftRight_GridProbabilisticDistribution gpd7 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_2^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "TargetFusionFunction1D");
		params.put("functionParameters", distParams.get("Q1b_fusion"));
		params.put("functionVariableNames", "@occ_{(x, y)}^t#@(x, y)#@Tgt_2^t");
		gpd7.init(params);
		
		// Q2 Tgt Initial 3
		LeftRight_GridProbabilisticDistribution gpd8 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_3^{t-1}");
		params.put("knownNames", "Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames", "@Tgt_3^{t-1}:0#@Tgt_3^{t-1}:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd8.init(params);
		
		// Q2
		LeftRight_GridProbabilisticDistribution gpd9 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_3^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Tgt_3^t:0#@Tgt_3^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd9.init(params);
		
		// Q1b
		LeftRight_GridProbabilisticDistribution gpd10 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_3^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "TargetFusionFunction1D");
		params.put("functionParameters", distParams.get("Q1b_fusion"));
		params.put("functionVariableNames", "@occ_{(x, y)}^t#@(x, y)#@Tgt_3^t");
		gpd10.init(params);
		
		// Q2 Tgt Initial 4
		LeftRight_GridProbabilisticDistribution gpd11 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_4^{t-1}");
		params.put("knownNames", "Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames", "@Tgt_4^{t-1}:0#@Tgt_4^{t-1}:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd11.init(params);
		
		// Q2
		LeftRight_GridProbabilisticDistribution gpd12 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_4^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Tgt_4^t:0#@Tgt_4^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd12.init(params);
		
		// Q1b
		LeftRight_GridProbabilisticDistribution gpd13 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_4^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "TargetFusionFunction1D");
		params.put("functionParameters", distParams.get("Q1b_fusion"));
		params.put("functionVariableNames", "@occ_{(x, y)}^t#@(x, y)#@Tgt_4^t");
		gpd13.init(params);
		
		// Q2 Tgt Initial 5
		LeftRight_GridProbabilisticDistribution gpd14 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_5^{t-1}");
		params.put("knownNames", "Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames", "@Tgt_5^{t-1}:0#@Tgt_5^{t-1}:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd14.init(params);
		
		// Q2
		LeftRight_GridProbabilisticDistribution gpd15 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Tgt_5^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Tgt_5^t:0#@Tgt_5^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd15.init(params);
		
		// Q1b
		LeftRight_GridProbabilisticDistribution gpd16 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_5^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "TargetFusionFunction1D");
		params.put("functionParameters", distParams.get("Q1b_fusion"));
		params.put("functionVariableNames", "@occ_{(x, y)}^t#@(x, y)#@Tgt_5^t");
		gpd16.init(params);
		
		
		
		// Q2a
		LeftRight_GridProbabilisticDistribution gpd17 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Mot-a^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Mot-a^t:0#@Mot-a^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd17.init(params);
		
		// Q2b
		LeftRight_GridProbabilisticDistribution gpd18 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Mot-b^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Mot-b^t:0#@Mot-b^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd18.init(params);
		
		// Q2b
		LeftRight_GridProbabilisticDistribution gpd19 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("knownNames", "Tgt_i^t");
		params.put("searchNames", "Mot-b^t");
		params.put("functionType", "GaussianGridFunction1D");
		params.put("functionParameters", distParams.get("Q2b_fusion"));
		params.put("functionVariableNames", "@Tgt_i^t#@Mot-b^t");
		gpd19.init(params);
		
		// Q2c
		LeftRight_GridProbabilisticDistribution gpd20 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Mot-c^t");
		params.put("knownNames", "Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames", "@Mot-c^t:0#@Mot-c^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd20.init(params);
		
		// Q2c
		LeftRight_GridProbabilisticDistribution gpd21 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "Mot-c^t");
		params.put("knownNames", "i^t");
		params.put("paramNames", "@Mot-c^t:0#@Mot-c^t:1");
		params.put("initType", "priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", distParams.get("val_norm"));
		params.put("probaGlobal", "true");
		gpd21.init(params);
		
		// Q2c
		LeftRight_GridProbabilisticDistribution gpd22 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();
		params.put("searchNames", "i_{(x, y)}^t");
		params.put("knownNames", "Mot-c^t");
		params.put("functionType", "BetaDistributionFunction1D");
		params.put("functionParameters", distParams.get("Q2c_fusion"));
		params.put("functionVariableNames", "@(x, y)#@Mot-c^t#@i_{(x, y)}^t");
		gpd22.init(params);
		
		// Q1a 1
		FunctionProbabilisticDistribution fpd0 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();
		params.put("knownNames", "Occ_{(x, y)}^t");
		params.put("searchNames", "Obs_{(x, y)}^t");
		params.put("functionType", "Matrix2x2Function1D");
		params.put("functionParameters", distParams.get("Q1a_obs"));
		params.put("functionVariableNames", "obs_{(x, y)}^t#occ_{(x, y)}^t");
		fpd0.init(params);
		
		// Q1a 2
		FunctionProbabilisticDistribution fpd1 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();
		params.put("knownNames", "Occ_{Ant}^{t-1}#Mvt^t");
		params.put("searchNames", "Occ_{(x, y)}^t");
		params.put("functionType", "AffectLeakyAntProbaFunction1D");
		params.put("functionParameters", distParams.get("Q1a_dyn"));
		params.put("functionVariableNames", "occ_{(x, y)}^t#(x, y)#occ_{ant}^{t-1}");
		fpd1.init(params);
		
		// Others index 2: histogram over grid cells whose values come from the prior_vel file,
		// used only by Q2a.
		FunctionProbabilisticDistribution fpd2 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();
		params.put("knownNames", "Obs^{0:t}");
		params.put("searchNames", "Mot-a^t");
		params.put("functionType", "GridHistogram1D");
		params.put("functionParameters", loadConstantModelParams(distParams.get("prior_vel")));
		params.put("functionVariableNames", "Mot-a^t");
		fpd2.init(params);
		
		// ***** Ajout des distributions de probas à la liste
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
		getGridProbaDists().add(gpd12);
		getGridProbaDists().add(gpd13);
		getGridProbaDists().add(gpd14);
		getGridProbaDists().add(gpd15);
		getGridProbaDists().add(gpd16);
		getGridProbaDists().add(gpd17);
		getGridProbaDists().add(gpd18);
		getGridProbaDists().add(gpd19);
		getGridProbaDists().add(gpd20);
		getGridProbaDists().add(gpd21);
		getGridProbaDists().add(gpd22);
		getOthersProbaDists().add(fpd0);
		getOthersProbaDists().add(fpd1);
		getOthersProbaDists().add(fpd2);
	
		
		// ***** Inférence initialisation de la probabilité des objets
		try {
			// Mot-a depends only on the velocity prior, so it is computed once here rather than on
			// every subInfer step.
			Q2a_computeInference();
			
		}catch (ShowableException se) {
			String msg = se.getMessage();
			for (View crtV : getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, msg, null));
			}
			// A ShowableException carries a user-facing message, so it goes to the views; other
			// exceptions only go to the generic handler.
			return;
		}catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "initProbaDist");
		}
		
	}
	
	/**
	 * Reads a gridh-row, gridw-column tab-separated table (row j holds x = 0..gridw-1) sized by
	 * the right grid, and serializes it column by column. On any read or parse error the views get
	 * an error message and the partly filled table, with zeros elsewhere, is still returned.
	 */
	private String loadConstantModelParams(String filename) {
		int gridw = Cell.rightGridRefConverter.getPixelWidth(), gridh = Cell.rightGridRefConverter.getPixelHeight();
		double[][] t = new double[gridw][gridh];
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			for (int j=0;j<gridh;j++) {
				String ligne = reader.readLine();
				// A file with fewer than gridh lines makes readLine return null, so split throws
				// and the error path is taken.
				String[] tokens = ligne.split("\t");
				for (int i=0;i<gridw;i++)
					t[i][j] = Double.parseDouble(tokens[i]);
			}
		} catch (Exception e) {
			// ***** Envoi du message aux views
			for (View crtV : getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, "Error$Unable to load constant parameters.", null));
			}
			e.printStackTrace();
		}
		
		// Columns are separated by "|" and values inside a column by ","; for gridw 2 and gridh 3
		// the result is "t00,t01,t02|t10,t11,t12".
		String s = t[0][0]+"";
		for (int j=1;j<gridh;j++)
			s += ","+t[0][j];
		for (int i=1;i<gridw;i++) {
			s += "|"+t[i][0];
			for (int j=1;j<gridh;j++)
				s += ","+t[i][j];
		}
		
		return s;
	}
	
	
	/**
	 * Builds a table peaked at the last column and middle row and serializes it in the same column
	 * format as loadConstantModelParams.
	 */
	private String getConstantModelParams() {
		int gridw = Cell.rightGridRefConverter.getPixelWidth(), gridh = Cell.rightGridRefConverter.getPixelHeight();
		double[][] t = new double[gridw][gridh];
		// gridh/2 is integer division before widening, so for gridh 5 the peak row is 2.0; mw is
		// the last column index.
		double mh = gridh/2, mw=(gridw-1);
		for (int i=0;i<gridw;i++)
			for (int j=0;j<gridh;j++)
				t[i][j] = 1/(10+((i-mw)*(i-mw)+(j-mh)*(j-mh)));
		
		double Z = 0;
		for (int i=0;i<gridw;i++)
			for (int j=0;j<gridh;j++)
				Z+=t[i][j];
		for (int i=0;i<gridw;i++)
			for (int j=0;j<gridh;j++)
				t[i][j]/=2*Z;
		
		String s = t[0][0]+"";
		for (int j=1;j<gridh;j++)
			s += ","+t[0][j];
		for (int i=1;i<gridw;i++) {
			s += "|"+t[i][0];
			for (int j=1;j<gridh;j++)
				s += ","+t[i][j];
		}
		
		return s;
	}
	
	
	// définition des variables aléatoires
	@Override
	protected void initRandomVariables() 
	{
		// Declares every random variable the distributions refer to by name; grid-position
		// variables share one domain over all cells, and LeftRight variables are read later under
		// "L-" and "R-" prefixed names such as "L-Obs^t".
		int gridw = Cell.rightGridRefConverter.getPixelWidth(), gridh = Cell.rightGridRefConverter.getPixelHeight();
		int[] l_zero_p = Cell.getZeroGridPos(false), r_zero_p = Cell.getZeroGridPos(true);
		
		int[][] domain = RandomVariable.getDomainForGridPos(gridw, gridh);
		// The zero grid positions give each side's movement variable its default value, which
		// updateSaccade restores on the grid the saccade did not land in.
		setVariable(new LeftRight_Variable(l_zero_p, r_zero_p, "Mvt^t", domain));
		
		// The unprimed and primed cell variables let the same grid be indexed as the current cell
		// and as an antecedent cell at t-1.
		setVariable(new RandomVariable("(x, y)", domain));
		setVariable(new RandomVariable("(x', y')", domain));
		
		// Generic target variable that Q2b sets to each candidate cell so the Gaussian function at
		// index 19 can be evaluated independently of target number.
		setVariable(new RandomVariable("Tgt_i^t", domain));
		
		setVariable(new RandomVariable("Tgt_1^t", domain));
		setVariable(new RandomVariable("Tgt_1^{t-1}", domain));
		
		setVariable(new RandomVariable("Tgt_2^t", domain));
		setVariable(new RandomVariable("Tgt_2^{t-1}", domain));
		
		setVariable(new RandomVariable("Tgt_3^t", domain));
		setVariable(new RandomVariable("Tgt_3^{t-1}", domain));
		
		setVariable(new RandomVariable("Tgt_4^t", domain));
		setVariable(new RandomVariable("Tgt_4^{t-1}", domain));

		setVariable(new RandomVariable("Tgt_5^t", domain));
		setVariable(new RandomVariable("Tgt_5^{t-1}", domain));
		
		setVariable(new RandomVariable("Mot-a^t", domain));
		setVariable(new RandomVariable("Mot-b^t", domain));
		setVariable(new RandomVariable("Mot-c^t", domain));

		// Observation tables hold one bit per cell and side, filled by updateObservation.
		byte[] bdomain = {0, 1}; // 2 états : 0 ou 1 pour la capture
		setVariable(new LeftRight_Variable(gridw, gridh, "Obs^t", bdomain));
		
		// Single-dimension binary domain; Q1a iterates over it as the possible occupancy values.
		domain = new int[][]{{0, 1}}; // une dimension à deux valeurs (0, 1)
		setVariable(new RandomVariable("obs_{(x, y)}^t", domain));
		setVariable(new RandomVariable("occ_{(x, y)}^t", domain));
		
		setVariable(new RandomVariable("occ_{(x', y')}^{t-1}", domain));
		setVariable(new RandomVariable("occ_{ant}^{t-1}", domain));
		
		// états pour les antécédents : de 0 au nombre maximal d'antécédents par case
		bdomain = new byte[Antecedent.getMaxAntecedentsNb()+1];
		// Antecedent tables store counts from 0 up to the largest number of antecedents a cell can
		// have, which is the value range of the CAnt marks.
		for (byte i = 0 ; i < bdomain.length ; i++)
			bdomain[i] = i;
		setVariable(new LeftRight_Variable(gridw, gridh, "Ant", bdomain));
		setVariable(new LeftRight_Variable(gridw, gridh, "CAnt", bdomain));
		
		// définition des variables aléatoires réelles
		double[] rdomain = {0.,1.};
		// Real-valued variable in [0, 1] with initial value 0; Q2c sets it to each cell's
		// occupancy probability.
		setVariable(new RandomVariable(0., "i_{(x, y)}^t", rdomain));
	}

	/**
	 * One inference step: refresh inputs, then Q1a, Q1b, Q2b and Q2c in this order, because each
	 * reads the tables the previous one committed.
	 */
	@Override
	protected void subInfer()
	{
		// updateVariables also copies the time-t tables into t-1, so the four inferences below
		// start from the previous step's results.
		try {
			
			// ***** Mise à jour des variables aléatoires avec les nouvelles informations reçues
			updateVariables();
			
			// ***** Inférence
			
			// Inférence Q1a
			Q1a_computeInference();
			
			// Inférence Q1b
			Q1b_computeInference();
			
			// Inférence Q2b
			Q2b_computeInference();
			
			// Inférence Q2c
			Q2c_computeInference();
			
			// Notification
			notifyUpdate();
		}catch (ShowableException se) {
			// A ShowableException aborts the remaining steps and reports its message; notifyUpdate
			// is then skipped.
			String msg = se.getMessage();
			for (View crtV : getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, msg, null));
			}
			return;
		}catch (InterruptedException e) {
			// Thread joins inside Q1a and Q1b can throw InterruptedException, reported separately
			// from other failures.
			Utilities.exceptionCaughtMessage(e, this, "Interrupt somewhere in subInfer");
		}catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "subInfer");
		}
	}
	
	// compare les probabilités des différents modèles
	@Override
	protected void evaluateModels() 
	{
		// When the eyes move freely and no EM model is active, compares the three saccade models
		// at the cell of the current saccade and prints the one giving it the highest probability.
		if (this.isFreeEyes() && !this.isModelEM())
		{
			// An eye outside both grids has no cell and nothing to compare.
			Cell sacc = Cell.getCell(this.getSaccades().get(0).position);
			if (sacc == null)
				return;
			double[] probas = {0.,0.,0.};
			// The same cell and side are set into all three saccade variables so the three values
			// are comparable.
			int i = sacc.x, j = sacc.y, s = sacc.side;
			try{
				getVariable("Mot-a^t").setList(new int[]{i, j, s});
				getVariable("Mot-b^t").setList(new int[]{i, j, s});
				getVariable("Mot-c^t").setList(new int[]{i, j, s});
				
				if (s==0) {
					probas[0] = getGridProbaDists().get(17).getLeftPart().getValue(getVariables());
					probas[1] = getGridProbaDists().get(18).getLeftPart().getValue(getVariables());
					probas[2] = getGridProbaDists().get(20).getLeftPart().getValue(getVariables());
				}else{
					probas[0] = getGridProbaDists().get(17).getRightPart().getValue(getVariables());
					probas[1] = getGridProbaDists().get(18).getRightPart().getValue(getVariables());
					probas[2] = getGridProbaDists().get(20).getRightPart().getValue(getVariables());
				}
			}catch (Exception e){}
			String res;
			// Ties favor Mot-c over both others and Mot-b over Mot-a; for values a=0.2, b=0.5,
			// c=0.3, c is below b and b is at least a, so Mot_b is printed.
			if (probas[2]>=probas[1]) {
				if (probas[2]>=probas[0])
					res=" \t=> Mot_c.";
				else
					res=" \t=> Mot_a.";
			}else{
				if (probas[1]>=probas[0])
					res=" \t=> Mot_b.";
				else
					res=" \t=> Mot_a.";
			}
			System.out.println("Probas: \tmot_a="+probas[0]+" \tmot_b="+probas[1]+" \tmot_c="+probas[2]+res);
		}
	}
	
	/**
	 * Same steps as updateVariables but without shifting the time-t tables into t-1, and with a
	 * console message on each new saccade.
	 */
	protected void updateVariables1() throws ShowableException {
		
		// saccade
		Cell sacc_cell = updateSaccade();
		Position saccade = sacc_cell == null ? null : sacc_cell.centerPos;
		double saccade_thres2 = 0.25;
		
		boolean suppression = false;
		// Antecedents are recomputed only when the saccade cell changes, because the translation
		// depends solely on the saccade position.
		if (lastSaccadeCell == null || !lastSaccadeCell.equals(sacc_cell))
		{
			Position sacc_pos = sacc_cell == null ? getSaccades().get(0).position : sacc_cell.centerPos; // no cell outside both grids
			Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
			lastSaccadeCell = sacc_cell;
			System.out.println("V25_BossEngine::updateVariables -new saccade");
		}
		
		// observations
		updateObservation(suppression);
		
		// antécédents
		updateAntecedent(true, "CAnt");
		updateAntecedent(false, "Ant");
		
		// notification
		notifyUpdate();
	}
	
	/**
	 * Variant without saccade handling: antecedents keep their current translation while
	 * observations, antecedent marks and the t-1 shift are refreshed.
	 */
	protected void updateVariables0() throws ShowableException {
		
		boolean suppression = false;
		
		// observations
		updateObservation(suppression);
		
		// mise à jour de P^t
		updateAntecedent(true, "CAnt");
		updateAntecedent(false, "Ant");
		shiftObjTgt();
		
		// notification
		notifyUpdate();
	}
	
	/**
	 * Refreshes all inputs of a step: movement variables from the saccade, antecedent translation
	 * on a new saccade, observation bits, antecedent marks, then the t-to-t-1 copy.
	 */
	@Override
	protected void updateVariables() throws ShowableException {
		
		// obtention de la cellule où s'est effectuée la saccade
		Cell sacc_cell = updateSaccade();
		Position saccade = sacc_cell == null ? null : sacc_cell.centerPos;
		double saccade_thres2 = 0.25;
		boolean suppression = false;
		
		// recuperation de la dernière saccade pour savoir quelle direction choisir pour les antécédents
		
		// s'il s'agit d'une nouvelle saccade, on met à jour les antécédents
		if (lastSaccadeCell == null || !lastSaccadeCell.equals(sacc_cell))
		{
			// Outside both grids there is no cell, so the raw saccade position is used;
			// lastSaccadeCell then stays null and the recomputation repeats on each call until a
			// saccade lands in a grid.
			Position sacc_pos = sacc_cell == null ? getSaccades().get(0).position : sacc_cell.centerPos; // no cell outside both grids
			Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
			lastSaccadeCell = sacc_cell;
		}
		
		// observations
		updateObservation(suppression);
		
		// antécédents (coloriés et noirs)
		updateAntecedent(true, "CAnt");
		// CAnt records antecedent counts while Ant marks the same cells with a fixed value.
		updateAntecedent(false, "Ant");
		// Must come before the inferences in subInfer: Q1a reads occupancy at t-1 and Q1b reads
		// each target at t-1 from the tables filled here.
		shiftObjTgt(); // décalage de la probabilité P^t globale de l'objet
		
		// notification
		notifyUpdate();
	}
	
	// décalage de la probabilité P(occ^t)
	private void shiftObjTgt() {
		// Copies, cell by cell and side by side, the occupancy and the five target distributions
		// at time t into their t-1 tables; the left grid's size is used for both sides.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		ProbabilisticDistribution[] occ_t = {getGridProbaDists().get(1).getLeftPart(), getGridProbaDists().get(1).getRightPart()};
		ProbabilisticDistribution[] occ_t_1 = {getGridProbaDists().get(0).getLeftPart(), getGridProbaDists().get(0).getRightPart()};
			
		// Rows follow target numbers 1 to 5 and columns the two sides, matching the 3k and 3k-1
		// index layout.
		ProbabilisticDistribution[][] tgt_t = {{getGridProbaDists().get(3).getLeftPart(), getGridProbaDists().get(3).getRightPart()}, {getGridProbaDists().get(6).getLeftPart(), getGridProbaDists().get(6).getRightPart()}, {getGridProbaDists().get(9).getLeftPart(), getGridProbaDists().get(9).getRightPart()}, {getGridProbaDists().get(12).getLeftPart(), getGridProbaDists().get(12).getRightPart()}, {getGridProbaDists().get(15).getLeftPart(), getGridProbaDists().get(15).getRightPart()}};
		ProbabilisticDistribution[][] tgt_t_1 = {{getGridProbaDists().get(2).getLeftPart(), getGridProbaDists().get(2).getRightPart()}, {getGridProbaDists().get(5).getLeftPart(), getGridProbaDists().get(5).getRightPart()}, {getGridProbaDists().get(8).getLeftPart(), getGridProbaDists().get(8).getRightPart()}, {getGridProbaDists().get(11).getLeftPart(), getGridProbaDists().get(11).getRightPart()}, {getGridProbaDists().get(14).getLeftPart(), getGridProbaDists().get(14).getRightPart()}};
		
		try {
			for (int s=0;s<2;s++) {
				for (int i=0;i<gridw;i++)
					for (int j=0;j<gridh;j++) 
					{
						// Occupancy at t is indexed by (x, y) and at t-1 by (x', y'), so both are
						// set to the same cell before copying.
						getVariables().get("(x, y)").setList(new int[]{i, j, s});
						getVariables().get("(x', y')").setList(new int[]{i, j, s});
						// shift des cibles
						for (int k=1;k<=5;k++) {
							getVariables().get("Tgt_"+k+"^t").setList(new int[]{i, j, s});
							getVariables().get("Tgt_"+k+"^{t-1}").setList(new int[]{i, j, s});
							
							double proba = tgt_t[k-1][s].getValue(getVariables());
							// Values are staged here and the t-1 tables change only at the commit
							// after each side's loops, so no read in this pass sees a partly
							// copied table.
							tgt_t_1[k-1][s].setNewValue(getVariables(), proba);
						}
						// shift des occupations
						for (int v=0 ; v<2 ; v++)
						{
							getVariables().get("occ_{(x, y)}^t").setList(new int[]{v});
							// Both occupancy values are copied, keeping P(0) and P(1) paired in
							// the t-1 table.
							getVariables().get("occ_{(x', y')}^{t-1}").setList(new int[]{v});
							double proba = occ_t[s].getValue(getVariables());
							occ_t_1[s].setNewValue(getVariables(), proba);
						}	
					}
				// commit
				occ_t_1[s].updateValues();
				// Each side is committed after its own loop, so the left side is final before the
				// right side is processed.
				for (int k=0;k<5;k++)
					tgt_t_1[k][s].updateValues();
			}
		} catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "shiftObjTgt");
		}									
	}
	
	// P(i_{(x, y)}^t~|~Obs^{0:t}, Mvt^{0:t})
	private final void Q2c_computeInference() throws Exception 
	{
		// Computes the Mot-c saccade distribution: each cell's beta value for its occupancy
		// probability under Mot-c, times the Mot-b probability of that cell, normalized over both
		// grids.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		double[][][] prob_dist = new double[2][gridw][gridh]; // probas ::side, ::x, ::y
		ProbabilisticDistribution[] p_occ = {getGridProbaDists().get(1).getLeftPart(), getGridProbaDists().get(1).getRightPart()};
		ProbabilisticDistribution[] p_mot_c = {getGridProbaDists().get(20).getLeftPart(), getGridProbaDists().get(20).getRightPart()};
		ProbabilisticDistribution[] p_mot_b = {getGridProbaDists().get(18).getLeftPart(), getGridProbaDists().get(18).getRightPart()};
		
		ProbabilisticDistribution[] p_mot_i = {getGridProbaDists().get(21).getLeftPart(), getGridProbaDists().get(21).getRightPart()};
		ProbabilisticDistribution[] p_i_mot = {getGridProbaDists().get(22).getLeftPart(), getGridProbaDists().get(22).getRightPart()};

 		// tmp_sum accumulates over both sides, so the normalization spans the whole two-grid
 		// distribution.
 		double tmp_proba=0, tmp_sum=0;
		
		// Fixed to 1 so every occupancy read in the loop is the probability that the cell is
		// occupied.
		getVariable("occ_{(x, y)}^t").setList(new int[]{1});
				
		// P(i_m | mot_m)
		for (int s=0;s<2;s++)
			for (int i=0;i<gridw;i++)
				for (int j=0;j<gridh;j++) {
					getVariable("Mot-b^t").setList(new int[]{i, j, s});
					getVariable("Mot-c^t").setList(new int[]{i, j, s});
										
					// Cells outside the grid contribute 0, which also zeroes their entry in the
					// Mot-c-given-i table.
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						getVariable("(x, y)").setList(new int[]{i, j, s});
						// The cell's occupancy probability becomes the real input of the beta
						// function; with an occupancy of 0.8 the beta function is evaluated at
						// 0.8.
						getVariable("i_{(x, y)}^t").setRealVal(p_occ[s].getValue(getVariables()));
						
						tmp_proba=p_i_mot[s].getValue(getVariables());
					}else
						tmp_proba=0;

					// The beta value is stored before the Mot-b weighting, so index 21 holds the
					// unweighted per-cell factor.
					p_mot_i[s].setNewValue(getVariables(), tmp_proba);
					
					
					// Weighting by Mot-b makes Mot-c the Mot-b distribution reshaped by the
					// occupancy evidence; values 0.5 and 0.1 give 0.05 for that cell before
					// normalization.
					tmp_proba *= p_mot_b[s].getValue(getVariables());
					prob_dist[s][i][j] = tmp_proba;
					tmp_sum += tmp_proba;
				}
		
		// P(mot_m | i_m)
		for (int s=0;s<2;s++)
			for (int i=0;i<gridw;i++)
				for (int j=0;j<gridh;j++) {
					
					getVariable("Mot-c^t").setList(new int[]{i, j, s});
					
					// Divides by the two-grid total; for products 0.05 and 0.15 on two cells the
					// stored values are 0.25 and 0.75.
					p_mot_c[s].setNewValue(getVariables(), prob_dist[s][i][j]/tmp_sum);
				}

		// commit
		p_mot_c[0].updateValues(); p_mot_c[1].updateValues();
		p_mot_i[0].updateValues(); p_mot_i[1].updateValues();
		notifyUpdate();
	}
	

	// P(mot_m~|~Obs^{0:t}, Mvt^{0:t})
	private static class Q2b_subCI implements Runnable {
		/**
		 * myDists[0] is the Mot-a part and myDists[1] the Gaussian part (index 19) for this
		 * worker's side; p_tgt holds the five target posteriors by target and side.
		 */
		ProbabilisticDistribution[] myDists;
		ProbabilisticDistribution[][] p_tgt;
		int s_m;
		boolean isLower;
		Hashtable<String, RandomVariable> myVariables;
		
		/**
		 * One-element array so the worker can hand its partial sum back to the thread that joins
		 * it.
		 */
		double[] subSum;
		/**
		 * Indexed [target 0-4 or 5 for the combined value][side][x][y]; shared by all four
		 * workers, which write disjoint x ranges or sides.
		 */
		double[][][][] prob_dists;
				
		
		/**
		 * Looks up a variable in the worker's private context and throws with the list of known
		 * names when it is missing.
		 */
		protected RandomVariable getVariable(String name) throws Exception {
			RandomVariable rv =  myVariables.get(name);
			if (rv == null)
			{
				String msg = getClass().getName()+"::getVariable -error: ["+name+"] variable does not exist !\n";
				Enumeration<String> e = myVariables.keys();
				while (e.hasMoreElements()) {
					msg += e.nextElement()+"\n";
				}
				throw new Exception(msg);
			}return rv;
		}
		// retrourne les variables aléatoires du calcul
		protected Hashtable<String, RandomVariable> getVariables() {
			return myVariables;
		}
		
		public Q2b_subCI(int s, boolean isLower, ProbabilisticDistribution[] myDists, ProbabilisticDistribution[][] p_tgt, double[] subSum, double[][][][] prob_dists, Hashtable<String, RandomVariable> myContextVariables) {
			this.s_m=s;
			this.isLower=isLower;
			
			this.myDists = myDists;
			this.p_tgt=p_tgt;
			
			this.myVariables = myContextVariables;
			
			this.subSum=subSum;
			this.prob_dists=prob_dists;
		}
		
		/**
		 * For each candidate saccade cell in its slice, multiplies the five targets' expected
		 * Gaussian likelihoods, weights the product by Mot-a, stores it in prob_dists[5] and sums
		 * it into subSum.
		 */
		public void run() {
			int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
			int i_min, i_max;
			// The x range is split at gridw/2; for gridw 9 the lower worker covers x 0 to 3 and
			// the upper one x 4 to 8.
			if (isLower) {
				i_min = 0;
				i_max = gridw/2;
			}else {
				i_min = gridw/2;
				i_max = gridw;
			}
			
			double tmp_proba=1, tmp_sum=0;
			double[] sums = {0,0,0,0,0};
			try {
				// P(mot_m)
				for (int i_m=i_min;i_m<i_max;i_m++) // pour tous les i_m
					for (int j_m=0;j_m<gridh;j_m++) { // pour tous les j_m
						
						// Clears the per-target accumulators for this candidate cell, since the
						// array is filled by += below.
						for (int n=0;n<5;n++) {
							sums[n]=0;
							prob_dists[n][s_m][i_m][j_m]=0;
						}
						
						if (Cell.gridCells[s_m][i_m][j_m].isInsideTheGrid) {
							
							// P(mot_{A})
							getVariable("Mot-a^t").setList(new int[]{i_m, j_m, s_m});
						
							// P(mot_{B})
							getVariable("Mot-b^t").setList(new int[]{i_m, j_m, s_m});
							
														
							// P(i_n)
							for (int s=0;s<2;s++) // somme côté gauche + droite
								for (int i=0;i<gridw;i++) // pour tous les i
									for (int j=0;j<gridh;j++) // pour tous les j
										if (Cell.gridCells[s][i][j].isInsideTheGrid) {
											getVariable("Tgt_i^t").setList(new int[]{i, j, s});
											for (int n=0;n<5;n++) {
												getVariable("Tgt_"+(n+1)+"^t").setList(new int[]{i, j, s});
												// Accumulates, over every in-grid cell of both
												// sides, P(target n at that cell) times the Gaussian
												// likelihood of the candidate saccade cell given a
												// target there; sums[n] only serves to tell whether
												// target n had any mass.
												sums[n]+=(prob_dists[n][s_m][i_m][j_m]+=p_tgt[n][s].getValue(getVariables())*myDists[1].getValue(getVariables()));
											}
										}
							// Targets with zero mass, such as those zeroed by flash when fewer
							// than five targets exist, are skipped so they do not force the
							// product to 0; values 0.4 and 0.2 for two present targets give 0.08.
							tmp_proba=1;
							for (int n=0;n<5;n++) {
								if (sums[n]>0)
									tmp_proba*=prob_dists[n][s_m][i_m][j_m];
							}
						}else
							tmp_proba = 0;
						
						// prob_dist[5][s_m][i_m][j_m] contient la probabilité de la pseudo-cible
						tmp_sum += (prob_dists[5][s_m][i_m][j_m] = tmp_proba*myDists[0].getValue(getVariables())); // *P(mot_a)
					}
				// Written only after the full loop, so any exception, which is swallowed silently,
				// leaves the slot at its initial 0.
				subSum[0] = tmp_sum;
			}catch (InterruptedException e) {
			} catch (Exception e) {
			}
		}
	}
	private final void Q2b_computeInference() throws Exception 
	{
		// Computes the Mot-b distribution with four Q2b_subCI workers, sums their partial totals
		// and normalizes the combined values into index 18.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		double[][][][] prob_dists = new double[6][2][gridw][gridh]; // probas ::pseudo_tgt ::side, ::x, ::y
 		
		// Results go to index 18, while each worker reads Mot-a (17) and the Gaussian function
		// (19) for its own side.
		ProbabilisticDistribution[] p_mot = 		{
														getGridProbaDists().get(18).getLeftPart(), 
														getGridProbaDists().get(18).getRightPart()
													};
		
		ProbabilisticDistribution[] myDists_left = 	{
														getGridProbaDists().get(17).getLeftPart(), 
														getGridProbaDists().get(19).getLeftPart()
													};
		
		ProbabilisticDistribution[] myDists_right = {
														getGridProbaDists().get(17).getRightPart(), 
														getGridProbaDists().get(19).getRightPart()
													};
		
		ProbabilisticDistribution[][] p_tgt =      {	// {{p_tgt_left, p_tgt_right},{p_tgt_left, p_tgt_right},...}
													// p_tgt_left/right = left/right part of gpd3, gpd6, gpd9, gpd12 and gpd15
														{getGridProbaDists().get(3).getLeftPart(), getGridProbaDists().get(3).getRightPart()},
														{getGridProbaDists().get(6).getLeftPart(), getGridProbaDists().get(6).getRightPart()},
														{getGridProbaDists().get(9).getLeftPart(), getGridProbaDists().get(9).getRightPart()},
														{getGridProbaDists().get(12).getLeftPart(), getGridProbaDists().get(12).getRightPart()},
														{getGridProbaDists().get(15).getLeftPart(), getGridProbaDists().get(15).getRightPart()}
													};
		
		ProbabilisticDistribution[] p_tgt_left =   {
														getGridProbaDists().get(3).getLeftPart(),
														getGridProbaDists().get(6).getLeftPart(),
														getGridProbaDists().get(9).getLeftPart(),
														getGridProbaDists().get(12).getLeftPart(),
														getGridProbaDists().get(15).getLeftPart()
													};
		
		ProbabilisticDistribution[] p_tgt_right =  {
														getGridProbaDists().get(3).getRightPart(),
														getGridProbaDists().get(6).getRightPart(),
														getGridProbaDists().get(9).getRightPart(),
														getGridProbaDists().get(12).getRightPart(),
														getGridProbaDists().get(15).getRightPart()
													};
		
		// utilisation de 4 threads pour la multiplication
		double[][] subSums = {{0.0},{0.0},{0.0},{0.0}};
		// Workers are (left, lower x), (right, lower x), (left, upper x) and (right, upper x),
		// each with its own variable copy so their variable settings do not interfere.
		Thread[] mesFils = new Thread[4];
		mesFils[0] = new Thread(new Q2b_subCI(0, true, myDists_left, p_tgt, subSums[0], prob_dists, newVariableContext()));
		mesFils[0].start();
		mesFils[1] = new Thread(new Q2b_subCI(1, true, myDists_right, p_tgt, subSums[1], prob_dists, newVariableContext()));
		mesFils[1].start();
		mesFils[2] = new Thread(new Q2b_subCI(0, false, myDists_left, p_tgt, subSums[2], prob_dists, newVariableContext()));
		mesFils[2].start();
		mesFils[3] = new Thread(new Q2b_subCI(1, false, myDists_right, p_tgt, subSums[3], prob_dists, newVariableContext()));
		mesFils[3].start();
		
		// réception des sous-calculs
		mesFils[0].join();
		mesFils[1].join();
		mesFils[2].join();
		mesFils[3].join();
		
		// Partial sums are read only after all joins, which guarantees the workers' writes are
		// visible.
		double tmp_sum = subSums[0][0] + subSums[1][0] + subSums[2][0] + subSums[3][0];
		// With a zero total nothing is staged, and the commit below leaves the previous Mot-b
		// table in place.
		if (tmp_sum > 0)
			// P(mot_m | i_m)
			for (int s_m=0;s_m<2;s_m++) // pour chaque coté de la grille
				for (int i_m=0;i_m<gridw;i_m++) // pour toutes les coordonnées i_m
					for (int j_m=0;j_m<gridh;j_m++) { // pour toutes les coordonnées j_m
						
						// P(mot_{B})
						getVariable("Mot-b^t").setList(new int[]{i_m, j_m, s_m});
						p_mot[s_m].setNewValue(getVariables(), prob_dists[5][s_m][i_m][j_m]/tmp_sum);
					}
	
		// commit
		p_mot[0].updateValues(); p_mot[1].updateValues();
		
		notifyUpdate();
	}

	// P(mot_m~|~Obs^t, Mvt^t)=P(mot_m|Mvt^t)
	private final void Q2a_computeInference() throws Exception 
	{
		// Fills the Mot-a distribution from the velocity histogram, giving 0 to cells outside the
		// grid, and commits both sides.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		double p=0;
		for (int s=0;s<2;s++) 
			for (int i=0;i<gridw;i++)
				for (int j=0;j<gridh;j++)
				{
					// Only in-grid cells query the histogram, so positions outside the grid never
					// reach it.
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						try {
							getVariable("Mot-a^t").setList(new int[]{i, j, s});
						}catch (Exception e){Utilities.exceptionCaughtMessage(e, this, "Q2a_computeInference");}
						p=getOthersProbaDists().get(2).getValue(getVariables());
					}else
						p=0;
					
					// Set again outside the try so the staged value is tied to the current cell
					// even when the in-grid branch was skipped.
					getVariable("Mot-a^t").setList(new int[]{i, j, s});
					if (s==0)
						getGridProbaDists().get(17).getLeftPart().setNewValue(getVariables(), p);
					else
						getGridProbaDists().get(17).getRightPart().setNewValue(getVariables(), p);
				}
		// commit
		getGridProbaDists().get(17).getLeftPart().updateValues();
		getGridProbaDists().get(17).getRightPart().updateValues();
		notifyUpdate();
	}
	
	
	
		
	
	/** Inférence de la cible 'tgt_num'
	 * 
	 */
	private static class Q1b_subCI implements Runnable {
		/**
		 * Worker that updates one target's posterior: fields hold that target's t and t-1 parts,
		 * the occupancy at t and the target's fusion function, each as a left and right pair.
		 */
		int tgt_num;
		ProbabilisticDistribution[] tgt_t, tgt_t_1, occ_t, p_occ_tgt;
		Hashtable<String, RandomVariable> myVariables;
				
		
		protected RandomVariable getVariable(String name) throws Exception {
			RandomVariable rv =  myVariables.get(name);
			if (rv == null)
			{
				String msg = getClass().getName()+"::getVariable -error: ["+name+"] variable does not exist !\n";
				Enumeration<String> e = myVariables.keys();
				while (e.hasMoreElements()) {
					msg += e.nextElement()+"\n";
				}
				throw new Exception(msg);
			}return rv;
		}
		// retrourne les variables aléatoires du calcul
		protected Hashtable<String, RandomVariable> getVariables() {
			return myVariables;
		}
		
		/**
		 * myDists rows are, in order, Tgt^t, Tgt^{t-1}, occupancy at t and the fusion function;
		 * Q1b_computeInference builds them in that order.
		 */
		public Q1b_subCI(int tgt_num, ProbabilisticDistribution[][] myDists, Hashtable<String, RandomVariable> myContextVariables) {
			this.tgt_num=tgt_num;
			
			this.myVariables = myContextVariables;
			
			tgt_t = myDists[0];
			tgt_t_1 = myDists[1];
			occ_t = myDists[2];
			p_occ_tgt = myDists[3];
		}
		/**
		 * For every candidate cell, predicts the target from its antecedents at t-1, multiplies by
		 * an occupancy agreement factor from every cell of both grids, stages the raw values,
		 * commits, then normalizes and commits again.
		 */
		public void run() {
			try {
				int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
				double proba_total=0, proba=0;
				double t_proba=0;
					
				for (int s=0;s<2;s++)
					for (int i=0;i<gridw;i++) // pour chaque x'
						for (int j=0;j<gridh;j++) { // pour chaque y'
							proba = 0;
							// The candidate cell is set first so the staged value below lands on
							// it even for cells outside the grid, which keep 0.
							getVariables().get("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, s});
							if (Cell.gridCells[s][i][j].isInsideTheGrid) {
								// Antecedents are the cells the content of (i, j, s) comes from
								// after the saccade translation; nums gives how many times each
								// one counts.
								Cell[] ants = Antecedent.getCells(i, j, s);
								int[] nums = Antecedent.gridAntsNumerosity[s][i][j];
								
								// antécédents (x , y)
								for (int ii=0;ii<ants.length;ii++) {
									getVariables().get("Tgt_"+tgt_num+"^{t-1}").setList(new int[]{ants[ii].x, ants[ii].y, ants[ii].side});
									// Prediction step: antecedent probabilities weighted by
									// numerosity; an antecedent with value 0.1 and numerosity 2
									// adds 0.2.
									proba += tgt_t_1[ants[ii].side].getValue(getVariables())*nums[ii];
								}
								// autres cibles (x, y)
								for (int t=0;t<2;t++) 
									for (int k=0;k<gridw;k++) // pour chaque x
										for (int l=0;l<gridh;l++) {// pour chaque y
											
											// Every cell of both grids is visited, including cells
											// outside the grid.
											getVariables().get("(x, y)").setList(new int[]{k, l, t});
											
											t_proba = 0;
											for (int v=0 ; v<=1 ; v++) { // valeurs possibles pour occupation
												getVariables().get("occ_{(x, y)}^t").setList(new int[]{v});
												// Sums over both occupancy values the current
												// occupancy probability times the fusion function of
												// the candidate target's side evaluated at this
												// cell; with P(occ) 0.7 and 0.3 and fusion values
												// 0.9 and 0.1 the factor is 0.66.
												t_proba += occ_t[t].getValue(getVariables()) * p_occ_tgt[s].getValue(getVariables());
											}
											
											proba *= t_proba;
										}
								
							}
							// The total over all candidates is the normalizer used after the first
							// commit.
							proba_total += proba;
							tgt_t[s].setNewValue(getVariables(), proba);
						}
					
				// Committed before normalizing because the second pass reads the raw values back
				// through getValue.
				tgt_t[0].updateValues();
				tgt_t[1].updateValues();
			
				// normalisation
				if (proba_total == 0)
					proba_total = 1;
				for (int s=0;s<2;s++)
					for (int i=0;i<gridw;i++) // pour chaque x'
						for (int j=0;j<gridh;j++) { // pour chaque y'
							
							getVariables().get("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, s});
							
							tgt_t[s].setNewValue(getVariables(), tgt_t[s].getValue(getVariables())/proba_total);
						}
				
				// commit
				tgt_t[0].updateValues();
				tgt_t[1].updateValues();
			}catch (InterruptedException e) {
			} catch (Exception e) {
			}
		}
	
	}
	private final void Q1b_computeInference() throws InterruptedException
	{
		// Runs one Q1b_subCI thread per target and waits for all five; they share read-only tables
		// and each writes only its own target's distribution.
		Thread[] mesFils = new Thread[5];
		for (int tgt_num=1;tgt_num<=5;tgt_num++)
		{
			// For target 2 the rows use indices 6, 5, 1 and 7.
			ProbabilisticDistribution[][] myDists = {
														{getGridProbaDists().get(3*tgt_num).getLeftPart(), getGridProbaDists().get(3*tgt_num).getRightPart()},
														{getGridProbaDists().get(3*tgt_num-1).getLeftPart(), getGridProbaDists().get(3*tgt_num-1).getRightPart()},
														{getGridProbaDists().get(1).getLeftPart(), getGridProbaDists().get(1).getRightPart()},
														{getGridProbaDists().get(3*tgt_num+1).getLeftPart(), getGridProbaDists().get(3*tgt_num+1).getRightPart()}
													};
			mesFils[tgt_num-1] = new Thread(new Q1b_subCI(tgt_num, myDists, newVariableContext()));
			mesFils[tgt_num-1].start();
		}
		for (int tgt_num=1;tgt_num<=5;tgt_num++)
			mesFils[tgt_num-1].join();
	}
	/** Calcul de l'inférence pour la cible 'tgt_num'
	 * P(tgt^t~|~Obs^{0:t}, Mvt^{0:t})
	 * @param tgt_num
	 * @throws Exception 
	 */
	private final void Q1b_computeInference(int tgt_num) throws Exception 
	{
		// Single-threaded form of the Q1b_subCI computation for one target, working on the
		// engine's own variables instead of a private copy.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		double proba_total=0, proba=0;
		double t_proba=0;
		
		ProbabilisticDistribution[] tgt_t = {getGridProbaDists().get(3*tgt_num).getLeftPart(), getGridProbaDists().get(3*tgt_num).getRightPart()};
		ProbabilisticDistribution[] tgt_t_1 = {getGridProbaDists().get(3*tgt_num-1).getLeftPart(), getGridProbaDists().get(3*tgt_num-1).getRightPart()};
		
		ProbabilisticDistribution[] occ_t = {getGridProbaDists().get(1).getLeftPart(), getGridProbaDists().get(1).getRightPart()};
		ProbabilisticDistribution[] p_occ_tgt = {getGridProbaDists().get(3*tgt_num+1).getLeftPart(), getGridProbaDists().get(3*tgt_num+1).getRightPart()};
			
		
		
		for (int s=0;s<2;s++)
			for (int i=0;i<gridw;i++) { // pour chaque x'
				for (int j=0;j<gridh;j++) { // pour chaque y'
					proba = 0;
					getVariables().get("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, s});
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						Cell[] ants = Antecedent.getCells(i, j, s);
						int[] nums = Antecedent.gridAntsNumerosity[s][i][j];
						
						// antécédents (x , y)
						for (int ii=0;ii<ants.length;ii++) {
							getVariables().get("Tgt_"+tgt_num+"^{t-1}").setList(new int[]{ants[ii].x, ants[ii].y, ants[ii].side});
							proba += tgt_t_1[ants[ii].side].getValue(getVariables())*nums[ii];
						}
						// autres cibles (x, y)
						for (int t=0;t<2;t++) 
							for (int k=0;k<gridw;k++) // pour chaque x
								for (int l=0;l<gridh;l++) {// pour chaque y
									
									getVariables().get("(x, y)").setList(new int[]{k, l, t});
									
									t_proba = 0;
									for (int v=0 ; v<=1 ; v++) // valeurs possibles pour occupation
									{
										getVariables().get("occ_{(x, y)}^t").setList(new int[]{v});
										t_proba += occ_t[t].getValue(getVariables()) * p_occ_tgt[s].getValue(getVariables());
									}
									
									proba *= t_proba;
								}
						
					}
					proba_total += proba;
					tgt_t[s].setNewValue(getVariables(), proba);
				}
			}
		tgt_t[0].updateValues();
		tgt_t[1].updateValues();
	
		// normalisation
		if (proba_total == 0)
			proba_total = 1;
		for (int s=0;s<2;s++)
			for (int i=0;i<gridw;i++) // pour chaque x'
				for (int j=0;j<gridh;j++) { // pour chaque y'
					
					getVariables().get("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, s});
					
					tgt_t[s].setNewValue(getVariables(), tgt_t[s].getValue(getVariables())/proba_total);
				}
		
		// commit
		tgt_t[0].updateValues();
		tgt_t[1].updateValues();
		
	}
	
	
	/** Crée un nouveau contexte de variable pour cloner les distributions
	 * utilisé en interne à la classe
	 * @return
	 */
	protected Hashtable<String, RandomVariable> newVariableContext()
	{
		// Copies every variable into a new map keyed by name, so a worker thread can set values
		// without changing the engine's variables or another worker's.
		Hashtable<String, RandomVariable> newVC = new Hashtable<String, RandomVariable>();
		for (RandomVariable rv : getVariables().values())
			newVC.put(rv.getName(), new RandomVariable(rv));
		return newVC;
	}
	
	
	/** Classe de calcul distribué de la premiere question
	 * 
	 * un côté de la grille (s) par instance
	 */
	private static class Q1a_subCI implements Runnable {
		/**
		 * Worker for Q1a covering one grid side; it writes only that side's occupancy table and
		 * reads the shared t-1 occupancy, observation and dynamics distributions.
		 */
		Hashtable<String, RandomVariable> myVariables;
		GridProbabilisticDistribution myResQ1;
		LeftRight_GridProbabilisticDistribution dist_t_1; 
		ProbabilisticDistribution dist_obs; 
		ProbabilisticDistribution dist_dyn;
		int s;
		/**
		 * resQ1 is the side part of index 1 to write; dist_t_1 is the whole index 0, since
		 * antecedents can lie on either side.
		 */
		public Q1a_subCI(int s, GridProbabilisticDistribution resQ1, LeftRight_GridProbabilisticDistribution dist_t_1, ProbabilisticDistribution dist_obs, ProbabilisticDistribution dist_dyn, Hashtable<String, RandomVariable> myContextVariables)
		{
			this.myVariables=myContextVariables;
			this.myResQ1=resQ1;
			this.dist_t_1=dist_t_1;
			this.dist_obs=dist_obs;
			this.dist_dyn=dist_dyn;
			this.s=s;
		}
		protected RandomVariable getVariable(String name) throws Exception {
			RandomVariable rv =  myVariables.get(name);
			if (rv == null)
			{
				String msg = getClass().getName()+"::getVariable -error: ["+name+"] variable does not exist !\n";
				Enumeration<String> e = myVariables.keys();
				while (e.hasMoreElements()) {
					msg += e.nextElement()+"\n";
				}
				throw new Exception(msg);
			}return rv;
		}
		// retrourne les variables aléatoires du calcul
		protected Hashtable<String, RandomVariable> getVariables() {
			return myVariables;
		}
		@Override
		public void run() {
			// For each cell, combines the antecedent-based prediction with the observation model
			// for both occupancy values, normalizes the pair and stages it; commits at the end.
			int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
			double proba_total = 0;
			int var_val;
			
			try {
				// The occupancy domain is {{0, 1}}, so the loops below handle exactly two values,
				// matching the {1, 0} pair used outside the grid.
				int[][] var_domain = getVariable("occ_{(x, y)}^t").getListDomain();
			
				// récupération des observations
				byte[][] obs_val;
				// Observation bits for this worker's side, filled by updateObservation before the
				// step.
				if (s==0)
					obs_val = getVariable("L-Obs^t").getTable();
				else
					obs_val = getVariable("R-Obs^t").getTable();
				
				for (int i=0;i<gridw;i++) // DEBUT BOUCLE FOR: i
		            for (int j=0;j<gridh;j++) { // DEBUT BOUCLE FOR: j
		            	double[] proba_prod;
		            	
		            	if ( Cell.gridCells[s][i][j].isInsideTheGrid ){ // DEBUT SI: Seulement sur les cellules de la grille
		            		proba_total = 0;
		            		double[] proba_vois = new double[var_domain[0].length];
		            		double[] proba_capt = new double[var_domain[0].length];
		            		proba_prod = new double[var_domain[0].length];
		            		// The observed bit of the cell is fixed once per cell, since it does
		            		// not depend on the occupancy value tried.
		            		getVariable("obs_{(x, y)}^t").setListVar(0, obs_val[i][j]);
		            		
		            		for (int k = 0 ; k < var_domain[0].length ; k++)
		            		{
		            			// valeurs possible pour 'occ'
		            			getVariable("occ_{(x, y)}^t").setListVar(0, var_domain[0][k]);
		            			getVariable("(x, y)").setList(new int[]{i, j, s});
		            			
		            			// Prediction from the antecedents at t-1 through the dynamics
		            			// model, for the occupancy value set just above.
		            			proba_vois[k] = Q1_getSum(i, j, s, "occ", getVariables(), dist_t_1, dist_dyn);
		            			if (new Double(proba_vois[k]).isNaN() || proba_vois[k] ==0)
		            				System.out.println("vois NaN/0 in ("+i+", "+j+"):"+s);
		            			// Likelihood of the observed bit given this occupancy value.
		            			proba_capt[k] = dist_obs.getValue(getVariables());
		            			if (new Double(proba_capt[k]).isNaN() || proba_capt[k] ==0)
		            				System.out.println("capt NaN/0 in ("+i+", "+j+"):"+s);
		            			// With product terms 0.3 and 0.1 the total is 0.4, so the staged
		            			// values below are 0.75 for occupancy 0 and 0.25 for occupancy 1.
		            			proba_prod[k] = proba_capt[k] * proba_vois[k];
		            			proba_total += proba_prod[k];
		            		}
	                }else{ // SINON, hors grille : P(occ = 0) = 1
	                    // Cells outside the grid are certain to be empty.
	                    proba_prod = new double[]{1,0};
	                    proba_total = 1;
	                }
					
		            for (int k = 0 ; k < var_domain[0].length ; k++)
		            {
		            	var_val = var_domain[0][k];
		                getVariable("occ_{(x, y)}^t").setList(new int[]{var_val});
		            	getVariable("(x, y)").setList(new int[]{i, j, s});
		            	if (proba_total==0)
		            		System.out.println("tot NaN in ("+i+", "+j+"):"+s);
		            	// Staged only; the side's table changes at the single commit after both
		            	// loops.
		            	myResQ1.setNewValue(getVariables(), proba_prod[k]/proba_total);
		            }
		            
		        } // FIN BOUCLE j
			
				// commit
				myResQ1.updateValues();
			}catch (InterruptedException e) {
			} catch (Exception e) {
			}
		}
		
	}
	// calcul pour occ^t
	private final void Q1a_computeInference() throws InterruptedException {
		// Runs two Q1a_subCI threads, one per side, each with its own variable copy, and waits for
		// both before returning.
		Thread[] mesFils = new Thread[2];
		
		// Left results go to the left part of index 1 and right results to the right part, so the
		// two threads never write the same table.
		GridProbabilisticDistribution myRes = getGridProbaDists().get(1).getLeftPart();
		mesFils[0] = new Thread(new Q1a_subCI(0, myRes, getGridProbaDists().get(0), getOthersProbaDists().get(0), getOthersProbaDists().get(1), newVariableContext()));
		mesFils[0].start();
		
		myRes = getGridProbaDists().get(1).getRightPart();
		mesFils[1] = new Thread(new Q1a_subCI(1, myRes, getGridProbaDists().get(0), getOthersProbaDists().get(0), getOthersProbaDists().get(1), newVariableContext()));
		mesFils[1].start();
		
		mesFils[0].join();
		mesFils[1].join();
	}
	
	
	

	/**
	 * Parcourt les distributions pour toutes les combinaisons possibles p.ex. 000, 001, etc etc
	 * soit 2^x valeurs à parcourir avec x=nombre d'antécédents pour la cellule interrogée
	 * On considère un état initial dans les antécédents à 0
	 * Et on ajoute des 1 par la droite a chaque boucle
	 * On calcule à la fois le produit et on accumule dans la somme (avec condition)
	 * On initialise avec des 0
	 * La variable varname est un nom de variable p.ex. "occ" pour $P(Occ_{(x', y')}^{T-1})$ 
	 * Et non pas "occ_{(x, y)}^{T}" pour $P(Occ_{(x, y)}^{T})$
	 * @param x
	 * @param y
	 * @param side 
	 * @param varname
	 * @return
	 * @throws Exception 
	 */
	protected static final double Q1_getSum(int x, int y, int side, String varname, Hashtable<String, RandomVariable> myContextVariables, LeftRight_GridProbabilisticDistribution dist_t_1, ProbabilisticDistribution dist_dyn) throws Exception
	{
		// obtention des cellules antécédantes
		Cell[] ant_cells = Antecedent.getCells(x, y, side);
		// Sums, over every joint occupancy of the cell's antecedents, P(occupancy | antecedents,
		// movement) times the product of the antecedents' t-1 occupancy probabilities.
		int[] val_ants = new int[ant_cells.length];
		// A cell with three antecedents gives 8 combinations.
		int max_powa = (int) StrictMath.rint(StrictMath.pow(2, ant_cells.length));
		int[] two_p = new int[ant_cells.length];
		for (int k=0;k<two_p.length;k++)
			two_p[k] = (int) StrictMath.rint(StrictMath.pow(2, k));
		
		double proba_sum = 0;
		if (val_ants.length != 0)
		{
			// Each antecedent contributes one binary dimension to the joint antecedent variable.
			int[][] domain = new int[val_ants.length][2];
			for (int i = 0 ; i < domain.length ; i++){
				domain[i] = new int[2];
				domain[i][1] = 1;
			}
			
			
			// Replaces the joint antecedent variable in the given context with one sized for this
			// cell's antecedent count; in Q1a that context is a worker's private copy.
			myContextVariables.put(varname+"_{ant}^{t-1}", new RandomVariable(varname+"_{ant}^{t-1}", domain));
			
			int[] cpts = new int[ant_cells.length];
			int[] values = new int[ant_cells.length];
			
			double proba1=0, proba2=0;
			
			// chaque valeur possible pour Occ_{Ant}^{T-1}
			for (int k=0 ; k<max_powa ; k++) {
				
				// Enumerates combinations so that bit i of the loop count is the value of
				// antecedent i: antecedent i is toggled every 2^i steps, giving 00, 10, 01, 11 for
				// two antecedents.
				for (int i=0 ; i<ant_cells.length ; i++ )
				{
					val_ants[i] = values[i];
					cpts[i]++;
					if ( (cpts[i] % two_p[i])==0 )
						values[i] = (values[i]+1)%2;
				}
				
				myContextVariables.get(varname+"_{ant}^{t-1}").setList(val_ants);
				
				// Dynamics term, using the occupancy value and cell already set by the caller.
				proba1 = dist_dyn.getValue(myContextVariables);
				// Probability that the antecedents held exactly this combination at t-1, treating
				// them as independent.
				proba2 = Q1_getSum_getOldQ1(ant_cells, val_ants, varname, myContextVariables, dist_t_1);
				
				proba_sum+=proba1*proba2;
			}
			
		}else{
			// A cell without antecedents is taken as almost surely empty: 0.99999 for occupancy 0
			// and 0.00001 for occupancy 1.
			proba_sum=0.99999;
			if ( myContextVariables.get("occ_{(x, y)}^t").getListVar(0) == 1 )
				proba_sum = 1 - proba_sum;
		}
		return proba_sum;
	}
	private static final double Q1_getSum_getOldQ1(Cell[] antCells, int[] antVals, String varname, Hashtable<String, RandomVariable> myContextVariables, LeftRight_GridProbabilisticDistribution dist) throws Exception
	{
		// Multiplies, over the antecedents, each one's t-1 probability of having its given value,
		// reading the left or right part according to its side; with no antecedents the result is
		// 1.
		double retour=1;
		double proba=0;
		int[] ant_cell_pos=null;
		
		GridProbabilisticDistribution gpd=null;
		
		for (int i=0 ; i<antCells.length ; i++) {
			
			ant_cell_pos = new int[2]; ant_cell_pos[0] = antCells[i].x; ant_cell_pos[1] = antCells[i].y;
			// The primed cell is set with only x and y; the side is selected by choosing the
			// distribution part below.
			myContextVariables.get("(x', y')").setList(ant_cell_pos);
			myContextVariables.get(varname+"_{(x', y')}^{t-1}").setList(new int[]{antVals[i]});
			if (antCells[i].isRight)
				gpd = dist.getRightPart();
			else
				gpd = dist.getLeftPart();
			
			proba = gpd.getValue(myContextVariables);
			retour *= proba;
		}
		return retour;
	}

	// obtention de la cellule où s'est effectuée la saccade
	private final Cell updateSaccade() throws ShowableException {
		
		// Reads the current saccade, writes its cell into the movement variable of the grid it
		// landed in and resets the other grid's movement variable to defaults; returns the cell,
		// or null when it lies outside both grids or the update fails.
		String msg;
		// With no saccade there is nothing to infer from, so a ShowableException reaches the views
		// through subInfer.
		if (getSaccades().size()>=1) {
			String var_name1 = "", var_name2 = "";
			Cell sacc_cell = Cell.getCell(getSaccades().get(0).position);
			if ( sacc_cell != null)
			{
				// The hit side's variable gets the saccade coordinates and the other side goes
				// back to its zero position.
				if (sacc_cell.isRight) {
					var_name1 = "R-Mvt^t";
					var_name2 = "L-Mvt^t";
				}else{
					var_name1 = "L-Mvt^t";
					var_name2 = "R-Mvt^t";
				}
				try {
					getVariable(var_name1).setListVar(0, sacc_cell.x);
					getVariable(var_name1).setListVar(1, sacc_cell.y);
					getVariable(var_name2).setToDefaultValues();
				}catch (Exception e) {
					Utilities.exceptionCaughtMessage(e, this, "updateSaccade");return null;
				}
			}else {
				// Outside both grids the movement variables keep their previous values.
				System.out.println(getClass().getName()+"::updateSaccade"+" infos saccade pos outside the grid ("+getSaccades().get(0).position+"), Sacc^t not updated");
				return null;
			}
			return sacc_cell;
		}
		msg = getClass().getName()+"::updateSaccade"+" -error";
		System.out.println(msg+" not enough saccades");
		// The "$" splits the text shown by the views, as in the other error messages of this
		// engine.
		msg = "Problem in the data update$Update of the saccades data is not possible :\nnot enough saccades !";
		throw new ShowableException(msg);
	}
	
	// observations
	private final void updateObservation(boolean suppression) throws ShowableException {
		// Rebuilds both observation tables from scratch and marks the cells covered by every
		// observation and every target; with suppression set both tables stay all zero.
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth(), r_gridw = Cell.rightGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		byte[][] l_obs = new byte[l_gridw][gridh], r_obs = new byte[r_gridw][gridh];
		if (!suppression)
		{
			for (Observation t : getObservations())
				fillObservation(t, l_obs, r_obs);
			for (Target t : getTargets())
				fillObservation(t, l_obs, r_obs);
		}
		
		// The right table is set before the left one; both are fresh arrays, so marks from earlier
		// steps do not persist.
		try {
			getVariable("R-Obs^t").setTable(r_obs);
			getVariable("L-Obs^t").setTable(l_obs);
		} catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "updateObservation");
		}
	}

	// antécédents (coloriés et noirs)
	private final void updateAntecedent(boolean colored, String varName) throws ShowableException {
		
		// Marks the antecedent cells of every observation and target that lies in a grid, in the
		// R- and L- tables named by varName.
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth(), r_gridw = Cell.rightGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		byte[][] l_ant = new byte[l_gridw][gridh], r_ant = new byte[r_gridw][gridh];
		Cell[] crt_ants;
		Cell crt_cell;
		int[] nums;
		// The tables are set once, after both loops, so with no object in a grid cell the
		// previous marks are cleared.
		if (this.getObservations()!= null && this.getObservations().size() >0)
			for (Observation crt_observation : this.getObservations())
			{
				crt_cell = Cell.getCell(crt_observation.position);
				if (crt_cell != null) {
					crt_ants = Antecedent.getCells(crt_cell);
					nums = Antecedent.getNumerosity(crt_cell);
					
					for (int i=0;i<crt_ants.length;i++) {
						// Colored marks store the antecedent's numerosity and plain marks the
						// fixed value 10; when objects share an antecedent, the last one processed
						// wins.
						byte val=10;
						if (colored)
							val = (byte)nums[i];
						if (crt_ants[i].isRight)
							r_ant[crt_ants[i].x][crt_ants[i].y] = val;
						else
							l_ant[crt_ants[i].x][crt_ants[i].y] = val;
					}
				}
			}
		if (this.getTargets()!= null && this.getTargets().size() >0)
			for (Observation crt_observation : this.getTargets())
			{
				crt_cell = Cell.getCell(crt_observation.position);
				if (crt_cell != null) {
					crt_ants = Antecedent.getCells(crt_cell);
					nums = Antecedent.getNumerosity(crt_cell);
					
					for (int i=0;i<crt_ants.length;i++) {
						byte val=10;
						if (colored)
							val = (byte)nums[i];
						if (crt_ants[i].isRight)
							r_ant[crt_ants[i].x][crt_ants[i].y] = val;
						else
							l_ant[crt_ants[i].x][crt_ants[i].y] = val;
					}
				}
			}
		try {
			getVariable("R-"+varName).setTable(r_ant);
			getVariable("L-"+varName).setTable(l_ant);
		} catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "updateAnt");
		}
	}

	
	/**
	 * Sets to 1 the cells of both grids whose centers lie within the object's disc, plus the cell
	 * holding the object's own position.
	 */
	private final void fillObservation(Observation crtT, byte[][] l_obs, byte[][] r_obs)
	{
		// extraction des informations de chaque observations donnees
		double sq_radius = StrictMath.pow(crtT.size / 2.0, 2);
		double h_c = crtT.position.getX1() , v_c = crtT.position.getY1();
		Position l_pos, r_pos;
		GridReferenceConverter l_grc = Cell.leftGridRefConverter, r_grc = Cell.rightGridRefConverter;
		int gridw = l_grc.getPixelWidth(), gridh = l_grc.getPixelHeight();
		for (int i=0;i<gridw;i++)
			for (int j=0;j<gridh;j++) 
			{
				// Cell centers are computed per grid because the same index denotes different
				// positions on the left and right grids.
				l_pos = new Position(l_grc.xBasic(i), l_grc.yBasic(j),false);
				r_pos = new Position(r_grc.xBasic(i), r_grc.yBasic(j),false);
				// Only in-grid cells can be marked by the disc.
				if (Cell.gridCells[0][i][j].isInsideTheGrid && sq_radius >= StrictMath.pow(l_pos.getX1() - h_c, 2) + StrictMath.pow(l_pos.getY1() - v_c, 2))
					l_obs[i][j] = 1;
				if (Cell.gridCells[1][i][j].isInsideTheGrid && sq_radius >= StrictMath.pow(r_pos.getX1() - h_c, 2) + StrictMath.pow(r_pos.getY1() - v_c, 2))
					r_obs[i][j] = 1;
			}
		
		// The object's own cell is always marked, even when the disc is smaller than a cell and
		// covers no center. An object outside both grids has no cell.
		Cell t_cell = Cell.getCell(crtT.position);
		if (t_cell == null)
			return;
		if (t_cell.isRight)
			r_obs[t_cell.x][t_cell.y] = 1;
		else
			l_obs[t_cell.x][t_cell.y] = 1;
	}
	

	// teste une position donnée pour chaque cible 
	@Override
	protected void flash() {
		
		// Resets the five target distributions from the current targets' discs and the occupancy
		// table from the observation bits, then notifies the views.
		int gridw = Cell.leftGridRefConverter.getPixelWidth(), gridh = Cell.leftGridRefConverter.getPixelHeight();
		byte[][] l_tgt = new byte[gridw][gridh], r_tgt = new byte[gridw][gridh];
		
		try {
			int tgt_num=1;
			// Targets are numbered in list order and only the first five get a distribution.
			for (Target t : getTargets())
			{
				for (int i=0;i<gridw;i++)
					for (int j=0;j<gridh;j++)
						r_tgt[i][j] = l_tgt[i][j] = 0;
				
				fillObservation(t, l_tgt, r_tgt);
				// Z counts the cells marked for this target on both grids.
				double Z=0;
				
				for (int i=0;i<gridw;i++)
					for (int j=0;j<gridh;j++)
						Z+=l_tgt[i][j]+r_tgt[i][j];
							
				double K = 0.5;
				for (int i=0;i<gridw;i++)
					for (int j=0;j<gridh;j++)
					{
						getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, 0});
						// Each cell gets a small share of K plus its mark, over Z+K; on a 10x10
						// grid with Z 3, a marked cell gets (0.005+1)/3.5, about 0.287, and an
						// unmarked one 0.005/3.5, about 0.0014.
						getGridProbaDists().get(3*tgt_num).getLeftPart().setNewValue(getVariables(), (K/(gridh*gridw)+l_tgt[i][j])/(Z+K));
						getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, 1});
						getGridProbaDists().get(3*tgt_num).getRightPart().setNewValue(getVariables(), (K/(gridh*gridw)+r_tgt[i][j])/(Z+K));
					}
				
				getGridProbaDists().get(3*tgt_num).getLeftPart().updateValues();
				getGridProbaDists().get(3*tgt_num).getRightPart().updateValues();
				
				// Stops after the fifth target; tgt_num then points to the first unused slot.
				if (++tgt_num > 5)
					break;
			}
			// Target slots beyond the number of targets are set to 0 everywhere, which Q2b's
			// positive-mass check then skips.
			if (tgt_num <= 5) {
				for (;tgt_num<=5;tgt_num++)
				{
					for (int i=0;i<gridw;i++)
						for (int j=0;j<gridh;j++)
						{
							getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, 0});
							getGridProbaDists().get(3*tgt_num).getLeftPart().setNewValue(getVariables(), 0.0);
							getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i, j, 1});
							getGridProbaDists().get(3*tgt_num).getRightPart().setNewValue(getVariables(), 0.0);
						}
					
					getGridProbaDists().get(3*tgt_num).getLeftPart().updateValues();
					getGridProbaDists().get(3*tgt_num).getRightPart().updateValues();
				}
			}
			
			// reconstruction partielle de l'occupation
			// valeurs des observations (prob captation)
			updateObservation(false);
			// The freshly updated observation bits drive the occupancy reset below.
			byte[][] l_obj = getVariable("L-Obs^t").getTable(), r_obj = getVariable("R-Obs^t").getTable();
			for (int i=0;i<gridw;i++)
				for (int j=0;j<gridh;j++)
				{
					
					// Occupancy 0 is written for the left then right cell, then occupancy 1 for
					// the right then left, changing only the variable that differs at each step.
					getVariable("occ_{(x, y)}^t").setListVar(0, 0);
					getVariable("(x, y)").setList(new int[]{i, j, 0});
					// An observed cell gets 0.99999 - 0.99998 = 0.00001 for occupancy 0 and
					// 0.99999 for occupancy 1; an unobserved cell gets the reverse.
					getGridProbaDists().get(1).getLeftPart().setNewValue(getVariables(), 0.99999-0.99998*l_obj[i][j]);
					getVariable("(x, y)").setList(new int[]{i, j, 1});
					getGridProbaDists().get(1).getRightPart().setNewValue(getVariables(), 0.99999-0.99998*r_obj[i][j]);
					getVariable("occ_{(x, y)}^t").setListVar(0, 1);
					getGridProbaDists().get(1).getRightPart().setNewValue(getVariables(), 0.00001+0.99998*r_obj[i][j]);
					getVariable("(x, y)").setList(new int[]{i, j, 0});
					getGridProbaDists().get(1).getLeftPart().setNewValue(getVariables(), 0.00001+0.99998*l_obj[i][j]);
				}
			
			// commit
			getGridProbaDists().get(1).getLeftPart().updateValues();
			getGridProbaDists().get(1).getRightPart().updateValues();
			
		}catch (Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "flash");
		}
			
		// notification
		notifyUpdate();
			
		
	}
	
	
	// décide quelle cible regarder
	@Override
	protected Position decideSaccade(int model) {
		
		// Selects the saccade distribution to sample: model 0 uses Mot-a (17), model 1 Mot-b (18)
		// and any other value Mot-c (20).
		int dist_index;
		switch(model){
		case 0:
			dist_index=17;
			break;
		case 1:
			dist_index=18;
			break;
		default:
			dist_index=20;
			break;
		}
		
		// draw returns x, y and side, so the center of the drawn cell is looked up with the side
		// first.
		int[] coords = getGridProbaDists().get(dist_index).draw();
		return Cell.gridCells[coords[2]][coords[0]][coords[1]].centerPos;
	}
	
	@Override
	protected int[] solveTask(){
		// Scores each target and then each observation by the summed posterior of the five targets
		// at its cell, picks the highest-scoring object once per target, and prints how many picks
		// are real targets.
		int ntargets = getTargets().size();
		// Targets occupy the first ntargets slots and observations follow, which is what the final
		// count relies on.
		double[] obj_probas = new double[getObservations().size()+getTargets().size()];
		int[] indices = new int[ntargets];
		int index = 0;
		
		Position old_sacc_pos = this.lastSaccadeCell.centerPos;
		Position cur_sacc_pos = this.getSaccades().get(0).position;
		// copie des positions de cibles et d'objet afin de réaliser une recherche de type "sommet en Y"
		Vector<Position> objects = new Vector<Position>(this.getTargets().size()+this.getObservations().size());
		for (int k=0 ; k<getTargets().size() ; k++)
		{
			Position pos = new Position(getTargets().get(k).position);
			objects.add(pos);
		}
		for (int k=0 ; k<getObservations().size() ; k++)
		{
			Position pos = new Position(getObservations().get(k).position);
			objects.add(pos);
		}
		for (Position npos : objects)
		{
			// on regarde la cellule la plus proche de la position
			Cell tmpcell = Cell.getCell(npos);
			// An object outside both grids keeps a score of 0.
			if (tmpcell == null) {
				// The index still advances so scores stay aligned with the object order.
				index+=1;
				continue;
			}
			int i = tmpcell.x, j = tmpcell.y, s = tmpcell.side;
			double nproba=0;
			// pour chaque cible, on interroge sa probabilité
			for (int tgt_num=1;tgt_num<=5;tgt_num++)
			{
				getVariables().get("Tgt_" + tgt_num + "^t").setList(new int[]{i,j,s});
				try {
					if (s == 1)
						nproba += getGridProbaDists().get(3*tgt_num).getRightPart().getValue(getVariables());
					else
						nproba += getGridProbaDists().get(3*tgt_num).getLeftPart().getValue(getVariables());
				}catch(ShowableException se) {
					String msg = se.getMessage();
					for (View crtV : this.getAssociatedViews())
					{
						crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, msg, null));
					}
				}catch(Exception e) {
					Utilities.exceptionCaughtMessage(e, this, "solveTask");
				}
			}
			// With target posteriors 0.4 and 0.2 at the object's cell, the score is 0.6.
			obj_probas[index] = nproba;
			
			index+=1;
		}
		
		// seules les cibles sont résolues
		for (int n = 0 ; n<ntargets ; n++)
		{
			// recherche du maximum en Y
			double max = 0;
			// The >= comparison lets a later object win ties, so once all remaining scores are 0
			// the last object is picked.
			for (int k = 0;k<obj_probas.length;k++){
				if (obj_probas[k]>=max){
					max = obj_probas[k];
					index = k;
				}
			}
			indices[n] = index;
			// Zeroing the chosen score keeps it from being picked again in the next round.
			obj_probas[index]=0;
		}
		int count = 0;
		// With 2 targets, 1 observation and scores 0.6, 0.1, 0.3, the picks are 0 then 2, so the
		// printed result is 1/2.
		for (int n = 0 ; n<ntargets ; n++)
			if (indices[n]<ntargets)
				count++;
		System.out.println("Task results: "+count+"/"+ntargets);
		return indices;
		
	}

}
