/*
 * Holds either a pair of class codes or an id and name for a product category, plus a checked
 * flag. Instances are compared by value and copied with clone, and the three-argument constructor
 * picks which pair of fields its two strings fill.
 */
package com.syberia.dreamway.merchant.product.beans;

import java.io.Serializable;

public class Category implements Serializable, Cloneable {

	private String classsys0;
	private String classsys1;
	private boolean isChecked;
	private String id;
	private String aname;

	@Override
	protected Category clone() {
		// super.clone makes a shallow field copy; if it throws, null is returned instead.
		Category category = null;
		try {
			category = (Category) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return category;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Category))
			return false;

		Category country = (Category) o;

		// Compares classsys0, classsys1, id and name with null-safe checks; isChecked is not part
		// of equality, so a checked copy and an unchecked copy are equal.
		return (classsys0 != null ? classsys0.equals(country.classsys0)
				: country.classsys0 == null)
				&& (classsys1 != null ? classsys1.equals(country.classsys1)
						: country.classsys1 == null)
                && (id != null ? id.equals(country.id) : country.id == null)
                && !(aname != null ? !aname.equals(country.aname) : country.aname != null);
	}

	public Category() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
        aname = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
        return aname;
	}

	public Category(String classsys0, String classsys1, int c) {
		// c == 0 stores the strings as classsys0 and classsys1, and any other value stores them as
		// id and name; for example new Category("7", "Tea", 1) gives id "7" and name "Tea", with
		// both class codes null.
		if (c == 0) {
            this.classsys0 = classsys0;
            this.classsys1 = classsys1;
        }else {
            id = classsys0;
            aname = classsys1;
        }
	}

	public Category(String classsys0) {
		this.classsys0 = classsys0;
	}

	public void setClasssys0(String classsys0) {
		this.classsys0 = classsys0;
	}

	public void setClasssys1(String classsys1) {
		this.classsys1 = classsys1;
	}

	public String getClasssys0() {
		return classsys0;
	}

	public String getClasssys1() {
		return classsys1;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public String toString() {
		return "Country{" + "classsys0='" + classsys0
				+ '\'' + ", classsys1='" + classsys1 + '\'' + ", isChecked="
				+ isChecked + ""+ id + '\'' + ", name='" + aname + '\'' + '}';
	}

}
