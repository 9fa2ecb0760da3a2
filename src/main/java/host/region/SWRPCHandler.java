/*
 * Static methods that peers invoke by name through JGroups RPC, together with factories that build
 * the matching MethodCall objects by reflection on this class. Every handler reaches local state
 * through the one RegionLoader stored by setLoader, so that call must come before any RPC arrives.
 * Request handlers run only on the node that controls the region and hand the work to a new
 * thread, so the remote caller returns at once. Notification handlers apply a change to whatever
 * local copy of the region this node holds.
 */
package host.region;

import de.uniba.wiai.lspi.chord.service.Key;

import java.util.Collection;
import java.util.Map;

import org.jgroups.Address;
import org.jgroups.blocks.MethodCall;
import org.lwjgl.util.vector.Vector2f;

import util.RegionNotControllerException;
import util.SWObjectNotFoundException;
import util.Tuple;

/**
 * The class to handle RPC calls to be invoked on different nodes and controllers
 * 
 * The RPC Calls MUST be serialisable, so they must reference a remote method
 * in a static class
 * 
 *
 */
public class SWRPCHandler {
	
	/**
	 * Shared by every handler; stays null until setLoader runs, and any handler called before then
	 * throws NullPointerException.
	 */
	private static RegionLoader loader;
	
	public static void setLoader(RegionLoader l){
		loader = l;
	}
	
	
	public static Collection<SWObject> requestRegionData(Key regionKey){
		
		System.out.println("Request for Region Data in Region: "+regionKey);
		
		// getRegion falls back to a newly built, unsubscribed region when the key is neither
		// subscribed nor cached.
		Region r = loader.getRegion(regionKey);
		
		if(r.isController()){
			return r.getRegionData();
		}
		
		else return null;
			
	}
	
	/**
	 * Each factory looks up its target by name and parameter types, so renaming a handler or
	 * changing its signature breaks the lookup.
	 */
	public static MethodCall getRegionDataRequestCall(Key key) throws NoSuchMethodException, SecurityException{
		
		MethodCall mc = new MethodCall(SWRPCHandler.class.getMethod("requestRegionData",Key.class));
		mc.setArgs(key);
		return mc;

	}
	
