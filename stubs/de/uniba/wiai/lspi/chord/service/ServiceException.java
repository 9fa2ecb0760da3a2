package de.uniba.wiai.lspi.chord.service;

/**
 * Stand-in for Open Chord's ServiceException (no registry serves Open Chord): a ring operation
 * failed.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
