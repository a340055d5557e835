/*
 * Renders each User row cell by cell for the user manager table. One instance serves every column:
 * it picks the text by column index and shows inactive users in grey.
 */
package com.briviza.fodm.user.ui.views;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.user.ui.UserUIActivator;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class UserManagerColumnLabelProvider extends ColumnLabelProvider {

	private Color black;
	private Color grey;
	
	
	/**
	 * Both colours are owned by a local resource manager tied to the given composite, so they are
	 * released when that composite is disposed rather than by this provider.
	 */
	public UserManagerColumnLabelProvider(Composite composite) {
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), composite);
		
		black = resManager.createColor(new RGB(0, 0, 0));
		grey = resManager.createColor(new RGB(150, 150, 150));
	}

	@Override
	public void update(ViewerCell cell) {

		Object element = cell.getElement();
		if (element instanceof User) {
			User u = (User) element;
				
			if (u.isActive()) {
				cell.setForeground(black);
			}else{
				cell.setForeground(grey);
			}
			
			// Indexes 0 to 5 follow the column creation order in
			// UserManagerViewPart.createColumns. Any other index gets only the colour and no text.
			switch (cell.getColumnIndex()) {
				case 0:
					cell.setText(u.getLogin());
					break;
				case 1:
					cell.setText(u.getName());
					break;
				case 2:
					cell.setText(u.getMail());
					break;
				case 3:
					cell.setText(u.getProfileLabel());
					break;
				case 4:
					cell.setText(u.isActive() ? UserUIActivator.getString("user.active") : UserUIActivator.getString("user.inactive"));
					break;
				case 5:
					cell.setText(u.isLogged() ? UserUIActivator.getString("user.logged.in") : UserUIActivator.getString("user.logged.out"));
					break;
	
				default:
					break;
			}
		}
	}
}
