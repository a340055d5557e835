/*
 * Checks in the solution of the selected explorer node. It first rewrites the checked-out XML file
 * in the current user's checkout directory, removing '<?Pub' processing instructions and marked
 * comments. It then parses the cleaned content with a validating parser whose error handler
 * collects every warning and error, and any collected message aborts the check-in with a dialog.
 * Otherwise the content and metadata go to the product element service, the parent node is
 * reloaded, the workspace view is refreshed and both local files are deleted.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.utils.parser.FospDTDEntityResolver;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.WorkspaceViewPart;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CheckinHandler extends AbstractHandler {

  /**
   * Reassigned from the bundle context at the start of every execute.
   */
  private IManualService manualService;

  private ILogginService logginService;

  private IProductElementService productElementService;


  public CheckinHandler() {
  }

  public Object execute(ExecutionEvent event) throws ExecutionException {

    // Services are fetched fresh for each run of the command; the concurrent access service is
    // kept in a local because it is only used for the permission check.
    BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
    // Retrieve the product service
    ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
    productElementService = context.getService(productElementServiceReference);
    // Retrieve the manual service
    ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
    manualService = context.getService(manualServiceReference);
    // Retrieve the login service
    ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
    logginService = context.getService(logginServiceReference);
    // Retrieve the concurrent access service
    ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
    IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);    

    try {
      // Shows and activates the explorer instance keyed by the opened release; it is the target of
      // the node refresh further down.
      ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI
          .getWorkbench().getActiveWorkbenchWindow().getActivePage()
          .showView("com.briviza.fodm.manual.explorer.ui.manualexplorer",
              manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);

      ISelection selection = HandlerUtil.getCurrentSelection(event);
      if (selection.isEmpty())
        return null;
      if (selection instanceof IStructuredSelection) {
        // Only the first selected element is used.
        ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
        
        // Check concurrent access
        String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
        if (error == null){
        
          // A null solution skips all the steps below and only logs the element-not-found warning.
          Solution solution = productElementService.getSolution(elt.getElementID());
          User currentUser = logginService.getCurrentUser();
          // Declared outside the cleaning try so that the paths set there are reused for the
          // forced deletions at the end.
          File checkoutDirectory = null;
          File contentFile = null;
          File mdataContentFile = null;
          if (solution != null) {
            
            // Strip "<?Pub" processing instructions and "<!--Arbortext" comments from the checked-out content
            try {
              checkoutDirectory = WorkspaceUtils.getCheckoutDirectoryForProductAndUser(solution.getProductId(), currentUser);
              // Content is <identifier>.xml and metadata <identifier>_mdata.xml inside the
              // product/user checkout directory; for example, identifier S12 gives S12.xml and
              // S12_mdata.xml.
              contentFile = new File(checkoutDirectory, solution.getIdentifier()+".xml");
              mdataContentFile = new File(checkoutDirectory, solution.getIdentifier()+"_mdata.xml");
              FileInputStream fis = new FileInputStream(contentFile);
              // The whole file is read as UTF-8 into one string, and the stream is closed before
              // the same file is reopened for writing.
              String content = IOUtils.toString(fis, "utf-8");
              fis.close();
              
              int start;
              int end;
              // Each pass removes the first '<?Pub' through its closing '?>'. For 'a<?Pub x?>b',
              // start is 1 and end is 8, so the result is 'a' plus the text from index 10, giving
              // 'ab'. An instruction without a closing '?>' stops the loop and stays in place.
              while(content.indexOf("<?Pub")!=-1) {
                start = content.indexOf("<?Pub");
                end = content.indexOf("?>", start);
                if (end == -1)
                  break;
                content = content.substring(0, start) + content.substring(end + 2);
              }
              
              // Same removal for comments with this marker, skipping three characters for '-->'.
              while(content.indexOf("<!--Arbortext")!=-1) {
                start = content.indexOf("<!--Arbortext");
                end = content.indexOf("-->", start);
                if (end == -1)
                  break;
                content = content.substring(0, start) + content.substring(end + 3);
              }
              
              // Overwrites the file with the cleaned text in UTF-8, so the content read back below
              // is the cleaned version.
              FileOutputStream fos = new FileOutputStream(contentFile);
              IOUtils.write(content.getBytes("utf-8"), fos);
              fos.flush();
              fos.close();
              
            } catch (FileNotFoundException e) {
              // A missing or unreadable file only prints a trace; processing continues, and the
              // content read below decides whether a check-in happens.
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
         
            
            // When this returns null, validation and check-in are skipped, but the tree refresh
            // and file deletions below still run.
            String content = WorkspaceUtils.getCheckoutedSolutionContent(solution.getIdentifier(), solution.getProductId(), currentUser);
            if (content!=null) {                
               
              // xml validation
              final List<String> errors = new ArrayList<String>();
              try{
                String docAsString = content;
                
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // setValidating turns on DTD validation and the schema feature requests XML Schema
                // validation as well; external entity lookups during the parse go through
                // FospDTDEntityResolver.
                dbf.setValidating(true);
                dbf.setFeature("http://apache.org/xml/features/validation/schema", true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                
                
                db.setEntityResolver(new FospDTDEntityResolver());
                
                // The handler never throws, so the parse continues past recoverable errors and
                // records each one. After a fatal error the parser still stops and throws a
                // SAXException, which is printed below while its message is already in the list.
                db.setErrorHandler(new ErrorHandler() {
                  
                  @Override
                  public void warning(SAXParseException exception) throws SAXException {
                    errors.add(exception.getMessage());
                  }
                  
                  @Override
                  public void fatalError(SAXParseException exception) throws SAXException {
                    errors.add(exception.getMessage());
                  }
                  
                  @Override
                  public void error(SAXParseException exception) throws SAXException {
                    errors.add(exception.getMessage());
                  }
                });
                db.parse(new InputSource(new StringReader(docAsString)));
                
              }catch(ParserConfigurationException e){
                e.printStackTrace();
              }
              catch(FileNotFoundException e){
                e.printStackTrace();
              }
              catch(SAXException e){
                e.printStackTrace();
              } catch (IOException e) {
                e.printStackTrace();
              }
              
              // If there is an error, don't check-in
              if(errors.size()>0){
                // A single warning is enough to block the check-in. Returning here skips the
                // service call, the tree refresh and the file deletions, so the checked-out files
                // stay in place for correction.
                MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Error", "Could not check-in, content file is not valid.\nEdit checked-out Solution and validate it.");
                return null;
              }
              
              String dumdata = WorkspaceUtils.getCheckoutedSolutionMetadata(solution.getIdentifier(), solution.getProductId(), currentUser);
              // The metadata and the validated content are sent under solution.getId(), not the
              // identifier used for the file names.
              productElementService.checkinSolution(solution.getId(), content, dumdata, currentUser);
            }
            
            // Here the selected node is treated as a child of the solution node: the parent's
            // element ID is reloaded and wrapped under the grandparent, then the original
            // selection is reselected.
            if (elt.getParent().getParent()!=null && (elt.getParent().getParent() instanceof ManualExplorerTreeElement)) {
              // Refresh top node
              ManualExplorerTreeElement parentTreeElement = (ManualExplorerTreeElement) elt.getParent().getParent();
              ManualExplorerElement solutionElt = productElementService.loadTreeElement(((ManualExplorerTreeElement)elt.getParent()).getElementID(), logginService.getCurrentUser().getId());
              ManualExplorerTreeElement elem = new ManualExplorerTreeElement(solutionElt, parentTreeElement);
              explorer.refreshNode(elem);
              explorer.reSelectProductElement(elt);
              // Refresh workspace
              WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
              if (workspaceView != null)
                workspaceView.refresh();
            }
            
            // forceDelete throws an IOException when a file is missing or cannot be deleted; the
            // outer catch then only prints it, and the success log is skipped.
            FileUtils.forceDelete(contentFile);
            FileUtils.forceDelete(mdataContentFile);
  
            ManualExplorerUIActivator.logInfo("Solution " + solution.getIdentifier() + " has been checked-in.");
          }else{
            ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
          }
        }else{
          MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
        }
      }
    } catch (Exception e) {
      // Every exception from this method, including service errors, is only printed and no dialog
      // is shown.
      e.printStackTrace();
    }
    return null;
  }


}
