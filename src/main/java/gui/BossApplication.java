/*
 * Builds and runs the Swing window for the saccade-selection application, wiring views,
 * controllers and models by position in three shared lists. The constructor sets up Position,
 * creates the components, links each controller to the models and each model to its views, then
 * lays out the frame. main parses the command line, sends INIT_APPLI to the engine model and may
 * load trajectory files and start a run. The engine answers INIT_APPLI back through
 * performedM_VC_Event, which adds one left/right pair of grid views per distribution and per
 * variable to the tabbed panes built in initMainFrame. Menu actions become MVC events sent to
 * every model.
 */
package gui;

import engine.BossEngine;
import engine.LeftRight_GridProbabilisticDistribution;
import engine.LeftRight_Variable;
import engine.V251_BossEngine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import utils.ExampleFileFilter;
import utils.Position;

/**
 * Acts both as the top-level frame builder and as a view, so the engine can send it INIT_APPLI and
 * message events.
 */
public class BossApplication implements ActionListener, View {
    /**
     * Set once in addMVCComponents to the same engine placed at model index 0, for code that needs
     * it without going through the model list.
     */
    public static BossEngine bossEngine;
    private static final String APPLI_NAME = "BOSS";
    private static final String APPLI_PRES = "System for Bayesian Occular Saccades Selections";
    private static final String APPLI_ADRESS = "Example Lab\n1 Example Street\n00000 Example City";
    private float myFontSize = 10.0F;
    /**
     * Both tabbed panes are static and stay null until initMainFrame runs; INIT_APPLI handling
     * adds tabs to them, so it only works after the frame has been built.
     */
    private static JTabbedPane myProbasTabbedPane;
    private static JTabbedPane myVarsTabbedPane;
    protected JFrame myMainFrame;
    /**
     * Components are looked up by index, so the order in which addMVCComponents appends them fixes
     * what each index means; linksNewMapView only appends after those entries.
     */
    protected Vector<Controller> myControllers = new Vector<Controller>();
    protected Vector<Model> myModels = new Vector<Model>();
    protected Vector<View> myViews = new Vector<View>();

    private final float getFontSize() {
        return this.myFontSize;
    }
    private final void setFontSize(float fontSize) {
        this.myFontSize = fontSize;
    }
    private static final void setProbasTabbedPane(JTabbedPane myT) {
        myProbasTabbedPane = myT;
    }
    private static final void setVarsTabbedPane(JTabbedPane myT) {
        myVarsTabbedPane = myT;
    }
    public static final JTabbedPane getProbasTabbedPane() {
        return myProbasTabbedPane;
    }
    public static final JTabbedPane getVarsTabbedPane() {
        return myVarsTabbedPane;
    }
    private final void setMainFrame(JFrame myMF) {
        this.myMainFrame = myMF;
    }
    public final JFrame getMainFrame() {
        return this.myMainFrame;
    }
    public final Vector<Controller> getControllers() {
        return this.myControllers;
    }
    public final Controller getController(int rank) {
        return this.myControllers.get(rank);
    }
    public final Vector<Model> getModels() {
        return this.myModels;
    }
    public final Model getModel(int rank) {
        return this.myModels.get(rank);
    }
    public final Vector<View> getViews() {
        return this.myViews;
    }
    public final View getView(int rank) {
        return this.myViews.get(rank);
    }

