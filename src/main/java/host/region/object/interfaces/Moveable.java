/*
 * Declares a single callback that passes an object its new position.
 */
package host.region.object.interfaces;

import org.lwjgl.util.vector.Vector2f;

public interface Moveable {
	public void updatePosition(Vector2f position);
}
