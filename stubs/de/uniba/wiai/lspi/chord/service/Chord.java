package de.uniba.wiai.lspi.chord.service;

import de.uniba.wiai.lspi.chord.data.URL;

import java.io.Serializable;
import java.util.Set;

/**
 * Stand-in for Open Chord's Chord interface (no registry serves Open Chord): a ring of nodes
 * sharing one table of keys to sets of values.
 */
public interface Chord {
	public void create(URL localURL) throws ServiceException;
	public void join(URL localURL, URL bootstrapURL) throws ServiceException;
	public void leave() throws ServiceException;
	public void insert(Key key, Serializable value) throws ServiceException;
	public Set<Serializable> retrieve(Key key) throws ServiceException;
	public void remove(Key key, Serializable value) throws ServiceException;
}
