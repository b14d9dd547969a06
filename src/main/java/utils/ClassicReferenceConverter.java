package utils;

/**
 * <code>ClassicReferenceConverter</code> provides methods for conversions
 * between basic and pixel coordinates.
 * <p>
 * The pixel origin (P<sub>0</sub>) is the upper left corner of the frame.
 * The basic coordinates (in meters, centimeters or whatever) are usually set 
 * with the origin in the middle of the frame (B<sub>0</sub>).
 * <p>
 * Coordinates transformation is done with the methods <i>xBasic</i>, <i>yBasic</i>,
 * <i>xPixel</i> and <i>yPixel</i>.
 * <i>getPixelWidth</i> and <i>getPixelHeight</i>
 * return the width and height of the pixel grid.
 * 
 * 
 */
public class ClassicReferenceConverter extends ReferenceConverter {
	//-----------------------------------------------------------------------------
	//
	//		FUNCTIONS
	//
	//-----------------------------------------------------------------------------
	
	
	/**
	 * Provides a x pixel coordinate value from an x basic coordinate value.
	 * 
	 * @param xBasic  x basic coordinate value
	 * @return the corresponding pixel x value
	 */
	public final int xPixel(double xBasic) {
		// For example, with bottomLeftX 0, sizeX 4.8 and pixelBottomRightX 24, xPixel(1.0) =
		// rint(5.0) = 5. rint rounds halves to even, so 2.5 becomes 2.
		return (int)StrictMath.rint(pixelBottomRightX * (xBasic-bottomLeftX) / sizeX);
	}
	
	
	/**
	 * Provides a y pixel coordinate value from an y basic coordinate value.
	 * 
	 * @param yBasic  y basic coordinate value
	 * @return the corresponding pixel y value
	 */
	public final int yPixel(double yBasic) {
		// Y is flipped: the top edge bottomLeftY+sizeY maps to pixel 0. For example, with -2.9,
		// 5.8 and 29, yPixel(2.9) = 0 and yPixel(-2.9) = 29.
		return (int)StrictMath.rint(pixelBottomRightY - pixelBottomRightY*(yBasic-bottomLeftY)/sizeY);
	}
	
	
	/**
	 * Provides an x basic coordinate value from an x pixel coordinate value.
	 * 
	 * @param xPixel  x pixel coordinate value
	 * @return the corresponding basic x value
	 */
	public final double xBasic(double xPixel) {
		// Inverse of xPixel up to its rounding. The tests expect xPixel(xBasic(p)) to equal p for
		// every pixel p.
		return bottomLeftX+xPixel*sizeX/pixelBottomRightX;
	}
	
	
	/**
	 * Provides an y basic coordinate value from an y pixel coordinate value.
	 * 
	 * @param yPixel  y pixel coordinate value
	 * @return the corresponding basic y value
	 */
	public final double yBasic(double yPixel) {
		// Undoes the flip applied in yPixel.
		return bottomLeftY+(pixelBottomRightY-yPixel)*sizeY/pixelBottomRightY;
	}
	
	
	/**
	 * Provides a x coordinate pixel distance from a x coordinate basic distance.
	 * 
	 * @param xBasicDist a x coordinate basic distance
	 * @return the corresponding x coordinate pixel distance
	 */
	public final int xPixelDist(double xBasicDist) {
		// Distances carry no origin offset and no flip, so a negative distance stays negative.
		return (int)StrictMath.rint(xBasicDist * pixelBottomRightX / sizeX);
	}
	
	
	/**
	 * Provides a y coordinate pixel distance from a y coordinate basic distance.
	 * 
	 * @param yBasicDist a y coordinate basic distance
	 * @return the corresponding y coordinate pixel distance
	 */
	public final int yPixelDist(double yBasicDist) {
		// The int cast clamps a result beyond int range to Integer.MAX_VALUE or MIN_VALUE, and
		// turns NaN into 0.
		return (int)StrictMath.rint(yBasicDist * pixelBottomRightY / sizeY);
	}
	
	
	/**
	 * Provides a x coordinate basic distance from a x coordinate pixel distance.
	 * 
	 * @param xPixelDist a x coordinate pixel distance
	 * @return the corresponding x coordinate basic distance
	 */
	public double xBasicDist(int xPixelDist) {
		return xPixelDist * sizeX / pixelBottomRightX;
	}
	
	
	/**
	 * Provides a y coordinate basic distance from a y coordinate pixel distance.
	 * 
	 * @param yPixelDist a y coordinate pixel distance
	 * @return the corresponding y coordinate basic distance
	 */
	public double yBasicDist(double yPixelDist) {
		return yPixelDist * sizeY / pixelBottomRightY;
	}
}
