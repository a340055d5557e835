/*
 * Turns the current session form's result (a map from document name to a sorted set of node
 * identifications) into DOM nodes, id strings, counts, document names or invariant node ids. Most
 * methods read the form from ICSSessionManager, and when walking every document they sort the
 * names alphabetically and then visit each set in its own order, so a flat index or list always
 * follows name order first and set order second. Ids are resolved to nodes through NodeUtils
 * against the publication named by the session. Every method except getNodeFromNodeId turns
 * checked publication, PDOM and XQuery failures into a SettingsException with
 * UNEXPECTED_SYSTEM_ERROR through transformException.
 */
package com.briviza.ics.settings.form;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.form.Form;
import com.briviza.ics.settings.addons.QueryUtils;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.pdom.PDOMException;
import com.briviza.query.NodeIdentification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Utility methods to work on the results of a query
 *
 */
public final class FormResultUtils {

   /**
    * Used only by transformException, which logs each converted failure's message here before
    * wrapping it.
    */
   private static final Logger LOG = Logger.getLogger(FormResult.class);
   
   /**
    * Only static helpers follow, so the private constructor blocks instantiation.
    */
   private FormResultUtils() {
      
   }   


   /**
    * Get the invariant list for a result node.
    * @return the invariant list
    * @throws SettingsException if the format is wrong
    * 
    */
   public static List<String> getInvariantList() throws SettingsException {

      // Stays null only until the try ends; on failure transformException always throws, so the
      // method never returns null.
      List<String> invariantList = null;

      try {
         // The publication is looked up once and reused both by the comparator and by every node
         // resolution in the loop.
         final PublicationImpl publicationImpl = getPublicationImpl();
         InvariantValueComparator invariantvaluecomparator = new InvariantValueComparator(publicationImpl);
         // The set orders and deduplicates invariant ids with the publication-aware comparator,
         // not by string order, so two ids it ranks as equal are kept once.
         Set<String> invariantSet = new TreeSet<String> (invariantvaluecomparator);
         final Form form = ICSSessionManager.getCurrentForm();

         if (null != form) {

            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                form.getContextNodesIdPerDocumentFormResult();
           // Keys are copied and sorted so documents are visited in alphabetical order whatever
           // order the map returns them in.
           List<String> resultListDocumentKey = new ArrayList<String> (nodeIdListByDocument.keySet());
           Collections.sort(resultListDocumentKey);

            for (String currentDocName : resultListDocumentKey) {

               final SortedSet<NodeIdentification> nodeIdentifications = nodeIdListByDocument.get(currentDocName);

               // A document mapped to a null set is skipped rather than failing.
               if (null != nodeIdentifications) {

                  for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
                     final NodeIdentifier nodeId = new NodeIdentifier(currentNodeIdentification.toString());
                     final Node currentNode = NodeUtils.getNodeFromNodeIdentifierNoQuery(nodeId, publicationImpl);

                     // Returns null for a node with no invariant; those nodes add nothing to the
                     // list.
                     final String invariantId = getInvariantNodeIdFromNode(publicationImpl, currentNode);
 
                     // The contains test uses the same comparator as add, so it only skips ids the
                     // set would drop anyway.
                     if (invariantId != null && !invariantSet.contains(invariantId)) {
                        invariantSet.add(invariantId);
                     }
                     // The comparator is checked after each insertion; if it holds a caught
                     // exception, that exception is rethrown here and reaches the catch below,
                     // stopping the walk.
                     if (invariantvaluecomparator.getExceptionCaught() != null) {
                        throw invariantvaluecomparator.getExceptionCaught();                     
                     }
                  }
               }
            }
         }

         // The copy keeps the comparator's order, e.g. three result nodes sharing two invariants
         // give a two-element list.
         invariantList = new ArrayList<String>(invariantSet);
      } catch (Exception exception) {
         // Catches every exception, including the one rethrown from the comparator, and always
         // leaves by throwing a SettingsException.
         transformException(exception);
      }
      return invariantList;
   }

   /**
    * Get the invariant's list from the result nodes of a document
    * @param docName the document name
    * @return the invariant list
    * @throws SettingsException if the format is wrong
    */

   public static List<String> getInvariantList(final String docName) throws SettingsException {
      
      List<String> invariantList = null;

      try {
         final PublicationImpl publicationImpl = getPublicationImpl();
         InvariantValueComparator invariantvaluecomparator = new InvariantValueComparator(publicationImpl);
         Set<String> invariantSet = new TreeSet<String> (invariantvaluecomparator);

         // Already converted failures from this call leave as a SettingsException, which the broad
         // catch below wraps a second time.
         final List<Node> resultNodeList = getResultsNode(docName);

         for (Node currentNode : resultNodeList) {
            
            
            // get the invariant of the selected result node
            final String invariantId = getInvariantNodeIdFromNodeAndDoc(publicationImpl, currentNode, docName);

            if (invariantId != null && !invariantSet.contains(invariantId)) {
               invariantSet.add(invariantId);
            }
            // Same comparator check as the form-wide version: a failure recorded while ordering
            // ids aborts the method.
            if (invariantvaluecomparator.getExceptionCaught() != null) {
               throw invariantvaluecomparator.getExceptionCaught();                     
            }  
         }

         invariantList = new ArrayList<String>(invariantSet);
      } catch (Exception exception) {
         transformException(exception);
      }
      return invariantList;
   }

   /**
    * Get the node object from node id
    * @param nodeId
    * @return the result node
    * @throws PublicationException
    * @throws PDOMException
    */

   public static Node getNodeFromNodeId(final String nodeId) throws PublicationException, PDOMException {
      // Needs no current form and does not convert failures: publication and PDOM exceptions reach
      // the caller unchanged.
      return NodeUtils.getNodeFromNodeIdentifierNoQuery(new NodeIdentifier(nodeId), getPublicationImpl());
   }

   
   
   /**
    * Get the list of the document names contained in the form result. 
    * @return the list of document names.
    */   
   public static List<String> getResultDocumentNameList() {
      final Form form = ICSSessionManager.getCurrentForm();
      
      // Stays empty when there is no current form.
      List<String> resultListDocumentKey = new ArrayList<String>();

      if (null != form) {
         final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                    form.getContextNodesIdPerDocumentFormResult();
       
                                    
         // Keys are listed even when a document maps to a null set, so a name here may have no
         // result nodes.
         resultListDocumentKey = new ArrayList<String> (nodeIdListByDocument.keySet());
         Collections.sort(resultListDocumentKey);         
      }
      
      return resultListDocumentKey;
   }
   
   /**
    * Get the results node for the current form.
    * @return the result node.
    * @throws SettingsException if the format is wrong.
    */

   public static List<Node> getResultsNode() throws SettingsException {
      final Form form = ICSSessionManager.getCurrentForm();

      // With no current form the empty list is returned and the publication is never looked up.
      List<Node> list = new ArrayList<Node>();

      if (null != form) {

         try {
            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                  form.getContextNodesIdPerDocumentFormResult();
            List<String> resultListDocumentKey = new ArrayList<String> (nodeIdListByDocument.keySet());
            final PublicationImpl publicationImpl = getPublicationImpl();
            // Sorting happens before the loop, so node order matches getResultDocumentNameList and
            // the other form-wide walks.
            Collections.sort(resultListDocumentKey);

            for (String currentDocName : resultListDocumentKey) {

               final SortedSet<NodeIdentification> nodeIdentifications =
                                                   nodeIdListByDocument.get(currentDocName);

               if (null != nodeIdentifications) {


                  for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
                     final NodeIdentifier nodeId = new NodeIdentifier(currentNodeIdentification.toString());
                     final Node currentNode = NodeUtils.getNodeFromNodeIdentifierNoQuery(nodeId, publicationImpl);

                     // Nodes are added as resolved, without any null check on what NodeUtils
                     // returns.
                     list.add(currentNode);
                  }
               }
            }
         } catch (PublicationException publicationexception) {
            transformException(publicationexception);
         } catch (PDOMException pdomexception) {
            transformException(pdomexception);
         }

      }
      return list;
   }



   /**
    * Get the result node from the current form.
    * @param index
    * @return the result node.
    * @throws SettingsException if the format is wrong.
    */

   public static Node getResultsNode(final int index) throws SettingsException {
      final Form form = ICSSessionManager.getCurrentForm();

      // Stays null when there is no form or the index is not reached, for example a negative index
      // or one at or past the total count.
      Node node = null;

      if (null != form) {

         try {
            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                       form.getContextNodesIdPerDocumentFormResult();
            List<String> resultListDocumentKey = new ArrayList<String> (nodeIdListByDocument.keySet());
            final PublicationImpl publicationImpl = getPublicationImpl();
            Collections.sort(resultListDocumentKey);
            // Counts ids across all documents in visiting order, making the index global: with
            // document a holding 2 ids and b holding 3, index 3 is b's second id.
            int resultNodesExplored = 0;

            for (String currentDocName : resultListDocumentKey) {

               final SortedSet<NodeIdentification> nodeIdentifications =
                                                   nodeIdListByDocument.get(currentDocName);

               if (null != nodeIdentifications) {


                  for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
                     // Only the matching id is resolved to a node; earlier ids are counted without
                     // touching the publication.
                     if (resultNodesExplored == index) {
                        final NodeIdentifier nodeId = new NodeIdentifier(currentNodeIdentification.toString());
                        node = NodeUtils.getNodeFromNodeIdentifierNoQuery(nodeId, publicationImpl);

                        // Returns from inside the try so resolving stops at the first match.
                        return node;
                     } 
                     resultNodesExplored++;
                  }
               }
            }
         } catch (PublicationException publicationexception) {
            transformException(publicationexception);
         } catch (PDOMException pdomexception) {
            transformException(pdomexception);
         }

      }
      return node;
   }


   
   /**
    * Get the results node for a given document name.
    * @param docName
    * @return the result node.
    * @throws SettingsException if the format is wrong.
    */
   public static List<Node> getResultsNode(final String docName) throws SettingsException {
      final Form form = ICSSessionManager.getCurrentForm();

      // Order follows the document's sorted set; an unknown or null-mapped document gives an empty
      // list.
      final List<Node> list = new ArrayList<Node>();

      try {
         if (null != form) {

            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                 form.getContextNodesIdPerDocumentFormResult();
            // No key sorting is needed because only one document is read.
            final SortedSet<NodeIdentification> nodeIdentifications = nodeIdListByDocument.get(docName);
            

            if (null != nodeIdentifications) {
               // Looked up only when the document has ids, so an unknown name never touches the
               // publication.
               final PublicationImpl publicationImpl = getPublicationImpl();

               for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
                  final NodeIdentifier nodeId = new NodeIdentifier(currentNodeIdentification.toString());
                  final Node currentNode = NodeUtils.getNodeFromNodeIdentifierNoQuery(nodeId, publicationImpl);

                  list.add(currentNode);
               }
               
            }
         }
      } catch (PublicationException publicationexception) {
         transformException(publicationexception);
      } catch (PDOMException pdomexception) {
         transformException(pdomexception);
      }

      return list;
   }
   
   /**
    * Get the n-th result node for a given doc name.
    * @param docName
    * @param index
    * @return the result node.
    * @throws SettingsException if the format is wrong.
    */
   public static Node getResultsNode(final String docName, final int index) throws SettingsException {
      final Form form = ICSSessionManager.getCurrentForm();

      Node node = null;
      
      try {
         if (null != form) {

            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                 form.getContextNodesIdPerDocumentFormResult();
            final SortedSet<NodeIdentification> nodeIdentificationSet = nodeIdListByDocument.get(docName);

    
            if (null != nodeIdentificationSet) {
               // The set is copied to a list because a SortedSet has no positional access; the
               // index counts within this document only.
               List<NodeIdentification> nodesIdentifications = new ArrayList<NodeIdentification>(nodeIdentificationSet);
               final PublicationImpl publicationImpl = getPublicationImpl();
               // An index outside 0 to size minus 1 throws an unchecked IndexOutOfBoundsException
               // that is not converted by the catches below.
               final NodeIdentifier nodeId = new NodeIdentifier(nodesIdentifications.get(index).toString());
               node = NodeUtils.getNodeFromNodeIdentifierNoQuery(nodeId, publicationImpl);

            }
         }
      } catch (PublicationException publicationexception) {
         transformException(publicationexception);
      } catch (PDOMException pdomexception) {
         transformException(pdomexception);
      }

      return node;
   }
   
   
   
   /**
    * Get the result node from invariant.
    * @param invariant
    * @return the result node.
    */

   public static List<String> getResultsNodeFromInvariant(final String invariant) {
      final Form form = ICSSessionManager.getCurrentForm();

      // Holds id strings, not nodes: no node is resolved and no publication is needed here.
      List<String> list = new ArrayList<String>();

      if (null != form) {
             
         final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                               form.getContextNodesIdPerDocumentFormResult();
         List<String> resultListDocumentKey = new ArrayList<String> (nodeIdListByDocument.keySet());
         Collections.sort(resultListDocumentKey);
         
         for (String currentDocName : resultListDocumentKey) {

         final SortedSet<NodeIdentification> nodeIdentifications =
                                             nodeIdListByDocument.get(currentDocName);

         if (null != nodeIdentifications) {


            for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
               
               // The test runs on identification strings, so a result id is kept only when
               // NodeUtils.isDescendantOf accepts it against the given invariant id.
               if (NodeUtils.isDescendantOf(currentNodeIdentification.toString(), invariant)) {
                  list.add(currentNodeIdentification.toString());
               }
            }
           }
          }
         }
      return list;
   }


  /**
    * Get the string list of the result node for a given document name
    * @param docName 
    * @return the result node list
    */
   public static List<String> getResultsNodeIds(final String docName) {
      final Form form = ICSSessionManager.getCurrentForm();

      // Unlike getResultsNode(String), only the identifications' string forms are returned, so no
      // exception can come from node lookup.
      List<String> list = new ArrayList<String>();

      if (null != form) {
         final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
            form.getContextNodesIdPerDocumentFormResult();
         final SortedSet<NodeIdentification> nodeIdentifications = nodeIdListByDocument
            .get(docName);

         if (null != nodeIdentifications) {

            for (NodeIdentification currentNodeIdentification : nodeIdentifications) {
               list.add(currentNodeIdentification.toString());
            }
         }
      }
      return list;
   }

   
   /**
    * Get the number of the result node for the current form.
    * @return the size.
    * @throws SettingsException if the format is wrong.
    */

   public static int getResultsNodeSize() throws SettingsException {
      final Form form = ICSSessionManager.getCurrentForm();

      int size = 0;

      // Returns 0 when there is no current form.
      if (null != form) {

            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                       form.getContextNodesIdPerDocumentFormResult();
            // Keys are not sorted here because only the sum is needed, e.g. sets of 2 and 3 ids
            // give 5.
            for (String docKey : nodeIdListByDocument.keySet()) {
               final SortedSet<NodeIdentification> nodeIdentifications = nodeIdListByDocument
                  .get(docKey);

               // Null sets add nothing to the total.
               if (nodeIdentifications != null) {
                  size += nodeIdentifications.size();
               }
            }
      }

      return size;
   }

   /**
    * Get the result node size for a given document name.
    * @param docName
    * @return the size.
    * @throws SettingsException if the format is wrong.
    */

   public static int getResultsNodeSize(final String docName) throws SettingsException {

      // Fallback result: 0 for a null name, no form, a null map or an unknown document.
      final int size = 0;

      if (docName != null) {
         final Form form = ICSSessionManager.getCurrentForm();

         // Unlike the form-wide count, a null map is tested before use.
         if (form != null && form.getContextNodesIdPerDocumentFormResult() != null) {

            final Map<String, SortedSet<NodeIdentification>> nodeIdListByDocument =
                                                          form.getContextNodesIdPerDocumentFormResult();
            final SortedSet<NodeIdentification> nodeIdentifications = nodeIdListByDocument.get(docName);

            if (nodeIdentifications != null) {
               // Returns the set size directly.
               return nodeIdentifications.size();
            }
         }
      }
      return size;
   }

   /**
    * Get the result nodes with no invariants.
    * @return the list of result nodes.
    * @throws SettingsException if the format is wrong.
    */

   public static List<String> getResultsNodeWithNoInvariant() throws SettingsException {

      final List<String> result = new ArrayList<String>();

      // Called outside the try because it already throws this package's SettingsException.
      final List<Node> nodeIdList = getResultsNode();

      try {
         final PublicationImpl publicationImpl = getPublicationImpl();

         for (Node node : nodeIdList) {
            // The document is worked out per node from the PDOM repository, since nodes from
            // several documents are mixed in the list.
            final String invariantId = getInvariantNodeIdFromNode(publicationImpl, node);
            
            // A null id means Path found no invariant for the node; only those nodes are listed,
            // by their identification string.
            if (invariantId == null) {
               result.add(NodeUtils.getNodeIdentificationObject(node).toString());
            }
         }
      } catch (PublicationException publicationexception) {
         transformException(publicationexception);
      } catch (com.briviza.ics.basicservices.interfaces.exception.SettingsException settingsexception) {
         transformException(settingsexception);
      } catch (XQueryException xqueryexception) {
         transformException(xqueryexception);
      } catch (PDOMException pdomexception) {
         transformException(pdomexception);
      }
      return result;
   }

   /**
    * Get the result nodes with no invariants.
    * @param docName the name of the document file
    * @return the list of result nodes.
    * @throws SettingsException if the format is wrong.
    */

   public static List<String> getResultsNodeWithNoInvariant(final String docName) throws SettingsException {

      final List<String> result = new ArrayList<String>();

      // Failures while resolving nodes are already converted and leave before the try is entered.
      final List<Node> nodeIdList = getResultsNode(docName);

      try {
         final PublicationImpl publicationImpl = getPublicationImpl();

         for (Node node : nodeIdList) {
            // The known document name is given, so no repository lookup of the node's document is
            // done.
            final String invariantId = getInvariantNodeIdFromNodeAndDoc(publicationImpl, node, docName);

            if (invariantId == null) {
               result.add(NodeUtils.getNodeIdentificationObject(node).toString());
            }
         }
      } catch (PublicationException publicationexception) {
         transformException(publicationexception);
      } catch (com.briviza.ics.basicservices.interfaces.exception.SettingsException settingsexception) {
         transformException(settingsexception);
      } catch (XQueryException xqueryexception) {
         transformException(xqueryexception);
      } catch (PDOMException pdomexception) {
         transformException(pdomexception);
      }
      return result;
   }

   /**
    * Finds the node's document name through the publication's PDOM repository, then delegates.
    */
   private static String getInvariantNodeIdFromNode(final PublicationImpl publicationImpl, final Node node) throws PDOMException, com.briviza.ics.basicservices.interfaces.exception.SettingsException,
                                                         PublicationException, XQueryException {
      
      // Both invariant lookups meet in getInvariantNodeIdFromNodeAndDoc, so a change to invariant
      // resolution belongs there.
      return getInvariantNodeIdFromNodeAndDoc(publicationImpl, node, publicationImpl.getPdomRepository().getDocumentName(node));
   }

   /**
    * Returns the identification string of the node's invariant, or null when Path gives no
    * invariant path for this publication, document and node.
    */
   private static String getInvariantNodeIdFromNodeAndDoc(
         final PublicationImpl publicationImpl, final Node node,
         final String docName) throws PDOMException, com.briviza.ics.basicservices.interfaces.exception.SettingsException,
                                                         PublicationException, XQueryException {
      String invariantId = null;
      // The invariant is found by publication identifier, document name and node, and comes back
      // as an XPath to run.
      final XPath invariant = Path.getInvariant(publicationImpl.getIdentifier(), docName, node);
      if (invariant != null) {
         // The XPath is run through QueryUtils with a null second argument and the result is used
         // as a single DOM node.
         final Node invariantNode =
            (Node) QueryUtils.execute(invariant.getPath(), null);

         NodeIdentification invariantNodeId =
            NodeUtils.getNodeIdentificationObject(invariantNode);

         // The string form of the identification is what callers store, sort and compare.
         invariantId = invariantNodeId.toString();
      }
      
      return invariantId;
   }
  

   /**
    * Each call looks the publication up again by the session's publication identifier, so callers
    * fetch it once and pass it down.
    */
   private static PublicationImpl getPublicationImpl() throws PublicationException {
      return ServiceFactoryImpl.getInstance().getPublication(ICSSessionManager.getPublicationIdentifier());
   }
   
   /**
    * Always throws, never returns normally; callers put it in catch blocks so control never falls
    * through to their return with partial data.
    */
   private static void transformException(final Exception exception) throws SettingsException
   {
      // Every failure gets the same generic message built from the cause's text and the same fixed
      // solution text.
      final Message msg = new Message("An unexpected system error occurs : [" + exception.getMessage() + "].",
                                      "No specific solution is provided.");
      LOG.error(exception.getMessage());
      // The original exception is kept as the cause, so its stack trace stays reachable from the
      // SettingsException.
      throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, exception);
   }
}
