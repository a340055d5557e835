/*
 * Switches the stored mode to olb after checking a caller-supplied value against the encrypted
 * form of a fixed key, and reads the current mode; both go through the config DAO under the mode
 * key.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IConfigDao;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.utils.Encryption;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service that manages the FODM mode
 * 
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ModeService implements IModeService {

	private static String KEY_ENCRYPTED = "<MODE_KEY_PLACEHOLDER>";
	private static String MODE = "mode";
	private IConfigDao configDao;
	private Encryption encryption = new Encryption();

	public void setConfigDao(IConfigDao configDao) {
		this.configDao = configDao;
	}

	public boolean updateToOLBMode(String encryptedValue) throws ServiceException {
		boolean result = false;

		try {
			// The fixed key is encrypted on every call and compared by exact string equality; a
			// null argument throws a NullPointerException, since only DAOException is caught.
			String correctKey = encryption.encryptPassword(KEY_ENCRYPTED);
			if (!encryptedValue.equals(correctKey)) {
				// On mismatch the mode is not touched; the method never returns false, it either
				// returns true or throws.
				throw new ServiceException("E0201");
			}
			configDao.updateConfig(MODE, "olb");
			result = true;
		} catch (DAOException e) {
			// DAO failures are printed and reported only as the generic TechnicalException code.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return result;
	}

	public String getCurrentMode() throws ServiceException {
		String value = null;

		try {
			value = configDao.getConfigValue(MODE);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return value;
	}

}
