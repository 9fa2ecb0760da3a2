package game;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import test.Program;

/**
 * The game started from the README's command, played through the display it draws on (a window
 * manager closes it on Alt+F4).
 */
public class GameTest {
	private final Robot robot;

	public GameTest() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(20);
	}

	/** The box holding every pixel of that colour on the screen, or null. */
	private Rectangle find(int rgb) {
		BufferedImage screen = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		Rectangle box = null;
		for (int x = 0; x < screen.getWidth(); x++) {
			for (int y = 0; y < screen.getHeight(); y++) {
				if ((screen.getRGB(x, y) & 0xffffff) == rgb) {
					box = box == null ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return box;
	}

	private void hold(int key) {
		robot.keyPress(key);
		robot.delay(300);
		robot.keyRelease(key);
	}

	@Test
	public void squaresMoveWithKeysAndClose() throws Exception {
		try (Program game = new Program("game.Main")) {
			Rectangle red = null;
			for (int i = 0; i < 100 && red == null; i++) {
				Thread.sleep(200);
				red = find(0xff0000);
			}
			assertNotNull("no red square", red);
			// both squares are 60 by 60 at (200, 200); the red one is drawn over the green one
			assertEquals(60, red.width);
			robot.mouseMove(red.x + 30, red.y + 30);
			hold(KeyEvent.VK_D);
			game.awaitLine("Vector3f[2.0, 0.0, 0.0]");
			Thread.sleep(200);
			Rectangle moved = find(0xff0000);
			assertTrue(moved.x > red.x);
			assertEquals(red.y, moved.y);
			assertEquals(red.x, find(0x00ff00).x);

			hold(KeyEvent.VK_W);
			game.awaitLine("Vector3f[0.0, -2.0, 0.0]");
			hold(KeyEvent.VK_A);
			game.awaitLine("Vector3f[-2.0, 0.0, 0.0]");
			hold(KeyEvent.VK_S);
			game.awaitLine("Vector3f[0.0, 2.0, 0.0]");

			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(200);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			game.awaitLine("MOUSE DOWN @ X: ");

			robot.keyPress(KeyEvent.VK_ALT);
			robot.keyPress(KeyEvent.VK_F4);
			robot.keyRelease(KeyEvent.VK_F4);
			robot.keyRelease(KeyEvent.VK_ALT);
			assertTrue(game.process.waitFor(30, SECONDS));
			assertEquals(0, game.process.exitValue());
		}
	}
}
