/*
 * Creates the shared object map, then the renderer and input handler, and loops polling input and
 * drawing frames until the window is asked to close.
 */
package game;

import game.basicshapes.Drawable;

import java.util.HashMap;

import org.lwjgl.opengl.Display;

public class Game {
	/**
	 * Keyed by name; Renderer's constructor adds to it, so it must exist before the Renderer is
	 * built.
	 */
	public static HashMap<String, Drawable> objects;
	
	public static Renderer renderer;
	public static InputHandler iHandler;
	
	public Game() {
		//Create objects
		objects = new HashMap<String, Drawable>();
		
		//Create Renderer
		renderer = new Renderer();
		
		//Create InputHandler
		iHandler = new InputHandler();
		
		//Run mainloop
		mainloop();
	}
	
	/**
	 * Runs inside the constructor, so new Game() returns only after the window closes and the
	 * display is destroyed.
	 */
	private void mainloop() {
		while(!Display.isCloseRequested()) {
			//Input handling
			iHandler.poll();
			
			//rendering
			renderer.render();
		}
		Display.destroy();
	}
}
