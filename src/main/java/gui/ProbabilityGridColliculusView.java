/*
 * Shows, on a colliculus grid, the probability values for one side of a paired left/right
 * distribution. An UPDATE event carries a list of such pairs. The view picks the pair whose left
 * or right half, chosen by isRightPart(), has the associated name. It takes that pair's min and
 * max as the colour bounds, asks the chosen half for its grid under the event's variables, and
 * repaints.
 */
package gui;

import engine.GridProbabilisticDistribution;
import engine.LeftRight_GridProbabilisticDistribution;
import engine.RandomVariable;

import java.util.Hashtable;
import java.util.Vector;

import utils.Utilities;

public class ProbabilityGridColliculusView extends GridColliculusMapView {
	
	private static final long serialVersionUID = 1L;


	public ProbabilityGridColliculusView(
			String		aName,
			boolean		rightPart
	) {
		
		super(
				aName,
				rightPart
		);
	}


	/**
	 * Events the parent view reports as handled are not processed again here; only UPDATE is
	 * handled locally, and any other identity returns false.
	 */
	@Override
	public boolean performedM_VC_Event(
			MVC_Event aMVCEvt
	) {

		
		// Checks whether it should handle the event or not
		if( super.performedM_VC_Event( aMVCEvt ) )
			return true;
		
		// It should handle the event
		switch( aMVCEvt.getIdentity() ) {
		
		case UPDATE:
			Object[][] data = aMVCEvt.getData();
			// Besides finding the distribution, this call stores the pair's min and max through
			// setMinProba and setMaxProba.
			GridProbabilisticDistribution gpd = getAssociatedElt( data );
			Hashtable<String,RandomVariable> vars = getVariables( data );
			// If no pair matches, gpd is null, and the resulting exception is reported here like
			// any failure from getProbaGrid; repaint still runs.
			try {
				setValuesGrid( gpd.getProbaGrid( vars ) );
				setProbaGlobal( gpd.isProbaGlobal() );
			}
			catch( Exception e ) {
				Utilities.exceptionCaughtMessage(
						e,
						this,
						"performedM_VC_Event"
				);
			}
			repaint();
			return true;
		default:
			return false;
		}
	}
	
	
	/**
	 * Expects data[0][1] to hold a Vector of pairs, scans it in order, and returns the first
	 * matching half, or null if none matches.
	 */
	private final GridProbabilisticDistribution getAssociatedElt(
			Object[][]	data
	) {

		@SuppressWarnings("unchecked")
		Vector< LeftRight_GridProbabilisticDistribution > probaList = 
		(Vector< LeftRight_GridProbabilisticDistribution >) data[0][1];
		// The empty else blocks keep each outer else tied to the isRightPart() test, so each pair
		// is checked on one side only.
		for( LeftRight_GridProbabilisticDistribution p: probaList )
			if( isRightPart() )
				if( ( p.getRightPart().getName() ).equals( getAssociatedEltName() ) ) {
					// Index 0 becomes the lower bound and index 1 the upper, taken from the whole
					// pair, so left and right views of one pair get the same bounds.
					double[] minMax = p.getMinMax();
					setMinProba( minMax[0] );
					setMaxProba( minMax[1] );
					return p.getRightPart();
				}
				else { }
			else
				if( ( p.getLeftPart().getName() ).equals( getAssociatedEltName() ) ) {
					double[] minMax = p.getMinMax();
					setMinProba( minMax[0] );
					setMaxProba( minMax[1] );
					return p.getLeftPart();
				}
				else { }
		return null;
	}

}
