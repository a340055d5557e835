package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.explorer.SearchResultElement;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Text search scoped to one product. Every method takes the searched text first and the product id
 * second, and returns matching elements as SearchResultElement items. searchInContentAndTagname
 * covers both content and tag names in one call, in place of calling searchInContent and
 * searchInTagname separately.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface ISearchDao {

    /**
     * Search the text in titles
     * 
     * @param productId
     *            the text to search
     * @param textToSearch
     *            the product to search in
     * @return the list of element found
     * @throws DAOException
     */
    public List<SearchResultElement> searchInTitle(String productId, String textToSearch) throws DAOException;

    /**
     * Search the text in identifiers
     * 
     * @param productId
     *            the text to search
     * @param textToSearch
     *            the product to search in
     * @return the list of element found
     * @throws DAOException
     */
    public List<SearchResultElement> searchInIdentifier(String productId, String textToSearch) throws DAOException;

    /**
     * Search the text in contents
     * 
     * @param productId
     *            the text to search
     * @param textToSearch
     *            the product to search in
     * @return the list of element found
     * @throws DAOException
     */
    public List<SearchResultElement> searchInContent(String productId, String textToSearch) throws DAOException;

    /**
     * Search the text in tags names
     * 
     * @param productId
     *            the text to search
     * @param textToSearch
     *            the product to search in
     * @return the list of element found
     * @throws DAOException
     */
    public List<SearchResultElement> searchInTagname(String productId, String textToSearch) throws DAOException;

    /**
     * Search the text in content and tag names.
     * 
     * @param productId
     *            the text to search
     * @param textToSearch
     *            the product to search in
     * @return the list of element found
     * @throws DAOException
     */
    public List<SearchResultElement> searchInContentAndTagname(String productId, String textToSearch) throws DAOException;
    
    
}
