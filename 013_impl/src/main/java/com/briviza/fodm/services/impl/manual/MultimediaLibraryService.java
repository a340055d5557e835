/*
 * Stores and lists a product's multimedia library: external documents with their binary content
 * and optional companion binary, a version history entry for each creation, load or edit, and
 * listings of the product's images and other external objects with paths relative to the DU
 * content directory. Most methods hand straight off to the multimedia library DAO. The composite
 * methods also use the user and product DAOs, which are injected through setters. Binaries are
 * saved first so their generated ids can be set on the document, and an old binary is deleted only
 * once a usage query scoped to the manual finds no reference. Every public method runs in a Spring
 * transaction that joins an existing one, because of the class-level REQUIRED propagation. Most
 * failures are printed and rethrown as a ServiceException that carries only the original message.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.utils.MIMEUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the service class for Multimedia Library.
 *
 */
@Transactional(propagation = Propagation.REQUIRED)
public class MultimediaLibraryService implements IMultimediaLibraryService {

    // DAO for Multimedia Library
    private IMultimediaLibraryDao multimediaLibraryDao;

    // DAO for User
    private IUserDao userDao;

    // DAO for Product
    private IProductDao productDao;

    // List of images MIME type
    private static String IMAGES_TYPE = "image/, application/fractals";

    /**
     * Sets the DAO for ExternalDocument and DocumentMultimediaLibrary.
     * @param multimediaLibraryDao
     */
    public void setMultimediaLibraryDao(IMultimediaLibraryDao multimediaLibraryDao) {
        // The methods below use the three DAOs without null checks, so all three setters must run
        // before first use.
        this.multimediaLibraryDao = multimediaLibraryDao;
    }

    /**
     * Sets the DAO for User.
     * @param userDao
     */
    public void setUserDao(IUserDao userDao) {
        this.userDao = userDao;
    }

