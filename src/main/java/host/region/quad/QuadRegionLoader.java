/*
 * Maps points and event horizons onto quadtree regions laid out as a grid of top-level cells
 * spaced at twice QuadRegion.TOPLEVEL_RADIUS. Each lookup snaps coordinates to the nearest cell
 * centre, fetches that region through the inherited getRegion, and descends through divided
 * regions to undivided leaves. newRegion builds depth-1 QuadRegions, casting the key to RegionKey.
 */
package host.region.quad;

import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.Key;

import host.EventHorizon;
import host.ScatteredWorld;
import host.region.Region;
import host.region.RegionLoader;
import host.region.keys.RegionKey;

import java.util.HashSet;
import java.util.Set;

import org.jgroups.Address;
import org.lwjgl.util.vector.Vector2f;

import util.ContainingRegionNotFoundException;

public class QuadRegionLoader extends RegionLoader {

	public QuadRegionLoader(Chord chord, Address address, ScatteredWorld world) {
		super(chord, address, world);
	}

	@Override
	protected Region newRegion(Key key) {
		return new QuadRegion((RegionKey) key, this);
	}

	@Override
	public Set<Key> getContainedRegionKeys(EventHorizon horizon) {
		Set<Key> contained = new HashSet<Key>();
		
		float spacing = QuadRegion.TOPLEVEL_RADIUS * 2f;
		Vector2f centre = horizon.getCentre();
		Vector2f fit = new Vector2f(Math.round(centre.x / spacing) * spacing, Math.round(centre.y / spacing) * spacing);
		// Cells whose centres lie within furthest of the snapped centre on each axis are scanned.
		// For example, radius 500 gives floor(372 / 256) * 256 = 256, a 3 by 3 block, while a
		// radius under 128 makes furthest negative so the loops run zero times.
		float furthest = (float) Math.floor((horizon.getRadius() - spacing / 2f) / spacing) * spacing;
		for (float x = -furthest + fit.x; x <= furthest + fit.x; x += spacing) {
			for (float y = -furthest + fit.y; y <= furthest + fit.y; y+= spacing) {
				contained.addAll(getContainedRec(new RegionKey(new Vector2f(x, y))));
			}
		}
		
		return contained;
	}
	
	private Set<Key> getContainedRec(Key key) {
		Set<Key> contained = new HashSet<Key>();
		Region region = getRegion(key);
		if (region.isDivided()) {
			for (Region child : region.getChildren()) {
				contained.addAll(getContainedRec(child.getKey()));
			}
		} else {
			contained.add(key);
		}
		return contained;
	}

	@Override
	public Region getContainingRegion(Vector2f pt) throws ContainingRegionNotFoundException {
		float radius = QuadRegion.TOPLEVEL_RADIUS;
		// Math.round takes halves upward, so x = 128 snaps to the cell at 256, agreeing with the
		// inclusive lower edge in QuadRegion.inRegion.
		Vector2f fit = new Vector2f(Math.round(pt.x / (radius * 2f)) * radius * 2f, Math.round(pt.y / (radius * 2f)) * radius * 2f);
		System.out.println("containing region: " + fit);
		RegionKey key = new RegionKey(fit); 
		Region reg = getRegion(key);
		if (reg.isDivided()) {
			System.out.println("Region is divided: ");
			reg = containingChild(reg, pt);
		}
		return reg;
	}

	/**
	 * Tries children in iteration order and recurses into the first one that contains the point,
	 * throwing if none does.
	 */
	private Region containingChild(Region region, Vector2f point) throws ContainingRegionNotFoundException {
		System.out.println("checking " + region.getKey());
		if (!region.isDivided() && region.inRegion(point)) {
			return region;
		}
		
		for (Region child : region.getChildren()) {
			if (child.inRegion(point)) {
				
				System.out.println("Returning " + child.getKey());
				return containingChild(child, point);
			} 
		}
		
		throw new ContainingRegionNotFoundException();
	}
	
	

}
