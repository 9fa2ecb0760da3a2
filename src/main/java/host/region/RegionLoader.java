package host.region;

import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.Key;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.load.LoadTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jgroups.Address;
import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.jgroups.util.Rsp;
import org.jgroups.util.RspList;
import org.lwjgl.util.vector.Vector2f;

import util.ContainingRegionNotFoundException;
import util.Tuple;

/**
 * The RegionLoader class is the central hub for the management of widely
 * replicated regions of the virtual environment. In order to be used
 * effectively, the class must be attached to a chord instance, and an event
 * horizon to be monitored.
 */
public abstract class RegionLoader {
	
	private String id;
	
	/**
	 * Upper bound on cached regions. Each removeSubscribedRegion call evicts at most one key, so
	 * the 21st cached key drops the oldest.
	 */
	private final int MAX_CACHE_SIZE=20;
	private long network_timeout;
	
	//set of event horizons (in use) for the local node
	protected Set<EventHorizon> horizons;
	//Map of subscribed regions for local node
	protected Map<Key, Region> subscribed;
	//Map of previously subscribed regions for local node
	protected Map<Key, Region> cached;
	//order of cached regions
	protected LinkedList<Key> cachedOrder;
	//the local chord instance
	private Chord chord;
	//THe local unique address
	private Address address;
	
	//The containing scattered world application
	protected ScatteredWorld world;
	
	//The load tracker handling CPU and / or network load
	private LoadTracker lt;
	
	/**
	 * On by default. do_subscriptions calls loadBalance only when this is true and the tracker
	 * reports overload.
	 */
	private boolean loadBalancing = true;
	
	/**
	 * Builds new RegionLoader based on given chord instance
	 * @param chord Chord instance
	 */
	public RegionLoader(Chord chord, Address address, ScatteredWorld w){
		this.chord = chord;
		this.address = address;
		this.network_timeout = 5000;
		// subscribed and cached are read from the SubscriberThread pool threads as well as the
		// caller's thread, so they are concurrent maps.
		this.subscribed = new ConcurrentHashMap<Key, Region>();
		this.cached = new ConcurrentHashMap<Key,Region>();
		this.horizons = new HashSet<EventHorizon>();
		this.cachedOrder = new LinkedList<Key>();
		this.world = w;
		// The username becomes this node's id. Peers key the load states they collect by this id.
		setId(w.getUsername());
	}
	
	public void setLoadBalancing(boolean b){
		loadBalancing = b;
	}
	
	/**
	 * Adds a new event horizon that can be monitored
	 * @param h The Event Horizon to add
	 */
	public void addEventHorizon(EventHorizon h){
		horizons.add(h);
	}
	
	/**
	 * Removes a horizon to be monitored
	 * @param h Horizon to remove
	 */
	public void removeEventHorizon(EventHorizon h){
		horizons.remove(h);
	}
	
	/**
	 * Perform necessary synch operations for all event horizons
	 * to ensure all required regions are subscribed. 
	 * @throws Exception 
	 */
	public void do_subscriptions() throws Exception{
		
		// Each horizon gets its own snapshot of the subscribed keys. Every SubscriberThread
		// removes the key it needs, so the keys left afterwards are subscribed regions that this
		// horizon does not require; of those, the ones another horizon requires stay too.
		Set<Key> allRequiredKeys = new HashSet<Key>();
		for(EventHorizon h : horizons){
			allRequiredKeys.addAll(getContainedRegionKeys(h));
		}
		for(EventHorizon h : horizons){
			
			//get horizon regions
			Set<Key> requiredKeys = getContainedRegionKeys(h);
			
			//get currently subscribed regions
			Set<Key> subscribedKeys = Collections.synchronizedSet(new HashSet<Key>());
		
			subscribedKeys.addAll(subscribed.keySet());
			
			//subscribe to new regions
			ExecutorService es = Executors.newCachedThreadPool();
			
			for(Key k : requiredKeys){
				es.execute(new SubscriberThread(this,k,subscribedKeys));
			}
			
			// Waits up to one minute for the subscription tasks. The result is not checked, so
			// after a timeout the loop below runs on whatever keys are left.
			es.shutdown();
			es.awaitTermination(1, TimeUnit.MINUTES);
			
			//remove from subscribed map (a snapshot: tasks still running after the wait change the set)
			for(Key k : subscribedKeys.toArray(new Key[0])){
				
				// Regions this node controls stay subscribed even when no horizon requires them.
				Region r = subscribed.get(k);
				if(!r.isController() && !allRequiredKeys.contains(k)){
					r.unsubscribe();
					subscribed.remove(k);
				}
				
			}
			
		}
		
		// lt is dereferenced here, so setLoadTracker must be called before the first pass.
		// Balancing runs once, after all horizons are processed.
		if(lt.isOverloaded() && loadBalancing){
			loadBalance();
		}
		
	}
	/**
	 * Perform operations to offload regions from an overloaded machine
	 */
	
