/*
 * Circle given by a centre point and a radius, moved by shifting that centre in place.
 */
package host;

import org.lwjgl.util.vector.Vector2f;

public class EventHorizon {
	private Vector2f centre;
	private Float radius;
	public EventHorizon(Vector2f centre,float radius){
		this.setCentre(centre);
		this.setRadius(radius);
	}
	public Vector2f getCentre() {
		return centre;
	}
	public void setCentre(Vector2f centre) {
		this.centre = centre;
	}
	/**
	 * Mutates the stored vector itself, which is the caller's object passed to the constructor or
	 * setCentre.
	 */
	public void move(Vector2f delta) {
		//Move the centre of the horizon
		centre.x += delta.x;
		centre.y += delta.y;
	}
	public Float getRadius() {
		return radius;
	}
	public void setRadius(Float radius) {
		this.radius = radius;
	}
}
