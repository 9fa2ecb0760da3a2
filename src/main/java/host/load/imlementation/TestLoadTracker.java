package host.load.imlementation;

import host.ScatteredWorld;
import host.load.LoadTracker;
import host.region.Region;
import host.region.RegionLoader;

/**
 * A load monitor that counts number of controlled objects
 *
 */
public class TestLoadTracker implements LoadTracker{

	private int loadLimit = 10;
	private ScatteredWorld world;
	
	public TestLoadTracker(int loadLimit, ScatteredWorld w){
		this.loadLimit = loadLimit;
		this.world = w;
	}
	
	public void setWorld(ScatteredWorld w){
		this.world = w;
	}
	
	/**
	 * Return whether or not this host is overloaded.
	 */
	public boolean isOverloaded(){
		// Strictly greater than: with a limit of 10, a host holding exactly 10 objects is not
		// overloaded, but 11 is.
		if (world.getLoader().getControlledObjects().size() > loadLimit)
			return true;
		return false;
	}
	
	/**
	 * 
	 * @return a score representing the current load on this host.
	 */
	public Integer getLoad(){
		return world.getLoader().getControlledObjects().size();
	}
	
	/**
	 * @return a score representing the amount of load i can take on before becoming overloaded
	 */
	public Integer getAvailableLoad(){
		// Goes negative once overloaded: a limit of 10 with 13 controlled objects gives -3.
		return loadLimit - getLoad();
	}
	
	/**
	 * 
	 * @param loader loader holding my subscribed regions
	 * @return the worst performing region
	 */
	public Region getWorstRegion(RegionLoader loader){
		// Returns null when this host controls none of its subscribed regions. On ties, the first
		// region met in map iteration order is kept.
		Region worst = null;
		for (Region r : loader.getSubscribedRegions().values()){
			if (r.isController()){
				if (worst == null)
					worst = r;
				else if (r.getObjects().size() > worst.getObjects().size())
					worst = r;
			}
		}
		return worst;
	}
	
	/**
	 * 
	 * @param r region to check load
	 * @return int representing the load of the region.
	 */
	public Integer getRegionLoad(Region r){
		return r.getObjects().size();
	}
}
