/*
 * Runs one ScatteredWorld node from the command line for experiments, with arguments that pick the
 * name, create or join, the Chord and second ports, the horizon centre and the join target. After
 * startup a console thread reads commands from stdin and answers on stdout with lines prefixed
 * "###". Meanwhile the main thread, each round, hashes every controlled object's key 10000 times
 * as simulated work and logs the round's time, object and region counts and horizon centre. The
 * shared running flag ends both loops when "q" is read.
 */
package test;

import de.uniba.wiai.lspi.chord.service.PropertiesLoader;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.FalseImplementationContainer;
import host.region.SWObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.lwjgl.util.vector.Vector2f;

/**
 * Command Line Interface Used to Simulate Experiments
 * 
 * @see TestRunner
 * 
 */
public class FalseTestRunner
{
	public static ScatteredWorld sw;
	/**
	 * Volatile because the console thread clears it and the main loop reads it.
	 */
	public static volatile boolean running = true;
	/**
	 * Holds only objects added through the addobject command, keyed by their string key.
	 */
	public static Map<String, SWObject> objects = new HashMap<String, SWObject>();
	public static PrintWriter out = null;
	public static PrintWriter log = null;
	/** min interval: every 1s/10 == 10^8ns perform 10^4 calls */
	public static final long TOTAL_TIME_LIMIT = 100000000l;

