package de.uniba.wiai.lspi.chord.data;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Open Chord's URL (no registry serves Open Chord): the address a ring node is
 * served at, written protocol://host:port/.
 */
public class URL implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final List<String> KNOWN_PROTOCOLS = Collections.singletonList("ocsocket");
	private static final Pattern FORM = Pattern.compile("([a-z]+)://([^:/]+):(\\d{1,5})/?");
	private final String host;
	private final int port;

	public URL(String url) throws MalformedURLException {
		Matcher m = FORM.matcher(url);
		if (!m.matches() || !KNOWN_PROTOCOLS.contains(m.group(1)) || Integer.parseInt(m.group(3)) > 65535) {
			throw new MalformedURLException(url);
		}
		host = m.group(2);
		port = Integer.parseInt(m.group(3));
	}
	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof URL && o.toString().equals(toString());
	}
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	@Override
	public String toString() {
		return KNOWN_PROTOCOLS.get(0) + "://" + host + ":" + port + "/";
	}
}
