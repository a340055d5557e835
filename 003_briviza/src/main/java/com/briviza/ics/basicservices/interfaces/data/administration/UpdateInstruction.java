package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

import java.util.List;

/**
 * This class defines the instructions to supply in order to update a publication
 */
public class UpdateInstruction {
	public static enum Operation {
		APPEND,
		INSERT_BEFORE,
		INSERT_AFTER,
		UPDATE,
		REMOVE,
	}

	public static enum Type {
		BLOB,
		NODE,
		DOCUMENT,
		PUBLICATION,
	}

	/** Modification operation */
	private final Operation operation;
	/** If the content under update is a blob or not. */
	private final Type type;
	/**
	 * The result of the update, corresponding to {@link UpdateManager.ModificationResult}
	 */
	private final UpdateManager.ModificationResult result;
	/**
	 * The list of documents / publications updated within the original document
	 */
	private final List<String> updatedDocuments;
	/** mime type of the updated pieces */
	private final String mimeType;
	/** The optional message sent by the delegator */
	private final String message;

	/**
	 * The list is kept by reference, so later changes by the caller show through
	 * getUpdatedDocuments; nulls are stored as is. No equals is defined, so instructions compare
	 * by identity.
	 */
	public UpdateInstruction(Operation operation, Type type, UpdateManager.ModificationResult result,
			List<String> updatedDocuments, String mimeType, String message) {
		super();
		this.operation = operation;
		this.type = type;
		this.result = result;
		this.updatedDocuments = updatedDocuments;
		this.mimeType = mimeType;
		this.message = message;
	}

	/**
	 * Get the sent modification message if any
	 * 
	 * @return The optional message which can be sent for history by the delegator or <code>null</code>
	 */
	public String getMessage() {
		return message;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Operation getOperation() {
		return operation;
	}

	public UpdateManager.ModificationResult getResult() {
		return result;
	}

	public Type getType() {
		return type;
	}

	public List<String> getUpdatedDocuments() {
		return updatedDocuments;
	}

	/**
	 * The updated documents list is not printed.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("result=");
		builder.append(result);
		builder.append(", type=");
		builder.append(type);
		builder.append(", operation=");
		builder.append(operation);
		builder.append(", mimeType=");
		builder.append(mimeType);
		builder.append(", message=");
		builder.append(message);
		builder.append(")");
		return builder.toString();
	}
}
