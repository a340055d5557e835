/*
 * Declares the monitoring contract. Each method returns one snapshot value or a list of monitoring
 * element objects, covering tables, indexes, constraints, tablespaces, users per role, manuals,
 * latency, disk usage, uptime and OS details.
 */
package com.briviza.fodm.services.monitoring;

import com.briviza.fodm.domain.monitoring.ConstraintMonitoringElement;
import com.briviza.fodm.domain.monitoring.IndexMonitoringElement;
import com.briviza.fodm.domain.monitoring.ManualMonitoringElement;
import com.briviza.fodm.domain.monitoring.TableMonitoringElement;
import com.briviza.fodm.domain.monitoring.TablespaceMonitoringElement;
import com.briviza.fodm.domain.monitoring.UserMonitoringElement;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring applies REQUIRED propagation to every method: a call joins the caller's active
 * transaction, or starts a new one if there is none.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IMonitoringService {
	
	public List<TableMonitoringElement> getMonitoringElements();
	
	public long getServerLatency();
	
	public long getTotalDiskUsage();
	
	public Map<String, String> getOSInformations();
	
	public String getDatabaseDescription();
	
	public List<UserMonitoringElement> getUsersPerRole();
	
	public List<ManualMonitoringElement> getManualsInformation();
	
	/**
	 * Missing and added lists come in pairs for tables, constraints and indexes; only these six
	 * methods and getMonitoringTablespaces declare checked exceptions.
	 */
	public List<ConstraintMonitoringElement> getMissingConstraints() throws ServiceException;
	
	public List<ConstraintMonitoringElement> getAddedConstraints() throws ServiceException;
	
	public List<IndexMonitoringElement> getIndexes();
	
	/**
	 * This is the only method that exposes the raw JDBC SQLException instead of ServiceException,
	 * so callers handle it separately.
	 */
	public List<TablespaceMonitoringElement> getMonitoringTablespaces() throws SQLException;
	
	public String getUpTime();
	
	public List<String> getMissingTables() throws ServiceException;

	public List<String> getAddedTables() throws ServiceException;
	
	public List<IndexMonitoringElement> getMissingIndexes() throws ServiceException;

	public List<IndexMonitoringElement>  getAddedIndexes() throws ServiceException;

	/**
	 * The boxed Boolean return type allows null, which a caller that unboxes it must allow for.
	 */
	public Boolean hasAdminPrivileges();
	
}
