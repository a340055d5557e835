package com.briviza.awn.common.util;

import com.briviza.awn.common.api.exception.AWNException;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer design pattern - Subject.
 * 
 * @param <S> the concrete Subject extending this subject
 * @param <O> the Observer observing the Subject
 * @param <A> the data embedded when the subject notify the observer
 */
public abstract class Subject<S extends Subject<S, O, A>, O extends Observer<S, O, A>, A>
{
    /**
     * Registration order is notification order; an observer registered twice is notified twice.
     */
    private final List<Observer<S, O, A>> observers = new ArrayList<Observer<S, O, A>>();

    /**
     * Notify every observer by calling their update method.
     * 
     * @param p_arg any argument carried within the notification
     * @throws AWNException if an observer fails to handle the notification
     */
    public void notifyObservers(final A p_arg) throws AWNException
    {
        // Iterates the live list, so an observer must not register or unregister from inside
        // update; an exception from one observer skips the rest.
        for (Observer<S, O, A> observer : this.observers)
        {
            // Unchecked cast; relies on S being the concrete subclass.
            observer.update((S) this, p_arg);
        }
    }

    /**
     * Register an observer.
     * 
     * @param p_observer the observer to register
     */
    public void registerObserver(final Observer<S, O, A> p_observer)
    {
        observers.add(p_observer);
    }

    /**
     * Unregister an observer.
     * 
     * @param p_observer the obeserver to unregister
     */
    public void unregisterObserver(final Observer<S, O, A> p_observer)
    {
        // Removes only the first registration equal to p_observer.
        observers.remove(p_observer);
    }
}
