package com.cdeledu.websocketclient.websocket.domain;

import java.io.Serializable;

/**
 * Stand-in for the maker's websocket client, which can't be had: a message of the live room's
 * group channel, from a sender of a role, with a command and its JSON content.
 */
public class GroupMsg implements Serializable {

	private final String cmd;
	private final String content;
	private final String role;

	public GroupMsg(String cmd, String content, String role) {
		this.cmd = cmd;
		this.content = content;
		this.role = role;
	}

	public String getCmd() {
		return cmd;
	}

	public String getContent() {
		return content;
	}

	public String getRole() {
		return role;
	}
}
