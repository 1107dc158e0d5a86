/*
 * Exercises the Pin Settings window end to end: each test opens it with OnSwing.open, sometimes
 * passing saved symbol values such as PIN_5_FUNCTION_TYPE=GPIO or --trustzone, then acts on the
 * table from table(). It edits cells by starting the column's editor, clicking toolbar controls or
 * menu items, or calling setValueAt, and all of these go through OnSwing.run. It then checks both
 * the cells and the PIN_n symbols read with symbol(n, setting). Rows are zero-based but symbol pin
 * numbers are one-based, so row 4 is checked against symbol(5, ...).
 */
package com.microchip.SAMC2xpinmanager.settings;

import static com.microchip.SAMC2xpinmanager.OnSwing.chooseFunction;
import static com.microchip.SAMC2xpinmanager.OnSwing.find;
import static com.microchip.SAMC2xpinmanager.OnSwing.symbol;
import static com.microchip.SAMC2xpinmanager.OnSwing.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.SAMC2xpinmanager.OnSwing;
import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSState;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the Pin Settings window, one by one, through the window and table the host opens.
 * Rows are pins in pin-number order, so row n - 1 is pin n.
 */
class PinSettingsWindowTest {

	/**
	 * Column indices of the easy view; the register-view tests use the raw indices 4 to 10.
	 */
	static final int PIN = 0, ID = 1, NAME = 2, FUNCTION = 3;

	/**
	 * Reads the value through the table view, so row and column are view indices, and it is called
	 * outside OnSwing.run.
	 */
	static Object cell(int row, int column) {
		return table().getValueAt(row, column);
	}

	/**
	 * Clicks the check box of a column that acts on the pin itself.
	 */
	static void click(int row, int column) throws Throwable {
		// The click goes through the column's editor, as a user's click would, rather than through
		// setValueAt; the cast throws ClassCastException if that column's editor is not a check
		// box.
		OnSwing.run(() -> {
			table().editCellAt(row, column);
			((JCheckBox) table().getEditorComponent()).doClick();
		});
	}

	/**
	 * A non-editable JComboBox ignores an item that is not in its list, so a misspelt item leaves
	 * the cell unchanged instead of failing.
	 */
	static void choose(int row, int column, String item) throws Throwable {
		OnSwing.run(() -> {
			table().editCellAt(row, column);
			((JComboBox<?>) table().getEditorComponent()).setSelectedItem(item);
		});
	}

	/**
	 * What a combo column draws in that cell.
	 */
	static Object shown(int row, int column) {
		// The cast requires a combo renderer, and getSelectedItem gives the text drawn, which can
		// differ from the stored value: drive strength stores 1 but draws STRONG.
		return ((JComboBox<?>) table().prepareRenderer(table().getCellRenderer(row, column), row, column)).getSelectedItem();
	}

	static void setValue(Object value, int row, int column) throws Throwable {
		// Bypasses the editor, so the value reaches the model just as given: a Boolean for
		// check-box columns and a String for names.
		OnSwing.run(() -> table().setValueAt(value, row, column));
	}

	@Test
	void startListsEveryPinWithItsSavedFunction() throws Throwable {
		// Pin 5 keeps its saved GPIO, but pin 3's saved SERCOM1_PAD0 is dropped: row 2 shows
		// Available and the symbol is cleared to an empty string.
		OnSwing.open("PIN_5_FUNCTION_TYPE=GPIO", "PIN_3_FUNCTION_TYPE=SERCOM1_PAD0");
		assertEquals(32, table().getRowCount());
		assertEquals(List.of("1", "PA00", "", "Available"), List.of(cell(0, PIN), cell(0, ID), cell(0, NAME), cell(0, FUNCTION)));
		// Row 8 is pin 9, VDDANA, and its function cell is empty rather than Available.
		assertEquals(List.of("9", "VDDANA", ""), List.of(cell(8, PIN), cell(8, ID), cell(8, FUNCTION)));
		assertEquals("GPIO", cell(4, FUNCTION));
		assertEquals("Available", cell(2, FUNCTION));
		assertEquals("", symbol(3, "FUNCTION_TYPE"));
	}

