/*
 * Builds one node as the runners wire it, starts a new ring, then checks that adding an object
 * gives it one controlled region, that deleting the object removes it from the node's map, and
 * that closing disconnects the node and ends its subscription threads.
 */
package host;

import static test.Program.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.impl.QuadRegionImplContainer;
import host.region.SWObject;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import test.Program;

/**
 * One node, wired as the runners wire it: a new ring, an object added, listed and deleted, then
 * the world closed.
 */
public class SingleNodeTest {
	@Test
	public void addListDeleteClose() throws Exception {
		QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		ScatteredWorld sw = new ScatteredWorld("n1", implcont, Program.freePort(), Program.freePort());
		// The container and the world refer to each other, so the world is handed to the container
		// only after it has been built.
		implcont.setSW(sw);
		sw.addHorizon(new EventHorizon(new Vector2f(0, 0), 32));
		sw.startNetwork();
		assertTrue(sw.isConnected());

		SWObject o = sw.addObject("o1", new Vector2f(10, 10));
		assertEquals(new Vector2f(10, 10), sw.getObjects().get("o1").getCentre());
		assertEquals(1, sw.getLoader().getControlledRegions().size());

		o.delete();
		assertFalse(sw.getObjects().containsKey("o1"));
		sw.close();
		assertFalse(sw.isConnected());
		// The check is polled for up to 30 s through await, so a subscription thread still ending
		// just after close does not fail the test.
		await("no subscription pass after close", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SWSubscriptionRunnerThread));
	}
}
