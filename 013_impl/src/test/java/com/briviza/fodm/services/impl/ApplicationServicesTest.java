/*
 * Exercises the application-level services obtained through the shared test base: operation locks,
 * mode switching, progress queues, id sequences, the explorer session, client registration with
 * the log service, and schema monitoring. Each test drives one registered interface. Most checks
 * compare against values that the test itself created or read first.
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.monitoring.TableMonitoringElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.monitoring.IMonitoringService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

/** Locks, mode, progress, id sequences, session state and monitoring. */
class ApplicationServicesTest extends ServicesTestBase {

	@Test
	void anOpenManualBlocksItsLoadUntilTheSameOperationIsRemoved() {
		IConcurrentAccessService locks = service(IConcurrentAccessService.class);
		// Operation 8 by jane marks lockedManual as busy. isOperationBlocked returns non-null for
		// a conflicting operation and null when nothing blocks it.
		locks.addRunningOperation("lockedManual", new RunningOperation(8, null, "jane"));
		assertNotNull(locks.isOperationBlocked("lockedManual", new RunningOperation(2, null, "john")));
		assertNull(locks.isOperationBlocked("otherManual", new RunningOperation(2, null, "john")));
		// Removal is given a new RunningOperation with the same values, so the lock is expected to
		// be found by value, not by identity.
		locks.removeRunningOperation("lockedManual", new RunningOperation(8, null, "jane"));
		assertNull(locks.isOperationBlocked("lockedManual", new RunningOperation(2, null, "john")));
	}

	@Test
	void theModeChangesOnlyWithTheRightKey() throws Exception {
		IModeService mode = service(IModeService.class);
		assertEquals("basic", mode.getCurrentMode());
		// A wrong key raises a ServiceException with code E0201 and leaves the mode at basic.
		assertEquals("E0201", assertThrows(ServiceException.class, () -> mode.updateToOLBMode("not the key")).getErrorCode());
		assertEquals("basic", mode.getCurrentMode());
	}

	@Test
	void progressMessagesReachTheRegisteredTaskOnce() throws Exception {
		ILogService log = service(ILogService.class);
		// This message is added before registerTask, so it is dropped and only copy is read back.
		log.addProgressMessage("task", new ProgressMessage("dropped", 1));
		log.registerTask("task");
		log.addProgressMessage("task", new ProgressMessage("copy", 5));
		List<ProgressMessage> messages = log.getProgressMessage("task");
		assertEquals("copy", messages.get(0).getMessage());
		assertEquals(1, messages.size());
		// Reading drains the queue, so a second read of the same task is empty.
		assertTrue(log.getProgressMessage("task").isEmpty());
		log.unregisterTask("task");
	}

	@Test
	void sequencesGiveNewIds() throws Exception {
		ISequencerService sequences = service(ISequencerService.class);
		long first = sequences.getIdAndIncrementSequence("REQ_ID");
		// Only the step is checked, because the starting value depends on ids already handed out.
		assertEquals(first + 1, sequences.getIdAndIncrementSequence("REQ_ID"));
	}

	@Test
	void theSessionStateTellsItsListeners() {
		IManualService session = service(IManualService.class);
		List<Object> seen = new ArrayList<>();
		// Collects the new value of each event.
		PropertyChangeListener listener = event -> seen.add(event.getNewValue());
		session.addPropertyChangeListener("openedRelease", listener);
		session.setOpenedRelease("Airbus");
		// A change to another property doesn't reach a listener added for openedRelease.
		session.setManualId("m1");
		session.removePropertyChangeListener(listener);
		// After removal the value is still stored but no longer reported, so only Airbus was seen.
		session.setOpenedRelease("Working");
		assertEquals(List.of("Airbus"), seen);
		assertEquals("Working", session.getOpenedRelease());
	}

	@Test
	void aLoggedInApplicationReceivesTheServerMessages() throws Exception {
		ILogginService session = service(ILogginService.class);
		ILogService log = service(ILogService.class);
		session.setCurrentUser(service(IUserService.class).getUserByLogin("admin"));
		session.setApplicationID("client-1");
		// Registers client-1 under the admin login; from here on, the log service queues messages
		// for it.
		session.startHostServerCheck();
		FleetServicesTest.newAircraft(service(IFleetService.class));
		// Creating one aircraft is expected to queue exactly one server message for the client.
		assertEquals(1, log.getMessage("client-1").size());
		// The user's toString is expected to return its login.
		assertEquals("admin", session.getCurrentUser().toString());
		session.stop();
		// stop unregisters the client, so it is no longer listed.
		assertTrue(log.getClients().stream().noneMatch(c -> "client-1".equals(c.getId())));
	}

	@Test
	void monitoringListsTheTables() throws Exception {
		IMonitoringService monitoring = service(IMonitoringService.class);
		List<TableMonitoringElement> tables = monitoring.getMonitoringElements();
		assertTrue(tables.stream().anyMatch(t -> "fosp_user".equals(t.getTableName())));
		// Empty differences mean the database schema matches the one the monitoring service
		// compares it with.
		assertTrue(monitoring.getMissingTables().isEmpty());
		assertTrue(monitoring.getAddedTables().isEmpty());
		assertTrue(monitoring.getMissingConstraints().isEmpty());
		assertTrue(monitoring.getAddedConstraints().isEmpty());
		assertTrue(monitoring.getMissingIndexes().isEmpty());
		assertTrue(monitoring.getAddedIndexes().isEmpty());
	}
}
