/*
 * One JCheckBox is set up and returned for every Boolean cell. It is ticked only for Boolean.TRUE
 * and greyed out when the table reports the cell as not editable.
 */
package com.microchip.SAMC2xpinmanager.settings;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell as a check box, ticked for Boolean.TRUE and enabled only when the cell is
 * editable. A single check box is reused for every cell.
 */
class PPSTableBooleanCellRenderer extends JCheckBox implements TableCellRenderer {

	PPSTableBooleanCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque, so the background set below is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Any value other than Boolean.TRUE, including null, draws unticked.
		setSelected(Boolean.TRUE.equals(value));
		setEnabled(table.isCellEditable(row, column));
		// Both colours are reset on every call, because the same box is reused; otherwise a
		// selected row's colours would carry over to the next cell drawn.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
}
