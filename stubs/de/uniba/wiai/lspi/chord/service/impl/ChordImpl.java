package de.uniba.wiai.lspi.chord.service.impl;

import de.uniba.wiai.lspi.chord.data.URL;
import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.Key;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Open Chord's ChordImpl (no registry serves Open Chord). Every node keeps the whole
 * table and the addresses of the other nodes, and passes each change to them over TCP at the
 * URL's host and port, one request per connection: a value inserted through any node is returned
 * by every node of the ring, and stays with the others when a node leaves.
 */
public class ChordImpl implements Chord {
	private static final int TIMEOUT = 5000;
	/** Key bytes as a string (one char a byte) to the values stored under that key. */
	private HashMap<String, ArrayList<Serializable>> table = new HashMap<String, ArrayList<Serializable>>();
	private Set<URL> others = new LinkedHashSet<URL>();
	private URL local;
	private ServerSocket server;

	public void create(URL localURL) throws ServiceException {
		local = localURL;
		try {
			server = new ServerSocket();
			server.bind(new InetSocketAddress(InetAddress.getByName(localURL.getHost()), localURL.getPort()));
		} catch (IOException e) {
			throw new ServiceException("Could not serve " + localURL, e);
		}
		Thread t = new Thread(this::serve, "chord " + localURL);
		t.setDaemon(true);
		t.start();
	}

	@SuppressWarnings("unchecked")
	public void join(URL localURL, URL bootstrapURL) throws ServiceException {
		create(localURL);
		try {
			Object[] ring = (Object[]) send(bootstrapURL, "join", localURL, null);
			synchronized (this) {
				table.putAll((HashMap<String, ArrayList<Serializable>>) ring[0]);
				others.addAll((Set<URL>) ring[1]);
			}
		} catch (IOException | ClassNotFoundException e) {
			leave();
			throw new ServiceException("No ring node answers at " + bootstrapURL, e);
		}
	}

	public void leave() {
		if (server == null) {
			return; // never served
		}
		broadcast("leave", local, null);
		synchronized (this) {
			others.clear();
		}
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void insert(Key key, Serializable value) {
		apply("insert", id(key), value);
		broadcast("insert", id(key), value);
	}

	public synchronized Set<Serializable> retrieve(Key key) {
		List<Serializable> values = table.get(id(key));
		return values == null ? new HashSet<Serializable>() : new HashSet<Serializable>(values);
	}

	public void remove(Key key, Serializable value) {
		apply("remove", id(key), value);
		broadcast("remove", id(key), value);
	}

	private static String id(Key key) {
		return new String(key.getBytes(), StandardCharsets.ISO_8859_1);
	}

	/** Carries out one request, made here or by another node, and returns the answer. */
	private synchronized Object apply(String op, Object arg, Serializable value) {
		switch (op) {
		case "insert":
			table.computeIfAbsent((String) arg, k -> new ArrayList<Serializable>()).add(value);
			return null;
		case "remove":
			List<Serializable> values = table.get(arg);
			if (values != null) {
				values.removeIf(value::equals);
			}
			return null;
		case "join":
			// The joining node takes a copy of the table and the ring's addresses; the others
			// have been told of it by this node.
			Set<URL> ring = new LinkedHashSet<URL>(others);
			ring.add(local);
			others.add((URL) arg);
			return new Object[] {new HashMap<String, ArrayList<Serializable>>(table), ring};
		case "member":
			others.add((URL) arg);
			return null;
		default: // leave
			others.remove(arg);
			return null;
		}
	}

	/** Sends a request to every other node; one that no longer answers is dropped from the ring. */
	private void broadcast(String op, Object arg, Serializable value) {
		Set<URL> to;
		synchronized (this) {
			to = new LinkedHashSet<URL>(others);
		}
		for (URL url : to) {
			try {
				send(url, op, arg, value);
			} catch (IOException | ClassNotFoundException e) {
				synchronized (this) {
					others.remove(url);
				}
			}
		}
	}

	private Object send(URL url, String op, Object arg, Serializable value) throws IOException, ClassNotFoundException {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new Object[] {op, arg, value});
			out.flush();
			return new ObjectInputStream(socket.getInputStream()).readObject();
		}
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(() -> answer(socket));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// the server socket was closed by leave
			}
		}
	}

	private void answer(Socket socket) {
		try (Socket s = socket) {
			Object[] request = (Object[]) new ObjectInputStream(s.getInputStream()).readObject();
			if (request[0].equals("join")) {
				broadcast("member", request[1], null);
			}
			Object answer = apply((String) request[0], request[1], (Serializable) request[2]);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(answer);
			out.flush();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
