/*
 * Integration tests for a ScatteredWorld backed by a QuadRegionImplContainer. One test starts a
 * network, then adds, deletes and places objects while checking the world's object table. The
 * other joins an existing node and fills it with objects. Each test wires the container back to
 * its world with setSW before using the network.
 */
package test;

import de.uniba.wiai.lspi.chord.service.PropertiesLoader;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.QuadRegionImplContainer;
import host.region.SWObject;

import java.util.Random;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class SWTest {
	
	@BeforeClass
	public static void initializeSettings()
	{
		PropertiesLoader.loadPropertyFile();
	}
	
	@Test
	public void testScatteredWorldObjects()
	{
		QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		ScatteredWorld sw = new ScatteredWorld("sw1",implcont,8080,8081);
		implcont.setSW(sw);
		
		try{
			// Here the horizon is added before the network starts, whereas the loader test adds it
			// after startNetwork.
			sw.addHorizon(new EventHorizon(new Vector2f(0,0),20));
			
			sw.startNetwork();
			
			SWObject o1 = sw.addObject("o1", new Vector2f(0,0));
			SWObject o2 = sw.addObject("o2", new Vector2f(0,0));
			SWObject o3 = sw.addObject("o3", new Vector2f(0,0));
			
			//test if objects are in the table
			Assert.assertTrue(sw.getObjects().containsKey("o1"));
			Assert.assertTrue(sw.getObjects().containsKey("o2"));
			Assert.assertTrue(sw.getObjects().containsKey("o3"));
			
			//test object deletion
			o1.delete();
			// Deleting o1 removes its key from the world's table, while o2 and o3, added at the
			// same point, stay.
			Assert.assertTrue(!sw.getObjects().containsKey("o1"));
			
			//test adding an object elsewhere and that the others remain
			SWObject o4 = sw.addObject("o4", new Vector2f(5,-7));
			// o4 is placed at (5,-7), away from the others; the identity check on o2 confirms that
			// the table still holds the very instance returned by addObject.
			Assert.assertTrue(sw.getObjects().containsValue(o4));
			Assert.assertTrue(sw.getObjects().get("o2") == o2);
			Assert.assertTrue(sw.getObjects().containsValue(o3));
			
		} catch (Exception e)
		{
			e.printStackTrace();
			Assert.fail();
		}
		
		
		try {
			sw.close();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	

	
	@Test
	public void multiWorldTest()
	{
		QuadRegionImplContainer ic = new QuadRegionImplContainer();
		ScatteredWorld sw = new ScatteredWorld("TEST", ic, 8090, 8091);
		ic.setSW(sw);
		try {
			// Joining needs a node already listening on localhost port 8080; any failure to join
			// fails the test.
			sw.joinNetwork("localhost", 8080);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail();
		}
		
		Random r = new Random();
		for(int i=0; i<100; i++)
		{
			// 100 - nextInt(200) gives integers from -99 to 100, so objects spread over about 200
			// units on each axis; each object is named by its loop index.
			int x = 100 - r.nextInt(200);
			int y = 100 - r.nextInt(200);
			
			sw.addObject(Integer.toString(i),new Vector2f(x,y));
			
		}
	}

	
	
	
}
