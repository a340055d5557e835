/*
 * Fills the cells of a multimedia library documents table: column 0 shows an icon chosen for the
 * document, and columns 1 to 7 show its title, date, MIME type, version, author, file name and
 * origin. Images come from a resource manager owned by the parent composite, so they are released
 * when that composite is disposed.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryDocuments;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

public class ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider extends ColumnLabelProvider {
	
	 private LocalResourceManager resManager;
	 
	 public ManualExplorerMultimediaLibraryDocumentsColumnLabelProvider(Composite parent) {
		 resManager = new LocalResourceManager( JFaceResources.getResources(), parent );
	 }

	   @Override
	    public void update( ViewerCell cell )
	    {
			Object element = cell.getElement();
	    // Rows of any other class, and column indices outside 0 to 7, leave the cell unchanged.
	    if(element instanceof ManualExplorerTableElementMultimediaLibraryDocuments ) {
	            ManualExplorerTableElementMultimediaLibraryDocuments elt = ( ManualExplorerTableElementMultimediaLibraryDocuments ) element;
	            switch ( cell.getColumnIndex() )
	            {
	                case 0:
		                final ImageDescriptor image = ManualExplorerUIActivator.getImageDescriptor(elementToKey(elt));
		        		// Images made through the manager are freed with it, so the provider does
		        		// not dispose them itself.
		        		cell.setImage(resManager.createImage(image));
	                    break;
	                case 1:
	                    cell.setText( elt.getTitle() );
	                    break;
	                case 2:
	                    cell.setText( elt.getDate() );
	                    break;
	                case 3:
	                    cell.setText( elt.getMimeType());
	                    break;
	                case 4:
	                    // String.valueOf turns the version into text whatever its type.
	                    cell.setText( String.valueOf(elt.getVersion()));
	                    break;
	                case 5:
	                    cell.setText( elt.getAuthor() );
	                    break;
	                case 6:
	                    cell.setText(elt.getFilename());
	                    break;
	                case 7:
		                cell.setText(elt.getOrigin());
	                    break;
	                default:
	            }
	         }
	    }
	   
	   /**
	    * Exposes the private key lookup to other classes, giving them the same icon path this
	    * provider uses.
	    */
	   public static String getElementToKey( final ManualExplorerTableElementMultimediaLibraryDocuments elt ) {
		   return elementToKey(elt);
	   }
	   
		private static String elementToKey( final ManualExplorerTableElementMultimediaLibraryDocuments elt ) {
			
			// Every branch returns icons/DU.png, so text/plain, image/cgm and all other MIME types
			// get the same icon.
			if("text/plain".equals(elt.getMimeType())) 
					return "icons/DU.png";
			else if("image/cgm".equals(elt.getMimeType())) 
					return "icons/DU.png";
			else
				return "icons/DU.png";
		}   
}