    /**
     * toBack asks the frame to go behind other windows before it is shown.
     */
    public BossApplication(boolean toBack) {
        String[] fctNames = {"CollicularLogFunction2D", "CollicularReverseLogFunction2D"};
        String[] fctParams = {"1.4,1.8,0.05235987755982988", "1.4,1.8,0.05235987755982988"};

        // The two names and two parameter strings are paired by position, one parameter string per
        // function.
        Position.init(fctNames, fctParams);
        setMainFrame(new JFrame() {
            private static final long serialVersionUID = -5986107804731660587L;

            // super.processWindowEvent is never called, so the frame's default window handling
            // does not run and closing is left to closeMainFrame alone.
            @Override
            protected void processWindowEvent(WindowEvent e) {
                closeMainFrame(e);
            }
        });
        if (toBack) {
            getMainFrame().toBack();
        }
        // A 1 by 1 size holds the frame until main applies the screen-based size from evalDim once
        // the engine has been initialised.
        getMainFrame().setSize(new Dimension(1, 1));
        addMVCComponents();
        linksMVCComponents();
        initMainFrame();
        getMainFrame().setVisible(true);
    }
    /**
     * Resulting indices: views 0 visual field, 1 left colliculus, 2 right colliculus, 3 engine
     * info, 4 tool bar, 5 this application; controllers 0 to 2 the map views and 3 the tool bar;
     * models 0 the engine and 1 the GUI model.
     */
    protected void addMVCComponents() {
        MapView mv0 = new VisualFieldMapView();
        MapView mv1 = new ColliculusMapView(false);
        MapView mv2 = new ColliculusMapView(true);
        EngineInfosView eiv = new EngineInfosView();
        // The engine comes from getInstance, so the application and bossEngine share that single
        // object.
        BossEngine be = V251_BossEngine.getInstance();
        BossGUIModel bgm = new BossGUIModel();
        BossToolBar btb = new BossToolBar();

        getViews().add(mv0);
        getViews().add(mv1);
        getViews().add(mv2);
        getViews().add(eiv);
        getViews().add(btb);
        getViews().add(this);
        getControllers().add(mv0);
        getControllers().add(mv1);
        getControllers().add(mv2);
        getControllers().add(btb);
        getModels().add(be);
        getModels().add(bgm);
        bossEngine = be;
    }
    /**
     * Uses the fixed indices from addMVCComponents; changing the order there changes which
     * components get linked here.
     */
    protected void linksMVCComponents() {
        // Each of the four controllers is linked to both models, engine first and GUI model
        // second.
        getController(0).getAssociatedModels().add(getModel(0));
        getController(1).getAssociatedModels().add(getModel(0));
        getController(2).getAssociatedModels().add(getModel(0));
        getController(3).getAssociatedModels().add(getModel(0));
        getController(0).getAssociatedModels().add(getModel(1));
        getController(1).getAssociatedModels().add(getModel(1));
        getController(2).getAssociatedModels().add(getModel(1));
        getController(3).getAssociatedModels().add(getModel(1));

        // All six views listen to the engine; the GUI model gets the first five only, so this
        // application receives no events from model 1.
        getModel(0).getAssociatedViews().add(getView(0));
        getModel(0).getAssociatedViews().add(getView(1));
        getModel(0).getAssociatedViews().add(getView(2));
        getModel(0).getAssociatedViews().add(getView(3));
        getModel(0).getAssociatedViews().add(getView(4));
        getModel(0).getAssociatedViews().add(getView(5));
        getModel(1).getAssociatedViews().add(getView(0));
        getModel(1).getAssociatedViews().add(getView(1));
        getModel(1).getAssociatedViews().add(getView(2));
        getModel(1).getAssociatedViews().add(getView(3));
        getModel(1).getAssociatedViews().add(getView(4));
    }
    /**
     * Must run after addMVCComponents, since it places views 0 to 3 and controller 3 as Swing
     * components and fills the static tabbed-pane fields.
     */
    protected void initMainFrame() {
        initMainFrameMenuBar();
        JSplitPane jSPane_TopBottom = null;
        JSplitPane jSPane_TP_LeftRight_CO = null;

        JTabbedPane jTPane_Vars = new JTabbedPane();
        JTabbedPane jTPane_Probs = new JTabbedPane();
        JTabbedPane jTPane_Fields = new JTabbedPane();
        JTabbedPane jTPane_Global = new JTabbedPane();
        JTabbedPane jTPane_ProbsVars = new JTabbedPane();

        getMainFrame().getContentPane().setLayout(new BorderLayout());
        getMainFrame().getContentPane().add(jTPane_Global, BorderLayout.CENTER);
        // Controller 3 is the tool bar, which sits above the tabs.
        getMainFrame().getContentPane().add((Component)getController(3), BorderLayout.NORTH);

        Font font = jTPane_Fields.getFont();
        // Every tabbed pane gets the font of jTPane_Fields resized to myFontSize, 10 points by
        // default.
        jTPane_Vars.setFont(font.deriveFont(getFontSize()));
        jTPane_Probs.setFont(font.deriveFont(getFontSize()));
        jTPane_Fields.setFont(font.deriveFont(getFontSize()));
        jTPane_Global.setFont(font.deriveFont(getFontSize()));
        jTPane_ProbsVars.setFont(font.deriveFont(getFontSize()));

        // The left and right colliculus views side by side.
        jSPane_TP_LeftRight_CO = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, (Component)getView(1), (Component)getView(2));
        jSPane_TP_LeftRight_CO.setDividerLocation(0.5D);
        jSPane_TP_LeftRight_CO.setResizeWeight(0.5D);
        // This fixed tab comes first; INIT_APPLI later appends one tab per grid distribution after
        // it.
        jTPane_Probs.add(jSPane_TP_LeftRight_CO, "Colliculus");

