package com.briviza.fodm.dao.fleet;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interface of dao manager for Fleet object.
 *
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IFleetDao {

	/* AIRCRAFT  */
	/**
	 * Get all aircraft contained into user database.
	 * 
	 * @return a list of aircraft
	 * @throws DAOException
	 */
	public List<Aircraft> getAircrafts() throws DAOException;

	/**
	 * Get an aircraft from its id.
	 * 
	 * @param id
	 *            Id of the requested aircraft
	 * @return an aircraft
	 * @throws DAOException
	 */
	public Aircraft getAircraft(String id) throws DAOException;
	
	/**
	 * Get an aircraft from its msn and acProgram.
	 * 
	 * @param msn
	 *            msn of the requested aircraft
	 * @param acProgram
	 *            acProgram of the requested aircraft
	 * @return an aircraft
	 * @throws DAOException
	 */
	public Aircraft getAircraftByMsnAndAcProgram(String msn, String acProgram) throws DAOException;

	/**
	 * Add an aircraft in user database.
	 * 
	 * @param ac
	 *            New aircraft
	 * @return an aircraft
	 * @throws DAOException
	 */
	public Aircraft addAircraft(Aircraft ac) throws DAOException;

	/**
	 * Add an aircraft in user database without generating id
	 * 
	 * @param ac
	 *            New aircraft
	 * @return an aircraft
	 * @throws DAOException
	 */
	public Aircraft addAircraftWithoutGeneratingId(Aircraft ac) throws DAOException;
	
	/**
	 * Modify an aircraft into user database.
	 * 
	 * @param ac
	 *            Aircraft to modify
	 * @return the aircraft
	 * @throws DAOException
	 */
	public Aircraft updateAircraft(Aircraft ac) throws DAOException;

	/**
	 * Delete an aircraft from user database.
	 * 
	 * @param id
	 *            the id of the aircraft
	 * @return a boolean
	 * @throws DAOException
	 */
	public boolean deleteAircraft(String id) throws DAOException;
	
	/**
	 * Get all aircraft contained into user database
	 * from its acProgram.
	 * 
	 * @return a list of aircraft
	 * @throws DAOException
	 */
	public List<Aircraft> getAircraftsByAcProgram(String acProgram) throws DAOException;

	/* GROUP OF AIRCRAFT */
	/**
	 * Add an aircraft group in user database.
	 * 
	 * @param group
	 *            New aircraft group
	 * @return the aircraft group
	 * @throws DAOException
	 */
	public GroupOfAircraft addGroupOfAircraft(GroupOfAircraft group) throws DAOException;

	/**
	 * Modify an aircraft group from user database.
	 * 
	 * @param group
	 *            Aircraft group to modify
	 * @return the aircraft group
	 * @throws DAOException
	 */
	public GroupOfAircraft updateGroupOfAircraft(GroupOfAircraft group) throws DAOException;

	/**
	 * Get an aircraft group from its id.
	 * 
	 * @param id
	 *            Id of the requested aircraft group
	 * @return an aircraft group
	 * @throws DAOException
	 */
	public GroupOfAircraft getGroupOfAircraft(String id) throws DAOException;
	
	/**
	 * Get all aircraft group.
	 * 
	 * @return the list of aircraft groups
	 * @throws DAOException
	 */
	public List<GroupOfAircraft> getAllGroupsOfAircraft() throws DAOException;

	/**
	 * Delete an aircraft group from user database.
	 * 
	 * @param id
	 *            the id of the aircraft group
	 * @return a boolean
	 * @throws DAOException
	 */
	public boolean deleteGroupOfAircraft(String id) throws DAOException;

	/**
	 * Add a link between an aircraft and a group.
	 * 
	 * @param groupId
	 *            the id of the aircraft group
	 * @param aircraftId
	 *            the id of the aircraft
	 * @throws DAOException
	 */
	public void addAircraftInGroupOfAircraft(String groupId, String aircraftId) throws DAOException;
	
	/**
	 * Remove the links between an group and its aircraft.
	 * 
	 * @param groupId
	 *            the id of the aircraft group
	 * @return a boolean
	 * @throws DAOException
	 */
	public boolean removeAircraftsInGroupOfAircraft(String groupId) throws DAOException;
	
	/**
	 * Remove the links between an group and an aircraft.
	 * 
	 * @param groupId
	 *            the id of the aircraft group
	 * @param aircraftId
	 *            the id of the aircraft
	 * @return a boolean
	 * @throws DAOException
	 */
	public boolean removeAircraftInGroupOfAircraft(String groupId, String aircraftId) throws DAOException;

	/**
	 * Get aircraft list contained in given group.
	 * 
	 * @param groupId
	 *            the id of the aircraft group
	 * @return the list of aircraft
	 * @throws DAOException
	 */
	public List<Aircraft> getAircraftsContainedInGroup(String groupId) throws DAOException;

	/**
	 * Get groups having the given name.
	 * 
	 * @param name
	 *            the name of the aircraft group
	 * @return the list of groups
	 * @throws DAOException
	 */
	public List<GroupOfAircraft> getGroupsByName(String name) throws DAOException;
	
	/* AIRCRAFT PROGRAMS */
	/**
	 * Get all aircraft programs.
	 * 
	 * @return list of aircraft programs
	 * @throws DAOException
	 */
	public List<AircraftProgram> getAllAircraftPrograms() throws DAOException;

	/**
	 * Looks up a program by exact name and returns null when no row or more than one row matches.
	 * In FleetDao only name, type and model are filled. The MSN digit number is read separately
	 * through getMsnDigitNumber.
	 */
	public AircraftProgram getAircraftProgramByName(String name) throws DAOException;
	
	
	/**
	 * Get all aircraft set type.
	 * @return list of aircraft set types
	 * @throws DAOException
	 */
	public List<AircraftSetType> getAllAircraftSetType() throws DAOException;
	
	
	/**
	 * Add a Aircraft Set Type
	 * 
	 * @param acSetType
	 * @return the aircraft set type
	 * @throws DAOException
	 */
	public AircraftSetType addAircraftSetType(AircraftSetType acSetType) throws DAOException;
	
	/**
	 * Add a Aircraft Set Type without generating id.
	 * 
	 * @param acSetType
	 * @return the aircraft set type
	 * @throws DAOException
	 */
	public AircraftSetType addAircraftSetTypeWithoutGeneratingId(AircraftSetType acSetType) throws DAOException;
	
	
	/**
	 * Get digit number in MSN according aircraft program
	 * 
	 * @param name
	 * @return the MSN digit number
	 * @throws DAOException
	 */
	public int getMsnDigitNumber(String name) throws DAOException;
	
	
	/**
	 * Prefix the MSN of every aircraft of the program with one '0' digit
	 * 
	 * @param acProgram
	 */
	public void updateAircraftMsnAddOneDigitByAcProgram(
			String acProgram);
	
	/**
	 * update digit number on program
	 * 
	 * @param acProgram
	 * @param length
	 */
	public void updateDigitNumberAcProgram(
			String acProgram, int length);
	
	/**
	 * In FleetDao this returns the prd_id of the product with release type 'Working' that owns the
	 * given element. The element must also have a matching solution row, and the product's manual
	 * row must exist. With several matches the first row is returned. With none,
	 * IndexOutOfBoundsException is thrown rather than null being returned.
	 */
	public String getManualIdFromDu(String productElementId) throws DAOException;
}
