/*
 * Answers full-text queries by asking the text index for matching node identifications, either
 * across the whole index or within ordpath ranges around start nodes taken from a
 * node-identification restriction. When the context has no restriction but a document is set, the
 * document's own ordpath starts an implicit DESCENDANT restriction. Each start node gives one
 * range lookup, and the hits are collected into a list and returned sorted. When the context
 * carries a query, that query is used instead of its steps for every lookup.
 */
package com.briviza.pdom.query;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.SortedIterator;
import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.TextContext;
import com.briviza.query.context.UnsupportedRestrictionException;
import com.briviza.query.util.OrderedIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;

/**
 * This context handler is able to handle search contexts containing fulltext queries.
 */
public class TextContextHandler extends ContextHandler
{
  public TextContextHandler(Context context, PDocumentImpl doc)
  {
    super(context, doc);
  }

  /**
   * Determines if a given search context is supported by this context handler
   * 
   * @param context the context
   * @return true if the given context is supported
   */
  public static boolean isSearchContextSupported(TextContext context)
  {
    // No restriction is always supported and more than one is rejected; a single restriction is
    // cast to NodeIdentificationRestriction and accepted only for SELF, DESCENDANT or CHILD.
    final List<?> restrictions = context.getRestrictions();
    if (!restrictions.isEmpty())
    {
      if (restrictions.size() > 1)
      {
        return false;
      }
      else
      {
        Axis axis = ((NodeIdentificationRestriction)context.getRestrictions().get(0)).getAxis();
        return axis == Axis.SELF || axis == Axis.DESCENDANT || axis == Axis.CHILD;
      }
    }
    return true;
  }

  /**
   * Retrieves the node identifications for a given path step context.
   * 
   * @param context the context
   * @return the possibly empty list of node identifications
   * @throws XMLQueryException in case of problems encountered in the framework
   * @throws DOMException
   * @throws PDOMException
   */
  @SuppressWarnings("unchecked")
  public OrderedIterator<NodeIdentification> getNodeIdentifications(TextContext context) throws XMLQueryException, DOMException, PDOMException
  {
    NodeIdentificationRestriction rstr = null;
    if (!context.getRestrictions().isEmpty())
    {
      rstr = (NodeIdentificationRestriction)context.getRestrictions().get(0);
    }
    else if (null != mDocument)
    {
      // The start node uses the document's ordpath with identifier -1, so the DESCENDANT branch
      // below bounds hits to the document's subtree.
      final Ordpath ordpath = ((PDocumentData)mDocument.getNodeData()).getOrdpath();
      List<OrdpathNodeIdentification> temp = new ArrayList<>();
      temp.add(new OrdpathNodeIdentification(-1, ordpath));
      rstr = new NodeIdentificationRestriction(Axis.DESCENDANT, temp.iterator());
    }
    if (null != rstr)
    {
      final Axis axis = rstr.getAxis();
      // SELF looks up each start node with itself as both bounds, so only hits on that exact node
      // are collected.
      if (Axis.SELF == axis)
      {
        Iterator<NodeIdentification> it = rstr.getNodeIdentifications();
        List<NodeIdentification> nis = new ArrayList<>();
        while (it.hasNext())
        {
          @SuppressWarnings("rawtypes")
          OrdpathNodeIdentification temp = (OrdpathNodeIdentification)it.next();
          Iterator<NodeIdentification> lucene;
          if (context.getQuery() != null)
          {
            lucene = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getQuery(), temp, temp);
          }
          else
          {
            lucene = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getSteps(), temp, temp);
          }
          while (lucene.hasNext())
          {
            nis.add(lucene.next());
          }
        }
        // All hits are copied into a list before the SortedIterator is built, so the whole result
        // is read from the index before the first element is returned.
        return new SortedIterator<NodeIdentification>(nis.iterator());
      }
      else if (Axis.DESCENDANT == axis)
      {
        List<NodeIdentification> lucene = new ArrayList<>();
        Iterator<NodeIdentification> it = rstr.getNodeIdentifications();
        // Every start node is used, and its minimum and maximum child bound the whole
        // subtree below it.
        while (it.hasNext())
        {
          @SuppressWarnings("rawtypes")
          OrdpathNodeIdentification temp = (OrdpathNodeIdentification)it.next();
          Ordpath minChild = temp.getOrdpath().createMinChild();
          Ordpath maxChild = temp.getOrdpath().createMaxChild();
          Iterator<NodeIdentification> found;
          if (context.getQuery() != null)
          {
            found = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getQuery(), new OrdpathNodeIdentification(-1, minChild),
                new OrdpathNodeIdentification(-1, maxChild));
          }
          else
            found = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getSteps(), new OrdpathNodeIdentification(-1, minChild),
                new OrdpathNodeIdentification(-1, maxChild));
          while (found.hasNext())
          {
            lucene.add(found.next());
          }
        }
        return new SortedIterator<NodeIdentification>(lucene.iterator());
      }
      else if (Axis.CHILD == axis)
      {
        // CHILD reads the same child-range as DESCENDANT but keeps only hits that pass isChildOf
        // against the start node, which drops deeper descendants.
        List<NodeIdentification> result = new ArrayList<>();
        Iterator<NodeIdentification> it = rstr.getNodeIdentifications();
        while (it.hasNext())
        {
          OrdpathNodeIdentification temp = (OrdpathNodeIdentification)it.next();
          Ordpath minChild = temp.getOrdpath().createMinChild();
          Ordpath maxChild = temp.getOrdpath().createMaxChild();
          Iterator<NodeIdentification> lucene;
          if (context.getQuery() != null)
          {
            lucene = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getQuery(), new OrdpathNodeIdentification(-1, minChild),
                new OrdpathNodeIdentification(-1, maxChild));
          }
          else
          {
            lucene = mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getSteps(), new OrdpathNodeIdentification(-1, minChild),
                new OrdpathNodeIdentification(-1, maxChild));
          }
          while (lucene.hasNext())
          {
            NodeIdentification nextNode = lucene.next();
            if (nextNode.isChildOf(temp))
            {
              result.add(nextNode);
            }
          }
        }
        return new SortedIterator<NodeIdentification>(result.iterator());
      }
      // Any other axis, which isSearchContextSupported also rejects, fails with an
      // unsupported-restriction exception.
      throw new UnsupportedRestrictionException("Unsupported axis : " + rstr.getAxis(), rstr);
    }
    else if (context.getQuery() != null)
    {
      // With neither a restriction nor a document, the whole text index is searched without
      // bounds.
      return new SortedIterator<NodeIdentification>(mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getQuery()));
    }
    else
    {
      return new SortedIterator<NodeIdentification>(mContext.getIndexStorage().getTextIndex().getNodeIdentifications(context.getSteps()));
    }
  }
}