	@Test
	void orderComboGroupsPinsByPortAndBack() throws Throwable {
		PPSSettingsWindow window = OnSwing.open();
		JComboBox<?> order = find(find(window, JToolBar.class), JComboBox.class);
		OnSwing.run(() -> order.setSelectedItem("Ports"));
		assertEquals(PPSState.PinOrderMode.PORTS, PPSState.getPinOrderMode());
		// In Ports order PA08 sits at row 8, and VDDANA, which is row 8 in pin order, moves down
		// to row 26.
		assertEquals("PA08", cell(8, ID));
		assertEquals("VDDANA", cell(26, ID));
		// A second window opens in Ports order, and closing it leaves the first one's table live.
		OnSwing.run(() -> {
			PPSSettingsWindow second = new PPSSettingsWindow();
			assertEquals("Ports", find(find(second, JToolBar.class), JComboBox.class).getSelectedItem());
			second.destroy();
		});
		OnSwing.run(() -> order.setSelectedItem("Pins"));
		assertSame(find(window, PinSettingsTable.class), table());
		assertEquals("VDDANA", cell(8, ID));
		// After switching back, the function column again uses a PinFunctionTypeCombo as its
		// editor.
		assertTrue(table().getCellEditor(0, FUNCTION) instanceof PinFunctionTypeCombo);
	}

	@Test
	void hideMenuHidesAPortAndShowMenuBringsItBack() throws Throwable {
		OnSwing.open();
		// No port is hidden yet, so there is no show menu.
		assertNull(PPSState.getTable().buildShowMenu());
		JMenu hide = PPSState.getTable().buildHideMenu();
		assertEquals("PORTA", hide.getItem(0).getText());
		OnSwing.run(() -> hide.getItem(0).doClick());
		// Hiding PORTA leaves 6 of the 32 rows, and the show menu then offers that one port.
		assertEquals(6, table().getRowCount());
		JMenu show = PPSState.getTable().buildShowMenu();
		assertEquals(1, show.getItemCount());
		OnSwing.run(() -> show.getItem(0).doClick());
		assertEquals(32, table().getRowCount());
		assertNull(PPSState.getTable().buildShowMenu());
	}

	@Test
	void easyViewCheckBoxSwitchesToTheRegisterViewAndBack() throws Throwable {
		JCheckBox easyView = find(find(OnSwing.open(), JToolBar.class), JCheckBox.class);
		assertTrue(table().getModel() instanceof EasyViewTableModel);
		OnSwing.run(() -> easyView.doClick());
		// Unchecking easy view swaps in the register model, whose column 4 has an HTML header.
		assertTrue(table().getModel() instanceof RegisterViewTableModel);
		assertEquals("<html>Output Enable</html>", table().getColumnName(4));
		OnSwing.run(() -> easyView.doClick());
		assertTrue(table().getModel() instanceof EasyViewTableModel);
	}

	@Test
	void choosingGpioWritesTheFunctionAndMakesAnOutput() throws Throwable {
		OnSwing.open();
		chooseFunction(4, "GPIO");
		assertEquals("GPIO", cell(4, FUNCTION));
		// Choosing GPIO also sets pin 5's peripheral function, its direction to Out and its input
		// enable.
		assertEquals(List.of("GPIO", "GPIO", "Out", "True"), List.of(symbol(5, "FUNCTION_TYPE"),
				symbol(5, "PERIPHERAL_FUNCTION"), symbol(5, "DIR"), symbol(5, "INEN")));
	}

	@Test
	void aHeldFunctionIsRefusedAndAvailableFreesIt() throws Throwable {
		OnSwing.open();
		chooseFunction(0, "EIC_EXTINT0");
		// EIC_EXTINT0 on pin 1 records peripheral function A.
		assertEquals("A", symbol(1, "PERIPHERAL_FUNCTION"));
		chooseFunction(16, "EIC_EXTINT0");
		// While pin 1 holds EIC_EXTINT0, the same choice on pin 17 is refused, and the cell and
		// symbol stay empty.
		assertEquals("Available", cell(16, FUNCTION));
		assertEquals("", symbol(17, "FUNCTION_TYPE"));

		chooseFunction(0, "Available");
		// Choosing Available clears both symbols, which frees the function for pin 17.
		assertEquals(List.of("", ""), List.of(symbol(1, "FUNCTION_TYPE"), symbol(1, "PERIPHERAL_FUNCTION")));
		chooseFunction(16, "EIC_EXTINT0");
		assertEquals("EIC_EXTINT0", symbol(17, "FUNCTION_TYPE"));
	}

