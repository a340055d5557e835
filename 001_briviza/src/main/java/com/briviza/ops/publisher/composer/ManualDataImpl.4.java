package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.fwspage.FwsPageManager;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.composer.table.TableCalsManager;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class ManualDataImpl implements ManualData {

    private OpsComposerImpl opsComposer;

    private File temporaryPath;
    private File startFile;

    private DiscrepancyReport discrepancyReport;

    private String nameLogoAirbus = "logo-airbus";
    private String extensionLogoAirbus = "cgm";

    private String productionType;
    private String aircraftProgram;

    /**
     * Insertion order matters, because the product structure lookup falls back to the first entry
     * added. Re-adding an existing code replaces its file but keeps its original position.
     */
    private Map<String, File> intermediatePslFileMap = new LinkedHashMap<String, File>();
    private Map<String, File> intermediateProdStructFileMap = new LinkedHashMap<String, File>();

    /**
     * Map to link real link on file with temporary structure.
     */
    private Map<String, String> fileMap = new HashMap<String, String>();
    /**
     * Map to link real folder on file with temporary structure.
     */
    private Map<String, String> folderMap = new HashMap<String, String>();

    /**
     * Collected highlight numbers by reference.
     */
    private Map<String, ArrayList<String>> hlNbrMap = new HashMap<String, ArrayList<String>>();

    /**
     * a logging facility
     */
    private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

    /**
     * Intermediate data repository.
     */
    private File intermediateDataPath;

    private void processCopyIllustrationPath() throws ManualDataException {
        File targetFile = null;
        String illustrationPath = folderMap.get("illustration");
        File sourceFile = null;

        // Either branch sets targetFile, and every copy that follows depends on that.
        if (illustrationPath != null) {
            // create target repository /DATA/ILLUS
            targetFile = new File(temporaryPath, illustrationPath);
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            // copy each file
            sourceFile = new File(startFile.getParent(), illustrationPath);
            // A missing illustration source folder only logs a warning, unlike the model folder,
            // whose absence is fatal.
            if (sourceFile.exists()) {
                File[] listFile = sourceFile.listFiles();
                for (File srcFile : listFile) {
                    String filename = srcFile.getName();
                    // Any file whose name contains "logo" sets both logo extensions from the part
                    // after the first dot: "logo.v2.png" gives "v2". Directory listing order is
                    // not fixed, so when several such files exist, which one wins is not defined.
                    if (filename.indexOf("logo") >= 0) { // logo, logo-customer,
                        // logo-airbus
                        String[] parties = filename.split("\\.");
                        if (parties.length > 1) {
                            setExtensionLogo(parties[1]);
                            setExtensionLogoCustomer(parties[1]);
                        }
                    }
                    if (srcFile.isFile()) {
                        try {
                            Utils.safeCopyFile(srcFile, new File(
                                    targetFile.getPath(), filename));
                        } catch (FileNotFoundException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.364", srcFile.getPath()));
                        } catch (IOException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.364", srcFile.getPath()));
                        }
                    }
                }
            } else {
                logger.warn(Messages.getMessage("ManualData.580", sourceFile
                        .getPath()));
            }
        } else { // no data, so use default illustration path /DATA/ILLUS
            // With no illustration folder mapped, the default DATA/ILLUS path is recorded in
            // folderMap and created under the temporary path. Nothing is copied from the source.
            illustrationPath = "DATA" + File.separator + "ILLUS";
            folderMap.put("illustration", illustrationPath);
            targetFile = new File(temporaryPath, illustrationPath);
            targetFile.mkdirs();
            logger.warn(Messages.getMessage("ManualData.369"));
        }

        // This must run before the logo copy, because the logo name is used both for the target
        // file name and for picking the default resource.
        if ("M".equalsIgnoreCase(aircraftProgram)
                || "military".equalsIgnoreCase(productionType)) {
            nameLogoAirbus = "logo-airbus-military";
        }
        // A logo supplied through the API takes precedence over the bundled default.
        if (opsComposer.getMfrLogo() != null
                && !opsComposer.getMfrLogo().equals("")) {
            // first we use logo defined by the api
            sourceFile = opsComposer.getMfrLogo();
            try {
                // The supplied name up to the first dot becomes the logo name and the next part
                // its extension. A name without a dot keeps the current name and extension.
                String[] parties = sourceFile.getName().split("\\.");
                if (parties.length > 1) {
                    setNameLogoAirbus(parties[0]);
                    setExtensionLogoAirbus(parties[1]);
                }
                // A failure here is recorded in the discrepancy report instead of thrown, so
                // composition goes on without the logo.
                Utils.safeCopyFile(sourceFile, new File(targetFile.getPath(),
                        nameLogoAirbus + "." + extensionLogoAirbus));
            } catch (FileNotFoundException e) {
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.38")));
            } catch (IOException e) {
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.38")));
            }

        } else { // we use default logo provided by the airbus composer itself
            try {
                URL url = OpsComposerImpl.class
                        .getResource("/com/briviza/ops/publisher/resources/ILLUS/");
                // new File(URI) accepts only a file: URI. When the resources are read from an
                // archive, this throws, and the catch below turns that into a discrepancy.
                File res = new File(url.toURI());
                sourceFile = res;
                File[] listFile = sourceFile.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    String filename = listFile[i].getName();
                    String[] parties = filename.split("\\.");
                    // The text before the first dot must equal the logo name exactly. So
                    // "logo-airbus.cgm" matches "logo-airbus", but "logo-airbus-military.cgm" does
                    // not.
                    if (parties.length > 0 && parties[0].equals(nameLogoAirbus)) { // get
                        // logo
                        // airbus
                        if (parties.length > 1) {
                            setExtensionLogoAirbus(parties[1]);
                        }
                        InputStream in = null;
                        FileOutputStream out = null;
                        try {
                            in = OpsComposerImpl.class
                                    .getResource(
                                            "/com/briviza/ops/publisher/resources/ILLUS/"
                                                    + filename).openStream();
                            out = new FileOutputStream(new File(targetFile
                                    .getPath(), filename));
                            Utils.copyStream(in, out);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    logger.info(Messages
                                            .getMessage("ManualDataImpl.40"));
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    logger.info(Messages
                                            .getMessage("ManualDataImpl.40"));
                                }
                            }
                        }
                    }
                }
            } catch (Exception ioe) {
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.10")));
            }
        }

        // copy hatching svg file
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = OpsComposerImpl.class
                    .getResource(
                            "/com/briviza/ops/publisher/resources/ILLUS/hatching.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "hatching.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.13")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }

        // add logo-customer.ext as a copy of logo.ext, errors are ignored
        try {

            // logo-customer is produced from the logo file found in the illustration folder. If no
            // such file was copied, this copy fails silently.
            Utils.safeCopyFile(new File(targetFile.getPath(), "logo."
                    + getExtensionLogo()), new File(targetFile.getPath(),
                    "logo-customer." + getExtensionLogoCustomer()));

        } catch (Exception e) {
        }

        // copy arrow_down.svg
        in = null;
        out = null;
        try {
            in = OpsComposerImpl.class.getResource(
                    "/com/briviza/ops/publisher/resources/ILLUS/arrow_down.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "arrow_down.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.28")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }
        // copy arrow_up.svg
        in = null;
        out = null;
        try {
            in = OpsComposerImpl.class.getResource(
                    "/com/briviza/ops/publisher/resources/ILLUS/arrow_up.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "arrow_up.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.39")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("OpsLauncherService.1"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }
    }

    private void processCopyModelPath() throws ManualDataException {
        String modelPath = folderMap.get("model");

        // The model folder is mandatory: a missing mapping or a missing source folder both throw.
        if (modelPath != null) {

            File sourceFile = new File(startFile.getParent(), modelPath);
            if (sourceFile.exists()) {
                File targetFile = new File(temporaryPath, modelPath);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }

                File[] listFile = sourceFile.listFiles();
                for (File srcFile : listFile) {
                    String filename = srcFile.getName();
                    if (srcFile.isFile()) {
                        try {
                            Utils.safeCopyFile(srcFile, new File(targetFile
                                    .getPath(), filename));
                        } catch (FileNotFoundException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.371", srcFile.getPath()));
                        } catch (IOException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.371", srcFile.getPath()));
                        }
                    }
                }
            } else {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.372", sourceFile.getPath()));
            }
        } else {
            throw new ManualDataException(Messages.getMessage("ManualData.373"));
        }
    }

    private File processCopyRevisionListFile() throws ManualDataException {
        String revList = fileMap.get("conf-data");
        File targetFile = null;
        // Returns null when conf-data is unmapped or empty, and callers must allow for that.
        if (revList != null && !"".equals(revList)) {
            File sourceFile = new File(startFile.getParent(), revList);
            // The revision list keeps the same relative path under the temporary path as beside
            // the start file.
            targetFile = new File(temporaryPath, revList);
            try {
                Utils.safeCopyFile(sourceFile, targetFile);
            } catch (FileNotFoundException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.359", sourceFile.getPath()));
            } catch (IOException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.359", sourceFile.getPath()));
            }
        }
        return targetFile;
    }

    /**
     * Process all CALS within this document.
     * 
     * @param docTemp
     *            the document
     * @param docWrapper
     *            the document wrapper
     * @throws ManualDataException
     *             for any error
     */
    private void processCALS(Document docTemp, DocumentWrapper docWrapper)
            throws ManualDataException {
        String preCode = null;
        try {
            // Tables are located through a separate wrapper with no base URI, while the wrapper
            // passed in is the one handed to each table computation.
            DocumentWrapper docWrapperUnwrap = OpsComposerParser
                    .getDocumentWrapper(docTemp, null);
            XPathEvaluator evaluator = new XPathEvaluator(docWrapperUnwrap);
            List<Element> tGroups = evaluator.evaluate("//tgroup");
            for (Element table : tGroups) {
                // preCode keeps the code of the last table's parent, so the error names the table
                // being processed. It is null if the failure comes before the first table.
                preCode = table.getParentElement().getAttributeValue("code");
                logger.debug(Messages.getMessage("ManualDataImpl.29", preCode));
                TableCalsManager.compute(table, discrepancyReport, docWrapper);
            }
        } catch (Exception e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.270", preCode), e);
        }
    }

    /**
     * @param docTemp
     *            the document
     * @param ata
     *            the value passed to the FWS page computation
     * @throws ManualDataException
     *             in case of problem
     */
    private void processFWSPageComment(Document docTemp, String ata) throws ManualDataException {
        try {
            FwsPageManager.compute(docTemp, ata);
        } catch (Exception e) {
            // Any failure in the FWS page computation is wrapped with its cause and no extra
            // message.
            throw new ManualDataException(e);
        }
    }

    private Document addProdIdAttribute(Document docTemp) {
        Element root = docTemp.getRootElement();
        // Any prod-id already on the root is overwritten.
        root.setAttribute("prod-id", opsComposer.getProdId());
        return docTemp;
    }

    private void collect() throws ManualDataException {
        logger.info(Messages.getMessage("ManualData.623"));

        String firstFileName = startFile.getName();
        // Reads the copy of the start file under the temporary path, not the original. That copy
        // must already exist when this runs.
        File sourceFile = new File(temporaryPath.getPath(), firstFileName);

        try {
            // The intermediate directory is created before either extraction runs.
            if (!intermediateDataPath.isDirectory()) {
                intermediateDataPath.mkdirs();
            }

            // The product structure is extracted before the PSL files.
            createProductStructure(sourceFile);
            createPslFiles(sourceFile);

        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.267", e));
        }
    }

    private void collectMsnProduction() throws ManualDataException {
        // The values are copied before both maps are cleared, and the clearing happens before any
        // transform runs. Entries added while the extraction stylesheet runs therefore start from
        // empty maps.
        Collection<File> allFiles = new ArrayList<File>(this
                .intermediatePslFileMap.values());
        allFiles.addAll(this.intermediateProdStructFileMap.values());
        this.intermediatePslFileMap.clear();
        this.intermediateProdStructFileMap.clear();
        try {
            Templates styleSheetTpl = OpsComposerParser
                    .createTemplates(new StreamSource(new File(
                            Constants.XSL_EXTRACT_PATH,
                            "extract-msn-production.xsl")));

            for (File f : allFiles) {
                // The transform result is discarded, so the useful work of this stylesheet is
                // whatever it does besides producing output.
                StreamResult result = new StreamResult(); // empty result
                OpsComposerParser.transform(new StreamSource(f), styleSheetTpl,
                        result);
            }
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    private void createProductStructure(File inputFile)
            throws ManualDataException, ParserException {
        StreamSource style = new StreamSource(new File(
                Constants.XSL_EXTRACT_PATH, "extract-structure.xsl"));
        StreamSource in = new StreamSource(inputFile);

        // Swallows every byte so the extraction stylesheet's main output is dropped.
        OutputStream result = new OutputStream() { // no
            // output
            @Override
            public void write(int b) throws IOException { // nothing
            }
        };

        OpsComposerParser.transform(in, style, result);
    }

    private void createPslFiles(File inputFile) throws ParserException {

        StreamSource style = new StreamSource(new File(
                Constants.XSL_EXTRACT_PATH, "extract-psl1.xsl"));
        StreamSource in = new StreamSource(inputFile);

        OutputStream result = new OutputStream() { // no
            // output
            @Override
            public void write(int b) throws IOException { // nothing
            }
        };
        OpsComposerParser.transform(in, style, result);
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws ManualDataException
     */
    @Override
    public void addPsl(String code, String value) throws ManualDataException {
        try {
            String codeString = new String(code);
            // value must be an absolute file URI. A syntax error is wrapped, but new File(URI)
            // throws IllegalArgumentException for other schemes or relative URIs, and that is not
            // caught here.
            URI uri = new URI(new String(value));
            File inputFile = new File(uri);
            logger.info(Messages.getMessage("ManualDataImpl.30", codeString,
                    inputFile));
            intermediatePslFileMap.put(codeString, inputFile);
        } catch (URISyntaxException e) {
            throw new ManualDataException(Messages
                    .getMessage("ManualDataImpl.0"), e);
        }
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws ManualDataException
     */
    @Override
    public void addProdStruct(String code, String value)
            throws ManualDataException {
        try {
            String codeString = new String(code);
            URI uri = new URI(new String(value));
            File inputFile = new File(uri);
            // A repeated code replaces the earlier file.
            intermediateProdStructFileMap.put(codeString, inputFile);
        } catch (URISyntaxException e) {
            throw new ManualDataException(Messages
                    .getMessage("ManualDataImpl.0"), e);
        }
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public Map<String, File> getIntermediatePslFileMap() {
        return intermediatePslFileMap;
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public Map<String, File> getIntermediateProdStructFileMap() {
        return intermediateProdStructFileMap;
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public File getIntermediateProdStructFile(String code) {
        // Only the prefixed key is looked up: code "A1" finds the entry stored under "PLP-A1". A
        // blank or null code skips the lookup.
        String codeNew = StringUtils.isNotBlank(code) ? "PLP-"
                + code
                : null;
        if (codeNew != null
                && intermediateProdStructFileMap.containsKey(codeNew)) {
            return intermediateProdStructFileMap.get(codeNew);
        }
        // With a blank code or no "PLP-" match, this falls back to the first entry in insertion
        // order. It throws NoSuchElementException when no product structure file has been
        // registered, so at least one must be added first.
        return intermediateProdStructFileMap.values().iterator().next();
    }

    /**
     * Returns the URI of the intermediate product structure file for the
     * given code, with a trailing slash.
     */
    public String getIntermediateProdStructFileToURI(String code) {
        // The slash is appended after the file URI, giving for example "file:/tmp/ps.xml/".
        return getIntermediateProdStructFile(code).toURI().toString() + "/";
    }

    /**
     * @param duDoc
     *            the document
     * @param f
     *            the associated file
     * @param xpathRevMapWithinSmin
     *            map
     * @param isOnContent
     *            flag to state if is content
     * @throws ManualDataException
     *             in case of problem
     */
    private void addDuRev(Document duDoc,
            File f,
            Map<String, XpathRevisionMark> xpathRevMapWithinSmin,
            boolean isOnContent) throws ManualDataException {
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, f.toURI()
                    .getPath());
        } catch (ParserException e1) {
            throw new ManualDataException(e1);
        }

        if (isOnContent) {
            // get the root document
            if (xpathRevMapWithinSmin.containsKey("/*[1]")) {
                Element elmt = duDoc.getRootElement();
                XpathRevisionMark xrm = xpathRevMapWithinSmin
                        .get("/*[1]");

                // revision
                if (xrm != null && xrm.hasHlRef()) {
                    elmt.setAttribute("hl-ref", xrm.getHlRefToString());
                    String chgStatus = xrm.getStatus();
                    elmt.setAttribute("chg", chgStatus);
                    // Any change status other than "N", whatever its case, also sets blankline on
                    // the root.
                    if (!chgStatus.equalsIgnoreCase("N")) {
                        elmt.setAttribute("blankline", "true");
                    }
                }
            }
        }

        // The wrapper is rebuilt here, after the root attributes have been set, and the evaluator
        // used below is bound to this one.
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, f.toURI()
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            // process according to xpathRevMapWithinSmin
            for (String xpathString : xpathRevMapWithinSmin.keySet()) {
                XpathRevisionMark xrm = xpathRevMapWithinSmin.get(xpathString);
                // One XPath key may match several nodes, and each match receives the same revision
                // mark.
                List xpathEvaluated = xpathEvaluator.evaluate(xpathString);
                for (Object obj : xpathEvaluated) {
                    if (isOnContent) { // content revision marks
                        addRevMarksOnContent(obj, xrm, f);
                    } else {// metadata revision mark
                        addRevMarksOnMetadata(obj, xrm, f);
                    }
                }
            }
        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.654", f.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Add highlight number order by group for ps document.
     * 
     * @param docPS
     *            the document
     * @param fPS
     *            the associated file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addPSHighLightNbr(Document docPS, File fPS)
            throws ManualDataException {
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;
        List xpathEvaluatedRef;

        URI uri = fPS.toURI();

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(docPS, uri
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            xpathEvaluatedRef = xpathEvaluator.evaluate("//*[@hl-ref]");

            Iterator itr = xpathEvaluatedRef.iterator();
            // Numbering restarts at zero for each document, so the first highlight gets 1.
            int numberHl = 0;
            Element groupRef = null;
            Element groupCurr = null;
            while (itr.hasNext()) {
                int inrNbr = 0;
                Element hlRef = (Element) itr.next();
                groupCurr = hlRef;
                // Climbs to the nearest ancestor named "group". It ends as null when the element
                // has no such ancestor, and null never counts as the same group, so each ungrouped
                // element gets its own number.
                while (groupCurr != null
                        && !groupCurr.getName().equals("group")) {
                    groupCurr = groupCurr.getParentElement();
                }
                // Consecutive hl-ref elements under the same group share one number, and a new
                // group or an element outside any group moves the count on by one. For elements in
                // groups A, A, B, then two with no group, the numbers are 1, 1, 2, 3, 4.
                if (groupCurr == null || groupCurr != groupRef) {
                    inrNbr = 1;
                }
                numberHl = numberHl + inrNbr;
                groupRef = groupCurr;

                hlRef.setAttribute("hl-nbr", new Integer(numberHl).toString());

            }

        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.269", fPS.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Add highlight number order for pdmerge document.
     * 
     * @param docPSMerge
     *            the document
     * @param fPSMerge
     *            the associated file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addPSMHightLightNbr(Document docPSMerge, File fPSMerge)
            throws ManualDataException {
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;
        List xpathEvaluatedRef;

        URI uri = fPSMerge.toURI();

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(docPSMerge, uri
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            xpathEvaluatedRef = xpathEvaluator
                    .evaluate("//lom|//aat|//lom-item|//lom-item/descendant::effact");

            Iterator itr = xpathEvaluatedRef.iterator();
            // Restarts per document as well, so the first matching element gets 1.
            int numberHl = 0;
            while (itr.hasNext()) {
                Element hlRef = (Element) itr.next();
                // Only matches that carry hl-ref are numbered, counting 1, 2, 3 in the order the
                // union expression returns them. The others are skipped and do not use up a
                // number.
                if (hlRef.getAttribute("hl-ref") != null) {
                    numberHl++;
                    hlRef.setAttribute("hl-nbr", new Integer(numberHl)
                            .toString());
                }
            }
        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.655", fPSMerge.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Rebuild document wrapper of DUM to take into account revision marks.
     * 
     * @param fDUM
     *            the file to adapt
     * @param numberHl
     *            the number of highlight
     * @return the new value
     * @throws ManualDataException
     *             in case of problem
     */
    private int addDUMHighLightNbr(File fDUM, int numberHl)
            throws ManualDataException {
        DocumentWrapper docWrapper = null;
        Document duDoc; // document
        try {
            duDoc = OpsComposerParser.getDocument(fDUM);
        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.651", fDUM.getPath()), e);
        }

        // add highlight number
        Element elmt = duDoc.getRootElement();
        // The running count goes in and the updated count comes back, so numbering carries on
        // across files in the order the caller processes them.
        numberHl = addHLNbr(elmt, numberHl, numberHl);

        // rebuild to take into account processing instruction
        URI uri = fDUM.toURI();
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                    .getPath());
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
        // Writes the numbered document back over the same DUM file.
        transformDocWrapperToFile(docWrapper, fDUM);
        return numberHl;
    }

    /**
     * Rebuild document wrapper to take into account revision marks.
     * 
     * @param fDU
     *            the file to adapt
     * @param fDUM
     *            the file DUM adapted
     * @param numberHl
     *            the number of highlight
     * @return the new value
     * @throws ManualDataException
     *             in case of problem
     */
    private int addDUHighLightNbr(File fDU, File fDUM, int numberHl)
            throws ManualDataException {
        DocumentWrapper docWrapper = null;
        Document duDoc; // document
        try {
            duDoc = OpsComposerParser.getDocument(fDU);
        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.650", fDU.getPath()), e);
        }

        // add highlight number
        Element elmt = duDoc.getRootElement();
        // Same count threading as for the DUM: the returned value is the one the next file must
        // start from.
        numberHl = addHLNbr(elmt, numberHl, numberHl);

        // rebuild to take into account processing instruction
        URI uri = fDU.toURI();
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                    .getPath());
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
        // Overwrites the DU file with the numbered version before the DUM is updated from the
        // collected references.
        transformDocWrapperToFile(docWrapper, fDU);

        // Highlight numbers in DUM for referenced DU
        addHighlightNbrOnDUM(fDUM);

        // Cleared after the DUM has been updated, so references collected for this DU are not
        // applied again to the next DU.
        hlNbrMap.clear();

        return numberHl;
    }

    /**
     * Add highlight numbers in DUM for the references collected in hlNbrMap.
     * 
     * @param fDUM
     *            the file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addHighlightNbrOnDUM(File fDUM) throws ManualDataException {
        // With nothing collected, the DUM is neither reread nor rewritten.
        if (!hlNbrMap.isEmpty()) {
            Document duDoc; // document
            try {
                // The DUM is read back from disk, so it reflects anything already written to that
                // file.
                duDoc = OpsComposerParser.getDocument(fDUM);
            } catch (ParserException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.651", fDUM.getPath()), e);
            }

            URI uri = fDUM.toURI();
            DocumentWrapper docWrapper = null;
            XPathEvaluator xpathEvaluator = null;

            try {
                docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                        .getPath());

                xpathEvaluator = new XPathEvaluator(docWrapper);

                // Every hl-ref whose ref attribute equals the key gets the same joined list.
                for (String key : hlNbrMap.keySet()) {
                    List xpathEvaluatedRef = xpathEvaluator
                            .evaluate("//hl-ref[@ref='" + key + "']");
                    for (Object object : xpathEvaluatedRef) {
                        Element element = (Element) object;
                        ArrayList listString = hlNbrMap.get(key);
                        StringBuffer buffer = new StringBuffer();
                        int size = listString.size();
                        for (int i = 0; i < size; i++) {
                            // Joins the collected numbers with commas and no spaces: ["3", "5"]
                            // becomes "3,5".
                            buffer = buffer.append(listString.get(i));
                            if (i != size - 1) {
                                buffer.append(",");
                            }
                        }
                        element.setAttribute("hl-nbr", buffer.toString());
                    }
                }
            } catch (XPathException e) {
                throw new ManualDataException(e);
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
            transformDocWrapperToFile(docWrapper, fDUM);
        }
    }

}
