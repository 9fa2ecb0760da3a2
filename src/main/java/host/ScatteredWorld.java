package host;

import de.uniba.wiai.lspi.chord.data.URL;
import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.ServiceException;
import de.uniba.wiai.lspi.util.logging.Logger;

import host.app.SWObjectEvent;
import host.app.SWObjectUpdateHandler;
import host.impl.SWImplementationContainer;
import host.region.RegionLoader;
import host.region.SWObject;
import host.region.SWRPCHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

import org.jgroups.stack.IpAddress;
import org.lwjgl.util.vector.Vector2f;

/**
 * A discrete world of cells with regions currently in subscription
 *
 */
public class ScatteredWorld{
	public static final String JGROUPS_CONFIG_PATH = "jgroupsconf.xml";
	protected RegionLoader loader;
	/**
	 * The length of time we potentially have to get jobs done in a single tick.
	 */
	protected final static long TICK_PERIOD = 2000l;
	protected Logger logger;
	private String username;
	private Chord chord;
	private SWSubscriptionRunnerThread runner;
	private SWObjectUpdateHandler appHandler;
	private int jgrport;
	private int chordport;
	private boolean connected = false;
	private SWImplementationContainer container;
	
	/**
	 * Binds the region loader to a JGroups address on this host and jgrPort. If the local host
	 * can't be resolved, no world is built.
	 */
	public ScatteredWorld(String username, SWImplementationContainer container, int chordPort, int jgrPort){
		this.username = username;
		this.container = container;
		logger = Logger.getLogger(ScatteredWorld.class.getName() + ".unidentified");
		//JGroups is particularly annoying about hogging network interfaces and ports
		jgrport = jgrPort;
		chordport = chordPort;
		chord  = container.getChord();
		try {
			InetAddress addr = InetAddress.getLocalHost();
			loader = container.getRegionLoader(container.getChord(), new IpAddress( new InetSocketAddress(addr, jgrPort) ), this);
		} catch (UnknownHostException e) {
			throw new RuntimeException("Could not resolve the local host", e);
		}
	}
	public void addHorizon(EventHorizon eh){
		loader.addEventHorizon(eh);
	}
	public Set<EventHorizon> getHorizons() {
		return loader.getEventHorizons();
	}
	public void setUpdateHandler(SWObjectUpdateHandler handler){
		appHandler = handler;
	}
	/**
	 * Called by the loader; events are dropped while no handler is set.
	 */
	public void loaderUpdateCallback(SWObjectEvent event){
		if(appHandler != null)
			appHandler.update(event);
	}
	/**
	 * Any exception from the loader becomes a null return.
	 */
	public SWObject addObject(String objectId, Vector2f position){
		try {
			return loader.addObject(objectId, position);
		} catch (Exception e) {
			return null;
		}
	}
	public Map<String, SWObject> getObjects(){
		return loader.getObjects();
	}
	public void removeHorizon(EventHorizon horizon){
		loader.getEventHorizons().remove(horizon);
	}
	public RegionLoader getLoader() {
		return loader;
	}
	/**
	 * Creates a new Chord ring served at this host's address and chordport, then wires the loader
	 * in this order: register it with SWRPCHandler, attach a load tracker, run one subscription
	 * pass, start the periodic runner.
	 */
	public void startNetwork() throws Exception{
		InetAddress addr = InetAddress.getLocalHost();
		String protocol = URL.KNOWN_PROTOCOLS.get(0);
		URL localURL = null;
		try {
			//Serve URL on local machine, and specified port
			localURL = new URL(protocol + "://" + addr.getHostAddress() + ":" + Integer.toString(chordport) + "/");
			chord.create(localURL);
		} catch (ServiceException | MalformedURLException e) {
			// Chord failures surface unchecked; the runner isn't started and connected stays
			// false.
			throw new RuntimeException("Could not create Chord", e);
		}
		SWRPCHandler.setLoader(loader);
		loader.setLoadTracker(container.getLoadTracker());
		// The first pass runs on the calling thread, before the runner takes over.
		loader.do_subscriptions();
		runner = new SWSubscriptionRunnerThread(this);
		runner.start();
		// connected turns true only after the runner thread has started.
		connected = true;
	}
	/**
	 * Joins an existing ring through the bootstrap node at joinaddress:joinport; the loader wiring
	 * after that matches startNetwork.
	 */
	public void joinNetwork(String joinaddress, int joinport) throws Exception {
		InetAddress addr = InetAddress.getLocalHost();
		URL localURL = null;
		URL bootURL = null;
		String protocol = URL.KNOWN_PROTOCOLS.get(0);
		try {
			//serve local
			localURL = new URL(protocol + "://" + addr.getHostAddress() + ":" + Integer.toString(chordport) + "/");
			//inform local of bootstrap node
			bootURL = new URL(protocol + "://" + joinaddress + ":" + Integer.toString(joinport) + "/");
		} catch (MalformedURLException e) {
			throw new RuntimeException("Could not create boot url", e);
    	}
		try {
			chord.join(localURL, bootURL);
		} catch (ServiceException e) {
			throw new RuntimeException("Could not join network", e);
    	}
		SWRPCHandler.setLoader(loader);
		loader.setLoadTracker(container.getLoadTracker());
		loader.do_subscriptions();
		runner = new SWSubscriptionRunnerThread(this);
		runner.start();
		connected = true;
    }
	public String getUsername() {
		return username;
	}
	public void close() throws ServiceException {
		// connected is cleared before loader.close, so it reads false even if closing throws. The
		// runner stops first, so no subscription pass runs on the closed loader.
		connected = false;
		if (runner != null) {
			runner.isRunning = false;
			runner.interrupt();
		}
		loader.close();
	}
	@Override
	protected void finalize() throws Throwable {
	}
	public Set<SWObject> getControlledObjects() {
		return loader.getControlledObjects();
	}
	public boolean isConnected() {
		return connected;
	}

}
