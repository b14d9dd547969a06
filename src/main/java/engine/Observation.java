/*
 * Pairs a position with a size, storing a new Position built from pos.
 */
package engine;

import utils.Position;

public class Observation {
	public Position position;
	public double size;
	
	public Observation(Position pos,double size) {
		position = new Position(pos);
		this.size = size;
	}
	
}
