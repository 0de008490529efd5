/*
 * Notice kinds stored on a message; INVITE is the only constant.
 */
package com.obsarix.persistent.po;

public enum NoticeType {

	INVITE;

}
