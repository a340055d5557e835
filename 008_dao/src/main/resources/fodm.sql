-- FODM database (PostgreSQL): the tables the DAOs read and write, and the rows they read but never insert.
-- Deleting a manual, a release or a tree element removes what hangs below it (ON DELETE CASCADE).

CREATE TABLE fosp_profile (pro_id varchar PRIMARY KEY, pro_label varchar, pro_name varchar);
CREATE TABLE fosp_user (usr_id varchar PRIMARY KEY, usr_login varchar UNIQUE, usr_pwd varchar, usr_full_name varchar,
  usr_email_address varchar, usr_active boolean, pro_id varchar REFERENCES fosp_profile, usr_logged_in boolean);

CREATE TABLE fosp_manual (man_id varchar PRIMARY KEY, man_manual varchar, man_doc_id varchar, man_ac_set_type varchar,
  man_ac_set_value varchar, man_ac_set_designation varchar, man_ac_program varchar, man_norm varchar, man_cus_code varchar,
  man_cus_name varchar, man_lang varchar, man_is_load_finished boolean, man_start_doctype_public varchar,
  man_start_doctype_system varchar, man_already_loaded boolean);
CREATE TABLE fosp_product (prd_id varchar PRIMARY KEY, prd_code varchar, prd_title varchar, prd_rev_date timestamp,
  prd_prev_rev_date timestamp, prd_supplier_code varchar, prd_release_type varchar, prd_issue varchar, prd_prod_type varchar,
  prd_doc_type varchar, prd_must_be_approved boolean, prd_major_event boolean,
  man_id varchar REFERENCES fosp_manual ON DELETE CASCADE, prd_product_metadata text, prd_dulinktable text,
  prd_package_title varchar, prd_thesaurus text, prd_custo_title varchar, prd_custo_manual_name varchar,
  prd_custo_doc_id varchar, prd_use_revdate_all_sections boolean);
CREATE TABLE fosp_component_path (cp_id varchar PRIMARY KEY, cp_nature varchar, cp_type varchar, cp_path varchar,
  cp_is_starter boolean, cp_man_id varchar REFERENCES fosp_manual ON DELETE CASCADE, cp_doctype_public varchar,
  cp_doctype_system varchar);

CREATE TABLE fosp_product_element (pe_id varchar PRIMARY KEY, pe_identifier varchar, pe_title varchar,
  pe_customized_airbus boolean, pe_customized_airline boolean, pe_is_customizable boolean,
  pe_prd_id varchar REFERENCES fosp_product ON DELETE CASCADE, pe_type varchar, pe_order integer,
  pe_parent_id varchar REFERENCES fosp_product_element ON DELETE CASCADE, pe_author_id varchar);
CREATE INDEX fosp_pe_prd ON fosp_product_element (pe_prd_id);
CREATE INDEX fosp_pe_parent ON fosp_product_element (pe_parent_id);
CREATE TABLE fosp_psl (psl_id varchar PRIMARY KEY REFERENCES fosp_product_element ON DELETE CASCADE, psl_code varchar,
  psl_code_type varchar, psl_revdate_open timestamp, psl_revdate_closed timestamp);
CREATE TABLE fosp_gdu (gdu_id varchar PRIMARY KEY REFERENCES fosp_product_element ON DELETE CASCADE, gdu_code varchar);
CREATE TABLE fosp_invariant (inv_id varchar PRIMARY KEY REFERENCES fosp_product_element ON DELETE CASCADE,
  inv_func_code varchar, inv_proc_number varchar, inv_approbation_sheet boolean);
CREATE TABLE fosp_solution (sol_id varchar PRIMARY KEY REFERENCES fosp_product_element ON DELETE CASCADE, sol_xml text,
  sol_metadata text, sol_doctype_public varchar, sol_doctype_system varchar, sol_user_checkouted varchar,
  sol_major_event_display boolean, sol_restricted boolean, sol_is_checkouted boolean, sol_checkout_date timestamp,
  sol_last_checkin_date timestamp, sol_last_checkin_user_id varchar);

