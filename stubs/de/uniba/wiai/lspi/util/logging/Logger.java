package de.uniba.wiai.lspi.util.logging;

/**
 * Stand-in for Open Chord's Logger (no registry serves Open Chord): the project only asks for one
 * by name and logs nothing through it.
 */
public class Logger {
	public static Logger getLogger(String name) {
		return new Logger();
	}
}
