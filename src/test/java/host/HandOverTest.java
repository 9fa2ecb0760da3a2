package host;

import static java.util.concurrent.TimeUnit.SECONDS;
import static test.Program.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.chord.RegionPointer;
import host.region.Region;
import host.region.keys.RegionKey;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import test.Program;

/**
 * Regions change hands between a runner node and the node in this JVM: by load balancing, and
 * when the runner leaves.
 */
public class HandOverTest {
	@Test
	public void overloadedNodeHandsOverItsWorstRegionThenLeaves() throws Exception {
		try (Program a = Program.create("test.TestRunner", "a")) {
			for (int i = 0; i < 4; i++) {
				a.ask("addobject 10 10");
			}
			a.ask("addobject 300 10");
			a.ask("addobject 300 10");
			// six objects over a limit of five; alone, a has nobody to hand a region to
			assertEquals("-1", a.ask("getload"));

			ScatteredWorld b = Nodes.join(a, 0, 0);
			Region origin = b.getLoader().getRegion(new RegionKey(new Vector2f(0, 0)));
			// the worst region (four objects) goes to b, which has room for five
			await("b controls the origin", origin::isController);
			a.askUntil("getload", "3"::equals);
			assertEquals(b.getUsername(), origin.getChordPointer().id);
			assertEquals(4, b.getLoader().getControlledObjects().size());

			// b's horizon moves on to a's other region; the one b controls stays
			b.getHorizons().iterator().next().move(new Vector2f(256, 0));
			RegionKey east = new RegionKey(new Vector2f(256, 0));
			await("b subscribes a's region", () -> b.getLoader().getSubscribedRegions().containsKey(east));
			assertEquals(6, b.getObjects().size());
			assertTrue(b.getLoader().getSubscribedRegions().containsKey(origin.getKey()));

			// a leaves: its region and its objects stay with b, and the ring points at b
			assertEquals("done", a.ask("q"));
			assertTrue(a.process.waitFor(30, SECONDS));
			Region eastRegion = b.getLoader().getRegion(east);
			assertTrue(eastRegion.isController());
			assertEquals(6, b.getLoader().getControlledObjects().size());
			RegionPointer pointer = eastRegion.getChordPointer();
			assertEquals(b.getUsername(), pointer.id);
			assertEquals(1, b.getLoader().getChord().retrieve(east).size());
		}
	}
}