CREATE TABLE fosp_object (obj_id varchar PRIMARY KEY, obj_blob bytea);
CREATE TABLE fosp_ext_doc (doc_id varchar PRIMARY KEY, doc_title varchar, doc_filename varchar, doc_type varchar,
  doc_location varchar, doc_companion_path varchar, doc_companion_id varchar, doc_object_id varchar,
  doc_prod_id varchar REFERENCES fosp_product ON DELETE CASCADE);
CREATE TABLE fosp_doc_solution (doc_id varchar REFERENCES fosp_ext_doc ON DELETE CASCADE,
  solution_id varchar REFERENCES fosp_solution ON DELETE CASCADE);
CREATE TABLE fosp_doc_history (history_id varchar PRIMARY KEY, history_version integer, history_description varchar,
  history_airbus_date timestamp, history_airline_date timestamp,
  history_document_id varchar REFERENCES fosp_ext_doc ON DELETE CASCADE, history_user_id varchar);

CREATE TABLE fosp_aircraft_program (program_name varchar PRIMARY KEY, program_type varchar, program_model varchar,
  msn_digit_number integer);
CREATE TABLE fosp_aircraft (ac_id varchar PRIMARY KEY, ac_msn varchar, ac_acn varchar, ac_aircraft_model varchar,
  ac_program varchar, ac_fsn_customer varchar, ac_active boolean);
CREATE TABLE fosp_group (group_id varchar PRIMARY KEY, group_name varchar);
CREATE TABLE fosp_group_aircraft (ga_group_id varchar REFERENCES fosp_group ON DELETE CASCADE,
  ga_aircraft_id varchar REFERENCES fosp_aircraft ON DELETE CASCADE);
CREATE TABLE fosp_ac_set_type (acs_id varchar PRIMARY KEY, acs_label varchar);

CREATE TABLE fosp_config (config_key varchar PRIMARY KEY, config_value varchar);
CREATE TABLE fosp_sequencer (seq_title varchar PRIMARY KEY, seq_num bigint);

CREATE TABLE fosp_references_effectivity (eff_id varchar PRIMARY KEY,
  prd_id varchar REFERENCES fosp_product ON DELETE CASCADE, eff_type varchar, group_id varchar, aircraft_msn varchar);
CREATE TABLE fosp_references_revdates (ref_id varchar PRIMARY KEY, ref_type varchar, psl_id varchar,
  psl_open_revdate timestamp, psl_closed_revdate timestamp, pi_sectname varchar, pi_revdate timestamp, pi_path varchar,
  eff_id varchar REFERENCES fosp_references_effectivity ON DELETE CASCADE);

INSERT INTO fosp_profile VALUES ('1', 'Administrator', 'Administrator'), ('2', 'User', 'User'),
  ('3', 'Technical administrator', 'Technical administrator');
-- Login admin / admin (the password is stored as Encryption.encryptPassword gives it: SHA-256 in hex).
INSERT INTO fosp_user VALUES ('admin', 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918',
  'Administrator', 'admin@localhost', true, '1', false);
INSERT INTO fosp_sequencer VALUES ('MAN_CODE', 1), ('PE_CODE', 1), ('INV_CODE', 1), ('REQ_ID', 1), ('DISP_ID', 1);
INSERT INTO fosp_aircraft_program VALUES ('ALL', 'ALL', 'ALL', 4), ('N', 'N', 'N', 4), ('A320', 'A320', 'A320', 4), ('A350', 'A350', 'A350', 4);
-- A/C set types that publishing and printing write (MSN, SUBFLEET, TF); New manual lists them, the first chosen.
INSERT INTO fosp_ac_set_type VALUES ('MSN', 'MSN'), ('SUBFLEET', 'SUBFLEET'), ('TF', 'TF');

INSERT INTO fosp_config VALUES ('mode', 'basic');
