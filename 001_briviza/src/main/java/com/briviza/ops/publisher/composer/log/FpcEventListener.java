/*
 * Turns FOP layout and resource events into discrepancy-report entries or log lines, adding where
 * in the document the offending node sits. startDocument must run first to load the leaf anchor
 * marks, and each startPageSequence then selects the mark for the new sequence. processEvent uses
 * that mark for the title and PsPath of overflow reports. It finds the formatting object behind an
 * event, ignores some overflows, records the other overflows as warnings and image problems as
 * errors, and logs everything else by severity. The private find helpers walk up the FO tree to
 * gather anchor, lid and text details.
 */
package com.briviza.ops.publisher.composer.log;

import com.briviza.fpc.progress.PDFRendererListener;
import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.anchor.AnchorType;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.resources.Messages;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.fop.datatypes.PageNumberProperty;
import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.apache.fop.fo.FONode;
import org.apache.fop.fo.FObj;
import org.apache.fop.fo.flow.BlockContainer;
import org.apache.fop.fo.flow.ExternalGraphic;
import org.apache.fop.fo.flow.table.TableCell;
import org.apache.fop.fo.properties.CondLengthProperty;
import org.apache.fop.layoutmgr.BlockContainerLayoutManager;
import org.apache.xmlgraphics.util.QName;

public class FpcEventListener implements PDFRendererListener, EventListener
{
    /**
     * logger
     */
    protected final static Log logger = LogFactory.getLog(FpcEventListener.class);

    /**
     * Receives overflow warnings through addToReformat and image errors through add; it is set
     * only in the constructor.
     */
    protected DiscrepancyReport discrepancyReport;

    /**
     * gives the Title / PsPath of the current part
     */
    protected AnchorMarker anchorMarker;

    /**
     * A pagesequence title, PsPath
     */
    protected AnchorMark currentAnchorMark;

    /**
     * index of the current pageSequence
     */
    protected int currentPageSequenceNumber = 0;

    /**
     * list of AnchorMark to know the current PsPath and title of the current page sequence
     */
    protected List<AnchorMark> sequenceAnchorMarkList;

    /**
     * qualified name of the opsc:lid foreign attribute
     */
    private static final QName opscLidQname = new QName("http://www.publisher.example/opscomposer", "opsc:lid");

    /**
     * Constructor of FpcEventListener
     */
    public FpcEventListener(DiscrepancyReport discrepancyReport, AnchorMarker anchorMarker)
    {
        this.discrepancyReport = discrepancyReport;
        // The marker can be replaced later through setAnchorMarker. findPsPath and findDuSolution
        // return empty strings while it is null.
        this.anchorMarker = anchorMarker;
    }

