package cn.bratevel.gohealth.data;

/**
 * A rating of a nurse (the module bean).
 */
public class ScoreRecord extends cn.bratevel.gohealth.module.network.model.ScoreRecord {
	private static final long serialVersionUID = 1128852787787244836L;
}
