package host;

import static test.Program.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.uniba.wiai.lspi.chord.service.Key;

import host.region.SWObject;
import host.region.keys.RegionKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import test.Program;

/**
 * A runner node controls the region at the origin; the node in this JVM joins it as a member.
 */
public class ReplicationTest {
	@Test
	public void addMoveAndDeleteOnControllerAndMember() throws Exception {
		try (Program a = Program.create("test.TestRunner", "a")) {
			String first = a.ask("addobject 10 10");
			ScatteredWorld b = Nodes.join(a, 0, 0);
			// a member that subscribes later gets the region's objects from the controller
			assertEquals(Collections.singleton(first), b.getObjects().keySet());

			// an add on the member goes through the controller
			b.addObject("b1", new Vector2f(20, 20));
			a.askUntil("getobjects", objects -> objects.contains("b1"));
			await("b1 on b", () -> b.getObjects().containsKey("b1"));

			a.tell("moveobject " + first + " 2 0");
			await("move by the controller", () -> b.getObjects().get(first).getCentre().equals(new Vector2f(12, 10)));
			SWObject b1 = b.getObjects().get("b1");
			b1.move(new Vector2f(2, 0));
			await("move by the member", () -> b1.getCentre().equals(new Vector2f(22, 20)));

			b.getObjects().get(first).delete();
			a.askUntil("getobjects", "b1"::equals);
			await("delete by the member", () -> !b.getObjects().containsKey(first));
			a.tell("deleteobject b1");
			await("delete by the controller", () -> b.getObjects().isEmpty());
			a.askUntil("getobjects", String::isEmpty);
			assertFalse(b.getLoader().getRegion(b1.getRegion().getKey()).isController());

			// a second horizon, over another region of a's: b keeps both regions, pass after pass
			a.ask("addobject 300 10");
			b.addHorizon(new EventHorizon(new Vector2f(256, 0), 128));
			Set<Key> subscribed = b.getLoader().getSubscribedRegions().keySet();
			Set<Key> both = new HashSet<Key>(Arrays.asList(new RegionKey(new Vector2f(0, 0)), new RegionKey(new Vector2f(256, 0))));
			await("both regions subscribed", () -> subscribed.containsAll(both));
			for (int i = 0; i < 6; i++) {
				Thread.sleep(1000);
				assertTrue(subscribed.containsAll(both));
			}
		}
	}
}
