/*
 * Answers path queries against the structural index. The query's steps are first rewritten into an
 * absolute path. The index's path tree is then scanned for paths ending in the last step's name,
 * and isReachable checks each candidate against the steps by walking up and down the path tree.
 * For every accepted path, the stored node identifications are fetched, bounded by the document or
 * by the restriction's start node, and combined into one ordered iterator. A separate static
 * check, which SupportedSearchContextImpl calls, decides support, and getNodeIdentifications
 * changes the given context in place when it rewrites a relative path.
 */
package com.briviza.pdom.query;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.LazySortedIterator;
import com.briviza.pdom.util.LongArrayList;
import com.briviza.pdom.util.Ordpath;
import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.PathStep;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.UnsupportedRestrictionException;
import com.briviza.query.util.OrderedIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * This context handler is able to handle search contexts containing one or multiple path steps.
 */
public class PathContextHandler extends ContextHandler
{
  /**
   * The context supplies the index storage and the query helper used below; the document, when
   * non-null, limits unrestricted results to its subtree.
   */
  public PathContextHandler(Context context, PDocumentImpl document)
  {
    super(context, document);
  }

  /**
   * Determines if a given search context is supported by this context handler
   * 
   * @param context the context
   * @return true if the given context is supported
   */
  static boolean isSearchContextSupported(SearchContext context)
  {
    // The cast is unchecked, so the caller must pass a PathContext; every step must use one of the
    // eight listed axes, and any other axis makes the context unsupported.
    final List<PathStep> steps = ((PathContext)context).getPathSteps();
    for (PathStep step : steps)
    {
      switch (step.getAxis())
      {
        case SELF :
          break;
        case ANCESTOR_OR_SELF :
          break;
        case PARENT_OR_SELF :
          break;
        case CHILD_OR_SELF :
          break;
        case DESCENDANT_OR_SELF :
          break;
        case PARENT :
          break;
        case CHILD :
          break;
        case DESCENDANT :
          break;
        default :
          return false;
      }
    }
    // Besides the axes, the context must have either no restriction or exactly one
    // NodeIdentificationRestriction whose axis is SELF or DESCENDANT_OR_SELF; two restrictions, or
    // one of another kind, are rejected.
    if (context.getRestrictions().isEmpty())
    {
      return true;
    }
    else if ((1 == context.getRestrictions().size()) && (context.getRestrictions().get(0) instanceof NodeIdentificationRestriction))
    {
      final NodeIdentificationRestriction rstr = (NodeIdentificationRestriction)context.getRestrictions().get(0);
      return rstr.getAxis() == Axis.SELF || rstr.getAxis() == Axis.DESCENDANT_OR_SELF;
    }
    else
    {
      return false;
    }
  }

