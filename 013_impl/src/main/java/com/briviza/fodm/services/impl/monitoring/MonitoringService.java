package com.briviza.fodm.services.impl.monitoring;

import com.briviza.fodm.dao.monitoring.IMonitoringDao;
import com.briviza.fodm.domain.monitoring.ConstraintMonitoringElement;
import com.briviza.fodm.domain.monitoring.IndexMonitoringElement;
import com.briviza.fodm.domain.monitoring.ManualMonitoringElement;
import com.briviza.fodm.domain.monitoring.TableMonitoringElement;
import com.briviza.fodm.domain.monitoring.TablespaceMonitoringElement;
import com.briviza.fodm.domain.monitoring.UserMonitoringElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.monitoring.IMonitoringService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Service d'interrogation du RetroViseur
 */
@Transactional(propagation = Propagation.REQUIRED)
public class MonitoringService implements IMonitoringService {

	/** Fichier croft contenant les informations des contraintes, tables, index */
	private String constraintsFile = "/constraints.xml";

	/** Acces aux donnees de retroviseur */
	private IMonitoringDao monitoringDao;

	/**
	 * Injection des monitoringDao
	 * 
	 * @param monitoringDao
	 */
	public void setMonitoringDao(IMonitoringDao monitoringDao) {
		this.monitoringDao = monitoringDao;
	}

	/**
	 * Retourne les parametres de temps et de memoire de la base de donnees
	 * 
	 * @return liste
	 */
	public List<TableMonitoringElement> getMonitoringElements() {
		return monitoringDao.getMonitoringElements();
	}

	/**
	 * Retourne le temps d'une requete simple sur le serveur
	 * 
	 * @return Temps moyen d'une requete sur le serveur
	 */
	public long getServerLatency() {
		return monitoringDao.getServerLatency();
	}

	/**
	 * Retourne la taille totale occupee sur le disque dur
	 * 
	 * @return Taille totale
	 */
	public long getTotalDiskUsage() {
		return monitoringDao.getTotalDiskUsage();
	}

	/**
	 * Retourne les informations sur le systeme d'exploitation
	 * 
	 * @return Table hachee des informations sur le systeme d'exploitation
	 */
	public Map<String, String> getOSInformations() {
		return monitoringDao.getOSInformations();
	}

	/**
	 * Retourne la description de la base de donnees
	 * 
	 * @return Description de la base de donnees
	 */
	public String getDatabaseDescription() {
		return monitoringDao.getDatabaseDescription();
	}

	/**
	 * Retourne le nombre d'utilisateurs pour chaque role
	 * 
	 * @return Liste des nombres d'utilisateurs par role
	 */
	public List<UserMonitoringElement> getUsersPerRole() {
		return monitoringDao.getUsersPerRole();
	}

	/**
	 * Retourne les informations correspondant aux manuels
	 * 
	 * @return Liste des informations sur les manuels
	 */
	public List<ManualMonitoringElement> getManualsInformation() {
		return monitoringDao.getManualsInformation();
	}

	/**
	 * Retourne vrai si l'utilisateur a des droits de modification sur la base
	 * de donnees
	 * 
	 * @return Vrai si l'utilisateur a des droits d'administration
	 */
	public Boolean hasAdminPrivileges() {
		return monitoringDao.hasAdminPrivileges();
	}

