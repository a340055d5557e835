package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.query.ISequencerDao;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.ISequencerService;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the {@link ISequencerService} 
 */
@Transactional(propagation = Propagation.REQUIRED)
public class SequencerService implements ISequencerService{
	
	/** Prefix of all ProductElements identifiers */
	public static final String PREFIX_PRODUCT_ELEMENT_SEQUENCE = "AIL-";
	
	/** Number of digits for the Id (without the 'AIL-' prefix) */
	public static final int ID_NUMBER_SIZE = 8;
	
	/** Zero Character */
	private static final String ZERO_FILL_UP = "0";
	/** Normal Id Size */
	private static final int MAX_ID_SIZE = 13;	

	/**Constant Prefix for the invariant generation*/
	private static final String GENERATED_INV_PREFIX="9001";
	
	/** Title of the requirement sequence */
	private static final String REQ_ID = "REQ_ID";
	
	/** Title of the dispcond sequence */
	private static final String DISPCOND_ID = "DISP_ID";
	
	/** Title of the document sequence */
	public static String TITLE_DOC_ID ="MAN_CODE";
	
	/** Title of the product element sequence */
	public static String TITLE_PE_ID ="PE_CODE";
	
	/** Title of the invariant sequence */
	public static String TITLE_INV_ID ="INV_CODE";	

	/** Sequencer DAO */
	private ISequencerDao sequencerDao;

	/** Product DAO */
	private IProductDao productDao;

	/** Product Element Dao */
	private IProductElementDao productElementDao;

	/**
	 * Injects the product Dao
	 * @param productDao
	 */
	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	
	
	/**
	 * Injects the ProductElementDao
	 * @param productElementDao
	 */
	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	/**
	 * Sets the SequencerDao
	 * @param sequencerDao
	 */
	public void setSequencerDao(ISequencerDao sequencerDao) {
		this.sequencerDao = sequencerDao;
	}	
	
