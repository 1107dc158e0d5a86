package com.microchip.SAMC2xpinmanager.settings;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as plain text. A null value shows blank, as DefaultTableCellRenderer draws it.
 */
class PPSTableStringRenderer extends DefaultTableCellRenderer {
}
