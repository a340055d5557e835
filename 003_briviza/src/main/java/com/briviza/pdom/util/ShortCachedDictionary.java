package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.StatusHandler;
import com.briviza.pdom.ds.Writable;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

/**
 * A dictionary mapping strings to short codes, able to persist itself from and to a ByteBuffer.
 */
public final class ShortCachedDictionary implements Dictionary,Writable,com.briviza.pdom.ds.Readable{
	public static final boolean INSERT_EMPTY_VALUE = true;

	public static final int ENTRY_COUNT_SIZE = 4;

	public static final int SIZE_SIZE = 4;

	public static final int ENTRY_SIZE_SIZE = 4;

	protected final StringEncoder mUtfEncoder;
	protected final StringDecoder mUtfDecoder;
	/**
	 * This map contains the persistent strings for this dictionary
	 */
	protected final TreeMap<Integer, String> mCodeToString;
	/**
	 * Strings loaded by read, indexed by their code; mCodeToString holds names inserted since.
	 * Lookups check both stores, and a new code is the total size of both.
	 */
	protected String[] mCodeIndexedStrings;
	
	private final TreeMap<String, Integer> mStringToCode;
	/**
	 * This map contains the precomputed pattern-code tables, it allows the dictionary to perform repeated search operations in its
	 * strings.
	 */
	private final Map<String, List<Short>> iPatternsCache;

	/**
	 * This object notifies the PDOM engine that this dictionary is dirty and must be said so to the parent process entity
	 */
	private final StatusHandler mStatusHandler;

	/**
	 * Bytes of all entries as written: each is a 4-byte length, the encoded string and a 2-byte
	 * code.
	 */
	private int nmContentByteCount = 0;

