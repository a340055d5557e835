package com.briviza.awn.common.util;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * Observer of a subject S, notified with an argument A.
 */
public interface Observer<S, O extends Observer<S, O, A>, A>
{
    void update(S p_subject, A p_arg) throws AWNException;
}
