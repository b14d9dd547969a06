package gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;

import utils.ExampleFileFilter;

/**
 * Acts as controller for the trajectory animation and as a view that reacts to eye-movement mode
 * changes coming back from the models.
 */
public class BossToolBar extends JToolBar implements Controller, ActionListener, View {

  /**
   * The timer used for iterating the trajectories.
   */
  private Timer myTimer;

  /**
   * Icons image.
   */
  private Vector<ImageIcon> myImageIcons;

  /**
   * Click buttons.
   */
  private Vector<AbstractButton> myButtons;

  /**
   * The models associated with the tool bar.
   */
  private Vector< Model > myAssociatedModel = new Vector< Model >();

  /**
   * Local affectations.
   */
  private final void setTimer(Timer aTimer) {
    myTimer = aTimer;
  }

  private final Timer getTimer() {
    return myTimer;
  }

  private final void setImageIcons(Vector<ImageIcon> aVImageIcon) {
    myImageIcons = aVImageIcon;
  }

  /**
   * setElementAt only replaces, so the icon vector must already hold aRank + 1 slots; init
   * provides them.
   */
  private final void setImageIcons(ImageIcon aImageIcon, int aRank) {
    myImageIcons.setElementAt(aImageIcon, aRank);
  }

  private final ImageIcon getImageIcons(int aRank) {
    return myImageIcons.get(aRank);
  }

  private final Vector<AbstractButton> getButtons() {
    return myButtons;
  }

  private final void setButtons(Vector<AbstractButton> aVButton) {
    myButtons = aVButton;
  }

  /**
   * This inserts rather than replaces, so each button ends up at its rank only if buttons are
   * added in increasing rank order, as the constructor does. The nulls from init are pushed behind
   * them.
   */
  private final void setButtons(AbstractButton aButton, int aRank) {
    myButtons.add(aRank, aButton);
  }

  private final AbstractButton getButtons(int aRank) {
    return myButtons.get(aRank);
  }

  @Override
  public Vector< Model > getAssociatedModels() {
    return myAssociatedModel;
  }

  /**
   * Constructor.
   */
  public BossToolBar() {
    final Dimension sepDim = new Dimension(15, 15);
    // Seven slots for buttons 0 to 6; separators are not stored, so button indices match the ranks
    // used in actionPerformed.
    init(7);
    add(initButton(0, "Load an observation trajectories file", "Open16", false));
    add(new JToolBar.Separator(sepDim), null);
    add(initButton(1, "Iterate observation trajectories", "Play16", false));
    add(initButton(2, "Pause", "Pause16", false));
    add(initButton(3, "Iterate one step", "StepForward16", false));
    add(initButton(4, "Reset observation trajectories", "Stop16", false));
    add(new JToolBar.Separator(sepDim), null);
    add(initButton(5, "Fixed eyes", "Find16", true));
    add(initButton(6, "Model", "Export16", true));
    // The emission-mode toggle stays disabled until a FREE_EYES event comes back from a model.
    getButtons(6).setEnabled(false);
    // Initialisation of the Timers
    setTimer(new Timer(0, this));
    getTimer().setInitialDelay(0);
    getTimer().setCoalesce(true);
  }

  /**
   * Arrays creation for the JButtons.
   * 
   * @param anIntNbButton
   *          the number of JButtons to use
   */
  private final void init(final int anIntNbButton) {
    Vector<AbstractButton> aV1 = new Vector<AbstractButton>();
    Vector<ImageIcon> aV2 = new Vector<ImageIcon>();
    for (int i = 0; i < anIntNbButton; i++) {
      aV1.add(null);
      aV2.add(null);
    }
    setButtons(aV1);
    setImageIcons(aV2);
  }

  /**
   * Initialisation of the button 'aRank'.
   */
  private final AbstractButton initButton(final int aRank, final String aToolTipText, 
      final String aImageName, final boolean aBSelectable) {
    int width = 25;
    int height = 20;
    // Icons loading
    URL url = this.getClass().getResource("/icons/" + aImageName + ".gif");
    // The icon is loaded from /icons/<name>.gif on the classpath, e.g. "Play16" gives
    // /icons/Play16.gif.
    setImageIcons(new ImageIcon(url), aRank);
    
    // Button creation
    if (aBSelectable)
      setButtons(new JToggleButton(getImageIcons(aRank), false), aRank);
    else
      setButtons(new JButton(getImageIcons(aRank)), aRank);
    getButtons(aRank).setMaximumSize(new Dimension(width, height));
    getButtons(aRank).setMinimumSize(new Dimension(width, height));
    getButtons(aRank).setPreferredSize(new Dimension(width, height));
    getButtons(aRank).setToolTipText(aToolTipText);
    getButtons(aRank).addActionListener(this);
    
    return (getButtons(aRank));
  }

