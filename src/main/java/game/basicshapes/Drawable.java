/*
 * Common contract for shapes that render themselves and shift position.
 */
package game.basicshapes;

import org.lwjgl.util.vector.Vector3f;

public interface Drawable{
	void draw();
	void move(Vector3f delta);
}
