/*
 * Supplies the rows and columns of the simplified pin settings table: one row per visible pin, in
 * port or pin order as chosen when the model is built, and one column per ColumnNames constant.
 * Cell reads and most writes go through an EasyViewDataMapper that holds the same pin list, so a
 * row index means the same pin in both. setColumnRenderers must be called once the owning table
 * has its columns; it installs renderers, editors and widths per column, and hides the security
 * column unless TrustZone is enabled. ANSELAction switches a pin between its analog function and
 * no function when the Mode column fires it.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSFunction;
import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSState;
import com.microchip.SAMC2xpinmanager.settings.trustzone.TrustZoneColumn;
import com.microchip.mh3.environment.Environment;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.TableModelListener;

class EasyViewTableModel implements SettingsTableModel {
	private final List<TableModelListener> _listeners = new ArrayList<TableModelListener>();
	/**
	 * Chosen once in the constructor from the current order mode; the field is final, so this
	 * model never switches to the other order's list.
	 */
	private final List<PPSPin> _pins;
	private final PinSettingsTable settingsTable;
	private EasyViewDataMapper easyViewDataMapper;

	/**
	 * Header text per column, indexed by ColumnNames ordinal, so entries must stay in the same
	 * order as ColumnNames; the HTML lets a header wrap, as the first one does with its line
	 * break.
	 */
	static final String[] columnNames = { "<html>Pin<br>Number</center</html>", "<html>Pin ID</center</html>",
			"<html>Custom Name</html>", "<html>Function</html>", "<html>Mode</html>", "<html>Direction</html>",
			"<html>Latch</html>", "<html>Pull Up</html>", "<html>Pull Down</html>", "<html>Drive Strength</html>",
			"<html>Security Mode</html>" };

	/**
	 * Choices offered by the Direction editor, each carrying the text that is shown and stored in
	 * the cell.
	 */
	public enum EasyViewPinDirection {
		In("In"), Out("Out"), In_Out("In/Out"), High_Impedence("High Impedance");

		private String value;

		EasyViewPinDirection(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}

		/**
		 * Matches display text ignoring case, so "in/out" gives In_Out; text that matches no
		 * constant, null included, throws an IllegalArgumentException with no message.
		 */
		public static EasyViewPinDirection getEnum(String value) {
			for (EasyViewPinDirection v : values())
				if (v.getValue().equalsIgnoreCase(value))
					return v;
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Each constant's ordinal is the column index used by every lookup in this class, so adding or
	 * moving a constant means changing columnNames and columnManifest at the same position.
	 */
	enum ColumnNames {
		PIN, ID, USERNAME, FUNCTION, ANSEL, DIR, LAT, PULLUP, PULLDOWN, DRIVE_STRENGTH, SECURITY_MODE
	};

	/**
	 * Per-column header, width and value class in ColumnNames order; setColumnRenderers uses each
	 * width as both preferred and minimum width, and getColumnClass returns the class.
	 */
	static final ColumnDefinition columnManifest[] = {
			new ColumnDefinition(columnNames[ColumnNames.PIN.ordinal()], 88, false, String.class),
			new ColumnDefinition(columnNames[ColumnNames.ID.ordinal()], 80, false, String.class),
			new ColumnDefinition(columnNames[ColumnNames.USERNAME.ordinal()], 140, false, String.class),
			new ColumnDefinition(columnNames[ColumnNames.FUNCTION.ordinal()], 100, true, String.class),
			new ColumnDefinition(columnNames[ColumnNames.ANSEL.ordinal()], 70, true, Boolean.class),
			new ColumnDefinition(columnNames[ColumnNames.DIR.ordinal()], 110, true, Boolean.class),
			new ColumnDefinition(columnNames[ColumnNames.LAT.ordinal()], 60, true, Boolean.class),
			new ColumnDefinition(columnNames[ColumnNames.PULLUP.ordinal()], 60, true, Boolean.class),
			new ColumnDefinition(columnNames[ColumnNames.PULLDOWN.ordinal()], 60, true, Boolean.class),
			new ColumnDefinition(columnNames[ColumnNames.DRIVE_STRENGTH.ordinal()], 80, true, String.class),
			new ColumnDefinition(columnNames[ColumnNames.SECURITY_MODE.ordinal()], 100, true, String.class) };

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
	}

	/**
	 * The mapper is built from the same list after _pins is set, so row indexes passed to it name
	 * the same pin as _pins.get(row).
	 */
	public EasyViewTableModel(PinSettingsTable settingsTable) {
		this.settingsTable = settingsTable;
		
		if (PPSState.getPinOrderMode() == PPSState.PinOrderMode.PORTS) {
			_pins = PPSState.getTable().getVisiblePortList();
		} else {
			_pins = PPSState.getTable().getVisiblePinList();
		}
		easyViewDataMapper = new EasyViewDataMapper(_pins);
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

	/**
	 * A pin with no potential functions (asked with a null argument and true) can edit none of
	 * Function, Direction, Pull Up, Pull Down, Drive Strength or Security Mode, whatever its lock
	 * state.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		PPSPin pin = _pins.get(rowIndex);
		boolean locked = pin.getState() == PPSPin.State.LOCKED;
	
		if (columnIndex == ColumnNames.PIN.ordinal())
			return false;
		if (columnIndex == ColumnNames.ID.ordinal())
			return false;
		// A custom name can be set only while the pin has a lock function.
		if (columnIndex == ColumnNames.USERNAME.ordinal()) {
			if (pin.getLockFunction() == null) {
				return false;
			}

			return true;
		}

		if (columnIndex == ColumnNames.FUNCTION.ordinal()) {
			if (pin.getPotentialFunctions(null, true).size() > 0)
				return true;
			else
				return false;
		}

		// With potential functions, a pin locked to GPIO is editable; a pin whose lock function is
		// not GPIO and whose state is LOCKED is editable only if that function's module is named
		// BSP; every other case, including no lock function, is editable. For example, a LOCKED
		// pin with a non-GPIO lock function from a module not named BSP returns false.
		if (columnIndex == ColumnNames.DIR.ordinal()) {
			if (pin.getPotentialFunctions(null, true).size() > 0) {
				if (pin.getLockFunction() != null) {
					if (pin.getLockFunction().getName().equals("GPIO"))
						return true;
					if (!pin.getLockFunction().getName().equals("GPIO")) {
						if (locked) {
							if (pin.getLockFunction().getModule().getName().equals("BSP"))
								return true;
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}
		// Mode depends only on analog capability, not on the pin having potential functions.
		if (columnIndex == ColumnNames.ANSEL.ordinal()) {
			return pin.getAnalogCapable();
		}

		if (columnIndex == ColumnNames.LAT.ordinal()) {
			return easyViewDataMapper.isLatEditable(rowIndex);
		}

		if (columnIndex == ColumnNames.PULLUP.ordinal()) {
			if (pin.getPotentialFunctions(null, true).size() > 0)
				return easyViewDataMapper.isPullUpEditable(rowIndex);
			else
				return false;
		}
		if (columnIndex == ColumnNames.PULLDOWN.ordinal()) {
			if (pin.getPotentialFunctions(null, true).size() > 0)
				return easyViewDataMapper.isPullDownEditable(rowIndex);
			else
				return false;
		}
		if (columnIndex == ColumnNames.DRIVE_STRENGTH.ordinal()) {
			return pin.getPotentialFunctions(null, true).size() > 0;
		}
		if (columnIndex == ColumnNames.SECURITY_MODE.ordinal()) {
			return pin.getPotentialFunctions(null, true).size() > 0;
		}

		// Reached only for a column index beyond the eleven columns handled above.
		return true;
	}

	/**
	 * Latch is read straight from the pin and the other filled columns from the mapper by row
	 * index; Drive Strength and Security Mode match no branch and get null.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PPSPin pin = _pins.get(rowIndex);

		if (columnIndex == ColumnNames.PIN.ordinal())
			return easyViewDataMapper.getPinNumber(rowIndex);

		if (columnIndex == ColumnNames.ID.ordinal())
			return easyViewDataMapper.getPinName(rowIndex);

		if (columnIndex == ColumnNames.USERNAME.ordinal())
			return easyViewDataMapper.getDisplayName(rowIndex);

		if (columnIndex == ColumnNames.FUNCTION.ordinal()) // Function
			return easyViewDataMapper.getFunction(rowIndex);

		if (columnIndex == ColumnNames.DIR.ordinal())
			return easyViewDataMapper.getDirection(rowIndex);

		if (columnIndex == ColumnNames.ANSEL.ordinal()) {
			return easyViewDataMapper.getMode(rowIndex);
		}

		if (columnIndex == ColumnNames.LAT.ordinal()) { // Latch
			return pin.getLatch();
		}

		if (columnIndex == ColumnNames.PULLUP.ordinal()) {
			return easyViewDataMapper.getPullUp(rowIndex);
		}

		if (columnIndex == ColumnNames.PULLDOWN.ordinal()) {
			return easyViewDataMapper.getPullDown(rowIndex);
		}

		return null;
	}

	/**
	 * Only Custom Name, Direction, Pull Up and Pull Down are written; values for other columns are
	 * ignored. The casts expect a String for names and directions and a Boolean for the pull
	 * columns, and throw ClassCastException otherwise.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		PPSPin pin = _pins.get(rowIndex);
		if (columnIndex == ColumnNames.USERNAME.ordinal()) {
			String value = (String) aValue;
			// The name is checked against the whole visible pin list; a rejected name leaves the
			// pin unchanged and this method reports nothing.
			if (RegisterViewTableModel.ValidateCustomName(_pins, value, pin)) {
				pin.setUserName(value);
			}
		} else if (columnIndex == ColumnNames.DIR.ordinal()) {
			easyViewDataMapper.setDirection(rowIndex, (String) aValue);
		} else if (columnIndex == ColumnNames.PULLUP.ordinal()) {
			easyViewDataMapper.setPullUp(rowIndex, (Boolean) aValue);
		} else if (columnIndex == ColumnNames.PULLDOWN.ordinal()) {
			easyViewDataMapper.setPullDown(rowIndex, (Boolean) aValue);
		}
		// Runs after every call, whatever the column and even when the name was rejected.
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

	/**
	 * Lists the choices in enum declaration order as display text, so the Direction cell stores
	 * strings such as "In/Out".
	 */
	private List<String> getPinDirectionValues() {
		List<String> values = new ArrayList<>();
		values.add(EasyViewPinDirection.In.getValue());
		values.add(EasyViewPinDirection.Out.getValue());
		values.add(EasyViewPinDirection.In_Out.getValue());
		values.add(EasyViewPinDirection.High_Impedence.getValue());
		return values;
	}

	/**
	 * Works through the table's column model, so it must run after the table has created columns
	 * for this model. Function, Mode, Latch, Drive Strength and Security Mode are handed to their
	 * own helper classes with the table and column index instead of getting a renderer here.
	 */
	@Override
	public void setColumnRenderers() {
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
		new PinFunctionTypeCombo(settingsTable, column);
		settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableComboRenderer());
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.DIR.ordinal();
		settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableComboRenderer());
		PPSTableComboEditor<String> editor = new PPSTableComboEditor<String>(settingsTable, getPinDirectionValues(),
				null);
		settingsTable.getColumnModel().getColumn(column).setCellEditor(editor);
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.ANSEL.ordinal();
		new ANSELColumn(settingsTable, ColumnNames.ANSEL.ordinal(), new ANSELAction(), _pins);
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.LAT.ordinal();
		new LATColumn(settingsTable, column);
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.PULLUP.ordinal();
		settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableBooleanCellRenderer());
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.PULLDOWN.ordinal();
		settingsTable.getColumnModel().getColumn(column).setCellRenderer(new PPSTableBooleanCellRenderer());

		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);

		column = ColumnNames.DRIVE_STRENGTH.ordinal();
		new DriveStrengthColumn(settingsTable, column, _pins);
		settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
		settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);
		column = ColumnNames.SECURITY_MODE.ordinal();
		// With TrustZone off, the Security Mode column stays in the model but is collapsed to zero
		// width.
		if (Environment.isTrustzoneEnabled()) {
			new TrustZoneColumn(settingsTable, column, _pins);
			settingsTable.getColumnModel().getColumn(column).setPreferredWidth(columnManifest[column].width);
			settingsTable.getColumnModel().getColumn(column).setMinWidth(columnManifest[column].width);
		} else {
			hideColumn(column);
		}

	}

	/**
	 * Min width goes to 0 first because TableColumn keeps the max width at least as large as the
	 * min width. The column is collapsed rather than removed, so column indexes stay aligned with
	 * ColumnNames.
	 */
	private void hideColumn(int column) {
		settingsTable.getColumnModel().getColumn(column).setMinWidth(0);
		settingsTable.getColumnModel().getColumn(column).setMaxWidth(0);
		settingsTable.getColumnModel().getColumn(column).setWidth(0);
	}

	/**
	 * Action for the Mode column; only actionPerformed does anything, and getValue answers an
	 * empty string for every key. The action command must be the row index as decimal text,
	 * otherwise Integer.valueOf throws NumberFormatException.
	 */
	class ANSELAction implements Action {

		@Override
		public Object getValue(String key) {
			return "";
		}

		@Override
		public void putValue(String key, Object value) {

		}

		@Override
		public void setEnabled(boolean b) {

		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {

		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PPSPin pin = _pins.get(Integer.valueOf(e.getActionCommand()));
			// The analog flag is flipped before the lock changes, and flipped back on an early
			// return on pin.revert.
			easyViewDataMapper.setAnalog(Integer.valueOf(e.getActionCommand()), !pin.getAnalog());
			// No lock assigns the analog function; a different lock is released and replaced by
			// the analog function unless the unlock set revert; a lock already on the analog
			// function is released and the pin is shown as Available.
			PPSFunction lockFunc = pin.getLockFunction();
			if (lockFunc == null) {
				pin.lock(pin.getAnalogFunction().getName(), false, PPSPin.UNUSED_INSTANCE, true);
				pin.setPIOFuncValue(pin.getAnalogFunction().getName());
			} else if (!pin.getAnalogFunction().getName().equals(pin.getLockFunction().getName())) {
				pin.unlock(false);
				if (pin.revert) {
					easyViewDataMapper.setAnalog(Integer.valueOf(e.getActionCommand()), !pin.getAnalog());
					return;
				}
				pin.lock(pin.getAnalogFunction().getName(), false, PPSPin.UNUSED_INSTANCE, true);
				pin.setPIOFuncValue(pin.getAnalogFunction().getName());
			} else {
				pin.unlock(false);
				pin.setPIOFuncValue("Available");
			}
			return;
		}
	}

}