	/**
	 * This read-write lock synchronizes operations of concurrent read and single write on the cache and avoids concurrent update. 
	 */
	protected final ReentrantReadWriteLock mPatternCacheLock = new ReentrantReadWriteLock();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if(mCodeIndexedStrings.length>0){
			buffer.append("\nArray size: "+mCodeIndexedStrings.length);
			for(int i=0;i<mCodeIndexedStrings.length;i++){
				buffer.append("\n"+i+" "+mCodeIndexedStrings[i]);
			}
		}
		else{
			buffer.append("\nArray is empty");
		}
		buffer.append("\nMap::="+mCodeToString.toString());
		return buffer.toString();
	}



	/**
	 * Creates a new dictionary.
	 * 
	 * @param encoder
	 *            The encoder used to turn strings into bytes
	 * @param decoder
	 *            The decoder used to turn bytes into strings
	 * @param mStatusHandler
	 *            The handler notified when this dictionary becomes dirty or clean
	 * @param iInsertEmptyValue
	 *            Whether an empty string value should be inserted in the dictionary as first item, with code #0.
	 */
	public ShortCachedDictionary(StringEncoder encoder,StringDecoder decoder,StatusHandler mStatusHandler,boolean iInsertEmptyValue) {
		this.mUtfEncoder = encoder;
		this.mUtfDecoder = decoder;
		
		this.mCodeToString = new TreeMap<Integer, String>();
		this.mStringToCode = new TreeMap<String, Integer>();
		mCodeIndexedStrings = new String[0];
		
		this.mStatusHandler = mStatusHandler;

		if (iInsertEmptyValue) {
			this.mCodeToString.put(0, "");
			this.mStringToCode.put("", 0);
			// the empty string encodes to no bytes: only the short code and the entry size are counted
			nmContentByteCount += ENTRY_CODE_SIZE + ENTRY_SIZE_SIZE;
		}
		
		//precomputation of patterns
		iPatternsCache = new TreeMap<String,List<Short>>();
	}

	/**
	 * Returns the persisted size of this dictionary: the byte count, the entry counter and the entries.
	 */
	public int getByteCount() {
		// Example: a single entry encoding to 3 bytes gives 8 + (4 + 3 + 2) = 17.
		return SIZE_SIZE + ENTRY_COUNT_SIZE + nmContentByteCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.util.Dictionary#getCode(java.lang.String)
	 */
	public short getCode(String iName) {
		short res = Dictionary.INDEX_NOT_FOUND;

		// no code for the not-found name
		if (iName == Dictionary.NAME_NOT_FOUND) {
			return res;
		}
		boolean found = false;
		
		// read also fills this map, so the array scan below is only a fallback.
		Integer code = mStringToCode.get(iName);
		if(code!=null){
			res = code.shortValue();
			found = true;
		}
		
		if(!found){
			int pos = 0;
			int size = mCodeIndexedStrings.length;
			for(;pos<size;pos++){
				if(iName.equals(mCodeIndexedStrings[pos])){
					res = (short) pos;
					pos = size;//loop exit
					found = true;
				}
			}
		}
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.util.Dictionary#getCodes(java.util.regex.Pattern)
	 */
	public List<Short> getCodes(Pattern pattern) {
		//first read test
		mPatternCacheLock.readLock().lock();
		try{
			// Cached by source string only; the returned list is the cached instance, shared by
			// every caller.
			if(iPatternsCache.containsKey(pattern.pattern())){
				return iPatternsCache.get(pattern.pattern());
			}
		}finally{
			mPatternCacheLock.readLock().unlock();
		}
		//write test
		mPatternCacheLock.writeLock().lock();
		try{
			// Checked again because another thread may have filled the entry between the read lock
			// being released and the write lock being taken.
			if(iPatternsCache.containsKey(pattern.pattern())){
				return iPatternsCache.get(pattern.pattern());
			}
			//compute the content
			List<Short> set = new ArrayList<Short>(1);
			for(short i=0;i<mCodeIndexedStrings.length;i++){
				if(pattern.matcher(mCodeIndexedStrings[i]).matches()){
					set.add(i);
				}
			}
			for (Map.Entry<Integer,String> entry : mCodeToString.entrySet()) {
				if (pattern.matcher(entry.getValue()).matches()) {
					set.add(entry.getKey().shortValue());
				}
			}
			
			iPatternsCache.put(pattern.pattern(), set);
			return set;
		}finally{
			mPatternCacheLock.writeLock().unlock();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.util.Dictionary#getName(short)
	 */
	public String getName(short aLongCode) {
		// -1 is the not-found code. Codes below the array length come from the loaded array, all
		// others from the inserted map.
		if (aLongCode != Dictionary.INDEX_NOT_FOUND) {
			if(mCodeIndexedStrings.length>0 && aLongCode<mCodeIndexedStrings.length){
				return mCodeIndexedStrings[aLongCode];
			}
			return mCodeToString.get((int) aLongCode);
		}
		return Dictionary.NAME_NOT_FOUND;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.util.Dictionary#insertName(java.lang.String)
	 */
	public short insertName(String iName) throws PDOMException {
		short res = Dictionary.INDEX_NOT_FOUND;
		// Compared by identity, so only that exact sentinel instance is refused.
		if (iName != Dictionary.NAME_NOT_FOUND) {
			res = getCode(iName);
			if (res == Dictionary.INDEX_NOT_FOUND) {
				setHasChanged();
				
				int computed = mCodeToString.size() + mCodeIndexedStrings.length;
				// Codes are shorts, so 32767 is the last code that can be handed out.
				if (computed > 32767) {
					throw new PDOMException(ExceptionSource.CAUSE.LIMITATION,"Could not insert entry "+iName+" into the dictionary because it has reached its maximum size of "+32767+".");
				}
				res = (short) (computed);
				insert(iName,(int)res);
			}
		}
		// Cleared on every call, since a newly inserted name may match patterns already cached.
		mPatternCacheLock.writeLock().lock();
		try{
			iPatternsCache.clear();
		}finally{
			mPatternCacheLock.writeLock().unlock();
		}
		return res;
	}

	private void insert(String iName,int iCode) throws PDOMException{
		this.mCodeToString.put(iCode, iName);
		this.mStringToCode.put(iName,iCode);
		
		try {
			ByteBuffer utfBuffer2 = mUtfEncoder.encodeUTF(iName);
			// encoded string + short code + entry size
			nmContentByteCount += utfBuffer2.remaining()
					+ ENTRY_CODE_SIZE + ENTRY_SIZE_SIZE;
		} catch (CharacterCodingException e1) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not encode name=" + iName, e1);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.ds.Writable#notifyFlushed()
	 */
	public void notifyFlushed() throws PDOMException {
		mStatusHandler.setClean(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.ds.Readable#read(java.nio.ByteBuffer)
	 */
	public void read(ByteBuffer buffer) throws PDOMException {
		mCodeToString.clear();
		mStringToCode.clear();

		// skip the byte count of this dictionary
		readByteCount(buffer);

		// read the number of entries
		int entryCount = buffer.getInt();
		
		// After reading, every entry lives in this array at the index of its stored code and the
		// inserted map stays empty, so stored codes must be below the entry count.
		mCodeIndexedStrings = new String[entryCount];

		// Recomputed from the entries read, so getByteCount matches what write will emit.
		nmContentByteCount = 0;
		int length = 0;
		String name = null;
		short longCode = 0;
		int lastBufferLength = 4;
		byte[] temp = new byte[lastBufferLength];
		for (int position = 0; position < entryCount; position++) {

			// read the length of the current entry
			length = buffer.getInt();
			// The buffer only grows and is reused, so the decoder is given the entry length
			// explicitly.
			if(length>lastBufferLength){
				temp = new byte[length];
				lastBufferLength = length;
			}
			
			//read the current entry
			buffer.get(temp,0,length);
			// decode the bytes composing the name entry
			try {
				name = mUtfDecoder.decodeUTF(temp,length);
			} catch (CharacterCodingException e1) {
				throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not decode string #" + position + " (bytes=" + Arrays.asList(temp) + ")", e1);
			}

			// increment byte counter with this entry length
			nmContentByteCount += ENTRY_SIZE_SIZE + ENTRY_CODE_SIZE + length;

			// read the long code on 2 bytes after the name
			longCode = buffer.getShort();

			// insert the name in / for the dictionary
			mCodeIndexedStrings[longCode] = name;
			mStringToCode.put(name,(int)longCode);
			
		}

		//first precomputed table 
		iPatternsCache.clear();
	}

	/**
	 * Read the byte count from the byte buffer
	 * 
	 * @param buffer
	 *            The buffer to read from
	 * @return The byte count
	 */
	public int readByteCount(ByteBuffer buffer) {
		return buffer.getInt();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.util.Dictionary#setHasChanged()
	 */
	public void setHasChanged() throws PDOMException {
		mStatusHandler.setDirty(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.ds.Writable#write(java.nio.ByteBuffer)
	 */
	public void write(ByteBuffer buffer) throws PDOMException {
		buffer.putInt(getByteCount());
		// The count covers both stores. Loaded entries are written first with their index as code,
		// then inserted ones in ascending code order.
		buffer.putInt(mCodeToString.size() + mCodeIndexedStrings.length);
		ByteBuffer utfBuffer = null;
		for(int i=0;i<mCodeIndexedStrings.length;i++){
			try {
				utfBuffer = mUtfEncoder.encodeUTF(mCodeIndexedStrings[i]);
			} catch (CharacterCodingException e1) {
				throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not encode name=" + mCodeIndexedStrings[i], e1);
			}
			buffer.putInt(utfBuffer.remaining());
			buffer.put(utfBuffer);
			buffer.putShort((short)i);
		}
		
		if(!mCodeToString.isEmpty()){
			for (Integer name : mCodeToString.keySet()) {
				String code = mCodeToString.get(name);
				
				try {
					utfBuffer = mUtfEncoder.encodeUTF(code);
				} catch (CharacterCodingException e1) {
					throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not encode string=" + code, e1);
				}
				
				buffer.putInt(utfBuffer.remaining());
				buffer.put(utfBuffer);
				//param of the loop
				buffer.putShort(name.shortValue());
			}
		}
	}
}
