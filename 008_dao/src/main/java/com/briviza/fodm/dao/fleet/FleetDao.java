/*
 * Reads and writes aircraft, aircraft groups, group membership links, aircraft programs and
 * aircraft set types through plain SQL run on the JDBC template inherited from Spring's support
 * class. Each read builds domain objects row by row in an anonymous RowMapper. Single-row lookups
 * return null unless exactly one row matches. An aircraft's FSN list is kept in one text column,
 * ac_fsn_customer: getStringFromFsnList encodes it on insert and update, and getFsnsFromString
 * decodes it on every aircraft read. The class-level REQUIRED transaction makes each public call
 * join the caller's transaction or start its own.
 */
package com.briviza.fodm.dao.fleet;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dao manager for Fleet object.
 *
 */
@Transactional(propagation = Propagation.REQUIRED)
public class FleetDao extends NamedParameterJdbcDaoSupport implements IFleetDao {
	/**
	 * Separates one FSN entry from the next in the stored column. It is passed to String.split as
	 * a regular expression, where ";" and "," both match literally.
	 */
	private static String FSN_GLOBAL_SEPARATOR = ";";
	/**
	 * Separates an FSN from its customer code inside one entry. For example, two entries encode as
	 * "F1,C1;F2,C2;".
	 */
	private static String FSN_CUSTO_SEPARATOR = ",";

	@Override
	public List<Aircraft> getAircrafts() throws DAOException {
		List<Aircraft> aircrafts;

		final String queryStr = "SELECT ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active FROM fosp_aircraft ";
		aircrafts = getJdbcTemplate().query(queryStr, new RowMapper<Aircraft>() {
			@Override
			public Aircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				Aircraft aircraft = new Aircraft();
				aircraft.setId(rs.getString(1));
				aircraft.setMsn(rs.getString(2));
				aircraft.setAcn(rs.getString(3));
				aircraft.setAircraftModel(rs.getString(4));
				aircraft.setAcProgram(rs.getString(5));
				// A null or empty column skips decoding, so the aircraft keeps whatever FSN list
				// its constructor sets up. An aircraft saved with no FSNs stores "" and comes back
				// through this branch.
				String fsnsString = rs.getString(6);
				if (fsnsString != null && !fsnsString.isEmpty()) {
					aircraft.setFsns(getFsnsFromString(fsnsString));
				}
				// Under JDBC, a SQL NULL in ac_active reads as false.
				aircraft.setActive(rs.getBoolean(7));
				return aircraft;
			}
		});

