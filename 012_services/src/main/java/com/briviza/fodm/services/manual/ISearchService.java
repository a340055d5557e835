/*
 * Declares a product search contract with five methods that share one parameter list: product id,
 * element ids that narrow the hits, search text and current user id. Each returns a list of
 * SearchResultElement or fails with ServiceException.
 */
package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation on the interface covers every method, so a search joins the caller's open
 * transaction or starts its own when none exists.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface ISearchService {

   /**
    * Each search looks for textToSearch in the product and keeps the hits that lie under the given
    * productElementsToSearch (every hit when none are given).
    */
   public List<SearchResultElement> searchInTitle(String productId, List<String>productElementsToSearch, String textToSearch, String currentUserId) throws ServiceException;
   
   public List<SearchResultElement> searchInIdentifier(String productId, List<String> productElementsToSearch, String textToSearch, String currentUserId) throws ServiceException;

   public List<SearchResultElement> searchInContent(String productId, List<String> productElementsToSearch, String textToSearch, String currentUserId) throws ServiceException;

   public List<SearchResultElement> searchInTagname(String productId, List<String> productElementsToSearch, String textToSearch, String currentUserId) throws ServiceException;
   
   public List<SearchResultElement> searchInContentAndTagname(String productId, List<String> productElementsToSearch, String textToSearch, String currentUserId) throws ServiceException;
   
}