	public static void main(final String[] args)
	{
		PropertiesLoader.loadPropertyFile();

		// Argument layout: name, mode, Chord port, second port; then, for create, optional x y;
		// for join, address and port followed by optional x y.
		final String startMode = args[1]; // either "create" or "join"
		final String name = args[0];
		final int chordPort = Integer.parseInt(args[2]);
		final int jgrPort = Integer.parseInt(args[3]);
		// send sys.err to a file in 'logs' folder with name of node
		try
		{
			// If the logs folder is missing, createNewFile throws, the IOException is printed and
			// stderr is left unchanged.
			final File fout = new File("logs/" + name + ".log");
			if (!fout.exists())
			{
				fout.createNewFile();
			}
			final PrintStream fs = new PrintStream(new FileOutputStream(fout));
			System.setErr(fs);
		}
		catch (final FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Both writers need existing stdout and jarlogs folders; if either cannot be opened,
			// the process exits with status 1.
			out = new PrintWriter("stdout/output_" + name + ".txt");
			log = new PrintWriter("jarlogs/" + name + ".txt");
		}
		catch (final FileNotFoundException e)
		{
			System.err.println("Could Not Find File");
			running = false;
			System.exit(1);
		}
		out.println(chordPort);
		out.println(jgrPort);
		final FalseImplementationContainer implcont = new FalseImplementationContainer();
		sw = new ScatteredWorld(name, implcont, chordPort, jgrPort);
		sw.getLoader().setLoadBalancing(false);
		implcont.setSW(sw);
		int x = 0, y = 0;
		final EventHorizon horizon = new EventHorizon(new Vector2f(x, y), 512f);
		// The horizon starts at (0,0) with radius 512. A create with six arguments takes its
		// centre from args 4 and 5; a join with eight arguments gets radius 32 and its centre from
		// args 6 and 7, since 4 and 5 hold the join address and port. With fewer arguments the
		// centre stays (0,0).
		if (args[1].equals("create") && args.length >= 6)
		{
			x = Integer.parseInt(args[4]);
			y = Integer.parseInt(args[5]);
		}
		else if (args[1].equals("join") && args.length >= 8)
		{
			horizon.setRadius(32f);
			x = Integer.parseInt(args[6]);
			y = Integer.parseInt(args[7]);
		}
		horizon.setCentre(new Vector2f(x, y));
		sw.addHorizon(horizon);
		if (startMode.equals("create"))
		{
			try
			{
				sw.startNetwork();
			}
			catch (final Exception e)
			{
				log.println(e.toString());
				System.out.println("###failed");
				System.exit(1);
			}
		}
		else if (startMode.equals("join"))
		{
			final String joinAddress = args[4];
			final Integer joinPort = Integer.parseInt(args[5]);
			try
			{
				sw.joinNetwork(joinAddress, joinPort);
			}
			catch (final Exception e)
			{
				System.out.println("###failed");
				System.exit(1);
			}
		}
		else
		{
			System.err.println("invalid parameters");
			System.exit(1);
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				final Scanner s = new Scanner(System.in);
				while (running)
				{
					final String in = s.nextLine();
					out.println(in);
					if (in.equals("q"))
					{
						try
						{
							sw.close();
						}
						catch (final ServiceException e)
						{
							e.printStackTrace();
						}
						System.out.println("###done");
						// Ends both loops once the world is closed; the main loop then exits.
						running = false;
						continue;
					}
					// move adds an offset to the horizon: centre (10,0) and "move 2 -3" give
					// (12,-3).
					String[] args = in.split(" ");
					if (args[0].equals("move"))
					{
						Vector2f c = new Vector2f(Float.parseFloat(args[1]),
								Float.parseFloat(args[2]));
						Vector2f.add(horizon.getCentre(), c, c);
						horizon.setCentre(c);
					}
					else if (args[0].equals("addobject"))
					{
						if (args.length == 3)
						{
							// "addobject 1 2" names the object "(1.0,2.0)" plus a random int,
							// since Float.toString keeps the decimal; the reply is the key the
							// object reports.
							final Float x = Float.parseFloat(args[1]);
							final Float y = Float.parseFloat(args[2]);
							Random rand = new Random();
							final int r = rand.nextInt(Integer.MAX_VALUE);
							final SWObject o = sw
									.addObject("(" + x.toString() + "," + y.toString() + ")" + r, new Vector2f(x,
											y));
							objects.put(o.getStrKey(), o);
							out.println("###" + o.getStrKey());
							System.out.println("###" + o.getStrKey());
						}
						else
						{
							System.out.println("###False");
						}
					}
					else if (args[0].equals("moveobject"))
					{
						String oid = args[1];
						final Float x = Float.parseFloat(args[2]);
						final Float y = Float.parseFloat(args[3]);
						// moveobject looks only in the local map, which holds objects added
						// through this prompt, and ignores other ids. deleteobject looks in the
						// world's full object map.
						final SWObject o = objects.get(oid);
						if(o != null)o.move(new Vector2f(x, y));
					}
					else if (args[0].equals("deleteobject"))
					{
						String oid = args[1];
						final SWObject o = sw.getObjects().get(oid);
						if(o != null)o.delete();
					}
					else if (args[0].equals("getobjects"))
					{
						out.println("getting objects");
						Set<String> okeys = sw.getObjects()
								.keySet();
						// Keys are joined by single spaces after "###"; trim drops the final
						// space, and with no objects the reply is just "###".
						String ret = "###";
						for (String key : okeys)
						{
							ret += key + " ";
						}
						ret = ret.trim();
						out.println("returning " + ret);
						System.out.println(ret);
					}
					else if (args[0].equals("getload"))
					{
						final int load = sw.getLoader().getAvailableLoad();
						System.out.println("###" + load);
					}
					else if(args[0].equals("getcentre")){
						System.out.println("###"+horizon.getCentre().x + "," +horizon.getCentre().y);
					}
					else
					{
						System.err.println("Invalid command");
					}
				}
				s.close();
			}
		}).start();
		out.println("Loaded");
		System.out.println("###done");
		log.println("l/t\tc/o\tc/r\tcentre\ttime");
		// Each round's load grows with the number of controlled objects, since each one costs
		// 10000 SHA-256 digests of its key.
		while (running)
		{
			long start = System.nanoTime();
			Set<SWObject> controlled = sw.getControlledObjects();
			for (SWObject o : controlled)
			{
				for (int i = 0; i < 10000; i++)
				{
					try
					{
						DigestUtils.getSha256Digest().digest(
								o.getStrKey().getBytes("UTF-8"));
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}
			long time = System.nanoTime() - start;
			// Log row order matches the header above: elapsed nanoseconds, controlled objects,
			// controlled regions, horizon centre, wall-clock milliseconds.
			log.println(time + "\t" + controlled.size() + "\t"
					+ sw.getLoader().getControlledRegions().size() + "\t"
					+ "(" + horizon.getCentre().x + "," + horizon.getCentre().y
					+ ")\t" + System.currentTimeMillis() + "\t");
			try
			{
				// A shorter round sleeps out the rest of TOTAL_TIME_LIMIT (ns, slept in ms); a round
				// taking at least TOTAL_TIME_LIMIT (10^8 ns) is logged as overloaded and the next
				// round starts with no pause.
				if (time < TOTAL_TIME_LIMIT)
				{
					Thread.sleep((TOTAL_TIME_LIMIT - time) / 1000000);
				}
				else
				{
					log.println("OverLoaded " + time);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Closing the writers flushes the remaining log and echo lines before the exit.
		log.close();
		out.close();
		System.exit(0);
	}
}
