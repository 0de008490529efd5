/*
 * Holds a name, a float score and a createdAt string, all stored as given, with no range check on
 * score and no parsing of createdAt.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A rating of a nurse.
 */
public class ScoreRecord implements Serializable {
	private static final long serialVersionUID = 899685318901348955L;
	private String name;
	private float score;
	private String createdAt;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
