package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;

import org.eclipse.swt.widgets.Shell;

/**
 * Operational condition dialog for a DU that has none yet: starts with the given type and an
 * empty formula.
 */
public class OperationalConditionAddManageDialog extends OperationalConditionManageDialog {

	public OperationalConditionAddManageDialog(Shell parentShell, String type) {
		super(parentShell, type, "", ManualExplorerUIText.DUMDATA_ADD_OPERATIONAL_CONDITION_TITLE.text(),
				ManualExplorerUIText.DUMDATA_ADD_OPERATIONAL_CONDITION_DESCRIPTION.text());
	}
}
