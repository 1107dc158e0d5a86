/*
 * Backs the pin settings register view: each row is a PPSPin from the visible port or pin list of
 * PPSState, and each column is described by a ColumnDefinition in columnManifest, found by a
 * ColumnNames ordinal. getValueAt reads pin fields for display. isCellEditable decides per column
 * from the pin's potential functions, lock state, lock function and analog setting. setValueAt
 * writes custom name, pull, input and direction changes back and then calls updateTree.
 * setColumnRenderers installs the renderers, editors and widths on the PinSettingsTable, including
 * the Function combo, and hides the security column when TrustZone is off.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSState;
import com.microchip.SAMC2xpinmanager.settings.trustzone.TrustZoneColumn;
import com.microchip.mh3.environment.Environment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelListener;

class RegisterViewTableModel implements SettingsTableModel {

    private final List<TableModelListener> _listeners = new ArrayList<>();
    /**
     * Rows in display order; the same list is also passed to the column helpers and to name
     * validation.
     */
    private final List<PPSPin> _pins;
    private final PinSettingsTable settingsTable;
    /**
     * HTML header texts, indexed by ColumnNames ordinal, so their order must match the enum.
     */
    static final String[] columnNames = new String[]{"<html>Pin<br>Number</center</html>", "<html>Pin ID</center</html>",
        "<html>Custom Name</html>", "<html>Function</html>", "<html>Output Enable</html>", "<html>Latch</html>",
        "<html>Mode</html>", "<html>Pull Enable</html>", "<html>Input Enable</html>", "<html>Drive Strength</html>",
        "<html>Security Mode</html>"};

    /**
     * Ordinals are the column indexes used everywhere in this model; reordering constants shifts
     * headers, widths, values and editability together, and the Function editor depends on ID
     * being index 1.
     */
    enum ColumnNames {
        PIN,
        ID,
        USERNAME,
        FUNCTION,
        OUT_ENABLE,
        LAT,
        ANSEL,
        PE,
        INE,
        DRIVE_STRENGTH,
        SECURITY_MODE
    };

    private static class ColumnDefinition {

        String name;
        int width;
        boolean editable;
        Class<?> type;

        public ColumnDefinition(String name, int width, boolean editable, Class<?> type) {
            this.name = name;
            this.width = width;
            this.editable = editable;
            this.type = type;
        }
    };

    //                                                                       name                                   pref width   editable    return type
    static final ColumnDefinition[] columnManifest = {new ColumnDefinition(columnNames[ColumnNames.PIN.ordinal()], 88, false, String.class),
        new ColumnDefinition(columnNames[ColumnNames.ID.ordinal()], 80, false, String.class),
        new ColumnDefinition(columnNames[ColumnNames.USERNAME.ordinal()], 140, false, String.class),
        new ColumnDefinition(columnNames[ColumnNames.FUNCTION.ordinal()], 100, true, String.class),
        new ColumnDefinition(columnNames[ColumnNames.OUT_ENABLE.ordinal()], 80, true, Boolean.class),
        new ColumnDefinition(columnNames[ColumnNames.LAT.ordinal()], 60, true, Boolean.class),
        new ColumnDefinition(columnNames[ColumnNames.ANSEL.ordinal()], 70, true, Boolean.class),
        new ColumnDefinition(columnNames[ColumnNames.PE.ordinal()], 70, true, Boolean.class),
        new ColumnDefinition(columnNames[ColumnNames.INE.ordinal()], 75, true, Boolean.class),
        new ColumnDefinition(columnNames[ColumnNames.DRIVE_STRENGTH.ordinal()], 80, true, String.class),
        new ColumnDefinition(columnNames[ColumnNames.SECURITY_MODE.ordinal()], 100, true, String.class),};

    public RegisterViewTableModel(PinSettingsTable settingsTable) {
        this.settingsTable = settingsTable;
        // The row source is chosen once, here: PORTS order uses the port list, and any other mode
        // uses the pin list.
        if (PPSState.getPinOrderMode() == PPSState.PinOrderMode.PORTS) {
            _pins = PPSState.getTable().getVisiblePortList();
        } else {
            _pins = PPSState.getTable().getVisiblePinList();
        }
    }

    @Override
    public int getRowCount() {
        return _pins.size();
    }

    @Override
    public int getColumnCount() {
        return columnManifest.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnManifest[columnIndex].name;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnManifest[columnIndex].type;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        PPSPin pin = _pins.get(rowIndex);
        boolean locked = pin.getState() == PPSPin.State.LOCKED;
        // Pin number and pin ID are never editable.
        if (columnIndex == ColumnNames.PIN.ordinal()) {
            return false;
        }
        if (columnIndex == ColumnNames.ID.ordinal()) {
            return false;
        }
        // A pin with no potential functions gets no Function editor.
        if (columnIndex == ColumnNames.FUNCTION.ordinal()) {
            if (pin.getPotentialFunctions(null, true).size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        // A pin locked to GPIO can always toggle output; a pin in LOCKED state on a non-GPIO,
        // non-BSP function cannot. Otherwise the cell is editable whenever the pin has potential
        // functions.
        if (columnIndex == ColumnNames.OUT_ENABLE.ordinal()) {
            if (pin.getPotentialFunctions(null, true).size() > 0) {
                if (pin.getLockFunction() != null) {
                    if (pin.getLockFunction().getName().equals("GPIO")) {
                        return true;
                    } else if (locked && !pin.getLockFunction().getModule().getName().equals("BSP")) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        // With potential functions, a locked pin's latch is editable only for a GPIO function in
        // output direction. An unlocked pin matches no return here and falls through to the final
        // true, so its latch is editable.
        if (columnIndex == ColumnNames.LAT.ordinal()) {
            if (pin.getPotentialFunctions(null, true).size() > 0) {
                if (locked && pin.getLockFunction() != null) {
                    if (pin.getLockFunction().isGPIO() && pin.getDirection() == PPSPin.Direction.Out) {
                        return true;
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
        // Analog enable depends only on whether the pin is analog-capable, not on its functions.
        if (columnIndex == ColumnNames.ANSEL.ordinal()) {
            return pin.getAnalogCapable();
        }
        if (columnIndex == ColumnNames.PE.ordinal()) {
            if (pin.getPotentialFunctions(null, true).size() > 0) {
                // Pull enable is locked while the pin is in analog mode.
                if (pin.getAnalog()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        if (columnIndex == ColumnNames.INE.ordinal()) {
            if (pin.getPotentialFunctions(null, true).size() > 0) {
                // Input enable follows the same rule: not editable in analog mode or without
                // potential functions.
                if (pin.getAnalog()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        if (columnIndex == ColumnNames.DRIVE_STRENGTH.ordinal()) {
            return pin.getPotentialFunctions(null, true).size() > 0;
        }
        if (columnIndex == ColumnNames.SECURITY_MODE.ordinal()) {
            return pin.getPotentialFunctions(null, true).size() > 0;
        }
        // Custom name, along with the latch case that falls through, ends here and is editable.
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        PPSPin pin = _pins.get(rowIndex);
        if (columnIndex == ColumnNames.PIN.ordinal()) {
            // A pin with a non-empty pin type shows that type with " (INTERNAL)" instead of a pin
            // number.
            if (!pin.getPin_type().isEmpty()) {
                return pin.getPin_type() + " (INTERNAL)";
            }
            return pin.number();
        }
        if (columnIndex == ColumnNames.ID.ordinal()) {
            return pin.getName();
        }
        if (columnIndex == ColumnNames.USERNAME.ordinal()) {
            return pin.getTableCustomDisplayName(false);
        }
        if (columnIndex == ColumnNames.FUNCTION.ordinal()) {
            // Shows the lock function, else "Available" when functions exist (the same text the
            // combo uses for a reset), else an empty cell.
            if (pin.getLockFunction() != null) {
                return pin.getLockFunction().getName();
            } else if (pin.getPotentialFunctions(null, true).size() > 0) {
                return "Available";
            } else {
                return "";
            }
        }
        if (columnIndex == ColumnNames.OUT_ENABLE.ordinal()) {
            return pin.getDirection() == PPSPin.Direction.Out;
        }
        if (columnIndex == ColumnNames.LAT.ordinal()) {
            return pin.getLatch();
        }
        if (columnIndex == ColumnNames.ANSEL.ordinal()) {
            return pin.getAnalog();
        }
        if (columnIndex == ColumnNames.PE.ordinal()) {
            return pin.getPullEnable();
        }
        if (columnIndex == ColumnNames.INE.ordinal()) {
            return pin.getInputEnable();
        }
        // Drive strength and security mode get null from this model.
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        PPSPin pin = _pins.get(rowIndex);
        // A custom name is stored only if no other pin already uses it; a rejected name leaves the
        // old one in place.
        if (columnIndex == ColumnNames.USERNAME.ordinal()) {
            String value = (String) aValue;
            if (ValidateCustomName(_pins, value, pin)) {
                pin.setUserName(value);
            }
        } else if (columnIndex == ColumnNames.PE.ordinal()) {
            pin.setPullEnable((Boolean) aValue);
        } else if (columnIndex == ColumnNames.INE.ordinal()) {
            pin.setInputEnable((Boolean) aValue);
        } else if (columnIndex == ColumnNames.OUT_ENABLE.ordinal()) {
            // Toggling output enable sets the latch to Low in both directions.
            PPSPin.Direction dir = (Boolean) aValue ? PPSPin.Direction.Out : PPSPin.Direction.In;
            pin.setDirection(dir);
            pin.setLatch(PPSPin.Latch.Low);
        }
        // Reached for every column, including Function, whose change is applied by the combo's
        // editBoxChanged rather than here.
        pin.updateTree();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        _listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        _listeners.remove(l);
    }

    @Override
    public void setColumnRenderers() {
        // Each column gets its renderer or editor and then uses its manifest width as both
        // preferred and minimum width.
        int column = ColumnNames.PIN.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableStringRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.ID.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableStringRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.USERNAME.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableStringRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.FUNCTION.ordinal();
        // The combo registers itself as this column's editor, and the renderer is set separately.
        new PinFunctionTypeCombo(settingsTable, column);
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableComboRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.OUT_ENABLE.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableBooleanCellRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.LAT.ordinal();
        new LATColumn(settingsTable, column);
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.ANSEL.ordinal();
        new ANSELColumn(settingsTable, column, null, _pins);
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.PE.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableBooleanCellRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.INE.ordinal();
        settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableBooleanCellRenderer());
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.DRIVE_STRENGTH.ordinal();
        new DriveStrengthColumn(settingsTable, column, _pins);
        settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
        settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

        column = ColumnNames.SECURITY_MODE.ordinal();
        // When TrustZone is off, the security column stays in the model, so every column index
        // stays the same, but it is hidden.
        if (Environment.isTrustzoneEnabled()) {
            new TrustZoneColumn(settingsTable, column, _pins);
            settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
            settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);
        } else {
            hideColumn(column);
        }
    }

    /**
     * Hides a column by zeroing its widths instead of removing it from the column model.
     */
    private void hideColumn(int column) {
        settingsTable.getColumnModel().getColumn(column).setMinWidth(0);
        settingsTable.getColumnModel().getColumn(column).setMaxWidth(0);
        settingsTable.getColumnModel().getColumn(column).setWidth(0);
    }

    /**
     * This static method validates a given name is unique
     *
     * @param checkValue Value to check
     */
    public static boolean ValidateCustomName(List<PPSPin> pinsList, String checkValue, PPSPin currentRow) {
        // Names are compared without regard to case against every pin with a non-empty custom
        // name. A match on the same pin ID is allowed, so a pin can keep or re-case its own name;
        // a match on another pin shows a dialog and returns false. For example, "led" on one pin
        // rejects "LED" for another. An empty value never matches, because empty names are
        // skipped, and a null value never matches equalsIgnoreCase.
        for (PPSPin pin : pinsList) {
            String userName = pin.getUserName();
            if (userName != null && !userName.isEmpty()) {
                if (userName.equalsIgnoreCase(checkValue)) {
                    if (!currentRow.getName().equals(pin.getName())) {
                        JOptionPane.showMessageDialog(null, "This custom name is already configured for another pin ID \""
                            + pin.getName() + "\".\n\n Please enter a valid unique custom name.");
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
