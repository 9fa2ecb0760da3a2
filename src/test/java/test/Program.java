package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * One program of the build started as the README starts it (./run), in a working directory of its
 * own with logs/, stdout/ and jarlogs/; the lines it prints are kept, the ### replies queued.
 */
public class Program implements AutoCloseable {
	public final List<String> args;
	public final File dir;
	public final Process process;
	private final PrintWriter in;
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private final List<String> lines = new ArrayList<String>();

	public Program(String... args) throws IOException {
		this.args = Arrays.asList(args);
		dir = Files.createTempDirectory("node").toFile();
		for (String folder : new String[] {"logs", "stdout", "jarlogs"}) {
			new File(dir, folder).mkdir();
		}
		List<String> command = new ArrayList<String>(Arrays.asList(new File("run").getAbsolutePath()));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		in = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					synchronized (lines) {
						lines.add(line);
					}
					if (line.startsWith("###")) {
						replies.add(line);
					}
				}
			} catch (IOException e) {
				// the process has ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** A runner node that creates a world, once it is in. */
	public static Program create(String runner, String name, String... start) throws Exception {
		return started(start, runner, name, "create", "" + freePort(), "" + freePort());
	}

	/** A runner node that joins, through the node serving Chord at bootPort here, once it is in. */
	public static Program join(String runner, String name, String bootPort, String... start) throws Exception {
		return started(start, runner, name, "join", "" + freePort(), "" + freePort(), InetAddress.getLocalHost().getHostAddress(), bootPort);
	}

	private static Program started(String[] start, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.addAll(Arrays.asList(start));
		Program node = new Program(command.toArray(new String[0]));
		assertEquals("done", node.reply());
		return node;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The next ### reply, without the ###. */
	public String reply() throws InterruptedException {
		String reply = replies.poll(90, TimeUnit.SECONDS);
		assertNotNull("no reply from " + dir, reply);
		return reply.substring(3);
	}

	public void tell(String command) {
		in.println(command);
	}

	public String ask(String command) throws InterruptedException {
		tell(command);
		return reply();
	}

	/** Asks again and again, up to 30 s, until the reply passes. */
	public String askUntil(String command, Predicate<String> passes) throws InterruptedException {
		String reply = null;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			if (passes.test(reply = ask(command))) {
				return reply;
			}
		}
		fail(command + " answered " + reply);
		return reply;
	}

	public boolean printed(String text) {
		synchronized (lines) {
			return lines.stream().anyMatch(l -> l.contains(text));
		}
	}

	/** Waits up to 30 s for a printed line that contains the text. */
	public void awaitLine(String text) throws InterruptedException {
		await("printed " + text, () -> printed(text));
	}

	/** Waits up to 30 s for the condition. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("never: " + what);
	}

	public List<String> file(String path) throws IOException {
		return Files.readAllLines(new File(dir, path).toPath());
	}

	@Override
	public void close() {
		process.destroyForcibly();
	}
}
