/*
 * Builds a Swing window that shows a ScatteredWorld's objects and lets a user add, select, move
 * and delete them and shift an EventHorizon's centre. The constructor fills the object list from
 * the world and installs an update handler that rebuilds the list and calls updateTextPane on each
 * object event. It then lays out the list and Add button on the east, direction buttons around a
 * detail pane, and the Update and Delete buttons. Clicking the list sets currentObject, which the
 * arrow keys, Delete and updateTextPane all read. Closing the window closes the world and ends the
 * process.
 */
package main;

import de.uniba.wiai.lspi.chord.service.ServiceException;

import host.EventHorizon;
import host.ScatteredWorld;
import host.app.SWObjectEvent;
import host.app.SWObjectUpdateHandler;
import host.region.Region;
import host.region.SWObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

import org.lwjgl.util.vector.Vector2f;

public class TestFrame extends JFrame
{
	private static final long serialVersionUID = 7429393259168310851L;
	private JPanel contentPane;
	private final ScatteredWorld sw;
	private final EventHorizon horizon;
	/**
	 * Kept so the anonymous listeners can pass the frame as dialog parent, since this inside them
	 * names the listener.
	 */
	private final JFrame self = this;
	private final JList<SWObject> objectList = new JList<SWObject>();
	/**
	 * Replaced with the world's map on construction and on every update event; the list model is
	 * rebuilt from its values.
	 */
	private Map<String,SWObject> objects = null;
	/**
	 * Set by a click on the list and cleared by Delete; while null, arrow keys do nothing and
	 * updateTextPane leaves the detail text unchanged.
	 */
	private SWObject currentObject;
	JTextPane txtpnDetails = new JTextPane();
	
