/*
 * Drives the Swing client against a runner node process that controls the origin region. A connect
 * with an empty port is refused with a dialog; a valid connect opens a TestFrame titled with the
 * local port. Objects are then added, moved by keys, deleted, and the horizon is walked east. Most
 * checks poll, because each change appears in the frame only once it comes back from the runner.
 */
package main;

import static main.Frames.all;
import static main.Frames.answer;
import static main.Frames.button;
import static main.Frames.click;
import static main.Frames.fill;
import static main.Frames.message;
import static main.Frames.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static test.Program.await;

import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListModel;

import org.junit.Test;

import test.Program;

/**
 * The client started with Connect, beside a runner node that controls the region at the origin.
 */
public class ConnectClientTest {
	/**
	 * Reads the frame's first JList in list order as toString text, for example the object's id
	 * followed by " at (10.0,10.0)".
	 */
	private static List<String> objects(TestFrame frame) {
		ListModel<?> model = all(frame.getContentPane(), JList.class).get(0).getModel();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++) {
			names.add(model.getElementAt(i).toString());
		}
		return names;
	}

	@Test
	public void connectAddMoveDeleteAndMoveTheHorizon() throws Exception {
		try (Program a = Program.create("test.TestRunner", "a")) {
			String first = a.ask("addobject 10 10");

			ConnectFrame connect = new ConnectFrame();
			connect.setVisible(true);
			int port = Program.freePort();
			// The connection port is left empty, so Connect shows the integer-port error and the
			// connect window stays open.
			fill(connect, InetAddress.getLocalHost().getHostAddress(), "", port, Program.freePort());
			click(button(connect.getContentPane(), "Connect"));
			assertEquals("port must be integer type", message());
			assertTrue(connect.isShowing());

			// Only the first two fields are refilled; the local and JGroups ports typed earlier
			// stay, which is why the frame's title is the local port.
			fill(connect, InetAddress.getLocalHost().getHostAddress(), a.args.get(3));
			click(button(connect.getContentPane(), "Connect"));
			TestFrame frame = Frames.window(TestFrame.class, f -> true);
			assertEquals("" + port, frame.getTitle());
			await("a's object listed", () -> objects(frame).equals(List.of(first + " at (10.0,10.0)")));

			click(button(frame.getContentPane(), "Add"));
			answer("abc");
			assertEquals("Invalid Format", message());
			click(button(frame.getContentPane(), "Add"));
			answer("-10,20");
			a.askUntil("getobjects", o -> o.contains("-10,20Object"));
			await("added", () -> objects(frame).size() == 2);

			// select the new object and move it: two units a key
			JList<?> list = all(frame.getContentPane(), JList.class).get(0);
			// The two objects keep no fixed order in the list, so the index is found from the
			// name's prefix.
			int index = objects(frame).get(0).startsWith("-10,20") ? 0 : 1;
			list.setSelectedIndex(index);
			click(list);
			JTextPane details = all(frame.getContentPane(), JTextPane.class).get(0);
			await("details", () -> details.getText().startsWith("Loacation: (-10.00, 20.00)"));
			// each move comes back from the controller, a
			press(list, KeyEvent.VK_RIGHT);
			await("moved right", () -> details.getText().startsWith("Loacation: (-8.00, 20.00)"));
			press(list, KeyEvent.VK_UP);
			// Two presses of two units each take (-10, 20) to (-8, 22); the region is still the
			// origin's, which a controls.
			await("moved up", () -> details.getText().startsWith("Loacation: (-8.00, 22.00)\nRegion: (0.0,0.0)\nController: "));
			assertTrue(details.getText().contains(", false\n"));

			click(button(frame.getContentPane(), "Delete"));
			await("deleted", () -> objects(frame).size() == 1);
			assertEquals(first, a.ask("getobjects"));

			// an object of its own in the region to the east, which it controls
			click(button(frame.getContentPane(), "Add"));
			answer("300,10");
			await("added east", () -> objects(frame).size() == 2);
			// 64 steps of two units right, one up and down: the horizon falls on the region to the
			// east, and Update leaves the origin's region, which a controls
			for (int i = 0; i < 64; i++) {
				click(button(frame.getContentPane(), "RIGHT"));
			}
			click(button(frame.getContentPane(), "UP"));
			click(button(frame.getContentPane(), "LEFT"));
			click(button(frame.getContentPane(), "RIGHT"));
			click(button(frame.getContentPane(), "DOWN"));
			click(button(frame.getContentPane(), "Update"));
			list.setSelectedIndex(objects(frame).get(0).startsWith("300,10") ? 0 : 1);
			click(list);
			// 64 clicks of two units each take the horizon from 0 to 128 on x, and the following
			// up, left, right and down clicks cancel out.
			await("regions listed", () -> details.getText().contains("Horizon Location: Vector2f[128.0, 0.0]"));
			String text = details.getText();
			assertTrue(text, text.contains("Available Load: 4\n"));
			// String.matches must cover the whole text, so the row for (256.0,0.0) has to be its
			// last line, with nothing after the final 1.
			assertTrue(text, text.matches("(?s).*\n\\(256\\.0,0\\.0\\)\t1\ttrue\tfalse\t\\S+\t1"));
		}
	}
}
