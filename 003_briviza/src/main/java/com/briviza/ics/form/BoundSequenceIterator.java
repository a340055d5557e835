package com.briviza.ics.form;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.w3c.dom.Element;

/**
 * An iterator on a sequence of nodes with a limit number. This class is a decorator for an Iterator on a sequence of
 * nodes that limits the number of nodes iterated to a maximum given number and keeps track of them.
 */
public class BoundSequenceIterator implements SequenceIterator {
   /**
    * Read only when filterOnApplicable is set. The value must equal "true" after lowercasing, so
    * "TRUE" also passes.
    */
   private static final String IS_APPLICABLE = "isApplicable";

   /** Iterator on the original nodes to limit. */
   private final SequenceIterator initialIterator;

   /** Distinct result nodes tracked during the iteration. */
   private List<Element> resultNodes;
   /** The maximum number of result nodes to return. */
   private final int maxResultNb;
   /** The maximum number of distinct result nodes to return. */
   private final int maxDistinctResultNb;

   /** The target publication identifier for which we are performing a query */
   private final PublicationIdentifier publicationIdentifier;

   /**
    * When false, next() tracks every returned item even if highlighting is off.
    */
   private final boolean withResultItem;

   private final boolean filterOnApplicable;

   /** The original nodes tracked for further highlight. */
   private List<Item> originalNodes = new ArrayList<>();
   /** Truncate the iteration when the maximum number of nodes is reached. */
   private AtomicBoolean truncate = new AtomicBoolean(false);
   private final boolean highlightEnabled;

   /**
    * Create the iterator with an already instantiated iterator and a given limit.
    * @param initialIterator Iterator on the original sequence.
    * @param publicationIdentifier Target publication identifier of the context node.
    * @param withResultItem Add the result nodes to the original nodes before highlight is called.
    * @param maxResultNb Maximum number of original items to iterate.
    * @param maxDistinctResultNb Maximum number of displayed (distinct) items to iterate.
    * @param highlightEnabled Whether iterated items are tracked for highlighting.
    * @param filterOnApplicable Whether result nodes are filtered on their 'isApplicable' attribute.
    */
   public BoundSequenceIterator(SequenceIterator initialIterator, PublicationIdentifier publicationIdentifier,
         boolean withResultItem, int maxResultNb, int maxDistinctResultNb, boolean highlightEnabled,
         boolean filterOnApplicable) {
      this.initialIterator = initialIterator;
      this.maxResultNb = maxResultNb;
      this.maxDistinctResultNb = maxDistinctResultNb;
      this.withResultItem = withResultItem;
      this.highlightEnabled = highlightEnabled;
      this.filterOnApplicable = filterOnApplicable;
      this.publicationIdentifier = publicationIdentifier;
      resultNodes = new ArrayList<>();
   }

   /**
    * Equality is structural through isEqualNode, not identity, so two distinct but equal elements
    * count as one. A null only matches a null entry. The scan is linear in the list size.
    */
   private static boolean isAlreadyInList(List<Element> nodes, Element elementToFind) {
      boolean ret = false;

      for (Element element : nodes) {
         if (elementToFind == null) {
            if (element == null) {
               ret = true;
               break;
            }
         }
         else if (elementToFind.isEqualNode(element)) {
            ret = true;
            break;
         }
      }
      return ret;
   }

   /**
    * Adds a new result node.
    * @param result New result element.
    * @param item Original item tracked for highlighting.
    * @return True if the node has been added, false otherwise.
    */
   public synchronized boolean addResultNode(Element result, Item item) {
      // A null, duplicate or non-applicable result is not added, and its item is not tracked.
      boolean added = false;
      if (null != result) {
         if (!isAlreadyInResultNodes(result) && isApplicable(result)) {
            added = resultNodes.add(result);
            if (highlightEnabled) {
               keepTrackOfItem(item);
            }
         }
      }
      return added;
   }

   @Override
   public Item current() {
      return initialIterator.current();
   }

   @Override
   public BoundSequenceIterator getAnother() throws XPathException {
      final BoundSequenceIterator result = new BoundSequenceIterator(initialIterator.getAnother(),
            publicationIdentifier, withResultItem, maxResultNb, maxDistinctResultNb, highlightEnabled,
            filterOnApplicable);
      // The copy shares the tracked nodes, result nodes and truncation flag. Limits therefore
      // count across all copies, and truncation seen by one ends the others.
      result.originalNodes = originalNodes;
      result.resultNodes = resultNodes;
      result.truncate = truncate;
      return result;
   }

   public List<Item> getOriginalNodes() {
      return originalNodes;
   }

   @Override
   public int getProperties() {
      return initialIterator.getProperties();
   }

   public List<Element> getResultNodes() {
      return resultNodes;
   }

   /**
    * Finds out if a node set was truncated to this limit.
    * @return <code>true</code> if the iteration was truncated; <code>false</code> otherwise.
    */
   public boolean isTruncate() {
      return truncate.get();
   }

   @Override
   public Item next() throws XPathException {
      Item nextItem = null;
      // Limits are checked before pulling. Once truncate is set, every later call returns null,
      // which ends the sequence.
      testTruncation();

      if (!truncate.get()) {
         nextItem = initialIterator.next();
         // Tracked when highlighting, or when result items are not used. A null item is never
         // tracked.
         if (highlightEnabled || !withResultItem) {
            keepTrackOfItem(nextItem);
         }
      }
      return nextItem;
   }

   @Override
   public int position() {
      return initialIterator.position();
   }

   private boolean isAlreadyInResultNodes(Element result) {
      return isAlreadyInList(resultNodes, result);
   }

   /**
    * Determines if an element is applicable, that is to say if its attribute 'isApplicable' is set to 'true' or does not
    * exist.
    * @param element The element being evaluated considering the 'isApplicable' attribute. If null simply returns false.
    * @return True if applicable, false otherwise
    */
   private boolean isApplicable(Element element) {
      return element != null && (!filterOnApplicable || !element.hasAttribute(IS_APPLICABLE)
            || "true".equals(element.getAttribute(IS_APPLICABLE).toLowerCase()));
   }

   private void keepTrackOfItem(Item item) {
      if (item != null) {
         getOriginalNodes().add(item);
      }
   }

   /**
    * A limit of zero or less disables the check.
    */
   private boolean maxDistinctResultNbEnabled() {
      return (maxDistinctResultNb > 0);
   }

   private boolean maxDistinctResultNbReached() {
      return resultNodes.size() >= maxDistinctResultNb;
   }

   /**
    * A limit of zero or less disables the check.
    */
   private boolean maxResultNbEnabled() {
      return (maxResultNb > 0);
   }

   private boolean maxResultNbReached() {
      // Position counts items already pulled. With maxResultNb 3, the call after the third item
      // finds position 3 and truncates, so at most 3 items are returned.
      return initialIterator.position() >= maxResultNb;
   }

   /*
    * Tests the truncation validity. Depending on the limit nodes being iterated is to be truncated or not.
    */
   private void testTruncation() {
      // The item limit is checked first. The distinct limit only sets truncation when the source
      // still yields an item, so input ending exactly at the limit is not reported as truncated.
      if (maxResultNbEnabled() && maxResultNbReached()) {
         truncate.set(true);
      }
      else if (maxDistinctResultNbEnabled() && maxDistinctResultNbReached()) {
         // end unreached?
         boolean endReached = false;
         try {
            endReached = (initialIterator.next() == null);
         }
         catch (XPathException e) {
         }
         if (!endReached) {
            truncate.set(true);
         }
      }
   }
}
