package host.region;

import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.Key;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.ScatteredWorld;
import host.app.SWObjectEvent;
import host.chord.RegionPointer;
import host.region.keys.RegionKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Receiver;
import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.lwjgl.util.vector.Vector2f;

import util.ContainingRegionNotFoundException;
import util.RegionNotControllerException;
import util.SWObjectNotFoundException;

/**
 * A map area replicated across hosts over a JGroups channel. One member, the controller,
 * serializes changes: other members send it requests, and it broadcasts notifications that every
 * member applies to its local data.
 */
public abstract class Region implements Cloneable{

	protected final RequestOptions NOTIFY_ALL = new RequestOptions(ResponseMode.GET_ALL, 8000);
	protected final RequestOptions NOTIFY_ONE = new RequestOptions(ResponseMode.GET_FIRST, 8000);
	
	protected RegionKey key;
	protected RegionLoader loader; 
	protected Channel channel;
	protected Receiver receiver;
	protected RpcDispatcher dispatcher;
	
	protected Map<String, SWObject> data; // Objects inside region
	
	protected Set<Region> children;
	protected Region parent;
	
	protected Address controller;
	
	protected List<MethodCall> notifications;
	protected boolean inSetup;
	
	/**
	 * Channel, dispatcher and controller stay null until subscribe runs, and most methods below
	 * need them.
	 */
	public Region(RegionKey k, RegionLoader r){
		key = k;
		loader = r;
		data = new ConcurrentHashMap<String, SWObject>();
		this.parent = null;
		notifications = new Vector<MethodCall>();
	}
	
	public Region(RegionKey k, RegionLoader r, Region parent){
		key = k;
		loader = r;
		data = new ConcurrentHashMap<String, SWObject>();
		this.parent = parent;
		notifications = new Vector<MethodCall>();
	}
	
	/**
	 * This is the method called first by the overlay to initialize the Region 
	 * It checks to see if the node in question is the controller of the region
	 * If it is the controller a Region Pointer is stored in the overlay.
	 * 
	 * An RPC dispatcher is also set up on the region channel.
	 * 
	 * If the region isn't the controller it gets all data from the controller 
	 * 
	 * @throws Exception
	 */
	public void subscribe() throws Exception{
		inSetup = true;
		Chord chord = loader.getChord();
		JChannel chan = new JChannel(ScatteredWorld.JGROUPS_CONFIG_PATH);
		
		setChannel(chan);
		
		//setup controller listeners
		dispatcher = new RpcDispatcher(channel, this);
			
		// A pointer in the Chord overlay means another host already controls this region. An empty
		// set means this host creates the cluster and becomes its controller.
		Set<Serializable> rpSet = chord.retrieve(key);
		if (!rpSet.isEmpty()){//get region data if already existing
			System.out.println("RegionPointer found, Joining region");
			System.out.println(rpSet.size() + " entries");
			//Get channel name from region pointer
			RegionPointer rp = (RegionPointer) rpSet.iterator().next();
			System.out.println(rp.getChannelName());
			for (Serializable rptr : rpSet){
				System.out.println(((RegionPointer)rptr).getChannelName() + " " + ((RegionPointer)rptr).id);
			}
			chan.connect(rp.getChannelName(), rp.getNodeAddress(), loader.getTimeout());
			
			//Set controller address 
			setController(rp.getNodeAddress());
			
			//get data from controller and add
			MethodCall call = SWRPCHandler.getRegionDataRequestCall(key);
	    	RequestOptions options = new RequestOptions(ResponseMode.GET_FIRST, 5000);
			// Objects come back as copies over RPC. Each one is re-pointed at this host's region
			// instance before it is stored.
			Collection<SWObject> data = (Collection<SWObject>) dispatcher.callRemoteMethod(controller, call, options);
			for (SWObject o : data){
				System.out.println("Object: " + o);
				o.setRegion(this);
				this.data.put(o.getStrKey(), o);
			}
			// Call the update callback method to mark the change
	    	loader.world.loaderUpdateCallback(new SWObjectEvent());
		}
		else{
			//Create new channel for clients.
			chan.connect(key.toString(), loader.getAddress(), loader.getTimeout());
		
			//Set controller address as self.
			setController(chan.getAddress());
			
			//insert region pointer into overlay.
			chord.insert(key, new RegionPointer(loader.getId(), chan.getView().getCreator(), key.toString()));
			System.out.println("No RegionPointer found, inserting new");
		}
		
		// Registered only after joining and loading data. If an earlier step throws, the loader
		// never lists the region.
		loader.addSubscribedRegion(this);
	
	}
	
	
	
