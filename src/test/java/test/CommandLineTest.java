package test;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * Job 9: the program started on the command line, in its own process, from the project root
 * where prior_vel.txt lies.
 */
public class CommandLineTest {

	/** Runs gui.BossApplication with the arguments; gives its exit code and what it printed. */
	private static String run(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "gui.BossApplication";
		System.arraycopy(args, 0, command, 4, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		for (int b = in.read(); b != -1; b = in.read())
			printed.write(b);
		return p.waitFor() + "\n" + printed;
	}

	@Test(timeout = 120000)
	public void batchRunPrintsTheTaskResultsAndExits() throws Exception {
		String trj = EngineRecorder.file(".trj", EngineRecorder.TRAJECTORIES);
		String result = run(trj);
		assertTrue(result, result.startsWith("0\n"));
		assertTrue(result, result.matches("(?s).*Task results: [01]/1.*"));
		// The eye replays one speed a step, as many as the trajectories have.
		result = run(trj, EngineRecorder.file(".etrj", "0,0", "0.5,0", "0,0.5"));
		assertTrue(result, result.startsWith("0\n"));
		assertTrue(result, result.matches("(?s).*Probas: .*Task results: [01]/1.*"));
	}

	@Test(timeout = 120000)
	public void badCommandLinesAreRefused() throws Exception {
		String result = run("a.trj", "b.etrj", "c.trj");
		assertFalse(result, result.startsWith("0\n"));
		assertTrue(result, result.contains("Error: couldn't parse command line."));
		result = run("-p");
		assertFalse(result, result.startsWith("0\n"));
		assertTrue(result, result.contains("Error: \"-p\" flag requires argument."));
	}
}
