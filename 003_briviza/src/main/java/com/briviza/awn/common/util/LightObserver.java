package com.briviza.awn.common.util;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * A Light Observer.
 *
 * @param <S> the Observed LightSubject
 * @param <O> the Observer of this subject
 */
public abstract class LightObserver<S extends LightSubject<S,O>, O extends LightObserver<S,O>> implements Observer<S,O,S>
{
    /**
     * Update method called by a LightSubject.
     *
     * @param p_subject the LightSubject notifying this subject
     * @throws AWNException exception
     */
    public abstract void update(final S p_subject) throws AWNException;

    /**
     * Satisfies the Observer interface with an empty body; concrete observers put their reaction
     * in the one-argument update(S).
     */
    @Override
    public void update(S p_subject, S p_arg) throws AWNException
    {
        // Nothing to do, this observer uses only update(LightSubject)
    }
}
