package test;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;

/**
 * Both command-line nodes, started and driven as the README does.
 */
public class RunnersTest {
	static final String[] RUNNERS = {"test.TestRunner", "test.FalseTestRunner"};

	@Test
	public void everyCommandOfACreatedNode() throws Exception {
		for (String runner : RUNNERS) {
			try (Program node = Program.create(runner, "n1", "256", "0")) {
				assertEquals("256.0,0.0", node.ask("getcentre"));
				node.tell("move 10 -4");
				assertEquals("266.0,-4.0", node.ask("getcentre"));
				String id = node.ask("addobject 300 10");
				assertTrue(id, id.startsWith("(300.0,10.0)"));
				assertEquals("False", node.ask("addobject 1"));
				assertEquals(id, node.ask("getobjects"));
				// TestRunner: a limit of 5 controlled objects; FalseTestRunner: none
				assertEquals(runner.equals("test.TestRunner") ? "4" : "0", node.ask("getload"));
				node.tell("deleteobject " + id);
				node.askUntil("getobjects", String::isEmpty);
				// an id not added here is ignored, and the node goes on reading commands
				node.tell("moveobject " + id + "x 1 0");
				node.tell("bogus");
				Thread.sleep(2000);
				assertEquals("done", node.ask("q"));
				assertTrue(node.process.waitFor(30, SECONDS));
				assertEquals(0, node.process.exitValue());

				assertTrue(node.file("logs/n1.log").contains("Invalid command"));
				assertTrue(node.file("stdout/output_n1.txt").contains("addobject 300 10"));
				List<String> passes = node.file("jarlogs/n1.txt");
				assertEquals("l/t\tc/o\tc/r\tcentre\ttime", passes.get(0));
				// one line a pass, a pass every 100 ms
				assertTrue(runner + " " + passes.size(), passes.size() > 10);
				assertTrue(passes.get(passes.size() - 1).contains("(266.0,-4.0)"));
			}
		}
	}

	@Test
	public void joinedNodesSeeEachOthersObjectsAndMoves() throws Exception {
		// TestRunner nodes hold the regions they add objects in: an object moved into the joined
		// node's region leaves the first node and appears on the joined one.
		try (Program a = Program.create("test.TestRunner", "n1"); Program b = Program.join("test.TestRunner", "n2", a.args.get(3), "300", "10")) {
			String id = a.ask("addobject 10 10");
			b.ask("addobject 300 10");
			a.tell("moveobject " + id + " 290 0");
			b.askUntil("getobjects", objects -> objects.contains(id));
			a.askUntil("getobjects", String::isEmpty);
			assertEquals("300.0,10.0", b.ask("getcentre"));
			assertEquals("done", b.ask("q"));
			assertTrue(b.process.waitFor(30, SECONDS));
			assertTrue(b.file("jarlogs/n2.txt").size() > 1);
		}
		// FalseTestRunner nodes share the 3x3 block of regions around the origin: an object added
		// on one appears on the other, and leaves it when moved out of the block.
		try (Program a = Program.create("test.FalseTestRunner", "f1"); Program b = Program.join("test.FalseTestRunner", "f2", a.args.get(3))) {
			String id = a.ask("addobject 10 10");
			b.askUntil("getobjects", objects -> objects.equals(id));
			a.tell("moveobject " + id + " 990 0");
			b.askUntil("getobjects", String::isEmpty);
			assertEquals(id, a.ask("getobjects"));
		}
	}

	@Test
	public void joinWhereNoRingAnswersFails() throws Exception {
		for (String runner : RUNNERS) {
			try (Program node = new Program(runner, "n3", "join", "" + Program.freePort(), "" + Program.freePort(), InetAddress.getLocalHost().getHostAddress(), "" + Program.freePort())) {
				assertEquals("failed", node.reply());
				assertTrue(node.process.waitFor(30, SECONDS));
				assertEquals(1, node.process.exitValue());
			}
		}
	}
}
