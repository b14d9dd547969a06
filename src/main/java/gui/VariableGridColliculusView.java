/*
 * Shows one random variable on a colliculus grid. On UPDATE it looks up, among the event's
 * variables, the one named by the view's associated name, fills the grid from that variable's
 * values at the view's width and height, and repaints.
 */
package gui;

import engine.RandomVariable;

import java.util.Hashtable;

public class VariableGridColliculusView extends GridColliculusMapView {
	
	private static final long serialVersionUID = 1L;


	public VariableGridColliculusView(
			String		aName,
			boolean		rightPart
	) {

		super(
				aName,
				rightPart
		);
	}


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
			Hashtable<String,RandomVariable> vars = getVariables( data );
			RandomVariable var = vars.get( getAssociatedEltName() );
			setValuesGrid(
					var.getValuesTableAsDouble( getGridWidth(), getGridHeight() ) );
			repaint();
			return true;
		default:
			return false;
		}
	}
	
}
