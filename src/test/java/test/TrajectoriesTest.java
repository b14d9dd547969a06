/*
 * Loads trajectory, eye movement and generated files into the engine through a shared
 * EngineRecorder and checks the spot, time, stop and error events it sends back. Before each test
 * the scene is reset with fixed eyes and the recording is cleared. The occupancy helper reads
 * distribution 1 from the last UPDATE to show whether inference changed it.
 */
package test;

import static gui.MVC_Event_Type.*;
import static org.junit.Assert.*;

import engine.BossEngine;
import engine.Cell;
import engine.LeftRight_GridProbabilisticDistribution;
import engine.RandomVariable;
import gui.MVC_Event;
import gui.MVC_SpotEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import utils.Position;

/**
 * Jobs on loaded files: trajectories (job 2), eye movements (job 3), the run (job 4), the model's
 * eye (job 5), reset (job 6) and the random trajectories generator (job 12).
 */
public class TrajectoriesTest {

	private static EngineRecorder r;

	private static String trajectories;

	@BeforeClass
	public static void start() throws Exception {
		r = new EngineRecorder("");
		trajectories = EngineRecorder.file(".trj", EngineRecorder.TRAJECTORIES);
	}

	@Before
	public void emptyScene() {
		r.send(RESET, null);
		r.send(FIXED_EYES, null);
		r.events.clear();
	}

	private static void load(String path) {
		r.send(LOAD, new Object[][] {{path}});
	}

	@Test
	public void loadPutsObservationsAndTargetsAtTheFilePositions() {
		load(trajectories);
		assertEquals("", r.errors());
		// First positions line (1,2), (-3,4), (5,-6): the observations are objects 1 and 3, so the
		// second has x = 5; the target is (-3,4) with size 2.
		Vector<MVC_Event> observations = r.of(OBSERVATION_ADD), targets = r.of(TARGET_ADD);
		assertEquals(2, observations.size());
		assertEquals(5d, ((MVC_SpotEvent) observations.get(1)).position.getX1(), 1e-9);
		assertEquals(1, targets.size());
		MVC_SpotEvent target = (MVC_SpotEvent) targets.get(0);
		assertEquals(-3d, target.position.getX1(), 1e-9);
		assertEquals(4d, target.position.getY1(), 1e-9);
		assertEquals(2d, target.size, 1e-9);
		assertEquals(0d, r.last(SACC_ADD).position.getX1(), 1e-9);
	}

	@Test
	public void malformedTrajectoriesNameTheirLine() throws Exception {
		// The header announces 3 objects, but the line gives only 2 positions.
		load(EngineRecorder.file(".trj", "3#2.0#255#2", "1,2#-3,4"));
		assertTrue(r.errors(), r.errors().contains("The number of observation in the 1st line (3) does not"));
		r.events.clear();
		// The bad value is in the second object of the second positions line.
		load(EngineRecorder.file(".trj", "3#2.0#255#2", "1,2#-3,4#5,-6", "1,2#-3,x#5,-6"));
		assertTrue(r.errors(), r.errors().contains("Impossible to read position of the 2th observation of the 2th line"));
	}

	@Test
	public void eyeMovementsMoveTheEyeThenReplayTheirSpeeds() throws Exception {
		load(trajectories);
		// The first line, 2,1, places the eye at once; the later lines are what ITERE replays, so
		// one step reports (0.5, -0.25).
		r.send(LOAD_EM, new Object[][] {{EngineRecorder.file(".etrj", "2,1", "0.5,-0.25", "0,0")}});
		assertEquals(2d, r.last(SACC_MOV).position.getX1(), 1e-9);
		r.send(FREE_EYES, null);
		r.send(DATA_EM, null);
		r.send(ITERE, null);
		assertEquals("", r.errors());
		assertEquals(0.5, r.last(SACC_MOV).position.getX1(), 1e-9);
		assertEquals(-0.25, r.last(SACC_MOV).position.getY1(), 1e-9);
	}

	@Test
	public void emptyEyeMovementFileIsAnError() throws Exception {
		r.send(LOAD_EM, new Object[][] {{EngineRecorder.file(".etrj")}});
		// A file with no line is refused; errors() starts with the title, then the $ separator.
		assertTrue(r.errors(), r.errors().startsWith("Pb in reading the 2nd lines of the file$"));
	}

