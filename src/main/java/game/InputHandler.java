/*
 * Binds keys and mouse buttons to game actions; each poll runs the action for every held input
 * that has a binding, either printing the mouse position or moving the "avatar" entry of
 * Game.objects by 2 units.
 */
package game;

import java.util.HashMap;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.util.vector.Vector3f;

public class InputHandler {
	/**
	 * Each key has at most one action, and poll skips keys with no entry.
	 */
	private HashMap<Key, GameAction> bindings;	//Map that contains how inputs
											//are processed.
	
	public InputHandler() {
		//Sets default bindings for keys
		bindings = new HashMap<Key, GameAction>();
		
		bindings.put(Key.MOUSE_1, GameAction.PRINT_MPOS);
		bindings.put(Key.W, GameAction.MOVE_UP);
		bindings.put(Key.A, GameAction.MOVE_LEFT);
		bindings.put(Key.S, GameAction.MOVE_DOWN);
		bindings.put(Key.D, GameAction.MOVE_RIGHT);
	}
	
	/**
	 * Needs to be called every tick to check for key changes.<br>
	 */
	public void poll() {
		// Checks are level-based, so a held button fires on every poll; at 60 ticks per second a
		// held W moves the avatar about 120 units per second.
		if(Mouse.isButtonDown(0) && bindings.keySet().contains(Key.MOUSE_1)) {
			doAction(bindings.get(Key.MOUSE_1));
		}
		// MOUSE_2 and SPACE have no default binding, so their branches do nothing.
		if(Mouse.isButtonDown(1) && bindings.keySet().contains(Key.MOUSE_2)) {
			doAction(bindings.get(Key.MOUSE_2));
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_W) && bindings.keySet().contains(Key.W)) {
			doAction(bindings.get(Key.W));
		}
		if(Keyboard.isKeyDown(Keyboard.KEY_A) && bindings.keySet().contains(Key.A)) {
			doAction(bindings.get(Key.A));
		}
		if(Keyboard.isKeyDown(Keyboard.KEY_S) && bindings.keySet().contains(Key.S)) {
			doAction(bindings.get(Key.S));
		}
		if(Keyboard.isKeyDown(Keyboard.KEY_D) && bindings.keySet().contains(Key.D)) {
			doAction(bindings.get(Key.D));
		}
		if(Keyboard.isKeyDown(Keyboard.KEY_SPACE) && bindings.keySet().contains(Key.SPACE)) {
			doAction(bindings.get(Key.SPACE));
		}
	}
	
	private void doAction(GameAction act) {
		switch(act) {
			case PRINT_MPOS:
				//Mouse click, print mouse pos
				int x = Mouse.getX();
				int y = Mouse.getY();
				System.out.println("MOUSE DOWN @ X: " + x + " Y: " + y);
			break;
			case MOVE_UP:
				// Negative y is up because the projection puts y = 0 at the top of the window.
				Game.objects.get("avatar").move(new Vector3f(0, -2, 0));
				break;
			case MOVE_LEFT:
				Game.objects.get("avatar").move(new Vector3f(-2, 0, 0));
				break;
			case MOVE_RIGHT:
				Game.objects.get("avatar").move(new Vector3f(2, 0, 0));
				break;
			case MOVE_DOWN:
				Game.objects.get("avatar").move(new Vector3f(0, 2, 0));
				break;
			default:
				break;
		}
	}
	
	private enum Key {
		MOUSE_1, MOUSE_2,
		Q, W, E, R,
		A, S, D, F,
		SPACE
	}
	
	private enum GameAction {
		MOVE,
		PRINT_MPOS,
		MOVE_UP, MOVE_LEFT, MOVE_RIGHT, MOVE_DOWN
	}
}
