/*
 * Opens a 640 by 480 window with a pixel-unit orthographic projection, adds two squares to
 * Game.objects, and on each render clears, draws every object and flips the frame at up to 60
 * frames per second.
 */
package game;

import game.basicshapes.Drawable;
import game.basicshapes.Square;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector3f;

public class Renderer {
	public Renderer() {
		//Create display window
		try {
			Display.setDisplayMode(new DisplayMode(640, 480));
			Display.setTitle("ScatteredWorld");
			Display.create();
		} catch (LWJGLException e) {
			// Wraps the checked exception, so a failed display aborts Game construction.
			throw new RuntimeException("Could not create the display", e);
		}
		
		//Set up OpenGL
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		// Passing 480 as bottom and 0 as top flips the y axis, so y counts pixels down from the
		// top-left corner.
		GL11.glOrtho(0, 640, 480, 0, 1, -1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		
		//Create objects
		Game.objects.put("avatar", new Square(30, 30, new Vector3f(200, 200, 0), new float[] {1, 0, 0}));
		Game.objects.put("still", new Square(30, 30, new Vector3f(200, 200, 0), new float[] {0, 1, 0}));
	}
	
	public void render() {
		//Clear screen
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		
		//Draw objects
		for(Drawable obj : Game.objects.values()) {
			obj.draw();
		}
		
		//Flip display
		Display.update();
		Display.sync(60);
	}
}