	/* (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.ISequencerService#getIdAndIncrementSequence(java.lang.String)
	 */
	@Override
	public long getIdAndIncrementSequence(String title) throws ServiceException {
		long id = 0;
		try {
			id = sequencerDao.getSequence(title);
			// Returns the value read before the increment, so the stored counter always holds the
			// next value to hand out. The read and the update share the transaction of this
			// service.
			sequencerDao.updateSequencer(title,id+1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return id;
		
	}
	
    /* (non-Javadoc)
     * @see com.briviza.fodm.services.manual.ISequencerService#getProductElementUnicalId(java.lang.String)
     */
	@Override
	public String getProductElementUnicalId(String manualId) throws ServiceException {
		String generatedId = null;
		try {
			generatedId = generateProductElementUnicalId();
			// Each retry draws another PE_CODE value, so the sequence skips every number whose
			// identifier already exists in the manual.
			while (sequencerDao.isAlreadyExistingIdentifier(manualId, generatedId)) {
				generatedId = generateProductElementUnicalId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return generatedId;
	}
	
    /* (non-Javadoc)
     * @see com.briviza.fodm.services.manual.ISequencerService#getInvariantUnicalId(java.lang.String)
     */
	@Override
	public String getInvariantUnicalId(String manualId) throws ServiceException{
		String generatedId =   null;
		try {
			generatedId = getNewInvariantID(manualId);		
			// Same retry rule as for product elements: each attempt draws a new INV_CODE value.
			while(sequencerDao.isAlreadyExistingIdentifier(manualId, generatedId)) {
				generatedId = getNewInvariantID(manualId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return generatedId;
	}	

    /* (non-Javadoc)
     * @see com.briviza.fodm.services.manual.ISequencerService#getReqUnicalId(java.lang.String)
     */
	@Override
	public String getReqUnicalId(String manualId) throws ServiceException{
		String generatedId =   null;
		try {
			// No existence check is made here, unlike for invariant identifiers.
			generatedId = getNewReqId(manualId);	
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return generatedId;
	}	
	
	/**
	 * Generates a new dispcond identifier for the given manual
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public String getDispcondUnicalId(String manualId) throws ServiceException{
		String generatedId =   null;
		try {
			generatedId = getNewDispcondId(manualId);	
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return generatedId;
	}	
	
	/**
	 * getNewDispcondId
	 * @param manualId
	 * @return
	 * @throws ServiceException 
	 */
	private String getNewDispcondId(String manualId) throws ServiceException{
		// The identifier is a three-digit prefix computed from the manual's A/C set type and
		// value, followed by the DISP_ID sequence value padded to five digits. The sequence is
		// consumed before the manual is read, so a failing lookup still advances it.
		try{
			
			/* Sequence chronological */ 
			String sequenceId = String.valueOf(getIdAndIncrementSequence(DISPCOND_ID));
			// Left-pads to at least five digits. Values of 100000 or more keep all their digits,
			// so the identifier grows.
			while (sequenceId.length()<5){
				sequenceId = "0"+sequenceId;			
			}	

			/* Three-digit prefix derived from the hash codes of the A/C set type and value */
			Manual man = this.productDao.getManual(manualId);
			String type = man.getAcSetType();
			String model = man.getAcSetValue();		
			// A null manual, type or value fails here and surfaces as ServiceException, after the
			// sequence has already moved on.
			int hash1 = model.hashCode();
			int hash2 = type.hashCode();
			int ac ;
			// The int product wraps on overflow, so ac can be negative, and any negative value is
			// below 1000 and is also multiplied by 10 before Math.abs. Example: if hash1*hash2
			// were 45, ac becomes 145, then 1450, giving the prefix "145".
			ac = hash1*hash2+100;
			if(ac < 1000){
				ac = ac*10;
			}			
			String hashInString= Integer.toString(Math.abs(ac));
			// Keeps the first three digits of the absolute value. With a five-digit sequence part
			// the result is normally eight characters, e.g. prefix "145" and sequence 42 give
			// "14500042".
			String idFromHash = hashInString.substring(0,1)+hashInString.substring(1,2)+hashInString.substring(2,3);
			sequenceId = idFromHash +sequenceId;
			return sequenceId;
		}catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}	
	}	
	
	/**
	 * getNewReqId
	 * @param manualId
	 * @return
	 * @throws ServiceException 
	 */
	private String getNewReqId(String manualId) throws ServiceException{
		
		// Same prefix-plus-five-digit layout as getNewDispcondId, drawn from the REQ_ID sequence.
		try{
			
			/* Sequence chronological */ 
			String sequenceId = String.valueOf(getIdAndIncrementSequence(REQ_ID));
			while (sequenceId.length()<5){
				sequenceId = "0"+sequenceId;			
			}	

			/* Three-digit prefix derived from the hash codes of the A/C set type and value */
			Manual man = this.productDao.getManual(manualId);
			String type = man.getAcSetType();
			String model = man.getAcSetValue();		
			int hash1 = model.hashCode();
			int hash2 = type.hashCode();
			int ac ;
			ac = hash1*hash2+100;
			if(ac < 1000){
				ac = ac*10;
			}			
			String hashInString= Integer.toString(Math.abs(ac));
			String idFromHash = hashInString.substring(0,1)+hashInString.substring(1,2)+hashInString.substring(2,3);
			sequenceId = idFromHash +sequenceId;
			return sequenceId;
		}catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}	
	}	
	
	/**
	 * getNewInvariantID
	 * @param manualId
	 * @return
	 * @throws ServiceException 
	 */
	private String getNewInvariantID(String manualId) throws ServiceException{
		
		// Same layout as getNewDispcondId, drawn from the INV_CODE sequence.
		try{
			
			/* Sequence chronological */ 
			String sequenceId = String.valueOf(getIdAndIncrementSequence(TITLE_INV_ID));
			while (sequenceId.length()<5){
				sequenceId = "0"+sequenceId;			
			}	

			/* Three-digit prefix derived from the hash codes of the A/C set type and value */
			Manual man = this.productDao.getManual(manualId);
			String type = man.getAcSetType();
			String model = man.getAcSetValue();		
			int hash1 = model.hashCode();
			int hash2 = type.hashCode();
			int ac ;
			ac = hash1*hash2+100;
			if(ac < 1000){
				ac = ac*10;
			}			
			String hashInString= Integer.toString(Math.abs(ac));
			String idFromHash = hashInString.substring(0,1)+hashInString.substring(1,2)+hashInString.substring(2,3);
			sequenceId = idFromHash +sequenceId;
			return sequenceId;
		}catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}	
	}	
	
	
	/**
	 * Generates an Id for a new product Element
	 * @return
	 * @throws ServiceException 
	 */
	private String generateProductElementUnicalId() throws ServiceException {		
		try{
			String number = String.valueOf(getIdAndIncrementSequence(TITLE_PE_ID));
			//construction de la chaine
			
			String idToReturn = PREFIX_PRODUCT_ELEMENT_SEQUENCE;
			
			// Pads the number to ID_NUMBER_SIZE digits after the prefix, e.g. 42 gives
			// "AIL-00000042". A number longer than eight digits is appended unpadded.
			for(int i=0 ; i<ID_NUMBER_SIZE-number.length() ; i++ ){
				idToReturn  = idToReturn.concat(ZERO_FILL_UP);
			}	
			idToReturn = idToReturn.concat(number);
			
			return idToReturn;
		}catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}




	/* (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.ISequencerService#generateSolutionID(com.briviza.fodm.domain.manual.Invariant)
	 */
	@Override
	public String generateSolutionID(Invariant invariant) throws ServiceException{
		
		List<String> solutionsIds = productElementDao.getChildren(invariant.getId());
		Solution sol;
		String identifier;
		long currentId = 0;
		
		//Parcourt de tous les ProductElement pour trouver le plus grand
		for (String solId : solutionsIds) {
			sol =productElementDao.getSolution(solId);
			identifier = sol.getIdentifier();
			
			if(identifier.length()>MAX_ID_SIZE){
								
				try{
					// Offset 13 skips an eight-character invariant identifier, the dot and the
					// "9001" prefix: "12345678.9001005" yields "005", read as 5. Identifiers of 13
					// characters or fewer, and non-numeric tails, are ignored.
					identifier = identifier.substring(MAX_ID_SIZE);
					long idAsLong = Long.parseLong(identifier);
					if(idAsLong > currentId) {
						currentId = idAsLong;
					}
				}catch(NumberFormatException exc){
					exc.printStackTrace();
				}
				
			}//else identifier is not formated as expected	
		}
		
		// With no usable child identifier the counter starts at 1, giving the suffix "9001001".
		currentId++;
		
		String strCurrentId = Long.toString(currentId);
		// Pads to at least three digits. Counters above 999 keep all their digits.
		while( strCurrentId.length() < 3 ) {
			strCurrentId= ZERO_FILL_UP+strCurrentId;
		}
		strCurrentId = GENERATED_INV_PREFIX +strCurrentId;
		strCurrentId= invariant.getIdentifier() +"."+strCurrentId;
		return strCurrentId;
	}
	
	@Override
	public String generateSolutionID(String invariantIdentifier, int order) throws ServiceException{
	
		
		
		// Unlike the other overload, the suffix comes only from the given order and existing
		// children are not consulted: order 7 gives "<identifier>.9001007".
		String strCurrentId = Long.toString(order);
		while( strCurrentId.length() < 3 ) {
			strCurrentId= ZERO_FILL_UP+strCurrentId;
		}
		strCurrentId = GENERATED_INV_PREFIX +strCurrentId;
		strCurrentId= invariantIdentifier +"."+strCurrentId;
		return strCurrentId;
	}
}