	/**
	 * Create the frame.
	 */
	public TestFrame(final ScatteredWorld sw, EventHorizon horizon)
	{
		this.sw = sw;
		this.horizon = horizon;
		this.setTitle(sw.getUsername());
		// Initial fill of the list; later changes arrive only through the update handler installed
		// below.
		objects = sw.getObjects();
		Vector<SWObject> keys = new Vector<SWObject>();
		keys.addAll(objects.values());
		objectList.setListData(keys);
		// windowClosed fires once the frame is disposed, which the DISPOSE_ON_CLOSE setting below
		// does on close; the world is closed first, and a ServiceException there is printed but
		// does not stop the exit.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(final WindowEvent e)
			{
				try
				{
					sw.close();
				}
				catch (final ServiceException e1)
				{
					e1.printStackTrace();
				}
				System.exit(0);
			}
	    });
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// On every object event the list is rebuilt from the world's current objects and the
		// detail pane is redrawn, so a selected object's new position shows without another click.
		sw.setUpdateHandler(new SWObjectUpdateHandler(){

			@Override
			public void update(SWObjectEvent e)
			{
				objects = sw.getObjects();
				Vector<SWObject> keys = new Vector<SWObject>();
				keys.addAll(objects.values());
				objectList.setListData(keys);
				updateTextPane();
			}
			
		});
		this.setBounds(100, 100, 1019, 419);
		this.contentPane = new JPanel();
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPane);
		this.contentPane.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		this.contentPane.add(panel, BorderLayout.EAST);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {51, 0};
		gbl_panel.rowHeights = new int[] {23, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JButton btnAdd = new JButton("Add");
		btnAdd.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// Expects "x,y": input "3,4" gives centre (3,4) and an object named "3,4Object"
				// plus a random non-negative int, which keeps repeated entries at one point apart.
				// Input without a comma or with a non-number makes the parse throw, the dialog
				// reports it, centre stays null and nothing is added; Cancel returns null and ends
				// early.
				final String s = JOptionPane.showInputDialog(self,
						"Coords", "Coords", JOptionPane.PLAIN_MESSAGE);
				if (s == null)
				{
					return;
				}
				String[] sparts = s.split(",");
				Vector2f centre = null;
				try
				{
					centre = new Vector2f(Float.parseFloat(sparts[0]),
							Float.parseFloat(sparts[1]));
					System.out.println("adding object at " + centre);
				}
				catch (final Exception e)
				{
					JOptionPane.showMessageDialog(self, "Invalid Format");
				}
				Random rand = new Random();
				final int x = rand.nextInt(Integer.MAX_VALUE);
				if (centre != null)
				{
					sw.addObject(s + "Object" + x, centre);
				}
				System.out.println(centre);
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 5, 0);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 0;
		panel.add(btnAdd, gbc_btnAdd);
		GridBagConstraints gbc_list = new GridBagConstraints();
		gbc_list.fill = GridBagConstraints.BOTH;
		gbc_list.gridx = 0;
		gbc_list.gridy = 1;
		// Selection is read only on a mouse click, so changing the selection with the keyboard
		// does not change currentObject.
		objectList.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				currentObject = objectList.getSelectedValue();
				updateTextPane();
			}
		});
		// Arrow keys move the selected object by 2 units, with up being +y; other keys are
		// ignored.
		objectList.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent k){
				if(currentObject == null){
					return;
				}
				if(k.getKeyCode() == KeyEvent.VK_UP){
					currentObject.move(new Vector2f(0,2));
				}else if(k.getKeyCode() == KeyEvent.VK_DOWN){
					currentObject.move(new Vector2f(0,-2));
				}else if(k.getKeyCode() == KeyEvent.VK_LEFT){
					currentObject.move(new Vector2f(-2,0));
				}else if(k.getKeyCode() == KeyEvent.VK_RIGHT){
					currentObject.move(new Vector2f(2,0));
				}
			}
		});
		panel.add(objectList, gbc_list);
		
		JSplitPane splitPane = new JSplitPane();
		this.contentPane.add(splitPane, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		splitPane.setRightComponent(panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		JButton btnUp = new JButton("UP");
		btnUp.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// Vector2f.add writes the sum into its third argument, so c itself becomes the
				// centre shifted by (0,2) before being set; the other three buttons do the same
				// with their own offsets.
				Vector2f c = horizon.getCentre();
				Vector2f.add(c,new Vector2f(0,2),c);
				horizon.setCentre(c);
			}
		});
		panel_2.add(btnUp, BorderLayout.NORTH);
		
		JButton btnLeft = new JButton("LEFT");
		btnLeft.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				Vector2f c = horizon.getCentre();
				Vector2f.add(c,new Vector2f(-2,0),c);
				horizon.setCentre(c);
			}
			
		});
		panel_2.add(btnLeft, BorderLayout.WEST);
		
		JButton btnRight = new JButton("RIGHT");
		btnRight.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				Vector2f c = horizon.getCentre();
				Vector2f.add(c,new Vector2f(2,0),c);
				horizon.setCentre(c);
			}
		});
		panel_2.add(btnRight, BorderLayout.EAST);
		
		JButton btnDown = new JButton("DOWN");
		btnDown.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				Vector2f c = horizon.getCentre();
				Vector2f.add(c,new Vector2f(0,-2),c);
				horizon.setCentre(c);
			}
		});
		panel_2.add(btnDown, BorderLayout.SOUTH);
		panel_2.add(txtpnDetails, BorderLayout.CENTER);
		txtpnDetails.setText("Detail");
		
		
		JPanel panel_3 = new JPanel();
		splitPane.setLeftComponent(panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] {63, 0};
		gbl_panel_3.rowHeights = new int[] {23, 0, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		// After deletion currentObject is cleared, so the key handler stops moving the removed
		// object.
		JButton btnDelete = new JButton("Delete");
		btnDelete.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				if (currentObject != null)
				{
					currentObject.delete();
					currentObject = null;
				}
			}
		});
		JButton btnUpdate = new JButton("Update");
		// Runs the loader's do_subscriptions on demand; any exception is printed and the window
		// stays open.
		btnUpdate.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				try
				{
					sw.getLoader().do_subscriptions();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		GridBagConstraints gbc_btnUpdate = new GridBagConstraints();
		gbc_btnUpdate.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnUpdate.insets = new Insets(0, 0, 5, 0);
		gbc_btnUpdate.gridx = 0;
		gbc_btnUpdate.gridy = 0;
		panel_3.add(btnUpdate, gbc_btnUpdate);
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnDelete.anchor = GridBagConstraints.NORTH;
		gbc_btnDelete.gridx = 0;
		gbc_btnDelete.gridy = 1;
		panel_3.add(btnDelete, gbc_btnDelete);
	}
	
	/**
	 * Builds a tab-separated table of the loader's subscribed regions, one row each: centre to one
	 * decimal (12.345 shows as 12.3), object count, the isController and isDivided flags, and the
	 * address. When the world is connected, a further column holds how many entries the Chord ring
	 * returns for the region's key; a ServiceException there is printed and that column is left
	 * out for the row. The pane is rewritten only when an object is selected, showing its
	 * location, region, controller, channel, available load and horizon centre above the table.
	 */
	public void updateTextPane()
	{
		String rTrace = "Location\t#Objs\tisController\tisDivided\taddress";
		for(Region r : sw.getLoader().getSubscribedRegions().values())
		{
			rTrace += "\n(" + String.format("%.1f",r.getCentre().x) +"," + String.format("%.1f",r.getCentre().y) + ")\t" + r.getObjects().size()+"\t"+r.isController() +"\t"+r.isDivided() + "\t"+r.getAddress();
			if(sw.isConnected())
			{
				try
				{
					rTrace += "\t" + sw.getLoader().getChord().retrieve(r.getKey()).size();
				}
				catch (ServiceException e)
				{
					e.printStackTrace();
				}
			}
		}
		if(currentObject != null)
		{
			txtpnDetails.setText("Loacation: (" + String.format("%.2f",currentObject.getCentre().x) + ", "
					+	String.format("%.2f",currentObject.getCentre().y)+ ")\n" + "Region: " + currentObject.getRegion().getKey() +"\n" 
					+ "Controller: " + currentObject.getRegion().getController() + ", " + currentObject.getRegion().isController() 
					+	"\n" + "Channel: " + currentObject.getRegion().getChannel().getAddress()
					+	"\n" + "Available Load: " + sw.getLoader().getLoadTracker().getAvailableLoad() 
					+ "\n" + "Horizon Location: " + horizon.getCentre() + "\n" + "\n" + rTrace);
		}
	}
}
