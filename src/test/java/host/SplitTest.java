package host;

import static test.Program.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.uniba.wiai.lspi.chord.service.Key;

import host.region.Region;
import host.region.keys.RegionKey;
import host.region.quad.QuadRegion;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import test.Program;

/**
 * An overloaded runner node whose one region is too big for any other node.
 */
public class SplitTest {
	@Test
	public void loneNodeKeepsItsRegionAndSplitsItForANodeWithLessRoom() throws Exception {
		try (Program a = Program.create("test.TestRunner", "a")) {
			for (int i = 0; i < 3; i++) {
				a.ask("addobject 10 10");
				a.ask("addobject -10 -10");
			}
			// alone it has nobody to offload to: it answers and does not split
			Thread.sleep(5000);
			assertEquals(6, a.ask("getobjects").split(" ").length);
			assertEquals("-1", a.ask("getload"));
			assertFalse(a.printed("SubDividing"));

			// b has room for five, the region holds six: a splits it, b follows the split and
			// takes a part with three objects
			ScatteredWorld b = Nodes.join(a, 0, 0);
			Region origin = b.getLoader().getRegion(new RegionKey(new Vector2f(0, 0)));
			await("b takes a part", () -> b.getLoader().getControlledObjects().size() == 3);
			assertTrue(origin.isDivided());
			assertEquals(4, origin.getChildren().size());
			assertEquals(6, b.getObjects().size());
			a.askUntil("getload", "2"::equals);
			a.askUntil("getobjects", objects -> objects.split(" ").length == 3);
		}
	}

	@Test
	public void aDeeperSplitQuartersItsRegion() {
		// depth 2 at (64, 64) covers [0, 128) on both axes: its children are its quarters
		Set<Key> quarters = new HashSet<Key>();
		for (Region child : new QuadRegion(new RegionKey(new Vector2f(64, 64)), null, null, 2).makeChildren()) {
			quarters.add(child.getKey());
			Vector2f c = child.getCentre();
			assertTrue(child.inRegion(new Vector2f(c.x - 32, c.y + 31.9F)));
			assertFalse(child.inRegion(new Vector2f(c.x + 32, c.y)));
		}
		Set<Key> expected = new HashSet<Key>();
		for (float[] c : new float[][] {{32, 32}, {32, 96}, {96, 32}, {96, 96}}) {
			expected.add(new RegionKey(new Vector2f(c[0], c[1])));
		}
		assertEquals(expected, quarters);
	}
}
