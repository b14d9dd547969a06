/*
 * Abstract Swing panel that draws a list of spots (observations, targets, saccades and marks) on a
 * black background and serves as both view and controller in an MVC loop. Model events arrive
 * through performedM_VC_Event, which adds, moves, resizes, removes or selects spots by their
 * reference hash code and then repaints. Clicks, popup menu items, drags and key presses do not
 * change the spot list themselves; they are turned into events sent to every associated model.
 * Subclasses supply the conversion between pixel coordinates and model positions, plus the
 * subActualiseSize hook. actualiseSize calls that hook before it recomputes each spot's pixel size
 * through the shared ReferenceConverter.
 */
package gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import utils.Position;
import utils.ReferenceConverter;

/** True Map view 
 *
 */
public abstract class MapView extends JPanel implements View, Controller, ActionListener, MouseListener, MouseMotionListener, ComponentListener, MouseWheelListener, KeyListener{
	
	// permanent members
	private int myGridTimeStep;
	/**
	 * Null means no center is set; paintCenterPointView then draws nothing, and CENTER_RESET puts
	 * it back to null.
	 */
	private Position myCenterPointView;				// Center view point
	private double myZoom = 20.0;             		// Default zoom
	private float myFontSize = 10.0F;
	private Vector<Spot> mySpots = new Vector<Spot>();
	private boolean traceLegendFlag;
	
	/**
	 * Mirrors the one spot whose selected flag was last turned on by a SPOT_SEL event, and is null
	 * after that spot is toggled off. Right-button drags and the P and M keys act on this spot.
	 */
	private Spot myCurrentSelectedSpot;	// Current selected point (in effect)
	
	// utils for Map View
	private ReferenceConverter myRefConverter;
	
	/** Report associated models for MVC compatibility 
	 * 
	 */
	protected Vector<Model> myModels = new Vector<Model>();
	
	/**
	 * @return the GridTimeStep
	 */
	protected int getGridTimeStep() {
		return myGridTimeStep;
	}

	/**
	 * @param gridTimeStep the GridTimeStep to set
	 */
	protected void setGridTimeStep(int gridTimeStep) {
		this.myGridTimeStep = gridTimeStep;
	}
	
	/**
	 * @return the centerPointView
	 */
	protected final Position getCenterPointView() {
		return myCenterPointView;
	}

	/**
	 * @param centerPointView the centerPointView to set
	 */
	protected final void setCenterPointView(Position centerPointView) {
		this.myCenterPointView = centerPointView;
	}

	/**
	 * @return the zoom scale
	 */
	protected final double getZoom() {
		return myZoom;
	}

	/**
	 * @param zoom the zoom to set
	 */
	protected final void setZoom(double zoom) {
		this.myZoom = zoom;
	}

	/**
	 * @return the fontSize
	 */
	protected final float getFontSize() {
		return myFontSize;
	}

	/**
	 * @param fontSize the fontSize to set
	 */
	protected final void setFontSize(float fontSize) {
		this.myFontSize = fontSize;
	}
	
	/**
	 * @return the mySpots
	 */
	protected Vector<Spot> getSpots() {
		// Returns the live list rather than a copy, so the add and remove calls in
		// performedM_VC_Event change what paintSpots and selectSpot see.
		return mySpots;
	}

	/**
	 * @return the traceLegendFlag
	 */
	protected boolean isTraceLegendFlag() {
		return traceLegendFlag;
	}

	/**
	 * @param traceLegendFlag the traceLegendFlag to set
	 */
	protected void setTraceLegendFlag(boolean traceLegendFlag) {
		this.traceLegendFlag = traceLegendFlag;
	}
	
	/**
	 * @return the myCurrentSelectedSpot
	 */
	private final Spot getCurrentSelectedSpot() {
		return myCurrentSelectedSpot;
	}

	/**
	 * @param selectedSpot the myCurrentSelectedSpot to set
	 */
	protected final void setCurrentSelectedSpot(Spot selectedSpot) {
		this.myCurrentSelectedSpot = selectedSpot;
	}

