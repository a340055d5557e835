/*
 * Checked exception wrapping the exception that made footnote processing fail.
 */
package com.briviza.ops.publisher.composer.ftnote;

public class FtnoteException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FtnoteException(Exception ex)
	{
		super(ex);
	}
}
