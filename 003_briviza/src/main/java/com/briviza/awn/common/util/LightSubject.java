package com.briviza.awn.common.util;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * LightSubject can be observed by LightObservers.
 *
 * @param <S> the LightSubject
 * @param <O> the Observer observing the LightSubject
 */
public abstract class LightSubject<S extends LightSubject<S,O>, O extends LightObserver<S,O> > extends Subject<S,O,S>
{
    /**
     * Passes itself as both subject and argument; the cast assumes S is the concrete subclass.
     */
    public void notifyObservers() throws AWNException
    {
        super.notifyObservers((S) this);
    }
}