	/**
	 * @return the myRefConverter
	 */
	protected final ReferenceConverter getRefConverter() {
		return myRefConverter;
	}

	/**
	 * @param myRefConv the myRefConv to set
	 */
	protected final void setRefConverter(ReferenceConverter myRefConv) {
		this.myRefConverter = myRefConv;
	}	
	
	public Vector<Model> getAssociatedModels() {
		return myModels;
	}

	/**
	 * MapView constructs
	 */
	public MapView() {
		// The panel registers itself for all five listener kinds, so the handlers below receive
		// their own component's events. setOpaque(true) tells Swing that this panel paints its
		// whole area.
		super();
		
		setOpaque(true);
		setTraceLegendFlag(true);
		
		addKeyListener(this);
		addMouseListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
		
		setBackground(Color.black);
	}
	
	/** Actualise spot's absolute pixel size
	 * 
	 */
	protected final void actualiseSize() {
		// The subclass hook runs first, so it can prepare the converter before every spot's size
		// is converted separately in x and in y. A spot's size is kept as given, and only xSize
		// and ySize change.
		subActualiseSize();
		for(Spot crtS: getSpots()) {
			crtS.xSize = getRefConverter().xPixelDist(crtS.size);
			crtS.ySize = getRefConverter().yPixelDist(crtS.size);
		}
	}
	
	protected abstract void subActualiseSize();
	
	/** Inherited from View, process M_VC_Event 
	 * 
	 * @param aMVCEvt
	 */
	public boolean performedM_VC_Event(MVC_Event aMVCEvt) {
		// Dispatches on the event identity and returns true for each handled type, or false so the
		// caller knows the event was ignored. UPTIME expects getInfo to be a decimal integer; any
		// other text throws NumberFormatException from parseInt.
		aMVCEvt.traceDebug(this.getClass().getName()+"::performedM_VC_Event");
		switch(aMVCEvt.getIdentity()) {
			case LOAD:
				repaint();
				return true;
			case UPTIME:
				// set new time step
				setGridTimeStep(Integer.parseInt(aMVCEvt.getInfo()));
				return true;
			case OBSERVATION_ADD:
				// add observation
				MVC_SpotEvent sEvt = (MVC_SpotEvent)aMVCEvt;
				// For an observation the final constructor argument is false; the TARGET_ADD case
				// below passes true. Sizes are refreshed right after the add, because a new spot
				// has no pixel size until actualiseSize runs.
				getSpots().add(new Spot(sEvt.size, sEvt.hashCode, sEvt.position, false));
				// actualised spots sizes (in pixels) from the current model size (in meters)
				actualiseSize();
				repaint();
				return true;
			case OBSERVATION_REM:
				removeSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case OBSERVATION_MOV:
				moveSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case OBSERVATION_SIZE_UPD:
				changeSpotSize((MVC_SpotEvent) aMVCEvt);
				return true;
			case TARGET_ADD:
				MVC_SpotEvent sEvt2 = (MVC_SpotEvent)aMVCEvt;
				getSpots().add(new Spot(sEvt2.size, sEvt2.hashCode, sEvt2.position, true));
				// actualise spots sizes (in pixels) from the current model size (in meters)
				actualiseSize();
				repaint();
				return true;
			case TARGET_REM:
				removeSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case TARGET_MOV:
				moveSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case TARGET_SIZE_UPD:
				changeSpotSize((MVC_SpotEvent) aMVCEvt);
				return true;
			case MARK_ADD:
				MVC_SpotEvent sEvt3 = (MVC_SpotEvent)aMVCEvt;
				// Marks and saccades are added without calling actualiseSize, since their
				// constructors take no size from the event.
				getSpots().add(new Spot(sEvt3.hashCode, sEvt3.position, sEvt3.label));
				repaint();
				return true;
			case MARK_REM:
				removeSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case MARK_MOV:
				moveSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case SACC_ADD:
				MVC_SpotEvent sEvt4 = (MVC_SpotEvent)aMVCEvt;
				getSpots().add(new Spot(sEvt4.hashCode, sEvt4.position, 0));
				repaint();
				return true;
			case SACC_REM:
				removeSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case SACC_MOV:
				moveSpot((MVC_SpotEvent) aMVCEvt);
				return true;
			case SPOT_SEL:
				int hash = ((MVC_SpotEvent)aMVCEvt).hashCode;
				// Toggles the matching spot and clears the flag on every other spot. Clicking the
				// selected spot again therefore leaves nothing selected, and selecting another
				// spot moves the selection to it.
				for(Spot crtS: getSpots()) {
					if(crtS.refHashcode==hash) {
						if(crtS.selected) {	// toggle behavior
							setCurrentSelectedSpot(null);
							crtS.selected = false;
						} else {
							setCurrentSelectedSpot(crtS);
							crtS.selected = true;
						}
					} else {
						crtS.selected = false;
					}
				}
				repaint();
				return true;
			case TOOLTIP_INFOS:
				setToolTipText(aMVCEvt.getInfo());
				return true;
			case CENTER_RESET:
				// Clearing the center is followed by actualiseSize, so the subclass hook runs
				// again before sizes are recomputed.
				setCenterPointView(null);
				actualiseSize();
				repaint();
				return true;
			default:
		}
		return false;
	}
	
