/*
 * Unit tests for the quad-tree region code. They check which points a QuadRegion counts as its
 * own, that splitting a region yields four quarter regions, and how a world's RegionLoader maps
 * points and event horizons to regions. The property file is loaded once before any test runs,
 * since the network-backed tests construct a ScatteredWorld. Regions here behave as half-open
 * squares, so a lower edge is inside and an upper edge is outside. The root region at (0,0)
 * therefore spans from -8 up to, but not including, 8 on each axis.
 */
package test;

import de.uniba.wiai.lspi.chord.service.Key;
import de.uniba.wiai.lspi.chord.service.PropertiesLoader;
import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.QuadRegionImplContainer;
import host.region.Region;
import host.region.RegionLoader;
import host.region.keys.RegionKey;
import host.region.quad.QuadRegion;

import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import util.ContainingRegionNotFoundException;

public class QuadRegionTest
{
	
	@BeforeClass
	public static void initializeSettings()
	{
		PropertiesLoader.loadPropertyFile();
	}
	@Test
	public void testInRegion()
	{
		//test if points are correctly determined
		//to be in this region
		
		//The constructor used here assumes an initial size of 8
		RegionKey rk = new RegionKey(new Vector2f(0,0));
		
		QuadRegion qr = new QuadRegion( rk, null);
		Vector2f p1 = new Vector2f(0,0);
		Assert.assertTrue(qr.inRegion(p1));
		
		Vector2f p2 = new Vector2f(8,0);
		Assert.assertTrue(!qr.inRegion(p2));
		
		Vector2f p3= new Vector2f(0,8);
		Assert.assertTrue(!qr.inRegion(p3));
		
		Vector2f p4= new Vector2f(-8,0);
		// Bounds are half-open on each axis: -8 is inside while 8 is not, and 7.99 and -8.01 fall
		// on either side, so the square is [-8, 8).
		Assert.assertTrue(qr.inRegion(p4));
		
		Vector2f p5 = new Vector2f(0,-8);
		Assert.assertTrue(qr.inRegion(p5));
		
		Vector2f p6= new Vector2f(7.99f,0);
		Assert.assertTrue(qr.inRegion(p6));
		
		Vector2f p7 = new Vector2f(0,7.99f);
		Assert.assertTrue(qr.inRegion(p7));
		
		Vector2f p8= new Vector2f(-8.01f,0);
		Assert.assertTrue(!qr.inRegion(p8));
		
		Vector2f p9 = new Vector2f(0,-8.01f);
		Assert.assertTrue(!qr.inRegion(p9));
		
	}
	
	@Test
	public void testQuadRegionChildGeneration()
	{
		RegionKey rk = new RegionKey(new Vector2f(0,0));
		
		QuadRegion qr = new QuadRegion( rk,null);
		
		//create children
		Set<Region> children = qr.makeChildren();
		
		//verify creation
		Assert.assertTrue(children.size()==4);
		// Each child must sit at one of the four quarter centres, offset by 4 from the parent's
		// centre on both axes, which makes each child half the parent's width.
		for(Region r : children)
		{
			if(!r.getCentre().equals(new Vector2f(4,4)) && 
					!r.getCentre().equals(new Vector2f(4,-4))&&
							!r.getCentre().equals(new Vector2f(-4,4))&&
									!r.getCentre().equals(new Vector2f(-4,-4)))
			{
				Assert.fail();
			}
			
			if(r.getCentre().equals(new Vector2f(4,4)))
			{
				System.out.println(((QuadRegion)r).depth);
				//test a number of points
				Assert.assertTrue(r.inRegion(new Vector2f(4,4)));
				// For the (4,4) child the square is [0, 8) on each axis: the parent's centre (0,0)
				// is its inclusive corner, while (8,8) and (-0.01,-0.01) lie just outside.
				Assert.assertTrue(r.inRegion(new Vector2f(0,0)));
				Assert.assertTrue(r.inRegion(new Vector2f(7.99f,7.99f)));
				Assert.assertTrue(!r.inRegion(new Vector2f(-0.01f,-0.01f)));
				Assert.assertTrue(!r.inRegion(new Vector2f(8,8)));
			}
		}
		
	}
	
	@Test
	public void testQuadRegionLoaderContainingRegion()
	{
		QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		// The container and the world refer to each other, so setSW must follow construction; 8080
		// and 8081 are passed as the two ports.
		ScatteredWorld sw = new ScatteredWorld("sw1",implcont,8080,8081);
		implcont.setSW(sw);
		
		try {
			sw.startNetwork();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		sw.addHorizon(new EventHorizon(new Vector2f(0,0),20));
		
		RegionLoader rl = sw.getLoader();
		
		Region r = null;
		try {
			// (8,0) lies on the upper edge of the (0,0) region, so it belongs to a neighbouring
			// region; the test only rules out the region centred at (32,0).
			r = rl.getContainingRegion(new Vector2f(8,0));
		} catch (ContainingRegionNotFoundException e) {
			e.printStackTrace();
		}
		
		Assert.assertTrue(!r.getCentre().equals(new Vector2f(32,0)));
		
		try {
			sw.close();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	
	@Test
	public void testGetContainingRegions()
	{
		ScatteredWorld sw = new ScatteredWorld("sw1",new QuadRegionImplContainer(),8080,8081);
		
		EventHorizon h1 = new EventHorizon(new Vector2f(0,0),32);	
		EventHorizon h2 = new EventHorizon(new Vector2f(10,0),32);
	
		// Region keys sit 16 apart, matching a region width of 16. With the horizon at (0,0) and
		// 32 as its second argument, the origin and its four axis neighbours must all be reported.
		Set<Key> contained = sw.getLoader().getContainedRegionKeys(h1);
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(0,0))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(16,0))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(0,16))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(-16,0))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(0,-16))));
		
		// Moving the centre to (10,0) brings in (32,0) but drops (-16,0), so the result shifts
		// with the horizon's centre.
		contained = sw.getLoader().getContainedRegionKeys(h2);
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(32,0))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(16,0))));
		Assert.assertTrue(contained.contains(new RegionKey(new Vector2f(0,0))));
		Assert.assertTrue(!contained.contains(new RegionKey(new Vector2f(-16,0))));
		
	}
	
}
