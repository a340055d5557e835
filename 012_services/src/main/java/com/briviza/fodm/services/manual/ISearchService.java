package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every search joins the caller's transaction or starts one (REQUIRED propagation). readOnly is
 * not set, so a search started here opens a read-write transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface ISearchService {

   /**
    * Each search narrows results to the given ids, interpreted according to idType, and uses lang
    * for the language.
    */
   public List<SearchResultElement> searchInTitle(String searchedText, List<String>ids, String lang, String idType) throws ServiceException;
   
   public List<SearchResultElement> searchInIdentifier(String searchedText, List<String> ids, String lang, String idType) throws ServiceException;

   public List<SearchResultElement> searchInContent(String searchedText, List<String> ids, String lang, String idType) throws ServiceException;

   public List<SearchResultElement> searchInTagname(String tagname, List<String> ids, String lang, String idType) throws ServiceException;
   
   public List<SearchResultElement> searchInContentAndTagname(String tagname, List<String> ids, String lang, String idType) throws ServiceException;
   
}