	private final void removeSpot(MVC_SpotEvent spotEvent) {
		// The loop breaks right after remove. Continuing to iterate the Vector after changing it
		// would throw ConcurrentModificationException. Only the first spot with that hash code is
		// removed.
		for(Spot crtS: getSpots()) {
			if(crtS.refHashcode==spotEvent.hashCode) {
				getSpots().remove(crtS);
				break;
			}
		}
		repaint();
	}
	private final void moveSpot(MVC_SpotEvent spotEvent) {
		for(Spot crtS: getSpots()) {
			if(crtS.refHashcode==spotEvent.hashCode) {
				// The event's position object is stored directly, and only the first spot whose
				// hash code matches is moved.
				crtS.position = spotEvent.position;
				break;
			}
		}
		repaint();
	}
	private final void changeSpotSize(MVC_SpotEvent spotEvent) {
		for(Spot crtS: getSpots()) {
			if(crtS.refHashcode==spotEvent.hashCode) {
				crtS.size = spotEvent.size;
				break;
			}
		}
		// Every spot's pixel size is recomputed, even though only one size changed.
		actualiseSize();
		repaint();
	}
	
	protected void paintCenterPointView(Graphics2D g2) {
		if(getCenterPointView()!=null) {
			g2.setColor(Color.lightGray);
			// dynamic conversion back to pixel coordinates
			int []pos = getPixelCoordFromPosition(getCenterPointView());
			// Draws a 6-pixel circle with four ticks running from 3 to 6 pixels out from the
			// center, so the crosshair has a gap at its middle.
			g2.drawArc(pos[0]-3, pos[1]-3, 6, 6, 0, 360);
			g2.drawLine(pos[0]-6, pos[1], pos[0]-3, pos[1]);
			g2.drawLine(pos[0]+6, pos[1], pos[0]+3, pos[1]);
			g2.drawLine(pos[0], pos[1]-6, pos[0], pos[1]-3);
			g2.drawLine(pos[0], pos[1]+6, pos[0], pos[1]+3);
		}
	}
	
	protected void paintSpots(Graphics2D g2) {
		for(Spot crtS: getSpots()) {
			// The colour comes from the spot itself, and the legend flag is passed to it.
			// Observations and targets share one shape and differ only by that colour.
			g2.setColor(crtS.choosePaintColor(isTraceLegendFlag()));
			// dynamic conversion to pixel coordinates
			int []pos = getPixelCoordFromPosition(crtS.position);
			switch(crtS.type) {
				case MARK: paintMark(crtS, pos, g2); break;
				case OBSERVATION: paintObservation(crtS, pos, g2); break;
				case TARGET: paintObservation(crtS, pos, g2); break;
				case SACCADE: paintSaccade(crtS, pos, g2); break;
			}
		}
	}
	
