package com.briviza.ics.extraction;

import java.io.IOException;
import java.io.PipedWriter;
import java.io.Writer;

/**
 * Permet de contourner la limitation de {@link java.io.PipedWriter} pour
 * pouvoir renseigner le Content-Length.
 *
 */
public class SizeablePipedWriter
        extends PipedWriter
{

    /**
     * Nombre de caracteres ecrits sur le pipedWriter.
     */
    private int size;

    /**
     * {@inheritDoc}.
     */
    @Override
    public Writer append(final char paramC) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        return super.append(paramC);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Writer append(final CharSequence paramCsq) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        return super.append(paramCsq);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Writer append(final CharSequence paramCsq,
    						final int paramStart,
    						final int paramEnd) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        return super.append(paramCsq, paramStart, paramEnd);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void close() throws IOException {
        // Closing leaves size untouched, so getSize() still reports the count afterwards.
        super.close();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public synchronized void flush() throws IOException {
        // Flushing wakes a reader waiting on the pipe and does not change size.
        super.flush();
    }

    /**
     * Retourne la taille du contenu.
     *
     * @return Taille du contenu
     */
    public int getSize() {
        // Counts chars rather than bytes, so it equals a byte Content-Length only when each char
        // encodes to one byte; being an int, it overflows beyond Integer.MAX_VALUE.
        return size;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(final char[] paramCbuf) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        super.write(paramCbuf);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(final char[] paramCbuf,
    					final int paramOffset,
    					final int paramLength) throws IOException {
        super.write(paramCbuf, paramOffset, paramLength);
        // size grows only after super.write returns, so a write that throws adds nothing here.
        size += paramLength;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(final int paramC) throws IOException {
        super.write(paramC);
        // Counts one char whatever the int value; PipedWriter keeps only its low 16 bits.
        size++;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(final String paramStr) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        super.write(paramStr);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(final String paramStr,
    					final int paramOffset,
    					final int paramLength) throws IOException {
        // la taille est comptee par la methode write appelee par la classe parente
        super.write(paramStr, paramOffset, paramLength);
    }
}
