package host.load;

import host.region.Region;
import host.region.RegionLoader;

/**
 * Load scores are plain integers in whatever unit an implementation chooses. Region.assign
 * subtracts a region's load from a node's free load, so both methods must use one unit.
 */
public interface LoadTracker {

	/**
	 * This Method checks to see if the current host is overloaded
	 * with regard to controlled objects.
	 * If the host is overloaded, it can then take action.
	 * @return true if the host is overloaded
	 * 			false otherwise.
	 */
	public boolean isOverloaded();
	
	/**
	 * 
	 * @return a score representing the current load on this host.
	 */
	public Integer getLoad();
	
	/**
	 * @return a score representing the amount of load i can take on before becoming overloaded
	 */
	public Integer getAvailableLoad();
	
	/**
	 * 
	 * @param loader loader holding my subscribed regions
	 * @return the worst performing region
	 */
	public Region getWorstRegion(RegionLoader loader);
	
	/**
	 * 
	 * @param r region to check load
	 * @return int representing the load of the region.
	 */
	public Integer getRegionLoad(Region r);
	
}
