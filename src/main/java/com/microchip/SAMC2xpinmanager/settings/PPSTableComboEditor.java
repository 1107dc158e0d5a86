/*
 * Edits a table cell through a combo box whose choices are added once, at construction. Each edit
 * start stores the cell's current value and preselects it. Picking an item records it as the
 * editor value and ends the edit. An optional action is then told the edited row's model index as
 * its command string.
 */
package com.microchip.SAMC2xpinmanager.settings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PPSTableComboEditor<E> extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private List<E> items;
    private Object val;
    private Action selectAction;
    private JComboBox<E> editBox;
    private JTable table;

    /**
     * The items are added to the combo box only here, in list order.
     */
    public PPSTableComboEditor(JTable table, List<E> items, Action action) {
        super();
        this.table = table;
        this.items = items;
        this.selectAction = action;

        this.editBox = new JComboBox<>();
        for (E item : items) {
        	editBox.addItem(item);
        }
    }

    @Override
    public Object getCellEditorValue() {
        return this.val;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        this.val = value;
        // keep a single listener registered across edits
        this.editBox.removeActionListener(this);
        // Preselecting happens while this listener is detached, so setting the current value does
        // not itself end the edit.
        this.editBox.setSelectedItem(this.val);
        this.editBox.addActionListener(this);
        return this.editBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The row is read before fireEditingStopped because stopping the edit clears the table's
        // editing row. It is converted to a model index so sorting or filtering does not shift it.
        int row = this.table.convertRowIndexToModel(this.table.getEditingRow());
        this.val = ((JComboBox)e.getSource()).getSelectedItem();
        fireEditingStopped();
        // The command string is the model row as decimal text, e.g. "3".
        ActionEvent event = new ActionEvent(this.table, ActionEvent.ACTION_PERFORMED, ""+row);
        if (Objects.nonNull(selectAction)) {
            selectAction.actionPerformed(event);
        }
    }


}
