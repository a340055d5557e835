/*
 * Declares read-only monitoring queries on the database: lists of tables, tablespaces,
 * constraints, indexes, users per role and manuals, plus single values for latency, disk usage, OS
 * details, driver, description, uptime and a Boolean admin check. The interface-level
 * @Transactional with REQUIRED propagation asks Spring to run each call in the caller's
 * transaction or in a new one.
 */
package com.briviza.fodm.dao.monitoring;

import com.briviza.fodm.domain.monitoring.ConstraintMonitoringElement;
import com.briviza.fodm.domain.monitoring.IndexMonitoringElement;
import com.briviza.fodm.domain.monitoring.ManualMonitoringElement;
import com.briviza.fodm.domain.monitoring.TableMonitoringElement;
import com.briviza.fodm.domain.monitoring.TablespaceMonitoringElement;
import com.briviza.fodm.domain.monitoring.UserMonitoringElement;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED)
public interface IMonitoringDao {

	List<TableMonitoringElement> getMonitoringElements();
	List<String> getTables();

	long getServerLatency();

	long getTotalDiskUsage();

	Map<String, String> getOSInformations();

	String getDriver();

	String getDatabaseDescription();

	List<UserMonitoringElement> getUsersPerRole();

    public List<ManualMonitoringElement> getManualsInformation();
    
    /**
     * Only this method declares the checked SQLException, so callers must catch or declare it,
     * unlike the other methods.
     */
    List<TablespaceMonitoringElement> getMonitoringTablespaces() throws SQLException;

	List<ConstraintMonitoringElement> getConstraints();

	List<IndexMonitoringElement> getIndexes();

	String getUpTime();

	Boolean hasAdminPrivileges();
}
