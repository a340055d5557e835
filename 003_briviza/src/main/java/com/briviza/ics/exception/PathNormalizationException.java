package com.briviza.ics.exception;

/**
 * Exception propagee lorsqu'un probleme advient lors de la normalisation d'un chemin.
 * 
 */
public class PathNormalizationException extends RuntimeException {

    private static final long serialVersionUID = 6956276736753581883L;

    /**
     * Exception d'origine.
     */
    private final Exception exception;

    /**
     * Constructeur.
     * 
     * @param paramException Exception d'origine
     */
    public PathNormalizationException(Exception paramException) {
        // No message and no standard cause are set; the original exception is reachable only
        // through getException(), not getCause().
        super();
        exception = paramException;
    }

    /**
     * Retourne l'exception d'origine.
     * 
     * @return L'exception d'origine
     */
    public Exception getException() {
        return exception;
    }

}
