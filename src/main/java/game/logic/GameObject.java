/*
 * Pairs a string id with a Drawable shape; the move body is empty.
 */
package game.logic;

import game.basicshapes.Drawable;

public class GameObject {
	private String id;
	private Drawable shape;
    public void move() {}
}
