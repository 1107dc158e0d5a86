/*
 * Shows a model value as a check box and turns clicks into calls on the pin rather than writes to
 * the model. Rendering maps the value through isTicked and draws it with a single shared
 * PPSTableBooleanCellRenderer. Editing shows editBox, whose click ends the edit, calls clicked
 * with the model row, and repaints so every cell redraws from the changed pins. getCellEditorValue
 * returns the value unchanged, so whatever the table writes back on stop is the value it already
 * had.
 */
package com.microchip.SAMC2xpinmanager.settings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A check box column whose models ignore writes to it: a click ends the edit, then clicked acts on
 * the model row itself. Installs itself as the column's renderer and editor.
 */
abstract class CheckBoxColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

	protected final JTable table;
	private final PPSTableBooleanCellRenderer renderer = new PPSTableBooleanCellRenderer();
	private final JCheckBox editBox = new JCheckBox();
	/**
	 * The model value of the cell being edited, kept so the edit can end without changing it.
	 */
	private Object value;

	CheckBoxColumn(JTable table, int column) {
		this.table = table;
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		tableColumn.setCellRenderer(this);
		tableColumn.setCellEditor(this);
		editBox.setHorizontalAlignment(SwingConstants.CENTER);
		editBox.addActionListener(this);
	}

	/**
	 * Whether the model's value shows ticked.
	 */
	boolean isTicked(Object value) {
		// Subclasses can override this for models whose value is not a Boolean; LATColumn ticks on
		// Latch.High.
		return Boolean.TRUE.equals(value);
	}

	/**
	 * Acts on a click in the given model row.
	 */
	abstract void clicked(int row);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The renderer only ever receives a Boolean, so it ticks correctly whatever type the model
		// column holds.
		return renderer.getTableCellRendererComponent(table, isTicked(value), isSelected, hasFocus, row, column);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = value;
		editBox.setSelected(isTicked(value));
		// Uses the selection background, because the row being edited has just been clicked.
		editBox.setBackground(table.getSelectionBackground());
		return editBox;
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The row is read before fireEditingStopped, which clears the table's editing row.
		int row = table.convertRowIndexToModel(table.getEditingRow());
		fireEditingStopped();
		// clicked runs only after the edit has ended, so the table has dropped the editor before
		// the pin changes.
		clicked(row);
		table.repaint();
	}
}
