package de.uniba.wiai.lspi.chord.service;

/**
 * Stand-in for Open Chord's Key (no registry serves Open Chord): keys are compared by their bytes.
 */
public interface Key {
	public byte[] getBytes();
}