	/**
	 * Retourne les contraintes supplementaires par rapport au fichier de
	 * reference
	 * 
	 * @return Liste des contraintes ajoutees au schema de donnees
	 * @throws ServiceException
	 *             Leve si la liste de contraintes ne peut pas etre chargee
	 */
	public List<ConstraintMonitoringElement> getAddedConstraints()
			throws ServiceException {
		List<ConstraintMonitoringElement> result = new ArrayList<ConstraintMonitoringElement>();
		try {
			// On charge le fichier de reference
			List<ConstraintMonitoringElement> baseConstraints = new ArrayList<ConstraintMonitoringElement>();

			// The reference file is read from the bundle of this service on every call and is not
			// cached. A missing resource gives a null URL and ends in ServiceException.
			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document constraintDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			List<Node> constraints = XmlUtils.getNodes(constraintDoc,
					"//constraint");

			for (Node node : constraints) {
				ConstraintMonitoringElement constraint = new ConstraintMonitoringElement();
				// Every reference constraint must carry name, table, column, type and details
				// attributes. getNamedItem returns null for an absent attribute, and the resulting
				// exception becomes ServiceException.
				constraint
						.setName(node.getAttributes().getNamedItem("name")
								.getNodeValue());
				constraint.setTable(node.getAttributes().getNamedItem("table")
						.getNodeValue());
				constraint
						.setColumn(node.getAttributes().getNamedItem("column")
								.getNodeValue());
				constraint.setType(node.getAttributes().getNamedItem("type")
						.getNodeValue());

				// For Oracle the ON UPDATE clause is cut out of the reference details. The text
				// before "ON UPDATE" and everything from "ON DELETE" onward are kept, since Oracle
				// foreign keys have no ON UPDATE action. Example: "REFERENCES T(ID) ON UPDATE
				// CASCADE ON DELETE CASCADE" becomes "REFERENCES T(ID) ON DELETE CASCADE".
				if (monitoringDao.getDriver().contains("Oracle")) {
					if (!"".equals(node.getAttributes().getNamedItem("details")
							.getNodeValue())) {
						String details = node.getAttributes()
								.getNamedItem("details").getNodeValue();
						StringBuffer newDetails = new StringBuffer();
						// Non-empty details must contain "ON UPDATE" followed by "ON DELETE". If
						// either is absent, indexOf returns -1, and if they are reversed the
						// substring bounds are invalid. Either way substring throws, and the
						// failure is reported as ServiceException.
						int i = details.indexOf("ON UPDATE");
						newDetails.append(details.substring(0, i));
						int j = details.indexOf("ON DELETE");
						newDetails.append(details.substring(j, details
								.length()));
						constraint.setDetails(newDetails.toString());
					} else {
						constraint.setDetails("");
					}
				} else {
					constraint.setDetails(node.getAttributes().getNamedItem(
							"details").getNodeValue());
				}

				baseConstraints.add(constraint);
			}

			// The reference list is built completely before the installed constraints are fetched.
			// A reference file with no constraint element makes every installed constraint count
			// as added.
			List<ConstraintMonitoringElement> installedConstraints = monitoringDao
					.getConstraints();

			for (ConstraintMonitoringElement constraint : installedConstraints) {
				// Added means installed but absent from the reference. contains relies on
				// ConstraintMonitoringElement.equals, so the details text only affects the match
				// if that equals compares it.
				if (!baseConstraints.contains(constraint)) {
					result.add(constraint);
				}
			}
			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Retourne les contraintes manquantes par rapport au fichier de reference
	 * 
	 * @return Liste des contraintes retirees au schema de donnees
	 * @throws ServiceException
	 *             Leve si la liste de contraintes ne peut pas etre chargee
	 */
	public List<ConstraintMonitoringElement> getMissingConstraints()
			throws ServiceException {
		List<ConstraintMonitoringElement> result = new ArrayList<ConstraintMonitoringElement>();
		try {
			// On charge le fichier de reference
			List<ConstraintMonitoringElement> baseConstraints = new ArrayList<ConstraintMonitoringElement>();

			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document constraintDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			List<Node> constraints = XmlUtils.getNodes(constraintDoc,
					"//constraint");

			for (Node node : constraints) {
				ConstraintMonitoringElement constraint = new ConstraintMonitoringElement();
				constraint
						.setName(node.getAttributes().getNamedItem("name")
								.getNodeValue());
				constraint.setTable(node.getAttributes().getNamedItem("table")
						.getNodeValue());
				constraint
						.setColumn(node.getAttributes().getNamedItem("column")
								.getNodeValue());
				constraint.setType(node.getAttributes().getNamedItem("type")
						.getNodeValue());

				// This must stay identical to the transformation in getAddedConstraints so both
				// comparisons read the reference the same way.
				if (monitoringDao.getDriver().contains("Oracle")) {
					if (!"".equals(node.getAttributes().getNamedItem("details")
							.getNodeValue())) {
						String details = node.getAttributes()
								.getNamedItem("details").getNodeValue();
						StringBuffer newDetails = new StringBuffer();
						int i = details.indexOf("ON UPDATE");
						newDetails.append(details.substring(0, i));
						int j = details.indexOf("ON DELETE");
						newDetails.append(details.substring(j, details
								.length()));
						constraint.setDetails(newDetails.toString());
					} else {
						constraint.setDetails("");
					}
				} else {
					constraint.setDetails(node.getAttributes().getNamedItem(
							"details").getNodeValue());
				}

				baseConstraints.add(constraint);
			}

			List<ConstraintMonitoringElement> installedConstraints = monitoringDao
					.getConstraints();

			// The reverse of getAddedConstraints: reference entries with no equal installed
			// constraint are reported as missing.
			for (ConstraintMonitoringElement constraint : baseConstraints) {
				if (!installedConstraints.contains(constraint)) {
					result.add(constraint);
				}
			}

			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Retourne les index de la base de donnees.
	 * 
	 * @return Liste des index
	 */
	public List<IndexMonitoringElement> getIndexes() {
		return monitoringDao.getIndexes();
	}

	/**
	 * Retourne les espaces de stockage utilises par fodm.
	 * 
	 * @return Liste des espaces de stockages
	 */
	public List<TablespaceMonitoringElement> getMonitoringTablespaces()
			throws SQLException {
		// SQLException from the DAO is passed on as is, not wrapped in ServiceException.
		return monitoringDao.getMonitoringTablespaces();
	}

	/**
	 * Retourne la durée de fonctionnement du serveur
	 * 
	 * @return durée de fonctionnement du serveur
	 */
	public String getUpTime() {
		return monitoringDao.getUpTime();
	}

	/**
	 * Retourne les tables manquantes par rapport a la reference. <BR>
	 * <B> On compare le nom de la table</B>
	 * 
	 * @return Liste des tables manquantes par rapport a la table de reference
	 * @throws ServiceException
	 *             Leve si la liste des tables ne peut pas etre chargee
	 */
	public List<String> getMissingTables() throws ServiceException {
		List<String> result = new ArrayList<String>();
		try {
			// On charge le fichier de reference
			List<String> baseTables = new ArrayList<String>();

			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document referenceDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			// Only the name attribute of each table element is used. Names are compared with
			// String.equals, so case must match what getTables returns.
			List<Node> tables = XmlUtils.getNodes(referenceDoc, "//table");

			for (Node node : tables) {

				String table = node.getAttributes().getNamedItem("name")
						.getNodeValue();
				baseTables.add(table);
			}

			List<String> installedTables = monitoringDao.getTables();

			for (String table : baseTables) {
				if (!installedTables.contains(table)) {
					result.add(table);
				}
			}
			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Retourne la liste des tables supplementaires par rapport a la
	 * reference. <BR>
	 * <B> On compare le nom d'une table </B>
	 * 
	 * @return Liste des tables supplementaires
	 * @throws ServiceException
	 *             Leve si la liste des tables ne peut pas etre chargee
	 */
	public List<String> getAddedTables() throws ServiceException {
		List<String> result = new ArrayList<String>();
		try {
			// On charge le fichier de reference
			List<String> baseTables = new ArrayList<String>();

			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document referenceDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			List<Node> tables = XmlUtils.getNodes(referenceDoc, "//table");

			for (Node node : tables) {

				String table = node.getAttributes().getNamedItem("name")
						.getNodeValue();
				baseTables.add(table);
			}

			List<String> installedTables = monitoringDao.getTables();

			// Installed tables whose names do not appear in the reference.
			for (String table : installedTables) {
				if (!baseTables.contains(table)) {
					result.add(table);
				}
			}
			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Retourne les index manquants par rapport a la reference.
	 * 
	 * @return Liste des index manquants par rapport au fichier de reference
	 * @throws ServiceException
	 *             Leve si la liste des index ne peut pas etre chargee
	 */
	public List<IndexMonitoringElement> getMissingIndexes()
			throws ServiceException {
		List<IndexMonitoringElement> result = new ArrayList<IndexMonitoringElement>();
		try {
			// On charge le fichier de reference
			List<IndexMonitoringElement> baseIndexes = new ArrayList<IndexMonitoringElement>();

			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document referenceDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			List<Node> indexes = XmlUtils.getNodes(referenceDoc, "//index");

			for (Node node : indexes) {
				IndexMonitoringElement index = new IndexMonitoringElement();
				index.setName(node.getAttributes().getNamedItem("name")
						.getNodeValue());
				index.setTable(node.getAttributes().getNamedItem("table")
						.getNodeValue());
				// Columns are kept as the single attribute string, so a match depends on its exact
				// form and on IndexMonitoringElement.equals.
				index.setColumns(node.getAttributes().getNamedItem("columns")
						.getNodeValue());

				baseIndexes.add(index);
			}

			List<IndexMonitoringElement> installedIndexes = monitoringDao
					.getIndexes();

			// Reference indexes with no equal installed index. An empty installed list reports
			// every reference index.
			for (IndexMonitoringElement index : baseIndexes) {
				if (!installedIndexes.contains(index)) {
					result.add(index);
				}
			}

			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Retourne les index supplementaires par rapport a la reference
	 * 
	 * @return Liste des index supplementaires
	 * @throws ServiceException
	 *             Leve si la liste des index ne peut pas etre chargee
	 */
	public List<IndexMonitoringElement> getAddedIndexes()
			throws ServiceException {
		List<IndexMonitoringElement> result = new ArrayList<IndexMonitoringElement>();
		try {
			// On charge le fichier de reference
			List<IndexMonitoringElement> baseIndexes = new ArrayList<IndexMonitoringElement>();

			URL url = Activator.getContext().getBundle()
					.getResource(constraintsFile);
			InputStream inputStream = url.openConnection().getInputStream();
			Document referenceDoc = XmlUtils
					.getDocumentFromInputStream(inputStream);

			List<Node> indexes = XmlUtils.getNodes(referenceDoc, "//index");

			for (Node node : indexes) {
				IndexMonitoringElement index = new IndexMonitoringElement();
				index.setName(node.getAttributes().getNamedItem("name")
						.getNodeValue());
				index.setTable(node.getAttributes().getNamedItem("table")
						.getNodeValue());
				index.setColumns(node.getAttributes().getNamedItem("columns")
						.getNodeValue());

				baseIndexes.add(index);
			}

			List<IndexMonitoringElement> installedIndexes = monitoringDao
					.getIndexes();

			// Installed indexes with no equal entry in the reference.
			for (IndexMonitoringElement index : installedIndexes) {
				if (!baseIndexes.contains(index)) {
					result.add(index);
				}
			}

			return result;
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}
}
