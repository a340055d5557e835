/*
 * Console view whose toolbar override skips the inherited configureToolBar, so only three empty
 * named groups are set up here.
 */
package com.briviza.fodm.manual.explorer.ui.perspectives;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.internal.console.ConsoleView;

public class FODMConsoleView extends ConsoleView {

    public static final String ID_FODM_CONSOLE_VIEW = "com.briviza.fodm.console.view.id";

    public FODMConsoleView() {
        super();
    }

    @Override
    protected void configureToolBar(IToolBarManager mgr) {
        // Named groups are slots that other contributions can target; no actions are added here.
        mgr.add(new Separator("launchGroup"));
        mgr.add(new Separator("outputGroup"));
        mgr.add(new Separator("fixedGroup"));
    }

}