	/**
	 * This method unsubscribes from the region, making it so the host no longer recieves update information.
	 * If this host is the controller, control of the region is reassigned first.
	 */
	public void unsubscribe(){
		System.out.println("unsubscribing region " + getKey());
		// close hands control off before the channel closes, because assign announces the new
		// controller over this region's channel.
		close();
		loader.removeSubscribedRegion(this);
	}
	
	/**
	 * Order matters here. Children subscribe first, so this host holds their pointers and controls
	 * them. Objects are moved into them, leaving here only those that no subscribed child took, and
	 * only then are members told.
	 * When those members subscribe to the children, they fetch that data from this host.
	 */
	public Set<Region> subdivide(){
		Set<Region> regions = makeChildren();
		children = regions;
		for (final Region r : regions){
			r.parent = this;	
			try {
				r.subscribe();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//assign objects in this region to children
		delegateObjects();
		
		//remove objects handed to children from self
		data.values().removeIf(o -> o.getRegion() != this);
		
		//notify other members of the subdivision
		notifySubdivide();
		
		return regions;
	}

	
	
	/**
	 * Each object goes to the first subscribed child whose inRegion accepts its centre. An object
	 * that no such child accepts is not copied and stays in this region.
	 */
	private void delegateObjects(){
		System.out.println("delegating objects");
		outer:	for (SWObject o : getObjects()){
			System.out.println("delegating " + o.getStrKey() + "... ");
			for (Region r : getChildren()){
				System.out.println("checking region " + r.getKey());
				if (r.isConnected() && r.inRegion(o.getCentre())){
					System.out.println("delegating object " + o.getStrKey() + " responsibility to " + r.getKey());
					o.setRegion(r);
					// Stored locally without RPC. Other members get these objects when their own
					// child subscribes and requests region data from the controller.
					r.data.put(o.getStrKey(), o);
					continue outer;
				}
			}
		}
	}

	public abstract Set<Region> makeChildren();
	
	public abstract boolean canSubdivide();
	
	public Set<Region> getChildren() {
		return children;
	}
	
	/**
	 * checks if this region has children, meaning it has subdivided.
	 * @return
	 */
	public boolean isDivided(){
		if (children == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Gets all data contained by this region.
	 * @return data as a Collection
	 */
	public Collection<SWObject> getRegionData(){
		// Returns a copy, so callers and remote data requests get a snapshot that later map
		// changes do not affect.
		Collection<SWObject> ret = new ArrayList<SWObject>();
		ret.addAll(data.values());
		return ret;
	}
	
	/**
	 * Set the address of the region's controller.
	 * @param a
	 */
	public void setController(Address a){
		this.controller = a;
	}

	/**
	 * Gets an object held by this region.
	 * @param key: string key of the object
	 * @throws SWObjectNotFoundException if the region doesn't contain the object
	 */
	public SWObject getObject(String key) throws SWObjectNotFoundException{
		if (!data.containsKey(key)){
			throw new SWObjectNotFoundException();
		}
		return data.get(key);
	}
	
	/**
	 * Removes an object from the region.
	 * @param swO: object to remove
	 * @throws Exception if the remote call fails
	 */
	public void removeObject(SWObject swO) throws Exception{
		// The controller broadcasts the delete to all members; any other host asks the controller
		// to do so. Either way, the local map changes only when the notification is handled.
		if (isController()){
			RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
			dispatcher.callRemoteMethods(null, SWRPCHandler.getObjectDeleteNotificationCall(key, swO.getStrKey()), options);
		}
		else {
			RequestOptions options = new RequestOptions(ResponseMode.GET_FIRST, 5000);
			dispatcher.callRemoteMethod(getController(), SWRPCHandler.getObjectDeleteRequestCall(key, swO.getStrKey()), options);
		}
		
	}

	/**
	 * Adds the calling param to the list of data for this region.
	 *
	 * Adds a notification call for object addition, then waits briefly
	 * for the object to arrive locally.
	 * 
	 * 
	 * @param obj
	 */
	public void addObject(SWObject obj) throws Exception{
		 // Objects whose centre lies outside the region are rejected before any network traffic.
		 if (inRegion(obj.getCentre())){
			 // Subscribing here can make this host the controller when no pointer exists yet.
			 if (!isConnected()){
				 subscribe();
			 }
			if (isController()){
				MethodCall mc = SWRPCHandler.getObjectAddNotificationCall(this.getKey(), obj);
				RequestOptions options = new RequestOptions(ResponseMode.GET_MAJORITY, 5000);
				dispatcher.callRemoteMethods(null, mc, options);
			}
			else{
				MethodCall mc = SWRPCHandler.getObjectAddRequestCall(this.getKey(), obj);
				RequestOptions options = new RequestOptions(ResponseMode.GET_MAJORITY, 5000);
				dispatcher.callRemoteMethod(controller, mc, options);
			}
			// Polls up to 5 times at 20 ms, about 100 ms in total, for the notification to reach
			// the local map. The method returns normally even if it never arrives.
			int tries = 0;
			SWObject o = data.get(obj.getStrKey());
			while (tries < 5 && o == null){
				Thread.sleep(20);
				tries++;
				o = data.get(obj.getStrKey());
			}
		}
		 else throw new Exception("Object Out Of Region Bounds");
	}

	private boolean isConnected() {
		if (channel != null && channel.isConnected()){
			return true;
		}
		else {
			return false;
		}
	}
	
	//GETTERS AND SETTERS

	public Channel getChannel(){
		return channel;
	}
	
	private void setChannel(Channel chan){
		this.channel = chan;		
	}
	
	/**
	 * Checks to see if a point is inside the region.
	 * @param p Point on the game map
	 * @return True if the the point is inside the region, otherwise false
	 */
	public abstract boolean inRegion(Vector2f p);
	
	public Vector2f getCentre(){
		return key.getCentre();
	}
	
	public RegionLoader getLoader(){
		return loader;
	}
	
	public Key getKey(){
		return key;
	}
	
	public Address getController(){
		return controller;
	}
	
	public boolean isController(){
		// Valid only after subscribe, because controller and channel are both null before it.
		if (controller.equals(channel.getAddress())){
			return true;
		}
		else return false;
	} 
	
	public void close(){
		if (this.isController()){
			Map<String, NodeLoadState> states = this.loader.getNodeLoadStates();
			// This host's own entry is removed so that assign cannot pick it as the new
			// controller.
			states.remove(this.loader.getId());
			assign(states);
		}
		channel.close();
		System.out.println("closed");
	}
	
	public Collection<SWObject> getObjects(){
		// Returns a live view of the map, not a copy; getRegionData returns a snapshot.
		return data.values();
	}
	public boolean containsObject(String strKey){
		return data.containsKey(strKey);
	}
	
	public RpcDispatcher getDispatcher(){
		return this.dispatcher;
	}
	
	public RegionPointer getChordPointer(){
		try {
			Set<Serializable> rps = loader.getChord().retrieve(getKey());
			return (RegionPointer) rps.iterator().next();
		} catch (ServiceException e) {
			// Falls back to a pointer built from local state when the overlay lookup fails.
			return new RegionPointer(loader.getId(), getController(), getChannel().getClusterName());
		}
		
	}
	
	public void setObjectData(Collection<SWObject> objects){
		for (SWObject o : objects){
			data.put(o.getStrKey(), o);
		}
	}
	
	/**
	 * Sets the local host as the controller for a region
	 * - remove all region pointers
	 * - add self as region pointer.
	 * 
	 * @throws Exception 
	 */
	public void makeController() throws Exception{
		System.out.println(loader.getId() + " Making Self Controller of " + this.getKey());
		// A connected channel is needed because its address becomes the controller address.
		if (getChannel() == null || !getChannel().isConnected()) {
			try {
				subscribe();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setController(getAddress());
		Chord ch = loader.getChord();
		RegionPointer rp = new RegionPointer(loader.getId(), channel.getAddress(), getKey().toString());
	
		// Every existing pointer for the key is removed first, so later subscribers find only this
		// host.
		Set<Serializable> ret = ch.retrieve(getKey());
	
		for (Serializable s : ret){
			ch.remove(getKey(), s);
		}
		
		try {
			ch.insert(this.getKey(), rp);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	public void setParent(Region r){
		this.parent = r;
	}

	public Address getAddress() {
		return getChannel().getAddress();
	}
	/**
	 * Tries candidates from the most free load downwards until one call chain succeeds; if every
	 * candidate fails, nothing is assigned. For the winner, it fetches that node's region address
	 * and announces it. It then moves the region's load between the entries: with 4 objects, a
	 * winner at 7 drops to 3 and the local entry, if present, gains 4.
	 */
	protected void assign(Map<String, NodeLoadState> states){
		SortedSet<NodeLoadState> candidates = new TreeSet<NodeLoadState>();
		candidates.addAll(states.values());
		MethodCall mc = null;
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("assignRegion", Key.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		mc.setArgs(this.getKey());
		Iterator<NodeLoadState> it = candidates.iterator();
		boolean assigned = false;
		while (!assigned && it.hasNext()){
			NodeLoadState nl = it.next();
			RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 0);
			try {
				System.out.println("assigning to " + nl.address);
				nl.dispatcher.callRemoteMethod(nl.address, mc, options);
				MethodCall addressCall = new MethodCall(SWRPCHandler.class.getMethod("getRegionAddress", Key.class));
				options = NOTIFY_ONE;
				addressCall.setArgs(this.getKey());
				Address a = (Address) nl.dispatcher.callRemoteMethod(nl.address, addressCall, options);
				// Members are told the address reported by the new controller itself, not the
				// address used to reach it.
				notifyControllerSwitch(a);
				System.out.println("new controller at " + a);
				nl.freeLoad -= loader.getLoadTracker().getRegionLoad(this);
				// update LUC (say load has changed for anything involving local loader)
				if (states.containsKey(loader.getId())){
					NodeLoadState state = states.get(loader.getId());
					state.freeLoad += loader.getLoadTracker().getRegionLoad(this);
					System.out.println("Changed Local Load to: " + states.get(loader.getId()).freeLoad);
				}
    	    	System.out.println("LUC");
    	    	// Call the update callback method to mark the change
    	    	loader.world.loaderUpdateCallback(new SWObjectEvent());
    	    	System.out.println("DONE");
				assigned = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
/***********************************************************************************************
 * 
 * The following methods are all remote methods that can be invoked using RPC
 * 
 * 
 ***********************************************************************************************/	
		
	/**
	 * This is a method for adding objects to the region.
	 * This should only be called locally, and by the controller to avoid recursive remote invocation.
	 * @param o
	 * @throws RegionNotControllerException
	 */
	protected void processObjectAddRequest(SWObject o) throws RegionNotControllerException {
		// Non-controllers throw instead of forwarding, so requests never bounce between members.
		if (isController()){
			try {
				RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
				dispatcher.callRemoteMethods(null, SWRPCHandler.getObjectAddNotificationCall(key, o), options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			throw new RegionNotControllerException();
	}
	
	protected void processObjectAddNotification(SWObject swObject) {
		System.out.println("ADD");
		// Objects arriving by RPC are re-pointed at this host's region instance before they are
		// stored.
		swObject.setRegion(this);
		data.put(swObject.getStrKey(), swObject);
    	// Call the update callback method to mark the change
    	loader.world.loaderUpdateCallback(new SWObjectEvent());
	}
	
	/**
	 * Local method call for exterior region handling of data deletion request
	 * @param oKey
	 * @throws RegionNotControllerException
	 */
	protected void processObjectDeleteRequest(String oKey) throws RegionNotControllerException{
		if (isController()){
			RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
			try {
				dispatcher.callRemoteMethods(null, SWRPCHandler.getObjectDeleteNotificationCall(key, oKey), options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			throw new RegionNotControllerException();
	}
	
	/**
	 * Removes the object from the local region data.
	 * @param object_key_string
	 */
	protected void processObjectDeleteNotification(String object_key_string){
		System.out.println("deleting object " + object_key_string);
		System.out.println(data.containsKey(object_key_string));
		// Removing an absent key changes nothing, but the update callback still fires.
		data.remove(object_key_string);
		System.out.println(data.containsKey(object_key_string));
    	// Call the update callback method to mark the change
    	loader.world.loaderUpdateCallback(new SWObjectEvent());
	}
	
	/**
	 * Handles a position update of an object in this region.
	 * If the new position is outside the region, the object is switched
	 * to the region containing it.
	 * 
	 * @param oID
	 * @param p
	 * @throws RegionNotControllerException
	 * @throws SWObjectNotFoundException 
	 */
	protected void processObjectPositionUpdateRequest(final String oID, final Vector2f p) throws RegionNotControllerException, SWObjectNotFoundException {
		// Only the controller decides moves, and unknown ids throw before anything is broadcast.
		if (!isController())
			throw new RegionNotControllerException();
		if (!data.containsKey(oID))	{//check if object is even contained by this region
			throw new SWObjectNotFoundException();
		}
		// check if position is valid.
		if (inRegion(p)){
			MethodCall mc = SWRPCHandler.getObjectMoveNotificationCall(this.key, oID, p);
			RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
			try {
				dispatcher.callRemoteMethods(null, mc, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
		// find the region to transfer to
			boolean subscribed = false;
			// Read once: where this host holds both regions, the first switch notification
			// already takes the object out of data.
			SWObject o = this.data.get(oID);
		
			Region toRegion = null;
			try {
				toRegion = loader.getContainingRegion(p);
				System.out.println("Containing Region of " + p + " is " + toRegion.getKey());
			} catch (ContainingRegionNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			
		//subscribe to this region (if not already subscribed) and establish connection to controller
			if (toRegion.channel == null || (!toRegion.channel.isConnected())){
				subscribed = false;
				// subscribe to the new region
				try {
					toRegion.subscribe();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else subscribed = true;
		
			// Has to run even if region is already subscribed, as other hosts still require notification.
			boolean response = false;
			// If this host also controls the destination, it broadcasts there directly. Otherwise
			// it asks the destination's controller, whose Boolean reply decides whether the source
			// members are told.
			if (toRegion.isController()){
				response = true;
				MethodCall call = SWRPCHandler.getSwitchObjectRegionNotification(this.getKey(), toRegion.getKey(), o, p);
				RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
				try {
					toRegion.dispatcher.callRemoteMethods(null, call, options);
				} catch (RegionNotControllerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				MethodCall call = SWRPCHandler.getSwitchObjectRegionRequest(this.getKey(), toRegion.getKey(), o, p);
				RequestOptions options = new RequestOptions(ResponseMode.GET_FIRST, 5000);
				try {
					response = (Boolean) toRegion.dispatcher.callRemoteMethod(toRegion.getController(), call, options);
				} catch (RegionNotControllerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//Notify all nodes about the switch
			RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
			try {
				// Source members are told about the switch only after the destination has accepted
				// it.
				if (response) {
					System.out.println("calling from "+ this.getKey() +" to " + toRegion.getKey());
				MethodCall call = SWRPCHandler.getSwitchObjectRegionNotification(this.getKey(), toRegion.getKey(), o, p);
					dispatcher.callRemoteMethods(null, call, options);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		//unsubscribe to CACHED region.
			if(!subscribed && !toRegion.isController()){
					toRegion.unsubscribe();
			}
		}
	}
	
	/**
	 * 
	 * @param oID
	 * @param p
	 * @throws SWObjectNotFoundException 
	 */
	protected void processObjectPositionUpdateNotification(String oID, Vector2f p) throws SWObjectNotFoundException{
		// Unknown ids throw here, before the update callback runs.
		getObject(oID).setPosition(p, true);
    	// Call the update callback method to mark the change
    	loader.world.loaderUpdateCallback(new SWObjectEvent());
	}
	
	protected void processObjectSwitchNotification(Key from, Key to, SWObject o, Vector2f p){
		// When the source region is subscribed here, its existing local object is moved instead of
		// the received copy.
		if (loader.getSubscribedRegions().containsKey(from)){
			Region fromRegion = loader.getRegion(from);
			SWObject obj = null;
			try {
				obj = fromRegion.getObject(o.getStrKey());
			} catch (SWObjectNotFoundException e) {
				// Already switched, by the same notification on the other region's channel.
				e.printStackTrace();
				return;
			}
			fromRegion.data.remove(o.getStrKey());
			
			obj.setPosition(p, true);
			obj.setRegion(this);
			data.put(obj.getStrKey(), obj);
		}
		else {
			o.setPosition(p, true);
			data.put(o.getStrKey(), o);
			o.setRegion(this);
		}
	}
	
	/**
	 * Runs on the destination controller and turns a switch request into a broadcast to its
	 * members.
	 */
	protected void processObjectSwitchRequest(Key from, Key to, SWObject o, Vector2f p){
		MethodCall call = SWRPCHandler.getSwitchObjectRegionNotification(from, to, o, p);
		RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
		try {
			dispatcher.callRemoteMethods(null, call, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void notifyControllerSwitch(Address address) {
		MethodCall call = SWRPCHandler.getRegionControllerSwitchNotification(address, getKey());
		RequestOptions options = new RequestOptions(ResponseMode.GET_ALL, 5000);
		try {
			dispatcher.callRemoteMethods(null, call, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void notifySubdivide(){
		final MethodCall mc = SWRPCHandler.getRegionSubdivideNotificationCall(this.getKey());
		System.out.println("Notifying of subdiv");
		RequestOptions ops = new RequestOptions(ResponseMode.GET_ALL, 0);
		try {
			this.getDispatcher().callRemoteMethods(null, mc, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Responded");
	}
	
	protected void regionSubdivideNotification(){
		// The controller already built its children in subdivide, so only other members act here.
		// Children subscribe in parallel with a one-minute wait, and data is cleared whether or
		// not all of them finished.
		if (!isController()) {
			children = makeChildren();
			ExecutorService es = Executors.newCachedThreadPool();
			for (final Region r : children){
				es.execute(new Runnable(){
					@Override
					public void run() {
						try {
							r.subscribe();
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}	
				});
			}
			es.shutdown();
			try {
				es.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//remove objects from self
			data.clear();
		}
	}
	
}
