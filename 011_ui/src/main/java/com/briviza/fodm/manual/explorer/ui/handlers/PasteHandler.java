/*
 * Handles the paste command. Outside the manual explorer it hands the paste to an active XML
 * editor part or pastes the clipboard into the SWT Text widget that fired the event. Inside the
 * explorer it copies the element recorded as copied by the manual service under the selected tree
 * node of the opened release. Before copying, it requires the opened release to be "Working", a
 * customizable target, an allowed pairing of copied and selected types, and permission from the
 * concurrent-access service. Then, depending on the release the copy came from, it inserts through
 * a wizard or overwrites a matching element, and refreshes the explorer at the result.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.editors.XMLEditorViewPart;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.wizards.PasteWizard;
import com.briviza.fodm.manual.explorer.ui.wizards.PasteWizardDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Command handler with no state of its own: every service it uses is fetched and released inside a
 * single execute call.
 */
public class PasteHandler extends AbstractHandler {
	/**
	 * Always returns null: a ServiceException is shown to the user with its error code, while any
	 * other exception is only printed.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// The five services are fetched before the try so that the finally block can unget each of
		// them on every exit path, including the many early returns.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceReference);
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);
		ServiceReference<IUserService> userServiceReference = context.getServiceReference(IUserService.class);
		IUserService userService = context.getService(userServiceReference);
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = context.getService(concurrentAccessServiceReference);

		try {
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			// The trigger is cast to an SWT Event here, inside the try, and is used only by
			// pasteText on the branch where the active part is neither the explorer nor an XML
			// editor.
			Event evt = (Event) event.getTrigger();

			if (!(activePart instanceof ManualExplorerViewPart)) {
				// An XML editor receives the "paste" shortcut and handles it itself; the explorer
				// logic below does not run.
				if (activePart instanceof XMLEditorViewPart) {
					((XMLEditorViewPart) activePart).manageShorcut("paste");
					return null;
				} else {
					pasteText(evt);
					return null;
				}
			} else {
				// It's the working version
				if (!"Working".equals(manualService.getOpenedRelease())) {
					// Pasting into any other opened release is silently ignored.
					return null;
				}

				// We check the pasted element Id
				if (null == manualService.getCopiedElementId()) {
					// Nothing has been copied yet, so there is nothing to paste.
					return null;
				}

				String selectedType = manualService.getSelectedElementType();
				String copiedType = manualService.getCopiedElementType();

				// We check if pasted element can be transplanted here. (Avoid CTRL
				// + V)
				ProductElement productElement = productElementService.getProductElement(manualService.getSelectedElementId());
				// A selection that resolves to no product element passes this check; only an
				// existing element that is not customizable blocks the paste.
				if ((productElement != null) && (!productElement.isCustomizable())) {
					return null;
				}

				// Check for libraries element
				if ("PSL".equals(copiedType)) {
					// Allowed targets by copied type: PSL goes under PRODUCT or PSL; GDU and
					// INVARIANT go under GDU, PSL or INVARIANT; DU goes under DU or INVARIANT; any
					// other copied type is not restricted here. For example, a DU pasted onto a
					// PSL node returns without doing anything.
					if ((!"PRODUCT".equals(selectedType)) && (!"PSL".equals(selectedType))) {
						return null;
					}
				} else if ("GDU".equals(copiedType)) {
					if ((!"GDU".equals(selectedType)) && (!"PSL".equals(selectedType)) && (!"INVARIANT".equals(selectedType))) {
						return null;
					}
				} else if ("INVARIANT".equals(copiedType)) {
					if ((!"GDU".equals(selectedType)) && (!"PSL".equals(selectedType)) && (!"INVARIANT".equals(selectedType))) {
						return null;
					}
				} else if ("DU".equals(copiedType)) {
					if ((!"DU".equals(selectedType)) && (!"INVARIANT".equals(selectedType))) {
						return null;
					}
				}

				// Set only immediately before a service copy call; it alone decides whether the
				// tree is refreshed at the end.
				boolean hasCopied = false;

				// Passing the opened release as the secondary id activates the explorer instance
				// for that release; it is used later to expand and refresh nodes.
				ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), org.eclipse.ui.IWorkbenchPage.VIEW_ACTIVATE);

				ISelection sel = HandlerUtil.getCurrentSelection(event);
				// An empty selection gives no paste target.
				if (sel.isEmpty()) {
					return null;
				}
				if (sel instanceof IStructuredSelection) {
					// Only the first element of a multi-selection is used as the target.
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) sel).getFirstElement();

					// A null result means customization is allowed; any other string is the
					// message shown in the concurrent access error dialog.
					String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
					if (error == null) {
						// We check this product element exists in the WORKING version
						ProductElement copiedProductElement = productElementService.getProductElement(manualService.getCopiedElementId());

						// Id of the element in the opened release that the service matches to the
						// copied element, or null if none. It selects between the overwrite branch
						// and the insert branch below.
						String foundElementId = productElementService.getProductElementInProductById(copiedProductElement.getId(), manualService.getOpenedRelease());

						// Is it a selection from WORKING RELEASE?
						String selectedParentId = null;
						// A copy from "Working" into "Working" always goes through the wizard,
						// whether or not a matching element exists.
						if ("Working".equals(manualService.getProductFromCopyRelease())) {
							final PasteWizard wizard = new PasteWizard(elt);
							final PasteWizardDialog wizardDialog = new PasteWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);

							// Cancelling the wizard leaves hasCopied false, so nothing is copied
							// or refreshed.
							if (wizardDialog.open() == Window.OK) {
								// Get the parent element Id
								selectedParentId = wizard.getParentId();

								boolean continueCopy = true;

								if (copiedProductElement instanceof Solution) {
									// For a solution, the user can still abort here if some of its
									// duref targets are missing from the opened release.
									continueCopy  = checkInvalidDuref((Solution) copiedProductElement,  manualService.getOpenedRelease(), manualService.getManualId());
								}
								if (continueCopy) {
									hasCopied = true;
									// The wizard's chosen parent id and insertion index set the
									// position of the new copy.
									productElementService.copyProductElementFromWorkingToWorking(copiedProductElement.getId(), selectedParentId, wizard.getInsertedIndex());
								}
							}
						} else if ((foundElementId != null)
								&& (("Airbus".equals(manualService.getProductFromCopyRelease())) || ("Major Event".equals(manualService.getProductFromCopyRelease()))
										|| ("Working R-1".equals(manualService.getProductFromCopyRelease())) || ("Airline".equals(manualService.getProductFromCopyRelease())))) {
							/*
							 * If found, we check if the user wants to overwrite it. To overwrite the existing element, we need matching identifier and parent
							 * identifier (if exists) If no match is found, we may display a WARNING message
							 */
							ProductElement foundElement = productElementService.getProductElement(foundElementId);
							// Ends true when the selection is neither the found element nor its
							// parent; in that case the user is informed and nothing is pasted.
							// Example: if the found element has parent P, selecting P or the found
							// element itself allows the overwrite, while selecting any other node
							// shows the message.
							boolean overwriteInformation = true; // Means this will be an overwrite action

