package com.briviza.ics.transformation;

import com.briviza.query.ext.ApplyTemplatesListener;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.instruct.SlotManager;
import net.sf.saxon.instruct.TailCall;
import net.sf.saxon.instruct.Template;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.RuleManager;
import net.sf.saxon.trans.XPathException;

/**
 * A Saxon 8.7 controller whose apply-templates are processed by an ApplyTemplatesListener. Saxon
 * asks the controller's rule manager for the template of each node it applies templates to; here
 * the first node of a selection gets a template that hands the whole selection (that node and the
 * rest of Saxon's iterator) to the listener. The rule lookups the listener makes for the nodes it is
 * processing get the stylesheet's own templates.
 */
public class ApplyTemplatesController extends Controller {

    private ApplyTemplatesListener applyTemplatesListener;

    private ListenerRuleManager listenerRuleManager;

    public ApplyTemplatesController(final Configuration config) {
        super(config);
    }

    public void setApplyTemplatesListener(final ApplyTemplatesListener applyTemplatesListener) {
        this.applyTemplatesListener = applyTemplatesListener;
    }

    @Override
    public RuleManager getRuleManager() {
        final RuleManager rules = super.getRuleManager();
        if (applyTemplatesListener == null || rules == null) {
            return rules;
        }
        if (listenerRuleManager == null || listenerRuleManager.rules != rules) {
            listenerRuleManager = new ListenerRuleManager(rules, applyTemplatesListener);
        }
        return listenerRuleManager;
    }

    /**
     * The stylesheet's rules, except that a node not being processed by the listener gets the
     * listener's template.
     */
    private static final class ListenerRuleManager extends RuleManager {

        private static final long serialVersionUID = 1L;

        private final RuleManager rules;

        private final ApplyTemplatesListener listener;

        /** The node the listener of this thread is processing, with its mode. */
        private final ThreadLocal<Object[]> processed = new ThreadLocal<Object[]>();

        ListenerRuleManager(final RuleManager rules, final ApplyTemplatesListener listener) {
            this.rules = rules;
            this.listener = listener;
        }

        @Override
        public Template getTemplateRule(final NodeInfo node, final Mode mode, final XPathContext context)
                throws XPathException {
            final Object[] current = processed.get();
            if (current != null && current[0] == node && current[1] == mode) {
                return rules.getTemplateRule(node, mode, context);
            }
            return new ListenerTemplate();
        }

        @Override
        public Template getTemplateRule(final NodeInfo node, final Mode mode, final int min, final int max,
                final XPathContext context) throws XPathException {
            return rules.getTemplateRule(node, mode, min, max, context);
        }

        @Override
        public Template getNextMatchHandler(final NodeInfo node, final Mode mode, final Template current,
                final XPathContext context) throws XPathException {
            return rules.getNextMatchHandler(node, mode, current, context);
        }

        @Override
        public Mode getMode(final int modeNameCode) {
            return rules.getMode(modeNameCode);
        }

        /**
         * Hands the current node and the rest of the selection to the listener.
         */
        private final class ListenerTemplate extends Template {

            private static final long serialVersionUID = 1L;

            ListenerTemplate() {
                setStackFrameMap(new SlotManager());
            }

            @Override
            public TailCall processLeavingTail(final XPathContext context) throws XPathException {
                final Object[] outer = processed.get();
                final SequenceIterator selection = context.getCurrentIterator();
                try {
                    final TailCall tailCall = listener.applyTemplates(
                            new ResumedIterator((NodeInfo) context.getContextItem(), selection, context.getCurrentMode()),
                            context.getCurrentMode(), context.getLocalParameters(), context.getTunnelParameters(),
                            (XPathContextMajor) context, false, 0);
                    // what the listener left of the selection is not to be processed
                    while (selection.next() != null) {
                        continue;
                    }
                    return tailCall;
                } finally {
                    processed.set(outer);
                }
            }
        }

        /**
         * The selection from its current node on; each node it gives is the one being processed.
         */
        private final class ResumedIterator implements SequenceIterator {

            private final NodeInfo first;

            private final SequenceIterator rest;

            private final Mode mode;

            private boolean started;

            ResumedIterator(final NodeInfo first, final SequenceIterator rest, final Mode mode) {
                this.first = first;
                this.rest = rest;
                this.mode = mode;
            }

            @Override
            public Item next() throws XPathException {
                final Item item = started ? rest.next() : first;
                started = true;
                processed.set(item == null ? null : new Object[] { item, mode });
                return item;
            }

            @Override
            public Item current() {
                return started ? rest.current() : null;
            }

            @Override
            public int position() {
                return started ? rest.position() : 0;
            }

            @Override
            public SequenceIterator getAnother() throws XPathException {
                return rest.getAnother();
            }

            @Override
            public int getProperties() {
                return 0;
            }
        }
    }
}
