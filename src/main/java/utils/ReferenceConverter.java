package utils;

import static java.lang.StrictMath.rint;

/**
 * An abstract class to convert the points
 * between the pixels on screen and the real 2D coordinates
 * with possibility to have a pixel on screen covering
 * a block of real world from (minXX - SizeX / 2 ; minYY - SizeY / 2)
 * to (minXX + SizeX / 2 ; minYY + SizeY / 2)
 * or
 * to contain the center of the block
 */
public abstract class ReferenceConverter {
	/**
	 * The pixelBottomRight values are pixel counts and serve as grid width and height. The size
	 * fields are real-world extents.
	 */
	protected double bottomLeftX,bottomLeftY,topRightX,topRightY,
					 pixelBottomRightX,pixelBottomRightY,
	                 sizeX,sizeY,
	                 pixelCenterX, pixelCenterY;


	/**
	 * The basic transformation from real world coordinates to pixels (without taking consideration of the fact that
	 * it is a center of a cell or not)
	 */
	public void init(double bottomLeftX, double bottomLeftY, double topRightX, double topRightY,
					 double pixelBottomRightX, double pixelBottomRightY )
	{
		this.bottomLeftX=bottomLeftX;
		this.bottomLeftY=bottomLeftY;
		this.topRightX=topRightX;
		this.topRightY=topRightY;
		this.pixelBottomRightX=pixelBottomRightX;
		this.pixelBottomRightY=pixelBottomRightY;
		// Sizes are top minus bottom, so a reversed corner pair gives a negative size. Zero sizes
		// or counts make the conversions divide by zero.
		sizeX=topRightX-bottomLeftX;
		sizeY=topRightY-bottomLeftY;
		// The centre is stored unrounded. pixelCenterX() rounds it with rint, which breaks ties
		// toward even, so 5 pixels give 2.5, which rounds to 2.
		pixelCenterX=pixelBottomRightX/2;
		pixelCenterY=pixelBottomRightY/2;
	}

	/**
	 * toString() function
	 */
	@Override
	public final String toString()
	{
		return("<"+Utilities.shortName(this)+" "+toShortString()+" "+
				Utilities.shortName(this)+">");
	}

	/**
	 * toShortString() function For a convenient and nice implementation of toString();
	 */
	public String toShortString()
	{
		String s="";
		s+="bottomLeft("+bottomLeftX+","+bottomLeftY+") ";
		s+="topRight("+topRightX+","+topRightY+") ";
		s+="pixelBottomRight("+pixelBottomRightX+","+pixelBottomRightY+")";
		return s;
	}

	/**
	 * Casting truncates a fractional pixel count, so 4.9 gives 4. The getPixelWidth and
	 * getPixelHeight methods below do the same.
	 */
	public final int widthPixel(){return((int)pixelBottomRightX);}
	public final int heightPixel(){return((int)pixelBottomRightY);}

	/**
	 * 
	 * @return rint(pixelCenterX)
	 */
	public final int pixelCenterX() {return((int) rint(pixelCenterX));}
	/**
	 * 
	 * @return rint(pixelCenterY)
	 */
	public final int pixelCenterY() {return((int) rint(pixelCenterY));}

	/**
	 * 
	 * @return sizeX / pixelBottomRightX
	 */
	public final double getCellWidth(){return(sizeX/pixelBottomRightX);}
	/**
	 * 
	 * @return sizeY / pixelBottomRightY
	 */
	public final double getCellHeight(){return(sizeY/pixelBottomRightY);}

	public final int  getPixelWidth () {return ((int) pixelBottomRightX);};
	public final int  getPixelHeight() {return ((int) pixelBottomRightY);};

	/**
	 * Convertion from real X-coordinate to X in pixel
	 */
	public abstract int xPixel(double XBasic);
	/**
	 * Convertion from real Y-coordinate to Y in pixel
	 */
	public abstract int yPixel(double YBasic);

	/**
	 * Convertion from X in pixel to Basic X-coordinate
	 */
	public abstract double xBasic(double XPixel);

	/**
	 * Convertion from Y in pixel to Basic Y-coordinate
	 */
	public abstract double yBasic(double YPixel);

	/**
	 * Convertion from Basic X distances to X distances in pixel
	 */
	public abstract int xPixelDist(double XBasicDist);
	/**
	 * Convertion from Basic Y distances to Y distances in pixel
	 */
	public abstract int yPixelDist(double YBasicDist);

	/**
	 * Convertion from pixel X distances to Basic X distances
	 */
	public abstract double xBasicDist(int XPixelDist);

	/**
	 * Convertion from pixel Y distances to Basic Y distances
	 */
	public abstract double yBasicDist(double YPixelDist);

}
