/*
 * Renders a solid axis-aligned rectangle in immediate-mode OpenGL around a mutable center,
 * treating w and h as half-extents rather than full width and height.
 */
package game.basicshapes;

import static org.lwjgl.opengl.GL11.*;

import org.lwjgl.util.vector.Vector3f;

public class Square implements Drawable{
	private float w,h;
	private Vector3f center;
	private float[] rgb;
	
	public Square(float w,float h,Vector3f center,float[] rgb){
		this.setWidth(w);
		this.setHeight(h);
		this.setCenter(center);
		this.rgb = rgb;
	}

	public void draw() {
		glColor3f(rgb[0],rgb[1],rgb[2]);
		glBegin(GL_QUADS);
			// Vertices run clockwise from top-right; w=1, h=0.5 at the origin gives corners
			// (1,0.5), (1,-0.5), (-1,-0.5), (-1,0.5), a 2 by 1 quad, and z is ignored.
			glVertex2f(center.x+w,center.y+h);
			glVertex2f(center.x+w,center.y-h);
			glVertex2f(center.x-w,center.y-h);
			glVertex2f(center.x-w,center.y+h);
		glEnd();
	}
	public void move(Vector3f delta) {
		//Move the center of the shape
		System.out.println(delta.toString());
		// Writes the sum back into center, so the vector handed to the constructor or setCenter
		// shifts too.
		Vector3f.add(center, delta, center);
	}
	public Vector3f getCenter() {
		return center;
	}
	public void setCenter(Vector3f center) {
		this.center = center;
	}
	public float getHeight() {
		return h;
	}
	public void setHeight(float h) {
		this.h = h;
	}
	public float getWidth() {
		return w;
	}
	public void setWidth(float w) {
		this.w = w;
	}
	
	
}
