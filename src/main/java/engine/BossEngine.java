package engine;

import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.MVC_SpotEvent;
import gui.Model;
import gui.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import utils.Position;

/**
 * Abstract engine (model part of the MVC) holding the observations, targets, saccades and marks,
 * reacting to the events sent by the views and notifying the associated views of every change.
 * 
 * Inherit of this class to configure the engine. The methods to implement are:
 * <ul>
 * 		<li>{@link #initRandomVariables()} to define the random variables</li>
 * 		<li>{@link #initProbaDistributions()} to define the probability distributions</li>
 * 		<li>{@link #updateVariables()} to define the relation between all the random variables</li>
 * 		<li>{@link #subInfer()} to perform the inference computations</li>
 * 		<li>{@link #getCellInfos(Position, String)} to give information about a cell</li>
 * 		<li>{@link #decideSaccade(int)} to decide the new eye position</li>
 * 		<li>{@link #solveTask()} to compute the solution of the task</li>
 * </ul>
 * {@link #flash()}, {@link #evaluateModels()} and {@link #loadParameters(String)} may also be overridden.
 */
public abstract class BossEngine implements Model
{
	/**
	 * Default size of a newly added observation or target
	 */
	private static double OBSERVATION_DEFAULT_SIZE = 2d;
	
	/**
	 * Assert the project version number (for centralized report about it)
	 */
	public static String appliVersion = "1.0";
	
	/**
	 * Assert the project's authors list (for centralized report about it)
	 */
	public static String appliAuthors = "J. Doe, R. Roe";
	
	/**
	 * Assert the project's date-range (for centralized report about it)
	 */
	public static String appliDate = "2006-2007";
	
	/**
	 * Assert the project's contact e-mails list (for centralized report about it)
	 */
	public static String appliEmails = "j.doe@mail.example, r.roe@lab.example";
	
	/**
	 * Index of current time
	 */
	private int myCurrentTimeStep = 0;
	
	/**
	 * All the observations speeds
	 */
	private Position[][] myObservationInstantSpeed;
	
	/**
	 * All the targets speeds
	 */
	private Position[][] myTargetInstantSpeed;
	
	/**
	 * All the eyes speed (per instant)
	 */
	private Position[] myEyesInstantSpeed;
	
	/**
	 * Current policy for debugging
	 */
	private DebugPolicy myDebugPolicy;
	
	/**
	 * Structure holding marks (all marks)
	 */
	private Vector<Mark> myMarks = new Vector<Mark>();
	
	/**
	 * Hold all the generic leftPart/rightPart variables for this engine
	 */
	private Hashtable<String, LeftRight_Variable> myLRVariables = new Hashtable<String, LeftRight_Variable>();
	
	/**
	 * Hold all the random variables for this engine
	 */
	private Hashtable<String, RandomVariable> myVariables = new Hashtable<String, RandomVariable>();
	
	/**
	 * Probability distributions on grid cells
	 */
	private Vector<LeftRight_GridProbabilisticDistribution> myGridProbaDists = new Vector<LeftRight_GridProbabilisticDistribution>();
	
	/**
	 * All the other probabilitices distributions
	 */
	private Vector<ProbabilisticDistribution> myOthersProbaDists = new Vector<ProbabilisticDistribution>();
	
	/**
	 * Structure holding Observations (all observations)
	 */
	private Vector<Observation> myObservations = new Vector<Observation>();
	
	/**
	 * Structure holding Targets (all targets)
	 */
	private Vector<Target> myTargets = new Vector<Target>();
	
	/**
	 * Structure holding Saccades (all saccades)
	 */
	private LinkedList<Saccade> mySaccades = new LinkedList<Saccade>();
	
    /**
     * <b>One of the views used to deal with interaction and communication</b>
     * 
     * The views REALLY associated to this class through this association (hence, the one that
     * will be informed of any change)
     */
	private Vector<View> myAssociatedViews = new Vector<View>();
	
	/**
	 * Define if the engine manage the eyes also
	 * 
	 * (see {@link #isFreeEyes()} and {@link #setFreeEyes(boolean)} )
	 */
	private boolean freeEyes = false;
	
	/**
	 * Define where the eye movements come from
	 * 
	 * true : the new eye position is decided by the model
	 * false: the loaded eye movement data is replayed
	 */
	private boolean modelEM = false;
	
	/**
	 * Common parameters to the engine subsystem and specific ones 
	 */
	protected Hashtable<String, String> parameters = new Hashtable<String, String>();
	
	/**
	 * Flag to signify to exit the process if all the trajectory has been treated.
	 */
	private boolean killOnStop = false;
	
	/**
	 * Set the time step index (to the given integer)
	 * 
	 * @param myCTS
	 * 			time step to set current to
	 */
	private final void setCurrentTimeStep(int myCTS)
	{
		myCurrentTimeStep = myCTS;
	}

	/**
	 * Get the current time step index
	 * 
	 * @return
	 * 			current time step
	 */
	protected final int getCurrentTimeStep()
	{
		return myCurrentTimeStep;
	}
	
	/**
	 * Increment the time step integer value
	 */
	private final void incrCurrentTimeStep()
	{
		myCurrentTimeStep ++;
	}

	/**
	 * Get the instant speeds for the observation objects
	 * 
	 * @return
	 * 			instant speeds for the observation objects
	 */
	protected final Position[][] getObservationInstantSpeed()
	{
		return myObservationInstantSpeed;
	}

	/**
	 * Set the instant speeds for the target objects
	 * 
	 * @param myTIS
	 * 			instant speeds for the target objects
	 */
	private final void setTargetInstantSpeed(Position[][] myTIS)
	{
		myTargetInstantSpeed = myTIS;
	}
	
	/**
	 * Get the instant speeds for the target objects
	 * 
	 * @return
	 * 			instant speeds for the target objects
	 */
	protected final Position[][] getTargetInstantSpeed()
	{
		return myTargetInstantSpeed;
	}

	/**
	 * Set the instant speeds for the observation objects
	 * 
	 * @param myTIS
	 * 			instant speeds for the observation objects
	 */
	private final void setObservationInstantSpeed(Position[][] myTIS)
	{
		myObservationInstantSpeed = myTIS;
	}
	
	/**
	 * Get the instant speeds for the eyes
	 * 
	 * @return
	 * 			instant speeds for each time-step
	 */
	private final Position[] getEyesInstantSpeed()
	{
		return myEyesInstantSpeed;
	}

	/**
	 * Set the instant speeds for the eyes
	 * 
	 * @param myEIS
	 * 			instant speeds for each time-step
	 */
	private final void setEyesInstantSpeed(Position[] myEIS)
	{
		myEyesInstantSpeed = myEIS;
	}
	
	/**
	 * Give the current debugging policy
	 * 
	 * @return
	 * 			debugging policy (if none, it is null)
	 */
	public final DebugPolicy getDebugPolicy()
	{
		return myDebugPolicy;
	}

