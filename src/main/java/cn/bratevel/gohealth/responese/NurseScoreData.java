/*
 * Holds a Serializable list of ScoreRecord entries. getScores hands back the stored ArrayList
 * itself, so edits to it change this object, and the list is null until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.ScoreRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class NurseScoreData implements Serializable {
	private static final long serialVersionUID = 4346764220546941911L;

	private ArrayList<ScoreRecord> scores;

	public ArrayList<ScoreRecord> getScores() {
		return scores;
	}

	public void setScores(ArrayList<ScoreRecord> scores) {
		this.scores = scores;
	}

}
