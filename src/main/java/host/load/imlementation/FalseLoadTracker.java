package host.load.imlementation;

import host.load.LoadTracker;
import host.region.Region;
import host.region.RegionLoader;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Never reports overload and reports zero load and zero headroom. The two region-level queries
 * throw, so a host using this tracker cannot hand regions off through assign.
 */
public class FalseLoadTracker implements LoadTracker {

	
	/**
	 * Always returns false
	 */
	public boolean isOverloaded(){
		return false;
	}
	
	
	/**
	 * 
	 * @return a score representing the current load on this host.
	 */
	public Integer getLoad(){
		return 0;
	}
	
	/**
	 * @return a score representing the amount of load i can take on before becoming overloaded
	 */
	public Integer getAvailableLoad(){
		return 0;
	}
	
	/**
	 * 
	 * @param loader loader holding my subscribed regions
	 * @return the worst performing region
	 */
	public Region getWorstRegion(RegionLoader loader){
		throw new NotImplementedException();
	}
	
	/**
	 * 
	 * @param r region to check load
	 * @return int representing the load of the region.
	 */
	public Integer getRegionLoad(Region r){
		throw new NotImplementedException();
	}
}
