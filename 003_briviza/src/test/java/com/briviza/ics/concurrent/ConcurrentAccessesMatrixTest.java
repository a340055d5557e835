/*
 * Builds the concurrent-access table before each test and deletes it after. Each test asks whether
 * a service may start while a list of others runs on one publication. A refusal is a
 * ConcurrentAccessException whose code and message name the running service in conflict; an empty
 * list or a list of compatible services passes with no exception.
 */
package com.briviza.ics.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.concurrent.LockManager.ICSServices;

class ConcurrentAccessesMatrixTest {

    /**
     * Every check uses this one publication.
     */
    private final PublicationIdentifier publication =
            new PublicationIdentifier(Collections.singletonList(new Variable("cus", "AAA")));

    @BeforeEach
    void buildMatrix() throws Exception {
        // fails unless every service has its row and every running service its error code
        ConcurrentAccessesMatrix.intialize();
    }

    @AfterEach
    void deleteMatrix() {
        ConcurrentAccessesMatrix.delete();
    }

    @Test
    void incompatibleRunningServiceGivesItsErrorCode() {
        // EXECUTE_QUERY comes first in the list but does not block BLOB_MANAGER, as the next test
        // shows, so the code reported is the one for UPDATE_ONLINE.
        ConcurrentAccessException refused = assertThrows(ConcurrentAccessException.class,
                () -> ConcurrentAccessesMatrix.checkAccess(Arrays.asList(ICSServices.EXECUTE_QUERY,
                        ICSServices.UPDATE_ONLINE), ICSServices.BLOB_MANAGER, publication));
        assertEquals(ConcurrentAccessException.Error.UPDATE_ONLINE_RUNNING, refused.getErrorCode());
        assertEquals("UPDATE_ONLINE is running.", refused.getMessage());
    }

    @Test
    void compatibleOrNoRunningServicePasses() throws Exception {
        ConcurrentAccessesMatrix.checkAccess(Collections.<ICSServices>emptyList(), ICSServices.DEFRAG, publication);
        // A running BLOB_MANAGER does not stop another BLOB_MANAGER from starting, and neither
        // does EXECUTE_QUERY.
        ConcurrentAccessesMatrix.checkAccess(Arrays.asList(ICSServices.EXECUTE_QUERY, ICSServices.BLOB_MANAGER),
                ICSServices.BLOB_MANAGER, publication);
        // the table is not symmetric: an invalidation may start while the blob manager runs
        ConcurrentAccessesMatrix.checkAccess(Collections.singletonList(ICSServices.BLOB_MANAGER),
                ICSServices.INVALIDATE, publication);
        // The reverse of the pair just allowed is refused: BLOB_MANAGER cannot start while
        // INVALIDATE runs.
        assertThrows(ConcurrentAccessException.class, () -> ConcurrentAccessesMatrix
                .checkAccess(Collections.singletonList(ICSServices.INVALIDATE), ICSServices.BLOB_MANAGER, publication));
    }
}
