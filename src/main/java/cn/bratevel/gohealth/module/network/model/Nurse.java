/*
 * Holds a nurse as a serializable bean whose id comes from BasicData; each field is stored and
 * returned as given.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * A nurse: name, avatar url, average score and number of services.
 */
public class Nurse extends BasicData {
	private static final long serialVersionUID = 133523837979475720L;
	private String name;
	private String avatar;
	/**
	 * A float, so fractional averages such as 4.5 fit; the class neither computes it from
	 * recordCount nor bounds it.
	 */
	private float score;
	private int recordCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
