/*
 * Kinds of message; for MEDIA, ADMessage.toString appends the attached media URL.
 */
package com.obsarix.persistent.po;

public enum ADMessageType {
	TEXT, MEDIA, CONFIRM, REPEAL, SYSTEM, APPLICATION, READ, PUSH;
}
