/*
 * Shows and edits the metadata of one solution element of a manual as a scrolled form, with its
 * code, type, effectivity, flags, approbation type, criteria, conditions, package and a Save
 * button. The constructor fetches the OSGi services and binds the tab to the element selected in
 * the manual service at that moment. refresh() builds a content provider once, then disposes and
 * rebuilds the whole form from it on every call. Edits are collected from the widgets and dialogs
 * into a checked-out metadata file, which saveMData() writes before rebuilding the form. Every
 * editing path enables Save, and Save first checks the approbation type.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.du;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.element.SempropValue;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.EffectivityFormatter;
import com.briviza.fodm.domain.manual.Formula;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageDataFormatter;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.dialogs.MDataTreeExplorerDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.OperationalConditionAddManageDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.OperationalConditionManageDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria.ConfigurationCriteriaManageContentProvider;
import com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria.ConfigurationCriteriaManageDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.CheckoutedMetadataSolutionFile;
import com.briviza.fodm.manual.explorer.ui.utils.ComponentFactory;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.utils.PackageCreator;
import com.briviza.fodm.manual.explorer.ui.utils.PackageSelecter;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The form part that will show the metadata for the filter selected.
 */
@SuppressWarnings("restriction")
public class ManualExplorerDetailsMetadataSolutionTab implements TabPanel {

  /**
   * Dates on the form are rendered as four-digit year, month and day joined by hyphens; the
   * formatter is shared by every instance of this tab.
   */
  private static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
  /**
   * Written as the origin of the solution on every save, both to the metadata file and to the
   * origin field.
   */
  private static final String OPERATOR = "operator";
  /**
   * These three values and the empty string are the only approbation types the combo offers and
   * the only ones validateApprobationType() accepts.
   */
  private static final String APPROBATION_TYPE_OSD = "osd";
  private static final String APPROBATION_TYPE_AR = "ar";
  private static final String APPROBATION_TYPE_OSD_AR = "osd-ar";

  /**
   * The services and the product element are filled once by loadServices() during construction and
   * reused by every later call.
   */
  private IProductElementService productElementService;
  private IProductService productService;
  private IManualService manualService;
  private ILogginService logginService;
  private ProductElement productElement;
  private final Composite parentComposite;
  private final ScrolledComposite sc;
  private Composite contentComposite;
  private final ComponentFactory cmpFactory = new ComponentFactory();
  private final Font font;
  /**
   * Element id taken from the manual service at construction; the tab keeps showing this element
   * even if the selection changes later.
   */
  private String selectedElementId;
  /**
   * The widget fields below are replaced each time refresh() rebuilds the form, so they always
   * point at the current form.
   */
  private Text txtCode;
  private Text txtLinkedDU;
  private Text txtOrigin;
  private Text txtPackage;
  private Text txtType;
  private Text txtOperationConditionDU;
  private Text txtTechnicalConditionDU;
  private Text txtConfigurationCriteria;
  private Button btnApproved;
  private Button btnBrowse;
  private Button btnLinear;
  private Button btnPackage;
  private Button btnRestricted;
  private Button btnSave;
  private Button btnTDU;
  private Button btnManageOperationalCondition;
  private Button btnManageConfigurationCriteria;
  private Combo cmbApprobationType;
  /**
   * Only set and read through setLoaded() and isLoaded(); the tab itself never changes it.
   */
  private boolean isLoaded = false;
  /**
   * Recomputed on each refresh() from the product type of the opened release; it decides whether
   * the restricted row exists and whether saving asks for confirmation.
   */
  private boolean isMilitary = false;
  /**
   * Restricted state as loaded from the content provider; saveMData() compares the check box
   * against it to detect a change and updates it once the user confirms.
   */
  private boolean isRestricted = false;
  private String productId;
  /**
   * Created lazily by the first refresh() and then kept, so later rebuilds reuse its in-memory
   * data instead of reading the solution again.
   */
  private ManualExplorerDetailsMetadataSolutionTabContentProvider contentProvider = null;
  /**
   * Created together with the content provider; collects the edited values and persists them in
   * saveMData().
   */
  private CheckoutedMetadataSolutionFile mdataFile = null;

  /**
   * The listener to trigger the Configuration Criteria dialog.
   */
  private final SelectionListener configurationCriteriaListener = new SelectionListener() {
    // The dialog is opened in a try block so any failure, including service errors inside the
    // dialog setup, ends in an error dialog rather than leaving the UI event loop.
    public void widgetSelected(SelectionEvent event) {
      try {
        openConfigurationCriterionDialog();
      }
      catch (Exception e) {
        ErrorDialogUtils.openError(e);
      }
    }

    public void widgetDefaultSelected(SelectionEvent event) {
      // NA.
    }

  };

  /**
   * The listener to trigger the Operational Condition dialog.
   */
  private final SelectionListener operationalConditionListener = new SelectionListener() {

    // The Manage button that uses this listener sits in the technical-condition row, and the
    // dialog it opens edits the technical-condition formula.
    public void widgetSelected(SelectionEvent event) {
      try {
        openOperationalConditionDialog();
      }
      catch (Exception e) {
        ErrorDialogUtils.openError(e);
      }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
      // NA.
    }

  };

