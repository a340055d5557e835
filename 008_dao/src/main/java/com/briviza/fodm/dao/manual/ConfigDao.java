/*
 * Stores and reads string settings as key/value rows of the fosp_config table through Spring's
 * JdbcTemplate, one SQL statement per method with positional parameters. Under the class-level
 * REQUIRED propagation, each call joins the caller's transaction or starts its own.
 */
package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED)
public class ConfigDao  extends NamedParameterJdbcDaoSupport implements IConfigDao{
    /**
     * {@inheritDoc}
     */
    @Override
    public void addConfig(String key, String value) throws DAOException {
        getJdbcTemplate().update(
                "INSERT INTO fosp_config(config_key, config_value) VALUES (?, ?)",
                new Object[] { key, value });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateConfig(String key, String value) throws DAOException {
        // Arguments follow placeholder order, value before key; an unknown key updates zero rows
        // without error.
        getJdbcTemplate().update(
                "UPDATE fosp_config SET config_value=? WHERE config_key = ?",
                new Object[] { value, key });
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deleteConfig(String key) throws DAOException {
        boolean result = true;
        // A DataAccessException is printed and rethrown, so the caller gets either true or the
        // exception; deleting an absent key still returns true.
        try {
            getJdbcTemplate().update(
                    "DELETE FROM fosp_config WHERE config_key = ?",
                    new Object[] { key });
        } catch (DataAccessException e) {
            e.printStackTrace();
            result = false;
            throw e;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getConfigValue(String key) throws DAOException {
        String queryStr = "SELECT config_value FROM fosp_config WHERE config_key = ?";
        List<String> values = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rs.getString(1);
            }
        } , key);
        // Zero matching rows, or two or more rows for the same key, both yield null.
        if (values.size() == 1)
            return values.get(0);
        return null;
        
    }
}
