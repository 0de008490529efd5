/*
 * Holds a user's body data and lifestyle answers as a serializable bean, with each value stored
 * unchanged through a getter and setter pair. Unlike most beans in this package it does not extend
 * BasicData, so it has no id. The boolean getters start with "is" and the setters with "set",
 * which follows the JavaBean naming pattern.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The health profile of a user.
 */
public class HealthProfiles implements Serializable {
	private static final long serialVersionUID = 58331070109052542L;
	private String name;
	/**
	 * birthday is a string and age a separate int, and nothing here derives one from the other, so
	 * both have to be set to stay consistent.
	 */
	private String birthday;
	private int gender;
	private int age;
	/**
	 * height and weight are whole ints and this code gives no unit for them, so fractional values
	 * cannot be stored.
	 */
	private int height;
	private int weight;
	/**
	 * Each flag is a primitive boolean, so an unknown answer cannot be told apart from false; a
	 * new instance starts with every flag false.
	 */
	private boolean maritalStatus;
	private boolean bred;
	private boolean pregnant;
	/**
	 * period and menses are ints and lastMenses is a string; none of them is checked against
	 * gender or pregnant, so callers choose whether to fill them.
	 */
	private int period;
	private int menses;
	private String lastMenses;
	private boolean drinking;
	private boolean smoking;
	private boolean regularDiet;
	private boolean regularSleep;
	private boolean normalRelieve;
	private boolean longTimeDrug;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(boolean maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public boolean isBred() {
		return bred;
	}

	public void setBred(boolean bred) {
		this.bred = bred;
	}

	public boolean isPregnant() {
		return pregnant;
	}

	public void setPregnant(boolean pregnant) {
		this.pregnant = pregnant;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getMenses() {
		return menses;
	}

	public void setMenses(int menses) {
		this.menses = menses;
	}

	public String getLastMenses() {
		return lastMenses;
	}

	public void setLastMenses(String lastMenses) {
		this.lastMenses = lastMenses;
	}

	public boolean isDrinking() {
		return drinking;
	}

	public void setDrinking(boolean drinking) {
		this.drinking = drinking;
	}

	public boolean isSmoking() {
		return smoking;
	}

	public void setSmoking(boolean smoking) {
		this.smoking = smoking;
	}

	public boolean isRegularDiet() {
		return regularDiet;
	}

	public void setRegularDiet(boolean regularDiet) {
		this.regularDiet = regularDiet;
	}

	public boolean isRegularSleep() {
		return regularSleep;
	}

	public void setRegularSleep(boolean regularSleep) {
		this.regularSleep = regularSleep;
	}

	public boolean isNormalRelieve() {
		return normalRelieve;
	}

	public void setNormalRelieve(boolean normalRelieve) {
		this.normalRelieve = normalRelieve;
	}

	public boolean isLongTimeDrug() {
		return longTimeDrug;
	}

	public void setLongTimeDrug(boolean longTimeDrug) {
		this.longTimeDrug = longTimeDrug;
	}
}
