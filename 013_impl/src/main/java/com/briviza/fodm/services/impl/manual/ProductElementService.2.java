package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.Date;
import java.util.List;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one, so the sibling renumbering,
 * inserts and product updates commit together.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService{
	
	/**
	 * One message key is shared by the "invariant not found" and "children changed" rejections.
	 */
	private static String CODE_E0401 = "E0401";

	private IProductElementDao productElementDao;

	private IProductDao productDao;
	
	private ISequencerService sequencerService;

	@SuppressWarnings("unchecked")
	@Override
	public Invariant renameInvariant(String invariantId, String title, List<String> childrenId) throws ServiceException{
		Invariant invariant = null;
		try {
			invariant = productElementDao.getInvariant(invariantId);
			if(invariant==null) throw new ServiceException(Activator.getString(CODE_E0401));
			List<String> invChildren = productElementDao.getChildren(invariantId);
			// The caller's child list must match the stored children as a set, with order ignored.
			// Any difference gets the same E0401 error as a missing invariant, so an edit based on
			// a stale tree view is refused.
			if(invChildren.size()!=childrenId.size()||!(invChildren.containsAll(childrenId)&&childrenId.containsAll(invChildren))){
				throw new ServiceException(Activator.getString(CODE_E0401));
			}
			Product product = productDao.getProduct(invariant.getProductId());
			Manual manual = productDao.getManual(product.getManualId());
			Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// These revmarks and the highlight below must be built before the title is changed.
			// The HighlightRename reads invariant.getTitle() while it still holds the old title,
			// so it records the previous name.
			Revmark revmark = new Revmark(Revmark.CHG_R, "//du-inv[@code='"+invariant.getIdentifier()+"']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			RevisionUtils.createRevmark(revmark, productMetadataDoc);
			HighlightRename hl = new HighlightRename(null, new Date(), invariant.getIdentifier(), "du-inv", null, null, invariant.getTitle());
			revmark = new Revmark(Revmark.CHG_R, "//du-inv[@code='"+invariant.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			revmark.addHighlight(hl);
			RevisionUtils.createRevmark(revmark, productMetadataDoc);
			invariant.setTitle(title);
			invariant.setCustomizedByAirline(true);
			updateInvariant(invariant);
			product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
			// A plain substring check avoids parsing the link table when the identifier cannot
			// appear in it.
			if(product.getDuLinkTable().contains(invariant.getIdentifier())){
				Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
				List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
				for(Node durefNode : durefNodes){
					Attr invtitle = dulinktableDocument.createAttribute("invtitle");
					invtitle.setNodeValue(title);
					// setNamedItem replaces any existing invtitle attribute, so renaming twice
					// leaves one attribute holding the latest title.
					durefNode.getAttributes().setNamedItem(invtitle);
				}
				List<Node> tdurefNodes = XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']");
				for(Node tdurefNode : tdurefNodes){
					Attr invtitle = dulinktableDocument.createAttribute("invtitle");
					invtitle.setNodeValue(title);
					tdurefNode.getAttributes().setNamedItem(invtitle);
				}
				product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
			}
			productDao.updateProduct(product);
			// Other releases of the same manual keep their own link tables. Only their "Working",
			// "Working R-1" and "Working BackUp" products are updated here, and only when they
			// exist, have a link table and mention the identifier.
			List<Manual> manuals = productDao.getManualsByAircraftProgramAndDocId(manual.getAcProgram(), manual.getDocId());//get all releases of same DM
			for(Manual manualToUpdate : manuals){
				// The current manual's product was already saved above, so it is skipped here.
				if(!manualToUpdate.equals(manual)){
					Product workingProduct = productDao.getProductByReleaseAndByManual("Working", manualToUpdate.getId());
					if(workingProduct!=null&&workingProduct.getDuLinkTable()!=null&&workingProduct.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingProduct.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						// Both duref and tduref entries pointing at the invariant receive the new
						// title.
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingProduct);
					}
					Product workingR1Product = productDao.getProductByReleaseAndByManual("Working R-1", manualToUpdate.getId());
					if(workingR1Product!=null&&workingR1Product.getDuLinkTable()!=null&&workingR1Product.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingR1Product.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingR1Product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingR1Product);
					}
					Product workingBackupProduct = productDao.getProductByReleaseAndByManual("Working BackUp", manualToUpdate.getId());
					if(workingBackupProduct!=null&&workingBackupProduct.getDuLinkTable()!=null&&workingBackupProduct.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingBackupProduct.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingBackupProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingBackupProduct);
					}
				}
			}
			
			Activator.logServerMessage(Activator.getString("edit.invariant.successful", invariant.getIdentifier()));
		} catch(ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return invariant;
	}
	
	@Override
	public Invariant editInvariantProcNumber(String invariantId, String procNumber, List<String> childrenId) throws ServiceException{
		Invariant invariant = productElementDao.getInvariant(invariantId);
		if(invariant==null) throw new ServiceException(Activator.getString(CODE_E0401));
		List<String> invChildren = productElementDao.getChildren(invariantId);
		if(invChildren.size()!=childrenId.size()||!(invChildren.containsAll(childrenId)&&childrenId.containsAll(invChildren))){
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
		invariant.setProcNumber(procNumber);
		updateInvariant(invariant);
		Activator.logServerMessage(Activator.getString("edit.invariant.successful", invariant.getIdentifier()));
		return invariant;
	}

	@Override
	public String createNewStructuralElement(String type, String title, String pslCodeType, String userId, String parentId, boolean isProductParent, int index) throws ServiceException{
		try {
			ProductElement parent = null;
			Product product = null;
			if(!isProductParent){
				parent = getProductElement(parentId);
				product = productDao.getProduct(parent.getProductId());
			}else{
				product = productDao.getProduct(parentId);
			}
			Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			if("PSL".equals(type)){
				PSL createdElement = new PSL();
				createdElement.setCodeType(pslCodeType);
				createdElement.setTitle(title);
				createdElement.setIdentifier(sequencerService.getProductElementUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				// New PSLs and GDUs start with a fixed code ("XXX" and "X"). Invariants get none.
				createdElement.setCode("XXX");
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						// Opens a slot at index by moving every sibling at or after it down one
						// place. With siblings at 0, 1, 2 and index 1, they become 0, 2, 3 and the
						// new PSL takes 1. This runs before the insert so the new element is not
						// shifted itself.
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}else{
					// At product level only the highest PSLs are renumbered. GDUs and invariants
					// created directly under a product shift no siblings.
					List<PSL> childrenId = productDao.getHighestPslsOfProduct(parentId);
					for(PSL psl : childrenId){
						if(psl.getOrder()>=index){
							psl.setOrder(psl.getOrder()+1);
							productElementDao.updateProductElement(psl);
						}
					}
				}
				createdElement = productElementDao.addPsl(createdElement);
				Revmark revmark = null;
				if(parent!=null){
					revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}else{
					revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
				}
				// The parent (or the product root) is marked as changed and the new node as new.
				// Both XPaths use the business identifier, not the database id returned by this
				// method.
				revmark = new Revmark(Revmark.CHG_N, "//psl[@id='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			}else if("GDU".equals(type)){
				GDU createdElement = new GDU();
				createdElement.setTitle(title);
				createdElement.setIdentifier(sequencerService.getProductElementUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				createdElement.setCode("X");
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}
				createdElement = productElementDao.addGdu(createdElement);
				Revmark revmark = null;
				if(parent!=null){
					revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				revmark = new Revmark(Revmark.CHG_N, "//group[@id='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			}else if("INVARIANT".equals(type)){
				Invariant createdElement = new Invariant();
				createdElement.setTitle(title);
				// Invariants take their identifier from a separate sequence from PSLs and GDUs,
				// which is scoped to the manual.
				createdElement.setIdentifier(sequencerService.getInvariantUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}
				createdElement = productElementDao.addInvariant(createdElement);
				Revmark revmark = null;
				if(parent!=null){
					// An invariant's parent is either a PSL or a GDU, which maps to a group node
					// in the product metadata.
					if(parent instanceof PSL)
						revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					else
						revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				revmark = new Revmark(Revmark.CHG_N, "//du-inv[@code='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			} else return null;
		} catch (ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
	}
	
	@Override
	public String createInvariantForApprobationSheet(String title, String userId, String parentId, int index) throws ServiceException{
		try {
			ProductElement parent = null;
			Product product = null;
			parent = getProductElement(parentId);
			product = productDao.getProduct(parent.getProductId());
			Invariant createdElement = new Invariant();
			createdElement.setApprobationSheet(true);
			createdElement.setTitle(title);
			createdElement.setIdentifier(sequencerService.getInvariantUnicalId(product.getManualId()));
			createdElement.setCustomizable(true);
			createdElement.setCustomizedByAirline(false);
			createdElement.setUserId(userId);
			if(parent!=null) createdElement.setParentId(parent.getId());
			createdElement.setProductId(product.getId());
			createdElement.setOrder(index);
			if(parent!=null){
				List<String> childrenId = productElementDao.getChildren(parent.getId());
				for(String childId : childrenId){
					ProductElement child = getProductElement(childId);
					if(child.getOrder()>=index){
						child.setOrder(child.getOrder()+1);
						productElementDao.updateProductElement(child);
					}
				}
			}
			createdElement = productElementDao.addInvariant(createdElement);
			return createdElement.getId();
		} catch (ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	@Override
	public boolean containsGduOrInvariant(String pslId) throws ServiceException {
		// Returns false when there are no children.
		List<ProductElement> children = getChildren(pslId);
		for(ProductElement productElement : children){
			if(productElement instanceof GDU || productElement instanceof Invariant) return true;
		}
		return false;
	}
	
	@Override
	public boolean containsPsl(String pslId) throws ServiceException {
		// Returns false when there are no children. Only the returned children are inspected.
		List<ProductElement> children = getChildren(pslId);
		for(ProductElement productElement : children){
			if(productElement instanceof PSL) return true;
		}
		return false;
	}

	@Override
	public String getElementParentId(String elementId) throws ServiceException {
		String parentId = null;
		try {
			parentId = productElementDao.getElementParentId(elementId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return parentId;
	}
	
	@Override
	public String getElementParentType(String elementId) throws ServiceException {
		String parentType = null;
		try {
			String parentId = productElementDao.getElementParentId(elementId);
			// A null parent means the element hangs directly off its product.
			if(parentId==null) parentType = "PRODUCT";
			else parentType = getProductElementType(parentId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return parentType;
	}
	
	@Override
	public String getElementProduct(String elementId) throws ServiceException {
		String productId = null;
		try {
			productId = productElementDao.getElementProductId(elementId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return productId;
	}
	
}
