/*
 * An Observation subtype whose constructor only forwards position and size.
 */
package engine;

import utils.Position;

/**
 * The Class Target.
 * 
 */
public class Target extends Observation
{
	public Target(Position position, double size)
	{
		super(position, size);
	}
	
}
