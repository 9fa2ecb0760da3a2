/*
 * Runs one region key for RegionLoader.do_subscriptions: a key already subscribed is removed from
 * the shared set, so the leftovers mark regions to drop; any other key is subscribed from the
 * cache or a new region.
 */
package host.region;

import de.uniba.wiai.lspi.chord.service.Key;

import java.util.Set;

class SubscriberThread implements Runnable {
	
	RegionLoader l;
	Key k;
	Set<Key> subscribedKeys;
	
	public SubscriberThread(RegionLoader l, Key k, Set<Key> subscribedKeys){
		this.l = l;
		this.k=k;
		this.subscribedKeys = subscribedKeys;
	}

	@Override
	public void run() {
		boolean containsKey = false;
		
		// The set is shared by all tasks of one horizon, so it must be a synchronized set.
		if(subscribedKeys.contains(k)){
			containsKey=true;
			subscribedKeys.remove(k);
			
		}
		
		if(!containsKey){
			Region reg=null;
			if(l.cached.containsKey(k)){
				reg = l.cached.get(k);
			}
			
			else reg = l.newRegion(k);
			
			try {
				reg.subscribe();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
}
