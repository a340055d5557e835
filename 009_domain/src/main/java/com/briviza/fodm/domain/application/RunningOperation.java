/*
 * Serializable value naming an operation by its type code, the concerned product and the user
 * login, with equality over all three fields.
 */
package com.briviza.fodm.domain.application;

import java.io.Serializable;
import java.util.Objects;

/**
 * An operation running on a manual (1 freeze, 2 load, 4 publish, 5 export, 6 dispatch, 7 copy, 8 open, 9 import);
 * equal to another operation of the same type, release and user.
 */
public class RunningOperation implements Serializable {

	private static final long serialVersionUID = 2276725474L;

	private int operationType;
	private String concernedProduct;
	private String userLogin;

	/**
	 * Leaves the type at 0 and both strings null until the setters run.
	 */
	public RunningOperation() {
		super();
	}

	public RunningOperation(final int operationType, final String concernedProduct, final String userLogin) {
		this.operationType = operationType;
		this.concernedProduct = concernedProduct;
		this.userLogin = userLogin;
	}

	public int getOperationType() {
		return this.operationType;
	}

	public void setOperationType(final int operationType) {
		this.operationType = operationType;
	}

	public String getConcernedProduct() {
		return this.concernedProduct;
	}

	public void setConcernedProduct(final String concernedProduct) {
		this.concernedProduct = concernedProduct;
	}

	public String getUserLogin() {
		return this.userLogin;
	}

	public void setUserLogin(final String userLogin) {
		this.userLogin = userLogin;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal operations hash alike.
		// Changing a field after the object is put into a hash set or used as a map key changes
		// its hash, and the entry is then no longer found.
		return Objects.hash(Integer.valueOf(this.operationType), this.concernedProduct, this.userLogin);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof RunningOperation)) {
			return false;
		}
		final RunningOperation other = (RunningOperation) obj;
		// Null strings compare equal to null, so (1, null, "u1") equals another (1, null, "u1"); a
		// different type alone, such as 2 against 1, makes two operations unequal.
		return this.operationType == other.operationType && Objects.equals(this.concernedProduct, other.concernedProduct)
				&& Objects.equals(this.userLogin, other.userLogin);
	}

}
