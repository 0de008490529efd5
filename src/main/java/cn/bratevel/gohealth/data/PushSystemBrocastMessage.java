package cn.bratevel.gohealth.data;

/**
 * Adds no fields; the class alone identifies a system broadcast push.
 */
public class PushSystemBrocastMessage extends PushMessageBase {
    private static final long serialVersionUID = -7570914118338155988L;
}