	protected void paintObservation(Spot crtS, int []pos, Graphics2D g2) {
		// A 6-pixel circle with a cross that reaches 6 pixels past the center on each side.
		g2.drawArc(pos[0]-3, pos[1]-3, 6, 6, 0, 360);
		g2.drawLine(pos[0]-6, pos[1], pos[0]+6, pos[1]);
		g2.drawLine(pos[0], pos[1]-6, pos[0], pos[1]+6);
	}
	
	protected final void paintSaccade(Spot crtS, int []pos, Graphics2D g2) {
		// TODO: tracing arrow, use direction saved in label field
		if(crtS.selected) {
			// The time is drawn 15 pixels below the spot only while the spot is selected.
			g2.drawString(""+crtS.time, pos[0], pos[1]+15);
		}
		// A 6 by 6 square centred on the spot, with the same 6-pixel cross as an observation.
		g2.drawLine(pos[0]-3, pos[1]-3, pos[0]+3, pos[1]-3);
		g2.drawLine(pos[0]-3, pos[1]+3, pos[0]+3, pos[1]+3);
		g2.drawLine(pos[0]-3, pos[1]-3, pos[0]-3, pos[1]+3);
		g2.drawLine(pos[0]+3, pos[1]-3, pos[0]+3, pos[1]+3);
		g2.drawLine(pos[0]-6, pos[1], pos[0]+6, pos[1]);
		g2.drawLine(pos[0], pos[1]-6, pos[0], pos[1]+6);
	}
	
	protected final void paintMark(Spot crtS, int []pos, Graphics2D g2) {
		// A zero-length line, which draws a single pixel. The circle and label appear only when
		// the mark is selected.
		g2.drawLine(pos[0], pos[1], pos[0], pos[1]);
		if(crtS.selected) {
			g2.drawArc(pos[0]-3, pos[1]-3, 6, 6, 0, 360);
			g2.drawString(""+crtS.label, pos[0], pos[1]+15);
		}
	}
	
	/** Returns the spot if found, null otherwise 
	 * 
	 * @param x
	 * @param y
	 * @return
	 * TODO: optimization, nearest neighboor search
	 * e.g. quad-tree
	 */
	private final Spot selectSpot(int x, int y) {
		// Linear scan that returns the first spot, in list order, lying strictly within 4 pixels.
		// Example: for a spot at (100,100), a click at (103,102) gives 9+4=13, which is below 16
		// and hits; a click at (104,100) gives 16, which is not below 16 and misses.
		for(Spot crtS: getSpots()) {
			int []spot_pos = getPixelCoordFromPosition(crtS.position);
			double r_squared = StrictMath.pow(spot_pos[0]-x, 2)+ StrictMath.pow(spot_pos[1]-y, 2);
			if(r_squared<4*4) return crtS;
		}
		return null;
	}

	/**
	 * EVENT TRAPPING FROM VIEW COMPONENT
	 * 
	 * @param e 
	 */
	
