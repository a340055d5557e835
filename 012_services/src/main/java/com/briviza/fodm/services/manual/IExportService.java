package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.manual.ComponentPath;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 *
 * Service methods for managing product exports to xml :
 * <li>Modular XML
 * <li>Tree StartDoc for  icam flitest
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IExportService {
	
	
	/**
	 * @param productId  -> the product from which the startDocument will be build
	 * @return -> document correspondingly to the initial product withe the proper format to be used in the icam flitest
	 * @throws Exception 
	 */
	public Document createStartDocument(String productId) throws Exception;
	
	/**
	 * @param productId -> product to extract metadata from
	 * @return list of metadata internal to the fodm environment that have been identified from the document
	 * @throws Exception 
	 */
	public List<ComponentPath> getComponentPaths(String productId) throws Exception;

	/**
	 * @param productId -> product to be extracted from
	 * @return document corresponding to the oaw icam flitest product
	 * @throws Exception 
	 */
	public Document createProductDocument(String productId) throws Exception;
	
	/**
	 * 
	 * @param productId
	 * @return String
	 * @throws Exception
	 */
	public String getThesaurus(String productId) throws Exception;

}
