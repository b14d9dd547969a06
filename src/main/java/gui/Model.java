/*
 * Contract for objects that receive view events and list their associated views.
 */
package gui;

import java.util.Vector;

public interface Model
{

    public Vector<View> getAssociatedViews();

    public boolean performedVC_M_Event(MVC_Event aMVCEvt);

}
