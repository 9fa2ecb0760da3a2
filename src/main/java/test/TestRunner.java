/*
 * Launches one ScatteredWorld node from command-line arguments, either creating a new network or
 * joining one. It then runs two threads that share the static world, the horizon and the running
 * flag. A command thread reads lines from standard input to move the horizon and to add, move,
 * delete or list objects. It replies on standard output with lines prefixed by ### for a driving
 * process to pick out. The main thread repeatedly does simulated work on every object the node
 * controls, logs the time and load of each pass, and sleeps out the rest of a fixed time slot.
 */
package test;

import de.uniba.wiai.lspi.chord.service.PropertiesLoader;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.QuadRegionImplContainer;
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

/*
 * Central, generic method for the ScatteredWorld Launch
 * 
 * Run this with arguments [NAME] [create] [CHORDPORT] [JGRPORT] [StartX] [StartY]
 * 
 * OR
 * [NAME] [join] [CHORDPORT] [JGRPORT] [ChordAdress] [ChordPort] [StartX] [StartY]
 * 
 * 
 */
public class TestRunner
{
	/**
	 * Shared with the command thread, which the anonymous class reaches through this static field.
	 */
	public static ScatteredWorld sw;
	/**
	 * Marked volatile so that the main loop sees the command thread set it to false after q.
	 */
	public static volatile boolean running = true;
	/**
	 * Filled only by the addobject command, keyed by each object's string key.
	 */
	public static Map<String,SWObject> objects = new HashMap<String,SWObject>();
	/**
	 * out echoes the ports and every command received; log holds one tab-separated timing row per
	 * main-loop pass.
	 */
	public static PrintWriter out = null;
	public static PrintWriter log = null;
	
	//100ms
	public static final long TOTAL_TIME_LIMIT = 100000000;
	
