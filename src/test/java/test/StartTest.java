/*
 * Builds the application window and initialises its engine with cells of 0.2 and no parameter
 * file. It then checks the tab counts and titles, that no MSG_ERR came, and the colour of one
 * legend swatch after a flash.
 */
package test;

import static org.junit.Assert.*;

import gui.BossApplication;
import gui.MVC_Event;
import gui.MVC_Event_Type;
import gui.MapView;
import gui.View;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * Job 1: the window built and initialised as BossApplication.main does it, from the project root.
 */
public class StartTest {

	@Test(timeout = 120000)
	public void windowShowsEveryDistributionAndVariableWithNoError() {
		final Vector<String> errors = new Vector<String>();
		BossApplication appli = new BossApplication(true);
		// The listener is added before INIT_APPLI so errors raised during initialisation are
		// caught.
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
		// An empty vector prints as "[]", so any error text shows in the failure message.
		assertEquals("[]", errors.toString());
		// Tab 3 shows P(Tgt_1^{t-1}), a global distribution, still uniform: the top swatch of its
		// legend is the maximum, white.
		appli.getModel(0).performedVC_M_Event(new MVC_Event(MVC_Event_Type.FLASH_TARGETS, appli, null));
		MapView right = (MapView) ((JSplitPane) BossApplication.getProbasTabbedPane().getComponentAt(3)).getRightComponent();
		// The view is sized and told it was resized before it paints into a 400 x 300 image.
		right.setSize(400, 300);
		right.componentResized(null);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		right.paint(image.getGraphics());
		assertEquals(0xFFFFFF, image.getRGB(352, 40) & 0xFFFFFF);
		// Disposing the frame leaves no window open after the test.
		appli.getMainFrame().dispose();
	}
}
