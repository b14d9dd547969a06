package engine;

import utils.Position;

/**
 * Saccade class
 * <br> represent an attention change in a visual system
 *
 */
public class Saccade {

	/**
	 * Constructor
	 * 
	 * @param pos position of the saccade (on the sensor ! not in the screen)
	 * <br>but with screen coordinates (mapped to a sensor 100x100 for example)
	 * @param t time at which saccade is filed
	 */
	public Saccade(Position pos,int t)
	{
		// Builds its own Position from pos instead of holding the caller's reference.
		position = new Position(pos);
		time=t;
	}
	
	/**
	 * Attributes
	 * <br>position of the saccade (on the sensor ! not in the screen)
	 */
	public Position position;
	/**
	 * Attributes
	 * <br> time at which saccade is filed
	 */
	public int time;
}
