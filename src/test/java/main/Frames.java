package main;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the client's frames through their own listeners, on the event thread as a user would.
 */
class Frames {
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** A mouse click, which is what the buttons and the list listen for. */
	static void click(Component c) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	static void press(Component c, int key) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits up to 60 s for a visible window of that type. */
	static <T extends Window> T window(Class<T> type, Predicate<T> which) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
					return type.cast(w);
				}
			}
		}
		fail("no " + type.getSimpleName());
		return null;
	}

	/** The message of the dialog that comes up, which is then closed with OK. */
	static Object message() throws Exception {
		JDialog dialog = window(JDialog.class, d -> true);
		Object message = all(dialog, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(() -> button(dialog, "OK").doClick());
		return message;
	}

	/** Types the answer into the input dialog that comes up, then clicks OK. */
	static void answer(String text) throws Exception {
		JDialog dialog = window(JDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			all(dialog, JTextField.class).get(0).setText(text);
			button(dialog, "OK").doClick();
		});
	}

	/** Fills ConnectFrame's fields: connection address and port, local port, JGroups port. */
	static void fill(ConnectFrame frame, Object... values) throws Exception {
		List<JTextField> fields = all(frame.getContentPane(), JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText("" + values[i]);
			}
		});
	}
}
