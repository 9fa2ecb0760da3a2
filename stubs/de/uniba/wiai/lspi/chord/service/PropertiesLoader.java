package de.uniba.wiai.lspi.chord.service;

/**
 * Stand-in for Open Chord's PropertiesLoader (no registry serves Open Chord). The stand-in ring
 * has no settings to load, so nothing depends on this having run.
 */
public class PropertiesLoader {
	public static void loadPropertyFile() {
	}
}