  /**
   * The listener to trigger the browsing of M-DATA linked DU selection.
   */
  private final SelectionListener browseListener = new SelectionListener() {

    // Opens a tree browser so the user can pick the element whose invariant identifier becomes the
    // linked DU.
    public void widgetSelected(SelectionEvent e) {
      MDataTreeExplorerDialog dlg = new MDataTreeExplorerDialog(
          PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new ManualExplorerTreeElement(),
          ManualExplorerUIText.DUMDATA_LINK_DU_ID_DIALOG_TITLE.text("..."), ManualExplorerUIText.DUMDATA_LINK_DU_ID_DIALOG_TITLE.text(""),
          ManualExplorerUIText.DUMDATA_LINK_DU_ID_DIALOG_DESCRIPTION.text());
      dlg.open();
      // Save is enabled and the linked DU field overwritten only when the dialog was not
      // cancelled.
      if (dlg.getReturnCode() != Dialog.CANCEL) {
        btnSave.setEnabled(true);
        // getInvariantIdentifier() turns a missing selection or unknown invariant into an empty
        // string, which saveMData() stores as no linked DU.
        txtLinkedDU.setText(getInvariantIdentifier(dlg.getSelectedElement()));
      }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
      // NA.
    }

  };

  /**
   * The listener for a package creation for the solution, in case is necessary.
   */
  private final SelectionListener packageForApprobationListener = new SelectionListener() {

    // Attached only when the solution is an approbation solution; otherwise the non-approbation
    // listener below is attached instead.
    public void widgetSelected(SelectionEvent se) {
      createNewCp();
    }

    public void widgetDefaultSelected(SelectionEvent se) {
    }

  };

  /**
   * The listener for a package attach for the solution, in case is necessary.
   */
  private final SelectionListener packageForNonApprobationListener = new SelectionListener() {

    public void widgetSelected(SelectionEvent se) {
      attachPackage();
    }

    public void widgetDefaultSelected(SelectionEvent se) {
    }

  };

  /**
   * The listener for the saving of M-Data edition.
   */
  private final SelectionListener saveListener = new SelectionListener() {

    // Nothing is saved when the combo text is not one of the accepted approbation types; the
    // validation shows its own message in that case.
    public void widgetSelected(SelectionEvent e) {
      boolean valid = validateApprobationType();
      if (valid) {
        saveMData();
      }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

  };

  /**
   * The listener for the TDU check management.
   */
  private final SelectionListener tduListener = new SelectionListener() {

    // Browsing for a linked DU is only possible while the TDU box is checked, so unchecking it
    // also disables Browse.
    public void widgetSelected(SelectionEvent e) {
      btnBrowse.setEnabled(btnTDU.getSelection());
      btnSave.setEnabled(true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
      // NA.
    }

  };

  /**
   * The listener for the update activation.
   */
  private final SelectionListener updateListener = new SelectionListener() {

    // Shared by the linear, must-be-approved and restricted check boxes and by the linked DU
    // field; any change just makes Save available.
    public void widgetSelected(SelectionEvent e) {
      btnSave.setEnabled(true);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
      // NA.
    }

  };

  /**
   * The AAT associated to the current solution
   */
  private Aat aat = null;

  /**
   * Builds the fixed shell of the tab: the fill layout, a bold font, the services and the scrolled
   * container; the form itself is built later by refresh().
   */
  public ManualExplorerDetailsMetadataSolutionTab(Composite parent) throws Exception {

    this.parentComposite = parent;
    this.parentComposite.setLayout(new FillLayout());
    // The resource manager is owned by the parent composite, so the font it creates is released
    // when that composite is disposed.
    final LocalResourceManager resManager = new LocalResourceManager(
        JFaceResources.getResources(), this.parentComposite);
    this.font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));

    this.cmpFactory.setComponentFont(this.font);
    this.cmpFactory.setTextBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

    // Must run before the product lookup below because it fills productService and manualService;
    // its ServiceException propagates out of the constructor.
    loadServices();

    // Both expand flags together with the minimum size set in computeFormComponents() make the
    // form fill the view and scroll only when it is smaller than its content.
    this.sc = new ScrolledComposite(this.parentComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    this.sc.setExpandVertical(true);
    this.sc.setExpandHorizontal(true);
    this.sc.setAlwaysShowScrollBars(true);
    this.sc.getVerticalBar().setIncrement(10);

    // Get Product Id
    try {
      // The product is looked up for the release named "Working" of the current manual; a service
      // failure only shows an error and leaves productId null.
      Product product = this.productService.getProductByReleaseAndByManual("Working",
          this.manualService.getManualId());
      this.productId = product.getId();
    }
    catch (ServiceException se) {
      ErrorDialogUtils.openError(se.getMessage(), null);
    }

  }

  /**
   * Initializes the filter for attaching to a remote package
   */
  private void attachPackage() {
    // Lets the user pick an existing package for a non-approbation solution; on cancel nothing
    // changes, and on a pick only the form is updated, not the stored solution.
    try {
      Solution solution = this.productElementService.getSolution(this.contentProvider.getSolutionId());
      PackageRepository packages = this.productService.getPackages(solution.getProductId(),
          this.logginService.getCurrentUser().getId());
      PackageSelecter packageSelecter = new PackageSelecter();
      // A false return means no package was chosen, so the field and the Save button stay as they
      // were.
      if (!packageSelecter.selectAttachablePackage(solution, this.txtPackage.getText(), packages)) {
        return;
      }
      // update belongs to package with new value
      PackageData packData = packageSelecter.getSelectedPackage();
      // The chosen PackageData is kept on the text widget so saveMData() can add it to the
      // solution; the text shows only its formatted form.
      this.txtPackage.setData(packData);
      this.txtPackage.setText(PackageDataFormatter.toBelongsToPackageFormat(packData));

      // enable save button
      this.btnSave.setEnabled(true);
    }
    catch (ServiceException se) {
      ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_DETACH_ERROR_MESSAGE, se.getMessage());
    }
  }

