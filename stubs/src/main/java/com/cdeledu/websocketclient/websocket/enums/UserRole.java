package com.cdeledu.websocketclient.websocket.enums;

/**
 * Stand-in for the maker's websocket client (see GroupMsg): the roles of a live room.
 */
public enum UserRole {
	ROLE_TEACHER("teacher"), ROLE_STUDENT("student");

	private final String role;

	UserRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}
}
