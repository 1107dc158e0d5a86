/*
 * Shows and edits one pin setting per row, reading and writing the pin directly and ignoring the
 * model's value. Three functions passed in by subclasses pick the shown value, the list of choices
 * and the setter. Each edit builds a new PPSTableComboEditor from that pin's choices. The editor
 * reports the choice through an action carrying the model row, and its stop or cancel is relayed
 * to the table through this column's listeners.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A combo column that the models leave null: each cell shows a setting of its row's pin, edits in
 * a PPSTableComboEditor of that pin's choices, and writes the choice back to the pin. Installs
 * itself as the column's renderer and editor.
 */
public class PinComboColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, CellEditorListener {

	private final JTable table;
	private final List<PPSPin> pins;
	/**
	 * selected gives the text shown in a cell, choices gives the list the editor offers, and
	 * setter writes the picked item back to the pin.
	 */
	private final Function<PPSPin, String> selected;
	private final Function<PPSPin, List<String>> choices;
	private final BiConsumer<PPSPin, String> setter;
	private final PPSTableComboRenderer renderer = new PPSTableComboRenderer();
	/**
	 * Replaced on every edit. getCellEditorValue reads whichever editor was made last.
	 */
	private PPSTableComboEditor<String> editor;

	public PinComboColumn(JTable table, int column, List<PPSPin> pins, Function<PPSPin, String> selected,
			Function<PPSPin, List<String>> choices, BiConsumer<PPSPin, String> setter) {
		this.table = table;
		this.pins = pins;
		this.selected = selected;
		this.choices = choices;
		this.setter = setter;
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		tableColumn.setCellRenderer(this);
		tableColumn.setCellEditor(this);
	}

	/**
	 * Takes a view row. With a sorted table, view row 0 may be model row 5, and pins is in model
	 * order.
	 */
	private PPSPin pinAt(int row) {
		return pins.get(table.convertRowIndexToModel(row));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The model's value is ignored; the text shown comes straight from the pin.
		return renderer.getTableCellRendererComponent(table, selected.apply(pinAt(row)), isSelected, hasFocus, row, column);
	}

	/**
	 * The editor passes the model row of the choice to the action, which writes it to that pin.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		PPSPin pin = pinAt(row);
		editor = new PPSTableComboEditor<String>(table, choices.apply(pin), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The action command is already a model row, so it indexes pins directly instead
				// of going through pinAt.
				setter.accept(pins.get(Integer.parseInt(e.getActionCommand())), (String) editor.getCellEditorValue());
			}
		});
		// Without this relay the table would never learn that the inner editor stopped, and would
		// keep the cell in edit mode.
		editor.addCellEditorListener(this);
		return editor.getTableCellEditorComponent(table, selected.apply(pin), isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		fireEditingStopped();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		fireEditingCanceled();
	}
}