        jTPane_ProbsVars.add(jTPane_Probs, "Grid Probas");
        jTPane_ProbsVars.add(jTPane_Vars, "Variables");

        // The engine information view is scrollable because its content can exceed the tab size.
        JScrollPane JSPane = new JScrollPane((Component)getView(3));
        jTPane_ProbsVars.add(JSPane, "Probas Desc");

        // The probability and variable tabs above, the visual field view (view 0) below.
        jSPane_TopBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jTPane_ProbsVars, (Component)getView(0));
        jSPane_TopBottom.setDividerLocation(0.5D);
        jSPane_TopBottom.setResizeWeight(0.5D);
        jTPane_Global.add(jSPane_TopBottom, "Global");

        // Stored only now, after both panes exist, so later INIT_APPLI handling finds them.
        setVarsTabbedPane(jTPane_Vars);
        setProbasTabbedPane(jTPane_Probs);
    }

    public static void refresh(int num) {}

    /**
     * Both sides derive from the screen height; for a 1080-pixel-high screen the frame becomes 870
     * wide and 1030 high.
     */
    private static Dimension evalDim() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(screenSize.height - 210, screenSize.height - 50);
    }
    private void closeMainFrame(WindowEvent e) {
        // Every window event other than closing is consumed here without action.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // With val set to 1, closing the window ends the process at once through
            // System.exit(0).
            int val = 1;
            switch (val) {
                case 0:
                    for (int i = 0; i < getModels().size(); i++) {
                        getModel(i).performedVC_M_Event(new MVC_Event(MVC_Event_Type.SAVE, this, "", null));
                    }
                    System.exit(0);
                    break;
                case 1:
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts an optional parameter-file flag plus zero, one or two positional file paths; three
     * or more end with an error.
     */
    public static void main(String[] args) {
        Vector<String> pos_args = new Vector<String>();
        String parameterFile = "";
        for(int i = 0; i < args.length; i++) {
            // Any leading prefix of "--parameterFile", for example "--param", counts as the flag
            // as well as "-p"; if the flag appears more than once, the last value wins.
            if(args[i].equals("-p") || "--parameterFile".startsWith(args[i])) {
                // A flag as the last argument pushes i past the end, so the error message names
                // args[i - 1], the flag itself, before exiting with -1.
                if((++i) >= args.length) {
                    System.out.println("Error: \"" + args[i - 1] + "\" flag requires argument.");
                    System.exit(-1);
                }
                parameterFile = args[i]; // override parameter flag
            } else {
                pos_args.add(args[i]);
            }
        }

        // One row holding two 0.2 values, whether positional files were given, and the parameter
        // file path.
        Object[][] data = { {0.2, 0.2, pos_args.size() > 0, parameterFile}};   // bool: run by command line
        BossApplication appli = new BossApplication(true);
        // Sent only to the engine model; its reply to this application is what fills the
        // probability and variable tabs.
        appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.INIT_APPLI, appli, null, data));
        appli.getMainFrame().setTitle("BOSS v" + BossEngine.appliVersion);
        // The real size is applied only after initialisation, replacing the 1 by 1 placeholder set
        // in the constructor.
        appli.getMainFrame().setSize(evalDim());

        switch (pos_args.size()) {
            // Two files: the first is loaded as observation trajectories and the second as eye
            // movements, then FREE_EYES and DATA_EM are sent before starting.
            case 2:
                 String trj_file = pos_args.get(0);
                 String etrj_file = pos_args.get(1);
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.LOAD, appli, null, new Object[][] { {trj_file}}));
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.LOAD_EM, appli, null, new Object[][] { {etrj_file}}));
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.FREE_EYES, appli, null, null));
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.DATA_EM, appli, null, null));
                 // View 4 is the tool bar, so START goes to it rather than to a model.
                 appli.getView(4).performedM_VC_Event(new MVC_Event(MVC_Event_Type.START, appli, null, null));
                 break;
            // One file: only trajectories are loaded, and MODEL_EM is sent instead of DATA_EM
            // before starting.
            case 1:
                 String trj_file_1 = pos_args.get(0);
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.LOAD, appli, null, new Object[][] { {trj_file_1}}));
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.FREE_EYES, appli, null, null));
                 appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.MODEL_EM, appli, null, null));
                 appli.getView(4).performedM_VC_Event(new MVC_Event(MVC_Event_Type.START, appli, null, null));
                 break;
            case 0:
                break;
            // For example three positional paths reach this branch and the process exits with -1.
            default:
                System.out.println("Error: couldn't parse command line.");
                System.exit(-1);
                break;
        }
    }
    /**
     * Each item's action command is "menu#item"; actionPerformed reads only the part after the
     * '#', so item names must stay distinct across menus.
     */
    protected void initMainFrameMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        getMainFrame().setJMenuBar(menuBar);

        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(menu);
        JMenuItem menuItem = new JMenuItem("Load",
                KeyEvent.VK_L);
        menuItem.getAccessibleContext()
                .setAccessibleDescription("Load an observation trajectories file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("file#load");
        menu.add(menuItem);
        menuItem = new JMenuItem("Load Eye Movements", KeyEvent.VK_E);
        menuItem.getAccessibleContext()
                .setAccessibleDescription("Load an eye movement trajectory file");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("file#loadEM");
        menu.add(menuItem);
        menu = new JMenu("Model");
        menu.setMnemonic(KeyEvent.VK_M);
        menuBar.add(menu);
        menuItem = new JMenuItem("Reset",
                KeyEvent.VK_R);
        menuItem.getAccessibleContext()
                .setAccessibleDescription("Reset to an empty visual field");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("model#reset");
        menu.add(menuItem);
        menu = new JMenu("Help");
        menu.setMnemonic(KeyEvent.VK_H);
        menuBar.add(menu);
        menuItem = new JMenuItem("About",
                KeyEvent.VK_A);
        menuItem.getAccessibleContext()
                .setAccessibleDescription("Short description of the software and how to contact the author");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("help#about");
        menu.add(menuItem);
    }

    /**
     * Returns the chosen path, or null when the user cancels or the dialog does not approve a
     * file.
     */
    private final String chooseAFile(String path, String type, String ext, String fileDesc) {
        // The leading slash makes the lookup relative to the classpath root; a missing resource
        // gives null and the chooser opens on its default folder.
        URL url = getClass().getResource(path);
        JFileChooser chooser = null;

        if (url == null) {
            chooser = new JFileChooser();
        } else {
            // A folder on disk, "file:/home/u/trajectories", opens the chooser at
            // "/home/u/trajectories"; one inside an archive ("jar:...") leaves the default folder.
            chooser = new JFileChooser(url.getProtocol().equals("file") ? new File(URI.create(url.toString())) : null);
        }
        
        chooser.setDialogTitle("Load " + type);
        chooser.setApproveButtonText("Load");
        chooser.setApproveButtonToolTipText("Click to load the file");

        // The filter shows only files with the single given extension, such as "trj" or "etrj".
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension(ext);
        filter.setDescription(fileDesc);
        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(null);

        // Cancel and errors both return null, which callers treat as no file chosen.
        if (returnVal == JFileChooser.CANCEL_OPTION)
            return null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getPath();
        }
        return null;
    }
    /**
     * The first token, the menu name, is skipped; an action command without a '#' would make the
     * second nextToken call throw NoSuchElementException.
     */
    public void actionPerformed(ActionEvent e) {
        StringTokenizer st = new StringTokenizer(e.getActionCommand(), "#");

        st.nextToken();
        String title_menu = st.nextToken();
        if (title_menu.equals("about")) {
            String msg = "";

            msg = msg + "BOSS Application\n";
            msg = msg + "(System for Bayesian Occular Saccades Selections)\n\n";
            msg = msg + "Version " + BossEngine.appliVersion + "\n\n";
            msg = msg + "Copyright (c) " + BossEngine.appliDate;
            msg = msg + " (CNRS, authors " + BossEngine.appliAuthors + ") \n\n";
            msg = msg + "This software has been developped at the Example Lab\n1 Example Street\n00000 Example City";
            msg = msg + "\n\nFor congratulations or unprobable bugs reports,";
            msg = msg + "\nplease contact : " + BossEngine.appliEmails + "\n";
            JOptionPane.showMessageDialog(null, msg);
        }
        if (title_menu.equals("load")) {
            // Every model receives the same LOAD event with the path in data[0][0]; when no file
            // is chosen no event is sent.
            String file_path = chooseAFile("/trajectories", "observation trajectories file", "trj", "Observation trajectories files");
            
            if (file_path != null) {
                for (Model crtMd : getModels()) {
                    crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.LOAD, this, new Object[][] { {file_path}}));
                }
            }
        }
        if (title_menu.equals("loadEM")) {
            String file_path = chooseAFile("/trajectories", "eye movement trajectory file", "etrj", "Eye Movements trajectory files");
            
            if (file_path != null) {
                for (Model crtMd : getModels()) {
                    crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.LOAD_EM, this, new Object[][] { {file_path}}));
                }
            }
        }
        // Reset goes to both models in list order, engine first.
        if (title_menu.equals("reset")) {
            for (Model crtMd : getModels()) {
            	crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.RESET, this, null));
            }
            return;
        }
    }
     
    /**
     * Returns true when the event type is handled here and false otherwise.
     */
    public boolean performedM_VC_Event(MVC_Event aMVCEvt) {
        aMVCEvt.traceDebug(getClass().getName() + "::performedM_VC_Event");
        switch (aMVCEvt.getIdentity()) {
            // Expects data[0][0] to hold the vector of left/right grid distributions and
            // data[1][0] the table of variables by name; other shapes fail at the casts.
            case INIT_APPLI:
                Object[][] data = aMVCEvt.getData();
                @SuppressWarnings("unchecked")
				Vector<LeftRight_GridProbabilisticDistribution> gpd_list = (Vector<LeftRight_GridProbabilisticDistribution>) data[0][0];
                for (LeftRight_GridProbabilisticDistribution gpd : gpd_list) {
                    // false builds the left half and true the right half, matching the flag used
                    // for the fixed colliculus views.
                    MapView mvg = new ProbabilityGridColliculusView(gpd.getLeftPart().getName(), false);
                    MapView mvd = new ProbabilityGridColliculusView(gpd.getRightPart().getName(), true);

                    linksNewMapView(mvg);
                    linksNewMapView(mvd);

                    JSplitPane jSPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mvg, mvd);
                    jSPane.setDividerLocation(0.5D);
                    jSPane.setResizeWeight(0.5D);
                    // Tabs are added in the order of the vector, after the fixed "Colliculus" tab.
                    getProbasTabbedPane().add(jSPane, gpd.getName());
                }
                @SuppressWarnings("unchecked")
				Hashtable<String, LeftRight_Variable> vars = (Hashtable<String, LeftRight_Variable>)data[1][0];
                // The TreeMap sorts the names of the Hashtable, whose own key order is not
                // defined.
                TreeMap<String, LeftRight_Variable> s_vars = new TreeMap<String, LeftRight_Variable>();
 
                for (Enumeration<String> e = vars.keys(); e.hasMoreElements();) {
                    String name = e.nextElement();
                    s_vars.put(name, vars.get(name));
                }
 
                Vector<String> names1 = new Vector<String>();
                Vector<String> names2 = new Vector<String>();

                for (Iterator<String> it = s_vars.keySet().iterator(); it.hasNext();) {
                    names1.add(it.next());
                }
                // names2 holds the sorted names reversed; for variables a, b and c it becomes c,
                // b, a.
                for (int i = names1.size() - 1;i >= 0; i--) {
                    names2.add(names1.get(i));
                }
 
                for (int i = 0; i < names2.size(); i++) {
                    String name = names2.get(i);
                    LeftRight_Variable var = vars.get(name);
 
                    MapView mvg = new VariableGridColliculusView(var.getLeftPart().getName(), false);
                    MapView mvd = new VariableGridColliculusView(var.getRightPart().getName(), true);
 
                    linksNewMapView(mvg);
                    linksNewMapView(mvd);
 
                    JSplitPane jSPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mvg, mvd);
                    jSPane.setDividerLocation(0.5D);
                    jSPane.setResizeWeight(0.5D);
                    // Inserting names2 at positions 0, 1, 2 keeps that order, so with a, b and c
                    // the tabs read c, b, a ahead of any tabs already in the pane.
                    getVarsTabbedPane().insertTab(name, null, jSPane, null, i);
                }
 
                return true;
            case MSG_INFOS:
                // Info is "title#message"; for "Load#Done" the dialog is titled "Load" and shows
                // "Done", and text without a '#' makes msg[1] throw.
                String[] msg = aMVCEvt.getInfo().split("#");
                JOptionPane.showMessageDialog(null, msg[1], msg[0], JOptionPane.INFORMATION_MESSAGE);
                return true;
            case MSG_ERR:
                // The '$' is escaped because split takes a regular expression; "Error$Bad file"
                // gives title "Error" and message "Bad file", also printed to standard output.
                String[] msg_err = aMVCEvt.getInfo().split("\\$");
                System.out.println("msg:" + msg_err[0] + "," + msg_err[1]);
                JOptionPane.showMessageDialog(null, msg_err[1], msg_err[0], JOptionPane.ERROR_MESSAGE);
                return true;
        }
        // Unhandled event types fall through here, as does INIT_APPLI only if it returned earlier,
        // which it does not.
        return false;
    }

    /**
     * Gives a new grid view the same wiring as the fixed map views: listed as view and controller,
     * linked to both models, and registered with both.
     */
    private final void linksNewMapView(MapView mv) {
        // Appended at the end, so the fixed indices used by linksMVCComponents and main stay
        // unchanged.
        getViews().add(mv);
        getControllers().add(mv);
        mv.getAssociatedModels().add(getModel(0));
        mv.getAssociatedModels().add(getModel(1));
        getModel(0).getAssociatedViews().add(mv);
        getModel(1).getAssociatedViews().add(mv);
    }
}
