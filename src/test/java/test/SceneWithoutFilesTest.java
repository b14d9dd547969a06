/*
 * Drives the engine through a shared EngineRecorder, sends it spot and view events, and checks the
 * events and errors it sends back, on a scene built only by hand. Before each test the scene is
 * reset, the eyes are fixed and the recording is cleared, so each test sees only its own events.
 * The last tests build map views and a GUI model directly to check wheel zoom and the space key.
 */
package test;

import static gui.MVC_Event_Type.*;
import static org.junit.Assert.*;

import engine.GridProbabilisticDistribution;
import engine.LeftRight_GridProbabilisticDistribution;
import engine.RandomVariable;
import gui.BossGUIModel;
import gui.ColliculusMapView;
import gui.MVC_Event_Type;
import gui.MVC_SpotEvent;
import gui.MapView;
import gui.VisualFieldMapView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import utils.Position;

/**
 * Jobs on a scene built by hand, with no file ever loaded in this JVM: scene editing (job 7), cell
 * information (job 8) and the errors of a run without files (jobs 4 and 5).
 */
public class SceneWithoutFilesTest {

	private static EngineRecorder r;

	@BeforeClass
	public static void start() {
		r = new EngineRecorder("");
	}

	@Before
	public void emptyScene() {
		// RESET removes what the last test added; clearing the events after FIXED_EYES keeps their
		// replies out of each test's checks.
		r.send(RESET, null);
		r.send(FIXED_EYES, null);
		r.events.clear();
	}

	@Test
	public void runWithNothingLoadedAsksForTrajectories() {
		// With no trajectories loaded, one ITERE yields exactly this error and a single STOP.
		r.send(ITERE, null);
		assertEquals("Error$You need to load an observation trajectories file\n", r.errors());
		assertEquals(1, r.of(STOP).size());
	}

	@Test
	public void freeEyesOnDataWithNoEyeMovementFileAsksForOne() {
		// Free eyes driven by data need an eye movement file; none was loaded, so ITERE reports
		// it.
		r.spot(SACC_ADD, new Position(0, 0, true), 0);
		r.send(FREE_EYES, null);
		r.send(DATA_EM, null);
		r.send(ITERE, null);
		assertTrue(r.errors(), r.errors().contains("Error$You need to load an eye movement trajectory file"));
	}

	@Test
	public void observationsAndTargetsAreAddedMovedResizedAndRemoved() {
		// Moves and resizes update the variables, which need an eye.
		r.spot(SACC_ADD, new Position(0, 0, true), 0);
		// Each row lists add, move, grow, shrink, size update and remove, in that order; the grow
		// and shrink replies are read as the size update at index 4.
		MVC_Event_Type[][] kinds = {
				{OBSERVATION_ADD, OBSERVATION_MOV, OBSERVATION_SIZE_INC, OBSERVATION_SIZE_DEC, OBSERVATION_SIZE_UPD, OBSERVATION_REM},
				{TARGET_ADD, TARGET_MOV, TARGET_SIZE_INC, TARGET_SIZE_DEC, TARGET_SIZE_UPD, TARGET_REM}};
		for (MVC_Event_Type[] kind : kinds) {
			r.spot(kind[0], new Position(10, 5, true), 0);
			MVC_SpotEvent added = r.last(kind[0]);
			assertEquals(2d, added.size, 1e-9);
			assertEquals(10d, added.position.getX1(), 1e-9);
			r.spot(kind[1], new Position(-20, 3, true), added.hashCode);
			assertEquals(-20d, r.last(kind[1]).position.getX1(), 1e-9);
			r.spot(kind[2], null, added.hashCode);
			// A new object has size 2, and growing multiplies it by 1.2: 2 × 1.2 = 2.4.
			assertEquals(2.4, r.last(kind[4]).size, 1e-9);
			r.spot(kind[3], null, added.hashCode);
			// Shrinking multiplies by 0.8: 2.4 × 0.8 = 1.92, so a grow followed by a shrink
			// doesn't give back 2.
			assertEquals(1.92, r.last(kind[4]).size, 1e-9);
			r.spot(kind[5], null, added.hashCode);
			// Removal names the object through the hash code the add reply carried.
			assertEquals(added.hashCode, r.last(kind[5]).hashCode);
		}
		assertEquals("", r.errors());
	}

	@Test
	public void applyingASaccadeRecentresObjectsMarksAndSaccadesOnIt() {
		// Applying the saccade to (4, 1) shifts everything by (-4, -1): the observation goes from
		// (10, 5) to (6, 4), the mark from (-2, -2) to (-6, -3) and the saccade itself to 0.
		r.spot(OBSERVATION_ADD, new Position(10, 5, true), 0);
		r.spot(MARK_ADD, new Position(-2, -2, true), 0);
		r.spot(SACC_ADD, new Position(4, 1, true), 0);
		MVC_SpotEvent saccade = r.last(SACC_ADD);
		r.spot(SACC_APP, saccade.position, saccade.hashCode);
		assertEquals(6d, r.last(OBSERVATION_MOV).position.getX1(), 1e-9);
		assertEquals(4d, r.last(OBSERVATION_MOV).position.getY1(), 1e-9);
		assertEquals(-6d, r.last(MARK_MOV).position.getX1(), 1e-9);
		assertEquals(-3d, r.last(MARK_MOV).position.getY1(), 1e-9);
		assertEquals(0d, r.last(SACC_MOV).position.getX1(), 1e-9);
	}