	private void loadBalance(){
		// Gathers each peer's free load through every subscribed region's dispatcher, then
		// offloads the single worst region.
		System.out.println("Load Balancing");
		
		Map<String,NodeLoadState> states = this.getNodeLoadStates();
		
		for(Region r : subscribed.values()){
			
			//get load state from each connected node
			RpcDispatcher dispatcher = r.getDispatcher();
			
			MethodCall call = SWRPCHandler.getNodeAvailableLoadCall();
			
			RequestOptions ops = new RequestOptions(ResponseMode.GET_ALL, 5000);
			
			try {
				// A null destination list sends to every group member. GET_ALL waits up to 5000 ms
				// for all replies.
				RspList<Tuple<String,Integer>> response = dispatcher.callRemoteMethods(null, call, ops);
				
				for(Rsp<Tuple<String, Integer>> i: response){
										
					// Each reply is (node id, available load). A later reply for the same id
					// overwrites an earlier one.
					states.put(i.getValue().getVal1(), new NodeLoadState(i.getSender(), r.getDispatcher(), i.getValue().getVal2()));
					
				}
				

			} catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		
		
		
		//find worst region
		
		Region worst = lt.getWorstRegion(this);
		
		Set<Region> rs = new HashSet<Region>();
		System.out.println("Worst Region is "+worst.getKey());
		
		rs.add(worst);
		
		
		
		this.offloadRegions(rs,states);
		

		
	
	}
	
	
	/**
	 * Candidates follow NodeLoadState's natural ordering. With no other node gathered, first()
	 * throws NoSuchElementException.
	 */
	private void offloadRegions(Set<Region> regions, Map<String,NodeLoadState> states) {
		// sort the known nodes by their load state
		
		SortedSet<NodeLoadState> candidates = new TreeSet<NodeLoadState>();
		
		candidates.addAll(states.values());
		// This node is no candidate for its own regions, as in Region.close.
		candidates.remove(states.get(this.id));
				
		for(Region r : regions){
			System.out.println("region: "+r.getKey());
			Integer rl =  lt.getRegionLoad(r);
			
			// Relies on this node's own entry being present in states.
			System.out.println("Current local load: "+states.get(this.id).freeLoad);
			
			// Overload is rechecked for each region, so offloading stops once the tracker no
			// longer reports overload.
			if(isOverloaded()){
				//region too large for the first candidate, so split it (down to the deepest level)
				//and offload the parts
				if(candidates.first().freeLoad < rl && r.canSubdivide()){
					System.out.println("SubDividing");
					regions = r.subdivide();
					this.offloadRegions(regions,states);
				}
				else{
					
					r.assign(states);
				
				}
			}
		}
	}

	private boolean isOverloaded() {
		return lt.isOverloaded();
		
	}

	/**
	 * Adds a new region to subscribed regions
	 * @param region The region to add
	 */
	public void addSubscribedRegion(Region region) {
		// Replaces any region already stored under this key.
		subscribed.put(region.getKey(),region);
	}
	
	/**
	 * Returns the chord instance used by this RegionLoader
	 * @return
	 */
	public Chord getChord(){
		return this.chord;
	}
	
	/**
	 * Returns this nodes address (must be globally unique)
	 * @return
	 */
	protected Address getAddress(){
		return this.address;
	}
	
	/**
	 * Returns the network timeout set on this loader
	 * @return
	 */
	protected long getTimeout() {
		return network_timeout;
	}
	
	/**
	 * Get a region based on the supplied key, firstly it checks to see 
	 * if a region is currently subscribed, then cache, then constructs
	 * and returns a new unsubscribed region
	 * @param key Key of region to get
	 * @return The region represented by the supplied key
	 */
	public Region getRegion(Key key){
		
		//check subscribed
		if(subscribed.containsKey(key)){
			return subscribed.get(key);
		}
		
		//check cache
		if(cached.containsKey(key)){
			return cached.get(key);
		}
		
		// The new region is not stored in either map, so repeated calls for an unknown key each
		// build a fresh region.
		Region reg = newRegion(key);
				
		return reg;
		
	}
	
	/**
	 * Subclasses build an unsubscribed region for the key. Both getRegion and SubscriberThread
	 * call this.
	 */
	protected abstract Region newRegion(Key key);
	
	/**
	 * Returns the keys of regions intersecting with supplied Event Horizon
	 * @param h The event horizon to check for containing Region Keys
	 * @return Set of all region Keys containing some or all of the event horizon
	 */
	public abstract Set<Key> getContainedRegionKeys(EventHorizon h);

	/**
	 * Removes a currently subscribed region
	 * @param region Region to remove
	 */
	public void removeSubscribedRegion(Region region) {
		
		//remove from subscribed regions, add to cached regions
		subscribed.remove(region.getKey());
		
		cached.put(region.getKey(), region);
		
		// A key cached again moves to the end of the order list, so it appears there once.
		cachedOrder.remove(region.getKey());
		cachedOrder.add(region.getKey());
		
		//if cache becomes too large, remove least recently used item
		if(cachedOrder.size() > MAX_CACHE_SIZE){
			
			// Evicts the head of the list, which is the key cached earliest.
			synchronized(this){
				Key rm = cachedOrder.removeFirst();
				cached.remove(rm);
			}
						
		}
		
	}
	
	/**
	 * Gets the region containing a particular point
	 * @param point The point for which to get the containing region
	 * @return The Region containing the specified point
	 */
	public abstract Region getContainingRegion(Vector2f point) throws ContainingRegionNotFoundException;

	/**
	 * Gets currently set EventHorizons
	 * @return Set of currently set Event Horizons
	 */
	public Set<EventHorizon> getEventHorizons() {
		return horizons;
	}

	public void close() throws ServiceException {
		
		// Leaves the chord ring before closing the subscribed regions, which close even if leaving
		// fails.
		try {
			this.chord.leave();
		} finally {
			for(Region r : this.subscribed.values()){
				System.out.println("closing "+r.getKey());
				r.close();
			}
		}
		
	}

	public void addObject(SWObject o) throws Exception {
		this.getContainingRegion(o.getCentre()).addObject(o);
	}
	
	
	public SWObject addObject(String id, Vector2f centre) throws Exception {

		
		SWObject o = new SWObject(id,centre,this.getContainingRegion(centre));
		addObject(o);
		// The object is looked up again by id across subscribed regions, so the result is null if
		// none of them holds it after the add.
		return this.getObjects().get(id);
	}	
	
	public Map<String, SWObject> getObjects(){
		
		// Builds a fresh map on each call. When two regions hold the same id, the region iterated
		// later wins.
		Map<String, SWObject> allObjects = new HashMap<String, SWObject>();
		
		///get all objects from all subscribed regions
		for(Region r : subscribed.values()){
			for(SWObject o : r.getObjects()){
				allObjects.put(o.getStrKey(),o);
			}
		}
		
		return allObjects;
		
	}

	public Map<Key, Region> getSubscribedRegions() {
		
		// Returns the live map rather than a copy; SWRPCHandler reads and mutates subscriptions
		// through it.
		return this.subscribed;
	}

	public void setLoadTracker(LoadTracker lt) {
		this.lt = lt;
	}
	
	public LoadTracker getLoadTracker(){
		return lt;
	}

	public Set<SWObject> getControlledObjects() {
		Set<SWObject> controlled = new HashSet<SWObject>();
		for(Region r : subscribed.values()){
			if(r.isController()){
				controlled.addAll(r.getObjects());
			}
		}	
		return controlled;
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public int getAvailableLoad() {
		
		return lt.getAvailableLoad();
	}
	
	public Map<String, NodeLoadState> getNodeLoadStates(){
		
		// Sends one broadcast per subscribed region and keys replies by node id, with the last
		// reply winning. Returns an empty map when nothing is subscribed.
		Map<String,NodeLoadState> states = new HashMap<String,NodeLoadState>();
		
		for(Region r : subscribed.values()){
			
			//get load state from each connected node
			RpcDispatcher dispatcher = r.getDispatcher();
			
			MethodCall call = SWRPCHandler.getNodeAvailableLoadCall();
			
			RequestOptions ops = new RequestOptions(ResponseMode.GET_ALL, 5000);
			
			try {
				RspList<Tuple<String,Integer>> response = dispatcher.callRemoteMethods(null, call, ops);
				
				for(Rsp<Tuple<String, Integer>> i: response){
										
					states.put(i.getValue().getVal1(), new NodeLoadState(i.getSender(), r.getDispatcher(), i.getValue().getVal2()));
					
				}
				

			} catch(Exception e){
				//failed requests are skipped
			}
			
			
		}
		
		return states;
		
		
	}

	public Set<Region> getControlledRegions(){
		Set<Region> regions = new HashSet<Region>();
		
		for(Region r : subscribed.values()){
			if(r.isController()){
				regions.add(r);
			}
		}
		
		return regions;
		
	}
}
