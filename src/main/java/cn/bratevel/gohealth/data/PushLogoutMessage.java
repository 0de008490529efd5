/*
 * Adds no fields or methods to PushMessageBase; only its type distinguishes it.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

public class PushLogoutMessage extends PushMessageBase{
    private static final long serialVersionUID = -4924272155179638424L;

}
