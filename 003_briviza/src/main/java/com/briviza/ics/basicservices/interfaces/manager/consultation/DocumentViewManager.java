package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;

import java.util.List;

/**
 * A document view corresponds to the result of a search over a set of document contexts.<br>
 * A document context is defined by its context node, which is used as base of the indexation of the document. Example:  section, part or node in SE ...<br>
 * XQuery on context nodes is used for defining a subset of context nodes to which search for the view will be limited. <br>
 * The XQuery for the nodes of a view can be applied on the following:<br>
 * <UL>
 * <LI> all context nodes from set of document on which ProjectPublication_Impl has been indexed </LI>
 * <LI> all context nodes from document mask result </LI>
 * <LI> the result of a previous view, if such view exists (<i>UserEnvironment.getSearchOnViewSupported()</i> should be equal to <i>true</i>:, view qualifier used for accepting  additional XQuery is the view on which search must be applied
 * </LI>
 * </UL>
 * Response of a search on {@link com.briviza.ics.basicservices.interfaces.data.contextpage.ContextNode} entry which are similar to the input search entries.
 */

public interface DocumentViewManager {

    /**
     * Create the fetcher of nodes of type context.
     * Adapted only for publication of type ProjectPublication_Impl.
     *
     * @param globalXQuery        XQuery on the all context node populating data basic.
     * @param objectsToRetrieve   XQuery on the view qualifier of nodes that will be populated in the view content.
     * @param stylesheetProperties stylesheet properties to apply on the node result to extract content for the view qualifier (style sheet can be used only if contextType is set to {@link com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties#LEGACY}.
     * @param userEnvironment     user environment
     * @param properties          properties of the view
     * @param formQualifier       form qualifier
     * @param restrictions        restrictions to apply
     * @param propertyResolver    placeable don interface  use by the extract provider
     * @param additionalStream    additional stream to append to content
     * @return qualifier of the created view
     * @throws SettingsException settings exception
     * @throws DocumentException document exception
     * @throws PublicationException publication exception
     * @throws SystemException system exception
     * @throws XQueryException xquery exception
     * @throws QualifierException qualifier exception
     */
    DocumentViewQualifier createDocumentViewQualifier(
            XQuery globalXQuery,
            XQuery objectsToRetrieve,
            StylesheetProperties stylesheetProperties,
            UserEnvironment userEnvironment,
            ConsultationProperties properties,
            FormQualifier formQualifier,
            List<Restriction> restrictions, 
            PropertiesResolver propertyResolver,
            AdditionalStream additionalStream)
            throws SettingsException, DocumentException, PublicationException, SystemException, XQueryException, QualifierException, StorageException, ConcurrentAccessException;

    
    /**
     * Tells the manager that document view qualifier is not used any more.
     * @param qualifier view qualifier.
     * @throws QualifierException in case of problem with qualifier.
     * @throws ContentException in case of problem when associating update with view.
     */
    public void closeDocumentViewQualifier(
            DocumentViewQualifier qualifier)
            throws QualifierException, ContentException;
    
}
