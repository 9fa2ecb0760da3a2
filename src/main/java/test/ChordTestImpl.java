/*
 * JUnit test of a two-node Chord ring on localhost: one node creates the ring on port 8080 and a
 * second joins through it on 8180. A value inserted by the first must be retrievable by the second
 * and gone after removal.
 */
package test;

import de.uniba.wiai.lspi.chord.data.URL;
import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.Key;
import de.uniba.wiai.lspi.chord.service.PropertiesLoader;
import de.uniba.wiai.lspi.chord.service.ServiceException;
import de.uniba.wiai.lspi.chord.service.impl.ChordImpl;

import host.chord.StringKey;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChordTestImpl
{
	@BeforeClass
	public static void setup(){
		// Loads the Chord property file once, before any test builds a ChordImpl.
		PropertiesLoader.loadPropertyFile();
	}
	
	@Test
	public void testInsertRemove(){
		final Chord ch1 = new ChordImpl();
		final Chord ch2 = new ChordImpl();
		try
		{
			ch1.create(new URL("ocsocket://localhost:8080/"));
			ch2.join(new URL("ocsocket://localhost:8180/"), new URL("ocsocket://localhost:8080/"));
		}
		catch (ServiceException | MalformedURLException e)
		{
			e.printStackTrace();
			Assert.fail();
		}
		final String s = "Test";
		final Key k = new StringKey("test");
		try
		{
			ch1.insert(k, s);
			final Set<Serializable> set1 = ch2.retrieve(k);
			Assert.assertTrue(!set1.isEmpty());
			// The removal uses a new StringKey with the same text, so it depends on keys matching
			// by content; the later empty retrieve checks this after ch1 has left.
			ch2.remove(new StringKey("test"), "Test");
			ch1.leave();
			Set<Serializable> set = ch2.retrieve(k);
			Assert.assertTrue(set.isEmpty());
			ch2.leave();
		}
		catch (ServiceException e)
		{
			e.printStackTrace();
			Assert.fail();
		}
	}
}
