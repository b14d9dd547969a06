package test;

import static org.junit.Assert.*;

import engine.LeftRight_GridProbabilisticDistribution;
import gui.MVC_Event_Type;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: the engine starts with a parameter file whose first line is a title, with comments, a
 * blank line and a key left with no value.
 */
public class ParameterFileTest {

	private static EngineRecorder r;

	@BeforeClass
	public static void start() throws Exception {
		r = new EngineRecorder(EngineRecorder.file(".txt", "BOSS parameters", "Q1b_sigma = 0.0777 # narrower fusion", "",
				"# a comment alone", "Q2b_offset ="));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void givenValueIsTheOneTheEngineUses() {
		Object[][] data = r.of(MVC_Event_Type.INIT_APPLI).get(0).getData();
		// Distribution 4 is the fusion of target 1, built on Q1b_sigma and Q1b_max.
		String fusion = ((Vector<LeftRight_GridProbabilisticDistribution>) data[0][0]).get(4).toString();
		assertTrue(fusion, fusion.contains("parameters:0.0777, 0.75"));
	}

	@Test
	public void keyWithNoValueNamesItsLine() {
		assertTrue(r.errors(), r.errors().startsWith("Error$Impossible to parse configuration line 5\n"));
	}
}