  /**
   * MVC dispatcher from C to M.
   */
  @Override
  public void actionPerformed(final ActionEvent anActionEvent) {
    MVC_Event aMVCEvt = null;
    // Timer ticks and button 3 both send ITERE, so the animation and a single step advance the
    // models the same way.
    if (anActionEvent.getSource().equals(getTimer())) {
      for (Model crtMd : this.getAssociatedModels())
        crtMd.performedVC_M_Event(
            new MVC_Event(MVC_Event_Type.ITERE, this, null));
      // little sleep
      try {
        // The pause runs on the thread that handles the event, which spaces out consecutive
        // iterations.
        Thread.sleep(5); // 5 milliseconds sleep
      } catch (Exception e) {
      }
      
    } else {
      // Sources that are not in the button list give -1, which matches no case and is ignored.
      int idBut = getButtons().indexOf(anActionEvent.getSource());
      switch (idBut) {
        case 0 :
          String file_path = chooseAFile("/trajectories", 
              "observation trajectories file", "trj", 
              "Observation trajectories files");
          if (file_path != null) {
            for (Model crtMd : this.getAssociatedModels())
              crtMd.performedVC_M_Event(
                  new MVC_Event(MVC_Event_Type.LOAD, this, 
                      new Object[][] {{file_path}}));
          }
          break;
          
        case 1 :
          startAnimation();
          break;
        case 2 :
          stopAnimation();
          break;
        case 3 :
          for (Model crtMd : this.getAssociatedModels())
            crtMd.performedVC_M_Event(
                new MVC_Event(MVC_Event_Type.ITERE, this, null));
          // little sleep
          try {
            Thread.sleep(5); // 5 milliseconds sleep
          } catch (Exception e) {
          }
          break;
        case 4 :
          stopAnimation();
          for (Model crtMd : this.getAssociatedModels())
            crtMd.performedVC_M_Event(
                new MVC_Event(MVC_Event_Type.RESET, this, null));
          break;
          
        case 5 :
          // Selecting button 5 frees the eyes and deselecting fixes them. The tooltip is only
          // updated when the model echoes the event back.
          boolean new_state = getButtons(idBut).isSelected();
          if (new_state) // selected state
            aMVCEvt = new MVC_Event(MVC_Event_Type.FREE_EYES, this, null);
          else // deselected state
            aMVCEvt = new MVC_Event(MVC_Event_Type.FIXED_EYES, this, null);
          
          for (Model crtMd : this.getAssociatedModels())
            crtMd.performedVC_M_Event(aMVCEvt);
          
          // little sleep
          try {
            Thread.sleep(5); // 5 milliseconds sleep
          } catch (Exception e) {
          }
          break;
          
        case 6 :
          new_state = getButtons(idBut).isSelected();
          if (new_state) // selected state
            aMVCEvt = new MVC_Event(MVC_Event_Type.MODEL_EM, this, null);
          else // deselected state
            aMVCEvt = new MVC_Event(MVC_Event_Type.DATA_EM, this, null);

          for (Model crtMd : this.getAssociatedModels())
            crtMd.performedVC_M_Event(aMVCEvt);

          // little sleep
          try {
            Thread.sleep(5); // 5 milliseconds sleep
          } catch (Exception e) {
          }
          break;
      }
    }
  }
  
  /**
   * Utility function to open a File Chooser dialog box.
   * @param path the resource path of the starting directory
   * @param type the type of file we want to load
   * @param ext the extension of the file we want to load
   * @param fileDesc the description of the file we want to load
   * @return the path to the file to load or null
   */
  private final String chooseAFile(String path, String type, String ext, 
      String fileDesc) {
    URL url = this.getClass().getResource(path);
    JFileChooser chooser = null;
    if (url == null) // default file chooser
      chooser = new JFileChooser();
    
    else {
      // A folder on disk is the start directory, e.g. "file:/data/trajectories" gives
      // "/data/trajectories"; one inside an archive ("jar:...") leaves the default.
      chooser = new JFileChooser(url.getProtocol().equals("file") ? new File(URI.create(url.toString())) : null);
    }
    
    // Only files with the given extension are shown.
    chooser.setDialogTitle("Load " + type);
    chooser.setApproveButtonText("Load");
    chooser.setApproveButtonToolTipText("Click to load the file");
    ExampleFileFilter filter = new ExampleFileFilter();
    filter.addExtension(ext);
    filter.setDescription(fileDesc);
    chooser.setFileFilter(filter);
    int returnVal = chooser.showOpenDialog(null);
    
    // Case of "Cancel" clicked.
    if (returnVal == JFileChooser.CANCEL_OPTION)
      return null;
    
    // Case of "Load" clicked.
    else if (returnVal == JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile().getPath();
    }
    
    // Any other dialog result, such as an error, is treated like a cancel.
    return null;
  }

  /**
   * Functions to handle the animation.
   */
  private synchronized void startAnimation() {
    // The isRunning checks make repeated start or stop requests harmless.
    if (!getTimer().isRunning())
      getTimer().start();
  }

  private synchronized void stopAnimation() {
    if (getTimer().isRunning())
      getTimer().stop();

  }

  /**
   * Callback method.
   */
  @Override
  public boolean performedM_VC_Event(final MVC_Event e) {
    e.traceDebug(this.getClass().getName() + "::performedM_VC_Event");
    switch (e.getIdentity()) {
      case START :
        startAnimation();
        return true;
      case STOP :
        stopAnimation();
        return true;
      case FREE_EYES :
        // Button 6 can be used only while the eyes are free.
        getButtons(5).setToolTipText("Free eye movements");
        getButtons(6).setEnabled(true);
        return true;
      case FIXED_EYES :
        getButtons(5).setToolTipText("Fixed eyes");
        getButtons(6).setEnabled(false);
        return true;
      case MODEL_EM :
        getButtons(6).setToolTipText("Eye movements from model");
        return true;
      case DATA_EM :
        getButtons(6).setToolTipText("Eye movements from data");
        return true;
      default :
        return false;
    }
  }
}// end class
