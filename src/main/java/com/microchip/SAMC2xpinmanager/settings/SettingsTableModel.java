/*
 * Extends the Swing table model with a hook for setting per-column cell renderers.
 */
package com.microchip.SAMC2xpinmanager.settings;

import javax.swing.table.TableModel;

public interface SettingsTableModel extends TableModel 
{
    public void setColumnRenderers();
}
