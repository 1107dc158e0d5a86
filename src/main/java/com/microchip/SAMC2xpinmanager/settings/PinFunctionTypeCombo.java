/*
 * Supplies the Function column's drop-down editor for the pin settings table, plus a left-padded
 * label renderer. When editing starts, getTableCellEditorComponent reads the pin ID from column 1
 * of the edited row and looks the pin up in PPSState. It then fills a combo with "Available", the
 * sorted non-BSP function names, and, if any exist, a SEPARATOR marker followed by the sorted BSP
 * names. When the popup closes, the editing row is saved, editing is stopped, and editBoxChanged
 * is queued on the event thread to lock, unlock or reset the pin to match the choice.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSFunction;
import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSState;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class PinFunctionTypeCombo extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, PopupMenuListener {
    private final JTable table;
    private int mnemonic;
    /**
     * Border given to the edit combo through setFocusBorder; it is only stored and applied, never
     * built here.
     */
    private Border focusBorder;
    private final JLabel renderBox;
    private final JComboBox editBox;
    private Object editorValue;
    /**
     * Editing row captured when the popup closes, kept in a field so the queued editBoxChanged
     * call can read it after editing has already stopped.
     */
    int row;
    /**
     * Marker item placed between normal and BSP functions; the renderer draws it as a divider and
     * the action listener refuses to let it stay selected, so any function literally named this
     * would behave the same way.
     */
    static final String SEPARATOR = "SEPARATOR"; //NOI18N

    /**
     * Registers this object only as the column's cell editor; the column's renderer is set by the
     * caller.
     */
    public PinFunctionTypeCombo(JTable table, int column) {
        this.table = table;
        renderBox = new JLabel();
        editBox = new JComboBox();
        TableColumnModel columnModel = table.getColumnModel();

        columnModel.getColumn(column).setCellEditor(this);
    }

    public Border getFocusBorder() {
        return focusBorder;
    }

    public void setFocusBorder(Border focusBorder) {
        this.focusBorder = focusBorder;
        editBox.setBorder(focusBorder);
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int mnemonic) {
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));//pad left 10 pixels
        renderBox.setText(value.toString());
        renderBox.setHorizontalAlignment(SwingConstants.LEFT);
        renderBox.setOpaque(true);
        if (isSelected) {
            renderBox.setBackground(table.getSelectionBackground());
            renderBox.setForeground(table.getSelectionForeground());
        } else {
            renderBox.setBackground(table.getBackground());
            renderBox.setForeground(table.getForeground());
        }
        return renderBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A fresh empty model on every edit ensures no items from the previously edited pin
        // remain.
        editBox.setModel(new DefaultComboBoxModel());
        // Column 1 is the pin ID column of the table model, and that ID is the key PPSState uses
        // to find the pin.
        String pinName = (String) table.getValueAt(row, 1);
        PPSPin pin = PPSState.getPin(pinName);
        List<String> names = new ArrayList<>();
        List<String> bspNames = new ArrayList<>();
        for (PPSFunction func :pin.getAvailableFunctions(true)){
            // Functions whose module is named "BSP" are kept apart so they can be listed after the
            // divider.
            if (!func.getModule().getName().equals("BSP")){
                    names.add(func.getName());
            } else{
                bspNames.add(func.getName());
            }
        }


        Collections.sort(names);
        Collections.sort(bspNames);
        // Inserted after sorting so "Available" is always index 0, the item the listener's
        // constructor selects and the one editBoxChanged treats as a reset.
        names.add(0, "Available"); //NOI18N
        for (String name : names){
            editBox.addItem(name);
        }
        // The divider is added only when there is at least one BSP name, so a pin without BSP
        // functions shows no divider.
        if (!bspNames.isEmpty()){
            editBox.addItem(SEPARATOR);
        }
        for (String bspName : bspNames){
            editBox.addItem(bspName);
        }
        editBox.setRenderer(new SeparatorComboListRenderer());
        // The listener's constructor selects index 0, so the current function must be selected
        // after this line, not before. The last edit's listener is removed first, so only one runs.
        for (ActionListener listener : editBox.getActionListeners()) {
            editBox.removeActionListener(listener);
        }
        editBox.addActionListener(new SeparatorComboBoxListener(editBox));
        // An unlocked pin starts on "Available"; a locked pin starts on its lock function's name.
        if (pin.getLockFunction()==null){
            editBox.setSelectedItem("Available"); //NOI18N
        }else{
            editBox.setSelectedItem(pin.getLockFunction().getName());
        }

        // Added on each edit and removed again when the popup closes or is cancelled.
        editBox.addPopupMenuListener(this);
        return editBox;
    }

    /**
     * Applies the combo's current choice to the pin in the given row. "Available" resets the pin
     * to defaults and counts as success. An unlocked pin is locked to the chosen function. A pin
     * locked to a different function is unlocked and then relocked, and choosing the function it
     * already has changes nothing. Only on success are the PIO function value set to the name and
     * the custom name cleared.
     */
    public void editBoxChanged(int row){
        String pinName = (String) table.getValueAt(row, 1);
        PPSPin pin = PPSState.getPin(pinName);
        String name = (String) editBox.getSelectedItem();
        boolean pinLocked = false;
        if (name.equals("Available")){
            pin.resetToDefaultSettings();
            pinLocked = true;
        } else{
            PPSFunction lockFunc = pin.getLockFunction();
            if (lockFunc==null){
                pinLocked =pin.lock(name,false,PPSPin.UNUSED_INSTANCE,true);
                if (pinLocked) {
                    setDirectionForGPIO(name, pin);
                }
            }else{
                if (!name.equals(pin.getLockFunction().getName())){
                    pin.unlock(false);
                    // When unlocking leaves revert set, the method returns at once: no new lock,
                    // no PIO value and no custom-name change.
                    if(pin.revert){
                        return;
                    }else{
                        pinLocked = pin.lock(name, false, PPSPin.UNUSED_INSTANCE, true);
                        if (pinLocked) {
                            setDirectionForGPIO(name, pin);
                        }
                    }
                }
            }
        }
        if (pinLocked){
            pin.setPIOFuncValue(name);
            pin.setUserName("");
        }
    }

    /**
     * Choosing "GPIO" turns on input enable and makes the pin an output; other functions leave
     * direction untouched.
     */
    private void setDirectionForGPIO(String name, PPSPin pin) {
        if (name.equals("GPIO")){
                pin.setInputEnable(true);
                pin.setDirection(PPSPin.Direction.Out);
            }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

    }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Read before fireEditingStopped, because once editing stops the table no longer reports
        // this row as being edited.
        row = table.getEditingRow();
        // Deferred with invokeLater so the pin update runs after this popup event and the editor
        // stop have finished; the reused combo still holds the selection when it runs.
        SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
            editBoxChanged(row);
        }
    });
        fireEditingStopped();
        // Removing itself keeps the next edit's addPopupMenuListener from stacking a second copy.
        editBox.removePopupMenuListener(this);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        fireEditingStopped();
        editBox.removePopupMenuListener(this);
    }

    // Shows the SEPARATOR entry as a gray BSP divider line
    private static class SeparatorComboListRenderer extends JLabel implements ListCellRenderer {

        JLabel separator;

        public SeparatorComboListRenderer() {
            setOpaque(true);
            setBorder(new EmptyBorder(1, 1, 1, 1));
            separator = new JLabel("----------BSP----------");
            separator.setForeground(Color.LIGHT_GRAY);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // A null item is shown as an empty line.
            String str = (value == null) ? "" : value.toString();
            if (SEPARATOR.equals(str)) {
                // The divider label is returned as it is, so it never takes selection colors.
                return separator;
            }
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(list.getFont());
            setText(str);
            return this;
        }
    }

    // Keeps the SEPARATOR entry from being selected by restoring the previous item
    private static class SeparatorComboBoxListener implements ActionListener {

        JComboBox combo;
        Object currentItem;

        SeparatorComboBoxListener(JComboBox combo) {
            this.combo = combo;
            // Selecting index 0 here makes "Available" the fallback item before the editor selects
            // the pin's current function.
            combo.setSelectedIndex(0);
            currentItem = combo.getSelectedItem();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String tempItem = (String) combo.getSelectedItem();
            // If the divider is picked, the last valid item is selected again; that nested
            // selection fires this method once more and simply records the same item.
            if (SEPARATOR.equals(tempItem)) {
                combo.setSelectedItem(currentItem);
            } else {
                currentItem = tempItem;
            }
        }
    }

}
