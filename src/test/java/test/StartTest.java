package test;

import static org.junit.Assert.*;

import gui.BossApplication;
import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.View;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 1: the window built and initialised as BossApplication.main does it, from the project root.
 */
public class StartTest {

	@Test(timeout = 120000)
	public void windowShowsEveryDistributionAndVariableWithNoError() {
		final Vector<String> errors = new Vector<String>();
		BossApplication appli = new BossApplication(true);
		appli.getModel(0).getAssociatedViews().add(new View() {
			public boolean performedM_VC_Event(MVC_Event event) {
				if (event.getIdentity() == MVC_Event_Type.MSG_ERR)
					errors.add(event.getInfo());
				return true;
			}
		});
		appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.INIT_APPLI, appli, null,
				new Object[][] {{0.2, 0.2, false, ""}}));
		assertEquals(24, BossApplication.getProbasTabbedPane().getTabCount());
		assertEquals("Colliculus", BossApplication.getProbasTabbedPane().getTitleAt(0));
		assertEquals(4, BossApplication.getVarsTabbedPane().getTabCount());
		assertEquals("Obs^t", BossApplication.getVarsTabbedPane().getTitleAt(0));
		assertEquals("[]", errors.toString());
		appli.getMainFrame().dispose();
	}
}
