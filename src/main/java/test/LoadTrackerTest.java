/*
 * JUnit test that the load tracker reports overload once a fourth object is added near (0,0),
 * clears it when one is deleted, and reports it again when the count returns to four, with one
 * object now at (1,0).
 */
package test;

import de.uniba.wiai.lspi.chord.service.PropertiesLoader;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.QuadRegionImplContainer;
import host.region.SWObject;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class LoadTrackerTest
{
	@BeforeClass
	public static void initializeSettings(){
		PropertiesLoader.loadPropertyFile();
	}

	@Test
	public void testLoadCheck(){
		final QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		final ScatteredWorld sw = new ScatteredWorld("sw1", implcont, 8080, 8081);
		implcont.setSW(sw);
		try
		{
			// Network start errors are only printed, so the assertions below still run.
			sw.addHorizon(new EventHorizon(new Vector2f(0,0),32f));
			sw.startNetwork();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		sw.addObject("a", new Vector2f(0,1));
		SWObject b = sw.addObject("b", new Vector2f(0,1));
		sw.addObject("c", new Vector2f(0,1));
		Assert.assertFalse(sw.getLoader().getLoadTracker().isOverloaded());
		SWObject d = sw.addObject("d", new Vector2f(0,1));
		Assert.assertTrue(sw.getLoader().getLoadTracker().isOverloaded());
		d.delete();
		Assert.assertFalse(sw.getLoader().getLoadTracker().isOverloaded());
		b.delete();
		// Re-adding d and b brings the count back to four objects, and the expected overload shows
		// that the deletions lowered the tracked load.
		d = sw.addObject("d", new Vector2f(0,1));
		b = sw.addObject("b", new Vector2f(1,0));
		Assert.assertTrue(sw.getLoader().getLoadTracker().isOverloaded());
	}
}