	/**
	 * Set the policy for debugging
	 * 
	 * @param debugPolicy
	 * 			policy to apply during the debugging (logging) activity
	 */
	protected final void setDebugPolicy(DebugPolicy debugPolicy)
	{
		myDebugPolicy = debugPolicy;
	}
	
	/**
	 * Get all the marks
	 * 
	 * @return
	 * 			all the marks
	 */
	protected final Vector<Mark> getMarks()
	{
		return myMarks;
	}
	
	/**
	 * Get all the left-right defined variables
	 * 
	 * @return
	 * 			left-right defined variables
	 */
	protected final Hashtable<String, LeftRight_Variable> getLRVariables()
	{
		return myLRVariables;
	}
	
	/**
	 * Give the corresponding variable from the given name
	 * 
	 * @param name
	 * 			name identifying the desired variable
	 * @return
	 * 			variable corresponding to that criterion
	 * @throws Exception
	 * 			if no variable has that name (the message lists the existing ones)
	 */
	protected final RandomVariable getVariable(String name) throws Exception
	{
		RandomVariable rv = myVariables.get(name);
		
		if (rv == null)
		{
			// No such field detected in Hashtable
			String msg = this.getClass().getName() + "::getVariable -error: [" + name + "] variable does not exist !\n";
			
			// The error lists every registered name, one per line, so a misspelt name is easy to
			// spot.
			Enumeration<String> e = myVariables.keys();
			while (e.hasMoreElements())
			{
				msg += e.nextElement() + "\n";
			}
			throw new Exception(msg);
		}
		
		return rv;
	}
	
	/**
	 * Get all the random variables, indexed by their name
	 */
	protected final Hashtable<String, RandomVariable> getVariables()
	{
		return myVariables;
	}
	
	/**
	 * Store the given Random Variable under its given name (overwrite existing variable have the same name)
	 * 
	 * @param var
	 * 			variable to be stored with its given name
	 */
	protected final void setVariable(RandomVariable var)
	{
		myVariables.put(var.getName(), var);
	}
	
	/**
	 * Store the given LeftRight_Variable under its given name (overwrite existing variable have the same name)
	 * 
	 * @param var
	 * 			variable to be stored with its given name
	 */
	protected final void setVariable(LeftRight_Variable var)
	{
		// Both parts are registered as ordinary random variables under their own names, so
		// getVariable finds them. The pair itself goes in the separate left-right table.
		setVariable(var.getLeftPart());
		setVariable(var.getRightPart());
		myLRVariables.put(var.getName(), var);
	}

	/**
	 * Get the host defined grid probabilistic distributions
	 * 
	 * @return
	 * 			probabilistic distributions
	 */
	protected final Vector<LeftRight_GridProbabilisticDistribution> getGridProbaDists()
	{
		return myGridProbaDists;
	}
	
	/**
	 * Get the host defined other probabilistic distributions
	 * 
	 * @return
	 * 			probabilistic distributions
	 */
	protected final Vector<ProbabilisticDistribution> getOthersProbaDists()
	{
		return myOthersProbaDists;
	}

	/**
	 * Get all the saccades
	 * 
	 * @return
	 * 			all the saccades
	 */
	protected final LinkedList<Saccade> getSaccades()
	{
		return mySaccades;
	}
	
	/**
	 * Get all the observations
	 * 
	 * @return
	 * 			all the observations
	 */
	protected final Vector<Observation> getObservations()
	{
		return myObservations;
	}
	
	/**
	 * Get all the targets
	 * 
	 * @return
	 * 			all the targets
	 */
	protected final Vector<Target> getTargets()
	{
		return myTargets;
	}

	/**
	 * Get all the views connected with this host
	 * 
	 * @return
	 * 			all the views connected with this host
	 */
	public final Vector<View> getAssociatedViews()
	{
		return myAssociatedViews;
	}
	
	/**
	 * Indicate if the engine manage the eyes also
	 * 
	 * @return
	 * 			true if the engine manages the eyes also
	 */
	public final boolean isFreeEyes()
	{
		return freeEyes;
	}

	/**
	 * Define if the engine manages the eyes also
	 * 
	 * @param freeEyes
	 * 			defines if the engine manages the eyes also
	 */
	public final void setFreeEyes(boolean freeEyes)
	{
		this.freeEyes = freeEyes;
	}

	/**
	 * Indicates if eye movements are decided by the model (true) or taken from the loaded data (false)
	 * 
	 * @return the strategy defining variable
	 */
	public final boolean isModelEM()
	{
		return modelEM;
	}

	/**
	 * Sets if eye movements are decided by the model (true) or taken from the loaded data (false)
	 * 
	 * @param modelEM the strategy to assert
	 */
	public final void setModelEM(boolean modelEM)
	{
		this.modelEM = modelEM;
	}

	/**
	 * Builder without argument
	 */
	protected BossEngine()
	{
	}
	
	/**
	 * Add the given mark to the set of marks
	 * 
	 * @param pos
	 * 			position to set mark at that place
	 * @param label
	 * 			label to put on the mark
	 */
	public final void addMark(Position pos, String label)
	{
		Mark crtM = new Mark(pos, label);
		getMarks().add(crtM);
		notifyMarkChange(crtM, MVC_Event_Type.MARK_ADD);
	}
	
	/**
	 * Add an observation to the set of positions
	 * 
	 * @param pos
	 * 			position to set observation at that place
	 * @param size
	 * 			actual size of the observation
	 */
	private final void addObservation(Position pos, double size)
	{
		Observation crtT = new Observation(pos, size);
		getObservations().add(crtT);
		
		// Notify view about the change
		notifyObservationChange(crtT, MVC_Event_Type.OBSERVATION_ADD);
	}
	
	/**
	 * Add a target to the set of positions
	 * 
	 * @param pos
	 * 			position to set target at that place
	 * @param size
	 * 			actual size of the target
	 */
	private final void addTarget(Position pos, double size)
	{
		Target crtT = new Target(pos, size);
		getTargets().add(crtT);
		
		// Notify view about the change
		notifyObservationChange(crtT, MVC_Event_Type.TARGET_ADD);
	}
	
	/**
	 * Add a saccade to the set of positions.
	 * The saccade is placed at the first position in the list.
	 * 
	 * @param pos
	 * 			position to set saccade at that place
	 */
	private final void addSaccade(Position pos)
	{
		// The time is read before the insertion, so it equals the list size minus one. The first
		// saccade gets -1, the second 0, and so on.
		int time = getSaccades().size()-1;
		Saccade crtS = new Saccade(pos,time);
		// The newest saccade goes to the head. Everywhere else, index 0 is taken as the current
		// eye position.
		getSaccades().addFirst(crtS);
		
		// Notify view about the change
		notifySaccadeChange(crtS, MVC_Event_Type.SACC_ADD);
	}
	
