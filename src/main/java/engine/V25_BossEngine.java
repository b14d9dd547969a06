package engine;

import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

import utils.GridReferenceConverter;
import utils.Position;
import utils.Utilities;

/**
 * <b>Version de BOSS pour 2.5</b> 
 *  - La position des objets n'est jamais continue (utilisation de grilles)
 */

public class V25_BossEngine extends BossEngine {

	/** Le singleton. */
    private static BossEngine uniqInstance = null;
    
    /** la dernière cellule regardée (si NULL: pas encore initialisé...). */
    private Cell	lastSaccadeCell; 
         
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private V25_BossEngine() {
    }

    /** Retourne le singleton. */
    public static BossEngine getInstance() {
        // Created lazily on the first call; the version string and debug policy are set only then.
        if (uniqInstance == null) {
        	uniqInstance = new V25_BossEngine();
        	appliVersion = "2.5";
        	uniqInstance.setDebugPolicy(new GridPosDebugPolicy());
        }
        return uniqInstance;
    }
    
    
    
	
	/** On affiche les valeurs possibles pour la cellule sous le curseur 
	 * @param requestPos la position pour laquelle il faut donner les infos
	 * @param elementName l'element sous le curseur (peut être null). Ici, pas utilisé.
	 */
	@Override
	protected void getCellInfos(Position requestPos, String elementName) {
		// on commence par choper la cellule correspondante
		Cell r_c = Cell.getCell(requestPos);
		String msg = "";
		if (r_c == null)
			msg = "No cell !";
		else {
			msg = "Cell ("+r_c.x+","+r_c.y+":"+r_c.side+")";
			// Each lookup has its own try, so one failure still leaves the others in the tooltip.
			try {
				double val = 0.0;
				// on cherche P(Occ_{(x,y)}^t)
				getVariable("(x, y)").setList(new int[]{r_c.x, r_c.y, r_c.side});
				getVariable("occ_{(x, y)}^t").setList(new int[]{1});
						
				// Index 1 is occupancy at t, 3 is Tgt_1^t, 20 is Mot-c^t.
				if (r_c.isRight)
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().getValue(getVariables());
				else
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().getValue(getVariables());
				msg += " || P(occ^t~|~...) = "+val;
			} catch(Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			try {
				double val = 0.0;
				// on cherche P(Tgt_1^t)
				getVariable("Tgt_1^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
				if (r_c.isRight)
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart().getValue(getVariables());
				else
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart().getValue(getVariables());
				msg += " || P(Tgt_1^t~|~...) = "+val;
			} catch(Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
			try {
				double val = 0.0;
				// on cherche P(Mot-c^t)
				getVariable("Mot-c^t").setList(new int[]{r_c.x, r_c.y, r_c.side});
				if (r_c.isRight)
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(20)).getRightPart().getValue(getVariables());
				else
					val = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(20)).getLeftPart().getValue(getVariables());
				msg += " || P(Mot-c^t~|~...) = "+val;
			} catch(Exception e) {
				Utilities.exceptionCaughtMessage(e, this, "getCellInfos");
			}
		}
		// on envoie le message
		for (View crtV : getAssociatedViews()) 
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.TOOLTIP_INFOS, this, msg, null));
	}

	/** On initialise les distributions de probabilité. */
	@Override
	protected void initProbaDistributions() {
		// on lance la distribution.
    	//==========================
		GridReferenceConverter lc = Cell.leftGridRefConverter;
		GridReferenceConverter rc = Cell.rightGridRefConverter;
		// Value used for every uniform prior below.
		double val_norm = 0.01;		// la valeur de normalisation des distributions...
		Hashtable<String,String> params = null;
		
    	// une probability distribution pour P(Occ_(x',y')^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd0 = new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Occ^{t-1}_{(x', y')}");
		params.put("knownNames","Obs^{0:T-1}#Mvt^{0:T-1}");
		params.put("paramNames","@occ_{(x', y')}^{t-1}:0#@(x', y'):0#@(x', y'):1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		gpd0.init(params);
		// et la distribution P(Occ_(x,y)^t~|~D_t)
		LeftRight_GridProbabilisticDistribution gpd1 = new LeftRight_GridProbabilisticDistribution("GPD_Table3D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Occ^t_{(x, y)}");
		params.put("knownNames","Obs^{0:T}#Mvt^{0:T}");
		params.put("paramNames","@occ_{(x, y)}^t:0#@(x, y):0#@(x, y):1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		gpd1.init(params);
		// une distribution pour P(Tgt_1^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd2 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_1^{t-1}");
		params.put("knownNames","Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames","@Tgt_1^{t-1}:0#@Tgt_1^{t-1}:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd2.init(params);
		// une distribution pour P(Tgt_1^t~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd3 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_1^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Tgt_1^t:0#@Tgt_1^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd3.init(params);
		// et la fonction P(Tgt_1^t~|~Occ_(x,y)^t)
		LeftRight_GridProbabilisticDistribution gpd4 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_1^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","TargetFusionFunction1D");
		params.put("functionParameters","0.02|0.75");
		params.put("functionVariableNames","@occ_{(x, y)}^t#@(x, y)#@Tgt_1^t");
		gpd4.init(params);
		// une distribution pour P(Tgt_2^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd5 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_2^{t-1}");
		params.put("knownNames","Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames","@Tgt_2^{t-1}:0#@Tgt_2^{t-1}:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd5.init(params);
		// une distribution pour P(Tgt_2^t~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd6 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_2^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Tgt_2^t:0#@Tgt_2^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd6.init(params);
		// et la fonction P(Tgt_2^t~|~Occ_(x,y)^t)
		LeftRight_GridProbabilisticDistribution gpd7 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_2^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","TargetFusionFunction1D");
		params.put("functionParameters","0.02|0.75");
		params.put("functionVariableNames","@occ_{(x, y)}^t#@(x, y)#@Tgt_2^t");
		gpd7.init(params);
		// une distribution pour P(Tgt_3^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd8 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_3^{t-1}");
		params.put("knownNames","Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames","@Tgt_3^{t-1}:0#@Tgt_3^{t-1}:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd8.init(params);
		// une distribution pour P(Tgt_3^t~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd9 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_3^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Tgt_3^t:0#@Tgt_3^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd9.init(params);
		// et la fonction P(Tgt_3^t~|~Occ_(x,y)^t)
		LeftRight_GridProbabilisticDistribution gpd10 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_3^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","TargetFusionFunction1D");
		params.put("functionParameters","0.02|0.75");
		params.put("functionVariableNames","@occ_{(x, y)}^t#@(x, y)#@Tgt_3^t");
		gpd10.init(params);
		// une distribution pour P(Tgt_4^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd11 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_4^{t-1}");
		params.put("knownNames","Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames","@Tgt_4^{t-1}:0#@Tgt_4^{t-1}:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd11.init(params);
		// une distribution pour P(Tgt_4^t~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd12 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_4^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Tgt_4^t:0#@Tgt_4^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd12.init(params);
		// et la fonction P(Tgt_4^t~|~Occ_(x,y)^t)
		LeftRight_GridProbabilisticDistribution gpd13 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_4^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","TargetFusionFunction1D");
		params.put("functionParameters","0.02|0.75");
		params.put("functionVariableNames","@occ_{(x, y)}^t#@(x, y)#@Tgt_4^t");
		gpd13.init(params);
		// une distribution pour P(Tgt_5^{t-1}~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd14 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_5^{t-1}");
		params.put("knownNames","Obs^{0:t-1}#Mvt^{0:t-1}");
		params.put("paramNames","@Tgt_5^{t-1}:0#@Tgt_5^{t-1}:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd14.init(params);
		// une distribution pour P(Tgt_5^t~|~D_t) 
		LeftRight_GridProbabilisticDistribution gpd15 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Tgt_5^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Tgt_5^t:0#@Tgt_5^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd15.init(params);
		// et la fonction P(Tgt_5^t~|~Occ_(x,y)^t)
		LeftRight_GridProbabilisticDistribution gpd16 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_5^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","TargetFusionFunction1D");
		params.put("functionParameters","0.02|0.75");
		params.put("functionVariableNames","@occ_{(x, y)}^t#@(x, y)#@Tgt_5^t");
		gpd16.init(params);
		// une distribution pour P(Mot-a^t)
		LeftRight_GridProbabilisticDistribution gpd17 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Mot-a^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Mot-a^t:0#@Mot-a^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd17.init(params);
		// une distribution pour P(Mot-b^t)
		LeftRight_GridProbabilisticDistribution gpd18 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Mot-b^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Mot-b^t:0#@Mot-b^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd18.init(params);
		// et la fonction P(Mot-b^t~|~Tgt_i^t)
		LeftRight_GridProbabilisticDistribution gpd19 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("knownNames","Tgt_i^t");
		params.put("searchNames","Mot-b^t");
		
		params.put("functionType","GaussianGridFunction1D");
		params.put("functionParameters","0.25|0.01");
		params.put("functionVariableNames","@Tgt_i^t#@Mot-b^t");
		gpd19.init(params);
		// une distribution pour P(Mot-c^t)
		LeftRight_GridProbabilisticDistribution gpd20 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Mot-c^t");
		params.put("knownNames","Obs^{0:t}#Mvt^{0:t}");
		params.put("paramNames","@Mot-c^t:0#@Mot-c^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd20.init(params);
		// une distribution pour P(Mot-c^t~|~i^t)
		LeftRight_GridProbabilisticDistribution gpd21 = new LeftRight_GridProbabilisticDistribution("GPD_Table2D", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","Mot-c^t");
		params.put("knownNames","i^t");
		params.put("paramNames","@Mot-b^t:0#@Mot-b^t:1");	
		params.put("initType","priorInit");
		params.put("priorType", "uniform");
		params.put("priorUniformVal", ""+val_norm);		// une distribution uniforme
		params.put("probaGlobal", "true");
		gpd21.init(params);
		// et la fonction P(i_{(x,y)}^t~|~Mot-c^t)
		LeftRight_GridProbabilisticDistribution gpd22 = new LeftRight_GridProbabilisticDistribution("GPD_Function", lc, rc);
		params = new Hashtable<String, String>();	
		params.put("searchNames","i_{(x, y)}^t");
		params.put("knownNames","Mot-c^t");
		
		params.put("functionType","BetaDistributionFunction1D");
		params.put("functionParameters","2.0|1.0|1.0");
		params.put("functionVariableNames","@(x, y)#@Mot-c^t#@i_{(x, y)}^t");
		gpd22.init(params);
		
		// Une fonction pour P(Obs_(x,y)^t~|~Occ_(x,y)^t)
		FunctionProbabilisticDistribution fpd0 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();	
		params.put("knownNames","Occ_{(x, y)}^t");
		params.put("searchNames","Obs_{(x, y)}^t");
		
		params.put("functionType","Matrix2x2Function1D");
		params.put("functionParameters","0.9|0.9");
		params.put("functionVariableNames","obs_{(x, y)}^t#occ_{(x, y)}^t");
		fpd0.init(params);
		// Une fonction pour P(Occ_(x,y)^t~|~Ant;Occ_{(x,y)}^{t-1}; Mvt^t)
		FunctionProbabilisticDistribution fpd1 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();	
		params.put("knownNames","Occ_{Ant}^{t-1}#Mvt^t");
		params.put("searchNames","Occ_{(x, y)}^t");
		
		params.put("functionType","AffectLeakyAntProbaFunction1D");
		params.put("functionParameters","0.95|0.9");
		params.put("functionVariableNames","occ_{(x, y)}^t#(x, y)#occ_{ant}^{t-1}");
		fpd1.init(params);
		// une probabilité a priori sur la vitesse (function1D histo) P(Mot-a^t)
		FunctionProbabilisticDistribution fpd2 = new FunctionProbabilisticDistribution();
		params = new Hashtable<String, String>();
		params.put("knownNames","Obs^{0:t}");
		params.put("searchNames","Mot-a^t");
		params.put("functionType","GridHistogram1D");
		// FileReader resolves the relative name against the working directory. On a read failure
		// the histogram is still built, with zeros for unread entries.
		params.put("functionParameters",loadConstantModelParams("prior_vel.txt"));
		params.put("functionVariableNames","Mot-a^t");
		fpd2.init(params);
		
		// on les ajoute avec les autres...
		getGridProbaDists().add(gpd0);			// index = 0
		getGridProbaDists().add(gpd1);			// index = 1
		getGridProbaDists().add(gpd2);			// index = 2
		getGridProbaDists().add(gpd3);			// index = 3
		getGridProbaDists().add(gpd4);			// index = 4
		getGridProbaDists().add(gpd5);			// index = 5
		getGridProbaDists().add(gpd6);			// index = 6
		getGridProbaDists().add(gpd7);			// index = 7
		getGridProbaDists().add(gpd8);			// index = 8
		getGridProbaDists().add(gpd9);			// index = 9
		getGridProbaDists().add(gpd10);			// index = 10
		getGridProbaDists().add(gpd11);			// index = 11
		getGridProbaDists().add(gpd12);			// index = 12
		getGridProbaDists().add(gpd13);			// index = 13
		getGridProbaDists().add(gpd14);			// index = 14
		getGridProbaDists().add(gpd15);			// index = 15
		getGridProbaDists().add(gpd16);			// index = 16 
		getGridProbaDists().add(gpd17);			// index = 17
		getGridProbaDists().add(gpd18);			// index = 18
		getGridProbaDists().add(gpd19);			// index = 19
		getGridProbaDists().add(gpd20);			// index = 20
		getGridProbaDists().add(gpd21);			// index = 21
		getGridProbaDists().add(gpd22);			// index = 22
		// Other distributions: 0 is the observation model used by Q1a, 1 the dynamic model used by
		// Q1_getSum, 2 the Mot-a histogram used by Q2a.
		getOthersProbaDists().add(fpd0);		// index = 0
		getOthersProbaDists().add(fpd1);		// index = 1
		getOthersProbaDists().add(fpd2);		// index = 2
	}
	
	
	/** on charge un tableau de paramètres constants dans un fichier. Si le fichier ne peut être lu,
	 * on envoie un message d'erreur aux vues.
	 */
	private String loadConstantModelParams(String filename) {
		// Table size comes from the right grid.
		int gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.rightGridRefConverter.getPixelHeight();
		double t[][] = new double[gridw][gridh];
		
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			// The file needs gridh lines, each with at least gridw tab-separated numbers; line j
			// fills row j, token i column i. A missing line or token raises an exception that is
			// caught below.
			for (int j=0 ; j<gridh ; j++) {
				String ligne = reader.readLine();
				String tokens[] = ligne.split("\t");
				for (int i=0 ; i<gridw ; i++)
					t[i][j] = Double.parseDouble(tokens[i]);
			}
		}
		catch(Exception e) {
			// Entries not yet read keep Java's default 0.0, so a partial or missing file still
			// yields a full table.
			for (View crtV : getAssociatedViews()) 
	    		crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, "Error$Unable to load constant parameters.", null));
			e.printStackTrace();
		}
		// on enregistre dans une chaîne
		String s = ""+t[0][0];
		for (int j=1 ; j<gridh ; j++)
			s += ","+t[0][j];
		for (int i=1 ; i<gridw ; i++) {
			s += "|"+t[i][0];
			for (int j=1 ; j<gridh ; j++)
				s += ","+t[i][j];
		}
		return(s);
	}
	
	/** on génère un tableau de paramètres constants... */
	private String getConstantModelParams() {
		int gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.rightGridRefConverter.getPixelHeight();
		double t[][] = new double[gridw][gridh];
		// Peak at column gridw-1 and row gridh/2 with integer division, so gridh = 7 gives row 3.
		// Before normalisation the peak is 1/10, and a cell at squared distance 10 from it gets
		// 1/20.
		double mh = gridh/2;
		double mw = gridw-1;
		for (int i=0 ; i<gridw ; i++)
			for (int j=0 ; j<gridh ; j++)
				t[i][j] = 1.0/(10+(i-mw)*(i-mw)+(j-mh)*(j-mh));
		
		// et maintenant, on normalise le tout !
		double Z = 0.0;
		for (int i=0 ; i<gridw ; i++)
			for (int j=0 ; j<gridh ; j++)
				Z += t[i][j];
		
		// Dividing by 2Z makes the whole table sum to 0.5.
		for (int i=0 ; i<gridw ; i++)
			for (int j=0 ; j<gridh ; j++)
				t[i][j] /= 2*Z;
		
		// on enregistre dans une chaîne
		String s = ""+t[0][0];
		for (int j=1 ; j<gridh ; j++)
			s += ","+t[0][j];
		for (int i=1 ; i<gridw ; i++) {
			s += "|"+t[i][0];
			for (int j=1 ; j<gridh ; j++)
				s += ","+t[i][j];
		}
		return(s);
	}

	/** On initialise les variables aléatoires. */
	@Override
	protected void initRandomVariables() {
		
		// on commence par évaluer le domain (qui contient les valeurs des variables)
		//===========================================================================
		int gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.rightGridRefConverter.getPixelHeight();
		int[] l_zero_p = Cell.getZeroGridPos(false);
		int[] r_zero_p = Cell.getZeroGridPos(true);
		// All grid-position variables share this domain built from the right grid's size.
		int domain[][] = RandomVariable.getDomainForGridPos(gridw, gridh);
		setVariable(new LeftRight_Variable(l_zero_p, r_zero_p, "Mvt^t",domain));
		setVariable(new RandomVariable("(x, y)",domain));
		setVariable(new RandomVariable("(x', y')",domain));
		
		// les variables Tgt_i^t
		setVariable(new RandomVariable("Tgt_i^t",domain));
		setVariable(new RandomVariable("Tgt_1^t",domain));
		setVariable(new RandomVariable("Tgt_1^{t-1}",domain));
		setVariable(new RandomVariable("Tgt_2^t",domain));
		setVariable(new RandomVariable("Tgt_2^{t-1}",domain));
		setVariable(new RandomVariable("Tgt_3^t",domain));
		setVariable(new RandomVariable("Tgt_3^{t-1}",domain));
		setVariable(new RandomVariable("Tgt_4^t",domain));
		setVariable(new RandomVariable("Tgt_4^{t-1}",domain));
		setVariable(new RandomVariable("Tgt_5^t",domain));
		setVariable(new RandomVariable("Tgt_5^{t-1}",domain));
		
		// les variables pour les modèles de mouvement...
		setVariable(new RandomVariable("Mot-a^t",domain));
		setVariable(new RandomVariable("Mot-b^t",domain));
		setVariable(new RandomVariable("Mot-c^t",domain));
		
		// puis les observations.
		byte[] bdomain = {0,1};
		setVariable(new LeftRight_Variable(gridw, gridh, "Obs^t", bdomain));
		
		
		// et les autres objets
		bdomain = new byte[Antecedent.getMaxAntecedentsNb()+1];
		// The counter is a byte, so bdomain.length must stay at most 127; one more would wrap the
		// counter negative and fail on the array index.
		for (byte i=0 ; i<bdomain.length ; i++) bdomain[i] = i;
		// From here on the variables are binary. Q1a takes its occupancy hypotheses from this
		// {0,1} domain, in this order.
		domain = new int[][]{{0,1}};
		setVariable(new RandomVariable("obs_{(x, y)}^t",domain));
		setVariable(new RandomVariable("occ_{(x, y)}^t",domain));
		setVariable(new RandomVariable("occ_{(x', y')}^{t-1}",domain));
		setVariable(new RandomVariable("occ_{ant}^{t-1}",domain)); 

		// les antécédents & consorts...
		setVariable(new LeftRight_Variable(gridw, gridh, "Ant", bdomain));
		setVariable(new LeftRight_Variable(gridw, gridh, "CAnt", bdomain));
		
		// les variables réelles
		double rdomain[] = new double[]{0,1};
		setVariable(new RandomVariable(0.0,"i_{(x, y)}^t", rdomain));
	}
	
	


	
	/** @inheritDoc */
	@Override
	protected void subInfer() {
		try {
			// Order matters. updateVariables copies the t distributions into t-1 before they are
			// recomputed. Q1a fills occupancy (index 1), which Q1b reads for each target. Q1b and
			// Q2a feed Q2b, and Q2c uses Q2b's Mot-b result.
			updateVariables();
			
			// on fait les calculs
			Q1a_computeInference();
			for (int i=1 ; i<=5 ; i++)
				Q1b_computeInference(i);
			Q2a_computeInference();
			Q2b_computeInference();
			Q2c_computeInference();

			notifyUpdate();
		} catch(ShowableException se) {
			String msg = se.getMessage();
			for (View crtV : getAssociatedViews()) 
	    		crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, msg, null));
		} catch(Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "subInfer");
		}
	}


	/** Version où les distributions de l'instant t ne sont pas recopiées dans celles de l'instant t-1. */
	protected void updateVariables1() throws ShowableException {
		
		// on fait les divers updates
		//===========================
		Cell sacc_cell = updateSaccade();
		Position saccade = sacc_cell == null ? null : sacc_cell.centerPos;
		
		// si la saccade a changé, on fixe sa valeur (dans la classe Antecedent)
		double saccade_thres2 = 0.25;
		boolean suppression = false;
		if (lastSaccadeCell==null || !lastSaccadeCell.equals(sacc_cell)) {	// la saccade a changé
			Position sacc_pos = sacc_cell == null ? getSaccades().get(0).position : sacc_cell.centerPos; // no cell outside both grids
			Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
			lastSaccadeCell = sacc_cell;
			System.out.println("V25_BossEngine::updateVariables -new saccade");
		}
		
		// on met à jour les variables acquises
		updateObservation(suppression);
		updateAntecedent(true, "CAnt");
		updateAntecedent(false, "Ant");
		notifyUpdate();
	}
	
	
	/** Version où la saccade n'est pas prise en compte. */
	protected void updateVariables0() throws ShowableException {
		// Same as updateVariables without the saccade step, so the antecedents keep whatever
		// translation was last set.
		boolean suppression = false;
		
		// on met à jour les variables acquises
		updateObservation(suppression);
		updateAntecedent(true, "CAnt");
		updateAntecedent(false, "Ant");
		shiftObjTgt();				// on recopie les distributions de t vers t-1
		notifyUpdate();
	}

	/** Mise à jour des variables à partir de la saccade, des observations et des targets. */
	@Override
	protected void updateVariables() throws ShowableException {
		
		// on fait les divers updates
		//===========================
		Cell sacc_cell = updateSaccade();
		Position saccade = sacc_cell == null ? null : sacc_cell.centerPos;
		
		// si la saccade a changé, on fixe sa valeur (dans la classe Antecedent)
		double saccade_thres2 = 0.25;
		boolean suppression = false;
		// Antecedents are recomputed only when the saccade lands in a different cell. The first
		// call always recomputes them, since lastSaccadeCell starts null.
		if (lastSaccadeCell==null || !lastSaccadeCell.equals(sacc_cell)) {	// la saccade a changé
			Position sacc_pos = sacc_cell == null ? getSaccades().get(0).position : sacc_cell.centerPos; // no cell outside both grids
			Antecedent.setAllAntecedentsFromATranslation(sacc_pos);
			lastSaccadeCell = sacc_cell;
			System.out.println("V25_BossEngine::updateVariables -new saccade");
		}
		
		// on met à jour les variables acquises
		updateObservation(suppression);
		// CAnt receives antecedent numerosities, Ant a constant mark.
		updateAntecedent(true, "CAnt");
		updateAntecedent(false, "Ant");
		// Runs after the observation update and before inference in subInfer, so t-1 holds the
		// previous step's results when the t distributions are rebuilt.
		shiftObjTgt();				// on recopie les distributions de t vers t-1
		notifyUpdate();
	}
	
	/** Recopie les distributions de l'instant t (occupation et targets) dans celles de l'instant t-1. */
	private void shiftObjTgt() {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		// on commence par "récupérer" les proba dist.
		ProbabilisticDistribution occ_t[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart(),
									  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart()};
		ProbabilisticDistribution occ_t_1[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getLeftPart(),
									  	((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(0)).getRightPart()};
		ProbabilisticDistribution tgt_t[][] = {{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart(),
									   ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart()}, 
								{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getLeftPart(),
									   ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getRightPart()}, 
								{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getLeftPart(),
									   ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getRightPart()}, 
								{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(12)).getLeftPart(),
									   ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(12)).getRightPart()}, 
								{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(15)).getLeftPart(),
									   ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(15)).getRightPart()}};
		ProbabilisticDistribution tgt_t_1[][] = {{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getLeftPart(),
									     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(2)).getRightPart()}, 
								  {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getLeftPart(),
									     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(5)).getRightPart()}, 
								  {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getLeftPart(),
									     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(8)).getRightPart()}, 
								  {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getLeftPart(),
									     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(11)).getRightPart()}, 
								  {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(14)).getLeftPart(),
									     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(14)).getRightPart()}};
		// on recopie les proba...
		try {
			
			// (x, y) and (x', y') are set to the same cell, so each value read at t is written at
			// the same position in t-1, for the five targets and for both occupancy values.
			for (int s=0 ; s<2 ; s++) {
				for (int i=0 ; i<gridw ; i++)
					for (int j=0 ; j<gridh ; j++) {
						((RandomVariable)getVariables().get("(x, y)")).setList(new int[]{i,j,s});
						((RandomVariable)getVariables().get("(x', y')")).setList(new int[]{i,j,s});
						for (int k=1 ; k<=5 ; k++) {	// les Tgt_i^t
							((RandomVariable)getVariables().get("Tgt_"+k+"^t")).setList(new int[]{i,j,s});
							((RandomVariable)getVariables().get("Tgt_"+k+"^{t-1}")).setList(new int[]{i,j,s});
							double proba = tgt_t[k-1][s].getValue(getVariables());
							tgt_t_1[k-1][s].setNewValue(getVariables(),proba);
						}
						// les (x',y') ça oblige à itérer aussi sur les valeurs de ces cellules (occupée,pas occupée)
						for (int v=0 ; v<2 ; v++) {
							((RandomVariable)getVariables().get("occ_{(x, y)}^t")).setList(new int[]{v});
							((RandomVariable)getVariables().get("occ_{(x', y')}^{t-1}")).setList(new int[]{v});
							double proba = occ_t[s].getValue(getVariables());
							occ_t_1[s].setNewValue(getVariables(),proba);
						}
					}
				
				// on update les valeurs...
				occ_t_1[s].updateValues();
				for (int k=0 ; k<5 ; k++)
					tgt_t_1[k][s].updateValues();
			}
		} catch(Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "shiftObjTgt");
		}
		
	}

	/** Pour la question 2c. */
	private final void Q2c_computeInference() throws Exception {
		
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();	
		double prob_dist[][][] = new double[2][gridw][gridh]; 	// P(Mot-c^t | Occ_(x,y)^t ;i^t)
		
		// on commence par "récupérer" les proba dist.
		ProbabilisticDistribution p_occ[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart(),
										  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart()};
		ProbabilisticDistribution p_mot_c[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(20)).getLeftPart(),
										  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(20)).getRightPart()};
		ProbabilisticDistribution p_mot_b[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(18)).getLeftPart(),
				  					  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(18)).getRightPart()};
		ProbabilisticDistribution p_mot_i[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(21)).getLeftPart(),
				  					  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(21)).getRightPart()};	// (à sauver)
		ProbabilisticDistribution p_i_mot[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(22)).getLeftPart(),
				  					  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(22)).getRightPart()};	// (à calculer)
		// on calcule P(Motc_(x',y')^t | Occ_(x,y)^t ;i^t) et sa somme
		double tmp_proba = 0.0;
		double tmp_sum = 0.0;
		// p_occ below is read with occ fixed to 1, so i_{(x, y)}^t receives P(Occ = 1) for each
		// cell.
		getVariable("occ_{(x, y)}^t").setList(new int[]{1});		// pas utilisé mais ca répond à la question !
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					getVariable("Mot-b^t").setList(new int[]{i,j,s});
					// on calcule la première partie
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						getVariable("Mot-c^t").setList(new int[]{i,j,s});
						getVariable("(x, y)").setList(new int[]{i,j,s});
						getVariable("i_{(x, y)}^t").setRealVal(p_occ[s].getValue(getVariables()));
						tmp_proba = p_i_mot[s].getValue(getVariables());
					}
					else
						tmp_proba = 0.0;
					p_mot_i[s].setNewValue(getVariables(), tmp_proba);
					// la deuxième
					tmp_proba *= p_mot_b[s].getValue(getVariables());
					// et on sauvegarde...
					prob_dist[s][i][j] = tmp_proba;
					tmp_sum += tmp_proba;
				}
		
		// on normalise...
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					getVariable("Mot-c^t").setList(new int[]{i,j,s});
					// When tmp_sum is not zero, the stored values sum to 1 over the left and right
					// grids together.
					p_mot_c[s].setNewValue(getVariables(), prob_dist[s][i][j]/tmp_sum);
				}
		
		// on update les valeurs
		p_mot_c[0].updateValues();
		p_mot_c[1].updateValues();
		p_mot_i[0].updateValues();
		p_mot_i[1].updateValues();
        notifyUpdate();
	}

	
	/** Pour la question 2b. */
	private final void Q2b_computeInference() throws Exception {
		
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();	
		double prob_dists[][][][] = new double[6][2][gridw][gridh]; 	// P(Mot-b^t | Occ_(x,y)^t ; Mot-a^t; Mot-b^t) & les produits le long des tgt_i^t
		
		// on commence par "récupérer" les proba dist.
		ProbabilisticDistribution p_mot_a[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getLeftPart(),
									  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getRightPart()};
		ProbabilisticDistribution p_mot[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(18)).getLeftPart(),
										  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(18)).getRightPart()};
		ProbabilisticDistribution p_tgt_mot[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(19)).getLeftPart(),
										  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(19)).getRightPart()};
		ProbabilisticDistribution p_tgt[][] = {{((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getLeftPart(),
												((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3)).getRightPart()},
											   {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getLeftPart(),
												((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(6)).getRightPart()},
											   {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getLeftPart(),
											   	((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(9)).getRightPart()},
											   {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(12)).getLeftPart(),
											   	((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(12)).getRightPart()},
											   {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(15)).getLeftPart(),
											     ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(15)).getRightPart()}};
		// on calcule P(Mot_(x',y')sym^t | Occ_(x,y)^t ; Mot-a^t; Mot_(x',y')sym^{t-1}) = SUM[Mot_(x',y')sym^{t-1}] { SUM[Tgt_i^t] { PI[i] [P(Tgt_i^t|Mot_(x',y')sym^t) * SUM[Tgt_i^{t-1}]{P(Tgt_i^{t-1}|...)}]
		
		double tmp_proba = 1.0;
		double tmp_sum = 0.0;
		double sums[] = new double[]{0.0,0.0,0.0,0.0,0.0};	// somme sur Mot-b^t pour chacun des tgt_i^t (en fait, compter les 0.0 nous dit si le tgt_i est connu ou pas).
		int nb_zeros = 0;
		// For each motion hypothesis (s_m,i_m,j_m) the inner loops visit every target cell
		// (s,i,j). The cost is therefore (2·gridw·gridh)^2 times five lookups.
		for (int s_m=0 ; s_m<2 ; s_m++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i_m=0 ; i_m<gridw ; i_m++)
				for (int j_m=0 ; j_m<gridh ; j_m++) {
					// on met à zero les distributions en cours...
					for (int n=0 ; n<5 ; n++) {
						prob_dists[n][s_m][i_m][j_m] = 0.0;
						sums[n] = 0.0;
					}
					// et l'on calcule
					if (Cell.gridCells[s_m][i_m][j_m].isInsideTheGrid) {
						getVariable("Mot-a^t").setList(new int[]{i_m,j_m,s_m});
						getVariable("Mot-b^t").setList(new int[]{i_m,j_m,s_m});
						
						for (int s=0 ; s<2 ; s++)		// (s,i,j) référence les coordonnées grilles-densités...
							for (int i=0 ; i<gridw ; i++)
								for (int j=0 ; j<gridh ; j++) 
									if (Cell.gridCells[s_m][i_m][j_m].isInsideTheGrid) {
										getVariable("Tgt_i^t").setList(new int[]{i,j,s});
										for (int n=0 ; n<5 ; n++) {
											getVariable("Tgt_"+(n+1)+"^t").setList(new int[]{i,j,s});
											// sums[n] accumulates the running total for each
											// target rather than single terms. Only its sign is
											// tested below, and with non-negative probabilities it
											// is still positive exactly when some term is.
											sums[n] += (prob_dists[n][s_m][i_m][j_m] += p_tgt[n][s].getValue(getVariables()) * p_tgt_mot[s_m].getValue(getVariables()));
										}
									}
						// On fait le produit sur les n différents Tgt_i^t
						tmp_proba = 1.0;
						// Targets whose distribution is all zero are left out of the product;
						// flash zeroes the slots beyond the number of targets. With no known
						// target the product stays 1.0, and the result is just P(Mot-a^t) for the
						// cell.
						for (int n=0 ; n<5 ; n++)
							if (sums[n] > 0.0) {	// s'il est nul c'est que Tgt_i^t n'est pas connu (et il faut donc l'ignorer dans le produit)
								tmp_proba *= prob_dists[n][s_m][i_m][j_m];
								nb_zeros++;
							}
					} else
						tmp_proba = 0.0;
					// Slot 5 holds the unnormalised result; slots 0 to 4 hold each target's
					// per-hypothesis sum. Cells outside the grid get 0.
					prob_dists[5][s_m][i_m][j_m] = tmp_proba * p_mot_a[s_m].getValue(getVariables());
					tmp_sum += prob_dists[5][s_m][i_m][j_m];
				}
		// Indices 0 and 1 take the first gridw/2 columns of the left and right grids; 2 and 3 take
		// the remaining columns. With gridw = 7 the first part is columns 0 to 2 and the second 3
		// to 6. These sums are only printed.
		double subSums_ctl[] = new double[]{0.0,0.0,0.0,0.0};		// les sommes partielles par moitié de grille
		double tmp_sum_ctl = 0.0;
		
		// le contrôle: sommes partielles sur les moitiés gauche et droite de chaque grille
		for (int s_m=0 ; s_m<2 ; s_m++) {		// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i_m=0 ; i_m<gridw/2 ; i_m++)
				for (int j_m=0 ; j_m<gridh ; j_m++) {
					tmp_sum_ctl += prob_dists[5][s_m][i_m][j_m];
					subSums_ctl[s_m] += prob_dists[5][s_m][i_m][j_m];
				}
			for (int i_m=gridw/2 ; i_m<gridw ; i_m++)
				for (int j_m=0 ; j_m<gridh ; j_m++) {
					tmp_sum_ctl += prob_dists[5][s_m][i_m][j_m];
					subSums_ctl[2 + s_m] += prob_dists[5][s_m][i_m][j_m];
				}
		}
		System.out.println("tmp_sum:"+tmp_sum);
		System.out.println("Control: "+subSums_ctl[0]+"+"+subSums_ctl[1]+"+"+subSums_ctl[2]+"+"+subSums_ctl[3]+" = "+tmp_sum_ctl);
		// on normalise...
		if (tmp_sum>0.0) {
			for (int s_m=0 ; s_m<2 ; s_m++)			// pour tous les (s,i,j) dans grilles gauche et droite
				for (int i_m=0 ; i_m<gridw ; i_m++)
					for (int j_m=0 ; j_m<gridh ; j_m++) {
						getVariable("Mot-b^t").setList(new int[]{i_m,j_m,s_m});
						p_mot[s_m].setNewValue(getVariables(), prob_dists[5][s_m][i_m][j_m]/tmp_sum);
					}
		}
		// on update les valeurs
		p_mot[0].updateValues();
		p_mot[1].updateValues();
        notifyUpdate();
	}

	
	/** Pour la question 2a.</br>
	 * - $\PProba(Mot-a^{t} 	| D_{t})$
	 * @throws Exception 
	 */
	private final void Q2a_computeInference() throws Exception {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();	
		
		double p = 0.0;
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						try {
							getVariable("Mot-a^t").setList(new int[]{i,j,s});
						} catch(Exception e) {
							Utilities.exceptionCaughtMessage(e, this, "Q2a_computeInference");
						}
						// Index 2 of the other distributions is the Mot-a histogram built from
						// prior_vel.txt.
						p = ((ProbabilisticDistribution)getOthersProbaDists().get(2)).getValue(getVariables());
					} else
						p = 0.0;
					// Set again here so that cells outside the grid, where the branch above is
					// skipped, are written at their own coordinates.
					getVariable("Mot-a^t").setList(new int[]{i,j,s});
					if (s==0) ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getLeftPart().setNewValue(getVariables(),p);
					else ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getRightPart().setNewValue(getVariables(),p);
				}
		
		// enfin, on update les valeurs
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(17)).getRightPart().updateValues();
		notifyUpdate();
	}

					
				
	/**
	 * Pour la question 1b.</br>
	 * $PProba(Tgt_k^t 		| D_t) = 
	 * $SUM_{(x',y')^t}
	 * {\newline}$PProba((O,C,O) 	| ant(s,i,j,j)) * $PProba(Tgt_k^{t-1} | D_t)
	 * {\newline}* $PProba(Occ_(x,y)^t = 1 | D_t) * SUM_{(x,y)} PProba(Obs_(x,y)^t | (x,y), Occ_(x,y)^t=1)
	 * </br>
	 * car</br>
	 * $PProba(Obj_(x,y)^t = 1 | D_t, Tgt_k^{t-1}) = \PProba((x,y)^t = i,j,s | D_t, Tgt_k^{t-1})</br>
	 *  = SUM[(x,s,y)^{t-1}]{PProba((x,s,y)^{t-1} | D_t)*$PProba((x,s,y)^t | (x,s,y)^{t-1}, D_t, Tgt_k{t-1})}</br>
	 *  = SUM[(x,s,y)^{t-1}]{PProba((x,s,y)^{t-1} | D_t) * P((x,y)^t | (x,s,y)^{t-1}})}</br>
	 * et</br>
	 * $PProba((x,y)^t = i,j,s | (x,s,y)^{t-1})) = PROD_[Organe] { PROD_{x,y} {SUM_{(x',y')^t} {($\SList_n^t((xtrm^t(x,y), ytrm^t(x,y),(x',y')^t,s)</br>
	 * * $\SList_n^{t-1}((xtrm^{t-1}(x,y), ytrm^{t-1}(x,y),(x',y')^{t-1},s))$}}</br>
	 * </br>
	 * ==> ant(s,i,j,j) contient les antécédents de l'hypothèse de déplacement en question.
	 * 
	 * @param	tgt_num		le numéro de la target pour laquelle on calcule les densités.
	 * @throws Exception
	 */
	private final void Q1b_computeInference(int tgt_num) throws Exception {
		
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		double proba_total = 0.0;
		double proba = 0.0;
		double t_proba = 0.0;
		// on commence par "récupérer" les proba dist.
		ProbabilisticDistribution tgt_t[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getLeftPart(),
									  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getRightPart()};
		ProbabilisticDistribution tgt_t_1[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num-1)).getLeftPart(),
										  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num-1)).getRightPart()};
		ProbabilisticDistribution occ_t[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart(),
				   				      ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart()};
		ProbabilisticDistribution p_occ_tgt[] = {((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num+1)).getLeftPart(),
			  ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num+1)).getRightPart()};
		
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					// la partie $PProba(Tgt_k^t | (x,y)^t)
					proba = 0.0;
					((RandomVariable)getVariables().get("Tgt_"+tgt_num+"^t")).setList(new int[]{i,j,s});
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {
						Cell ants[] = Antecedent.getCells(i,j,s);
						int[] nums = Antecedent.gridAntsNumerosity[s][i][j];
						// Prediction step: each antecedent's t-1 probability is weighted by its
						// entry in gridAntsNumerosity for this cell.
						for (int ii=0 ; ii<ants.length ; ii++) {
							((RandomVariable)getVariables().get("Tgt_"+tgt_num+"^{t-1}")).setList(new int[]{ants[ii].x,ants[ii].y,ants[ii].side});
							proba += tgt_t_1[ants[ii].side].getValue(getVariables()) * nums[ii];
						}
						
						// la partie $PProba(Occ(x,y)^t = 1 | D_t) * SUM_{(x,y)} PProba(Obs_(x,y)^t | (x,y), Occ(x,y)^t=1)
						
						for (int t=0 ;t<2 ; t++)	// pour chaque côté de la grille où est (x,y)
							for (int k=0 ; k<gridw ; k++)
								for (int l=0 ; l<gridh ; l++) {
									((RandomVariable)getVariables().get("(x, y)")).setList(new int[]{k,l,t});
									t_proba = 0.0;
									// t_proba sums over both occupancy values. The product then
									// runs over every cell of both grids, so a single cell with
									// t_proba 0 sets this hypothesis to 0.
									for (int v=0 ; v<=1 ; v++) {
										((RandomVariable)getVariables().get("occ_{(x, y)}^t")).setList(new int[]{v});
										// occ_t is indexed by the side t of the cell being
										// scanned, p_occ_tgt by the side s of the target
										// hypothesis.
										t_proba += occ_t[t].getValue(getVariables()) * p_occ_tgt[s].getValue(getVariables());
									}
									proba *= t_proba;
								}
						
							
					} // sinon ça vaut 0.0
					proba_total += proba;
					tgt_t[s].setNewValue(getVariables(),proba);
				}
		// On update les valeurs de distributions...
		tgt_t[0].updateValues();
		tgt_t[1].updateValues();
		
		// Et on normalise (heu, à condition que proba_tot soit non nul bien sûr)
		if (proba_total==0.0) {
			proba_total = 1.0;	// ca rendra une proba égale à zéro...
		}
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					((RandomVariable)getVariables().get("Tgt_"+tgt_num+"^t")).setList(new int[]{i,j,s});
					tgt_t[s].setNewValue(getVariables(), tgt_t[s].getValue(getVariables())/proba_total);
				}
		// On update les valeurs de distributions...
		tgt_t[0].updateValues();
		tgt_t[1].updateValues();
	}

	
	/** Pour la question 1a. </br>
	 * $PProba(Obs_(x,s,y)^t | D_t) =
	 * {\newline} SUM_{var in (Ocs,Occ)} 
     * 		{PROD_([x';y']^{t-1})$PProba(Occ_(x',s,y')^{t-1} = occ_(x',s,y')^{t-1})}
     * 		* $PProba (Occ_(x,s,y)^t = occ_(x,s,y)^t) 
     * 		* $PProba (Obs_(x,s,y)^t = obs | D_t, Occ_(x,s,y)^t = occ_(x,s,y)^t))
     * 
     * @throws Exception
	 */
	private final void Q1a_computeInference() throws Exception {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		int var_domain[][] = getVariable("occ_{(x, y)}^t").getListDomain();
		double proba_prod[];
		double proba_total = 0.;
		double proba_vois[],proba_capt[];
		
		for (int s=0 ; s<2 ; s++)			// pour tous les (s,i,j) dans grilles gauche et droite
		{
			byte[][] obs_val;
			if (s==0) 
				obs_val = getVariable("L-Obs^t").getTable();
			else							
				obs_val = getVariable("R-Obs^t").getTable();
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					// Cells outside the grid are certainly empty: stored as P(occ=0) = 1 and
					// P(occ=1) = 0, with a total of 1.
					if (!Cell.gridCells[s][i][j].isInsideTheGrid) 
					{
						proba_prod = new double[]{1.0,0.0};
						proba_total = 1.0;
					}
					else
					{
						proba_total = 0.0;
						proba_vois = new double[var_domain[0].length]; 	// la probas des voisins pour TOUTES les valeurs de 
																			// l'occupation actuelle
						proba_capt = new double[var_domain[0].length]; 	// la probas de l'observation de captation.
						proba_prod = new double[var_domain[0].length]; 	// les produits restant à sommer...
						// proba_prod[k] = proba_capt[k] * proba_vois[k] (pour tous les k dans var_domain
						getVariable("obs_{(x, y)}^t").setListVar(0,obs_val[i][j]);
						for (int k=0 ; k<var_domain[0].length ; k++) 
						{
							getVariable("occ_{(x, y)}^t").setListVar(0, var_domain[0][k]);
							getVariable("(x, y)").setList(new int[]{i,j,s});

							// la probabilité des voisins (antécédents)
							proba_vois[k] = Q1_getSum(i, j, s, "occ",0,1);
							if (new Double(proba_vois[k]).isNaN() || proba_vois[k]==0.0) 
								System.out.println("vois NaN/0 in ("+i+", "+j+"):"+s);
							
							// la probabilité de l'observation
							proba_capt[k] = ((ProbabilisticDistribution)getOthersProbaDists().get(0)).getValue(getVariables());
							if (new Double(proba_capt[k]).isNaN() || proba_capt[k]==0.0)
								System.out.println("capt NaN/0 in ("+i+", "+j+"):"+s);
							
							// Unnormalised posterior for hypothesis k; it is divided by
							// proba_total when stored below.
							proba_prod[k] = proba_capt[k]*proba_vois[k];
							proba_total += proba_prod[k];
						}
							
					}
						
					// on stocke les probas dans les distributions ad hoc
					for (int k=0 ; k<var_domain[0].length ; k++) 
					{
						int var_val = var_domain[0][k];
						getVariable("occ_{(x, y)}^t").setList(new int[]{var_val});
						getVariable("(x, y)").setList(new int[]{i,j,s});
						if (proba_total==0.0)
							System.out.println("tot NaN in ("+i+", "+j+"):"+s);
						if (s==0) ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), proba_prod[k]/proba_total);
						else ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), proba_prod[k]/proba_total);
					}
				}
		}
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().updateValues();
		((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().updateValues();
	}
	
	/** Retourne la somme, sur toutes les valeurs possibles des cellules antécédentes, de
	* P(varname | varname_{ant}^{t-1}) * P(varname_{ant}^{t-1}).
	*/
	// dist_t_1 est l'indice de la distribution (grille) des occupations des antécédents
	// dist_dyn est l'indice de la distribution dynamique (parmi les autres distributions)
	// varname est le nom de la variable "dont on calcule la probabilité à l'instant t"
	private final double Q1_getSum(int x, int y, int side, String varname, int dist_t_1, int dist_dyn) throws Exception {
		Cell[] ant_cells = Antecedent.getCells(x, y, side);
		int[] val_ants = new int[ant_cells.length];
		// max_powa is 2^n, e.g. 8 for three antecedents; the loop below runs that many times, so
		// its cost doubles with each antecedent.
		int max_powa = (int)StrictMath.rint(StrictMath.pow(2.0, ant_cells.length));
		// un simple tableau qui donne les 2^k
		int[] two_p = new int[ant_cells.length];
		// remplissons le d'abord
		for (int k=0 ; k<two_p.length ; k++) two_p[k] = (int)StrictMath.rint(StrictMath.pow(2.0, k));
		
		double proba_sum = 0.0;
		// A cell with no antecedents gets a fixed near-certain empty belief: 0.99999 when occ is 0
		// and 0.00001 when occ is 1. The dynamic model is not consulted in that case.
		if (val_ants.length == 0) {		// cas réfractaire, le "proba_sum" n'a pas beaucoup de sens...
			proba_sum = 0.99999;
			if (((RandomVariable)getVariables().get("occ_{(x, y)}^t")).getListVar(0) == 1)
				proba_sum = 1.0 - proba_sum;
		} else {
	        int domain[][] = new int[val_ants.length][2];
			for (int i=0 ; i<domain.length ; i++) domain[i] = new int[]{0,1}; 
			// The joint antecedent variable has one {0,1} row per antecedent of this cell, so it
			// is rebuilt on every call with the matching length. With varname "occ" its name is
			// occ_{ant}^{t-1}, the name listed in fpd1's function variables.
			setVariable(new RandomVariable(varname+"_{ant}^{t-1}",domain));
			int[] cpts = new int[ant_cells.length];
			int values[] = new int[ant_cells.length];	// ses valeurs...
			double proba1 = 0.0;
			double  proba2 = 0.0;
			// Enumerates all 2^n joint values of the n antecedent cells as a binary counter.
			// Antecedent i toggles after every 2^i steps, and val_ants is copied before the
			// toggle, so the first combination is all zeros. With n = 2 the order is (0,0), (1,0),
			// (0,1), (1,1).
			for (int k=0 ; k<max_powa ; k++) 
			{
				// pour chacune de ses valeurs on calcule la proba (produit des p_i)
				// après, on incrémente cpts et values...
				for (int i=0 ; i<ant_cells.length ; i++) {
					val_ants[i] = values[i];
					cpts[i]++;
					if (cpts[i] % two_p[i] == 0)
						values[i] = (values[i]+1)%2;
				}
					
				// et on peut commencer les calculs...
				getVariable(varname+"_{ant}^{t-1}").setList(val_ants);
				proba1 = ((ProbabilisticDistribution)getOthersProbaDists().get(dist_dyn)).getValue(getVariables());
				proba2 = Q1_getSum_getOldQ1(ant_cells, val_ants, varname, dist_t_1);
				// Sums, over every antecedent configuration, P(occ at t | configuration) times the
				// product of each antecedent's own t-1 probability.
				proba_sum += proba1 * proba2;
			}
		}
		
		return(proba_sum);
	}
	
	/** Retourne, pour les antécédents donnés, le produit des probabilités de leurs valeurs.
	 * @param 	ant_cells	les cellules des antécédents
	 * @param		val_ants		les valeurs des antécédents
	 * @param		dist_t_1	l'indice de la distribution (grille) à utiliser.
	 */
	private final double Q1_getSum_getOldQ1(Cell[] ant_cells, int[] val_ants, String varname, int dist_t_1) throws Exception {
		double retour = 1.0;
		double proba = 0.0;
		int[] ant_cell_pos = null;
		GridProbabilisticDistribution gpd = null;
		// Antecedents are treated as independent: the result is the product of their t-1
		// probabilities, and 1.0 for an empty array. The side is chosen by taking the right or
		// left part, so only x and y go into (x', y').
		for (int i=0 ; i<ant_cells.length ; i++) {
			ant_cell_pos = new int[]{ant_cells[i].x,ant_cells[i].y};
			getVariable("(x', y')").setList(ant_cell_pos);
			// With varname "occ" this is occ_{(x', y')}^{t-1}, the variable declared in
			// initRandomVariables and named in gpd0's parameters.
			getVariable(varname+"_{(x', y')}^{t-1}").setList(new int[]{val_ants[i]});
			if (ant_cells[i].isRight) gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist_t_1)).getRightPart();
			else gpd = ((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(dist_t_1)).getLeftPart();
			proba = gpd.getValue(getVariables());
			retour *= proba;
		}
		return(retour);
	}

	
	/** <b>Mise à jour des saccades</b></br>
     * On prend la cellule correspondant à la première saccade et on renseigne les variables Mvt^t.
     * S'il manque une saccade, on envoie une exception.
     * @return La cellule où s'est dirigée la saccade (null si elle est hors de la grille ou en cas d'erreur).
     * @throws ShowableException 
     */
	private final Cell updateSaccade() throws ShowableException {
		// An empty saccade list is the only case that throws. A saccade outside the grid, or a
		// failed variable update, returns null.
		if (getSaccades().size() >= 1) 
		{
	    	Cell sacc_cell;
	    	String var_name1="", var_name2="";
	    	// on prend la position de la saccade... et on trouve dans quelle cellule elle est...
	    	Position sacc_pos = ((Saccade)getSaccades().get(0)).position;
	    	sacc_cell = Cell.getCell(sacc_pos);
	    	if (sacc_cell != null) 
	    	{
	    		// si la saccade est dans la grille, on utilise les variables Mvt.
	    		if (sacc_cell.isRight) {var_name1 = "R-Mvt^t"; var_name2 = "L-Mvt^t";}
	    		else {var_name1 = "L-Mvt^t"; var_name2 = "R-Mvt^t";}
	    		try {
					getVariable(var_name1).setListVar(0,sacc_cell.x);
					getVariable(var_name1).setListVar(1,sacc_cell.y);
		    		// The Mvt variable of the other grid is reset, so only one side carries the
		    		// saccade cell.
		    		getVariable(var_name2).setToDefaultValues();
	    		} catch(Exception e) {
	    			Utilities.exceptionCaughtMessage(e, this, "updateSaccade");
	    			return(null);
	    		}
	    	} else {
	    		System.out.println(getClass().getName()+"::updateSaccade"+
	    							 " infos saccade pos outside the grid ("+sacc_pos.getX1()+","+sacc_pos.getY1()+"), Sacc^t not updated");
				return(null);
	    	}
			return(sacc_cell);
		} else 
		{
			String msg = getClass().getName()+"::updateSaccade";
			msg += " -error";
			System.out.println(msg+" not enough saccades");
			msg = "Problem in the data update$Update of the saccades data is not possible :\n";
			msg += "not enough saccades !";
			throw new ShowableException(msg);
		}
	}
	
	/** <b>Mise à jour des observations</b></br>
	 * Pour tous les objets et targets, on marque les cellules des grilles couvertes par leur disque.
	 * @param suppression	si true, on ne positionne pas d'observations.
	 * @throws ShowableException
	 */
	private final void updateObservation(boolean suppression) throws ShowableException {
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
		int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		// New tables on every call, so marks never carry over. With suppression both stay all
		// zero.
		byte[][] l_obs = new byte[l_gridw][gridh];
		byte[][] r_obs = new byte[r_gridw][gridh];

		if (!suppression) {
			// les observations
		    for (Observation t : getObservations()) fillObservation(t, l_obs, r_obs);
		    // les targets
		    for (Target t : getTargets()) fillObservation(t, l_obs, r_obs);
		}
		
	    try {
		    getVariable("R-Obs^t").setTable(r_obs);
		    getVariable("L-Obs^t").setTable(l_obs);
	    } catch(Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "updateObservation");
	    }
	}
	
	/** <b>Mise à jour des antécédents</b></br>
	 * @param	colored	indique si la couleur de la grille d'antécédent est utilisée (true) ou pas (false).
	 *		Si TRUE, plus il y a de fois où l'antécédent apparaît, plus l'antécédent est marqué.
	 * @param varName		le nom de la variable à mettre en place.
	 * @throws ShowableException
	 */
	private final void updateAntecedent(boolean colored, String varName) throws ShowableException {
		int l_gridw = Cell.leftGridRefConverter.getPixelWidth();
		int r_gridw = Cell.rightGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		byte[][] l_ant = new byte[l_gridw][gridh];
		byte[][] r_ant = new byte[r_gridw][gridh];

		//l'algo est le suivant:
		// - pour tous les objets
		//  - on prend l'ensemble des antécédents de la cellules correspondantes...
		if (getObservations()!=null && getObservations().size()>0)
			for (Observation crt_observation : getObservations()) {
				Cell crt_cell = Cell.getCell(crt_observation.position);
				if (crt_cell!=null) {
					Cell crt_ants[] = Antecedent.getCells(crt_cell);
					int[] nums = Antecedent.getNumerosity(crt_cell);
					for (int i=0 ; i<crt_ants.length ; i++) {
						// Marks use the numerosity when colored, else the constant 10.
						// Numerosities are cast to byte, so values above 127 wrap. A cell shared
						// by several objects keeps the last value written, not a sum.
						byte val = 10;
						if (colored)
							val = (byte)nums[i];
						if (crt_ants[i].isRight)
							r_ant[crt_ants[i].x][crt_ants[i].y] = val;
						else
							l_ant[crt_ants[i].x][crt_ants[i].y] = val;
					}
				}
			}
		// et les targets
		if (getTargets()!=null && getTargets().size()>0)
			for (Observation crt_observation : getTargets()) {
				Cell crt_cell = Cell.getCell(crt_observation.position);
				if (crt_cell!=null) {
					Cell crt_ants[] = Antecedent.getCells(crt_cell);
					int[] nums = Antecedent.getNumerosity(crt_cell);
					for (int i=0 ; i<crt_ants.length ; i++) {
						byte val = 10;
						if (colored)
							val = (byte)nums[i];
						if (crt_ants[i].isRight)
							r_ant[crt_ants[i].x][crt_ants[i].y] = val;
						else
							l_ant[crt_ants[i].x][crt_ants[i].y] = val;
					}
				}
			}
		// Both tables accumulate over all observations and targets and are set once here, also
		// when no object lies in a grid cell, so the previous marks are cleared.
		try {
		    getVariable("R-"+varName).setTable(r_ant);
		    getVariable("L-"+varName).setTable(l_ant);
		} catch(Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "updateAnt");
		}
	}

	
	/** Remplit/initialise une observation $\SSObs_k^t$ (qui est le remplissage par un disque de l'observation
	 * donnée par le joueur). */
	private final void fillObservation(Observation crtT, byte[][] l_obs, byte[][] r_obs) {
		// on remplit(i,j)
        double sq_radius = StrictMath.pow(crtT.size/2.0,2.0);
        double h_c = crtT.position.getX1();
        double v_c = crtT.position.getY1();
        GridReferenceConverter l_grc = Cell.leftGridRefConverter;
        GridReferenceConverter r_grc = Cell.rightGridRefConverter;
        int gridw = l_grc.getPixelWidth();
        int gridh = l_grc.getPixelHeight();
        // Only ever sets cells to 1, so callers must pass zeroed tables.
        for (int i=0 ; i<gridw ; i++)
        	for (int j=0 ; j<gridh ; j++) {
       			Position l_pos = new Position(l_grc.xBasic(i), l_grc.yBasic(j), false);
       			Position r_pos = new Position(r_grc.xBasic(i), r_grc.yBasic(j), false);
       			// si la cellule est à l'intérieur de la grille
       			if (Cell.gridCells[0][i][j].isInsideTheGrid)
       				if (sq_radius >= StrictMath.pow(l_pos.getX1()-h_c,2.0) + StrictMath.pow(l_pos.getY1()-v_c,2.0)) l_obs[i][j] = (byte)1;
       			if (Cell.gridCells[1][i][j].isInsideTheGrid)
       				if (sq_radius >= StrictMath.pow(r_pos.getX1()-h_c,2.0) + StrictMath.pow(r_pos.getY1()-v_c,2.0)) r_obs[i][j] = (byte)1;
           }
        // et la cellule (x,y) de la target est forcément marquée
        Cell t_cell = Cell.getCell(crtT.position);
        if (t_cell != null) {
	        if (t_cell.isRight) r_obs[t_cell.x][t_cell.y] = 1;
	        else l_obs[t_cell.x][t_cell.y] = 1;
        }
	}
	
	/** Pour les targets définis (au plus 5), on remplit les distributions Tgt_i^t à partir de leur position,
	 * en ajoutant une probabilité uniforme pour modéliser le bruit.<br>
	 * Les distributions des targets absents sont mises à zéro, puis les Occ_(x,y)^t sont
	 * réinitialisées à partir des observations.
	 */
	@Override
	protected void flash() {
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();
		byte[][] l_tgt = new byte[gridw][gridh];
		byte[][] r_tgt = new byte[gridw][gridh];
		
		try {
			// on commence par remplir les tables de cache avec des targets.
			int tgt_num = 1;
			for (Target t : getTargets()) {
				// The tables are cleared for each target because fillObservation only ever sets
				// cells to 1.
				for (int i=0 ; i<gridw ; i++)
					for (int j=0 ; j<gridh ; j++) 
						r_tgt[i][j] = l_tgt[i][j] = 0;
				fillObservation(t, l_tgt, r_tgt);
				double Z = 0.0;
				for (int i=0 ; i<gridw ; i++)
					for (int j=0 ; j<gridh ; j++) Z += l_tgt[i][j] + r_tgt[i][j]; 
				// on "étale" le tout...(K = 0.50)
				double K = 0.50;
				for (int i=0 ; i<gridw ; i++)
					for (int j=0 ; j<gridh ; j++) {
						getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i,j,0});
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getLeftPart().setNewValue(getVariables(), (K/(gridh*gridw)+l_tgt[i][j])/(Z+K));
						getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i,j,1});
						((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getRightPart().setNewValue(getVariables(), (K/(gridh*gridw)+r_tgt[i][j])/(Z+K));
					}
				// Toutes les valeurs sont mises à jour
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getLeftPart().updateValues();
				((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getRightPart().updateValues();
				tgt_num++;
				// Only the first five targets are used. After the fifth, tgt_num is 6 and the
				// zeroing below is skipped.
				if (tgt_num>5) break;
			}
			// Distributions of unused target slots are set to zero; Q2b detects this through a
			// zero sum and leaves them out of its product.
			if (tgt_num<=5) {// et on retire les caches si moins de targets...
				for (;tgt_num<=5 ; tgt_num++) {
					for (int i=0 ; i<gridw ; i++)
						for (int j=0 ; j<gridh ; j++) {
							getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i,j,0});
							((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getLeftPart().setNewValue(getVariables(), 0.0);
							getVariable("Tgt_"+tgt_num+"^t").setList(new int[]{i,j,1});
							((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getRightPart().setNewValue(getVariables(), 0.0);
						}
					// Toutes les valeurs sont mises à jour
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getLeftPart().updateValues();
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(3*tgt_num)).getRightPart().updateValues();
				}
			}
			// il faut maintenant "remettre" les occ(x,y) dans un état initial aussi sur les observations de base...
			updateObservation(false);
			byte[][] l_obj = getVariable("L-Obs^t").getTable();
			byte[][] r_obj = getVariable("R-Obs^t").getTable();
			// With eps = 0.00001, an observed cell gets P(occ=1) = 0.99999 and P(occ=0) = 0.00001,
			// and an unobserved one the reverse.
			for (int i=0 ; i<gridw ; i++)
				for (int j=0 ; j<gridh ; j++) {
					// P(Occ_{(x,y)}^t=1~|~I) = eps + (1-2.eps)*Obs_{(x,y)}^t, avec eps = 0.00001
					getVariable("occ_{(x, y)}^t").setListVar(0, 0);
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), (0.99999-0.99998*l_obj[i][j]));
					getVariable("(x, y)").setList(new int[]{i,j,1});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), (0.99999-0.99998*r_obj[i][j]));
					// on update de même pour occupé
					getVariable("occ_{(x, y)}^t").setListVar(0, 1);
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().setNewValue(getVariables(), (0.00001+0.99998*r_obj[i][j]));
					getVariable("(x, y)").setList(new int[]{i,j,0});
					((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().setNewValue(getVariables(), (0.00001+0.99998*l_obj[i][j]));
				}
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getLeftPart().updateValues();
			((LeftRight_GridProbabilisticDistribution)getGridProbaDists().get(1)).getRightPart().updateValues();
		} catch(Exception e) {
			Utilities.exceptionCaughtMessage(e, this, "flash");
		}
		notifyUpdate();
	}
	
	protected Position decideSaccade() {
		throw new Error("Unresolved compilation problem: \n\tThe method decideSaccade() of type V25_BossEngine must override a superclass method\n");
	}

	@Override
	protected Position decideSaccade(int zoomId) 
	{
		throw new Error("Unresolved compilation problem: \n\tThe type V25_BossEngine must implement the inherited abstract method BossEngine.decideSaccade(int)\n");
	}
	
	@Override
	protected int[] solveTask() {
		throw new Error("Unresolved compilation problem: \n\tThe type V25_BossEngine must implement the inherited abstract method BossEngine.solveTask()\n");
	}
}
