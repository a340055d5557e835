/*
 * Answers Eclipse expression property tests about the manual tree selection and the current user,
 * for example whether a manual node is selected, which profile the user has, whether a Pending or
 * Working release exists, the current mode, and whether the manual uses 4-digit MSNs. Each call
 * looks up the login service through the bundle context of the UI activator, then dispatches on
 * the property name. Only the branches that need them look up the product, mode or fleet services.
 * The finally block releases every service reference that was obtained, so no reference stays
 * checked out between calls.
 */
package com.briviza.fodm.manual.manager.ui.utils;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;

/**
 * Property tester for the manual manager tree selection.
 */
public class ManualPropertyTester extends PropertyTester {
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // The bundle context is read again on each test call. The login service is looked up each
        // time and released in the finally block.
        BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);

        ILogginService logginService = context.getService(logginServiceReference);
        // These stay null until a branch looks them up. The finally block therefore releases only
        // the references that were actually acquired.
        ServiceReference<IProductService> productServiceReference = null;
        ServiceReference<IModeService> modeServiceReference = null;
        ServiceReference<IFleetService> fleetServiceReference = null;
        try {
        // during start NPE avoid
        if (logginService.getCurrentUser() == null) {
            // Until a user is logged in, every property evaluates to false.
            return false;
        }
        boolean isManual4Digit = false;
        // Only the first element of a non-empty structured selection is examined. Any other
        // receiver, or an element that is not a tree element, falls through to the final false.
        if (receiver instanceof IStructuredSelection && !((IStructuredSelection) receiver).isEmpty()
                && ((IStructuredSelection) receiver).getFirstElement() instanceof ManualManagerTreeElement) {
            if (property.equals("isRoot")) {
                if (logginService.getCurrentUser() == null) {
                    return false;
                }
                // The constant comes first, so a null profile id yields false rather than an
                // exception.
                return "1".equals(logginService.getCurrentUser().getProfileId());
            } else {
                ManualManagerTreeElement manual = (ManualManagerTreeElement) ((IStructuredSelection) receiver).getFirstElement();

                if (property.equals("isManualSelected")) {
                    // True only for tree elements whose type is exactly ACVALUE or CUSTCODE. Other
                    // types fall through to the final false.
                    if (!manual.getType().isEmpty()
                            && (manual.getType().equals("ACVALUE") || manual.getType().equals("CUSTCODE"))) {
                        return true;
                    }
                } else if (property.equals("isProgramTypeN")) {
                    // The comparison ignores case, so both "N" and "n" match.
                    if (!manual.getAcProgram().isEmpty() && manual.getAcProgram().equalsIgnoreCase("N")) {
                        return true;
                    }
                } else if (property.equals("canDelete")) {
                    // Uses the same type condition as isManualSelected.
                    if (!manual.getType().isEmpty()
                            && (manual.getType().equals("ACVALUE") || manual.getType().equals("CUSTCODE"))) {
                        return true;
                    }
                } else if (property.equals("isManualResponsible")) {
                    if (logginService.getCurrentUser() == null) {
                        return false;
                    }
                    // Only profile id "3" passes this test.
                    return "3".equals(logginService.getCurrentUser()
                            .getProfileId());
                } else if (property.equals("hasReleasePending")) {
                    productServiceReference = context
                            .getServiceReference(IProductService.class);
                    IProductService productService = context.getService(productServiceReference);
                    Product product = null;
                    // The product service is queried only when the type matches and the profile id
                    // is "3". In every other case the answer is false without a lookup.
                    if (!manual.getType().isEmpty()
                            && ((manual.getType().equals("ACVALUE") || manual.getType().equals("CUSTCODE")))
                            && logginService.getCurrentUser().getProfileId()
                                    .equals("3")) {
                        try {

                            product = productService.getProductByReleaseAndByManual("Pending",
                                    manual.getIdentifier());
                        } catch (ServiceException e) {
                            // A failed lookup is printed and leaves product null, so the property
                            // answers false.
                            e.printStackTrace();
                        }
                        if (product != null) {
                            return true;
                        }

                    }
                    return false;
                } else if (property.equals("hasReleaseWorking")) {
                    productServiceReference = context
                            .getServiceReference(IProductService.class);
                    IProductService productService = context.getService(productServiceReference);
                    Product product = null;
                    // This branch mirrors hasReleasePending, but it queries the "Working" release
                    // and checks the current user for null inline.
                    if (!manual.getType().isEmpty()
                            && (manual.getType().equals("ACVALUE") || manual.getType().equals("CUSTCODE"))
                            && ((logginService.getCurrentUser() != null) && logginService.getCurrentUser()
                                    .getProfileId().equals("3"))) {
                        try {

                            product = productService.getProductByReleaseAndByManual("Working",
                                    manual.getIdentifier());
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                        if (product != null) {
                            return true;
                        }

                    }
                    return false;
                } else if (property.equals("isManualResponsibleOrAuthor")) {
                    if (logginService.getCurrentUser() == null) {
                        return false;
                    }
                    // Profile ids "2" and "3" pass. Any other id falls through to the final false.
                    if ("2".equals(logginService.getCurrentUser().getProfileId())
                            || "3".equals(logginService.getCurrentUser()
                                    .getProfileId())) {
                        return true;
                    }

                } else if (property.equals("isOLBMode")) {
                    IModeService modeService;
                    modeServiceReference = context
                            .getServiceReference(IModeService.class);
                    modeService = context.getService(modeServiceReference);
                    try {
                        // A null mode gives false. Otherwise the mode must equal "olb" exactly,
                        // with case significant.
                        if (modeService.getCurrentMode() == null) {
                            return false;
                        }
                        return "olb".equals(modeService.getCurrentMode());

                    } catch (ServiceException e) {
                        e.printStackTrace();
                        // If the mode lookup fails, the property is treated as false.
                        return false;
                    }
                } else if (property.equals("isManual4Digit")) {
                    IProductService productService;
                    productServiceReference = context
                            .getServiceReference(IProductService.class);
                    productService = context.getService(productServiceReference);
                    IFleetService fleetService;
                    fleetServiceReference = context
                            .getServiceReference(IFleetService.class);
                    fleetService = context.getService(fleetServiceReference);
                    String msn;

                    try {

                        // Fetches all products of the selected manual by its identifier. Only the
                        // metadata of the first one decides the answer.
                        List<Product> products = productService
                                .getProductsByManual(manual.getIdentifier());

                        // Only the first product is examined
                        for (Product product : products) {
                            Document doc = XmlUtils.getDocumentFromString(product.getProductMetadata());
                            msn = XmlUtils.getNodeValue(doc, "//aircraft-item/@msn");
                            if (msn != null) {

                                // A 5-character MSN means not 4-digit. For example, "12345" gives
                                // false, while "1234" or "123456" gives true.
                                if (msn.length() == 5) {
                                    isManual4Digit = false;
                                } else {
                                    isManual4Digit = true;
                                }
                            } else { // If MSN is not available, we check for
                                     // Program
                                int msnDigit = fleetService.getMsnNumberDigit((manual).getAcProgram());
                                if (msnDigit != 5) {
                                    isManual4Digit = true;
                                } else {
                                    isManual4Digit = false;
                                }
                            }
                            // Returning inside the loop stops after the first product. An empty
                            // product list skips the loop and ends at the final false.
                            return isManual4Digit;
                        }
                    } catch (ServiceException e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                } else if (property.equals("false")) {
                    return false;
                }
            }

        }
        // This is reached by unknown property names and by branches whose condition did not match.
        return false;
        } finally {
            // Runs on every return path, including early returns, so the login reference is always
            // released.
            context.ungetService(logginServiceReference);
            if (productServiceReference != null) {
                context.ungetService(productServiceReference);
            }
            if (modeServiceReference != null) {
                context.ungetService(modeServiceReference);
            }
            if (fleetServiceReference != null) {
                context.ungetService(fleetServiceReference);
            }
        }
    }

}
