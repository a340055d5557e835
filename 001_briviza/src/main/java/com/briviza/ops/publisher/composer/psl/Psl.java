package com.briviza.ops.publisher.composer.psl;

import java.util.ArrayList;
import java.util.List;

/**
 * A PSL (page set list) of the manual: its id, title and the DU solutions it lists.
 */
public class Psl {

	private final String id;
	private String title;
	private List<String> duSolList = new ArrayList<String>();

	public Psl(String id) {
		this.id = id;
	}

	public Psl(String id, String title) {
		this(id);
		this.title = title;
	}

	public List<String> getDuSolList() {
		return duSolList;
	}

	public void setDuSolList(List<String> duSolList) {
		this.duSolList = duSolList;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Psl && String.valueOf(id).equals(String.valueOf(((Psl) o).id));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}

	@Override
	public String toString() {
		return id + (title == null ? "" : " " + title);
	}
}
