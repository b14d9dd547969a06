/*
 * Labels a position, storing a new Position built from pos rather than pos itself.
 */
package engine;

import utils.Position;

public class Mark {

	public Position position;
	public String label;
	
	public Mark(Position pos,String label) {
		position = new Position(pos);
		this.label = label;
	}
}