  /**
   * Retrieves the node identifications for a given path step context.
   * 
   * @param context the context
   * @return the possibly empty iterator of node identifications
   * @throws XMLQueryException in case of problems encountered in the framework
   */
  public OrderedIterator<NodeIdentification> getNodeIdentifications(PathContext context) throws XMLQueryException
  {
    // A relative path becomes absolute by prefixing CHILD steps for the start node and each of its
    // ancestors below the top node. Example: start node b, whose parent a sits under the document
    // node, gives the steps [child a, child b, original steps], and the document node is skipped
    // because its parent is null.
    if (!context.isAbsolutePath())
    {
      // bring all paths in rewritten absolute form
      final NodeIdentificationRestriction rstr = (NodeIdentificationRestriction)((PathContext)context.cloneLite()).getRestrictions().get(0);
      // Only the first node identification of the restriction is read, and it becomes the sole
      // start node below.
      final NodeIdentification startNode = rstr.getNodeIdentifications().next();
      Node node = mContext.getXmlQueryHelper().nodeIdentificationToNode(startNode);
      context.getPathSteps().add(0, new PathStep(Axis.CHILD, node.getNamespaceURI(), node.getLocalName()));
      while (null != node.getParentNode())
      {
        node = node.getParentNode();
        if (null != node.getParentNode()) // add only intermediate steps (entry points shall not be added)
        {
          context.getPathSteps().add(0, new PathStep(Axis.CHILD, node.getNamespaceURI(), node.getLocalName()));
        }
      }
      // reset the restriction to the start node identification
      final List<NodeIdentification> ids = new ArrayList<NodeIdentification>();
      ids.add(startNode);
      // The restriction keeps its axis, but its node list is cut down to the start node, matching
      // the absolute steps just built.
      context.getRestrictions().set(0, new NodeIdentificationRestriction(rstr.getAxis(), ids.iterator()));
      // Marking the path absolute keeps a second call with the same context from prefixing the
      // steps again.
      context.setAbsolutePath(true);
    }
    // retrieve identifications for search path
    final List<Path> possiblePaths = new ArrayList<Path>(context.getPathSteps().size() - 1);
    final PathStep lastStep = context.getPathSteps().get(context.getPathSteps().size() - 1);
    try
    {
      // Only paths whose name equals the last step's namespace and local name are read from the
      // path tree; isReachable then checks the earlier steps against each one.
      final Iterator<Path> pi = mContext.getIndexStorage().getPathsTree().getNSNamedPathsIterator(Path.makeNSName(lastStep.getNSUri(), lastStep.getLocalName()));
      while (pi.hasNext())
      {
        final Path path = pi.next();
        if (isReachable(path, context.getPathSteps()))
        {
          possiblePaths.add(path);
        }
      }
      final StructuralIndex spIndex = mContext.getIndexStorage().getStructuralIndex();
      final List<OrderedIterator<NodeIdentification>> nodeIdentifications = new ArrayList<>();
      // Without a restriction, results are limited to the document's subtree, from its minimum to
      // its maximum child ordpath, and those bounds carry identifier -1; with no document, every
      // stored id of each path is taken.
      if (context.getRestrictions().size() == 0)
      {
        OrdpathNodeIdentification min = null;
        OrdpathNodeIdentification max = null;
        if (null != mDocument)
        {
          final Ordpath ordpath = ((PDocumentData)mDocument.getNodeData()).getOrdpath();
          min = new OrdpathNodeIdentification(-1, ordpath.createMinChild());
          max = new OrdpathNodeIdentification(-1, ordpath.createMaxChild());
        }
        for (Path path : possiblePaths)
        {
          if ((null == min) || (null == max))
          {
            nodeIdentifications.add((OrderedIterator<NodeIdentification>)(Iterator<?>)spIndex.getNodeIdsForPath(path.getId()));
          }
          else
          {
            nodeIdentifications.add((OrderedIterator<NodeIdentification>)(Iterator<?>)spIndex.getNodeIdsForPath(path.getId(), min, max));
          }
        }
      }
      else
      {
        final NodeIdentificationRestriction context_nodeIds = (NodeIdentificationRestriction)context.getRestrictions().get(0);
        NodeIdentification nid = context_nodeIds.getNodeIdentifications().next();
        // An ancestor-type identification reads each path without bounds for DESCENDANT and
        // DESCENDANT_OR_SELF, while SELF adds no iterator and so yields an empty result.
        if (nid.isAncestor())
        {
          switch (context_nodeIds.getAxis())
          {
            case DESCENDANT_OR_SELF :
            case DESCENDANT :
              for (Path path : possiblePaths)
              {
                nodeIdentifications.add((OrderedIterator<NodeIdentification>)(Iterator<?>)spIndex.getNodeIdsForPath(path.getId()));
              }
              break;
            case SELF :
              break;
            default :
              throw new UnsupportedRestrictionException("Unsupported axis " + context_nodeIds.getAxis(), context_nodeIds);
          }
        }
        else
        {
          // The start node is the lower bound, so SELF reads the single-point range from nid to
          // nid, and DESCENDANT_OR_SELF reads from nid up to the raised bound built below.
          OrdpathNodeIdentification min = (OrdpathNodeIdentification)nid;
          OrdpathNodeIdentification max;
          long[] longs = ((OrdpathNodeIdentification)nid).getOrdpath().toLongArray();
          switch (context_nodeIds.getAxis())
          {
            case DESCENDANT_OR_SELF :
              // upper bound: increment the last ordpath component so the whole subtree lies below it
              LongArrayList increasedLongs = new LongArrayList(longs);
              // Example: ordpath 1.3.5 gives the upper bound 1.3.6.
              increasedLongs.set(longs.length - 1, longs[longs.length - 1] + 1);
              max = new OrdpathNodeIdentification(((OrdpathNodeIdentification)nid).getIdentifier(), new Ordpath(increasedLongs));
              break;
            case SELF :
              max = (OrdpathNodeIdentification)nid;
              break;
            default :
              throw new UnsupportedRestrictionException("Unsupported axis " + context_nodeIds.getAxis(), context_nodeIds);
          }
          for (Path path : possiblePaths)
          {
            nodeIdentifications.add((OrderedIterator<NodeIdentification>)(Iterator<?>)spIndex.getNodeIdsForPath(path.getId(), min, max));
          }
        }
      }
      // Combines the per-path iterators into one ordered iterator; an empty list, for instance
      // when no path was reachable, gives an empty result.
      return new LazySortedIterator<NodeIdentification>(nodeIdentifications);
    }
    catch (PDOMException e)
    {
      // Index failures are rethrown wrapped, so callers only have to handle XMLQueryException.
      throw new XMLQueryException(e);
    }
  }

