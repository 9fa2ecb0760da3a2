/*
 * Names a region by its centre, with key text "(x,y)" built from the coordinates and the vector
 * itself kept as the centre.
 */
package host.region.keys;

import host.chord.StringKey;

import org.lwjgl.util.vector.Vector2f;

public class RegionKey extends StringKey {
	private static final long serialVersionUID = -2308414985414797708L;
	private Vector2f centre;
	
	public Vector2f getCentre() {
		return centre;
	}
	
	public RegionKey(Vector2f vec) {
		super("("+Float.toString(vec.x) + "," + Float.toString(vec.y) +")");
		this.centre = vec;
	}
}