	public static void requestObjectAdd(final Key regionKey, final SWObject o) throws RegionNotControllerException{
		
		System.out.println("Object Add Request Recieved for Object "+o.getStrKey()+" in region "+regionKey);
		
		final Region r = loader.getRegion(regionKey);
		
		// Only the controller may accept the add; the work runs on its own thread so the RPC reply
		// is not held up by the processing.
		if(r.isController()){
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						r.processObjectAddRequest(o);
					} catch (RegionNotControllerException e) {
						e.printStackTrace();
					}
				}
				
			}).start();
		}
		else throw new RegionNotControllerException();
		
	}

	
	public static void notifyObjectAdd(Key regionKey, SWObject o){
		
		System.out.println("Object Add Notification Recieved for Object "+o.getStrKey()+" in region "+regionKey);
		
		// Applies the add to the local copy of the region without a controller check, so any
		// subscribed node can receive it.
		loader.getRegion(regionKey).processObjectAddNotification(o);
		
	}
	
	public static MethodCall getObjectAddRequestCall(Key key, SWObject o) throws NoSuchMethodException, SecurityException{
		MethodCall mc = new MethodCall(SWRPCHandler.class.getMethod("requestObjectAdd",Key.class, SWObject.class));
		mc.setArgs(key,o);
		return mc;
	}

	public static MethodCall getObjectAddNotificationCall(Key key, SWObject o) throws NoSuchMethodException, SecurityException{
		
		MethodCall mc = new MethodCall(SWRPCHandler.class.getMethod("notifyObjectAdd",Key.class, SWObject.class));
		mc.setArgs(key,o);
		return mc;
	}
	public static void requestObjectRemove(final Key regionKey, final String oKey) throws RegionNotControllerException{
		final Region r = loader.getRegion(regionKey);
		// Same controller-only rule as the add request: other nodes throw so the caller learns it
		// reached the wrong node.
		if(r.isController()){
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						r.processObjectDeleteRequest(oKey);
					} catch (RegionNotControllerException e) {
						e.printStackTrace();
					}
					
				}
				
			}).start();
			
		}
		else throw new RegionNotControllerException();
	}

	public static void notifyObjectRemove(Key regionKey, String oKey){
		loader.getRegion(regionKey).processObjectDeleteNotification(oKey);
	}
	public static MethodCall getObjectDeleteRequestCall(Key key, String oKey) throws NoSuchMethodException, SecurityException{
		
		MethodCall mc = new MethodCall(SWRPCHandler.class.getMethod("requestObjectRemove",Key.class, String.class));
		mc.setArgs(key,oKey);
		return mc;
	}
	
	public static MethodCall getObjectDeleteNotificationCall(Key key, String oKey) throws NoSuchMethodException, SecurityException{
		
		MethodCall mc = new MethodCall(SWRPCHandler.class.getMethod("notifyObjectRemove",Key.class, String.class));
		mc.setArgs(key,oKey);
		return mc;
	}

	public static void requestObjectMove(final Key rKey, final String oID, final Vector2f move) throws RegionNotControllerException{
		final Region r = loader.getRegion(rKey);
		if(r.isController()){
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
	
						// The region is looked up again inside the thread rather than reusing r.
						loader.getRegion(rKey).processObjectPositionUpdateRequest(oID, move);
					} catch (RegionNotControllerException e) {
						e.printStackTrace();
					} catch (SWObjectNotFoundException e) {

						// An object the controller cannot find is handled by issuing a delete
						// request for that id.
						try {
							loader.getRegion(rKey).processObjectDeleteRequest(oID);
						} catch(RegionNotControllerException e1){
							e1.printStackTrace();
						}
					}
				}
				
			}).start();

			
		}
		else throw new RegionNotControllerException();
	}

	public static void notifyObjectMove(Key rKey, String oID, Vector2f move) throws SWObjectNotFoundException{
		
		loader.getRegion(rKey).processObjectPositionUpdateNotification(oID, move);
	}
	
	public static MethodCall getObjectMoveRequestCall(final Key rKey, final String oID, final Vector2f move){
		
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("requestObjectMove",Key.class, String.class, Vector2f.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		mc.setArgs(rKey,oID,move);
		return mc;
		
		
	}
	
	public static MethodCall getObjectMoveNotificationCall(final Key rKey, final String oID, final Vector2f move){
		
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("notifyObjectMove",Key.class, String.class, Vector2f.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		mc.setArgs(rKey,oID,move);
		return mc;
		
		
	}

	/**
	 * Synchronized so two switch notifications on this node cannot interleave the remove-from-old
	 * and add-to-new steps for the same object.
	 */
	public static synchronized void switchObjectRegionNotification(final Key fromRegion, final Key toRegion, final SWObject o, final Vector2f p){
		
		System.out.println(o.getStrKey());
		
		SWObject obj = o;
		
		System.out.println(o.getStrKey());
		Map<Key,Region> regions = loader.getSubscribedRegions();
		
		System.out.println("Switching object region from "+fromRegion+" to "+toRegion);
		System.out.println(regions.containsKey(toRegion));
		//skip if the object has already been moved to the target region
		
		if(regions.containsKey(fromRegion) && regions.containsKey(toRegion)){
			if(regions.get(fromRegion).containsObject(o.getStrKey())) {
				//continue 
			}
			else {
				if(regions.get(toRegion).containsObject(o.getStrKey())) return;
			}
			
		}
	
		if(regions.containsKey(fromRegion)){
			System.out.println("gettng Object "+(o.getStrKey()));
			try {
				System.out.println("gettng Object "+(o.getStrKey()));
				// The local instance replaces the received one, so position updates land on the
				// object this node already tracks; if the source lacks it, nothing is changed.
				obj = loader.getRegion(fromRegion).getObject(o.getStrKey());
				System.out.println("yeahh");
			} catch(SWObjectNotFoundException e){
				System.out.println("noooo");
				e.printStackTrace();
				return;
			}
			
		 System.out.println("DELETE "+obj.getStrKey()+" FROM "+fromRegion.toString());
		 
		 regions.get(fromRegion).processObjectDeleteNotification(obj.getStrKey());
	
		}
		
		// With callback set, only the stored centre changes and no RPC is sent, which avoids a
		// move request looping back to the controller.
		obj.setPosition(p,true);
		
		System.out.println("Checking for Region "+toRegion);
		
		// A node that does not hold the target region only sees the object leave the source.
		if(regions.containsKey(toRegion)){
			//add object notify
			regions.get(toRegion).processObjectAddNotification(obj);
		}
		
		
	}
	
	public static boolean switchObjectRegionRequest(final Key fromRegion, final Key toRegion, final SWObject o, final Vector2f p) throws RegionNotControllerException{
		
		System.out.println("Sw Ob Req");
		
		//only the controller of toRegion handles the switch
		if(loader.getRegion(toRegion).isController()){
			System.out.println("Starting switch request thread");
			new Thread(new Runnable(){

				@Override
				public void run() {
					loader.getRegion(toRegion).processObjectSwitchRequest(fromRegion,toRegion,o,p);

				}
				
			}).start();
			System.out.println("returning");
			return true;
		}
		
		throw new RegionNotControllerException();
		
	}
	
	public static MethodCall getSwitchObjectRegionRequest(final Key fromRegion, final Key toRegion, final SWObject o, final Vector2f p){
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("switchObjectRegionRequest",Key.class, Key.class, SWObject.class, Vector2f.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		mc.setArgs(fromRegion,toRegion,o,p);
		return mc;
	}
	
	public static MethodCall getSwitchObjectRegionNotification(final Key fromRegion, final Key toRegion, final SWObject o, final Vector2f p){
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("switchObjectRegionNotification",Key.class, Key.class, SWObject.class, Vector2f.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		mc.setArgs(fromRegion,toRegion,o,p);
		return mc;
	}
	
	/**
	 * The string is the node id from the loader, and RegionLoader.getNodeLoadStates keys its load
	 * map by it, so ids must differ between nodes.
	 */
	public static Tuple<String,Integer> getAvailableLoad() {
		
		//node id paired with its available load
		return new Tuple<String,Integer>(loader.getId(),loader.getLoadTracker().getAvailableLoad());
	}
	
	public static MethodCall getNodeAvailableLoadCall() {
		
		MethodCall mc = null;
		
		try {
			// Takes no arguments, so the call is built without setArgs.
			mc= new MethodCall(SWRPCHandler.class.getMethod("getAvailableLoad"));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return mc;
	}


	public static void regionControllerSwitchNotification(Address a, Key regionKey) {
		
		// Records the given address as the new controller of the region on this node.
		loader.getRegion(regionKey).setController(a);
		
	}
	
	public static MethodCall getRegionControllerSwitchNotification(Address a, Key regionKey) {
		
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("regionControllerSwitchNotification",Address.class, Key.class));
			mc.setArgs(a,regionKey);
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		return mc;
	}

	public static void assignRegion(Key regionKey) throws Exception {
		
		Region r = loader.getRegion(regionKey);

		// Makes this node the controller of the region; a failure is printed and rethrown so the
		// RPC caller receives it.
		try {
			// Failures in makeController are printed and rethrown to the assigning node.
			r.makeController();
		} catch (Exception e1) {
		
			e1.printStackTrace();
			throw e1;
		}
				
	}
	
	
	public static Address getRegionAddress(Key rKey){
		return loader.getRegion(rKey).getAddress();
	}

	public static void regionSubdivide(Key parent){
		// Hands the subdivide notice for the parent region to its local copy.
		loader.getRegion(parent).regionSubdivideNotification();
	}
	
	public static MethodCall getRegionSubdivideNotificationCall(Key parent) {
		
		MethodCall mc=null;
		
		try {
			mc = new MethodCall(SWRPCHandler.class.getMethod("regionSubdivide",Key.class));
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		mc.setArgs(parent);
		return mc;
	}
	
}
