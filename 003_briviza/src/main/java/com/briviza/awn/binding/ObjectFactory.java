/*
 * Registers the JAXB bindings for this package, so that a JAXB context built over the package
 * knows which Java classes stand for which XML structures. Most methods call a public no-argument
 * constructor and return the new, empty object. The last five are different: they wrap a value the
 * caller already has in a JAXBElement named by one of the static QName constants, which gives
 * request and response payloads a named top-level element in the package's XML namespace. Each
 * QName constant and its @XmlElementDecl annotation must name the same element, because one is
 * used when writing XML and the other when reading it.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The element names used by the JAXBElement wrapper methods at the end of the class. Each one
     * pairs the same namespace URI with a hyphenated local name, and that local name is what
     * appears as the tag in marshalled XML. For example, createListApplicabilitiesRequest writes
     * an element whose local part is list-applicabilities-request. The constants are static and
     * immutable, so all instances of the factory share them safely.
     */
    private static final QName _ListApplicabilitiesRequest_QNAME = new QName( "urn:airbus-adoc:awn", "list-applicabilities-request" ); //NOI18N
    private static final QName _ExtractContentsResponseElt_QNAME = new QName( "urn:airbus-adoc:awn", "extract-contents-response-elt" ); //NOI18N
    private static final QName _ExtractBlobsResponseElt_QNAME = new QName( "urn:airbus-adoc:awn", "extract-blobs-response-elt" ); //NOI18N
    /**
     * This name and the list-applicabilities one both wrap PubDescriptor. In the XML, the element
     * name is the only thing that tells the two requests apart, so a reader must look at the
     * JAXBElement's name rather than at the value's class.
     */
    private static final QName _ListPublicationsRequest_QNAME = new QName( "urn:airbus-adoc:awn", "list-publications-request" ); //NOI18N
    private static final QName _ExecuteFormsResponseElt_QNAME = new QName( "urn:airbus-adoc:awn", "execute-forms-response-elt" ); //NOI18N


    /**
     * JAXB creates the registry itself by reflection, so this public no-argument constructor has
     * to stay. The class keeps no instance state, so separate instances behave identically.
     */
    public ObjectFactory() {
    }


    /**
     * A plain factory: it returns a new HeaderVariation with only the defaults its own constructor
     * sets. Nothing is cached or shared between calls, so each call gives an independent object.
     * The methods below follow the same pattern, and their order in the file has no effect on
     * binding.
     */
    public HeaderVariation createHeaderVariation() {
        return new HeaderVariation();
    }

    /**
     * Nested static classes such as ServerSettings.Group.UserVariable get their own factory
     * methods. The method name joins the outer and inner class names in order, which keeps
     * similarly named inner classes such as Plugins.Plugin and the top-level Plugin from clashing.
     */
    public ServerSettings.Group.UserVariable createServerSettingsGroupUserVariable() {
        return new ServerSettings.Group.UserVariable();
    }

    public HelpSettings.ApplicationHelp.ComponentHelpTopic createHelpSettingsApplicationHelpComponentHelpTopic() {
        return new HelpSettings.ApplicationHelp.ComponentHelpTopic();
    }

    public FormWindow.FormArea createFormWindowFormArea() {
        return new FormWindow.FormArea();
    }

    public UpdateInfos createUpdateInfos() {
        return new UpdateInfos();
    }

    public ServerSettings.Properties.UserLogger createServerSettingsPropertiesUserLogger() {
        return new ServerSettings.Properties.UserLogger();
    }

    public PubChoiceSettings.DisplayRevisionDate createPubChoiceSettingsDisplayRevisionDate() {
        return new PubChoiceSettings.DisplayRevisionDate();
    }

    public FormWindow createFormWindow() {
        return new FormWindow();
    }

    public Variables.Gui createVariablesGui() {
        return new Variables.Gui();
    }

    public ServerSettings.WaitingForSwitchDatas createServerSettingsWaitingForSwitchDatas() {
        return new ServerSettings.WaitingForSwitchDatas();
    }

    public TreeNode.Leaf createTreeNodeLeaf() {
        return new TreeNode.Leaf();
    }

    public ServerSettings.Properties.Session createServerSettingsPropertiesSession() {
        return new ServerSettings.Properties.Session();
    }

    public TableDescriptor.ColumnsDef createTableDescriptorColumnsDef() {
        return new TableDescriptor.ColumnsDef();
    }

    public TextSearch createTextSearch() {
        return new TextSearch();
    }

    public PrintBasket.Body createPrintBasketBody() {
        return new PrintBasket.Body();
    }

    public ButtonsCollection.Element.Separator createButtonsCollectionElementSeparator() {
        return new ButtonsCollection.Element.Separator();
    }

    public PluginHelpSettings createPluginHelpSettings() {
        return new PluginHelpSettings();
    }

    public ServerSettings.Properties.Plugins createServerSettingsPropertiesPlugins() {
        return new ServerSettings.Properties.Plugins();
    }

    public ServerSettings.Properties.Duration createServerSettingsPropertiesDuration() {
        return new ServerSettings.Properties.Duration();
    }

    /**
     * ServerSettings.Properties is itself a nested class, and many of the
     * ServerSettings.Properties.* factories around it create its inner types. Creating the outer
     * object does not create those children here; each one is built separately and attached by the
     * caller or by unmarshalling.
     */
    public ServerSettings.Properties createServerSettingsProperties() {
        return new ServerSettings.Properties();
    }

    public ServerSettings.Properties.Defragmentation createServerSettingsPropertiesDefragmentation() {
        return new ServerSettings.Properties.Defragmentation();
    }

    public PendingUpdate createPendingUpdate() {
        return new PendingUpdate();
    }

    /**
     * ExecuteFormsResponse has both this plain factory and a wrapper further down,
     * createExecuteFormsResponseElt. The wrapper is what lets an instance be marshalled as a
     * top-level element, since the plain object carries no element name of its own in this
     * registry.
     */
    public ExecuteFormsResponse createExecuteFormsResponse() {
        return new ExecuteFormsResponse();
    }

    /**
     * Only the response side of list-applicabilities has a dedicated class here. The request side
     * is a PubDescriptor wrapped under list-applicabilities-request by the JAXBElement method at
     * the end of the class.
     */
    public ListApplicabilitiesResponse createListApplicabilitiesResponse() {
        return new ListApplicabilitiesResponse();
    }

    public MenuItemElement createMenuItemElement() {
        return new MenuItemElement();
    }

    public ServerSettings.Properties.UserManagement createServerSettingsPropertiesUserManagement() {
        return new ServerSettings.Properties.UserManagement();
    }

    public ServerSettings.Properties.Connection createServerSettingsPropertiesConnection() {
        return new ServerSettings.Properties.Connection();
    }

    public PrintBasketWindow createPrintBasketWindow() {
        return new PrintBasketWindow();
    }

    /**
     * QueryResult, like most types here, has no element declaration in this registry. It is only
     * reachable as content nested inside another bound object or through annotations on its own
     * class.
     */
    public QueryResult createQueryResult() {
        return new QueryResult();
    }

    public GroupRadioButton createGroupRadioButton() {
        return new GroupRadioButton();
    }

    public PubChoiceSettings createPubChoiceSettings() {
        return new PubChoiceSettings();
    }

    public WaitingForSwitchData createWaitingForSwitchData() {
        return new WaitingForSwitchData();
    }

    public ServerSettings.Properties.Print createServerSettingsPropertiesPrint() {
        return new ServerSettings.Properties.Print();
    }

    public Variables.User.Categories.Category.Variable createVariablesUserCategoriesCategoryVariable() {
        return new Variables.User.Categories.Category.Variable();
    }

    public MenuItemElement.Item createMenuItemElementItem() {
        return new MenuItemElement.Item();
    }

    public ViewersConfig.EmbeddedTarget createViewersConfigEmbeddedTarget() {
        return new ViewersConfig.EmbeddedTarget();
    }

    public PluginHelpTopic createPluginHelpTopic() {
        return new PluginHelpTopic();
    }

    public LocationInfo createLocationInfo() {
        return new LocationInfo();
    }

    public ServerSettings.Properties.Mark createServerSettingsPropertiesMark() {
        return new ServerSettings.Properties.Mark();
    }

    public FormComponent createFormComponent() {
        return new FormComponent();
    }

    public Variables.User.Dialogs createVariablesUserDialogs() {
        return new Variables.User.Dialogs();
    }

    public Filler createFiller() {
        return new Filler();
    }

    public ClientEncAuthProperties createClientEncAuthProperties() {
        return new ClientEncAuthProperties();
    }

    public ServerSettings.Properties.PubChoice createServerSettingsPropertiesPubChoice() {
        return new ServerSettings.Properties.PubChoice();
    }

    public FormField createFormField() {
        return new FormField();
    }

    public ConfList createConfList() {
        return new ConfList();
    }

    public ServerSettings.Properties.ExtcomModules createServerSettingsPropertiesExtcomModules() {
        return new ServerSettings.Properties.ExtcomModules();
    }

    public ServerSettings.Properties.ConsoleLogger createServerSettingsPropertiesConsoleLogger() {
        return new ServerSettings.Properties.ConsoleLogger();
    }

    public UpdateInfos.UpdateInfo createUpdateInfosUpdateInfo() {
        return new UpdateInfos.UpdateInfo();
    }

    public PerformanceStatPool createPerformanceStatPool() {
        return new PerformanceStatPool();
    }

    public ComboBox createComboBox() {
        return new ComboBox();
    }

    public Users createUsers() {
        return new Users();
    }

    /**
     * WaitingForSwitchData.Copy and WaitingForSwitchData.Original are two separate nested classes
     * of the same outer type, each with its own factory. A caller building a WaitingForSwitchData
     * creates each part separately.
     */
    public WaitingForSwitchData.Copy createWaitingForSwitchDataCopy() {
        return new WaitingForSwitchData.Copy();
    }

    public Event createEvent() {
        return new Event();
    }

    public HeaderVariation.ContextCondition.HeaderLineConditon createHeaderVariationContextConditionHeaderLineConditon() {
        return new HeaderVariation.ContextCondition.HeaderLineConditon();
    }

    public GroupId createGroupId() {
        return new GroupId();
    }

    public ServerSettings.Properties.Plugins.Plugin createServerSettingsPropertiesPluginsPlugin() {
        return new ServerSettings.Properties.Plugins.Plugin();
    }

    public ServerSettings.Properties.PdomCacheConfig createServerSettingsPropertiesPdomCacheConfig() {
        return new ServerSettings.Properties.PdomCacheConfig();
    }

    public ServerSettings.Properties.History createServerSettingsPropertiesHistory() {
        return new ServerSettings.Properties.History();
    }

    public ClientAuthProperties createClientAuthProperties() {
        return new ClientAuthProperties();
    }

    public AdditionalPublicationFilter createAdditionalPublicationFilter() {
        return new AdditionalPublicationFilter();
    }

    public Variables.User.Categories.Category createVariablesUserCategoriesCategory() {
        return new Variables.User.Categories.Category();
    }

    public ServerSettings.Datas createServerSettingsDatas() {
        return new ServerSettings.Datas();
    }

    public ServerSettings.Properties.Statistics createServerSettingsPropertiesStatistics() {
        return new ServerSettings.Properties.Statistics();
    }

    public HelpSettings.ApplicationHelp createHelpSettingsApplicationHelp() {
        return new HelpSettings.ApplicationHelp();
    }

    public Permissions.Permission.Prohibit.Category createPermissionsPermissionProhibitCategory() {
        return new Permissions.Permission.Prohibit.Category();
    }

    public FormContainer createFormContainer() {
        return new FormContainer();
    }

    public ServerSettings.Datas.Repository createServerSettingsDatasRepository() {
        return new ServerSettings.Datas.Repository();
    }

    public ServerSettings.Group.Permission createServerSettingsGroupPermission() {
        return new ServerSettings.Group.Permission();
    }

    public ButtonsCollection.Element.Button.Popup createButtonsCollectionElementButtonPopup() {
        return new ButtonsCollection.Element.Button.Popup();
    }

    public Message createMessage() {
        return new Message();
    }

    public ServerSettings.Properties.Language createServerSettingsPropertiesLanguage() {
        return new ServerSettings.Properties.Language();
    }

    public ServerSettings.Properties.Navigation createServerSettingsPropertiesNavigation() {
        return new ServerSettings.Properties.Navigation();
    }

    public HomePageExtras createHomePageExtras() {
        return new HomePageExtras();
    }

    public ServerSettings.Properties.Viewers.BinaryViewer createServerSettingsPropertiesViewersBinaryViewer() {
        return new ServerSettings.Properties.Viewers.BinaryViewer();
    }

    public ServerSettings.Group.Forbidden createServerSettingsGroupForbidden() {
        return new ServerSettings.Group.Forbidden();
    }

    public ConfDescriptor.Jre createConfDescriptorJre() {
        return new ConfDescriptor.Jre();
    }

    public TextField createTextField() {
        return new TextField();
    }

    public Buttons.Button createButtonsButton() {
        return new Buttons.Button();
    }

    public ButtonsCollection.Element createButtonsCollectionElement() {
        return new ButtonsCollection.Element();
    }

    public ServerSettings.Properties.LaunchOptions createServerSettingsPropertiesLaunchOptions() {
        return new ServerSettings.Properties.LaunchOptions();
    }

    public SessionNumberStatPools createSessionNumberStatPools() {
        return new SessionNumberStatPools();
    }

    public ViewersConfig createViewersConfig() {
        return new ViewersConfig();
    }

    public ServerSettings.Group.Authorized createServerSettingsGroupAuthorized() {
        return new ServerSettings.Group.Authorized();
    }

    public Users.User createUsersUser() {
        return new Users.User();
    }

    public GuestAuthProperties createGuestAuthProperties() {
        return new GuestAuthProperties();
    }

    public FormWindow.FormArea.FormContainer createFormWindowFormAreaFormContainer() {
        return new FormWindow.FormArea.FormContainer();
    }

    public ErrorList createErrorList() {
        return new ErrorList();
    }

    public ServerSettings.Properties.PublicationCache createServerSettingsPropertiesPublicationCache() {
        return new ServerSettings.Properties.PublicationCache();
    }

    public TableArea createTableArea() {
        return new TableArea();
    }

    /**
     * ExtractContentsResponse also has the wrapper createExtractContentsResponseElt below. This
     * method only builds the bare object; to marshal it as a root element, pass it through that
     * wrapper.
     */
    public ExtractContentsResponse createExtractContentsResponse() {
        return new ExtractContentsResponse();
    }

    /**
     * The execute-forms request class has a plain factory but no element declaration in this
     * registry. Unlike the list requests, it is bound through its own class rather than by
     * wrapping PubDescriptor.
     */
    public ExecuteFormsRequest createExecuteFormsRequest() {
        return new ExecuteFormsRequest();
    }

    public Variables.User.Dialogs.Dialog createVariablesUserDialogsDialog() {
        return new Variables.User.Dialogs.Dialog();
    }

    public ExecuteQueriesResponse createExecuteQueriesResponse() {
        return new ExecuteQueriesResponse();
    }

    public ServerSettings.Group createServerSettingsGroup() {
        return new ServerSettings.Group();
    }

    public PrintBasket.Header.Item createPrintBasketHeaderItem() {
        return new PrintBasket.Header.Item();
    }

    public PrintBasket.Body.Row.CellContent createPrintBasketBodyRowCellContent() {
        return new PrintBasket.Body.Row.CellContent();
    }

    public Parameters createParameters() {
        return new Parameters();
    }

    public ExtendedParam createExtendedParam() {
        return new ExtendedParam();
    }

    public ServerSettings.Datas.ScanRootsSubfolder createServerSettingsDatasScanRootsSubfolder() {
        return new ServerSettings.Datas.ScanRootsSubfolder();
    }

    public HomePageExtras.PublicationExtras.Group createHomePageExtrasPublicationExtrasGroup() {
        return new HomePageExtras.PublicationExtras.Group();
    }

    public ConfDescriptor createConfDescriptor() {
        return new ConfDescriptor();
    }

    public ServerSettings.Properties.Wordsearch createServerSettingsPropertiesWordsearch() {
        return new ServerSettings.Properties.Wordsearch();
    }

    public FormResultWindow.Xslfo createFormResultWindowXslfo() {
        return new FormResultWindow.Xslfo();
    }

    public Label createLabel() {
        return new Label();
    }

    public ListPublicationsResponse createListPublicationsResponse() {
        return new ListPublicationsResponse();
    }

    public Variables.App.Variable createVariablesAppVariable() {
        return new Variables.App.Variable();
    }

    public ServerSettings.Properties.ExtcomModules.ExtcomModule createServerSettingsPropertiesExtcomModulesExtcomModule() {
        return new ServerSettings.Properties.ExtcomModules.ExtcomModule();
    }

    public Variables.User.Categories createVariablesUserCategories() {
        return new Variables.User.Categories();
    }

    public Permissions.Permission.Prohibit.Function createPermissionsPermissionProhibitFunction() {
        return new Permissions.Permission.Prohibit.Function();
    }

    /**
     * The WithStreamData variants are separate classes with their own factories, not subtypes
     * created through the plain response factories. No wrapper element is declared here for them,
     * so the *-response-elt methods below accept only the plain response types.
     */
    public ExtractBlobsResponseWithStreamData createExtractBlobsResponseWithStreamData() {
        return new ExtractBlobsResponseWithStreamData();
    }

    public FormResultWindow.Viewer createFormResultWindowViewer() {
        return new FormResultWindow.Viewer();
    }

    public FormInput createFormInput() {
        return new FormInput();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public ServerSettings.Properties.Database createServerSettingsPropertiesDatabase() {
        return new ServerSettings.Properties.Database();
    }

    public ServerSettings.Properties.PasswordEncoder createServerSettingsPropertiesPasswordEncoder() {
        return new ServerSettings.Properties.PasswordEncoder();
    }

    public ServerSettings.Properties.Cluster createServerSettingsPropertiesCluster() {
        return new ServerSettings.Properties.Cluster();
    }

    public SessionNumberStatPool createSessionNumberStatPool() {
        return new SessionNumberStatPool();
    }

    /**
     * The extract-contents request, like the other request classes with plain factories, is built
     * empty here. Any fields it needs have to be set before it is marshalled.
     */
    public ExtractContentsRequest createExtractContentsRequest() {
        return new ExtractContentsRequest();
    }

    public Customizations createCustomizations() {
        return new Customizations();
    }

    public FormResult createFormResult() {
        return new FormResult();
    }

    public WaitingForSwitchData.Original createWaitingForSwitchDataOriginal() {
        return new WaitingForSwitchData.Original();
    }

    public ServerSettings.Properties.Viewers.DocViewer createServerSettingsPropertiesViewersDocViewer() {
        return new ServerSettings.Properties.Viewers.DocViewer();
    }

    public MenuCollection createMenuCollection() {
        return new MenuCollection();
    }

    public ServerSettings.Datas.Publication createServerSettingsDatasPublication() {
        return new ServerSettings.Datas.Publication();
    }

    public FloatArea createFloatArea() {
        return new FloatArea();
    }

    public SessionNumberStatElement createSessionNumberStatElement() {
        return new SessionNumberStatElement();
    }

    public TableDescriptor createTableDescriptor() {
        return new TableDescriptor();
    }

    public PendingUpdate.UpdateFileLocation createPendingUpdateUpdateFileLocation() {
        return new PendingUpdate.UpdateFileLocation();
    }

    public HiddenField createHiddenField() {
        return new HiddenField();
    }

    public ButtonsCollection.Element.Button createButtonsCollectionElementButton() {
        return new ButtonsCollection.Element.Button();
    }

    public FormResultWindow createFormResultWindow() {
        return new FormResultWindow();
    }

    public Permissions createPermissions() {
        return new Permissions();
    }

    public HelpSettings createHelpSettings() {
        return new HelpSettings();
    }

    public FormWindow.FormArea.AdvancedContainer createFormWindowFormAreaAdvancedContainer() {
        return new FormWindow.FormArea.AdvancedContainer();
    }

    public PerformanceStatElement createPerformanceStatElement() {
        return new PerformanceStatElement();
    }

    public ServerSettings createServerSettings() {
        return new ServerSettings();
    }

    public ServiceError createServiceError() {
        return new ServiceError();
    }

    public ServerSettings.Properties.Rfi.Address createServerSettingsPropertiesRfiAddress() {
        return new ServerSettings.Properties.Rfi.Address();
    }

    public Buttons createButtons() {
        return new Buttons();
    }

    public HomePageExtras.PublicationExtras createHomePageExtrasPublicationExtras() {
        return new HomePageExtras.PublicationExtras();
    }

    public Data createData() {
        return new Data();
    }

    public ServerSettings.Properties.Update createServerSettingsPropertiesUpdate() {
        return new ServerSettings.Properties.Update();
    }

    public PrintBasket createPrintBasket() {
        return new PrintBasket();
    }

    public Variables.App createVariablesApp() {
        return new Variables.App();
    }

    public Variables.User.Categories.Category.ApplicationVariableLink createVariablesUserCategoriesCategoryApplicationVariableLink() {
        return new Variables.User.Categories.Category.ApplicationVariableLink();
    }

    public ErrorList.ErrorEvent createErrorListErrorEvent() {
        return new ErrorList.ErrorEvent();
    }

    /**
     * ExtractBlobsResponse pairs with the createExtractBlobsResponseElt wrapper in the same way
     * that the contents and forms responses pair with theirs.
     */
    public ExtractBlobsResponse createExtractBlobsResponse() {
        return new ExtractBlobsResponse();
    }

    public Variables.User.Dialogs.Dialog.VariableReference createVariablesUserDialogsDialogVariableReference() {
        return new Variables.User.Dialogs.Dialog.VariableReference();
    }

    public PerformanceStatPools createPerformanceStatPools() {
        return new PerformanceStatPools();
    }

    public ExtractContentsResponseWithStreamData createExtractContentsResponseWithStreamData() {
        return new ExtractContentsResponseWithStreamData();
    }

    public ServerSettings.Properties.Plugins.PluginOsgi createServerSettingsPropertiesPluginsPluginOsgi() {
        return new ServerSettings.Properties.Plugins.PluginOsgi();
    }

    public DateEditor createDateEditor() {
        return new DateEditor();
    }

    public IntArea createIntArea() {
        return new IntArea();
    }

    public VariableType createVariableType() {
        return new VariableType();
    }

    public ServerSettings.WaitingForSwitchDatas.Defragmentation createServerSettingsWaitingForSwitchDatasDefragmentation() {
        return new ServerSettings.WaitingForSwitchDatas.Defragmentation();
    }

    public ExtractBlobsRequest createExtractBlobsRequest() {
        return new ExtractBlobsRequest();
    }

    public Menu createMenu() {
        return new Menu();
    }

    public ServerSettings.XslVars createServerSettingsXslVars() {
        return new ServerSettings.XslVars();
    }

    public ButtonsCollection.Element.Button.Popup.MenuItem createButtonsCollectionElementButtonPopupMenuItem() {
        return new ButtonsCollection.Element.Button.Popup.MenuItem();
    }

    public ButtonsCollection createButtonsCollection() {
        return new ButtonsCollection();
    }

    public ConfDescriptor.Locale createConfDescriptorLocale() {
        return new ConfDescriptor.Locale();
    }

    public HelpSettings.Plugins createHelpSettingsPlugins() {
        return new HelpSettings.Plugins();
    }

    public ViewersConfig.WindowTarget createViewersConfigWindowTarget() {
        return new ViewersConfig.WindowTarget();
    }

    public ServerSettings.Properties.Viewers createServerSettingsPropertiesViewers() {
        return new ServerSettings.Properties.Viewers();
    }

    public Variables createVariables() {
        return new Variables();
    }

    public ExtractedBlobInfo createExtractedBlobInfo() {
        return new ExtractedBlobInfo();
    }

    public ServerSettings.XslVars.Var createServerSettingsXslVarsVar() {
        return new ServerSettings.XslVars.Var();
    }

    /**
     * Throwable here is resolved by normal Java name lookup. Because this file imports no
     * Throwable, a class with that simple name in this package takes precedence over
     * java.lang.Throwable, and the method returns whichever type the name resolves to.
     */
    public Throwable createThrowable() {
        return new Throwable();
    }

    public HtmlArea createHtmlArea() {
        return new HtmlArea();
    }

    public CheckBox createCheckBox() {
        return new CheckBox();
    }

    public PendingUpdate.UpdatingPublication createPendingUpdateUpdatingPublication() {
        return new PendingUpdate.UpdatingPublication();
    }

    public ServerSettings.Properties.Rfi createServerSettingsPropertiesRfi() {
        return new ServerSettings.Properties.Rfi();
    }

    public ExecuteQueriesRequest createExecuteQueriesRequest() {
        return new ExecuteQueriesRequest();
    }

    public ServerSettings.Properties.EmbeddedLinks createServerSettingsPropertiesEmbeddedLinks() {
        return new ServerSettings.Properties.EmbeddedLinks();
    }

    public HeaderVariation.ContextCondition createHeaderVariationContextCondition() {
        return new HeaderVariation.ContextCondition();
    }

    public ExtendedParam.Param createExtendedParamParam() {
        return new ExtendedParam.Param();
    }

    public ConfDescriptor.Os createConfDescriptorOs() {
        return new ConfDescriptor.Os();
    }

    public Variables.Gui.Variable createVariablesGuiVariable() {
        return new Variables.Gui.Variable();
    }

    public ParameterizedCommand createParameterizedCommand() {
        return new ParameterizedCommand();
    }

    public Customizations.Customization.Group createCustomizationsCustomizationGroup() {
        return new Customizations.Customization.Group();
    }

    public Events createEvents() {
        return new Events();
    }

    public FormResultWindow.TableDesc createFormResultWindowTableDesc() {
        return new FormResultWindow.TableDesc();
    }

    public ServerSettings.WaitingForSwitchDatas.Update createServerSettingsWaitingForSwitchDatasUpdate() {
        return new ServerSettings.WaitingForSwitchDatas.Update();
    }

    public AuthProperties createAuthProperties() {
        return new AuthProperties();
    }

    public PrintBasket.Header createPrintBasketHeader() {
        return new PrintBasket.Header();
    }

    public ServerSettings.Properties.AlternativeUserHome createServerSettingsPropertiesAlternativeUserHome() {
        return new ServerSettings.Properties.AlternativeUserHome();
    }

    public VariableType.EnumVal createVariableTypeEnumVal() {
        return new VariableType.EnumVal();
    }

    public Permissions.Permission.Prohibit createPermissionsPermissionProhibit() {
        return new Permissions.Permission.Prohibit();
    }

    public ExecuteFormsResponseWithStreamData createExecuteFormsResponseWithStreamData() {
        return new ExecuteFormsResponseWithStreamData();
    }

    public ServerSettings.Properties.IdentModule createServerSettingsPropertiesIdentModule() {
        return new ServerSettings.Properties.IdentModule();
    }

    public ExtractedContentInfo createExtractedContentInfo() {
        return new ExtractedContentInfo();
    }

    public PrintBasket.Body.Row createPrintBasketBodyRow() {
        return new PrintBasket.Body.Row();
    }

    public Permissions.Permission createPermissionsPermission() {
        return new Permissions.Permission();
    }

    public ServerSettings.Properties.Tooltip createServerSettingsPropertiesTooltip() {
        return new ServerSettings.Properties.Tooltip();
    }

    public ButtonsCollection.Element.Button.Popup.Separator createButtonsCollectionElementButtonPopupSeparator() {
        return new ButtonsCollection.Element.Button.Popup.Separator();
    }

    public ServerSettings.Properties.Webservices createServerSettingsPropertiesWebservices() {
        return new ServerSettings.Properties.Webservices();
    }

    public Customizations.Customization createCustomizationsCustomization() {
        return new Customizations.Customization();
    }

    public Variables.User createVariablesUser() {
        return new Variables.User();
    }

    public TreeNode createTreeNode() {
        return new TreeNode();
    }

    public Plugin createPlugin() {
        return new Plugin();
    }

    public ServerSettings.Properties.CustomIndex createServerSettingsPropertiesCustomIndex() {
        return new ServerSettings.Properties.CustomIndex();
    }

    /**
     * NDC and CommandStopClient, below, are the last plain factories. Like the rest, they take no
     * arguments and return a new instance on each call.
     */
    public NDC createNDC() {
        return new NDC();
    }
    
    public CommandStopClient createCommandStopClient() {
        return new CommandStopClient();
    }

    /**
     * The annotation registers list-applicabilities-request as a global element whose content is
     * PubDescriptor. When reading XML, an element with this name is unmarshalled into a
     * JAXBElement holding a PubDescriptor. The namespace and name here must match the QName
     * constant used in the method body.
     */
    @XmlElementDecl( namespace = "urn:airbus-adoc:awn", name = "list-applicabilities-request" )
    public JAXBElement<PubDescriptor> createListApplicabilitiesRequest( PubDescriptor value ) {
        // The JAXBElement arguments are the element name, the declared type and the scope. A null
        // scope makes JAXBElement use its GlobalScope marker, which means a top-level element
        // rather than one local to a class. Passing null as the value is allowed and gives an
        // element whose isNil() is true.
        return new JAXBElement<PubDescriptor>(_ListApplicabilitiesRequest_QNAME, PubDescriptor.class, null, value);
    }

    /**
     * Declares the element that carries an ExtractContentsResponse as a document root. The
     * response class alone has no name in this registry, and this declaration supplies one.
     */
    @XmlElementDecl( namespace = "urn:airbus-adoc:awn", name = "extract-contents-response-elt" )
    public JAXBElement<ExtractContentsResponse> createExtractContentsResponseElt( ExtractContentsResponse value ) {
        // The declared type is fixed to ExtractContentsResponse.class. An instance of a subclass
        // can still be passed in, since the value parameter accepts it.
        return new JAXBElement<ExtractContentsResponse>(_ExtractContentsResponseElt_QNAME, ExtractContentsResponse.class, null, value);
    }

    /**
     * Declares extract-blobs-response-elt as the root element for an ExtractBlobsResponse. The
     * local name ends in -elt, and that string, not the Java method name, is what appears in the
     * XML.
     */
    @XmlElementDecl( namespace = "urn:airbus-adoc:awn", name = "extract-blobs-response-elt" )
    public JAXBElement<ExtractBlobsResponse> createExtractBlobsResponseElt( ExtractBlobsResponse value ) {
        // The returned element wraps the caller's object directly. Any later change to value is
        // seen when the element is marshalled.
        return new JAXBElement<ExtractBlobsResponse>(_ExtractBlobsResponseElt_QNAME, ExtractBlobsResponse.class, null, value);
    }

    /**
     * The second declaration over PubDescriptor. Because both request names share that content
     * type, the element name chosen at construction decides which request is produced. For
     * example, the same descriptor passed here is written under list-publications-request, while
     * passed to createListApplicabilitiesRequest it is written under list-applicabilities-request.
     */
    @XmlElementDecl( namespace = "urn:airbus-adoc:awn", name = "list-publications-request" )
    public JAXBElement<PubDescriptor> createListPublicationsRequest( PubDescriptor value ) {
        // Uses _ListPublicationsRequest_QNAME. Swapping it with the applicabilities constant would
        // make marshalled requests carry the other operation's element name, while the annotation
        // above would still read them under this one.
        return new JAXBElement<PubDescriptor>(_ListPublicationsRequest_QNAME, PubDescriptor.class, null, value);
    }

    /**
     * Declares execute-forms-response-elt as the root element for an ExecuteFormsResponse, the
     * partner of the plain createExecuteFormsResponse factory.
     */
    @XmlElementDecl( namespace = "urn:airbus-adoc:awn", name = "execute-forms-response-elt" )
    public JAXBElement<ExecuteFormsResponse> createExecuteFormsResponseElt( ExecuteFormsResponse value ) {
        // Built like the other wrappers, with a null scope for a global element and the caller's
        // response object as the value.
        return new JAXBElement<ExecuteFormsResponse>(_ExecuteFormsResponseElt_QNAME, ExecuteFormsResponse.class, null, value);
    }

}