	@Test
	public void anEyeDraggedOutsideBothGridsKeepsTheSceneInferring() {
		r.spot(SACC_ADD, new Position(0, 0, true), 0);
		r.spot(OBSERVATION_ADD, new Position(10, 5, true), 0);
		// x = 100 lies outside both grids; inference must still run with no error and send an
		// UPDATE.
		r.spot(SACC_MOV, new Position(100, 0, true), r.last(SACC_ADD).hashCode);
		r.events.clear();
		r.send(INFERE, null);
		assertEquals("", r.errors());
		assertFalse(r.of(UPDATE).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void flashPutsTheTargetCellAtTheTopOfItsGrid() throws Exception {
		// The target's probability at its own cell, read from the tooltip, must equal the
		// distribution's maximum once both halves have computed their grids.
		r.spot(TARGET_ADD, new Position(10, 5, true), 0);
		r.send(FLASH_TARGETS, null);
		Object[][] data = r.of(UPDATE).lastElement().getData();
		Hashtable<String, RandomVariable> vars = (Hashtable<String, RandomVariable>) data[0][0];
		LeftRight_GridProbabilisticDistribution tgt1 = ((Vector<LeftRight_GridProbabilisticDistribution>) data[0][1]).get(3);
		tgt1.getLeftPart().getProbaGrid(vars);
		tgt1.getRightPart().getProbaGrid(vars);
		r.send(INFOS, new Object[][] {{new Position(10, 5, true)}, {""}});
		String info = r.of(TOOLTIP_INFOS).lastElement().getInfo();
		double atTarget = Double.parseDouble(info.replaceAll(".*P\\(Tgt_1\\^t~\\|~\\.\\.\\.\\) = ([^ ]+) .*", "$1"));
		assertEquals(tgt1.getMinMax()[1], atTarget, 1e-12);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void intensityGivenTheMotorCellIsADensity() throws Exception {
		r.send(FLASH_TARGETS, null);
		Object[][] data = r.of(UPDATE).lastElement().getData();
		Hashtable<String, RandomVariable> vars = (Hashtable<String, RandomVariable>) data[0][0];
		// Distribution 22, P(i | Mot-c) of Q2c, is a Beta density over the intensity i.
		GridProbabilisticDistribution beta = ((Vector<LeftRight_GridProbabilisticDistribution>) data[0][1]).get(22).getRightPart();
		// The cell and the motor cell are both fixed to {5, 5, 1}, so only the intensity varies in
		// the sum.
		vars.get("(x, y)").setList(new int[] {5, 5, 1});
		vars.get("Mot-c^t").setList(new int[] {5, 5, 1});
		double integral = 0;
		// Midpoint rule: 100 steps of 0.01 over [0, 1], sampled at 0.005, 0.015 and so on; a
		// density sums to 1 within 0.01.
		for (int k = 0; k < 100; k++) {
			vars.get("i_{(x, y)}^t").setRealVal((k + 0.5) / 100);
			integral += beta.getValue(vars) / 100;
		}
		assertEquals(1, integral, 0.01);
	}

	@Test
	public void pointedCellTellsItsThreeProbabilities() {
		// The point (10, 5) falls in cell (11,11:1); the info gives three probabilities separated
		// by "||".
		r.send(INFOS, new Object[][] {{new Position(10, 5, true)}, {""}});
		String info = r.of(TOOLTIP_INFOS).lastElement().getInfo();
		assertTrue(info, info.matches("Cell \\(11,11:1\\) \\|\\| P\\(occ\\^t~\\|~\\.\\.\\.\\) = \\S+"
				+ " \\|\\| P\\(Tgt_1\\^t~\\|~\\.\\.\\.\\) = \\S+ \\|\\| P\\(Mot-c\\^t~\\|~\\.\\.\\.\\) = \\S+"));
		r.send(INFOS, new Object[][] {{new Position(100, 0, true)}, {""}});
		assertEquals("No cell !", r.of(TOOLTIP_INFOS).lastElement().getInfo());
	}

	@Test
	public void wheelZoomsTheMapViewsByItsRotation() {
		// Each view is linked both ways to a fresh GUI model and given a 300 x 200 size before any
		// wheel turn.
		BossGUIModel guiModel = new BossGUIModel();
		// Wheel events may carry no click; the zoom shows through getName.
		MapView[] views = {new VisualFieldMapView() {public String getName() {return "" + getZoom();}},
				new ColliculusMapView(true) {public String getName() {return "" + getZoom();}}};
		for (MapView view : views) {
			view.getAssociatedModels().add(guiModel);
			guiModel.getAssociatedViews().add(view);
			view.setSize(300, 200);
			view.componentResized(null);
			// The view keeps its zoom between the two turns, so 1.045 comes from 1.1 and a
			// rotation of -1.
			view.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
			assertEquals(1.1, Double.parseDouble(view.getName()), 1e-9);
			view.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
			assertEquals(1.045, Double.parseDouble(view.getName()), 1e-9);
		}
	}

	@Test
	public void spaceInAMapViewStopsTheAnimation() {
		// The recorder is a view of both the engine and the GUI model, so a STOP from either
		// counts; it must be the only one since the clear.
		VisualFieldMapView view = new VisualFieldMapView();
		BossGUIModel guiModel = new BossGUIModel();
		view.getAssociatedModels().add(r.engine);
		view.getAssociatedModels().add(guiModel);
		guiModel.getAssociatedViews().add(r);
		view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
		assertEquals(1, r.of(STOP).size());
	}
}
