/*
 * Event receiver; the views shown return true only for events they handle.
 */
package gui;

public interface View {

	public boolean performedM_VC_Event(
			MVC_Event		event
	);

}
