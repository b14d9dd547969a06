package utils;

import static java.lang.StrictMath.rint;

/**
 * A class to convert the points
 * between the pixels on screen and the real 2D coordinates
 * with possibility to have a pixel on screen covering
 * a block of real world from (minXX - SizeX / 2 ; minYY - SizeY / 2)
 * to (minXX + SizeX / 2 ; minYY + SizeY / 2)
 * or
 * to contain the center of the block
 */
public class GridReferenceConverter extends ReferenceConverter{
	/**
	 * Whether a point on a vertical grid line falls into the right cell (otherwise the left one)
	 */
	public boolean isGridVerticalInRightCell;
	/**
	 * Half dimensions of a pixel
	 */
	protected double pixelHalfSizeX,
	                 pixelHalfSizeY;
	
	/**
	 * @param isGridVerticalInRightCell
	 */
	public GridReferenceConverter(boolean isGridVerticalInRightCell){
		this.isGridVerticalInRightCell=isGridVerticalInRightCell;
	}
	/**
	 * init method in which cell parameters are initialized
	 */
	@Override
	public final void init(double minXX, double minYY, double myMaxXX, double maxYY, double pBRX, double pBRY) {
		// The half cell size is sizeX/(2*pBRX). For example, 10 units over 5 pixels gives 1. The X
		// half size is then nudged by 0.00001, so a point exactly on a vertical grid line no
		// longer rounds half-way. It lands in the right cell when the flag is set and in the left
		// one otherwise.
		super.init(minXX,minYY, myMaxXX, maxYY, pBRX, pBRY);
		//Setting cell parameters
		pixelHalfSizeX=sizeX/(2*pBRX);
		pixelHalfSizeY=sizeY/(2*pBRY);
		
		//Little trick against approximations
		if(isGridVerticalInRightCell)
			pixelHalfSizeX-=0.00001;
		else
			pixelHalfSizeX+=0.00001;
	}

	/**
	 * Position calculated as the center of the grid block
	 */
	@Override
	public final int xPixel(double xBasic) {
		// Cell k spans bottomLeftX + k*cell to bottomLeftX + (k+1)*cell, since its centre rounds
		// to k.
		return((int) rint( pixelBottomRightX * (xBasic-bottomLeftX-pixelHalfSizeX)/sizeX));
	}

	/**
	 * Position calculated as the center of the grid block
	 */
	@Override
	public final int yPixel(double yBasic) {
		// Pixel rows count downward. For example, the centre of the top row (topRightY - halfY)
		// gives 0.
		return((int) rint( pixelBottomRightY - pixelBottomRightY * (yBasic-bottomLeftY+pixelHalfSizeY)/sizeY));
	}

	@Override
	public final double xBasic(double xPixel) {

		// This returns the centre of the cell, so xBasic(0) = bottomLeftX + halfX, including the
		// nudge.
		return(bottomLeftX+xPixel*sizeX/pixelBottomRightX+pixelHalfSizeX);
	}

	@Override
	public final double yBasic(double yPixel) {

		// This mirrors yPixel, so yBasic(0) = topRightY - halfY.
		return((pixelBottomRightY-yPixel)*sizeY/pixelBottomRightY+bottomLeftY-pixelHalfSizeY);
	}

	/**
	 * Distances only scale and carry no half-cell offset.
	 */
	@Override
	public final int xPixelDist(double xBasicDist) {
		return((int)rint(xBasicDist*pixelBottomRightX/sizeX));
	}

	@Override
	public final int yPixelDist(double yBasicDist) {
		return((int)rint(yBasicDist*pixelBottomRightY/sizeY));
	}

	@Override
	public final double xBasicDist(int xPixelDist) {
		return(xPixelDist*sizeX/pixelBottomRightX);
	}

	@Override
	public final double yBasicDist(double yPixelDist) {
		return(yPixelDist*sizeY/pixelBottomRightY);
	}


	/**
	 * Valid pixel ranges are [0, width) and [0, height).
	 */
	public final boolean isPixelPosInsideTheGrid(int xPixel,int yPixel){
		if ((xPixel>=0)&&(xPixel)<getPixelWidth()&&(yPixel>=0)&&(yPixel)<getPixelHeight())
			return true;
		else return false;
	}

	/**
	 * A real point counts as inside when the cell it rounds to is inside.
	 */
	public final boolean isBasicPosInsideTheGrid(double xBasic,double yBasic){
		int xPixel=xPixel(xBasic), yPixel=yPixel(yBasic);
		if ((xPixel>=0)&&(xPixel)<getPixelWidth()&&(yPixel>=0)&&(yPixel)<getPixelHeight())
			return true;
		else return false;
	}


}
