package game;

public class Main {
	/**
	 * Returns only after the game window closes, because Game runs the loop.
	 */
	public static void main(String[] args) {
		//Start the game
		new Game();
	}
}
