/*
 * A read-only HTML text pane that shows the engine's probability distributions whenever an INIT or
 * UPDATE event arrives. Both events pass two vectors from the event's data array to the private
 * setText overload, which rebuilds the whole page. Any other event returns false, so it is
 * reported as not handled.
 */
package gui;

import engine.LeftRight_GridProbabilisticDistribution;
import engine.ProbabilisticDistribution;

import java.util.Vector;

import javax.swing.JTextPane;

public class EngineInfosView extends JTextPane implements View {
  private static final long serialVersionUID = 1L;
 
 
  public EngineInfosView() {
    super();
    this.setContentType("text/html");
    this.setEditable(false);
    this.setText("Before initialisation...");
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public boolean performedM_VC_Event(MVC_Event aMVCEvt) {
    aMVCEvt.traceDebug(this.getClass().getName() + "::performedM_VC_Event");
    
    switch (aMVCEvt.getIdentity()) {
      
    case INIT:
     // INIT takes the plain list from data[4][0] and the grid list from data[5][0].
     this.setText((Vector<ProbabilisticDistribution>)aMVCEvt.getData()[4][0],(Vector<LeftRight_GridProbabilisticDistribution>)aMVCEvt.getData()[5][0]);
     return true;      
 
     
    case UPDATE:
      // UPDATE reads different slots: data[1][0] and data[0][1].
      this.setText((Vector<ProbabilisticDistribution>)aMVCEvt.getData()[1][0],(Vector<LeftRight_GridProbabilisticDistribution>)aMVCEvt.getData()[0][1]);
      return true;    
     

    default:
      return false;
    }
    
  }

  /**
   * Writes one list item per distribution, showing its name and its toString text. Empty vectors
   * still produce both headings with empty lists.
   */
  private final void setText(Vector<ProbabilisticDistribution> PDList, Vector<LeftRight_GridProbabilisticDistribution> lrGPDList)
  { 
    String title="h2";
    String s= "<"+title+">Other Probas</"+title+"><ul>";
    String pd_desc;
    for (ProbabilisticDistribution pd : PDList) {
      s=s+ "<li><b>"+pd.getName()+"</b><br>";
      pd_desc=""+pd;
      // angle brackets in the description would be taken as HTML tags
      pd_desc = pd_desc.replace('<', '['); pd_desc = pd_desc.replace('>', ']'); 
      pd_desc = pd_desc.replaceAll("\n", "<br>");
      s=s+pd_desc+"<br>";
    }
    s=s+"</ul><br><br><"+title+">Grid Probas</"+title+"><ul>";
    
    String lr_gpd_desc;
    for (LeftRight_GridProbabilisticDistribution lr_gpd : lrGPDList) {
      s= s+ "<li><b>"+lr_gpd.getName()+"</b><br>";
      lr_gpd_desc=""+lr_gpd;      
      lr_gpd_desc = lr_gpd_desc.replace('<', '['); lr_gpd_desc = lr_gpd_desc.replace('>', ']'); 
      lr_gpd_desc = lr_gpd_desc.replaceAll("\n", "<br>");
      s=s+lr_gpd_desc+"<br>";
    }
    s=s+"</ul>";
    
    // With a String argument, this calls the inherited JTextPane.setText.
    this.setText(s);
    this.repaint();
  }
  
 

}