							if (foundElementId.equals(elt.getElementID())) {
								// It this situation, we have the same element
								overwriteInformation = false;
							} else {

								// A found element without a parent sits at the root, so the only
								// valid target is the PRODUCT node.
								if (foundElement.getParentId() == null) {
									overwriteInformation = !("PRODUCT".equals(elt.getElementType()));
								} else {
									overwriteInformation = !(foundElement.getParentId().equals(elt.getElementID()));
								}
							}

							if (overwriteInformation) {
								MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_INFO.text(),
										ManualExplorerUIText.PASTE_INFO_OVERWRITE_DIFFERENT_LOCATION.text());
								return null;
							} else {
								// We need to check if the found element is checkouted by any user or not
								Solution solution = productElementService.getSolution(foundElement.getId());

								// Only a solution carries checkout state; for other element types
								// this check is skipped.
								if (solution != null) {
									if (solution.isCheckouted()) {
										User user = userService.getUserById(solution.getCheckoutUserId());

										// If the checkout user cannot be resolved, the paste
										// continues as if the solution were not checked out.
										if (user != null) {
											String userLogin = user.getLogin();
											ManualExplorerUIText message = null;

											// If it's me, it's not the same message.
											if (logginService.getCurrentUser().getId().equals(user.getId())) {
												// The current user holding the checkout gets the
												// owner wording; any other user gets the wording
												// that names that user.
												message = ManualExplorerUIText.PASTE_ERROR_SOLUTION_CHECKOUT_OVERWRITING_OWNER;
											} else {
												message = ManualExplorerUIText.PASTE_ERROR_SOLUTION_CHECKOUT_OVERWRITING_USER;
											}
											ErrorDialogUtils.openError(message, solution.getTitle(), userLogin);
											return null;
										}
									}
								}

								// A release choice is offered only when the found element is
								// customized by airline or has airline revisions; otherwise the
								// overwrite goes ahead directly.
								boolean displayReleaseChoice = false;
								// We check if target is customizedByAirline or has AirlineRevistions to get user's target choice
								if (foundElement.isCustomizedByAirline()) {
									displayReleaseChoice = true;
								} else if (productElementService.hasAirlineRevisions(foundElementId)) {
									displayReleaseChoice = true;
								}
								if (displayReleaseChoice) {
									// ask to user what he wants to do
									final String[] buttons = new String[2];
									// Button 0 is the source release in upper case and button 1 is
									// AIRLINE. When the source is itself "Airline", button 1
									// becomes WORKING so that the two labels differ, giving for
									// example {AIRLINE, WORKING}.
									buttons[0] = manualService.getProductFromCopyRelease().toUpperCase();
									buttons[1] = "Airline".toUpperCase();

									// buttons[1] is always AIRLINE at this point, so this test
									// depends only on the source release.
									boolean fromAirlineOnAirline = "Airline".toUpperCase().equals(buttons[0]) && "Airline".toUpperCase().equals(buttons[1]);
									if (fromAirlineOnAirline) {
										buttons[1] = "Working".toUpperCase();
									}

									MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_PASTE.text(),
											MessageDialog.getImage("dialog_messasge_info_image"),
											ManualExplorerUIText.PASTE_CHOICE_RELEASE.text(foundElement.getTitle(), buttons[0], buttons[1], manualService.getOpenedRelease().toUpperCase()),
											MessageDialog.INFORMATION, buttons, 0);
									// Only answer 0, the source-release button, performs the copy;
									// any other answer copies nothing.
									int answer = dialog.open();

									if (answer == 0) {
										boolean continueCopy = true;

										if (copiedProductElement instanceof Solution) {
											continueCopy  = checkInvalidDuref((Solution) copiedProductElement,  manualService.getOpenedRelease(), manualService.getManualId());
										}
										if (continueCopy) {
											hasCopied = true;
											// Overwrites the found element in place; no parent or
											// index is needed because the target already exists.
											productElementService.copyProductElementOnExistingElement(copiedProductElement.getId(), foundElementId);
										}
									}

								} else {
									// Proceed normally with copy
									boolean continueCopy = true;

									if (copiedProductElement instanceof Solution) {
										continueCopy  = checkInvalidDuref((Solution) copiedProductElement,  manualService.getOpenedRelease(), manualService.getManualId());
									}
									if (continueCopy) {
										hasCopied = true;
										productElementService.copyProductElementOnExistingElement(copiedProductElement.getId(), foundElementId);
									}
								}
							}
						} else {
							// Reached for any source other than "Working" when either no matching
							// element exists or the source is not one of the four releases that
							// allow overwriting.
							final PasteWizard wizard = new PasteWizard(elt);
							final PasteWizardDialog wizardDialog = new PasteWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);

							if (wizardDialog.open() == Window.OK) {
								// Get the parent element Id
								selectedParentId = wizard.getParentId();

								// We display an error message (Title don't exists in
								// selected product)
								// Except in following cases :
								/*
								 * First case: user select in backup, so open the demand wizard Second case: user select in Airline product, this element doesn't
								 * exists (and it will be directly copied there. Elements not still exist.
								 * XXX: check if it's possible to refactor if/else by implementing a VisitorPattern with IPasteHandler
								 */
								if ("Working BackUp".equals(manualService.getProductFromCopyRelease()) || "Pending".equals(manualService.getProductFromCopyRelease())|| "Airline".equals(manualService.getProductFromCopyRelease())) {
									// "Airline" sources with a match take the overwrite branch
									// above, so this error can occur only for "Working BackUp" and
									// "Pending"; without a match, the element is inserted at the
									// wizard's position.
									if (foundElementId != null) {
										ErrorDialogUtils.openError(ManualExplorerUIText.PASTE_ERROR_ELEMENT_ALREADY_EXISTS, copiedProductElement.getIdentifier());
									} else {
										hasCopied = true;
										// XXX: check if refactoring is needed to assign wizard.getInsertedIndex() to a local variable
										productElementService.copyProductElementFromOtherRelease(copiedProductElement.getId(), selectedParentId, wizard.getInsertedIndex());
									}
								} else {
									// Before copying the element, we need to check the element will be duplicated on the same parent Id.
									// If not, we may display a Confirmation dialog
									final boolean confirmationNeeded;

									// Null when the service finds no element for the chosen parent
									// id. The parents are compared by identifier: if the copied
									// element's parent and the chosen parent share identifier X,
									// no confirmation is asked.
									ProductElement selectedParent = productElementService.getProductElement(selectedParentId);
									if (copiedProductElement.getParentId() != null) {
										ProductElement copiedElementParent = productElementService.getProductElement(copiedProductElement.getParentId());

										if (selectedParent == null) {
							 				confirmationNeeded = true;
							 			} else {
							 				confirmationNeeded = !(selectedParent.getIdentifier().equals(copiedElementParent.getIdentifier()));
							 			}
									} else {//Original element has no parent
										// An element that had no parent needs confirmation only
										// when it is being pasted under some parent.
										if (selectedParent != null) {
											confirmationNeeded = true;
										} else {
											confirmationNeeded = false;
										}
									}

									if (confirmationNeeded) {
										// Answering no leaves hasCopied false, so nothing is
										// copied or refreshed.
										if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_CONFIRM.text(), ManualExplorerUIText.PASTE_CONFIRMATION_DIFFERENT_LOCATION.text())) {
											  hasCopied = true;
												// XXX: check if refactoring is needed to assign wizard.getInsertedIndex() to a local variable
											  productElementService.copyProductElementFromOtherRelease(copiedProductElement.getId(), selectedParentId, wizard.getInsertedIndex());
										}
									} else {
										hasCopied = true;
										// XXX: check if refactoring is needed to assign wizard.getInsertedIndex() to a local variable
										productElementService.copyProductElementFromOtherRelease(copiedProductElement.getId(), selectedParentId, wizard.getInsertedIndex());
									}

								}
							}
						}

						// After a wizard-based copy the tree is expanded to the chosen parent;
						// after an overwrite, selectedParentId is still null and the tree is
						// expanded to the overwritten element.
						if (hasCopied) {
							if (null != selectedParentId) {
								explorer.expandTreeAndDisplayElement(selectedParentId);
							} else {
								explorer.expandTreeAndDisplayElement(foundElementId);
							}

							// Gets the new SELECTION after all the previous action
							ManualExplorerTreeElement targetParent = explorer.getSelection();

							// We check for a Root node
							if ("PRODUCT".equals(targetParent.getElementType())) {
								// The PRODUCT root is refreshed directly. Any other node is first
								// reloaded from the service for the current user and wrapped with
								// its current tree parent, so that the refreshed node shows the
								// pasted content.
								explorer.refreshNode(targetParent);
							} else {
								// We obtain last version of the selected element from database
								ManualExplorerElement eltParent = productElementService.loadTreeElement(targetParent.getElementID(), logginService.getCurrentUser().getId());
								// And we display it
								ManualExplorerTreeElement elem = new ManualExplorerTreeElement(eltParent, (ManualExplorerTreeElement) targetParent.getParent());
								explorer.refreshNode(elem);
							}
						}
					} else {
						// The message returned by the concurrent-access service is shown as is.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
					}
				}
			}
		} catch (ServiceException se) {
			// A service failure is shown with its error code; the generic catch below only prints,
			// so the user sees nothing in that case.
			se.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", se.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit path, so each getService above is matched by exactly one
			// ungetService.
			context.ungetService(manualServiceReference);
			context.ungetService(logginServiceReference);
			context.ungetService(productElementServiceReference);
			context.ungetService(userServiceReference);
			context.ungetService(concurrentAccessServiceReference);
		}

		return null;
	}

	/**
	 * Returns false only when the user declines a prompt about a missing duref target. An
	 * exception during parsing or lookup is printed and true is returned, because copy is still
	 * true until a decline, and a decline leaves the loop at once.
	 */
	private boolean checkInvalidDuref(Solution solutionToCheck, String openedRelease, String manualId) {
		boolean copy = true;
		// Start as null so that the finally block ungets only what was actually obtained.
		BundleContext context = null;
		ServiceReference<IProductService> productServiceReference = null;
		ServiceReference<IProductElementService> productElementServiceReference = null;
		try {
			context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

			productServiceReference = context.getServiceReference(IProductService.class);
			IProductService productService = context.getService(productServiceReference);

			productElementServiceReference = context.getServiceReference(IProductElementService.class);
			IProductElementService productElementService = context.getService(productElementServiceReference);

			Manual manual = productService.getManual(manualId);
			Product product = productService.getProductByReleaseAndByManual(openedRelease, manualId);

			Document solutionContent = XmlUtils.getDocumentFromString(solutionToCheck.getContent());
			// Only duref elements whose product attribute equals the manual's name are checked;
			// references to any other product are ignored.
			List<Node> durefNodes = XmlUtils.getNodes(solutionContent, "//duref[@product='" + manual.getManualName() + "']");
			for (Node node : durefNodes) {
				String invIdentifier = node.getAttributes().getNamedItem("ref").getNodeValue();
				// The "ref" identifier is looked up in the product of the opened release; a null
				// result means the target is missing there.
				ProductElement pe = productElementService.getProductElementInProductByIdentifier(invIdentifier, product.getId());
				if (pe == null) {
					// The title for the prompt comes from the solution's own product, with a
					// placeholder text when it is not found there either.
					ProductElement targetInv = productElementService.getProductElementInProductByIdentifier(invIdentifier, solutionToCheck.getProductId());
					String title = "Not found title.";
					if (targetInv != null) {
						title = targetInv.getTitle();
					}

					// The first "No" stops the loop and cancels the paste; "Yes" moves on to the
					// next missing target. Example: with two missing targets, Yes then No returns
					// false.
					if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_UNREFERENCED_TARGET.text(), ManualExplorerUIText.PASTE_INVALID_DUREF_FOUND.text(invIdentifier + " - " + title))) {
						copy = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (context != null) {
				if (productServiceReference != null) {
					context.ungetService(productServiceReference);
				}
				if (productElementServiceReference != null) {
					context.ungetService(productElementServiceReference);
				}
			}
		}

		return copy;
	}

	/**
	 * Pastes the clipboard into the Text widget that fired the event; any other widget is ignored.
	 */
	private void pasteText(Event evt) {
		if (evt.widget instanceof Text) {
			Text text = (Text) evt.widget;
			text.paste();
		}
	}
}