	public static void main(String[] args)
	{
		PropertiesLoader.loadPropertyFile();
		
		// args[0] is the node name, args[1] the mode, and args[2] and args[3] the two ports;
		// missing entries throw before anything starts.
		String startMode = args[1];
		String name = args[0];
		int chordPort = Integer.parseInt(args[2]);
		int jgrPort = Integer.parseInt(args[3]);
		
		
		try
		{
			File fout = new File("logs/"+name+".log");
			if(!fout.exists())
			{
				fout.createNewFile();
			}
			PrintStream fs = new PrintStream(new FileOutputStream(fout));
			// From here on, standard error, including stack traces and the Invalid command
			// message, goes to logs/<name>.log, leaving standard output for ### replies.
			System.setErr(fs);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		try
		{
			out = new PrintWriter("stdout/output_"+name+".txt");
			log = new PrintWriter("jarlogs/"+name+".txt");
		} catch (FileNotFoundException e)
		{
			System.err.println("Could Not Find File");
			running = false;
			System.exit(1);
		}
		
		//startup the scattered world;
		out.println(chordPort);
		out.println(jgrPort);
		
		
		
		QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		sw = new ScatteredWorld(name,implcont,chordPort,jgrPort);
		implcont.setSW(sw);
		
		int x=0,y=0;
		// The start position follows the mode-specific arguments: create reads it from args 4 and
		// 5, and join from 6 and 7 because 4 and 5 hold the address and port. With too few
		// arguments the horizon starts at (0,0).
		if(args[1].equals("create") && args.length >= 6)
		{
			x = Integer.parseInt(args[4]);
			y = Integer.parseInt(args[5]);
		} else if (args[1].equals("join") && args.length >= 8)
		{
			x = Integer.parseInt(args[6]);
			y = Integer.parseInt(args[7]);
		}
		
		// The horizon is final so the command thread can capture it; move and getcentre act on
		// this one object.
		final EventHorizon horizon = new EventHorizon(new Vector2f(x,y),32);
		sw.addHorizon(horizon);
		
		if(startMode.equals("create"))
		{
			try
			{
				sw.startNetwork();
			} catch (Exception e)
			{
				System.out.println("###failed");
				System.exit(1);
			}
		} else if (startMode.equals("join"))
		{
			String joinAddress = args[4];
			Integer joinPort = Integer.parseInt(args[5]);
			try
			{
				sw.joinNetwork(joinAddress, joinPort);
			} catch (Exception e)
			{
				System.out.println("###failed");
				System.exit(1);
				
			}
		} else
		{
			System.err.println("invalid parameters");
			System.exit(1);
		}
		

		
		
		// Commands are handled one line at a time; nextLine blocks, so the next command is read
		// only after the previous one finishes.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				Scanner s = new Scanner(System.in);
				
				while(running)
				{
					//read in a command and execute it
					String in = s.nextLine();
					out.println(in);
	
					
					// q closes the world, then ends both loops, and the main loop then closes the
					// writers and exits the process.
					if(in.equals("q"))
					{
						//test shutdown command
						try {
							sw.close();
						} catch (ServiceException e) {
							e.printStackTrace();
						}
						System.out.println("###done");
						running = false;
						
					} else
					{
						String[] args = in.split(" ");
						if(args[0].equals("move"))
						{
							Vector2f c = new Vector2f(Float.parseFloat(args[1]),Float.parseFloat(args[2]));
							// move is relative: the offset is added to the current centre, so a
							// centre of (10,0) and the command move 2 -3 give (12,-3).
							Vector2f.add(horizon.getCentre(), c, c);
							horizon.setCentre(c);
							
						} else
						{
							
							if(args[0].equals("addobject"))
							{
								if(args.length == 3)
								{
									Float x = Float.parseFloat(args[1]);
									Float y = Float.parseFloat(args[2]);
								
									Random rand = new Random();
									int r = rand.nextInt(Integer.MAX_VALUE);
									// The key is the position as Float strings plus a random
									// non-negative int, e.g. addobject 1 2 yields (1.0,2.0)
									// followed by the number, so repeated adds at one point
									// usually get distinct keys.
									SWObject o = sw.addObject("("+x.toString()+","+y.toString()+")"+r, new Vector2f(x,y));
									if(o != null)
									{
										objects.put(o.getStrKey(),o);
										out.println("###"+o.getStrKey());
										System.out.println("###"+o.getStrKey());
									} else
									{
										System.out.println("###failed");
									}
								} else
								{
									System.out.println("###False");
								}
								
							} else
							{
								if(args[0].equals("moveobject"))
								{
									// Only objects added through addobject in this process are in
									// objects, whereas deleteobject looks in the world's table. Other
									// ids are ignored.
									String oid = args[1];
									Float x = Float.parseFloat(args[2]);
									Float y = Float.parseFloat(args[3]);
									SWObject o = objects.get(oid);
									if(o != null)
									{
										o.move(new Vector2f(x,y));
									}
								} else
								{
									if(args[0].equals("deleteobject"))
									{
										String oid = args[1];
										SWObject o = sw.getObjects().get(oid);
										if(o != null)
										{
											o.delete();	
										}
										
									} else
									{
										if(args[0].equals("getobjects"))
										{
											out.println("getting objects");
											Set<String> okeys = sw.getObjects().keySet();
											// Keys are space-separated after ###; with no objects
											// the reply is just ###.
											String ret = "###";
											for(String key : okeys)
											{
												ret += key + " ";
											}
											ret = ret.trim();
											out.println("returning "+ret);
											
											System.out.println(ret);
											
										} else
										{
											if(args[0].equals("getload"))
											{
												int load = sw.getLoader().getAvailableLoad();
												System.out.println("###"+load);
											} else
											{
												
												if(args[0].equals("getcentre"))
												{
													System.out.println("###" +horizon.getCentre().x+","+horizon.getCentre().y);
												}else 
												{
													System.err.println("Invalid command");
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				s.close();
			}
		}).start();
		
		out.println("Loaded");
		System.out.println("###done");
		log.println("l/t\tc/o\tc/r\tcentre\ttime");
		while(running)
		{
			long start = System.nanoTime();
			

			//simulate events and actions across the entire scattered world
			Set<SWObject> controlled = sw.getControlledObjects();
			// Each controlled object gets 100 SHA-256 digests of its key per pass, so pass time
			// grows with the number of objects this node controls.
			for(SWObject o : controlled)
			{
				for(int i=0; i<100;i++)
				{
					//perform events and actions on this object
					try
					{
						DigestUtils.getSha256Digest().digest(o.getStrKey().getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			long time = System.nanoTime() - start;
			// Columns follow the header: pass time in ns, controlled objects, controlled regions,
			// horizon centre, and wall-clock ms.
			log.println(time+"\t"+controlled.size()+"\t"+sw.getLoader().getControlledRegions().size()+"\t"
			+"("+horizon.getCentre().x+","+horizon.getCentre().y+")"+
			"\t"+System.currentTimeMillis()+"\t");
			try
			{
				// A pass under 100 ms sleeps for the remainder, e.g. 30,000,000 ns of work sleeps
				// 70 ms; a longer pass logs OverLoaded and starts the next pass at once.
				if(time < TOTAL_TIME_LIMIT)
				{
					
					//sleep for the rest of the time slot (nanoseconds converted to milliseconds)
					Thread.sleep((TOTAL_TIME_LIMIT - time) / 1000000);
					continue;
				} else
				{
					log.println("OverLoaded "+time);
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			
		}
		
		// Reached only after q; closing the writers flushes buffered rows to disk before the
		// process exits.
		log.close();
		out.close();
		
		System.exit(0);
		
	}

}