	@SuppressWarnings("unchecked")
	private static String occupancy() throws Exception {
		Object[][] data = r.of(UPDATE).lastElement().getData();
		Hashtable<String, RandomVariable> vars = (Hashtable<String, RandomVariable>) data[0][0];
		LeftRight_GridProbabilisticDistribution occ = ((Vector<LeftRight_GridProbabilisticDistribution>) data[0][1]).get(1);
		// Both halves' grids are joined as text, so any changed value makes the strings differ.
		return Arrays.deepToString(occ.getLeftPart().getProbaGrid(vars)) + Arrays.deepToString(occ.getRightPart().getProbaGrid(vars));
	}

	@Test
	public void runStepsInferenceToTheEndAndSolvesTheTask() throws Exception {
		// The observation at 100 degrees lies outside both grids; the one added by hand after the
		// load has no speed column.
		load(EngineRecorder.file(".trj", "2#2.0#255#1", "10,5#100,0", "11,5#100,0", "13,5#100,0"));
		r.spot(OBSERVATION_ADD, new Position(-100, 0, true), 0);
		String before = occupancy();
		// The file's three steps give two target moves, 10 → 11 → 13; the third ITERE finds no
		// more data and stops with the task solved.
		r.send(ITERE, null);
		assertEquals("1", r.of(UPTIME).lastElement().getInfo());
		assertFalse(before.equals(occupancy()));
		assertEquals(11d, r.last(TARGET_MOV).position.getX1(), 1e-9);
		r.send(ITERE, null);
		assertEquals(13d, r.last(TARGET_MOV).position.getX1(), 1e-9);
		assertTrue(r.of(STOP).isEmpty());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The task result is printed to System.out, so it is captured here and restored in finally
		// even if ITERE throws.
		System.setOut(new PrintStream(printed));
		try {
			r.send(ITERE, null);
		} finally {
			System.setOut(out);
		}
		assertEquals(1, r.of(STOP).size());
		assertTrue(printed.toString(), printed.toString().contains("Task results: 1/1"));
		assertEquals("", r.errors());
	}

	@Test
	public void modelMovesTheFreeEyeToACellCentre() {
		load(trajectories);
		r.send(FREE_EYES, null);
		r.send(MODEL_EM, null);
		r.send(ITERE, null);
		Position eye = r.last(SACC_MOV).position;
		boolean onACentre = false;
		// Every cell of both grids is checked; the eye counts as on a centre when its summed x and
		// y distances are under 1e-9.
		for (Cell[][] side : Cell.gridCells)
			for (Cell[] column : side)
				for (Cell cell : column)
					onACentre |= Math.abs(cell.centerPos.getX1() - eye.getX1()) + Math.abs(cell.centerPos.getY1() - eye.getY1()) < 1e-9;
		assertTrue(eye.toString(), onACentre);
	}

	@Test
	public void resetRemovesEverythingAndRestartsTime() {
		load(trajectories);
		r.send(ITERE, null);
		r.send(RESET, null);
		// The two observations, the target and the eye placed by the load are removed.
		assertEquals(2, r.of(OBSERVATION_REM).size());
		assertEquals(1, r.of(TARGET_REM).size());
		assertEquals(1, r.of(SACC_REM).size());
		// An eye is added back before the UPDATE; the time it reports is 0 again.
		r.spot(SACC_ADD, new Position(0, 0, true), 0);
		r.send(UPDATE, null);
		assertEquals("0", r.of(UPTIME).lastElement().getInfo());
	}

	@Test
	public void randomTrajectoriesLoad() throws Exception {
		String path = EngineRecorder.file(".trj");
		PrintStream out = System.out;
		// BossEngine.main writes random trajectories to standard output, redirected here into the
		// temporary file; closing the stream flushes it before load reads it.
		System.setOut(new PrintStream(new FileOutputStream(path)));
		try {
			BossEngine.main(new String[0]);
		} finally {
			System.out.close();
			System.setOut(out);
		}
		load(path);
		assertEquals("", r.errors());
		assertEquals(3, r.of(TARGET_ADD).size());
		assertEquals(3, r.of(OBSERVATION_ADD).size());
	}
}
