/*
 * Draws a table cell as a one-entry combo box showing the value's text, so idle cells look like
 * the editor's drop-down. One combo box is reused for every cell, so each call resets its items,
 * colors and enabled state.
 */
package com.microchip.SAMC2xpinmanager.settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class PPSTableComboRenderer extends DefaultTableCellRenderer {

    JComboBox<String> combo = new JComboBox<>();

    @Override
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        combo.setOpaque(true);
        combo.setFont(new Font("Tahoma", Font.PLAIN, 11));
        combo.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // Clearing first leaves exactly one item, the current cell's text.
        combo.removeAllItems();
        combo.addItem(value.toString());
        boolean editable = table.isCellEditable(row, column);

        if (isSelected) {
            combo.setBackground(table.getSelectionBackground());
            combo.setForeground(table.getSelectionForeground());
        } else {
            combo.setBackground(table.getBackground());
            combo.setForeground(table.getForeground());
        }

        // Cells the table reports as not editable are drawn disabled.
        combo.setEnabled(editable);
        return combo;

    }
}