	/**
	 * Remove an existing observation detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to suppress
	 */
	private final void removeObservation(int hashCode)
	{
		for (Observation crtT:getObservations())
		{
			if (crtT.hashCode() == hashCode)
			{
				// The break must follow the removal: going on with the for-each after remove() on
				// the Vector would throw ConcurrentModificationException. Only the first element
				// with that hash code is removed. When nothing matches, the list and the views are
				// left untouched.
				getObservations().remove(crtT);
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.OBSERVATION_REM);
				
				break;
			}
		}
	}
	
	/**
	 * Remove an existing target detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to suppress
	 */
	private final void removeTarget(int hashCode)
	{
		for (Target crtT:getTargets())
		{
			if (crtT.hashCode() == hashCode)
			{
				// Same rule as for observations: the loop must end right after the removal.
				getTargets().remove(crtT);
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.TARGET_REM);
				
				break;
			}
		}
	}
	
	/**
	 * Remove an existing saccade detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to suppress
	 */
	private final void removeSaccade(int hashCode)
	{
		for (Saccade crtS:getSaccades())
		{
			if (crtS.hashCode() == hashCode)
			{
				// Same rule: the loop must end right after the removal.
				getSaccades().remove(crtS);
				
				// Notify view about the change
				notifySaccadeChange(crtS, MVC_Event_Type.SACC_REM);
				
				break;
			}
		}
	}
	
	/**
	 * Remove an existing mark detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to suppress
	 */
	private final void removeMark(int hashCode)
	{
		for (Mark crtM:getMarks())
		{
			if (crtM.hashCode() == hashCode)
			{
				// Same rule: the loop must end right after the removal.
				getMarks().remove(crtM);
				
				// Notify view about the change
				notifyMarkChange(crtM, MVC_Event_Type.MARK_REM);
				
				break;
			}
		}
	}
	
	/**
	 * Move an existing observation detected by its hashcode
	 * 
	 * @param pos
	 * 			new position to set observation at that place
	 * @param hashCode
	 * 			hashcode qualification of the tile to move
	 */
	private final void moveObservation(Position pos, int hashCode)
	{
		for (Observation crtT:getObservations())
		{
			if (crtT.hashCode() == hashCode)
			{
				crtT.position = new Position(pos);
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.OBSERVATION_MOV);
				
				break;
			}	
		}
	}
	
	/**
	 * Move an existing target detected by its hashcode
	 * 
	 * @param pos
	 * 			new position to set target at that place
	 * @param hashCode
	 * 			hashcode qualification of the tile to move
	 */
	private final void moveTarget(Position pos, int hashCode)
	{
		for (Target crtT:getTargets())
		{
			if (crtT.hashCode() == hashCode)
			{
				crtT.position = new Position(pos);
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.TARGET_MOV);
				
				break;
			}	
		}
	}
	
	/**
	 * Change the size of an existing observation detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to change size
	 * @param pctSize
	 * 			percentage (value-1) to change size of the given observation
	 */
	private final void changeObservationSize(int hashCode, double pctSize)
	{
		for (Observation crtT:getObservations())
		{
			// The multiplier 1+pctSize is clamped to [0.2, 40]. With the ±0.2 steps sent by the
			// events, a size of 2 becomes 1.6 or 2.4. Repeated shrinking brings the size toward
			// zero without reaching it.
			if (crtT.hashCode() == hashCode)
			{
				// Update the observation size
				crtT.size *= StrictMath.min(40d, StrictMath.max(0.2d, (1d+pctSize)));
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.OBSERVATION_SIZE_UPD);
				
				break;
			}	
		}
		
		// updateVariables runs even when no observation matched the hash code. A ShowableException
		// is passed to the views rather than thrown to the caller.
		try {
			updateVariables();
		} catch (ShowableException se) {
			notifyError(se);
		}
	}
	
	/**
	 * Change the size of an existing target detected by its hashcode
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the tile to change size
	 * @param pctSize
	 * 			percentage (value-1) to change size of the given target
	 */
	private final void changeTargetSize(int hashCode, double pctSize)
	{
		for (Target crtT:getTargets())
		{
			if (crtT.hashCode() == hashCode)
			{
				// Update the target size
				crtT.size *= StrictMath.min(40d, StrictMath.max(0.2d, (1d+pctSize)));
				
				// Notify view about the change
				notifyObservationChange(crtT, MVC_Event_Type.TARGET_SIZE_UPD);
				
				break;
			}	
		}
		
		// As for observations, variables are recomputed whether or not a target matched.
		try {
			updateVariables();
		} catch (ShowableException se) {
			notifyError(se);
		}
	}
	
	/**
	 * Notify the associated views about specific mark changed 
	 * 
	 * @param mark
	 * 			mark that was changed
	 * @param eType
	 * 			type of mark change
	 */
	private final void notifyMarkChange(Mark mark, MVC_Event_Type eType)
	{
		// Marks have no size, so 0 is sent along with the label.
		MVC_SpotEvent aMVC_SE = new MVC_SpotEvent(eType, this, mark.position, 0d, mark.hashCode(), mark.label);
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(aMVC_SE);
		}
	}

	/**
	 * Notify the associated views about specific saccade changed 
	 * 
	 * @param saccade
	 * 			saccade that was changed
	 * @param eType
	 * 			type of saccade change
	 */
	private final void notifySaccadeChange(Saccade saccade, MVC_Event_Type eType)
	{
		// Saccades have neither size nor label, so 0 and null are sent.
		MVC_SpotEvent aMVC_SE = new MVC_SpotEvent(eType, this, saccade.position, 0d, saccade.hashCode(), null);
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(aMVC_SE);
		}
	}
	
	/**
	 * Notify the associated views about specific observation changed 
	 * 
	 * @param observation
	 * 			observation that was changed
	 * @param eType
	 * 			type of observation change
	 */
	private final void notifyObservationChange(Observation observation, MVC_Event_Type eType)
	{
		MVC_SpotEvent aMVC_SE = new MVC_SpotEvent(eType, this, observation.position, observation.size, observation.hashCode(), null);
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(aMVC_SE);
		}
	}
	
	/**
	 * Move an existing mark detected by its hashcode
	 * 
	 * @param pos
	 * 			new position to set mark at that place
	 * @param hashCode
	 * 			hashcode qualification of the mark to move
	 */
	private final void moveMark(Position pos, int hashCode)
	{
		for (Mark crtM:getMarks())
		{
			if (crtM.hashCode() == hashCode)
			{
				crtM.position = new Position(pos);
				
				// Notify view about the change
				notifyMarkChange(crtM, MVC_Event_Type.MARK_MOV);
				
				break;
			}
		}
	}
	
	/**
	 * Move an existing saccade detected by its hashcode
	 * 
	 * @param pos
	 * 			new position to set saccade at that place
	 * @param hashCode
	 * 			hashcode qualification of the saccade to move
	 */
	private final void moveSaccade(Position pos, int hashCode)
	{
		for (Saccade crtS:getSaccades())
		{
			if (crtS.hashCode() == hashCode)
			{
				crtS.position = new Position(pos);
				
				// Notify view about the change
				notifySaccadeChange(crtS, MVC_Event_Type.SACC_MOV);
				
				break;
			}
		}
	}
	
	/**
	 * Apply an existing saccade detected by its hashcode
	 * to the rest of the simulation (thus using the position as
	 * referentiel translation position)
	 * 
	 * @param hashCode
	 * 			hashcode qualification of the saccade
	 * 
	 * @param to_all
	 * 			flag telling if the move affects all existing saccades or not
	 */
	private final void applySaccade(int hashCode, boolean to_all)
	{
		// Objects are re-expressed relative to the chosen saccade's position. With to_all false,
		// the saccades keep their coordinates, which is how ITERE re-centres the scene on the
		// current eye. Marks are always translated.
		Position sacc_pos = null;
		// Searching which saccade to apply
		for (Saccade crtS:getSaccades())
		{
			if (crtS.hashCode() == hashCode)
			{
				sacc_pos = new Position(crtS.position);
				break;
			}
		}
		
		// All observations and targets must be recomputed
		for (Observation crtT:getObservations())
		{
			crtT.position.applyRef1Translation(sacc_pos, false);
			
			// Notify view about the change
			notifyObservationChange(crtT, MVC_Event_Type.OBSERVATION_MOV);
		}
		for (Target crtT:getTargets())
		{
			crtT.position.applyRef1Translation(sacc_pos, false);
			
			// Notify view about the change
			notifyObservationChange(crtT, MVC_Event_Type.TARGET_MOV);
		}
		
		// Also all the saccades must be recomputed...
		if (to_all)
		{
			for (Saccade crtS:getSaccades())
			{
				crtS.position.applyRef1Translation(sacc_pos, false);
				
				// Notify view about the change
				notifySaccadeChange(crtS, MVC_Event_Type.SACC_MOV);
			}
		}
		
		// Also all the marks must be recomputed...
		for (Mark crtM:getMarks())
		{
			crtM.position.applyRef1Translation(sacc_pos, false);
			
			// Notify view about the change
			notifyMarkChange(crtM, MVC_Event_Type.MARK_MOV);
		}
	}
	
	/**
	 * Load the eye-movement
	 * 
	 * 	Format:
	 * 	-------
	 * 
	 * 	- Line 1: initial eye position (x,y)
	 * 	- Line 2 to ... : eye instant speed (x,y) for each time step
	 * 
	 * @param path
	 * 			path to load specification for eye's movements
	 */
	private final void loadEM(String path)
	{
		// To keep potential error message to display
		String t_msg = null;
		String m_msg = null;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			// Step 0  -- Read all the lines
			Vector<String> lines = new Vector<String>();
			while(reader.ready())
			{
				lines.add(reader.readLine());
			}
			
			String[] crt_pos = null;
			
			// Read first line -- Obtain the initial eye position
			t_msg = "Pb in reading the 2nd lines of the file";
			// An empty file makes get(0) throw. Like every parse error here, it is caught and
			// reported to the views, and the eye speeds stay unchanged.
			crt_pos = lines.get(0).split(",");
			m_msg = "Impossible to read position of the eye";
			double x1 = Double.parseDouble(crt_pos[0]);
			double y1 = Double.parseDouble(crt_pos[1]);
			Position last_pos = new Position(x1, y1, true);
			
			// Add the saccade to the already existing (and notify the model change)
			if (getSaccades().isEmpty())
			{
				// If a saccade already exists, the newest one (index 0) is moved to the initial
				// position instead of a new one being added.
				addSaccade(last_pos);
			}
			else
			{
				// Update instead the former eye saccade
				getSaccades().get(0).position = last_pos;
				notifySaccadeChange(getSaccades().get(0), MVC_Event_Type.SACC_MOV);
			}
			
			// Step 1 -- Read the other lines as eye instant speeds
			t_msg = "Pb in reading the other lines (3rd to ...) of the file";
			// Each line after the first is one eye speed, so a file of k lines gives k-1 speeds.
			Position[] instant_speeds = new Position[lines.size()-1];
			
			// Run through all the others lines after the first one
			for(int i = 1; i < lines.size(); i++)
			{
				crt_pos = lines.get(i).split(",");
				m_msg = "Impossible to read position of the eye in the " + (i + 1) + "th line\n";
				m_msg += " -> " + i + "th line: [" + lines.get(i-1) + "]\n";
				m_msg += " -> " + (i+1) + "th line: [" + lines.get(i) + "]\n";
				x1 = Double.parseDouble(crt_pos[0]);
				y1 = Double.parseDouble(crt_pos[1]);
				
				instant_speeds[i - 1] = new Position(x1, y1, true);
			}

			// Correctly defined eye instant speeds
			setEyesInstantSpeed(instant_speeds);
		}
		catch (Exception e)
		{
			for (View crtV:getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, t_msg + "$" + m_msg, null));
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Load the targets position
	 * 
	 * 	Format:
	 * 	-------
	 * 
	 * 	- Line 1: Number of obs. - Size - Color - Target indices
	 * 	- Line 2 to ... : positions (x,y) for each obs., separated by #
	 * 
	 * @param path
	 * 			path to load specification for targets
	 */
	private final void load(String path)
	{
		// To keep potential error message to display
		String t_msg = null;
		// t_msg and m_msg are updated before each risky step, so the catch reports, as
		// "title$message", where parsing stopped.
		String m_msg = null;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			// Step 0-1 -- Read first line and register the number of observations in the problem
			t_msg = "Pb in reading the first line of the file";
			// The header is '#'-separated: count, object size, color, then comma-separated 1-based
			// target columns. For example "6#2.7#255#2,4" makes columns 2 and 4 targets and the
			// other four observations.
			String first_line = reader.readLine();
			m_msg = "Impossible to split by #";
			String[] observation_caracs = first_line.split("#");
			m_msg = "Impossible to read observation number (1st carac)";
			int observation_nb = Integer.parseInt(observation_caracs[0]);
			m_msg = "Impossible to read observation xSize (2nd carac)";
			double observation_size = Double.parseDouble(observation_caracs[1]);
			m_msg = "Impossible to read observation color (3rd carac)";
			// The color is parsed only so that a malformed value fails here; its value is not
			// kept.
			Integer.parseInt(observation_caracs[2]);
			m_msg = "Impossible to read distractor index (4th carac)";
			String[] targets = observation_caracs[3].split(",");
			Vector<Integer> target_indices = new Vector<Integer>(targets.length);
			for (int i = 0; i < targets.length; i++) {
				target_indices.add(Integer.parseInt(targets[i]));
			}
			
			// Step 0-2 -- Read all the lines
			Vector<String> lines = new Vector<String>();
			while(reader.ready())
			{
				lines.add(reader.readLine());
			}
			
			// Read 2nd line -- Obtain last observation position
			Position[] last_pos = new Position[observation_nb];
			String[] crt_pos = null;
			// lines holds everything after the header, so lines.get(0) is the second file line
			// with the initial positions. Its '#'-separated entries must match the count given in
			// the header.
			String[] crt_line = lines.get(0).split("#");
			if (crt_line.length != observation_nb) {
				t_msg = "Pb in reading the file";
				m_msg = "The number of observation in the 1st line (" + observation_nb + ") does not\n" +
						"correspond to the number of observation position " +
						"described\n in the following lines of the file (" + crt_line.length + ")";
				throw new Exception();
			}
			
			// Read 2nd line -- Obtain last observation position
			t_msg = "Pb in reading the 2nd lines of the file";

			// Step 2 -- Create the observations and targets and remember their index (index mapping)
			double x1, y1;
			// index_map maps a file column to the index of that object inside its own vector,
			// targets or observations. Later columns are then written to the matching column of
			// the right speed array.
			int[] index_map = new int[observation_nb];
			for (int i = 0; i < crt_line.length; i++) {
				crt_pos = crt_line[i].split(",");
				m_msg = "Impossible to read position of the " + (i + 1 ) + "th observation";
				x1 = Double.parseDouble(crt_pos[0]);
				y1 = Double.parseDouble(crt_pos[1]);
				
				last_pos[i] = new Position(x1, y1, true);
				if (target_indices.contains(i+1)) {
					index_map[i] = getTargets().size();
					addTarget(last_pos[i], observation_size);
				} else {
					index_map[i] = getObservations().size();
					addObservation(last_pos[i], observation_size);
				}
			}
			
			// Step 0-3 -- Read all the other lines to establish the observations instant speeds
			t_msg = "Pb in reading the other lines (3rd to ...) of the file";
			// There is one speed row per line after the initial positions: n such lines give n
			// rows. Observation columns number the header count minus the number of target
			// indices.
			Position[][] obs_instant_speeds = new Position[lines.size()-1][observation_nb-target_indices.size()];
			Position[][] tgt_instant_speeds = new Position[lines.size()-1][target_indices.size()];
			
			// Run through all the others lines after first observation
			for(int i = 1; i < lines.size(); i++) {
				
				crt_line = lines.get(i).split("#");
				
				// Then run through all the observations
				for (int j = 0; j < crt_line.length; j++) {
					
					// Read the position line
					crt_pos = crt_line[j].split(",");
					m_msg = "Impossible to read position of the " + (j + 1  ) + "th " +
							"observation of the " + (i + 1) + "th line\n";
					m_msg += " -> " + i + "th line: [" + lines.get(i-1) + "]\n";
					m_msg += " -> " + (i+1) + "th line: [" + lines.get(i) + "]\n";
					x1 = Double.parseDouble(crt_pos[0]);
					y1 = Double.parseDouble(crt_pos[1]);
					
					// A speed is the previous position minus the current one. Moving from (1, 2)
					// to (1.5, 2) stores (-0.5, 0).
					double sx1 = last_pos[j].getX1() - x1;
					double sy1 = last_pos[j].getY1() - y1;
					
					if (target_indices.contains(j + 1 )) {
						tgt_instant_speeds[i - 1][index_map[j]] = new Position(sx1, sy1, true);
					} else {
						obs_instant_speeds[i - 1][index_map[j]] = new Position(sx1, sy1, true);
					}
					
					// Remember the current position to compute the next speed
					last_pos[j] = new Position(x1, y1, true);
				}
			}
			
			// Correctly defined observations instant speeds
			setObservationInstantSpeed(obs_instant_speeds);
			// The speed tables are replaced only once every line has parsed. On an error, the
			// objects already added stay, and the former tables are kept.
			setTargetInstantSpeed(tgt_instant_speeds);
			
			// Add an initial eye position at the origin
			addSaccade(new Position(0d, 0d, true));
		}
		catch (Exception e)
		{
			for (View crtV:getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, t_msg + "$" + m_msg, null));
			}
			e.printStackTrace();
		}
		
		// Reset to time 0 and flash
		setCurrentTimeStep(0);
		// This runs even when loading failed, so the time step is reset to 0 and flash() is called
		// in every case.
		flash();
	}
	
	/**
	 * Apply the instant speeds of the current time step to all observations and targets,
	 * or stop the simulation when the trajectories are over
	 */
	private final void actualizeObservationPositions()
	{
		// A null speed table means no trajectories file was loaded, or its loading stopped before
		// the speeds were set. The simulation is then stopped with an error message.
		if (getObservationInstantSpeed() != null)
		{
			// Row r of the speed tables is applied at time step r+1, as ITERE increments the step
			// first. Once the step passes the number of rows, the views are told to stop and the
			// task is solved.
			if (getCurrentTimeStep() <= getObservationInstantSpeed().length)
			{
				// Move every observation and target by its instant speed
				Position crt_instant_speed = null;
				for (int i=0; i<getObservations().size() && i<getObservationInstantSpeed()[getCurrentTimeStep()-1].length; i++)
				{
					// Column i is applied to the i-th observation in vector order, as built by
					// load(); objects added after the load have no column and stay still.
					crt_instant_speed = getObservationInstantSpeed()[getCurrentTimeStep()-1][i];
					getObservations().get(i).position.applyRef1Translation(crt_instant_speed, false);
					
					// Notify view about the change
					notifyObservationChange(getObservations().get(i), MVC_Event_Type.OBSERVATION_MOV);
				}
				for (int i=0; i<getTargets().size() && i<getTargetInstantSpeed()[getCurrentTimeStep()-1].length; i++)
				{
					crt_instant_speed = getTargetInstantSpeed()[getCurrentTimeStep()-1][i];
					getTargets().get(i).position.applyRef1Translation(crt_instant_speed, false);
					
					// Notify view about the change
					notifyObservationChange(getTargets().get(i), MVC_Event_Type.TARGET_MOV);
				}
			}
			else
			{
				// End of replay file was reached without looping
				for (View crtV:getAssociatedViews())
				{
					// STOP reaches the views before solveTask runs.
					crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.STOP, this, null, null));
				}
				
				// Solve the task at the end of the trajectories
				solveTask();
				
				if (isKillOnStop()) {
					// System.exit ends the whole JVM after solveTask, and only when the killOnStop
					// flag was set from the INIT_APPLI data.
					System.exit(0);
				}
			}
		}
		else
		{
			String t_msg = "Error";
			String m_msg = "You need to load an observation trajectories file";
			for (View crtV:getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, t_msg + "$" + m_msg, null));
			}
			
			// Stop simulation
			for (View crtV:getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.STOP, this, null, null));
			}
		}
	}
	
	/**
	 * New location for the eyes, decided by the model or taken from the loaded eye movements
	 */
	private void actualizeEyeMovements()
	{
		// Get last registered eye positions (and update it)
		Saccade act_saccade = getSaccades().get(0);
	
		// In model mode, the result of decideSaccade(-1) is applied to the current saccade, and
		// the loaded eye speeds are not used.
		if (isModelEM())
		{
			// Let the model decide the eye's position
			Position new_pos = decideSaccade(-1);
			
			// Info message
			System.out.println("Decision on new eye position: " + new_pos.toString());
		
			// Update
			act_saccade.position.applyRef1Translation(new_pos, true);
			notifySaccadeChange(act_saccade, MVC_Event_Type.SACC_MOV);
		}
		else
		{
			// Check if eye speed data are defined
			if (getEyesInstantSpeed() == null)
			{
				String t_msg = "Error";
				String m_msg = "You need to load an eye movement trajectory file";
				for (View crtV:getAssociatedViews())
				{
					crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, t_msg + "$" + m_msg, null));
				}
				
				// Stop simulation
				for (View crtV:getAssociatedViews())
				{
					crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.STOP, this, null, null));
				}
				
				// Quit
				return;
			}
			
			// Check if out of bounds
			if (getCurrentTimeStep() > getEyesInstantSpeed().length)
			{
				// End of replay file was reached without looping
				for (View crtV:getAssociatedViews())
				{
					// Running past the last eye speed only stops the views; the eye stays where it
					// is.
					crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.STOP, this, null, null));
				}
				
				return;
			}
			
			// Otherwise, get actual speed and compose with loaded speed
			Position crt_instant_speed = getEyesInstantSpeed()[getCurrentTimeStep()-1];
			// Eye speed rows are indexed by time step minus one because ITERE increments the step
			// before calling this method. Step 1 therefore applies row 0, which is file line 2.
			// This method relies on that order: at step 0 the index would be -1.
			act_saccade.position.applyRef1Translation(crt_instant_speed, true);
			
			// Notify for viewing
			notifySaccadeChange(act_saccade, MVC_Event_Type.SACC_MOV);
		}
	}
	
	/**
	 * Notify the associated views about an error 
	 * 
	 * @param e
	 * 			exception whose (error) message shall be communicated to the view
	 */
	protected final void notifyError(ShowableException e)
	{
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, e.getMessage(), null));
		}
	}

	/**
	 * Reset all positions lists
	 */
	protected final void clearAll()
	{
		// Views are notified before the vectors are cleared, so each event still has its object.
		// Marks are not cleared, and the time step is left as it is; RESET sets it to 0
		// separately.
		for (Observation crtO:getObservations())
		{
			notifyObservationChange(crtO, MVC_Event_Type.OBSERVATION_REM);
		}
		getObservations().clear();
		
		for (Target crtT:getTargets())
		{
			notifyObservationChange(crtT, MVC_Event_Type.TARGET_REM);
		}
		getTargets().clear();

		for (Saccade crtS:getSaccades())
		{
			notifySaccadeChange(crtS, MVC_Event_Type.SACC_REM);
		}
		getSaccades().clear();
	}
	
	/**
	 * Method to handle event
	 * 
	 * @param aMVCEvt
	 * 			event that was performed
	 * @return
	 * 			true or false wether the model was able or not to take it into account
	 */
	public final boolean performedVC_M_Event(MVC_Event aMVCEvt)
	{
		aMVCEvt.traceDebug(this.getClass().getName() + "::performedM_VC_Event");
		
		switch (aMVCEvt.getIdentity())
		{
			case INIT_APPLI:
			{
				// Format basic info to be transmitted to the model class
				Hashtable<String, String> params = new Hashtable<String, String>();
				Object[][] data = aMVCEvt.getData();
				// INIT_APPLI data row 0 holds, in order, cell width, cell height, killOnStop flag
				// and parameter file path. The first three are passed on as strings.
				params.put("cellWidth", "" + data[0][0]);
				params.put("cellHeight", "" + data[0][1]);
				params.put("killOnStop", "" + data[0][2]);
				params.put("paramFile", (String)data[0][3]);
				init(params);
				return true;
			}
			case LOAD:
			{
				load((String)aMVCEvt.getData()[0][0]);
				return true;
			}
			case UPDATE:
			{
				try {
					updateVariables();
				} catch (ShowableException se) {
					notifyError(se);
				}
				return true;
			}
			case INFERE:
			{
				infer();
				return true;
			}
			case INFOS:
			{
				// INFOS expects the cell position in data[0][0] and the key in data[1][0].
				getCellInfos((Position)aMVCEvt.getData()[0][0], (String)aMVCEvt.getData()[1][0]);
				return true;
			}
			// ITERE order matters. First, observations, targets and marks are re-expressed
			// relative to the current eye, with the saccades left untouched. Then the time step
			// advances, so inference and the position updates that follow work on step n+1. The
			// eye speed lookup depends on this increment happening first.
			case ITERE:
			{
				// With no saccade (nothing loaded) there is no eye to re-centre on: the
				// trajectories check alone runs, and reports the missing file.
				if (getSaccades().isEmpty())
				{
					actualizeObservationPositions();
					return true;
				}
				
				// Update the reference positions
				applySaccade(getSaccades().get(0).hashCode(), false);
				
				// Iterates simulation
				incrCurrentTimeStep();
				
				// Reset all values and infer new values
				infer(); // Bayes
				
				// Update eye positions (if option was checked)
				if (isFreeEyes())
				{
					// Must apply the informed saccade (or something that was computed also) on the reference
					getSaccades().get(0).position.applyRef1Translation(getSaccades().get(0).position, false);
					notifySaccadeChange(getSaccades().get(0), MVC_Event_Type.SACC_MOV);
				}
				
				// Update positions (observation and targets)
				actualizeObservationPositions();
				if (isFreeEyes())
				{
					actualizeEyeMovements();
				}
				
				// Evaluate performances of the model
				evaluateModels();
				
				return true;
			}
			case RESET:
			{
				// Reset to time 0
				setCurrentTimeStep(0);
				
				// Reset all positions lists
				clearAll();
				
				return true;
			}
			case FLASH_TARGETS:
			{
				flash();
				return true;
			}
			case OBSERVATION_ADD:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				addObservation(sEvt.position, OBSERVATION_DEFAULT_SIZE);
				return true;
			}
			case OBSERVATION_REM:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				removeObservation(sEvt.hashCode);
				return true;
			}
			case OBSERVATION_MOV:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				moveObservation(sEvt.position, sEvt.hashCode);
				
				try {
					updateVariables();
				} catch (ShowableException se) {
					notifyError(se);
				}
				
				return true;
			}
			case OBSERVATION_SIZE_DEC:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				// Size events use ±0.2, that is, a factor of 0.8 or 1.2.
				changeObservationSize(sEvt.hashCode, -0.2d);
				return true;
			}
			case OBSERVATION_SIZE_INC:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				changeObservationSize(sEvt.hashCode, 0.2d);
				return true;
			}
			case TARGET_ADD:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				addTarget(sEvt.position, OBSERVATION_DEFAULT_SIZE);
				return true;
			}
			case TARGET_REM:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				removeTarget(sEvt.hashCode);
				return true;
			}
			case TARGET_MOV:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				moveTarget(sEvt.position, sEvt.hashCode);
				
				try {
					updateVariables();
				} catch (ShowableException se) {
					notifyError(se);
				}
				
				return true;
			}
			case TARGET_SIZE_DEC:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				changeTargetSize(sEvt.hashCode, -0.2d);
				return true;
			}
			case TARGET_SIZE_INC:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				changeTargetSize(sEvt.hashCode, 0.2d);
				return true;
			}
			case MARK_ADD:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				addMark(sEvt.position, sEvt.label);
				return true;
			}
			case MARK_REM:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				removeMark(sEvt.hashCode);
				return true;
			}
			case SACC_ADD:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				addSaccade(sEvt.position);
				return true;
			}
			case SACC_REM:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				removeSaccade(sEvt.hashCode);
				return true;
			}
			case SACC_MOV:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				moveSaccade(sEvt.position, sEvt.hashCode);
				
				try {
					updateVariables();
				} catch (ShowableException se) {
					notifyError(se);
				}
				
				return true;
			}
			case SACC_APP:
			{
				// Cast the event to be exploited
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				
				applySaccade(sEvt.hashCode, true);
				
				try {
					updateVariables();
				} catch (ShowableException se) {
					notifyError(se);
				}
				
				return true;
			}
			case FREE_EYES:
			{
				setFreeEyes(true);
				return true;
			}
			case FIXED_EYES:
			{
				setFreeEyes(false);
				return true;
			}
			case MODEL_EM:
			{
				setModelEM(true);
				return true;
			}
			case DATA_EM:
			{
				setModelEM(false);
				return true;
			}
			case LOAD_EM:
			{
				loadEM((String)aMVCEvt.getData()[0][0]);
				return true;
			}
			default:
			{
				// Returning false tells the caller this event type is not handled by the engine.
				return false;
			}
		}
	}

	/**
	 * Initialize the engine geometry, the parameters, the variables and the distributions,
	 * then inform the associated views
	 * 
	 * @param params
	 * 			parameters for initialize the engine
	 * 			(describing the geometry of the engine)
	 */
	private final void init(Hashtable<String, String> params)
	{
		// Initializing the general engine geometry
		Object[][] data2 = Cell.init(params);
		
		// Define if engine has to be killed on stop
		setKillOnStop(new Boolean(params.get("killOnStop")));
		
		// Read the parameters and general scenario parameters
		String paramFile = params.get("paramFile");
		// An empty paramFile skips loading. Parameters are read before initRandomVariables so that
		// subclasses can call getParameter there.
		if (!"".equals(paramFile)){
			loadParameters(paramFile);
		}
		
		// Initializing all the possible variables declared to the engine
		initRandomVariables();
		
		// Initializing all the possible probability distributions declared to the engine
		initProbaDistributions();
		
		// Grid distributions and left-right variables sent in one batch
		Object[][] data1 = {{getGridProbaDists()}, {getLRVariables()}};
		
		// Inform a copy of the views list about the defined distributions and variables
		@SuppressWarnings("unchecked")
		Vector<View> viewsClone = (Vector<View>)getAssociatedViews().clone();
		// INIT_APPLI is sent to a copy of the view list, so a view handling it can change the list
		// without breaking this loop.
		for (View crtView:viewsClone)
		{
			crtView.performedM_VC_Event(new MVC_Event(MVC_Event_Type.INIT_APPLI, this, data1));
		}
		
		// Append the other probability distributions
		data2[4][0] = getOthersProbaDists();
		
		// And the grid probability distributions
		data2[5][0] = getGridProbaDists();
		// INIT carries the Cell.init data, with rows 4 and 5 set to the other and the grid
		// distributions. It is sent over the live view list.
		for (View crtView:getAssociatedViews())
		{
			crtView.performedM_VC_Event(new MVC_Event(MVC_Event_Type.INIT, this, data2));
		}
	}
	
	/**
	 * Notify the associated views about last update achieved by the host
	 */
	protected final void notifyUpdate()
	{
		// UPDATE carries the variables and grid distributions in row 0 and the other distributions
		// in row 1. UPTIME then sends the time step as a string.
		Object[][] data = {{getVariables(), getGridProbaDists()}, {getOthersProbaDists()}};
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.UPDATE, this, data));
		}
		
		String crtT = "" + getCurrentTimeStep();
		for (View crtV:getAssociatedViews())
		{
			crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.UPTIME, this, crtT, null));
		}
	}

	/**
	 * Relation between variables (compute the value of all the left part of the distribution efficiently)
	 * hence prepare the probability distributions for the computation of all Bayes inference
	 * 
	 * @throws ShowableException
	 * 			error during the update of variables
	 */
	protected abstract void updateVariables() throws ShowableException;

	/**
	 * Reset all the distributions for a new computation, then perform the inference
	 */
	private final void infer()
	{
		// Reset the grid distributions and the others distributions for the current variables
		for (LeftRight_GridProbabilisticDistribution gpd:getGridProbaDists())
		{
			// Every distribution is reset with the current variable table before subInfer, so
			// values from the previous computation are not reused.
			gpd.newComputationReset(getVariables());
		}
		for (ProbabilisticDistribution pd:getOthersProbaDists())
		{
			pd.newComputationReset(getVariables());
		}
		
		// Then perform the inference computations
		subInfer();
	}

	/**
	 * Called after loading a trajectories file and on FLASH_TARGETS events; does nothing by default
	 */
	protected void flash() {
	}

	/**
	 * 	Main method to print a random observation trajectories file on the standard output
	 * 
	 * @param args
	 * 			arguments in the command line
	 */
	public static void main(String args[])
	{
		// Create different observation speed
		int nb_steps = 590;
		// This writes to standard output a trajectories file in the format read by load(): the
		// header, then one '#'-separated line of positions per step. The fixed seed makes the
		// output the same on every run.
		int observation_nb = 6;
		double observation_size = 2.7d;
		int    observation_color = 255;
		// The targets are the first, third and fifth objects, written as the 1-based columns
		// "1,3,5" that load() reads.
		int[] target_indices = {1, 3, 5};
		
		// Try to randomize
		Random R = new Random(15091978);
		
		// Generate observation positions and speeds (initially)
		double x_size = 50d;
		double y_size = 50d;
		double x_spd_step = 0.053d;
		double y_spd_step = 0.11d;
		double x_spd_max = 0.53d;
		double y_spd_max = 1.10d;
		double x_tir = 0d;
		double y_tir = 0d;
		double[] x_pos = new double[observation_nb];
		double[] y_pos = new double[observation_nb];
		double[] x_spd = new double[observation_nb];
		// Initial positions lie in [-50, 50) on each axis. Speeds lie in [-0.53, 0.53) for x and
		// [-1.10, 1.10) for y.
		double[] y_spd = new double[observation_nb];
		
		// Print the header of the file...
		System.out.print(observation_nb + "#" + observation_size + "#" + observation_color + "#");
		for (int i = 0; i < target_indices.length; i++) {
			System.out.print(target_indices[i] + "");
			if (i != target_indices.length - 1) {
				System.out.print(",");
			}
		}
		System.out.println("");
		
		// 0 - INITIALISATION -- Set init obs. pos. and speed for the moving obs.
		for(int i = 0; i < observation_nb; i++)
		{
			// Position are chosen between +-xSize and +-ySize
			x_pos[i] = +2d*x_size*R.nextDouble()-x_size;
			
			// SPEED between -x_spd_max and x_spd_max
			x_spd[i] = 2d*x_spd_max*R.nextDouble()-x_spd_max;
			
			// Position are chosen between +-xSize and +-ySize
			y_pos[i] = +2d*y_size*R.nextDouble()-y_size;
			
			// SPEED between -y_spd_max and y_spd_max
			y_spd[i] = 2d*y_spd_max*R.nextDouble()-y_spd_max;
		}

		// 0 - STEPS -- Write down the position for each one in the range and modify the instant speed for some (modulo)
		double sq_dist = 0;
		// Comparing the squared distance with 80² = 6400 avoids a square root.
		double radius_max = 80*80d;
		for(int i = 0; i < nb_steps; i++)
		{
			// Save all positions in a string
			String msg = "";
			for(int j = 0; j < observation_nb; j++)
			{
				// Positions are written before the speed change and the move, so each line shows
				// where the objects stood at the start of that step.
				msg += x_pos[j] + "," + y_pos[j];
				if (j != observation_nb-1) msg += "#";
				
				// 10 % -- Modify the speed
				if (R.nextDouble() <= 0.1d)
				{
					// On each axis, with probability 0.1, the speed changes by one step, up or
					// down with equal chance, and is clamped to ±max. For example, an x speed of
					// 0.5 plus 0.053 is clamped to 0.53.
					x_tir = R.nextDouble();
					if (x_tir < 0.5d)
					{
						// +1
						x_spd[j] = StrictMath.max(-x_spd_max, StrictMath.min(x_spd_max, x_spd[j]+x_spd_step));
					}
					else
					{
						// -1
						x_spd[j] = StrictMath.max(-x_spd_max, StrictMath.min(x_spd_max, x_spd[j]-x_spd_step));
					}
				}
				
				// 10 % -- Modify the speed
				if (R.nextDouble() <= 0.1d)
				{
					y_tir = R.nextDouble();
					if (y_tir < 0.5d)
					{
						// +1
						y_spd[j] = StrictMath.max(-y_spd_max, StrictMath.min(y_spd_max, y_spd[j]+y_spd_step));
					}
					else
					{
						// -1
						y_spd[j] = StrictMath.max(-y_spd_max, StrictMath.min(y_spd_max, y_spd[j]-y_spd_step));
					}
				}
				
				// If next future move goes out of the circle of radius 80, then reverse speed
				sq_dist = StrictMath.pow(x_pos[j]+x_spd[j], 2) + StrictMath.pow(y_pos[j]+y_spd[j], 2);
				// When the next move would leave the disc of radius 80, both speed components
				// flip, so the object heads back along its path.
				if (sq_dist > radius_max)
				{
					x_spd[j] = -x_spd[j];
					y_spd[j] = -y_spd[j];
				}
				
				// Update the positions before new loop
				x_pos[j] += x_spd[j];
				y_pos[j] += y_spd[j];
			}
			// Print the positions of one step
			System.out.println(msg);
		}
	}

	/**
	 * Get the information about the given cell
	 * 
	 * @param at
	 * 			coordinates (in the grid) to get the cell infos from
	 * @param key
	 * 			key to use to get infos
	 */
	protected abstract void getCellInfos(Position at, String key);

	/**
	 * Perform the inference computations
	 */
	protected abstract void subInfer();
	
	/**
	 * Decide the new eye position.
	 * 
	 * @param excludeEye
	 * 			eye to exclude as a possible target of the saccade
	 * 			(the engine passes -1)
	 * @return
	 * 			new eye position
	 */
	protected abstract Position decideSaccade(int excludeEye);
	
	/**
	 * Evaluate the performances of the models.
	 * 
	 * The implementation of this method is
	 * up to the underlying class.
	 */
	protected void evaluateModels()
	{
		if (isFreeEyes())
		{
			if (isModelEM())
			{
			}
			else
			{
			}
		}
			
	}

	/**
	 * Compute the solution of the task
	 *  
	 * @return
	 * 			solution of the task
	 */
	protected abstract int[] solveTask();
	
	/**
	 * Initialize all the variables declared to the engine
	 */
	protected abstract void initRandomVariables();
	
	/**
	 * Initialize all the distribution declared to the engine
	 */
	protected abstract void initProbaDistributions();
	
	/**
	 * Access to the parameter value
	 */
	protected String getParameter(String key) throws NullPointerException
	{
		  String res = parameters.get(key);
		  // A missing key throws NullPointerException instead of returning null, so a caller
		  // cannot mistake a missing key for a value.
		  if (res == null) throw new NullPointerException();
		  else return res;
	  }
	
	/**
	 * Load the given parameters file ("key = value" lines, # starts a comment,
	 * the first line is skipped).
	 * The extraction of all those values is then the duty of the developer.
	 */
	protected void loadParameters(String filename)
	{
		// To keep potential error message to display
		String t_msg = "Error";
		String m_msg = null;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(filename)))
		{
			// Step 0 - Read all the lines to perform the analysis
			Vector<String> lines = new Vector<String>();
			while(reader.ready())
			{
				lines.add(reader.readLine());
			}
			// The first line is skipped. Starting at 1 also lets the error message show the
			// previous line.
			for(int i = 1; i < lines.size(); i++)
			{
				// Text after the first '#' is a comment. Blank and comment-only lines are ignored.
				String stripped_line = lines.get(i).split("#", 2)[0].trim();
				m_msg = "Impossible to parse configuration line " + (i + 1) + "\n";
				m_msg += " -> " + i + "th line: [" + lines.get(i-1) + "]\n";
				m_msg += " -> " + (i+1) + "th line: [" + lines.get(i) + "]\n";
				if (!stripped_line.equals("")) {
					// Only the first '=' splits, so values may themselves contain '='. A line
					// without '=' makes parsed_line[1] throw, and it is reported like an empty
					// value. Parameters stored before a faulty line stay in the table. A later
					// duplicate key overwrites the earlier value.
					String parsed_line[] = stripped_line.split("=", 2);
					
					// Check if key has a value assigned and if not, stop the process
					if (parsed_line[1].trim().equals("")) {
						throw new NullPointerException();
					}
					
					parameters.put(parsed_line[0].trim(), parsed_line[1].trim());
				}
			}
		}
		catch (Exception e)
		{
			for (View crtV:getAssociatedViews())
			{
				crtV.performedM_VC_Event(new MVC_Event(MVC_Event_Type.MSG_ERR, this, t_msg + "$" + m_msg, null));
			}
			e.printStackTrace();
		}
	}

	/**
	 * @return the killOnStop
	 */
	protected final boolean isKillOnStop() {
		return killOnStop;
	}

	/**
	 * @param killOnStop the killOnStop to set
	 */
	protected final void setKillOnStop(boolean killOnStop) {
		this.killOnStop = killOnStop;
	}
}
