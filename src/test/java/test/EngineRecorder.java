package test;

import engine.BossEngine;
import engine.V251_BossEngine;
import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.MVC_SpotEvent;
import gui.View;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import utils.Position;

/**
 * Test helper: starts the V2.51 engine as BossApplication does (collicular functions, then
 * INIT_APPLI with cells of 0.2 x 0.2) and records every event the engine sends to its views.
 * The engine is a singleton, so a test class builds one recorder for its whole JVM.
 */
public class EngineRecorder implements View {

	/** Three objects, the second a target, over three time steps. */
	public static final String[] TRAJECTORIES = {"3#2.0#255#2", "1,2#-3,4#5,-6", "1.5,2#-3,4.5#5,-6", "2,2#-3,5#5,-6"};

	public final Vector<MVC_Event> events = new Vector<MVC_Event>();

	public final BossEngine engine;

	public EngineRecorder(String parameterFile) {
		Position.init(new String[] {"CollicularLogFunction2D", "CollicularReverseLogFunction2D"},
				new String[] {"1.4,1.8,0.05235987755982988", "1.4,1.8,0.05235987755982988"});
		engine = V251_BossEngine.getInstance();
		engine.getAssociatedViews().add(this);
		send(MVC_Event_Type.INIT_APPLI, new Object[][] {{0.2, 0.2, false, parameterFile}});
	}

	public boolean performedM_VC_Event(MVC_Event event) {
		events.add(event);
		return true;
	}

	/** Sends an event to the engine, as the views and the toolbar do. */
	public void send(MVC_Event_Type type, Object[][] data) {
		engine.performedVC_M_Event(new MVC_Event(type, this, data));
	}

	/** Sends a spot event to the engine, as the map views do. */
	public void spot(MVC_Event_Type type, Position pos, int hashCode) {
		engine.performedVC_M_Event(new MVC_SpotEvent(type, this, pos, 0d, hashCode, null));
	}

	public Vector<MVC_Event> of(MVC_Event_Type type) {
		Vector<MVC_Event> found = new Vector<MVC_Event>();
		for (MVC_Event e : events)
			if (e.getIdentity() == type)
				found.add(e);
		return found;
	}

	public MVC_SpotEvent last(MVC_Event_Type type) {
		Vector<MVC_Event> found = of(type);
		return found.isEmpty() ? null : (MVC_SpotEvent) found.lastElement();
	}

	/** The "title$message" texts of the MSG_ERR events, one a line. */
	public String errors() {
		String s = "";
		for (MVC_Event e : of(MVC_Event_Type.MSG_ERR))
			s += e.getInfo() + "\n";
		return s;
	}

	/** Writes the lines to a new temporary file and gives its path. */
	public static String file(String suffix, String... lines) throws Exception {
		File f = File.createTempFile("boss", suffix);
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		for (String line : lines)
			w.write(line + "\n");
		w.close();
		return f.getPath();
	}
}
