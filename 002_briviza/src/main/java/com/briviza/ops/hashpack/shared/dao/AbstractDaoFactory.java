/*
 * Base for factories that map a format version to a DAO class name and build that DAO once by
 * reflection. Subclasses fill the version-to-class-name map through getDaoClassNames.
 * getVersionFromXML reads the version that callers can then pass to getDaoInstance.
 */
package com.briviza.ops.hashpack.shared.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AbstractDaoFactory {

   protected AbstractDaoFactory() {
      super();
   }

   /**
    * Keys are Float versions and values are class names. getDaoInstance looks keys up with a boxed
    * Float, so a key of another numeric type never matches.
    */
   private final Map daoClassNames = new HashMap();

   protected Map getDaoClassNames() {
      return this.daoClassNames;
   }

   /**
    * Caches one DAO per class name, so versions that map to the same class share one instance.
    */
   private final Map<String, IDao> daoInstances = new HashMap<String, IDao>();

   private Map<String, IDao> getDaoInstances() {
      return this.daoInstances;
   }

   private DocumentBuilder documentBuilder;

   /**
    * Returns null when the version has no mapping. Otherwise it returns the cached instance, or
    * creates one with the class's no-argument constructor and caches it. For example, if 1.0f maps
    * to a class name, the first call builds the DAO and later calls return that same object. Any
    * reflection failure is rethrown as InstantiationException with the original as cause.
    */
   protected IDao getDaoInstance(float version) throws InstantiationException {
      IDao dao = null;
      String className = (String)this.getDaoClassNames().get(new Float(version));
      if (className != null) {
         Map<String, IDao> instances = this.getDaoInstances();
         dao = instances.get(className);
         if (dao == null) {
            try {
               dao = (IDao)Class.forName(className).newInstance();
               instances.put(className, dao);
            } catch (Exception e) {
               InstantiationException ie = new InstantiationException();
               ie.initCause(e);
               throw ie;
            }
         }
      }
      return dao;
   }

   /**
    * Builds the parser once on first use and reuses it for every later parse.
    */
   private DocumentBuilder getDocumentBuilder() {
      if (this.documentBuilder == null) {
         try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            documentBuilderFactory.setXIncludeAware(false);
            documentBuilderFactory.setExpandEntityReferences(false);
            this.documentBuilder = documentBuilderFactory.newDocumentBuilder();
         } catch (ParserConfigurationException e) {
            e.printStackTrace();
         }
      }
      return this.documentBuilder;
   }

   /**
    * Parses the whole stream and converts the root element's version attribute to a Float; for
    * example, a root with version="1.1" gives 1.1f. A parse error or an attribute that is missing
    * or not numeric is rethrown as IOException with the cause attached.
    */
   protected Float getVersionFromXML(InputStream in) throws IOException {
      Float version = null;
      try {
         DocumentBuilder db = this.getDocumentBuilder();
         Document doc = db.parse(in);
         Element root = doc.getDocumentElement();
         String versionAttribute = root.getAttribute("version"); //$NON-NLS-1$
         version = new Float(versionAttribute);
      } catch (Exception e) {
         e.printStackTrace();
         IOException ioe = new IOException();
         ioe.initCause(e);
         throw ioe;
      }
      return version;
   }

}
