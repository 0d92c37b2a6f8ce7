package com.melvitix.keyboard;

/**
 * One key of the keyboard: its id (the key code it sends), its label and its label on the other
 * page (upper case for letters, the second symbol page for symbols).
 */
public class KeyBean {

	private int id;
	private String name;
	private String other_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOther_name() {
		return other_name;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}
}
