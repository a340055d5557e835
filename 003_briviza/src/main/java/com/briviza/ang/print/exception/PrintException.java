package com.briviza.ang.print.exception;

import com.briviza.ang.exception.ANGException;
import com.briviza.ang.exception.ExceptionMessages;
import com.briviza.ang.exception.Messages;

/**
 * raised for any print exception.
 * 
 */
public class PrintException extends ANGException
{

    /** explicit serialVersionUID. */
    private static final long serialVersionUID = 3284414737426519904L;

    /**
     * Constructor that takes only the exception id.
     * 
     * @param idError
     *        the id
     */
    public PrintException(String idError)
    {
        this(idError, null);
    }

    /**
     * Constructor that public PrintException(String idError, Exception e) take two parameters.
     * 
     * @param e
     *        the current exception
     * @param idError
     *        the exception id, can be used to search for user message, and system message.
     */
    public PrintException(String idError, Exception e)
    {
        super(e);
        ExceptionMessages emInstance = PrintMessages.getInstance();
        String identifierKey = emInstance.getIdentifierKey(idError);
        String descriptionKey = emInstance.getDescriptionKey(idError);
        String reasonKey = emInstance.getReasonKey(idError);
        String solutionKey = emInstance.getSolutionKey(idError);
        Messages messages = null;
        messages = new Messages(emInstance.getExceptionMessage(identifierKey), emInstance.getExceptionMessage(descriptionKey),
                emInstance.getExceptionMessage(reasonKey), emInstance.getExceptionMessage(solutionKey));
        setExceptionMessage(messages);
        setMessage(emInstance.getMessage(idError));
    }

}