  /**
   * Checks whether a path-tree node can match the step list by consuming steps from the end and
   * moving through the tree as each step's axis demands, with one recursion level per step. An
   * empty list matches only the root path, whose parent is null, and a null path never matches.
   */
  private boolean isReachable(Path currentPath, List<PathStep> searchPathList) throws PDOMException
  {
    if (0 == searchPathList.size())
    {
      if (null == currentPath)
      {
        return false;
      }
      else
        return currentPath.getParent() == null;
    }
    else
    {
      if (null == currentPath)
      {
        return false;
      }
    }
    // With steps still left, the root path cannot match a named step, so it fails here.
    if (null == currentPath.getParent())
    {
      return false;
    }
    else
    {
      Path nextPath;
      final PathStep lastSearchPathStep = searchPathList.get(searchPathList.size() - 1);
      // A step name of "*" matches any local name or namespace; otherwise both parts of the path's
      // name must equal the step's.
      if (!("*".equals(lastSearchPathStep.getLocalName()) || Path.extractLocalName(currentPath.getNSName()).equals(lastSearchPathStep.getLocalName()))
          || !("*".equals(lastSearchPathStep.getNSUri()) || Path.extractNSUri(currentPath.getNSName()).equals(lastSearchPathStep.getNSUri())))
      {
        return false;
      }
      final List<PathStep> candidatePathList = searchPathList.subList(0, searchPathList.size() - 1);
      switch (lastSearchPathStep.getAxis())
      {
        // SELF keeps the same path for the preceding steps; each *_OR_SELF case first tries this
        // and, if it fails, falls through into its strict axis below.
        case SELF :
          return isReachable(currentPath, candidatePathList);
        case CHILD_OR_SELF :
          if (isReachable(currentPath, candidatePathList))
          {
            return true;
          }
        case CHILD :
          // For CHILD, the preceding steps must match the parent path.
          nextPath = currentPath.getParent();
          return isReachable(nextPath, candidatePathList);
        case PARENT_OR_SELF :
          if (isReachable(currentPath, candidatePathList))
          {
            return true;
          }
        case PARENT :
          // For PARENT, this path is the parent of the node the preceding steps reach, so those
          // steps must match one of its children; children are tried in order until one succeeds.
          if (currentPath.hasChildren())
          {
            for (Path childPath : currentPath.getChildren())
            {
              if (isReachable(childPath, candidatePathList))
              {
                return true;
              }
            }
          }
          return false;
        case DESCENDANT_OR_SELF :
          if (isReachable(currentPath, candidatePathList))
          {
            return true;
          }
        case DESCENDANT :
          // here we use the fact that a path is accepted if path.parent is accepted
          // otherwise the goal would be to traverse the subtree
          Path currentParent = currentPath.getParent();
          while (currentParent != null)
          {
            if (isReachable(currentParent, candidatePathList))
            {
              return true;
            }
            currentParent = currentParent.getParent();
          }
          return isReachable(currentParent, candidatePathList);
        case ANCESTOR_OR_SELF :
          if (isReachable(currentPath, candidatePathList))
          {
            return true;
          }
          else
          {
            // Drops trailing steps one at a time and retests the same path after each drop; with
            // preceding steps [a, b], already tested whole above, it tries [a] and then the empty
            // list, which matches only the root.
            List<PathStep> ncl = candidatePathList;
            while (!ncl.isEmpty())
            {
              ncl = ncl.subList(0, ncl.size() - 1);
              if (isReachable(currentPath, ncl))
              {
                return true;
              }
            }
            return false;
          }
        default :
          throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.USAGE, "Axis " + lastSearchPathStep.getAxis() + " can not be used in a " + PathStep.class
              + " expression.");
      }
    }
  }
}
