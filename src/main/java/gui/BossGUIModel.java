/*
 * Relays events to registered views: the dispatcher traces each incoming event and, for a
 * recognised kind, hands the same event object to every view in the list and reports true; other
 * kinds are refused with false. The list is returned by reference, so changes made through that
 * vector take effect on the next dispatch.
 */
package gui;

import java.util.Vector;

public class BossGUIModel implements Model {

  /**
   * Starts empty; with no views, a recognised event still returns true but reaches nothing.
   */
  private Vector < View > myAssociatedViews = new Vector<View>();
  
  public BossGUIModel() {}
  

  public Vector < View > getAssociatedViews() {
    return myAssociatedViews;
  }
  
  // MVC dispatcher from M to VC
  public final boolean performedVC_M_Event(MVC_Event aMVCEvt) {
    aMVCEvt.traceDebug(this.getClass().getName() + "::performedM_VC_Event");
    switch (aMVCEvt.getIdentity()) {
      case SPOT_SEL :
        // Views are called one after another in vector order, on the caller's thread.
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case CENTER_SEL :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case CENTER_RESET :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case ZOOM_PLUS :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case ZOOM_MOINS :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case FREE_EYES :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case FIXED_EYES :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      case MODEL_EM :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      // STOP falls through into the DATA_EM branch, so both are forwarded alike.
      case STOP :
      case DATA_EM :
        for (View crtView : this.getAssociatedViews())
          crtView.performedM_VC_Event(aMVCEvt);
        return true;
      // Other kinds, such as START or ITERE, are not forwarded; false lets the caller see they
      // were ignored.
      default :
        return false;
    }
  }

}
