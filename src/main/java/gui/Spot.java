/*
 * Holds one point drawn on the surface, in public fields that callers set directly. Each
 * constructor fixes the kind: size plus flag gives TARGET or OBSERVATION, a time gives SACCADE,
 * and a label gives MARK. choosePaintColor then picks a colour from the kind and the selected
 * flag.
 */
package gui;

import java.awt.Color;

import utils.Position;

/**
 * One stored location for something to display on the surface.
 */
public class Spot {

	/**
	 * Every constructor starts a spot unselected.
	 */
	public boolean selected;
	public double size;
	public int refHashcode;
	public Position position;
	public SpotType type;
	public int time;
	public String label;
	public int xSize;
	public int ySize;

	/**
	 * Only this constructor sets size; the others leave it at 0.0.
	 */
	public Spot(
			double		size,
			int			hashCode,
			Position	pos,
			boolean		target
	) {

		this.size = size;
		refHashcode = hashCode;
		position = pos;
		selected = false;
		if( target )
			type = SpotType.TARGET;
		else
			type = SpotType.OBSERVATION;
	}


	public Spot(
			int			hashCode,
			Position	pos,
			int			time
	) {

		refHashcode = hashCode;
		position = pos;
		selected = false;
		type = SpotType.SACCADE;
		this.time = time;
	}


	public Spot(
			int			hashCode,
			Position	pos,
			String label
	) {

		refHashcode = hashCode;
		position = pos;
		selected = false;
		type = SpotType.MARK;
		this.label = label;
	}


	/**
	 * A spot without a label prints label="null", and the position follows on its own indented
	 * line.
	 */
	@Override
	public final String toString() {

		String s = "<Spot type=" + type +
				" label=" + '"' + label + '"' +
				" size=" + size;
		s += " hashCode=" + refHashcode;
		s += " selected=" + selected + ">";
		s += "\n\t" + position + "\n</Spot>";
		return s;
	}


	/**
	 * Selected spots get lighter variants, for example OBSERVATION goes from red to orange; MARK
	 * is black when legend is true and white otherwise, selected or not.
	 */
	public final Color choosePaintColor(
			boolean		legend
	) {

		if( !selected )
			switch( type ) {
			case MARK:
				if( legend )
					return Color.black;
				else
					return Color.white;
			case OBSERVATION:
				return Color.red;
			case TARGET:
				return Color.magenta;
			case SACCADE:
				return new Color( 0, 180, 0 );
			default:
				return null;
			}
		else
			switch( type ) {
			case MARK:
				if( legend )
					return Color.black;
				else
					return Color.white;
			case OBSERVATION:
				return Color.orange;
			case TARGET:
				return Color.pink;
			case SACCADE:
				return new Color( 100, 255, 100 );
			default:
				return null;
			}
	}

}
