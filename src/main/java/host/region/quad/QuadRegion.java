package host.region.quad;

import host.region.Region;
import host.region.RegionLoader;
import host.region.keys.RegionKey;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class QuadRegion extends Region {
	
	/**
	 * Half the side of a depth-1 region; top-level centres lie on a grid spaced twice this.
	 */
	public static float TOPLEVEL_RADIUS = 128;
	protected static final int MAX_DEPTH = 32;
	
	public int depth;
	
	public QuadRegion(RegionKey key, RegionLoader loader ) {
		super(key, loader);
		depth = 1;
	}
	
	public QuadRegion(RegionKey key, RegionLoader loader, Region parent, int depth) {
		super(key, loader, parent);
		this.depth = depth;
	}

	@Override
	public Set<Region> makeChildren() {
		// Callers should check canSubdivide first; at MAX_DEPTH this throws.
		if (depth+1 > MAX_DEPTH) {
			throw new RuntimeException();
		}
		// Child centres sit half the parent's half-width from its centre on both axes, e.g. depth 1
		// gives 128 / 2 = 64, so children at centre ±64, and depth 2 gives 32.
		float height = TOPLEVEL_RADIUS / (1L << depth);
		Vector2f c1 = new Vector2f(getCentre().x + height, getCentre().y + height);
		Vector2f c2 = new Vector2f(getCentre().x + height, getCentre().y - height);
		Vector2f c3 = new Vector2f(getCentre().x - height, getCentre().y + height);
		Vector2f c4 = new Vector2f(getCentre().x - height, getCentre().y - height);
		Set<Region> newRegions = new HashSet<Region>();

		Region r1 = new QuadRegion(new RegionKey(c1), getLoader(), this, depth + 1);
		Region r2 = new QuadRegion(new RegionKey(c2), getLoader(), this, depth + 1);
		Region r3 = new QuadRegion(new RegionKey(c3), getLoader(), this, depth + 1);
		Region r4 = new QuadRegion(new RegionKey(c4), getLoader(), this, depth + 1);
		
		newRegions.add(r1);
		newRegions.add(r2);
		newRegions.add(r3);
		newRegions.add(r4);
		return newRegions;
	}

	@Override
	public boolean inRegion(Vector2f pt) {
		// Half-width is TOPLEVEL_RADIUS, halved at each depth below 1. Lower edges are inclusive and
		// upper edges exclusive, so a point on a shared border belongs to one region; depth 1 at
		// (0,0) covers [-128,128).
		float height = TOPLEVEL_RADIUS / (1L << (depth - 1));
		Vector2f centre = getCentre();
		if (centre.x + height > pt.x && centre.x - height <= pt.x && centre.y + height > pt.y && centre.y - height <= pt.y) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean canSubdivide() {
		if (depth >= MAX_DEPTH) {
			return false;
		} else {
			return true;
		}
	}

}