	public void actionPerformed(ActionEvent e) {
		// Each command is "verb,x,y". The x and y are the pixels of the click that opened the
		// popup, so remove and apply re-run selectSpot at that point. Commands such as "upda," or
		// "cancel," use only infos[0]; "cancel" matches no branch and does nothing.
		JMenuItem source = (JMenuItem)(e.getSource());
		String []infos = source.getActionCommand().split(",");
		System.out.println(this.getClass().getName()+"::actionPerformed -infos:"+source.getActionCommand()+" this:"+this+" source:"+source);
		if(infos[0].equals("addo")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			Position t_pos = getPositionFromPixelCoord(posx, posy);
			notifySpotChange(t_pos, MVC_Event_Type.OBSERVATION_ADD);
		}
		if(infos[0].equals("addt")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			Position t_pos = getPositionFromPixelCoord(posx, posy);
			notifySpotChange(t_pos, MVC_Event_Type.TARGET_ADD);
		}
		if(infos[0].equals("adds")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			Position s_pos = getPositionFromPixelCoord(posx, posy);
			notifySpotChange(s_pos, MVC_Event_Type.SACC_ADD);
		}
		// apply saccade, i.e. the selected targets perform the saccade
		if(infos[0].equals("apps")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			notifySpotChange(selectSpot(posx, posy), MVC_Event_Type.SACC_APP);
		}
		if(infos[0].equals("remo")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			notifySpotChange(selectSpot(posx, posy), MVC_Event_Type.OBSERVATION_REM);
		}
		if(infos[0].equals("remt")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			notifySpotChange(selectSpot(posx, posy), MVC_Event_Type.TARGET_REM);
		}
		if(infos[0].equals("rems")) {
			int posx = Integer.parseInt(infos[1]);
			int posy = Integer.parseInt(infos[2]);
			notifySpotChange(selectSpot(posx, posy), MVC_Event_Type.SACC_REM);
		}
		if(infos[0].equals("upda")) {
			for(Model crtMd: getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.UPDATE, this, null));
		}
		if(infos[0].equals("infe")) {
			for(Model crtMd: getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.INFERE, this, null));
		}
		if(infos[0].equals("flsh")) {
			for(Model crtMd: getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.FLASH_TARGETS, this, null));
		}
		if(infos[0].equals("dupp")) {
			duplicateMarks();
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		// Taking focus here is what lets keyPressed receive keys after the user clicks the map.
		requestFocus();
		
		// A middle click only asks the models for CENTER_RESET and skips spot handling.
		if(e.getButton()==MouseEvent.BUTTON2) {
			for(Model crtMd: getAssociatedModels())
				crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.CENTER_RESET, this, null));
			return;
		}
		// isMetaDown is true for right-button clicks in AWT. A plain click selects or recenters,
		// and a right click opens one of the two popup menus.
		Spot selectSpot = selectSpot(e.getX(), e.getY());
		if(!e.isMetaDown()) {
			// transmit selection to the model
			if(selectSpot==null) {
				// center redefinition (conversion from pixels to meters)
				Object [][]data = new Object[1][1];
				// The clicked pixel is converted to a model position and wrapped in a 1x1 array as
				// the event data for CENTER_SEL.
				data[0][0] = getPositionFromPixelCoord(e.getX(), e.getY());
				for(Model crtMd: getAssociatedModels())
					crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.CENTER_SEL, this, data));
			} else
				notifySpotChange(selectSpot, MVC_Event_Type.SPOT_SEL);
		} else if(selectSpot==null) {
			// pop up menu for new spot creation
			JMenuItem menuItem = null;
			JPopupMenu popup = new JPopupMenu();          
			menuItem = new JMenuItem("Add new observation");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("addo,"+e.getX()+","+e.getY());
			popup.add(menuItem);
			menuItem = new JMenuItem("Add new target");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("addt,"+e.getX()+","+e.getY());
			popup.add(menuItem);
			menuItem = new JMenuItem("Add new saccade");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("adds,"+e.getX()+","+e.getY());
			popup.add(menuItem);
			menuItem = new JMenuItem("Dupplicate Marks");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("dupp,,");
			popup.add(menuItem);
			menuItem = new JMenuItem("Update");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("upda,");
			popup.add(menuItem);
			menuItem = new JMenuItem("Infere");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("infe,");
			popup.add(menuItem);
			menuItem = new JMenuItem("Flash target(s)");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("flsh,");
			popup.add(menuItem);
			menuItem = new JMenuItem("Cancel");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("cancel,");
			popup.add(menuItem);
			popup.show(this, e.getX(), e.getY());	
		} else {
			//pop up menu for edition on a spot
			JMenuItem menuItem = null;
			JPopupMenu popup = new JPopupMenu();
			// Marks get no case here, so a right click on a mark shows only Cancel.
			switch(selectSpot.type) {
				case OBSERVATION: menuItem = new JMenuItem("Remove the observation");
							 menuItem.setActionCommand("remo,"+e.getX()+","+e.getY()); 
							 menuItem.addActionListener(this); 
							 popup.add(menuItem); break;
				case TARGET: menuItem = new JMenuItem("Remove the target");
							 menuItem.setActionCommand("remt,"+e.getX()+","+e.getY()); 
						 	 menuItem.addActionListener(this);
						 	 popup.add(menuItem); break;
				case SACCADE: menuItem = new JMenuItem("Apply the saccade");
						  	  menuItem.setActionCommand("apps,"+e.getX()+","+e.getY());
						 	  menuItem.addActionListener(this);
						 	  popup.add(menuItem);
						      menuItem = new JMenuItem("Remove the saccade");
						 	  menuItem.setActionCommand("rems,"+e.getX()+","+e.getY());
						 	  menuItem.addActionListener(this);
						 	  popup.add(menuItem); break;
			}
			menuItem = new JMenuItem("Cancel");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("cancel,");
			popup.add(menuItem);
			popup.show(this, e.getX(), e.getY());
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/** On mouse drag, the spot under is select with low threshold
	 * 
	 * @param e
	 */
	public void mouseDragged(MouseEvent e) {
		// A plain drag moves whichever spot is under the cursor. A right-button drag moves the
		// currently selected spot even when the cursor is not over it, which lets the spot follow
		// a fast mouse.
		Spot crtS = null;
		
		if(!e.isMetaDown())
			crtS = selectSpot(e.getX(), e.getY());
		else
			crtS = getCurrentSelectedSpot();
		// if a spot is selected, spot move is notified regardless of meta down
		if(crtS!=null) {
			Position pos = getPositionFromPixelCoord(e.getX(), e.getY()); 
			// Each move is sent as the new model position plus the spot's hash code. Marks have no
			// case, so they cannot be dragged.
			switch(crtS.type) {
				case OBSERVATION: notifySpotChange(pos, crtS.refHashcode, MVC_Event_Type.OBSERVATION_MOV); break;
				case TARGET: notifySpotChange(pos, crtS.refHashcode, MVC_Event_Type.TARGET_MOV); break;
				case SACCADE: notifySpotChange(pos, crtS.refHashcode, MVC_Event_Type.SACC_MOV); break;
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// A resize changes the pixel scale, so spot pixel sizes are recomputed before the repaint.
		actualiseSize();
		repaint();
	}

	public void componentShown(ComponentEvent e) {
	}

	/** Global key strokes controls (shortcut to frame level menus controls)
	 * 
	 */
	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()) {
			// dump to stdout the current spot list 
			case KeyEvent.VK_ENTER:
				System.out.println("Current spot list:");
				for(Spot crtS: getSpots())
					System.out.println(crtS);
				System.out.println("Current selected spot:");
				System.out.println(getCurrentSelectedSpot());
				break;
			// stop
			case KeyEvent.VK_SPACE:
				for(Model crtMd: getAssociatedModels())
					crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.STOP, this, null));
				break;
			// increase spot size
			case KeyEvent.VK_P:
				Spot crtS = getCurrentSelectedSpot();
				// if no spot selected, notifySpotChange only reports a warning
				MVC_Event_Type etype = MVC_Event_Type.OBSERVATION_SIZE_INC;
				if(crtS!=null)
					switch(crtS.type) {
						case OBSERVATION: etype = MVC_Event_Type.OBSERVATION_SIZE_INC; break;
						case TARGET: etype = MVC_Event_Type.TARGET_SIZE_INC; break;
					}
				notifySpotChange(crtS, etype);
				break;
			// decrease spot size
			case KeyEvent.VK_M:
				Spot crtS2 = getCurrentSelectedSpot();
				// if no spot selected, notifySpotChange only reports a warning
				MVC_Event_Type etype2 = MVC_Event_Type.OBSERVATION_SIZE_DEC;
				if(crtS2!=null)
					switch(crtS2.type) {
					case OBSERVATION: etype2 = MVC_Event_Type.OBSERVATION_SIZE_DEC; break;
					case TARGET: etype2 = MVC_Event_Type.TARGET_SIZE_DEC; break;
					}
				notifySpotChange(crtS2, etype2);
				break;
			case KeyEvent.VK_U:
				for(Model crtMd: getAssociatedModels())
					crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.UPDATE, this, null));
				break;
			case KeyEvent.VK_I:
				for(Model crtMd: getAssociatedModels())
					crtMd.performedVC_M_Event(new MVC_Event(MVC_Event_Type.INFERE, this, null));
				break;
			case KeyEvent.VK_NUMPAD0:
			case KeyEvent.VK_0:
				System.out.println("Adding reference mark.");
				for(Model crtMd: getAssociatedModels())
					crtMd.performedVC_M_Event(new MVC_SpotEvent(MVC_Event_Type.MARK_ADD, this, new Position(0.0,0.0, false),
																0.0, 0, "Absolute reference frame"));
				break;
			case KeyEvent.VK_DECIMAL:
			case KeyEvent.VK_PERIOD:
				System.out.println("Recovering reference mark:");
				// Lists every spot with the reference label, which can be more than one after
				// repeated presses of the 0 key.
				for(Spot crtS3: getSpots())
					if("Absolute reference frame".equals(crtS3.label))
						System.out.println(crtS3);
				break;
			default: System.out.println("Unknown keyCode: "+e.getKeyCode());
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
	
	protected final Stroke getDashedStroked(float interval) {
		// A single-value dash array gives dashes and gaps of equal length interval, on a 1-pixel
		// line with miter limit 5.
		float[] dash1 = {interval};
		return new BasicStroke(1.0f, 
							   BasicStroke.CAP_BUTT, 
							   BasicStroke.JOIN_MITER, 
							   5.0f, dash1, 0.0f);
	}
	
	private final void duplicateMarks() {
		// Iterates over a snapshot, so the live list can change while the events go out without
		// upsetting this loop. Each mark is sent as MARK_REM and then MARK_ADD with its own
		// position, size, hash code and label.
		Vector<Spot> spots_clone = new Vector<Spot>();
		for(int i=0;i<getSpots().size();i++)
			spots_clone.add(getSpots().get(i));
		for(Spot crtS: spots_clone)
			if(crtS.type==SpotType.MARK) {
				notifySpotChange(crtS, MVC_Event_Type.MARK_REM);
				notifySpotChange(crtS, MVC_Event_Type.MARK_ADD);
			}
	}
	
	private final void notifySpotChange(Spot crtS, MVC_Event_Type eType) {
		if(crtS!=null) {
			// The event copies the spot's position, size, hash code and label. This is the only
			// overload that forwards a size and label.
			MVC_SpotEvent sEvt = new MVC_SpotEvent(eType, this, 
					crtS.position, crtS.size, crtS.refHashcode, crtS.label);
			for(Model crtMd: getAssociatedModels()) {
				crtMd.performedVC_M_Event(sEvt);
			}
		} else System.out.println("notifySpotChange -warning: crtS is null");
	}
	
	private final void notifySpotChange(Position pos, MVC_Event_Type eType) {
		MVC_SpotEvent sEvt = new MVC_SpotEvent(eType, this, 
				pos, 0.0, 0, null);
		for(Model crtMd: getAssociatedModels()) {
			crtMd.performedVC_M_Event(sEvt);
		}
	}
	
	private final void notifySpotChange(Position pos, int hashcode, MVC_Event_Type eType) {
		MVC_SpotEvent sEvt = new MVC_SpotEvent(eType, this, 
				pos, 0.0, hashcode, null);
		for(Model crtMd: getAssociatedModels()) {
			crtMd.performedVC_M_Event(sEvt);
		}
	}
	
	protected abstract Position getPositionFromPixelCoord(int x, int y);
	/**
	 * Callers read index 0 of the returned array as x and index 1 as y. This method and
	 * getPositionFromPixelCoord are used as inverse conversions.
	 */
	protected abstract int []getPixelCoordFromPosition(Position pos);
}