	@Test
	void boardFunctionsFollowASeparator() throws Throwable {
		OnSwing.open();
		List<Object> items = new ArrayList<>();
		OnSwing.run(() -> {
			// Reads the item list on the Swing thread, with the editor started for row 15 (pin
			// 16).
			table().editCellAt(15, FUNCTION);
			JComboBox<?> box = (JComboBox<?>) table().getEditorComponent();
			for (int i = 0; i < box.getItemCount(); i++)
				items.add(box.getItemAt(i));
		});
		assertEquals("Available", items.get(0));
		// The board's functions come last, after the separator: here there is only LED0.
		assertEquals(List.of(PinFunctionTypeCombo.SEPARATOR, "LED0"), items.subList(items.size() - 2, items.size()));
	}

	@Test
	void customNameIsWrittenAndADuplicateRefused() throws Throwable {
		OnSwing.open("PIN_5_FUNCTION_TYPE=GPIO", "PIN_6_FUNCTION_TYPE=GPIO");
		// A GPIO pin without a saved name shows one made from its id: pin 6 is PA05.
		assertEquals("GPIO_PA05", cell(5, NAME));
		setValue("LED_RED", 4, NAME);
		assertEquals("LED_RED", symbol(5, "FUNCTION_NAME"));
		// The refusal's message needs a screen; under test its dialog can't open.
		assertThrows(HeadlessException.class, () -> setValue("led_red", 5, NAME));
		// Pin 6 keeps its name in the symbol as well as on screen.
		assertEquals("GPIO_PA05", symbol(6, "FUNCTION_NAME"));
	}

	@Test
	void registerViewWritesEachPortSetting() throws Throwable {
		JCheckBox easyView = find(find(OnSwing.open(), JToolBar.class), JCheckBox.class);
		OnSwing.run(() -> easyView.doClick());
		// Column 4 is Output Enable. Setting it writes DIR Out for pin 3, and clicking column 5
		// sets the latch to High.
		setValue(true, 2, 4);
		click(2, 5);
		assertEquals(List.of("Out", "High"), List.of(symbol(3, "DIR"), symbol(3, "LAT")));
		assertEquals(PPSPin.Latch.High, cell(2, 5));
		// Clearing Output Enable clears both the direction and the latch symbols.
		setValue(false, 2, 4);
		assertEquals(List.of("", ""), List.of(symbol(3, "DIR"), symbol(3, "LAT")));

		setValue(true, 2, 7);
		setValue(true, 2, 8);
		// Switching on analog mode with column 6 leaves pull-up and input enable on.
		click(2, 6);
		assertEquals(List.of("True", "True", "ANALOG"), List.of(symbol(3, "PULLEN"), symbol(3, "INEN"), symbol(3, "MODE")));
		assertEquals(List.of(true, true, true), List.of(cell(2, 7), cell(2, 8), cell(2, 6)));
	}

	@Test
	void driveStrengthComboStoresTheChoice() throws Throwable {
		OnSwing.open();
		// The symbol's default index 0 is drawn as its key, NORMAL.
		assertEquals("NORMAL", shown(1, 9));
		choose(1, 9, "STRONG");
		// The symbol stores the index of the chosen pair, not its key.
		assertEquals(1, symbol(2, "DRVSTR"));
		assertEquals("STRONG", shown(1, 9));
	}

	@Test
	void securityModeShowsOnlyWithTrustZone() throws Throwable {
		OnSwing.open();
		// Without TrustZone the security column is hidden by a maximum width of 0.
		assertEquals(0, table().getColumnModel().getColumn(10).getMaxWidth());
		OnSwing.open("--trustzone");
		assertTrue(table().getColumnModel().getColumn(10).getMaxWidth() > 0);
		choose(1, 10, "NON_SECURE");
		// NON_SECURE is stored as its index, 1.
		assertEquals(1, symbol(2, "IS_NON_SECURE"));
		assertEquals("NON_SECURE", shown(1, 10));
	}
}
