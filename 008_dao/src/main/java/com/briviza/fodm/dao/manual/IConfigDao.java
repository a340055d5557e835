package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Calls through the Spring proxy run inside the caller's transaction or a new one, so a sequence
 * of config changes made in one outer transaction commits or rolls back as a whole.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface IConfigDao {
    
    /**
     * Add new config key - value
     * @throws DAOException
     */
    void addConfig(String key, String value) throws DAOException;


    /**
     * Update config value with key
     * @throws DAOException
     */
    void updateConfig(String key, String value) throws DAOException;
    
    /**
     * Delete config with key
     * @throws DAOException
     */
    boolean deleteConfig(String key)  throws DAOException;

    /**
     * Get Value with key
     * @param key
     * @return
     * @throws DAOException
     */
    public String getConfigValue(String key) throws DAOException; 

}
