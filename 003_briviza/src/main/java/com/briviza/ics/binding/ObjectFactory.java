/*
 * Acts as the JAXB registry for this package's XML binding types. Each no-argument create method
 * returns a new, empty instance of one bound class or static nested class. Five overloaded create
 * methods instead wrap an existing value in a JAXBElement named by one of the static QName
 * constants. The factory keeps no per-instance state, and the only shared data are those five
 * constants, all in the same namespace URN. No call order is required, and any method can be
 * called on any instance at any time.
 */
package com.briviza.ics.binding;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

  private static final QName _PubDescriptor_QNAME = new QName("urn:airbus-adoc:types", "pub-descriptor");
  private static final QName _Attribute_QNAME = new QName("urn:airbus-adoc:types", "attribute");
  private static final QName _Decoration_QNAME = new QName("urn:airbus-adoc:types", "decoration");
  private static final QName _Link_QNAME = new QName("urn:airbus-adoc:types", "link");
  private static final QName _Document_QNAME = new QName("urn:airbus-adoc:types", "document");

  /**
   * Returns a fresh instance on every call with nothing cached or shared, so two calls never hand
   * out the same object. Callers fill in the fields after creation.
   */
  public ApplicationSettings createApplicationSettings() {
    return new ApplicationSettings();
  }

  /**
   * Nested types are created as new Outer.Inner(), which compiles only because each nested binding
   * class is static. No enclosing DocUpdate instance is needed to build a Remove.
   */
  public DocUpdate.Remove createDocUpdateRemove() {
    return new DocUpdate.Remove();
  }

  public Queries.Query createQueriesQuery() {
    return new Queries.Query();
  }

  /**
   * The method name is "create" followed by the whole nesting path with the dots removed. For
   * example, DataSettings.Configuration.RevisionMarking.Type.EndTag becomes
   * createDataSettingsConfigurationRevisionMarkingTypeEndTag, which keeps names unique even where
   * simple class names repeat.
   */
  public DataSettings.Configuration.RevisionMarking.Type.EndTag createDataSettingsConfigurationRevisionMarkingTypeEndTag() {
    return new DataSettings.Configuration.RevisionMarking.Type.EndTag();
  }

  /**
   * AdditionalDataIndex.Container.AdditionalData differs from the top-level AdditionalDataIndex
   * and from DataSettings.Configuration.Indexation.AdditionalDataIndex. Each gets its own method
   * because the path prefixes differ.
   */
  public AdditionalDataIndex.Container.AdditionalData createAdditionalDataIndexContainerAdditionalData() {
    return new AdditionalDataIndex.Container.AdditionalData();
  }

  /**
   * This is the deepest path here, with Source sitting five levels below BlobsSettings. The
   * factory reaches it directly, so building it does not require calling any factory for the
   * enclosing levels first.
   */
  public BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source createBlobsSettingsAttachedBlobsAttachedBlobDisplayOutgoingLinksSource() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source();
  }

  public DocUpdate.Update createDocUpdateUpdate() {
    return new DocUpdate.Update();
  }

  public CompressionProperties createCompressionProperties() {
    return new CompressionProperties();
  }

  public Document.Stylesheet createDocumentStylesheet() {
    return new Document.Stylesheet();
  }

  public DocUpdate.Append createDocUpdateAppend() {
    return new DocUpdate.Append();
  }

  public ContainerSet createContainerSet() {
    return new ContainerSet();
  }

  /**
   * Create methods follow no grouping, so an outer type and its nested types can sit far apart.
   * BlobsSettings.AttachedBlobs, for example, is created far from its AttachedBlob, Indexation and
   * Display children, so search by the path rather than by position.
   */
  public BlobsSettings.AttachedBlobs.AttachedBlob createBlobsSettingsAttachedBlobsAttachedBlob() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob();
  }

  public PrintBasketSettings.Column createPrintBasketSettingsColumn() {
    return new PrintBasketSettings.Column();
  }

  public NodeUpdate.InsertAfter createNodeUpdateInsertAfter() {
    return new NodeUpdate.InsertAfter();
  }

  public PrintBasketSettings.Parameter createPrintBasketSettingsParameter() {
    return new PrintBasketSettings.Parameter();
  }

  public Acn createAcn() {
    return new Acn();
  }

  public NodeUpdate.Update createNodeUpdateUpdate() {
    return new NodeUpdate.Update();
  }

  public BlobsSettings.UnattachedBlobs createBlobsSettingsUnattachedBlobs() {
    return new BlobsSettings.UnattachedBlobs();
  }

  public TocItems.TocItem createTocItemsTocItem() {
    return new TocItems.TocItem();
  }

  public DataSettings.Configuration.Indexation.AdditionalDataIndex createDataSettingsConfigurationIndexationAdditionalDataIndex() {
    return new DataSettings.Configuration.Indexation.AdditionalDataIndex();
  }

  public BlobsSettings.Compression.Specific createBlobsSettingsCompressionSpecific() {
    return new BlobsSettings.Compression.Specific();
  }

  public BlobsSettings.Compression createBlobsSettingsCompression() {
    return new BlobsSettings.Compression();
  }

  public DataSettings.Configuration.Indexation.FullText createDataSettingsConfigurationIndexationFullText() {
    return new DataSettings.Configuration.Indexation.FullText();
  }

  /**
   * AdditionalMetaInfo is created here and its nested AircraftsIdentification further down. That
   * nested type is a different class from the top-level AircraftsIdentification made by
   * createAircraftsIdentification, even though the simple names match.
   */
  public AdditionalMetaInfo createAdditionalMetaInfo() {
    return new AdditionalMetaInfo();
  }

  public DataSettings.Configuration createDataSettingsConfiguration() {
    return new DataSettings.Configuration();
  }

  /**
   * The short class name yields the short method name createAD, since the naming rule only
   * prefixes "create" to the path as written.
   */
  public AD createAD() {
    return new AD();
  }

  /**
   * PubDescriptor is one of five types with two factories. This no-argument one builds the bare
   * object, while the overload taking a PubDescriptor wraps it as the pub-descriptor element; Java
   * picks between them by argument count.
   */
  public PubDescriptor createPubDescriptor() {
    return new PubDescriptor();
  }

  public LinkGroup createLinkGroup() {
    return new LinkGroup();
  }

  public FormResult.Body.Row.Entry createFormResultBodyRowEntry() {
    return new FormResult.Body.Row.Entry();
  }

  public NodeUpdate.Remove createNodeUpdateRemove() {
    return new NodeUpdate.Remove();
  }

  public BlobUpdate createBlobUpdate() {
    return new BlobUpdate();
  }

  public DataNodeUpdate.Embedded createDataNodeUpdateEmbedded() {
    return new DataNodeUpdate.Embedded();
  }

  /**
   * BinaryObject and MetaInformation, created further down, are sibling nested types under
   * Indexation.Definition. Each has its own method, and Definition itself has a separate factory
   * as well.
   */
  public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition.BinaryObject createBlobsSettingsAttachedBlobsAttachedBlobIndexationDefinitionBinaryObject() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition.BinaryObject();
  }

  public NodeTitleSettings.NodeTitle createNodeTitleSettingsNodeTitle() {
    return new NodeTitleSettings.NodeTitle();
  }

  public Modifications.Modification createModificationsModification() {
    return new Modifications.Modification();
  }

  public DataSettings createDataSettings() {
    return new DataSettings();
  }

  public LinksSettings createLinksSettings() {
    return new LinksSettings();
  }

  public NodeUpdate createNodeUpdate() {
    return new NodeUpdate();
  }

  public DataSettings.Container.DocsProperties createDataSettingsContainerDocsProperties() {
    return new DataSettings.Container.DocsProperties();
  }

  public Namespace createNamespace() {
    return new Namespace();
  }

  /**
   * LinksSettings.Link.Source is distinct from
   * BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks.Source. Both simple names are
   * Source, so only the full path in the method name tells them apart.
   */
  public LinksSettings.Link.Source createLinksSettingsLinkSource() {
    return new LinksSettings.Link.Source();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation createBlobsSettingsAttachedBlobsAttachedBlobIndexation() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Indexation();
  }

  public Marks createMarks() {
    return new Marks();
  }

  public AircraftsIdentification createAircraftsIdentification() {
    return new AircraftsIdentification();
  }

  public Marks.Mark.Anchor.Node createMarksMarkAnchorNode() {
    return new Marks.Mark.Anchor.Node();
  }

  public DataNodeUpdate.Database createDataNodeUpdateDatabase() {
    return new DataNodeUpdate.Database();
  }

  public AdditionalDataIndex.Container createAdditionalDataIndexContainer() {
    return new AdditionalDataIndex.Container();
  }

  public FormResult.Header createFormResultHeader() {
    return new FormResult.Header();
  }

  public Marks.Mark.Anchor createMarksMarkAnchor() {
    return new Marks.Mark.Anchor();
  }

  /**
   * This builds only the nested MsnList of the top-level AircraftsIdentification. Msn is a
   * separate top-level class with its own factory, createMsn.
   */
  public AircraftsIdentification.MsnList createAircraftsIdentificationMsnList() {
    return new AircraftsIdentification.MsnList();
  }

  public FormSettings.Key.PossibleValues.ContextNodes createFormSettingsKeyPossibleValuesContextNodes() {
    return new FormSettings.Key.PossibleValues.ContextNodes();
  }

  public DataSettings.Configuration.ExternalStorage createDataSettingsConfigurationExternalStorage() {
    return new DataSettings.Configuration.ExternalStorage();
  }

  public DataNodeUpdate createDataNodeUpdate() {
    return new DataNodeUpdate();
  }

  public BlobTypes createBlobTypes() {
    return new BlobTypes();
  }

  public AdditionalDataIndex createAdditionalDataIndex() {
    return new AdditionalDataIndex();
  }

  public PublicationId.Key createPublicationIdKey() {
    return new PublicationId.Key();
  }

  public TocItems.TocItem.TrailingIcons createTocItemsTocItemTrailingIcons() {
    return new TocItems.TocItem.TrailingIcons();
  }

  public PrintBasketSettings createPrintBasketSettings() {
    return new PrintBasketSettings();
  }

  public Msn createMsn() {
    return new Msn();
  }

  public Marks.Mark.AttachedFile createMarksMarkAttachedFile() {
    return new Marks.Mark.AttachedFile();
  }

  public UnattachedBlob createUnattachedBlob() {
    return new UnattachedBlob();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition.MetaInformation createBlobsSettingsAttachedBlobsAttachedBlobIndexationDefinitionMetaInformation() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition.MetaInformation();
  }

  public Selector createSelector() {
    return new Selector();
  }

  public ClassDescriptor createClassDescriptor() {
    return new ClassDescriptor();
  }

  public DataDocUpdate.Embedded createDataDocUpdateEmbedded() {
    return new DataDocUpdate.Embedded();
  }

  public DataSettings.Configuration.RevisionMarking.Type createDataSettingsConfigurationRevisionMarkingType() {
    return new DataSettings.Configuration.RevisionMarking.Type();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Display createBlobsSettingsAttachedBlobsAttachedBlobDisplay() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Display();
  }

  public DataSettings.Container createDataSettingsContainer() {
    return new DataSettings.Container();
  }

  /**
   * This is the top-level Attribute, the type wrapped as the attribute element below. It is not
   * the nested DataSettings.Container.DocsProperties.Decorator.Attribute, which has its own
   * longer-named factory.
   */
  public Attribute createAttribute() {
    return new Attribute();
  }

  public ClassDescriptor.Attr createClassDescriptorAttr() {
    return new ClassDescriptor.Attr();
  }

  /**
   * Link.Publication is nested in Link and is a separate class from both the top-level Publication
   * and MetaInfo.Publication, each of which has its own factory.
   */
  public Link.Publication createLinkPublication() {
    return new Link.Publication();
  }

  public BlobTypes.Type createBlobTypesType() {
    return new BlobTypes.Type();
  }

  public FormSettings.Target.ResultItem createFormSettingsTargetResultItem() {
    return new FormSettings.Target.ResultItem();
  }

  public DataSettings.Configuration.Indexation.FullText.GoList createDataSettingsConfigurationIndexationFullTextGoList() {
    return new DataSettings.Configuration.Indexation.FullText.GoList();
  }

  public NodeUpdate.Append createNodeUpdateAppend() {
    return new NodeUpdate.Append();
  }

  public DataSettings.Configuration.Indexation createDataSettingsConfigurationIndexation() {
    return new DataSettings.Configuration.Indexation();
  }

  public ApplicationSettings.Resource createApplicationSettingsResource() {
    return new ApplicationSettings.Resource();
  }

  public Decoration createDecoration() {
    return new Decoration();
  }

  public DataSettings.Container.DocsProperties.Decorator.Attribute createDataSettingsContainerDocsPropertiesDecoratorAttribute() {
    return new DataSettings.Container.DocsProperties.Decorator.Attribute();
  }

  public DataSettings.Configuration.Indexation.FullText.StopList createDataSettingsConfigurationIndexationFullTextStopList() {
    return new DataSettings.Configuration.Indexation.FullText.StopList();
  }

  public DocUpdate createDocUpdate() {
    return new DocUpdate();
  }

  public NodeUpdate.InsertBefore createNodeUpdateInsertBefore() {
    return new NodeUpdate.InsertBefore();
  }

  public Link.AsynchronousLink createLinkAsynchronousLink() {
    return new Link.AsynchronousLink();
  }

  public Queries.Query.Parameters createQueriesQueryParameters() {
    return new Queries.Query.Parameters();
  }

  public Queries createQueries() {
    return new Queries();
  }

  public Publication createPublication() {
    return new Publication();
  }

  public BlobsSettings.UnattachedBlobs.FoContent.Parameter createBlobsSettingsUnattachedBlobsFoContentParameter() {
    return new BlobsSettings.UnattachedBlobs.FoContent.Parameter();
  }

  public MetaInfo createMetaInfo() {
    return new MetaInfo();
  }

  public BlobUpdate.Remove createBlobUpdateRemove() {
    return new BlobUpdate.Remove();
  }

  public DataSettings.Container.DocsProperties.Name createDataSettingsContainerDocsPropertiesName() {
    return new DataSettings.Container.DocsProperties.Name();
  }

  /**
   * LinksSettings.Link is not the top-level Link. Only the top-level Link is accepted by
   * createLink(Link value) and wrapped as the link element.
   */
  public LinksSettings.Link createLinksSettingsLink() {
    return new LinksSettings.Link();
  }

  public FormSettings.Key.PossibleValues createFormSettingsKeyPossibleValues() {
    return new FormSettings.Key.PossibleValues();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks createBlobsSettingsAttachedBlobsAttachedBlobDisplayOutgoingLinks() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Display.OutgoingLinks();
  }

  public DataSettings.Configuration.Indexation.Structural createDataSettingsConfigurationIndexationStructural() {
    return new DataSettings.Configuration.Indexation.Structural();
  }

  public Marks.Mark.Anchor.Blob createMarksMarkAnchorBlob() {
    return new Marks.Mark.Anchor.Blob();
  }

  public MetaInfo.Publication createMetaInfoPublication() {
    return new MetaInfo.Publication();
  }

  public TocItems createTocItems() {
    return new TocItems();
  }

  public DataDocUpdate.External createDataDocUpdateExternal() {
    return new DataDocUpdate.External();
  }

  public FormSettings createFormSettings() {
    return new FormSettings();
  }

  public DataSettings.Container.DocsRef createDataSettingsContainerDocsRef() {
    return new DataSettings.Container.DocsRef();
  }

  public Modifications.Modification.Rules createModificationsModificationRules() {
    return new Modifications.Modification.Rules();
  }

  public DataNodeUpdate.External createDataNodeUpdateExternal() {
    return new DataNodeUpdate.External();
  }

  public DataSettings.Container.DocsProperties.Decorator createDataSettingsContainerDocsPropertiesDecorator() {
    return new DataSettings.Container.DocsProperties.Decorator();
  }

  public FormResult.Body createFormResultBody() {
    return new FormResult.Body();
  }

  public DataSettings.Configuration.Indexation.Structural.AttributeCase createDataSettingsConfigurationIndexationStructuralAttributeCase() {
    return new DataSettings.Configuration.Indexation.Structural.AttributeCase();
  }

  public BlobUpdate.Update createBlobUpdateUpdate() {
    return new BlobUpdate.Update();
  }

  public Container createContainer() {
    return new Container();
  }

  /**
   * Upper-case nested names are kept as they stand, so AD.ADOBJECT yields createADADOBJECT and
   * AD.EFFECT yields createADEFFECT, with no re-casing.
   */
  public AD.ADOBJECT createADADOBJECT() {
    return new AD.ADOBJECT();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Condition createBlobsSettingsAttachedBlobsAttachedBlobIndexationCondition() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Condition();
  }

  public Link.Blob createLinkBlob() {
    return new Link.Blob();
  }

  public BlobUpdate.Append createBlobUpdateAppend() {
    return new BlobUpdate.Append();
  }

  public Modifications createModifications() {
    return new Modifications();
  }

  public Link.Blob.StylesheetForPrint createLinkBlobStylesheetForPrint() {
    return new Link.Blob.StylesheetForPrint();
  }

  public DataSettings.Container.DocsProperties.Decorator.Condition createDataSettingsContainerDocsPropertiesDecoratorCondition() {
    return new DataSettings.Container.DocsProperties.Decorator.Condition();
  }

  public Queries.Query.Expression createQueriesQueryExpression() {
    return new Queries.Query.Expression();
  }

  public FormResult.Header.Col createFormResultHeaderCol() {
    return new FormResult.Header.Col();
  }

  public AD.EFFECT createADEFFECT() {
    return new AD.EFFECT();
  }

  public Link.AirlineAttachment createLinkAirlineAttachment() {
    return new Link.AirlineAttachment();
  }

  public FormSettings.Target createFormSettingsTarget() {
    return new FormSettings.Target();
  }

  public DataSettings.Configuration.Attachments createDataSettingsConfigurationAttachments() {
    return new DataSettings.Configuration.Attachments();
  }

  public FormSettings.Key createFormSettingsKey() {
    return new FormSettings.Key();
  }

  public FormResult.Body.Row createFormResultBodyRow() {
    return new FormResult.Body.Row();
  }

  public Document.ScrollTo createDocumentScrollTo() {
    return new Document.ScrollTo();
  }

  public DataSettings.Configuration.Indexation.Structural.ExclusionList createDataSettingsConfigurationIndexationStructuralExclusionList() {
    return new DataSettings.Configuration.Indexation.Structural.ExclusionList();
  }

  public TocSettings createTocSettings() {
    return new TocSettings();
  }

  public NodeTitleSettings createNodeTitleSettings() {
    return new NodeTitleSettings();
  }

  public DataDocUpdate createDataDocUpdate() {
    return new DataDocUpdate();
  }

  public NodeUpdate.Variable createNodeUpdateVariable() {
    return new NodeUpdate.Variable();
  }

  public DataSettings.ConsultContext createDataSettingsConsultContext() {
    return new DataSettings.ConsultContext();
  }

  public BlobsSettings.AttachedBlobs createBlobsSettingsAttachedBlobs() {
    return new BlobsSettings.AttachedBlobs();
  }

  public PublicationUpdate.RevDateUpdate createPublicationUpdateRevDateUpdate() {
    return new PublicationUpdate.RevDateUpdate();
  }

  public Link.Mark createLinkMark() {
    return new Link.Mark();
  }

  public DataSettings.Configuration.Indexation.AdditionalDataIndex.Definition createDataSettingsConfigurationIndexationAdditionalDataIndexDefinition() {
    return new DataSettings.Configuration.Indexation.AdditionalDataIndex.Definition();
  }

  public DataSettings.Configuration.Extraction createDataSettingsConfigurationExtraction() {
    return new DataSettings.Configuration.Extraction();
  }

  public TocSettings.Level createTocSettingsLevel() {
    return new TocSettings.Level();
  }

  public DataSettings.Configuration.CustomFoContent createDataSettingsConfigurationCustomFoContent() {
    return new DataSettings.Configuration.CustomFoContent();
  }

  /**
   * Document has both this no-argument factory and the document-element wrapper below. Its nested
   * Stylesheet and ScrollTo are created by their own methods.
   */
  public Document createDocument() {
    return new Document();
  }

  public PrintBasketSettings.Column.CellContent createPrintBasketSettingsColumnCellContent() {
    return new PrintBasketSettings.Column.CellContent();
  }

  public Marks.Mark.AccessRestriction createMarksMarkAccessRestriction() {
    return new Marks.Mark.AccessRestriction();
  }

  public FormResult createFormResult() {
    return new FormResult();
  }

  public AdditionalMetaInfo.AircraftsIdentification createAdditionalMetaInfoAircraftsIdentification() {
    return new AdditionalMetaInfo.AircraftsIdentification();
  }

  public PubDescriptor.Key createPubDescriptorKey() {
    return new PubDescriptor.Key();
  }

  public AdditionalDataIndex.Container.AdditionalData.Key createAdditionalDataIndexContainerAdditionalDataKey() {
    return new AdditionalDataIndex.Container.AdditionalData.Key();
  }

  public Link.Url createLinkUrl() {
    return new Link.Url();
  }

  public PublicationUpdate createPublicationUpdate() {
    return new PublicationUpdate();
  }

  public DataSettings.Configuration.BlobExternalStorage createDataSettingsConfigurationBlobExternalStorage() {
    return new DataSettings.Configuration.BlobExternalStorage();
  }

  public BlobsSettings createBlobsSettings() {
    return new BlobsSettings();
  }

  public BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition createBlobsSettingsAttachedBlobsAttachedBlobIndexationDefinition() {
    return new BlobsSettings.AttachedBlobs.AttachedBlob.Indexation.Definition();
  }

  public FormSettings.Target.ContextNodes createFormSettingsTargetContextNodes() {
    return new FormSettings.Target.ContextNodes();
  }

  public DataSettings.Configuration.RevisionMarking.Type.StartTag createDataSettingsConfigurationRevisionMarkingTypeStartTag() {
    return new DataSettings.Configuration.RevisionMarking.Type.StartTag();
  }

  /**
   * The top-level Link is the type of the link element. Its nested types (Publication,
   * AsynchronousLink, Blob, Url, Mark, SearchForm and AirlineAttachment) each have separate
   * factories elsewhere in this class.
   */
  public Link createLink() {
    return new Link();
  }

  public DataSettings.Configuration.RevisionMarking createDataSettingsConfigurationRevisionMarking() {
    return new DataSettings.Configuration.RevisionMarking();
  }

  public Modifications.Modification.Description createModificationsModificationDescription() {
    return new Modifications.Modification.Description();
  }

  public Queries.Query.Parameters.Parameter createQueriesQueryParametersParameter() {
    return new Queries.Query.Parameters.Parameter();
  }

  public Link.SearchForm createLinkSearchForm() {
    return new Link.SearchForm();
  }

  public NodeUpdate.If createNodeUpdateIf() {
    return new NodeUpdate.If();
  }

  public Marks.Mark createMarksMark() {
    return new Marks.Mark();
  }

  public PublicationId createPublicationId() {
    return new PublicationId();
  }

  public DataSettings.Configuration.Applicability createDataSettingsConfigurationApplicability() {
    return new DataSettings.Configuration.Applicability();
  }

  public DataSettings.Configuration.Indexation.FullText.TextExclusion createDataSettingsConfigurationIndexationFullTextTextExclusion() {
    return new DataSettings.Configuration.Indexation.FullText.TextExclusion();
  }

  public FormSettings.Target.XmlStream createFormSettingsTargetXmlStream() {
    return new FormSettings.Target.XmlStream();
  }

  public DataSettings.Configuration.Indexation.FullText.AttributesToIndex createDataSettingsConfigurationIndexationFullTextAttributesToIndex() {
    return new DataSettings.Configuration.Indexation.FullText.AttributesToIndex();
  }

  public FormSettings.Target.ResultList createFormSettingsTargetResultList() {
    return new FormSettings.Target.ResultList();
  }

  public Modifications.Modification.Rules.Constraint createModificationsModificationRulesConstraint() {
    return new Modifications.Modification.Rules.Constraint();
  }

  public BlobsSettings.UnattachedBlobs.FoContent createBlobsSettingsUnattachedBlobsFoContent() {
    return new BlobsSettings.UnattachedBlobs.FoContent();
  }

  /**
   * Declares pub-descriptor as a global element of the shared namespace, bound to PubDescriptor.
   * The namespace and name here must match _PubDescriptor_QNAME exactly.
   */
  @XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "pub-descriptor")
  public JAXBElement<PubDescriptor> createPubDescriptor(PubDescriptor value) {
    // The third argument is the scope, and passing null makes JAXBElement use its GlobalScope,
    // marking this as a top-level declaration rather than one local to an enclosing class. A null
    // value makes isNil() on the wrapper report true.
    return new JAXBElement<>(_PubDescriptor_QNAME, PubDescriptor.class, null, value);
  }

  /**
   * Applies the same wrapping to the attribute element. The declared type is fixed as
   * Attribute.class, so a subclass instance passed as the value still carries Attribute as its
   * declared type.
   */
  @XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "attribute")
  public JAXBElement<Attribute> createAttribute(Attribute value) {
    return new JAXBElement<>(_Attribute_QNAME, Attribute.class, null, value);
  }

  /**
   * Wraps a Decoration under _Decoration_QNAME with a new JAXBElement built on each call. Passing
   * the same Decoration twice yields two distinct wrappers that hold the same value object.
   */
  @XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "decoration")
  public JAXBElement<Decoration> createDecoration(Decoration value) {
    return new JAXBElement<>(_Decoration_QNAME, Decoration.class, null, value);
  }

  /**
   * Wraps the top-level Link as the link element. A LinksSettings.Link cannot be passed here
   * because the parameter type is the top-level Link.
   */
  @XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "link")
  public JAXBElement<Link> createLink(Link value) {
    return new JAXBElement<>(_Link_QNAME, Link.class, null, value);
  }

  /**
   * Wraps a Document as the document element, the last of the five declarations. Any further
   * element follows the same pattern: an annotation naming the namespace and local name, a
   * matching QName constant, and a JAXBElement built with null scope.
   */
  @XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "document")
  public JAXBElement<Document> createDocument(Document value) {
    // The pair _Document_QNAME and Document.class fixes both the element name and the declared
    // class used when this wrapper is marshalled.
    return new JAXBElement<>(_Document_QNAME, Document.class, null, value);
  }

}
