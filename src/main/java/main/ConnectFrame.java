/*
 * Swing start-up window that reads a connection address and ports, then builds a ScatteredWorld
 * node that either joins an existing network (Connect) or starts a new one (Create). Both handlers
 * parse the ports and create a QuadRegionImplContainer and a ScatteredWorld, then link them. They
 * register a horizon of radius 128 at the origin, try the network step, and finally open a
 * TestFrame and dispose this window.
 */
package main;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import host.EventHorizon;
import host.ScatteredWorld;
import host.impl.QuadRegionImplContainer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.lwjgl.util.vector.Vector2f;

public class ConnectFrame extends JFrame {

	private JPanel contentPane;
	private JTextField connectionAddressField;
	private JTextField localPortField;
	private JLabel lblPort;
	private JLabel lblConnAddr;
	/**
	 * Lets the anonymous listeners reach this frame, since inside them this refers to the adapter.
	 */
	private final JFrame self = this;
	private JTextField connectionPortField;
	private JLabel lblJgroupsPort;
	private JTextField jgrPortField;
	private JButton btnCreate;

	/**
	 * Starts the client: shows this frame.
	 */
	public static void main(String[] args) {
		new ConnectFrame().setVisible(true);
	}

	/**
	 * Create the frame.
	 */
	public ConnectFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 351, 198);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Ten columns and twelve rows alternate gap specs with default ones, so components go in
		// even-numbered cells; only the last column grows.
		contentPane.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,}));
		
		lblConnAddr = new JLabel("Conn. Addr");
		contentPane.add(lblConnAddr, "2, 2, right, default");
		
		connectionAddressField = new JTextField();
		// Constraint "4, 2, 3, 1" is column, row, column span, row span, so the address field
		// stretches across columns 4 to 6.
		contentPane.add(connectionAddressField, "4, 2, 3, 1, fill, default");
		connectionAddressField.setColumns(10);
		
		connectionPortField = new JTextField();
		contentPane.add(connectionPortField, "8, 2, fill, default");
		connectionPortField.setColumns(10);
		
		lblPort = new JLabel("Port");
		contentPane.add(lblPort, "2, 4, right, default");
		
		localPortField = new JTextField();
		contentPane.add(localPortField, "4, 4, fill, default");
		localPortField.setColumns(10);
		
		JButton btnConnect = new JButton("Connect");
		// mouseClicked fires only for mouse clicks, so activating the button from the keyboard
		// does not run this handler.
		btnConnect.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				
				String connectionAddress = connectionAddressField.getText();
				
				Integer port = null;
				Integer joinport = null;
				Integer jgrport = null;
				// A non-integer or empty value in any of the three fields shows the dialog and
				// returns before any world is created.
				try {
					port = Integer.parseInt(localPortField.getText());
					joinport = Integer.parseInt(connectionPortField.getText());
					jgrport = Integer.parseInt(jgrPortField.getText());
				} catch (Exception e) {
					JOptionPane.showMessageDialog(self, "port must be integer type");
					return;
				}
				// The container is created first because the ScatteredWorld constructor takes it,
				// and it then receives the world through setSW.
				QuadRegionImplContainer implcont = new QuadRegionImplContainer();
				// The local port is passed both as the text name and as a number.
				ScatteredWorld sw = new ScatteredWorld(port.toString(), implcont, port, jgrport);
				implcont.setSW(sw);
				
				EventHorizon horizon = new EventHorizon(new Vector2f(0, 0), 128.0F);
				
				// A failure in either call only shows a dialog; execution still goes on to open
				// the TestFrame with this world.
				try {
					sw.addHorizon(horizon);
					sw.joinNetwork(connectionAddress, joinport);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(self, "Could Not Join Net");
				}
				TestFrame frame = new TestFrame(sw, horizon);
				frame.setVisible(true);
				self.setVisible(false);
				// dispose does not trigger EXIT_ON_CLOSE, so the program keeps running with the
				// TestFrame.
				self.dispose();
			}
		});
		
		lblJgroupsPort = new JLabel("JGroups Port");
		contentPane.add(lblJgroupsPort, "6, 4, right, default");
		
		jgrPortField = new JTextField();
		contentPane.add(jgrPortField, "8, 4, fill, default");
		jgrPortField.setColumns(10);
		// Spans columns 2 to 8 in row 8, under the port fields.
		contentPane.add(btnConnect, "2, 8, 7, 1");
		
		btnCreate = new JButton("Create");
		// Unlike Connect, reads only the local and JGroups ports, ignores the connection address
		// and port, and calls startNetwork instead of joinNetwork.
		btnCreate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				
				Integer port = null;
				Integer jgrport = null;
				try {
					port = Integer.parseInt(localPortField.getText());
					jgrport = Integer.parseInt(jgrPortField.getText());
				} catch (Exception e) {
					JOptionPane.showMessageDialog(self, "port must be integer type");
					return;
				}
				QuadRegionImplContainer implcont = new QuadRegionImplContainer();
				ScatteredWorld sw = new ScatteredWorld(port.toString(), implcont, port, jgrport);
				implcont.setSW(sw);
				
				EventHorizon horizon = new EventHorizon(new Vector2f(0, 0), 128.0F);
				
				try {
					sw.addHorizon(horizon);
					sw.startNetwork();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(self, "Could Not Join Net");
				}
				TestFrame frame = new TestFrame(sw, horizon);
				frame.setVisible(true);
				self.setVisible(false);
				self.dispose();
			}
		});
		// Placed in row 10, below Connect, with the same span.
		contentPane.add(btnCreate, "2, 10, 7, 1");
	}

}
