/*
 * Hosts the pin settings table in a panel whose toolbar chooses pin or port order, opens a menu
 * for hiding and showing columns, and switches between the easy and register views. The window
 * registers with PPSState when built, and on every state change it rebuilds its table and moves
 * the order combo to the current mode. Choosing an order in the combo calls
 * PPSState.setPinOrderMode. destroy must be called to unregister and release the table.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSState;
import com.microchip.mh3.windowmanager.IWindowContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;

public final class PPSSettingsWindow extends JPanel implements PPSState.StateChangeListener, IWindowContent {
	/**
	 * This window's own table, which it alone rebuilds and destroys.
	 */
	private PinSettingsTable table;
	// Suppresses order combo events while its selection is set programmatically,
	// so that setting the index does not trigger another table rebuild.
	private static boolean orderEventsEnabled = false;

	private JToolBar toolBar;
	private JPanel orderPanel;
	private JScrollPane tableScroll;
	private JButton tableViewButton;
    private JCheckBox easyViewCheckBox;
	private JLabel orderLabel;
	private JComboBox orderCombo;

	/**
	 * The flag is turned on only after initComponents and the listener is added last, so no state
	 * change reaches a half-built window; as the flag is static, this also turns combo events on
	 * for any other instance.
	 */
	public PPSSettingsWindow() {
		initComponents();
		table = new PinSettingsTable();
		tableScroll.setViewportView(table);
		table.revalidate();
		orderEventsEnabled = true;
		PPSState.addListener(this);
	}

	/**
	 * Unregisters first, so a state change cannot rebuild a table that is already detached from
	 * the scroll pane.
	 */
	public void destroy() {
		PPSState.removeListener(this);
		tableScroll.setViewportView(null);
		if (table != null) {
			table.destroy();
		}
	}

	/**
	 * Builds the toolbar with the order selector and view controls, and the
	 * scroll pane holding the table.
	 */
	private void initComponents() {

		tableScroll = new JScrollPane();
		toolBar = new JToolBar();
		orderPanel = new JPanel();
		orderCombo = new JComboBox();
		orderLabel = new JLabel();
		tableViewButton = new JButton();
        easyViewCheckBox = new JCheckBox();

		setLayout(new BorderLayout());

		tableScroll.setMinimumSize(new Dimension(0, 0));
		tableScroll.setPreferredSize(new Dimension(260, 50));
		add(tableScroll, BorderLayout.CENTER);

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		// The labels must follow the order of PinOrderMode's constants, because the selected index
		// and the mode's ordinal are converted into each other in both directions.
		orderCombo.setModel(new DefaultComboBoxModel(new String[] { "Pins", "Ports" }));
		// Set before the listener is added, so a window opened in Ports order shows it.
		orderCombo.setSelectedIndex(PPSState.getPinOrderMode().ordinal());
		orderCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				orderComboActionPerformed(evt);
			}
		});

		orderLabel.setText("Order:");

		tableViewButton.setText("Table View");
		tableViewButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tableViewButtonMouseClicked(evt);
			}
		});
		tableViewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tableViewButtonActionPerformed(evt);
			}
		});

        easyViewCheckBox.setSelected(true);
        easyViewCheckBox.setText("Easy View");
        easyViewCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                easyViewCheckBoxActionPerformed(evt);
            }
        });

		GroupLayout orderPanelLayout = new GroupLayout(orderPanel);
		orderPanel.setLayout(orderPanelLayout);
		orderPanelLayout.setHorizontalGroup(orderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(orderPanelLayout
				.createSequentialGroup().addContainerGap().addComponent(orderLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(orderCombo, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(tableViewButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(easyViewCheckBox).addContainerGap(70, Short.MAX_VALUE)));
		orderPanelLayout.setVerticalGroup(orderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(orderPanelLayout
				.createSequentialGroup().addGroup(orderPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(easyViewCheckBox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGroup(orderPanelLayout
						.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(orderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(orderLabel)
						.addComponent(tableViewButton)))
				.addGap(2, 2, 2)));

		toolBar.add(orderPanel);

		add(toolBar, BorderLayout.PAGE_START);
	}

	private void orderComboActionPerformed(ActionEvent evt) {
		if (orderEventsEnabled) {
			PPSState.setPinOrderMode(PPSState.PinOrderMode.values()[orderCombo.getSelectedIndex()]);
		}
	}

	/**
	 * Opens the popup at the click point; either menu may be null and is then left out, so the
	 * popup can be empty.
	 */
	private void tableViewButtonMouseClicked(MouseEvent evt) {
		JPopupMenu tableVisMenu = new JPopupMenu();
		JMenu hide = table.buildHideMenu();
		if (hide != null) {
			tableVisMenu.add(hide);
		}
		JMenu show = table.buildShowMenu();
		if (show != null) {
			tableVisMenu.add(show);
		}
		tableVisMenu.show(tableViewButton, evt.getX(), evt.getY());
	}

	/**
	 * Checked maps to EASY and unchecked to REGISTER; the table is rebuilt only when that differs
	 * from its current view.
	 */
	private void easyViewCheckBoxActionPerformed(ActionEvent e) {
        if (Objects.nonNull(table)) {
            PinSettingsTable.View currentView = table.getTableView();
            PinSettingsTable.View newView = easyViewCheckBox.isSelected() ? PinSettingsTable.View.EASY : PinSettingsTable.View.REGISTER;
            if (!newView.equals(currentView)) {
                table.setTableView(newView);
                table.rebuild();
            }
        }
    }

	private void tableViewButtonActionPerformed(ActionEvent evt) {

	}

	/**
	 * Rebuilds the table first, then moves the combo to the current mode.
	 */
	@Override
	public void PPSStateChanged() {
		if (table != null) {
			table.rebuild();
		}

		// The flag is static, so switching it off also mutes the order combos of any other
		// instance until it is switched back on.
		orderEventsEnabled = false;
		orderCombo.setSelectedIndex(PPSState.getPinOrderMode().ordinal());
		orderEventsEnabled = true;
	}

	/**
	 * Identifies this panel to the window manager: a fixed content ID, the panel itself as
	 * content, and its display title.
	 */
	public String getContentID() {
		return "pinsettings";
	}

	public Component getContent() {
		return this;
	}

	public String getPrettyName() {
		return "Pin Settings";
	}

}
