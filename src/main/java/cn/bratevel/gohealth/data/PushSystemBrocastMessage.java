/*
 * Subclasses PushMessageBase with nothing added, so only its type tells it apart.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

public class PushSystemBrocastMessage extends PushMessageBase {
    private static final long serialVersionUID = -7570914118338155988L;
}
