package com.melrevo.ysa.reimburseme.gson.types;

import java.io.Serializable;

/**
 * Mutable boolean wrapper. It compares against plain Boolean through Comparable and against other
 * GsonBoolean instances through equals(Object).
 */
public class GsonBoolean implements Serializable,
		Comparable<Boolean> {

	private boolean value;
	private static final long serialVersionUID = -1624701165463301148L;

	public GsonBoolean(boolean value) {
		super();
		this.value = value;
	}

	/**
	 * Constructor for GsonBoolean
	 * @param value
	 */
	public GsonBoolean(Boolean value) {
		super();
		// A null argument throws NullPointerException on unboxing.
		this.value = value.booleanValue();
	}

	/**
	 * Constructor for GsonBoolean
	 * @param value
	 */
	public GsonBoolean(String value) {
		super();
		// Only "true", in any case, gives true. Null or any other text gives false.
		this.value = Boolean.parseBoolean(value);
	}

	/**
	 * Returns the boolean value of this GsonBoolean Object
	 * @see Boolean#booleanValue()
	 */
	public boolean booleanValue() {
		return value;
	}

	/**
	 * @see Boolean#compareTo(Boolean)
	 */
	@Override
	public int compareTo(Boolean anotherBoolean) {
		// Orders false before true, as Boolean does.
		return (value == anotherBoolean.booleanValue() ? 0 : (value ? 1 : -1));
	}

	/**
	 * Compares this value with the given Boolean's value.
	 */
	public boolean equals(Boolean b) {
		return value == b.booleanValue();
	}

	/**
	 * @see Boolean#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GsonBoolean))
			return false;
		// Autoboxing returns the shared Boolean instances, so == compares the values correctly
		// here.
		return getValue() == ((GsonBoolean) obj).getValue();
	}

	/**
	 * Returns the value of this <code>GsonBoolean</code> object.
	 */
	public Object getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// The hash is constant, so equal instances hash alike even after set() changes a value.
		return 42;
	}

	public void set(boolean newValue) {
		this.value = newValue;
	}

	/**
	 * @see Boolean#toString()
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
