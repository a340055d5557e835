package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.Content;
import com.briviza.ics.basicservices.interfaces.data.consultation.PageContentAvailability;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;

import java.io.InputStream;

/**
 * For a given DocumentViewQualifier (see {@link DocumentViewManager#createDocumentViewQualifier(com.briviza.ics.basicservices.interfaces.data.basic.XQuery, com.briviza.ics.basicservices.interfaces.data.basic.XQuery, com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties, com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment, com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties, com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier, java.util.List, com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver, com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream)} ),
 * it is possible to:
 * <UL>
 * <LI> cursor and access through the different pages of a view by accessing one of the following pages:
 *      <UL>
 *          <LI> first page of a view : use method   {@link ContentManager#extractNextPageContent(com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier, com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener)}</LI>
 *          <LI> specific page rank (> 0) : use method   {@link ContentManager#extractPageContent(com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier, int, com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener)}</LI>
 *      </UL>
 * </LI>
 * <LI>    test whether the current page is the first page of the view or not
 *      * use method {@link PageContentAvailability#isFirst()}
 *      },
 * </LI>
 * <LI>    test whether the current page is the last page of the view or not
 *          * use method {@link PageContentAvailability#isLast()}
 *          },
 * </LI>
 * <LI>   reach the page before current page (accessible only if current content instance represents a page with rank (>0) and not the first page),
 *       use method {@link ContentManager#extractPreviousPageContent(com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier)}
 * </LI>
 * <LI>   reach the page after current page (accessible only if current content instance * does not* represent the last page or current page is not the last one),
 *      use method {@link ContentManager#extractNextPageContent(com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier, com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener)}
 * </LI>
 * </UL>
 */
public interface ContentManager {

  /**
   * Extracts content of the given page.
   * @param qualifier qualifier on the view.
   * @param pageNumber rank of the page to extract.
   * @param listener a listener for cancel the action.
   * @return extracted content.
   * @throws QualifierException if the view qualifier is invalid.
   * @throws ContentException if view content cannot be extracted from the backend server.
   * @throws StylesheetException in case of problem when applying stylesheet.
   * @throws DocumentException no result found matching to context
   */
  Content extractPageContent(
          DocumentViewQualifier qualifier,
          int pageNumber,
          ProcessActionListener listener
  ) throws QualifierException, ContentException, StylesheetException, XQueryException, PublicationException, SystemException, SettingsException, CanceledActionException, ConcurrentAccessException, DocumentException;

  /**
   * Extracts content of the next page.
   * @param qualifier qualifier on the view.
   * @param listener a listener for cancel the action.
   * @return extracted content.
   * @throws QualifierException if the view qualifier is invalid.
   * @throws ContentException if view content cannot be extracted from the backend server.
   * @throws StylesheetException in case of problem when applying stylesheet.
   * @throws DocumentException no result found matching to context
   */
  Content extractNextPageContent(
          DocumentViewQualifier qualifier,
          ProcessActionListener listener
  ) throws QualifierException, ContentException, StylesheetException, XQueryException, PublicationException, SystemException, DocumentException, SettingsException, CanceledActionException, ConcurrentAccessException;

  /**
   * Extracts content of the previous page.
   * @param qualifier qualifier on the view.
   * @return extracted content.
   * @throws QualifierException if the view qualifier is invalid.
   * @throws ContentException if view content cannot be extracted from the backend server.
   * @throws StylesheetException in case of problem when applying stylesheet.
   * @throws DocumentException no result found matching to context
   */
  Content extractPreviousPageContent(
          DocumentViewQualifier qualifier
  ) throws QualifierException, ContentException, StylesheetException, XQueryException, PublicationException, SystemException, SettingsException, ConcurrentAccessException, DocumentException;
  
  /**
   * get if previous and next pages are available for the the current page
   * @param qualifier on the view
   * @return data struct PageContentAvailability with info for previous and next page contents availability
   * @throws QualifierException if the view qualifier is invalid.
   */
  PageContentAvailability isPageContentAvailable(
          DocumentViewQualifier qualifier
  ) throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException;

  /**
   * Extracts content corresponding to the complete view in a streamed way.
   * @param qualifier qualifier of the view.
   * @return input stream from which you can extract content.
   */
  InputStream extractStreamedContent(
          DocumentViewQualifier qualifier)
          throws QualifierException, SettingsException, StylesheetException, ContentException, PublicationException, ConcurrentAccessException;

}