    /**
     * Sets the DAO for Product.
     * @param productDao the DAO for Product.
     */
    public void setProductDao(IProductDao productDao) {
        this.productDao = productDao;
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument addExternalDocument(ExternalDocument extDoc) {
        // This and the other one-line methods add no checks and no exception wrapping to the DAO
        // call.
        return multimediaLibraryDao.addExternalDocument(extDoc);
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument addExternalDocumentWithoutGeneratingId(ExternalDocument extDoc) {
        return multimediaLibraryDao.addExternalDocumentWithoutGeneratingId(extDoc);
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument updateExternalDocument(ExternalDocument extDoc) {
        return multimediaLibraryDao.updateExternalDocument(extDoc);
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument editExternalDocument(String externalDocumentId, String newTitle, long newVersion, byte[] newObject,
            String userId) throws ServiceException {
        // The result is never null: a missing user or a missing document throws instead.
        ExternalDocument doc = null;

        try {
            // The user is looked up first so its name can go into the history description, and an
            // unknown id stops the edit before anything is written.
            User user = userDao.getUserById(userId);
            if (user == null) {
                throw new ServiceException("User not found.");
            }

            // get external document
            doc = getExternalDocument(externalDocumentId);
            if (doc == null) {
                throw new ServiceException("Document is not existing anymore, please refresh.");
            }
            // The old binary id is kept before it is overwritten, so it can be checked and
            // possibly deleted once the document points at the new binary.
            String oldObjectId = doc.getBinaryObjectId();

            // save new binary object
            BinaryObject obj = new BinaryObject();
            obj.setObject(newObject);
            // The stored object returned by addBinaryObject supplies the new id; newObject is not
            // checked for null or emptiness here, unlike in createNewExternalDocument.
            obj = addBinaryObject(obj);
            doc.setBinaryObjectId(obj.getId());

            // set new properties to external document
            doc.setTitle(newTitle);

            // save externalDocument with new properties
            updateExternalDocument(doc);

            // delete old binary object if not used anymore
            Product product = productDao.getProduct(doc.getProductId());
            // The usage check runs after updateExternalDocument, so the edited document already
            // refers to the new binary; a null or empty result means nothing in the manual
            // references the old one and it is removed. If getProduct returns null, getManualId
            // throws and the edit is reported as a ServiceException.
            List<String> list = isBinaryObjectUsed(oldObjectId, product.getManualId());
            if (list == null || list.isEmpty()) {
                deleteBinaryObject(oldObjectId);
            }

            // save document history
            DocumentHistory history = new DocumentHistory();
            // newVersion goes only on the history entry; readers take a document's version from
            // its latest history entry.
            history.setVersion(newVersion);
            history.setDescription("Multimedia document updated by " + user.getName());
            // The edit time goes in the airline date field, which readers use only when the load
            // revision date is absent.
            history.setAirlineDate(new Date());
            history.setDocumentId(doc.getId());
            history.setUserId(userId);
            multimediaLibraryDao.addDocumentHistory(history);
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return doc;
    }

    /**
     * {@inheritDoc}
     */
    public boolean deleteExternalDocument(String id) throws ServiceException {
        // The result is false when no document has this id or the DAO reports the delete failed,
        // and in both cases no binary is removed.
        boolean res = false;
        try {
            ExternalDocument doc = getExternalDocument(id);
            if (doc != null) {
                // The product supplies the manual id that scopes both usage checks.
                Product product = productDao.getProduct(doc.getProductId());
                res = multimediaLibraryDao.deleteExternalDocument(id);
                // Binary cleanup needs both a successful delete and a known product; a null
                // product skips it and the binaries stay stored.
                if (res && product != null) {
                    List<String> ids = isBinaryObjectUsed(doc.getBinaryObjectId(), product.getManualId());
                    if (ids == null || ids.isEmpty()) {
                        deleteBinaryObject(doc.getBinaryObjectId());
                    }
                    // The companion binary is optional; when present it gets the same usage check
                    // on its own id, so a companion still referenced elsewhere in the manual
                    // survives.
                    if (doc.getCompanionId() != null) {
                        ids = isBinaryObjectUsed(doc.getCompanionId(), product.getManualId());
                        if (ids == null || ids.isEmpty()) {
                            deleteBinaryObject(doc.getCompanionId());
                        }
                    }
                }
                // This is logged whenever the document was found, whatever the value of res.
                Activator.logInfo(Activator.getString("delete.external.document.successfull", doc.getFileName()));
            }
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return res;
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument getExternalDocument(String id) {
        return multimediaLibraryDao.getExternalDocument(id);
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument getDocumentByFilenameAndProduct(String fileName, String productId) throws ServiceException {
        ExternalDocument doc = null;
        try {
            // The DAO returns only the id of a document that matches the file name and product, or
            // null. The full record is then loaded by that id, so no match gives a null result
            // rather than an error.
            String docId = multimediaLibraryDao.isAlreadyExistingDocument(fileName, productId);
            if (docId != null) {
                doc = getExternalDocument(docId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
        return doc;
    }

    /**
     * {@inheritDoc}
     */
    public DocumentMultimediaLibrary isAlreadyExistingDocument(String fileName, String productId) throws ServiceException {
        DocumentMultimediaLibrary doc = null;

        try {
            String docId = multimediaLibraryDao.isAlreadyExistingDocument(fileName, productId);

            if (docId != null) {
                // Unlike getDocumentByFilenameAndProduct, this loads the library view, which also
                // fills in author, version and date from the latest history entry.
                doc = getDocumentMultimediaLibrary(docId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return doc;
    }

    /**
     * {@inheritDoc}
     */
    public BinaryObject addBinaryObject(BinaryObject binaryObject) {
        return multimediaLibraryDao.addBinaryObject(binaryObject);
    }

    /**
     * {@inheritDoc}
     */
    public BinaryObject addBinaryObjectWithoutGeneratingId(BinaryObject binaryObject) {
        return multimediaLibraryDao.addBinaryObjectWithoutGeneratingId(binaryObject);
    }

    /**
     * {@inheritDoc}
     */
    public BinaryObject updateBinaryObject(BinaryObject binaryObject) {
        return multimediaLibraryDao.updateBinaryObject(binaryObject);
    }

    /**
     * {@inheritDoc}
     */
    public boolean deleteBinaryObject(String id) {
        return multimediaLibraryDao.deleteBinaryObject(id);
    }

    /**
     * {@inheritDoc}
     */
    public BinaryObject getBinaryObject(String id) {
        return multimediaLibraryDao.getBinaryObject(id);
    }

    /**
     * {@inheritDoc}
     */
    public List<String> isBinaryObjectUsed(String id, String manualId) throws ServiceException {
        // The empty list is only a default: the DAO result replaces it and is returned even if
        // null, and the callers here treat null and empty alike.
        List<String> ids = new ArrayList<String>();
        try {
            ids = multimediaLibraryDao.isBinaryObjectUsed(id, manualId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
        return ids;
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument createExternalDocumentWithBinaryObject(ExternalDocument extDoc, BinaryObject companion,
            BinaryObject binaryObject) {
        return multimediaLibraryDao.createExternalDocumentWithBinaryObject(extDoc, companion, binaryObject);
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument createExternalDocumentWithBinaryObjectDuringLoad(ExternalDocument extDoc, BinaryObject companion,
            BinaryObject binaryObject, Date revdate, String userId) throws ServiceException {
        try {
            // One DAO call creates the document with both binaries, and the returned document
            // supplies the id for the history entry.
            extDoc = multimediaLibraryDao.createExternalDocumentWithBinaryObject(extDoc, companion, binaryObject);

            DocumentHistory history = new DocumentHistory();
            // Loaded documents always start at version 1 and store revdate in the load date field,
            // which readers prefer over the airline date. Any failure in these steps becomes a
            // ServiceException with a fixed message, and the original text is lost.
            history.setVersion(1L);
            history.setDescription("Created by load");
            history.setAirbusDate(revdate);
            history.setDocumentId(extDoc.getId());
            history.setUserId(userId);
            multimediaLibraryDao.addDocumentHistory(history);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("TechnicalException");
        }
        return extDoc;
    }

    /**
     * {@inheritDoc}
     */
    public DocumentHistory addDocumentHistoryWithoutGeneratingId(DocumentHistory docHistory) {
        DocumentHistory history = null;
        try {
            // A DAOException is printed and rethrown as an unchecked exception, so callers
            // receive an error instead of null.
            history = multimediaLibraryDao.addDocumentHistoryWithoutGeneratingId(docHistory);
        } catch (DAOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
        return history;
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument updateExternalDocumentWithNewBinaryObject(String extDocId, BinaryObject binaryObject) {
        // This method adds no history entry and no cleanup of the previous binary, unlike
        // editExternalDocument.
        return multimediaLibraryDao.updateExternalDocumentWithNewBinaryObject(extDocId, binaryObject);
    }

    /**
     * {@inheritDoc}
     */
    public void linkExternalDocumentToSolution(String externalDocId, String solutionId) {
        multimediaLibraryDao.linkExternalDocumentToSolution(externalDocId, solutionId);
    }

    /**
     * {@inheritDoc}
     */
    public void removeLinkBetweenExternalDocAndSolution(String externalDocId, String solutionId) {
        multimediaLibraryDao.removeLinkBetweenExternalDocAndSolution(externalDocId, solutionId);
    }

    /**
     * {@inheritDoc}
     */
    public void removeAllExternalDocInSolution(String solutionId) {
        multimediaLibraryDao.removeAllExternalDocInSolution(solutionId);
    }

    /**
     * {@inheritDoc}
     */
    public boolean deleteAllBinaryObjectInManual(String manualId) {
        // Any exception from the DAO is swallowed and reported only as false, with no trace
        // printed.
        boolean res = true;
        try {
            multimediaLibraryDao.deleteAllBinaryObjectInManual(manualId);
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * {@inheritDoc}
     */
    public boolean deleteUnusedBinaryObjects() {
        return multimediaLibraryDao.deleteUnusedBinaryObjects();
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument getLogoInProduct(String productId) throws ServiceException {
        ExternalDocument logo = null;
        try {
            // Each element is tested against logo.cgm, logo.jpeg and logo.jpg, ignoring case, and
            // the first matching element in DAO order is returned. For [LOGO.JPG, logo.cgm] the
            // result is therefore LOGO.JPG, not the cgm. No match returns null. A null list or a
            // null file name makes the loop throw, which becomes a ServiceException with no
            // printed trace.
            List<ExternalDocument> logos = multimediaLibraryDao.getLogoInProduct(productId);
            for (ExternalDocument externalDocument : logos) {
                if (externalDocument.getFileName().equalsIgnoreCase("logo.cgm")) {
                    logo = externalDocument;
                    return logo;
                }
                if (externalDocument.getFileName().equalsIgnoreCase("logo.jpeg")) {
                    logo = externalDocument;
                    return logo;
                }
                if (externalDocument.getFileName().equalsIgnoreCase("logo.jpg")) {
                    logo = externalDocument;
                    return logo;
                }
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
        return logo;
    }

    /**
     * {@inheritDoc}
     */
    public List<DocumentMultimediaLibrary> getAllLibraryElementsInProduct(String productId) throws ServiceException {
        List<DocumentMultimediaLibrary> docs = new ArrayList<DocumentMultimediaLibrary>();

        try {
            // logo has to be excluded from the list
            ExternalDocument logoDoc = getLogoInProduct(productId);

            // get list of all elements of multimedia library
            docs = multimediaLibraryDao.getAllDocumentsMultimediaLibraryByProduct(productId);

            // delete the logo from the list
            if (logoDoc != null) {
                // The probe carries only the id, so List.remove drops the logo only if
                // DocumentMultimediaLibrary.equals matches on that id; at most one element is
                // removed.
                DocumentMultimediaLibrary logo = new DocumentMultimediaLibrary();
                logo.setId(logoDoc.getId());
                docs.remove(logo);
            }
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return docs;
    }

    /**
     * {@inheritDoc}
     */
    public List<ExternalDocument> getAllExternalDocumentsInProduct(String productId) throws ServiceException {
        List<ExternalDocument> docs = new ArrayList<ExternalDocument>();
        try {
            // The DAO result replaces the default list, so a null from the DAO is returned as
            // null; the ID variant below behaves the same.
            docs = multimediaLibraryDao.getAllExternalDocumentsByProduct(productId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
        return docs;
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getAllExternalDocumentsIDInProduct(String productId) throws ServiceException {
        List<String> docs = new ArrayList<String>();
        try {
            docs = multimediaLibraryDao.getExternalDocumentIdsInProduct(productId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
        return docs;
    }

    /**
     * {@inheritDoc}
     */
    public List<DocumentEditor> getAllImagesInProduct(String productId) throws ServiceException {
        List<DocumentEditor> docs = new ArrayList<DocumentEditor>();

        try {
            // logo has to be excluded from the list
            ExternalDocument logoDoc = getLogoInProduct(productId);

            // to calculate the relative path of illustration and extobj
            // directories from du directory
            String illusPathFromDUDirectory = null;
            String extobjPathFromDUDirectory = null;
            // A productId with no product, or a manual with no component path of one of the three
            // types, makes the calls below throw, and the result is a ServiceException.
            Product product = productDao.getProduct(productId);

            // get path of du directory
            ComponentPath cpContentDU = productDao.getComponentPathByTypeAndManual("du-content", product
                    .getManualId());
            String duContentPath = cpContentDU.getPath();

            // get path of illustration directory
            ComponentPath cpIllus = productDao.getComponentPathByTypeAndManual("illustration", product.getManualId());
            String illusPath = cpIllus.getPath();
            // Both directory paths are made relative to the DU content directory and then joined
            // with '/' to each file name. If getRelativePath returned '../illus', an ILLUS
            // document named 'wing.png' would get '../illus/wing.png'.
            illusPathFromDUDirectory = XmlUtils.getRelativePath(duContentPath, illusPath);

            // get path of external object directory
            ComponentPath cpExtObj = productDao.getComponentPathByTypeAndManual("extobject", product
                    .getManualId());
            String extobjPath = cpExtObj.getPath();
            extobjPathFromDUDirectory = XmlUtils.getRelativePath(duContentPath, extobjPath);

            // get list of ALL elements of multimedia library
            List<DocumentEditor> documents = multimediaLibraryDao.getAllDocumentEditorInProduct(productId);

            // for each document, verify if its mime type matches images
            for (DocumentEditor doc : documents) {
                // test if it corresponds to the logo of the product (then don't
                // take it inside)
                if (logoDoc != null && doc.getId().equals(logoDoc.getId())) {
                    // The logo is matched by id, and a null logoDoc turns this check off.
                    continue;
                }

                // Documents in the illustration location are included whatever their MIME type,
                // and only they get a companion path. Documents elsewhere are included only when
                // their MIME type is an image, and get no companion path. The path setters change
                // the objects the DAO returned.
                if ("ILLUS".equals(doc.getLocation())) {
                    // calculate the relative path of document
                    doc.setPathFromSolutionDirectory(illusPathFromDUDirectory + "/" + doc.getFileName());
                    if (doc.getCompanionFilename() != null) {
                        doc.setCompanionPathFromSolutionDirectory(illusPathFromDUDirectory + "/" + doc.getCompanionFilename());
                    }
                    docs.add(doc);
                    continue;
                }

                // test if the mime type corresponds to images
                if (isImageMimeType(doc.getMimeType())) {
                    // calculate the relative path of document
                    doc.setPathFromSolutionDirectory(extobjPathFromDUDirectory + "/" + doc.getFileName());
                    docs.add(doc);
                }
            }
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return docs;
    }

    /**
     * {@inheritDoc}
     */
    public List<DocumentEditor> getAllExternalObjectsInProduct(String productId) throws ServiceException {
        List<DocumentEditor> docs = new ArrayList<DocumentEditor>();

        try {
            // logo has to be excluded from the list
            ExternalDocument logoDoc = getLogoInProduct(productId);

            // to calculate the relative path of extobj directory from du
            // directory
            String extobjPathFromDUDirectory = null;
            Product product = productDao.getProduct(productId);

            // get path of du directory
            ComponentPath cpContentDU = productDao.getComponentPathByTypeAndManual("du-content", product
                    .getManualId());
            String duContentPath = cpContentDU.getPath();

            // get path of external object directory
            ComponentPath cpExtObj = productDao.getComponentPathByTypeAndManual("extobject", product
                    .getManualId());
            String extobjPath = cpExtObj.getPath();
            extobjPathFromDUDirectory = XmlUtils.getRelativePath(duContentPath, extobjPath);

            // get list of ALL elements of multimedia library
            List<DocumentEditor> documents = multimediaLibraryDao.getAllDocumentEditorInProduct(productId);

            // for each document, verify if it is not an image
            for (DocumentEditor doc : documents) {
                // test if it corresponds to the logo of the product (then don't
                // take it inside)
                if (logoDoc != null && doc.getId().equals(logoDoc.getId())) {
                    continue;
                }

                // test if the mime type corresponds to images (in this case,
                // exclude it)
                if (isImageMimeType(doc.getMimeType())) {
                    // Images are skipped whatever their location, so each non-logo document lands
                    // in exactly one of this list or the image list only when its location agrees
                    // with its MIME type.
                    continue;
                }

                // calculate the relative path of document
                doc.setPathFromSolutionDirectory(extobjPathFromDUDirectory + "/" + doc.getFileName());

                docs.add(doc);
            }
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return docs;
    }

    /**
     * Gets the document multimedia library according to its id.
     * @param docId
     * @return DocumentMultimediaLibrary
     * @throws ServiceException
     */
    private DocumentMultimediaLibrary getDocumentMultimediaLibrary(String docId) throws ServiceException {
        try {
            // get the document
            DocumentMultimediaLibrary doc = multimediaLibraryDao.getDocumentMultimediaLibrary(docId);

            // The latest history entry supplies author, version and date. If it or its user is
            // null, the calls below throw and the result is a ServiceException.
            DocumentHistory lastHistory = multimediaLibraryDao.getLastDocumentHistory(docId);
            User u = userDao.getUserById(lastHistory.getUserId());
            doc.setLastAuthor(u.getName());
            doc.setVersion(lastHistory.getVersion());
            // The load revision date wins over the airline date; if both are null, the last date
            // stays as the DAO loaded it.
            if (lastHistory.getAirbusDate() != null) {
                doc.setLastDate(lastHistory.getAirbusDate());
            } else if (lastHistory.getAirlineDate() != null) {
                doc.setLastDate(lastHistory.getAirlineDate());
            }
            return doc;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<DocumentHistory> getHistoryFromDocument(String docId) throws ServiceException {
        List<DocumentHistory> history = null;
        try {
            // Only DAOException is wrapped here; runtime exceptions pass through unchanged.
            history = multimediaLibraryDao.getHistoryFromDocument(docId);
        } catch (DAOException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
        return history;
    }

    /**
     * {@inheritDoc}
     */
    public DocumentMultimediaLibraryDetails getDocumentMultimediaLibraryDetails(String docId) throws ServiceException {
        try {
            // get the document
            DocumentMultimediaLibraryDetails doc = multimediaLibraryDao.getDocumentMultimediaLibraryDetails(docId);

            // get information from the history
            List<DocumentHistory> history = multimediaLibraryDao.getHistoryFromDocument(docId);
            // The history list is read as oldest first: element 0 gives who added the document and
            // when, and the last element gives the latest author, date and version. With one
            // entry, both come from it. An empty list makes get(0) throw, reported as a
            // ServiceException.
            DocumentHistory firstHistory = history.get(0);
            if (firstHistory != null) {
                User u = userDao.getUserById(firstHistory.getUserId());
                doc.setAdditionAuthor(u.getName());
                if (firstHistory.getAirbusDate() != null) {
                    doc.setAdditionDate(firstHistory.getAirbusDate());
                } else if (firstHistory.getAirlineDate() != null) {
                    doc.setAdditionDate(firstHistory.getAirlineDate());
                }
            }

            DocumentHistory lastHistory = history.get(history.size() - 1);
            if (lastHistory != null) {
                User u = userDao.getUserById(lastHistory.getUserId());
                doc.setLastAuthor(u.getName());
                if (lastHistory.getAirbusDate() != null) {
                    doc.setLastDate(lastHistory.getAirbusDate());
                } else if (lastHistory.getAirlineDate() != null) {
                    doc.setLastDate(lastHistory.getAirlineDate());
                }
                doc.setVersion(lastHistory.getVersion());
            }

            // The size comes from the stored binary rather than the document record, and the whole
            // history list is attached as the version list.
            doc.setSize(multimediaLibraryDao.getBinaryObjectSize(doc.getBinaryObjectId()));
            doc.setVersions(history);

            return doc;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getSolutionsContainingExternalDocument(String externalDocumentId) throws ServiceException {

        List<String> result = new ArrayList<String>();

        // Get external document to delete
        ExternalDocument docToDelete = getExternalDocument(externalDocumentId);

        // The lookup above sits outside the try, so its own exceptions are not wrapped. A null
        // document makes the DAO call below throw inside the try and become a ServiceException.
        // Solutions are matched by the document's location, file name and product, not by its id.
        try {
            // Get solutions where this external document is used
            result = multimediaLibraryDao.getSolutionsContainingExternalDocument(docToDelete.getLocation(), docToDelete
                    .getFileName(), docToDelete.getProductId());

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public ExternalDocument createNewExternalDocument(String title, String fileName, byte[] objectData, String companionFileName,
            byte[] companionData, long initialVersion, String userId, String productId) throws ServiceException {
        ExternalDocument doc = null;
        try {
            // Verify that the selected file is not empty
            if (objectData != null && objectData.length == 0) {
                // Only a non-null zero-length array is refused; null objectData passes this check
                // and is stored as given.
                throw new ServiceException("Impossible to add an empty file.");
            }

            // test if user exists in DB
            User user = userDao.getUserById(userId);

            // An unknown user or product is not an error: the method then stores nothing and
            // returns null.
            if (user != null) {
                // get the product
                Product product = productDao.getProduct(productId);

                if (product != null) {
                    doc = new ExternalDocument();

                    doc.setTitle(title);
                    doc.setFileName(fileName);

                    // The extension is the text after the last dot, so 'manual.v2.PDF' gives
                    // 'PDF'. A name with no dot passes an empty extension to MIMEUtils, and a null
                    // fileName throws here and is reported as a ServiceException.
                    int index = fileName.lastIndexOf(".");
                    String fileExt = "";
                    if (index != -1) {
                        fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
                    }
                    String type = MIMEUtils.getMIMEType(fileExt);

                    // check if FOD Manager can read this type of file
                    if (type == null || type.isEmpty()) {
                        // A null or empty MIME type from MIMEUtils means the extension is not
                        // supported, and the document is refused before any binary is stored.
                        throw new ServiceException("The multimedia file '" + fileName
                                + "' cannot be added. Its mime type is not compatible with Flight Ops Doc Manager.");
                    }

                    doc.setMimeType(type);
                    // Image MIME types go to the illustration location and all others to the
                    // external object location. This choice decides which listing method returns
                    // the document and which directory its path is built from.
                    if (isImageMimeType(type)) {
                        doc.setLocation("ILLUS");
                    } else {
                        doc.setLocation("EXTOBJ");
                    }
                    doc.setProductId(productId);

                    // save binary object
                    BinaryObject obj = new BinaryObject();
                    obj.setObject(objectData);
                    // Binaries are saved before the document so their generated ids can be set on
                    // it.
                    obj = addBinaryObject(obj);
                    doc.setBinaryObjectId(obj.getId());

                    // save companion file
                    if (companionFileName != null && companionData != null && companionData.length > 0) {
                        doc.setCompanionPath(companionFileName);
                        BinaryObject companionObj = new BinaryObject();
                        companionObj.setObject(companionData);
                        companionObj = addBinaryObject(companionObj);
                        doc.setCompanionId(companionObj.getId());
                    }

                    // add new external document
                    doc = addExternalDocument(doc);

                    // save document history

                    DocumentHistory history = new DocumentHistory();
                    // The caller chooses the starting version here, whereas a load always starts
                    // at 1.
                    history.setVersion(initialVersion);
                    history.setDescription("Multimedia document created by " + user.getName());
                    history.setAirlineDate(new Date());
                    history.setDocumentId(doc.getId());
                    history.setUserId(userId);
                    multimediaLibraryDao.addDocumentHistory(history);

                    Activator.logInfo(Activator.getString("add.external.document.successfull", doc.getFileName()));
                }
            }
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        return doc;
    }

    /**
     * Check if mime type is a valid type for images.
     * @param mimeType
     * @return true if the mime type starts with one of the image prefixes
     */
    private boolean isImageMimeType(String mimeType) {
        // The prefix list is rebuilt from IMAGES_TYPE on every call: it is split on commas and
        // trimmed, which gives 'image/' and 'application/fractals'.
        List<String> imagesMimeTypePrefix = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(IMAGES_TYPE, ",");
        while (st.hasMoreTokens()) {
            imagesMimeTypePrefix.add(st.nextToken().trim());
        }

        boolean isImageType = false;
        for (int i = 0; i < imagesMimeTypePrefix.size(); i++) {
            // Matching is a case-sensitive prefix test: 'image/png' and 'application/fractals' are
            // images, 'application/pdf' and 'Image/PNG' are not, and a null MIME type always gives
            // false.
            if (mimeType != null && imagesMimeTypePrefix.get(i) != null && mimeType.startsWith(imagesMimeTypePrefix.get(i))) {
                isImageType = true;
                break;
            }
        }

        return isImageType;
    }
}
