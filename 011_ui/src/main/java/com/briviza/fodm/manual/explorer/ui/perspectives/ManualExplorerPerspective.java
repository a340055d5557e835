/*
 * Builds the initial page layout for a perspective that hides the editor area and arranges views
 * in three folders around it. The left folder holds placeholders for eight manual explorer views,
 * the top folder holds the details view with room for XML editor views, and the bottom folder
 * holds the console, workspace and search result views. Every view except the XML editors is
 * locked against closing and moving.
 */
package com.briviza.fodm.manual.explorer.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class ManualExplorerPerspective implements IPerspectiveFactory {

    public final static String ID = "com.briviza.fodm.manual.explorer.ui.perspective";

    /**
     * Creates the initial layout for a page.
     */
    @Override
    public void createInitialLayout(IPageLayout layout) {

        // Hiding the editor area keeps its id usable, so it still anchors every folder created
        // below.
        layout.setEditorAreaVisible(false);
        String editorArea = layout.getEditorArea();

        // For a LEFT folder the ratio is the share taken by the new part, so 0.3 gives this folder
        // 30% of the width and leaves 70% to the editor area.
        IFolderLayout folderRelease = layout.createFolder("releases", IPageLayout.LEFT, 0.3f, editorArea);
        // folderRelease : Working, Airbus, Airline, Pending, airbus_R-1, Major Event, Working BackUp, Working R-1
        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working");
        // A placeholder only reserves the slot for a view opened later, and the part after the
        // colon is its secondary id; the layout lookup must repeat the identical string.
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airbus");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airbus").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airbus").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airline");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airline").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Airline").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Pending");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Pending").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Pending").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:airbus_R-1");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:airbus_R-1").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:airbus_R-1").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Major Event");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Major Event").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Major Event").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working BackUp");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working BackUp").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working BackUp").setMoveable(false);

        folderRelease.addPlaceholder("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working R-1");
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working R-1").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer:Working R-1").setMoveable(false);

        // Created after the left folder, so it splits only the space the editor area still holds.
        IFolderLayout detailsFolder = layout.createFolder("details", IPageLayout.TOP, 0.75f, editorArea);
        // DetailsView
        detailsFolder.addView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
        // The details view is added outright, not as a placeholder, so it is open on first
        // display; it is locked like the release views.
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer.details").setCloseable(false);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.manualexplorer.details").setMoveable(false);
        // XML editors
        detailsFolder.addPlaceholder("com.briviza.fodm.manual.explorer.ui.xmleditor:*");
        // The wildcard secondary id matches every XML editor view instance, so any number can open
        // as tabs here, and they alone stay closable and movable.
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.xmleditor:*").setCloseable(true);
        layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.xmleditor:*").setMoveable(true);

        // console, workspace and search result
        IFolderLayout folderBottom = layout.createFolder("Utils", IPageLayout.BOTTOM, 0.25f, editorArea);
        // The console id comes from its view class constant, so renaming it there keeps this
        // layout in step.
        folderBottom.addView(FODMConsoleView.ID_FODM_CONSOLE_VIEW);
        folderBottom.addView("com.briviza.fodm.manual.explorer.ui.workspace");
        folderBottom.addView("com.briviza.fodm.manual.explorer.ui.searchresult");

        IViewLayout vLayout = layout.getViewLayout(FODMConsoleView.ID_FODM_CONSOLE_VIEW);
        vLayout.setCloseable(false);
        vLayout.setMoveable(false);

        vLayout = layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.searchresult");
        vLayout.setCloseable(false);
        vLayout.setMoveable(false);

        vLayout = layout.getViewLayout("com.briviza.fodm.manual.explorer.ui.workspace");
        vLayout.setCloseable(false);
        vLayout.setMoveable(false);

        // Fixing the layout keeps its parts from being moved or zoomed; the per-view flags above
        // still decide which views close or move.
        layout.setFixed(true);

    }

}