    /**
     * fetches the current anchorMark using the pageSequence number
     */
    private void updateCurrentAnchorMark()
    {
        // Sequence numbers count from 1, so sequence n maps to index n-1. Once the count passes
        // the list size, the previous mark stays current: with three marks, a fourth sequence
        // keeps the third mark. This relies on startDocument having loaded the list.
        if (currentPageSequenceNumber <= sequenceAnchorMarkList.size())
        {
            this.currentAnchorMark = this.sequenceAnchorMarkList.get(currentPageSequenceNumber - 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endDocument()
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void endPage(PageNumberProperty page)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void endPageSequence()
    {
        // do nothing

    }

    /**
     * {@inheritDoc}
     */
    public void startDocument()
    {
        // acquire sequence mark list
        sequenceAnchorMarkList = anchorMarker.getRoot().getLeafAnchor(AnchorType.PLP);
        // When the root has no PLP leaves, the PSL leaves are used instead as the per-sequence
        // list.
        if (sequenceAnchorMarkList.isEmpty())
        {
            sequenceAnchorMarkList = anchorMarker.getRoot().getLeafAnchor(AnchorType.PSL);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void startPage(PageNumberProperty page)
    {

    }

    /**
     * {@inheritDoc}
     */
    public void startPageSequence()
    {
        // update the current AnchorMark
        this.currentPageSequenceNumber++;
        // The count is incremented first, so the first sequence gets number 1 and reads index 0.
        this.updateCurrentAnchorMark();
    }

    /**
     * This changes only the marker that the find helpers read. The sequence list loaded in
     * startDocument is not reloaded.
     */
    public void setAnchorMarker(AnchorMarker anchorMarker)
    {
        this.anchorMarker = anchorMarker;
    }

    /**
     * isTreated records whether one of the special cases below consumed the event. Anything left
     * untreated falls through to the generic logging at the end.
     */
    @SuppressWarnings("unchecked")
    public void processEvent(Event event)
    {
        // this is not an Error do nothing
        if (event.getSeverity() == EventSeverity.INFO)
        {
            return;
        }

        boolean isTreated = false;

        // Retrieves the First FONode associated to this event
        FObj fobj = findFObj(event);

        // Viewport overflows of a BlockContainer whose block-progression-dimension maximum is zero are ignored
        if (event.getEventID().equals("org.apache.fop.layoutmgr.BlockLevelEventProducer.viewportOverflow") && event.getSource() instanceof BlockContainerLayoutManager)
        {
            BlockContainerLayoutManager bclm = (BlockContainerLayoutManager)event.getSource();
            // The layout manager's FObj must be a BlockContainer, since its
            // block-progression-dimension is read.
            if (bclm.getFObj() instanceof BlockContainer)
            {
                BlockContainer block = (BlockContainer)bclm.getFObj();
                // getMaximum(null) is rendered as text so that the zero test below can work on its
                // leading characters.
                String max = block.getBlockProgressionDimension().getMaximum(null).toString();

                // A leading '0' not followed by another digit counts as zero. So "0", "0mpt" and
                // "0.0" match, while "05" and "12mpt" do not.
                if (max.charAt(0) == '0' && (max.length() == 1 || max.charAt(1) < '0' || max.charAt(1) > '9'))
                {
                    // The event is marked treated, so it is neither reported nor logged.
                    isTreated = true;
                }
            }
        }
        
        // Only events not yet ignored are tried against the overflow and image cases.
        if (!isTreated)
        {
            // The three overflow event kinds share one reporting path. overflowLength stays 0
            // unless a line overflow supplies an Integer length.
            if (event.getEventID().equals("org.apache.fop.layoutmgr.BlockLevelEventProducer.viewportOverflow")
                    || event.getEventID().equals("org.apache.fop.layoutmgr.BlockLevelEventProducer.regionOverflow")
                    || event.getEventID().equals("org.apache.fop.layoutmgr.inline.InlineLevelEventProducer.lineOverflows"))
            {
                // instanceof already rejects null, so a missing parameter simply leaves the length
                // at 0.
                Object param = event.getParam("overflowLength");
                int overflowLength = 0;
                if (param != null && param instanceof Integer)
                {
                    if (event.getEventID().equals("org.apache.fop.layoutmgr.inline.InlineLevelEventProducer.lineOverflows"))
                    {
                        overflowLength = ((Integer)param).intValue();
                        // A line overflow no wider than the enclosing table cell's horizontal
                        // padding is ignored. For example, 3000 against padding 2000 + 2000 = 4000
                        // is dropped. Outside a cell the threshold is 0, so only non-positive
                        // lengths are dropped.
                        if (overflowLength <= getTableCellHorizontalPaddingLength(fobj))
                        {
                            isTreated = true;
                        }
                    }
                }
                if (!isTreated)
                {
                    // From here the event is always reported and never logged.
                    isTreated = true;
                    String psPath = null;
                    String title = null;
                    String anchor = null;
                    // Location details come from the mark of the current page sequence, when one
                    // has been chosen.
                    if (this.currentAnchorMark != null)
                    {
                        psPath = this.currentAnchorMark.getPsPathString();
                        title = this.currentAnchorMark.getTitle();
                        anchor = currentAnchorMark.getId();
                    }
                    Integer page = null;
                    try
                    {
                        // Thousands separators are stripped, so "1,234" becomes 1234. A missing or
                        // non-numeric value leaves page null, and the page part of the message is
                        // omitted.
                        page = Integer.parseInt(event.getParam("page").toString().replace(",", ""));
                    }
                    catch (Exception e)
                    {
                        // Nothing to do;
                    }

                    // The message is built by appending parts; each helper returns an empty string
                    // when it has nothing to add.
                    String s = Messages.getMessage("FpcEventListener.0");
                    // The sequence mark's PsPath and title are preferred. Only when they are
                    // missing is the PsPath found by walking up from the node.
                    if (title != null && psPath != null)
                    {
                        s += Messages.getMessage("FpcEventListener.location.0", psPath, title);
                    }
                    else if (fobj != null)
                    {
                        s += findPsPath(fobj);
                    }

                    // Page and anchor are appended only together.
                    if (anchor != null && page != null)
                    {
                        s += Messages.getMessage("FpcEventListener.location.2", page.toString(), anchor);
                    }
                    // With a null node, findDuSolution, findLid and findText all return empty
                    // strings.
                    s += findDuSolution(fobj);

                    // Only line overflows reach here with a positive length. The "0" pattern
                    // prints it as a whole number without grouping separators.
                    if (overflowLength > 0)
                    {
                        NumberFormat overflowLengthDecimalFormat = new DecimalFormat("0");
                        s += Messages.getMessage("FpcEventListener.3", overflowLengthDecimalFormat.format(overflowLength));
                    }

                    s += findLid(fobj);
                    s += findText(fobj);
                    // Overflows go to the report's reformat list as warnings.
                    discrepancyReport.addToReformat(new DiscrepancyItem("overflow", DiscrepancyItem.DiscrepancySeverity.WARNING, s));
                }
            }
            else if ((event.getEventID().equals("org.apache.fop.events.ResourceEventProducer.imageNotFound")
                    || event.getEventID().equals("org.apache.fop.events.ResourceEventProducer.imageError")
                    || event.getEventID().equals("org.apache.fop.events.ResourceEventProducer.imageIOError"))
                    && event.getSource() instanceof ExternalGraphic)
            {
                // missing or unreadable graphic
                ExternalGraphic graphic = (ExternalGraphic)event.getSource();
                // Without a non-empty URL, the event stays untreated and is logged generically.
                String url = graphic.getURL();
                if (url != null && url.length() > 0)
                {
                    String s = Messages.getMessage("FpcEventListener.2", url);
                    s += findPsPath(graphic);
                    s += findDuSolution(graphic);
                    // The lid is taken from the node found by findFObj, while the PsPath and
                    // solution are taken from the graphic itself.
                    s += findLid(fobj);
                    // Image problems are recorded with ERROR severity through add rather than
                    // addToReformat.
                    discrepancyReport.add(new DiscrepancyItem("graphic", DiscrepancyItem.DiscrepancySeverity.ERROR, s));
                    isTreated = true;
                }
            }
        }

        // Untreated events keep FOP's own formatted text, with location details appended when a
        // node was found.
        if (!isTreated)
        {
            // Retrieves the formated fope event
            String s = EventFormatter.format(event);

            // update the text in function of where the event comes.
            if (null != fobj)
            {
                // These lookups are skipped entirely when findFObj returned null.
                s += findPsPath(fobj);
                s += findDuSolution(fobj);
                s += findLid(fobj);
            }

            // dispatch the log accroding to the event severity
            if (event.getSeverity().equals(EventSeverity.INFO))
            {
                logger.info(s);
            }
            else if (event.getSeverity().equals(EventSeverity.WARN))
            {
                logger.warn(s);
            }
            else if (event.getSeverity().equals(EventSeverity.ERROR))
            {
                logger.error(s);
            }
            else if (event.getSeverity().equals(EventSeverity.FATAL))
            {
                logger.fatal(s);
            }
        }
    }

    /**
     * Walks from the node toward the root and returns the first opsc:lid foreign attribute found,
     * formatted as a location. It returns an empty string when no ancestor has one.
     */
    private String findLid(FObj fobj)
    {
        String result = "";
        FObj currentObject = fobj;
        FObj previousObject;
        // A node that is its own parent is treated as the root and ends the walk.
        while (currentObject != null && currentObject.getParent() != currentObject)
        {
            Map<?, ?> foreignAttributes;
            if ((foreignAttributes = currentObject.getForeignAttributes()) != null)
            {
                Object lid;
                if ((lid = foreignAttributes.get(opscLidQname)) != null)
                {
                    return Messages.getMessage("FpcEventListener.location.3",lid);
                }
            }

            previousObject = currentObject;
            // The inner loop climbs past parents that are not FObj; currentObject keeps its old
            // value for those. The loop repeats until a new FObj is reached, or until the top is
            // hit and currentObject becomes null.
            FONode node = currentObject;
            do
            {
                node = node.getParent();
                if (node != null && node != node.getParent())
                {
                    if (node instanceof FObj)
                    {
                        currentObject = (FObj)node;
                    }
                }
                else
                {
                    currentObject = null;
                }
            }
            while (currentObject == previousObject);
        }
        return result;
    }

    /**
     * Searches the class hierarchy by reflection for a field named lastFOTextProcessed. If it
     * holds non-empty text, the text is returned as a location with word-joiner (U+2060) and
     * zero-width space (U+200B) characters removed.
     */
    private String findText(FObj fobj)
    {
        String result = "";
        try
        {
            for (Class cls = fobj.getClass(); cls != null; //
            cls = cls.getSuperclass())
            {
                for (Field field : cls.getDeclaredFields())
                {
                    if (field.getName().equals("lastFOTextProcessed"))
                    {
                        field.setAccessible(true);
                        Object tmp = field.get(fobj);
                        if (tmp != null && !"".equals(tmp.toString()))
                        {
                            String text = tmp.toString().replaceAll("\u2060", "");
                            text = text.replaceAll("\u200B", "");
                            result = Messages.getMessage("FpcEventListener.location.4",text);
                            // The break leaves only the field loop. The class loop continues to
                            // superclasses, so a same-named field declared higher up can replace
                            // the result.
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Any exception, such as a null node or a refused field access, is swallowed and leaves
        // the result empty.
        return result;
    }

    /**
     * Finds the nearest enclosing TableCell and returns its horizontal padding as an int. It
     * returns 0 when there is no cell or the padding cannot be read.
     */
    private int getTableCellHorizontalPaddingLength(FObj fobj)
    {
        TableCell cell = null;
        FONode currentObject = fobj;
        // The walk stops at the first TableCell, at null, or at a node that is its own parent.
        while (cell == null && currentObject != null && currentObject.getParent() != currentObject)
        {
            if (currentObject instanceof TableCell)
            {
                cell = (TableCell)currentObject;
            }
            else
            {
                currentObject = currentObject.getParent();
            }
        }

        if (cell == null)
        {
            return 0;
        }

        int result = 0;
        CondLengthProperty[] padding;
        padding = cell.getCommonBorderPaddingBackground().getPadding();
        // Entries 2 and 3 are summed as the horizontal padding; an array with fewer than four
        // entries leaves the result at 0.
        if (padding != null && padding.length >= 4)
        {
            try
            {
                // The sum is truncated by the cast: 2000.0 + 2999.7 gives 4999.
                result = (int)(padding[2].getLength().getNumericValue() + padding[3].getLength().getNumericValue());
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
        return result;
    }

    /**
     * try to retrieve the FONode responsible of the event at the parameter level or at the source level,
     * 
     * @param event
     * @return
     */
    private FObj findFObj(Event event)
    {

        // Four sources are tried in order: the event's fobj parameter, the source itself, a public
        // getFObj on the source, and getFObj on the source's enclosing instance. The first FObj
        // found wins; otherwise the method returns null.
        Object fobj = event.getParam("fobj");
        if (fobj != null && fobj instanceof FObj)
        {
            return (FObj)fobj;
        }

        fobj = event.getSource();
        if (fobj != null && fobj instanceof FObj)
        {
            return (FObj)fobj;
        }

        // Layout managers are not FObj but may expose getFObj. The first public method with that
        // name is called without arguments, and any failure falls through to the next strategy.
        Class<? extends Object> cls = event.getSource().getClass();
        Method method = null;
        try
        {
            for (Method m : cls.getMethods())
            {
                if (m.getName().equals("getFObj"))
                {
                    method = m;
                    break;
                }
            }
            if (method != null)
            {
                method.setAccessible(true);
                fobj = method.invoke(event.getSource());
                if (fobj != null && fobj instanceof FObj)
                {
                    return (FObj)fobj;
                }
            }
        }
        catch (Throwable e)
        {
            // do nothing
        }

        // the source may be an inner class: look at its enclosing instance
        try
        {
            // this$0 is the field through which a Java inner-class object refers to its enclosing
            // instance. When the class has none, the exception is caught and null is returned.
            Field f = cls.getDeclaredField("this$0");
            f.setAccessible(true);
            fobj = f.get(event.getSource());
            if (fobj == null)
            {
                return null;
            }
            method = null;
            for (Method m : fobj.getClass().getMethods())
            {
                if (m.getName().equals("getFObj"))
                {
                    method = m;
                    break;
                }
            }
            if (method != null)
            {
                method.setAccessible(true);
                fobj = method.invoke(fobj);
                if (fobj != null && fobj instanceof FObj)
                {
                    return (FObj)fobj;
                }
            }
        }
        catch (Throwable e)
        {
            // do nothing
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void startId(String name)
    {

    }

    /**
     * {@inheritDoc}
     */
    public void endId(String name)
    {

    }

    /**
     * Walks up from the node to the nearest ancestor whose id maps to a DUSOL anchor and returns
     * that anchor's id and title as a location. It returns an empty string when the marker, its
     * map or such an anchor is missing.
     */
    private String findDuSolution(FObj fobj)
    {

        if (anchorMarker == null)
        {
            return "";
        }

        Map<String, AnchorMark> anchorMap = anchorMarker.getAnchorMap();
        if (anchorMap == null)
        {
            return "";
        }

        FObj currentObject = fobj;
        FObj previousObject;
        boolean found = false;
        AnchorMark anchor = null;
        while (!found && currentObject != null)
        {
            // anchor is not reset for nodes without an id. It then still holds the previous,
            // non-DUSOL mark, so the test below fails for them.
            if (currentObject.getId() != null)
            {
                anchor = anchorMap.get(currentObject.getId());
            }
            if (anchor != null && anchor.getType() == AnchorType.DUSOL)
            {
                found = true;
                continue;
            }
            // find the parent anchor if exist
            previousObject = currentObject;
            FONode node = currentObject;
            do
            {
                node = node.getParent();
                if (node != null && node != node.getParent())
                {
                    if (node instanceof FObj)
                    {
                        currentObject = (FObj)node;
                    }
                }
                else
                {
                    currentObject = null;
                }
            }
            while (currentObject == previousObject);
        }

        if (!found)
        {
            return "";
        }

        // Dashes in the id become dots, so an id "DU-12-3" is shown as "DU.12.3".
        return Messages.getMessage("FpcEventListener.location.1", anchor.getId().replace('-', '.'), anchor.getTitle());
    }

    /**
     * Uses the same upward walk as findDuSolution but looks for the nearest PSL anchor. The PsPath
     * is then built by following that anchor's parents while they are PSL.
     */
    private String findPsPath(FObj fobj)
    {

        if (anchorMarker == null)
        {
            return "";
        }

        Map<String, AnchorMark> anchorMap = anchorMarker.getAnchorMap();
        if (anchorMap == null)
        {
            return "";
        }

        FObj currentObject = fobj;
        FObj previousObject;
        boolean found = false;
        AnchorMark anchor = null;
        while (!found && currentObject != null)
        {
            if (currentObject.getId() != null)
            {
                anchor = anchorMap.get(currentObject.getId());
            }
            if (anchor != null && anchor.getType() == AnchorType.PSL)
            {
                found = true;
                continue;
            }
            // find the parent anchor if exist
            previousObject = currentObject;
            FONode node = currentObject;
            do
            {
                node = node.getParent();
                if (node != null && node != node.getParent())
                {
                    if (node instanceof FObj)
                    {
                        currentObject = (FObj)node;
                    }
                }
                else
                {
                    currentObject = null;
                }
            }
            while (currentObject == previousObject);
        }

        if (!found)
        {
            return "";
        }

        // retreve the title like pageSequence
        String title = anchor.getTitle();

        // generates the PsPath
        String psPath = "";
        String sep = "";
        // Codes are prepended, so the path reads from the outermost PSL ancestor inward, joined by
        // '-'. Anchors whose id ends with CONTENT add no code. For example, an innermost CONTENT
        // anchor whose parent has code 2 and grandparent code 1 gives "1-2".
        while (anchor != null && anchor.getType() == AnchorType.PSL)
        {
            if ((anchor.getId() != null) && !anchor.getId().endsWith("CONTENT"))
            {
                psPath = anchor.getCode() + sep + psPath;
                sep = "-";
            }
            anchor = anchor.getParent();
        }
        // The title comes from the innermost PSL anchor found, not from the outermost one.
        return Messages.getMessage("FpcEventListener.location.0", psPath,title);
    }
}