		return aircrafts;
	}

	@Override
	public Aircraft addAircraft(Aircraft ac) throws DAOException {
		// Any id already on the aircraft is replaced by a random UUID. The same object is then
		// returned with the new id.
		ac.setId(UUID.randomUUID().toString());
		return addAircraftWithoutGeneratingId(ac);
	}
	
	@Override
	public Aircraft addAircraftWithoutGeneratingId(Aircraft ac) throws DAOException {
		String list = getStringFromFsnList(ac.getFsns());
		getJdbcTemplate()
				.update("INSERT INTO fosp_aircraft(ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active) VALUES (?, ?, ?, ?, ?, ?, ?)",
						new Object[] { ac.getId(), ac.getMsn(), ac.getAcn(), ac.getAircraftModel(),
								ac.getAcProgram(), list, ac.isActive() });

		return ac;
	}

	@Override
	public Aircraft updateAircraft(Aircraft ac) throws DAOException {
		// The stored FSN text is rewritten in full from the current list, so removing an entry
		// here drops it from the database. No check is made that a row with this id exists; an
		// unknown id updates nothing.
		String list = getStringFromFsnList(ac.getFsns());

		getJdbcTemplate()
				.update("UPDATE fosp_aircraft SET ac_msn=?, ac_acn=?, ac_aircraft_model=?, ac_program=?, ac_fsn_customer=?, ac_active=? WHERE ac_id=?",
						new Object[] { ac.getMsn(), ac.getAcn(), ac.getAircraftModel(), ac.getAcProgram(), list,
								ac.isActive(), ac.getId() });

		return ac;
	}
	
	@Override
	public void updateAircraftMsnAddOneDigitByAcProgram(
			String acProgram) {
		
		// In SQL, || concatenates strings, so each matching MSN gains one leading zero: "123"
		// becomes "0123". Every call adds one more zero to every aircraft of the program.
		getJdbcTemplate().update("UPDATE fosp_aircraft set ac_msn = '0'||ac_msn where ac_program=?",
				new Object[] { acProgram });
		
	}
	
	@Override
	public void updateDigitNumberAcProgram(
			String acProgram, int length) {
		
		// Only sets the stored digit count for the program. Aircraft MSNs are left unchanged.
		getJdbcTemplate().update("UPDATE fosp_aircraft_program set msn_digit_number=? where program_name=?",
				new Object[] { length, acProgram });
		
	}

	@Override
	public boolean deleteAircraft(String id) throws DAOException {
		boolean result = true;

		try {
			getJdbcTemplate().update("DELETE FROM fosp_aircraft WHERE ac_id=?", new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw e;
		}

		return result;
	}

	@Override
	public Aircraft getAircraft(String id) throws DAOException {
		List<Aircraft> aircrafts;

		final String queryStr = "SELECT ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active FROM fosp_aircraft WHERE ac_id = ?";
		aircrafts = getJdbcTemplate().query(queryStr, new RowMapper<Aircraft>() {
			@Override
			public Aircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				Aircraft aircraft = new Aircraft();
				aircraft.setId(rs.getString(1));
				aircraft.setMsn(rs.getString(2));
				aircraft.setAcn(rs.getString(3));
				aircraft.setAircraftModel(rs.getString(4));
				aircraft.setAcProgram(rs.getString(5));
				String fsnsString = rs.getString(6);
				if (fsnsString != null && !fsnsString.isEmpty()) {
					aircraft.setFsns(getFsnsFromString(fsnsString));
				}
				aircraft.setActive(rs.getBoolean(7));
				return aircraft;
			}
		}, new Object[] { id });

		if (aircrafts.size() == 1)
			return aircrafts.get(0);

		return null;
	}
	@Override
	public Aircraft getAircraftByMsnAndAcProgram(String msn,String acProgram) throws DAOException {
		List<Aircraft> aircrafts;

		final String queryStr = "SELECT ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active FROM fosp_aircraft WHERE ac_msn = ? and ac_program=?";
		aircrafts = getJdbcTemplate().query(queryStr, new RowMapper<Aircraft>() {
			@Override
			public Aircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				Aircraft aircraft = new Aircraft();
				aircraft.setId(rs.getString(1));
				aircraft.setMsn(rs.getString(2));
				aircraft.setAcn(rs.getString(3));
				aircraft.setAircraftModel(rs.getString(4));
				aircraft.setAcProgram(rs.getString(5));
				String fsnsString = rs.getString(6);
				if (fsnsString != null && !fsnsString.isEmpty()) {
					aircraft.setFsns(getFsnsFromString(fsnsString));
				}
				aircraft.setActive(rs.getBoolean(7));
				return aircraft;
			}
		}, new Object[] { msn,acProgram });

		if (aircrafts.size() == 1)
			return aircrafts.get(0);

		return null;
	}
	
	/**
	 * Decodes the column text. For example, "F1,C1;F2,C2;" splits on ";" into "F1,C1" and "F2,C2",
	 * because split drops the trailing empty piece. Each piece then splits on ",". Only pieces
	 * with exactly two parts become FSN objects, so "F3" or "a,b,c" are skipped without error. An
	 * FSN or code containing a separator is therefore not read back as written.
	 */
	private List<FSN> getFsnsFromString(String fsnsString) {
		List<FSN> fsnsList = new ArrayList<>();
		String[] fsns = fsnsString.split(FSN_GLOBAL_SEPARATOR);
		for (int i = 0; i < fsns.length; i++) {
			String[] fsnCusto = fsns[i].split(FSN_CUSTO_SEPARATOR);
			if (fsnCusto.length == 2) {
				FSN fsn = new FSN();
				fsn.setFsn(fsnCusto[0]);
				fsn.setCustomerCode(fsnCusto[1]);
				fsnsList.add(fsn);
			}
		}

		return fsnsList;
	}

	/**
	 * Encodes each FSN as fsn, comma, code, semicolon, so one FSN F1/C1 gives "F1,C1;". An empty
	 * list gives "". A null FSN or code field is written as the text "null". A null list throws a
	 * NullPointerException in the loop.
	 */
	private String getStringFromFsnList(List<FSN> fsnsList) {
		StringBuilder strBuilder = new StringBuilder();
		for(FSN fsn:fsnsList){
			strBuilder.append(fsn.getFsn());
			strBuilder.append(FSN_CUSTO_SEPARATOR);
			strBuilder.append(fsn.getCustomerCode());
			strBuilder.append(FSN_GLOBAL_SEPARATOR);
		}
		return strBuilder.toString();
	}
	
	@Override
	public GroupOfAircraft addGroupOfAircraft(GroupOfAircraft group) throws DAOException {
		// A new random id is always assigned, replacing any id the caller set.
		group.setId(UUID.randomUUID().toString());

		getJdbcTemplate().update("INSERT INTO fosp_group(group_id, group_name) VALUES (?, ?)",
				new Object[] { group.getId(), group.getName() });

		return group;
	}

	@Override
	public GroupOfAircraft updateGroupOfAircraft(GroupOfAircraft group) throws DAOException {
		// Only the name changes; the membership links in fosp_group_aircraft are left as they are.
		getJdbcTemplate().update("UPDATE fosp_group SET group_name=? WHERE group_id=?",
				new Object[] { group.getName(), group.getId() });

		return group;
	}

	@Override
	public GroupOfAircraft getGroupOfAircraft(String id) throws DAOException {
		List<GroupOfAircraft> groups;

		final String queryStr = "SELECT group_id, group_name FROM fosp_group WHERE group_id = ?";
		groups = getJdbcTemplate().query(queryStr, new RowMapper<GroupOfAircraft>() {
			@Override
			public GroupOfAircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				GroupOfAircraft group = new GroupOfAircraft();
				group.setId(rs.getString(1));
				group.setName(rs.getString(2));
				return group;
			}
		}, new Object[] { id });

		if (groups.size() == 1)
			return groups.get(0);

		return null;
	}
	
	@Override
	public List<GroupOfAircraft> getAllGroupsOfAircraft() throws DAOException {
		List<GroupOfAircraft> groups;

		final String queryStr = "SELECT group_id, group_name FROM fosp_group";
		groups = getJdbcTemplate().query(queryStr, new RowMapper<GroupOfAircraft>() {
			@Override
			public GroupOfAircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				GroupOfAircraft group = new GroupOfAircraft();
				group.setId(rs.getString(1));
				group.setName(rs.getString(2));
				return group;
			}
		});


		return groups;
	}


	@Override
	public boolean deleteGroupOfAircraft(String id) throws DAOException {
		boolean result = true;

		try {
			getJdbcTemplate().update("DELETE FROM fosp_group WHERE group_id=?", new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw e;
		}

		return result;
	}

	@Override
	public void addAircraftInGroupOfAircraft(String groupId, String aircraftId) throws DAOException {
		getJdbcTemplate().update(
				"INSERT INTO fosp_group_aircraft(ga_group_id, ga_aircraft_id) VALUES (?, ?)",
				new Object[] { groupId,aircraftId });
		
	}

	@Override
	public boolean removeAircraftsInGroupOfAircraft(String id) throws DAOException {
		boolean result = true;

		try {
			getJdbcTemplate().update("DELETE FROM fosp_group_aircraft WHERE ga_group_id=?", new Object[] { id });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw e;
		}

		return result;
		
	}
	
	@Override
	public boolean removeAircraftInGroupOfAircraft(String groupId, String aircraftId) throws DAOException {
		boolean result = true;

		try {
			getJdbcTemplate().update("DELETE FROM fosp_group_aircraft WHERE ga_group_id=? AND ga_aircraft_id=?",
					new Object[] { groupId,aircraftId });
		} catch (DataAccessException e) {
			e.printStackTrace();
			result = false;
			throw e;
		}

		return result;
		
	}

	@Override
	public List<Aircraft> getAircraftsContainedInGroup(final String groupId) throws DAOException {
		List<Aircraft> aircrafts;

		final String queryStr = "SELECT ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active FROM fosp_aircraft, fosp_group, fosp_group_aircraft WHERE group_id = ? AND ga_group_id = group_id AND ga_aircraft_id = ac_id ";
		aircrafts = getJdbcTemplate().query(queryStr, new RowMapper<Aircraft>() {
			@Override
			public Aircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				Aircraft aircraft = new Aircraft();
				aircraft.setId(rs.getString(1));
				aircraft.setMsn(rs.getString(2));
				aircraft.setAcn(rs.getString(3));
				aircraft.setAircraftModel(rs.getString(4));
				aircraft.setAcProgram(rs.getString(5));
				String fsnsString = rs.getString(6);
				if (fsnsString != null && !fsnsString.isEmpty()) {
					aircraft.setFsns(getFsnsFromString(fsnsString));
				}
				aircraft.setActive(rs.getBoolean(7));
				return aircraft;
			}
		},new Object[]{ groupId });

		return aircrafts;
	}

	@Override
	public List<AircraftProgram> getAllAircraftPrograms() throws DAOException {
		List<AircraftProgram> programs;

		final String queryStr = "SELECT program_name, program_type, program_model FROM fosp_aircraft_program";
		programs = getJdbcTemplate().query(queryStr, new RowMapper<AircraftProgram>() {
			@Override
			public AircraftProgram mapRow(ResultSet rs, int rowNum) throws SQLException {
				AircraftProgram acProgram = new AircraftProgram();
				acProgram.setName(rs.getString(1));
				acProgram.setType(rs.getString(2));
				acProgram.setModel(rs.getString(3));
				return acProgram;
			}
		});


		return programs;
	}
	
	@Override
	public AircraftProgram getAircraftProgramByName(String name)throws DAOException {
		List<AircraftProgram> acPrograms;

        final String queryStr = "SELECT program_name, program_type, program_model FROM fosp_aircraft_program where program_name= ?";
        acPrograms = getJdbcTemplate().query(queryStr, new RowMapper<AircraftProgram>() {
            @Override
            public AircraftProgram mapRow(ResultSet rs, int rowNum) throws SQLException {
                AircraftProgram acp = new AircraftProgram();
                acp.setName(rs.getString(1));
				acp.setType(rs.getString(2));
				acp.setModel(rs.getString(3));
                return acp;
            }
        }, new Object[]{name});

        if (acPrograms.size() == 1)
            return acPrograms.get(0);
        else
            return null;
	}

	@Override
	public List<GroupOfAircraft> getGroupsByName(String name) throws DAOException {
		List<GroupOfAircraft> groups;

		final String queryStr = "SELECT group_id, group_name FROM fosp_group WHERE group_name = ?";
		groups = getJdbcTemplate().query(queryStr, new RowMapper<GroupOfAircraft>() {
			@Override
			public GroupOfAircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				GroupOfAircraft group = new GroupOfAircraft();
				group.setId(rs.getString(1));
				group.setName(rs.getString(2));
				return group;
			}
		}, new Object[] { name });

		return groups;
	}

	@Override
	public AircraftSetType addAircraftSetType(AircraftSetType acSetType) throws DAOException {
		// Always replaces the id with a random UUID before delegating the insert to the method
		// below.
		acSetType.setId(UUID.randomUUID().toString());
		return addAircraftSetTypeWithoutGeneratingId(acSetType);
	}
	
	@Override
	public AircraftSetType addAircraftSetTypeWithoutGeneratingId(AircraftSetType acSetType) throws DAOException {

		getJdbcTemplate().update("INSERT INTO fosp_ac_set_type(acs_id, acs_label) VALUES (?, ?)",
				new Object[] { acSetType.getId(), acSetType.getLabel() });

		return acSetType;
	}
	
	@Override
	public List<AircraftSetType> getAllAircraftSetType() throws DAOException {
		List<AircraftSetType> acSetTypes;

		final String queryStr = "SELECT acs_id, acs_label FROM fosp_ac_set_type";
		acSetTypes = getJdbcTemplate().query(queryStr, new RowMapper<AircraftSetType>() {
			@Override
			public AircraftSetType mapRow(ResultSet rs, int rowNum) throws SQLException {
				AircraftSetType acSetType = new AircraftSetType();
				acSetType.setId(rs.getString(1));
				acSetType.setLabel(rs.getString(2));
				return acSetType;
			}
		});


		return acSetTypes;
	}
	
	@Override
	public List<Aircraft> getAircraftsByAcProgram(String acProgram) throws DAOException {
		List<Aircraft> aircrafts;

		final String queryStr = "SELECT ac_id, ac_msn, ac_acn, ac_aircraft_model, ac_program, ac_fsn_customer, ac_active FROM fosp_aircraft WHERE ac_program = ?";
		aircrafts = getJdbcTemplate().query(queryStr, new RowMapper<Aircraft>() {
			@Override
			public Aircraft mapRow(ResultSet rs, int rowNum) throws SQLException {
				Aircraft aircraft = new Aircraft();
				aircraft.setId(rs.getString(1));
				aircraft.setMsn(rs.getString(2));
				aircraft.setAcn(rs.getString(3));
				aircraft.setAircraftModel(rs.getString(4));
				aircraft.setAcProgram(rs.getString(5));
				String fsnsString = rs.getString(6);
				if (fsnsString != null && !fsnsString.isEmpty()) {
					aircraft.setFsns(getFsnsFromString(fsnsString));
				}
				aircraft.setActive(rs.getBoolean(7));
				return aircraft;
			}
		}, new Object[] { acProgram });

		return aircrafts;
	}
	
	@Override
	public int getMsnDigitNumber(String name) throws DAOException {
		List<Integer> count;

		final String queryStr = "SELECT msn_digit_number FROM fosp_aircraft_program WHERE program_name = ? ";
		count = getJdbcTemplate().query(queryStr, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);
			}
		}, new Object[] { name });

		return count.get(0);
	}

	@Override
	public String getManualIdFromDu(String productElementId) throws DAOException {
		List<String> sols;

		final String queryStr = "SELECT prd.prd_id " +
								"FROM fosp_product prd, fosp_product_element pe, fosp_solution sol, fosp_manual man " +
								"WHERE prd.prd_release_type='Working' " +
								"AND prd.prd_id=pe.pe_prd_id "+
								"AND pe.pe_id=sol.sol_id "+
								"AND pe.pe_id=? "+
								"AND man.man_id = prd.man_id";

		sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				String sol = rs.getString(1);
				System.out.println(sol);
				return sol;
			}
		}, new Object[] { productElementId });
		System.out.println(sols.get(0));
		return sols.get(0);
	}


	/**
	 * Reads the product id straight from the product element, without the release-type, solution
	 * or manual conditions of getManualIdFromDu. An unknown element id makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public String getManualIdFromDuSol(String productElementId) throws DAOException {
		List<String> sols;

		final String queryStr = "SELECT pe.pe_prd_id " +
				"FROM fosp_product_element pe " +
				"WHERE pe.pe_id = ?";

		sols = getJdbcTemplate().query(queryStr, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				String sol = rs.getString(1);
				System.out.println(sol);
				return sol;
			}
		}, new Object[] { productElementId });
		System.out.println(sols.get(0));
		return sols.get(0);
	}
}
