package main;

import static main.Frames.all;
import static main.Frames.answer;
import static main.Frames.button;
import static main.Frames.click;
import static main.Frames.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static test.Program.await;

import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import test.Program;

/**
 * The client started with Create, joined by a runner node that holds the same regions; closing it
 * hands its region to that node.
 */
public class CreateClientTest {
	@Test
	public void createShareAndClose() throws Exception {
		ConnectFrame connect = new ConnectFrame();
		connect.setVisible(true);
		int port = Program.freePort();
		fill(connect, "", "", port, Program.freePort());
		click(button(connect.getContentPane(), "Create"));
		TestFrame frame = Frames.window(TestFrame.class, f -> true);
		assertEquals("" + port, frame.getTitle());
		JList<?> list = all(frame.getContentPane(), JList.class).get(0);

		try (Program f = Program.join("test.FalseTestRunner", "f", "" + port)) {
			click(button(frame.getContentPane(), "Add"));
			answer("10,20");
			f.askUntil("getobjects", o -> o.startsWith("10,20Object"));
			String other = f.ask("addobject 20 20");
			await("f's object listed", () -> list.getModel().getSize() == 2);

			// the window closes the world and ends the process: here the exit is only recorded
			CompletableFuture<Integer> exit = new CompletableFuture<Integer>();
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					exit.complete(status);
					throw new SecurityException("exit " + status);
				}
			});
			try {
				SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
				assertEquals(0, (int) exit.get(60, TimeUnit.SECONDS));
			} finally {
				System.setSecurityManager(null);
			}
			// f now controls the region: its adds no longer go to the client, and the objects stay
			String third = f.ask("addobject 30 30");
			assertTrue(third, third.startsWith("(30.0,30.0)"));
			String objects = f.askUntil("getobjects", o -> o.split(" ").length == 3);
			assertTrue(objects.contains(other));
		}
	}
}