  /**
   * Create a new CP for automatically attaching to the approbation solution.
   */
  private void createNewCp() {
    try {
      // Creates a new package for an approbation solution and shows it in the package field; the
      // package is added to the solution only when Save is pressed.
      Solution solution = this.productElementService.getSolution(this.contentProvider.getSolutionId());
      PackageRepository packages = this.productService.getPackages(solution.getProductId(),
          this.logginService.getCurrentUser().getId());

      PackageCreator packageCreator = new PackageCreator();

      Product product = this.productService.getProduct(solution.getProductId());
      // The customized manual name of the product is preferred; when it is null the name of the
      // current manual is used instead.
      String custoName = product.getCustoManualName();
      if (custoName == null) {
        Manual manual = this.productService.getManual(this.manualService.getManualId());
        custoName = manual.getManualName();
      }

      // A false return means creation did not happen, so the form is left untouched.
      if (!packageCreator.createPackage(solution, packages, custoName, this.productService,
          this.productElementService, this.logginService, this.manualService.getManualId())) {
        return;
      }
      // update belongs to package with new value
      this.txtPackage.setData(packageCreator.getCreatedPackage());
      this.txtPackage.setText(PackageDataFormatter.toBelongsToPackageFormat(packageCreator.getCreatedPackage()));

      // disable package button
      this.btnPackage.setEnabled(false);
      // The solution type shown on the form becomes ABU; saveMData() copies this text into the
      // metadata file.
      this.txtType.setText(SempropValue.ABU.name());

      // enable save button
      this.btnSave.setEnabled(true);
    }
    catch (ServiceException se) {
      ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_DETACH_ERROR_MESSAGE, se.getMessage());
    }
  }

  /**
   * Retrieve the services from the current context
   */
  private void loadServices() throws ServiceException {
    // Each service is fetched from the bundle context of the plug-in activator; the references are
    // kept only as long as needed to get the service.
    BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
    ServiceReference<IProductElementService> productElementServiceReference = context
        .getServiceReference(IProductElementService.class);
    this.productElementService = context.getService(productElementServiceReference);
    ServiceReference<IProductService> productServiceReference = context
        .getServiceReference(IProductService.class);
    this.productService = context.getService(productServiceReference);
    ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
    this.manualService = context.getService(manualServiceReference);
    ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
    this.logginService = context.getService(logginServiceReference);

    // The product element and its AAT are loaded once here; refresh() relies on them and never
    // reloads them.
    this.selectedElementId = this.manualService.getSelectedElementId();
    this.productElement = this.productElementService.getProductElement(this.selectedElementId);
    this.aat = this.productService.getAatInProduct(this.productElement.getProductId());
  }

  @Override
  public void dispose() {
    // Disposing the parent also disposes the scrolled container, the form and the font owned by
    // the resource manager.
    this.parentComposite.dispose();
  }

  @Override
  public boolean isLoaded() {
    return this.isLoaded;
  }

  @Override
  public void refresh() {

    // Rebuilds the form; safe to call repeatedly, since the previous content composite is disposed
    // before a new one is made.
    try {
      // Only the exact product type "military" turns on the restricted row and the restricted
      // confirmation on save.
      this.isMilitary = "military".equals(
          (this.productService.getProductByReleaseAndByManual(this.manualService.getOpenedRelease(),
              this.manualService.getManualId())).getProdType());
      // The content provider and the metadata file are built only on the first call, so a refresh
      // after saving shows the provider's in-memory state rather than reloading the solution from
      // the service.
      if (this.contentProvider == null) {
        this.mdataFile = new CheckoutedMetadataSolutionFile(this.productElement.getProductId(),
            this.productElement.getId(), this.productElement.getIdentifier(), this.logginService.getCurrentUser(), this.productElementService);

        this.contentProvider = new ManualExplorerDetailsMetadataSolutionTabContentProvider();

        // Set the AAT
        this.contentProvider.setManualAat(this.aat);

        this.contentProvider.setSolutionData(this.productElementService.getSolutionData(this.selectedElementId));
        this.contentProvider.setFileAccessInformation(this.mdataFile);

        this.contentProvider.setSolutionTitle(this.productElement.getTitle());
      }
      // The old form must be disposed first, otherwise the rebuilt rows would be added after the
      // old ones inside the scrolled container.
      if (this.contentComposite != null) {
        this.contentComposite.dispose();
      }
      this.contentComposite = new Composite(this.sc, SWT.NONE);
      this.contentComposite.setFont(this.font);
      // The form uses three columns: label, field and an optional button, with wide fields
      // spanning two columns.
      this.contentComposite.setLayout(new GridLayout(3, false));

      computeFormComponents(this.contentComposite);
    }
    catch (ServiceException e) {
      // Service failures show a generic unavailable-element error, while any other exception is
      // only printed.
      ErrorDialogUtils.openError(ManualExplorerUIText.ERROR_UNAVAILABLE_ELEMENT);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the detail form
   * 
   * @param parent
   *          the parent component
   */
  private void computeFormComponents(Composite parent) throws Exception {

    // Rows are created in display order, since the grid layout places children in creation order;
    // the code field is kept so setFocus() can use it.
    this.txtCode = this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_CODE,
        this.contentProvider.getSolutionCode());

    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_TITLE,
        this.contentProvider.getSolutionTitle());

    this.txtType = this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_TYPE,
        this.contentProvider.getSolutionType());

    // The formatted effectivity is replaced by "all" when it lists as many entries as the AAT
    // holds, see isAATAndEffectivityValuesSame().
    String actualEffectivity = EffectivityFormatter.format(this.contentProvider.getSolutionActualEffectivity());
    actualEffectivity = isAATAndEffectivityValuesSame(this.aat, actualEffectivity);
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_ACTUAL_EFFECTIVITY,
        actualEffectivity != null ? actualEffectivity : "-");

    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_CUSTOMIZED,
        this.contentProvider.isCustomizedByAirline() ? "Yes" : "No");

    Date lastCheckinDate = this.contentProvider.getSolutionLastCheckinDate();
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_LAST_CHECK_IN_DATE,
        lastCheckinDate != null ? DF.format(lastCheckinDate) : "");

    String lastCheckinAuthorName = this.contentProvider.getSolutionLastCheckinAuthorName();
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_LAST_CHECK_IN_AUTHOR,
        lastCheckinAuthorName != null ? lastCheckinAuthorName : "");

    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_STATUS,
        this.contentProvider.getSolutionStatus());

    Date statusDate = this.contentProvider.getSolutionStatusDate();
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_DATE_STATUS,
        statusDate != null ? DF.format(statusDate) : "");

    Date contentRevdate = this.contentProvider.getSolutionContentRevdate();
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_CONTENT_REVISION_DATE,
        contentRevdate != null ? DF.format(contentRevdate) : "");

    // The TDU row must be built before the linked DU row, whose Browse button state depends on the
    // TDU flag.
    computeTduComponents(parent);
    computeLinkedDuIndentComponents(parent);

    computeLinearComponents(parent);
    computeMustBeApprovedComponents(parent);

    // Checked out
    this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_CHECKED_OUT,
        this.contentProvider.isSolutionCheckouted() ? "Yes" : "No");

    this.txtOrigin = this.cmpFactory.computeTextLabel(parent, ManualExplorerUIText.DUMDATA_ORIGIN,
        this.contentProvider.getSolutionOrigin());

    computeApprobationComponents(parent);
    computeMilitaryRestrictionComponents(parent);

    computeManageConfigurationCriteriaIndentComponents(parent);

    computeManageTechnicalConditionIndentComponents(parent);

    computeOperationalCondition(parent);

    computePackageComponents(parent);

    // Save spans all three columns and is right aligned with a fixed size, so it sits alone on the
    // last row.
    GridData gd_save = new GridData(SWT.NONE);
    gd_save.heightHint = 25;
    gd_save.widthHint = 50;
    gd_save.horizontalSpan = 3;
    gd_save.horizontalAlignment = SWT.END;

    this.btnSave = new Button(parent, SWT.PUSH);
    this.btnSave.setText(ManualExplorerUIText.BUTTON_SAVE.text());
    // Save starts disabled after every rebuild and is enabled only by the edit listeners, dialogs
    // and package actions.
    this.btnSave.setEnabled(false);
    this.btnSave.setLayoutData(gd_save);
    this.btnSave.addSelectionListener(this.saveListener);

    // The minimum size is computed after all rows exist so the scrolled container knows when to
    // show its bars.
    this.sc.setContent(parent);
    this.sc.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }

  /**
   * Compute management button components for technical condition.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeManageTechnicalConditionIndentComponents(Composite parent) {
    // The Manage button in this row opens the formula dialog through the operational-condition
    // listener and is enabled only for an editable solution.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_TECHNICAL_CONDITION);
    this.txtTechnicalConditionDU = this.cmpFactory.computeText(parent, "");
    this.txtTechnicalConditionDU.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    this.btnManageOperationalCondition = new Button(parent, SWT.PUSH);
    this.btnManageOperationalCondition.setText(ManualExplorerUIText.BUTTON_MANAGE.text());
    this.btnManageOperationalCondition.addSelectionListener(this.operationalConditionListener);
    this.btnManageOperationalCondition.setEnabled(this.contentProvider.isSolutionEditable());
    // formatFormula() returns an empty string for a missing formula or text, so the field is never
    // given null.
    String techCondition = formatFormula(this.contentProvider.getSolutionTechnicalCondition());
    this.txtTechnicalConditionDU.setText(techCondition == null || techCondition.isEmpty() ? "" : techCondition);
  }

  /**
   * compute operational condition components
   * 
   * @param parent
   */
  private void computeOperationalCondition(Composite parent) {
    // Display only: the operational condition text spans two columns and has no button or listener
    // that changes it.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION);
    this.txtOperationConditionDU = this.cmpFactory.computeText(parent, "");
    this.txtOperationConditionDU.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    String opeCondition = this.contentProvider.getSolutionOperationalCondition();
    this.txtOperationConditionDU.setText(opeCondition == null || opeCondition.isEmpty() ? "" : opeCondition);
  }

  /**
   * Compute package components.
   * 
   * @param parent
   *          the parent composite
   */
  private void computePackageComponents(Composite parent) {
    // The package field shows the formatted package the solution belongs to, or an empty string
    // when there is none.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_PACKAGE);
    String belongsToPackage = this.contentProvider.getSolutionBelongsToPackage();
    this.txtPackage = this.cmpFactory.computeText(parent, belongsToPackage != null ? belongsToPackage : "");
    this.txtPackage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    try {
      // The service decides whether this is an approbation solution, which sets the button label
      // and which of the two package listeners is attached.
      boolean isApprobationDu = this.productElementService.isApprobationSolution(this.contentProvider.getSolutionId());
      this.btnPackage = new Button(parent, SWT.PUSH);
      this.btnPackage
          .setText(isApprobationDu ? ManualExplorerUIText.PACKAGE_ACTION_CREATE_CP.text() : ManualExplorerUIText.PACKAGE_ACTION_ADD_TO_C.text());
      // Attaching is allowed for any non-approbation solution, but for an approbation one only
      // while no package is attached; for example, an approbation solution already in a package
      // gets a disabled button.
      boolean isPackageAttached = belongsToPackage != null && !"".equals(belongsToPackage);
      boolean isPackageAttachAllowed = (isApprobationDu && !isPackageAttached) || !isApprobationDu;
      this.btnPackage.setEnabled(this.contentProvider.isSolutionEditable() && isPackageAttachAllowed);
      if (isApprobationDu) {
        this.btnPackage.addSelectionListener(this.packageForApprobationListener);
      }
      else {
        this.btnPackage.addSelectionListener(this.packageForNonApprobationListener);
      }
    }
    catch (Exception e) {
      // If the service call fails the button may not be created, and the user sees an error naming
      // the solution code.
      ErrorDialogUtils.openError(ManualExplorerUIText.ERROR_RETRIEVE_SOLUTION_TYPE, this.contentProvider.getSolutionCode());
    }

  }

  /**
   * Compute TDU components.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeTduComponents(Composite parent) {
    // An editable solution gets a check box wired to the TDU listener; otherwise the flag is shown
    // as read-only "Yes" or "No" text.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_TDU);
    if (this.contentProvider.isSolutionEditable()) {
      this.btnTDU = this.cmpFactory.computeCheckButton(parent, this.contentProvider.isTduSolution(), this.tduListener);
    }
    else {
      this.cmpFactory.computeText(parent, this.contentProvider.isTduSolution() ? "Yes" : "No");
    }
  }

  /**
   * Compute management button components for configuration criteria.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeManageConfigurationCriteriaIndentComponents(Composite parent) {
    // The final enabled state of the Manage button follows the editability of the solution, the
    // earlier disable being overwritten.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_CONFIGURATION_CRITERIA);
    this.txtConfigurationCriteria = this.cmpFactory.computeText(parent, "");
    this.txtConfigurationCriteria.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    this.btnManageConfigurationCriteria = new Button(parent, SWT.PUSH);
    this.btnManageConfigurationCriteria.setText(ManualExplorerUIText.BUTTON_MANAGE.text());
    this.btnManageConfigurationCriteria.setEnabled(false);
    this.btnManageConfigurationCriteria.addSelectionListener(this.configurationCriteriaListener);
    this.btnManageConfigurationCriteria.setEnabled(this.contentProvider.isSolutionEditable());
    // The criteria list must not be null, since formatApplicationCriteriaList() iterates it
    // directly.
    String configCrit = formatApplicationCriteriaList(this.contentProvider.getSolutionConfigurationCriteria());
    this.txtConfigurationCriteria.setText(configCrit == null || configCrit.isEmpty() ? "" : configCrit);
  }

  /**
   * Formats a list of criteria to a string
   * 
   * @param critList
   *          basic criteria list
   * @return formatted application criteria
   */
  private String formatApplicationCriteriaList(List<ApplicationCriterion> critList) {
    // Each criterion becomes its type and id separated by a space, and entries are joined by a
    // comma and space; for example, types A and B with ids 1 and 2 give "A 1, B 2", and an empty
    // list gives "".
    StringBuilder buf = new StringBuilder();
    for (ApplicationCriterion crit : critList) {
      buf.append(buf.length() == 0 ? "" : ", ");
      buf.append(crit.getCritType()).append(" ").append(crit.getCritId());
    }
    return buf.toString();
  }

  /**
   * Formats a formula to a string
   * 
   * @param formula
   *          the formula to format
   * @return formatted formula
   */
  private String formatFormula(Formula formula) {
    // Returns the text of the formula, or an empty string when the formula or its text is null.
    String textFormula = "";
    if (formula != null && formula.getTextFormula() != null) {
      textFormula = formula.getTextFormula();
    }
    return textFormula;
  }

  /**
   * Compute linked DU component.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeLinkedDuIndentComponents(Composite parent) {
    // The linked DU field uses "-" as a placeholder when no id is set; saveMData() treats both "-"
    // and "" as no linked DU.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_LINKED_DU_IDENTIFIER);
    this.txtLinkedDU = this.cmpFactory.computeText(parent, "");
    this.txtLinkedDU.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    this.txtLinkedDU.addSelectionListener(this.updateListener);
    this.btnBrowse = new Button(parent, SWT.PUSH);
    this.btnBrowse.setText(ManualExplorerUIText.BUTTON_BROWSE.text());
    this.btnBrowse.setEnabled(false);
    this.btnBrowse.addSelectionListener(this.browseListener);
    // Browse is enabled only when the solution is editable and currently a TDU; the TDU listener
    // toggles it later as the box changes.
    this.btnBrowse.setEnabled(
        this.contentProvider.isSolutionEditable() && this.contentProvider.isTduSolution());
    String linkedDuId = this.contentProvider.getLinkedDuIdentifier();
    this.txtLinkedDU.setText(linkedDuId == null || linkedDuId.isEmpty() ? "-" : linkedDuId);
  }

  /**
   * Compute linear components.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeLinearComponents(Composite parent) {
    // Same pattern as the TDU row: a check box for an editable solution, read-only "Yes" or "No"
    // otherwise.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_LINEAR);
    if (this.contentProvider.isSolutionEditable()) {
      this.btnLinear = this.cmpFactory.computeCheckButton(parent, this.contentProvider.isLinearSolution(), this.updateListener);
    }
    else {
      this.cmpFactory.computeText(parent, this.contentProvider.isLinearSolution() ? "Yes" : "No");
    }
  }

  /**
   * Compute "must be approved components.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeMustBeApprovedComponents(Composite parent) {
    // Same pattern as the TDU row, using the update listener so any toggle enables Save.
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_MUST_BE_APPROVED);
    if (this.contentProvider.isSolutionEditable()) {
      this.btnApproved = this.cmpFactory.computeCheckButton(parent, this.contentProvider.isSolutionMustBeApproved(),
          this.updateListener);
    }
    else {
      this.cmpFactory.computeText(parent, this.contentProvider.isSolutionMustBeApproved() ? "Yes" : "No");
    }
  }

  /**
   * Compute approbation type components.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeApprobationComponents(Composite parent) {

    // Approbation components
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_APPROBATION_TYPE);
    // The combo is read-only and offers the three approbation types plus an empty entry for no
    // type.
    this.cmbApprobationType = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
    this.cmbApprobationType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    this.cmbApprobationType.add(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_AR);
    this.cmbApprobationType.add(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_OSD);
    this.cmbApprobationType.add(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_OSD_AR);
    this.cmbApprobationType.add("");
    String approbationType = this.contentProvider.getSolutionApprobationType();
    // A null approbation type from the content provider is shown as the empty entry.
    this.cmbApprobationType.setText(approbationType != null ? approbationType : "");
    if (this.contentProvider.isSolutionEditable()) {
      // Only an editable solution gets the modify listener; a non-editable one gets a disabled,
      // greyed combo so its value cannot be changed.
      this.cmbApprobationType.addModifyListener(new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent event) {
          ManualExplorerDetailsMetadataSolutionTab.this.btnSave.setEnabled(true);
        }
      });
    }
    else {
      this.cmbApprobationType.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
      this.cmbApprobationType.setEnabled(false);
    }
  }

  /**
   * Compute military management.
   * 
   * @param parent
   *          the parent composite
   */
  private void computeMilitaryRestrictionComponents(Composite parent) {
    // Non-military products get no restricted row at all, and btnRestricted is left unset.
    if (!this.isMilitary) {
      return;
    }
    this.cmpFactory.computeLabel(parent, ManualExplorerUIText.DUMDATA_RESTRICTED);
    // The loaded value is remembered so saveMData() can tell whether the user changed it.
    this.isRestricted = this.contentProvider.isSolutionRestricted();
    if (this.contentProvider.isSolutionEditable()) {
      this.btnRestricted = this.cmpFactory.computeCheckButton(parent, this.isRestricted, this.updateListener);
    }
    else {
      this.cmpFactory.computeText(parent, this.isRestricted ? "Yes" : "No");
    }
  }

  /**
   * Method to open the configuration criterion management dialog.
   * 
   * @throws Exception
   */
  private void openConfigurationCriterionDialog() throws Exception {
    // The dialog works on the same criterion list the content provider holds, together with the
    // product's LOM item and the solution's effectivity.
    ConfigurationCriteriaManageDialog dlg = new ConfigurationCriteriaManageDialog(
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
    ConfigurationCriteriaManageContentProvider dlgContentProvider = new ConfigurationCriteriaManageContentProvider();
    dlgContentProvider.setCriterionList(this.contentProvider.getSolutionConfigurationCriteria());
    dlgContentProvider.setLom(this.productService.getLomItemInProduct(this.productElement.getProductId()));
    dlgContentProvider.setDuEffectivity(this.contentProvider.getSolutionActualEffectivity());

    dlg.setContentProvider(dlgContentProvider);
    // Blocking open makes open() return only after the dialog closes, so the code below sees the
    // final result.
    dlg.setBlockOnOpen(true);

    // Copies each criterion's id, raw effectivity, title and type before the dialog opens, so
    // edits made in the dialog can be undone if it is not confirmed.
    List<ApplicationCriterion> critList = new ArrayList<ApplicationCriterion>();
    for (ApplicationCriterion applicationCriteria : this.contentProvider.getSolutionConfigurationCriteria()) {
      ApplicationCriterion criterion = new ApplicationCriterion();
      criterion.setCritId(applicationCriteria.getCritId());
      criterion.setCritRawEffectivity(applicationCriteria.getCritRawEffectivity());
      criterion.setCritTitle(applicationCriteria.getCritTitle());
      criterion.setCritType(applicationCriteria.getCritType());
      critList.add(criterion);
    }
    int retBtn = dlg.open();
    // A return code of 0 is the OK button: the full list from the dialog replaces the criteria and
    // Save is enabled; any other close restores the copies.
    if (retBtn == 0) {
      this.contentProvider.updateCriterionList(dlgContentProvider.getFullCriterionElementList());
      this.btnSave.setEnabled(true);
    }
    else {
      this.contentProvider.resetCriterionList(critList);
    }
    // Update the button's text with criterion list.
    String configCrit = formatApplicationCriteriaList(this.contentProvider.getSolutionConfigurationCriteria());
    this.txtConfigurationCriteria.setText(configCrit == null || configCrit.isEmpty() ? "" : configCrit);
  }

  /**
   * Method to open the operational condition management dialog (edit dialog or add dialog).
   * 
   * @throws Exception
   */
  private void openOperationalConditionDialog() throws Exception {

    // Dialogs for adding/editing a formula.
    OperationalConditionManageDialog formulaEditDialog = null;
    OperationalConditionAddManageDialog formulaAddingDialog = null;

    // A missing technical-condition formula opens the add dialog; an existing one opens the edit
    // dialog prefilled with its text and type.
    Formula formula = this.contentProvider.getSolutionTechnicalCondition();

    if (formula == null) {
      formulaAddingDialog = new OperationalConditionAddManageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TYPE_LIST.text(""));
      formulaAddingDialog.open();
    }
    else {
      String textFormula = formula.getTextFormula() == null ? "" : formula.getTextFormula();
      // A formula without a type is shown with the default condition type from the UI texts.
      String typeFormula = formula.getType() == null ? ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TYPE_DEFAULT.text() : formula.getType();
      formulaEditDialog = new OperationalConditionManageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), typeFormula,
          textFormula);
      formulaEditDialog.open();
    }

    // On confirmation of the add dialog a new Formula is built from its text and type; on
    // confirmation of the edit dialog the existing formula object is updated in place.
    if (formulaAddingDialog != null && formulaAddingDialog.getReturnCode() != Dialog.CANCEL) {
      this.btnSave.setEnabled(true);
      formula = new Formula();
      formula.setTextFormula(formulaAddingDialog.getTextFormula());
      formula.setType(formulaAddingDialog.getConditionType());

    }

    else if (formulaEditDialog != null && formulaEditDialog.getReturnCode() != Dialog.CANCEL) {
      this.btnSave.setEnabled(true);
      formula.setTextFormula(formulaEditDialog.getTextFormula());
      formula.setType(formulaEditDialog.getConditionType());

    }
    // Runs even on cancel, when the formula is unchanged and may still be null, so the field and
    // the provider keep their previous state.
    this.txtTechnicalConditionDU.setText(formatFormula(formula));
    this.contentProvider.updateFormula(formula);
  }

  /**
   * Method to validate the approver type.
   * 
   * @return true if the approbation type is valid.
   */
  private boolean validateApprobationType() {
    // Accepts only "ar", "osd", "osd-ar" or the empty string; any other value shows an information
    // dialog and returns false so Save is skipped.
    String appType = String.valueOf(this.cmbApprobationType.getText());
    boolean result = false;
    if (!appType.equals(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_OSD)
        && !appType.equals(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_AR)
        && !appType.equals(ManualExplorerDetailsMetadataSolutionTab.APPROBATION_TYPE_OSD_AR) && !appType.equals("")) {
      MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          ManualExplorerUIText.DUMDATA_RESTRICTED_APPROBATION_TYPE_TITLE.text(),
          ManualExplorerUIText.DUMDATA_RESTRICTED_APPROBATION_TYPE_DESCRIPTION.text());
      result = false;
    }
    else {
      result = true;
    }
    return result;

  }

  /**
   * Set the focus to the part.
   */
  @Override
  public void setFocus() {
    // txtCode is null until the first refresh() has built the form, so focus is only set once the
    // form exists.
    if (this.txtCode != null) {
      this.txtCode.setFocus();
    }
  }

  @Override
  public void setLoaded(boolean isLoaded) {
    this.isLoaded = isLoaded;
  }

  @Override
  public void saveState() {
  }

  /**
   * Maps a tree element to the identifier of its invariant; a null element or an unknown invariant
   * yields an empty string.
   */
  private String getInvariantIdentifier(ManualExplorerTreeElement element) {
    String invariantIdentifier = "";
    if (element != null) {
      Invariant inv = this.productElementService.getInvariant(element.getElementID());
      if (inv != null) {
        invariantIdentifier = inv.getIdentifier();
      }
    }
    return invariantIdentifier;
  }

  /**
   * Save the Metadata solution information.
   */
  private void saveMData() {
    // Copies the edited widget values into the metadata file, saves it, reports success and
    // rebuilds the form; any failure is printed and shown as a generic error.
    try {

      boolean answer = true;

      // A change of the restricted flag on a military product needs confirmation; the question
      // differs depending on whether the flag is being set or removed.
      if (this.isMilitary && (this.isRestricted != this.btnRestricted.getSelection())) {
        String question = null;
        if (this.btnRestricted.getSelection()) {
          question = ManualExplorerUIText.DUMDATA_RESTRICTED_CONFIRM_ADD.text();
        }
        else {
          question = ManualExplorerUIText.DUMDATA_RESTRICTED_CONFIRM_DELETE.text();
        }
        answer = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            ManualExplorerUIText.DUMDATA_RESTRICTED_CONFIRM_TITLE.text(), question);

        // Only a confirmed change updates the remembered flag and the file; a refusal also skips
        // the whole save below.
        if (answer) {
          this.isRestricted = this.btnRestricted.getSelection();
          this.mdataFile.setRestricted(this.isRestricted);
        }
      }
      if (answer) {

        // Reads the TDU, linear and must-be-approved check boxes, which exist only when the form
        // was built for an editable solution.
        this.mdataFile.setOrigin(ManualExplorerDetailsMetadataSolutionTab.OPERATOR);
        this.txtOrigin.setText(ManualExplorerDetailsMetadataSolutionTab.OPERATOR);
        this.mdataFile.setType(this.txtType.getText());
        this.mdataFile.setTdu(this.btnTDU.getSelection());

        this.mdataFile.setLinear(this.btnLinear.getSelection());
        this.mdataFile.setMustBeApproved(this.btnApproved.getSelection());

        this.mdataFile.setApprobationType(this.cmbApprobationType.getText());
        // The "-" placeholder and the empty string both become an empty linked DU id in the file.
        boolean isLinkedDuIdDefined = !"".equals(this.txtLinkedDU.getText()) && !"-".equals(this.txtLinkedDU.getText());
        this.mdataFile.setLinkedDuId(isLinkedDuIdDefined ? this.txtLinkedDU.getText() : "");

        // A package chosen or created through the package button is added to the solution only
        // here; without one, the package data is left as it was.
        if (this.txtPackage.getData() != null) {
          this.mdataFile.addOrReplacePackageInSolution((PackageData) this.txtPackage.getData());
        }

        // Persisting happens before the success message and the rebuild, so a failure ends in the
        // error dialog and leaves the edited form in place.
        this.mdataFile.saveModifications();

        MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            ManualExplorerUIText.DUMDATA_INFO_TITLE.text(),
            ManualExplorerUIText.DUMDATA_INFO_DESCRIPTION.text());
        // Rebuilding from the kept content provider also disables Save again.
        refresh();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          ManualExplorerUIText.DUMDATA_ERROR_TITLE.text(), ManualExplorerUIText.DUMDATA_ERROR_DESCRIPTION.text());
    }
  }

  /**
   * Validate that the aat and the Actual Value is same or not
   * 
   * @param aat
   *          The AAT List
   * @param effectivity
   *          The Effectivity String
   */
  public String isAATAndEffectivityValuesSame(List<String> aat, String effectivity) {
    // Duplicate entries in the AAT collapse into one key, and a null entry would be rejected by
    // Hashtable; the list itself must not be null.
    Hashtable<String, String> aatHash = new Hashtable<String, String>();
    for (String msn : aat) {
      aatHash.put(msn, msn);
    }
    // A null effectivity is reported as "all".
    if (effectivity != null) {
      // Entries are counted by splitting on comma and space; only the first pass of the loop runs,
      // because both branches return.
      String[] currentMSNs = effectivity.split(", ");
      for (int i = 0; i < currentMSNs.length; i++) {
        currentMSNs[i] = currentMSNs[i].replace(",", "");
        // If the entry count equals the number of distinct AAT values the result is "all"; for
        // example "1, 2, 3" against three distinct values gives "all", against two it gives "1, 2,
        // 3" unchanged.
        if (currentMSNs.length == aatHash.size()) {
          return "all";
        }
        return effectivity;
      }
    }
    return "all";
  }
}
