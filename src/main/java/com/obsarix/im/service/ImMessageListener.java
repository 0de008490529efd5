package com.obsarix.im.service;

import com.obsarix.protobuf.GhWsResponseMessageOuterClass;

/**
 * Receives what the IM server pushes, and the messages that got no confirmation in time.
 */
public interface ImMessageListener {

	void onMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage message);

	/**
	 * customId is the custom_id of the sent message.
	 */
	void onTimeout(String customId);
}
