/*
 * Provides the first export page, where the user picks one release (a Product) of the manual whose
 * id is passed to the constructor. The products come from the IProductService obtained from the
 * bundle context when the page object is built. They are filtered, sorted and shown in a read-only
 * combo labelled by release type. The chosen Product is kept in a field that the selection
 * listener updates and that getCombo returns to the rest of the wizard.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Step1ExportManual extends WizardPage {
    private Composite container;
    private ComboViewer comboRelease;
    private String id;

    /**
     * These field initialisers run before the constructor body, so the service is looked up once
     * per page object, at the moment it is built.
     */
    BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
    ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
    IProductService productService = context.getService(productServiceReference);

    private Product combo;

    /**
     * Constructor Method
     * 
     * @param pageName
     *            String
     * @param manId
     *            String
     */
    protected Step1ExportManual(String pageName, String manId) {
        super(pageName);
        setTitle(ManualManagerUIActivator.getString("manual.export.wizard.step.1.title"));
        setDescription(ManualManagerUIActivator.getString("manual.export.wizard.step.1.description"));
        this.id = manId;
    }

    /**
     * Creates a controls
     * 
     * @param parent
     *            Composite
     */
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();

        layout.horizontalSpacing = 10;
        container.setLayout(layout);
        layout.numColumns = 3;

        Label label1 = new Label(container, SWT.NONE);
        label1.setText(ManualManagerUIActivator.getString("manual.export.wizard.step.1.label"));
        label1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        GridData grid2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

        comboRelease = new ComboViewer(container, SWT.BORDER | SWT.READ_ONLY);
        comboRelease.getCombo().setLayoutData(grid2);
        comboRelease.setContentProvider(new ArrayContentProvider());
        boolean loaded = false;
        try {
            // The three R-1 release types are left out of the list; a product whose release type
            // is null throws here and leaves the page incomplete through the catch below.
            List<Product> products = productService.getProductsByManual(id);
            List<Product> clean = new ArrayList<>();
            Product workingProduct = null;
            for (Product product : products) {
                if (!product.getReleaseType().equals("airbus_R-1") && !product.getReleaseType().equals("airline_R-1")
                        && !product.getReleaseType().equals("Major Event R-1")) {
                    clean.add(product);
                    if ("Working".equals(product.getReleaseType())) {
                        workingProduct = product;
                    }
                }
            }
            // Sorting uses Product's natural ordering, so the combo shows releases in that order
            // rather than in the order the service returned them.
            Collections.sort(clean);
            comboRelease.setInput(clean);
            comboRelease.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object element) {
                    Product product = (Product) element;
                    return product.getReleaseType();
                }
            });

            // The Working release, if present, is preselected, and with several the last one met
            // wins. With none the selection is empty, combo stays null and the user must choose.
            if (workingProduct != null) {
                comboRelease.setSelection(new StructuredSelection(workingProduct), true);
            }
            combo = (Product) ((StructuredSelection) comboRelease.getSelection()).getFirstElement();
            comboRelease.addSelectionChangedListener(new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    // Each change updates the chosen product and completes the page only while
                    // something is selected.
                    combo = (Product) ((StructuredSelection) comboRelease.getSelection()).getFirstElement();
                    setPageComplete(combo != null);
                }
            });
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setControl(container);
        // The page counts as complete only when loading the products succeeded and a release is
        // selected.
        setPageComplete(loaded && combo != null);

    }

    /**
     * Get the combo
     * 
     * @return combo
     */
    public Product getCombo() {
        // Returns null until a release has been selected, and also when loading failed.
        return combo;
    }
}
