package com.obvadex.union.api;

/**
 * The logged-in user as the union server knows it.
 */
public class UserInfo {

	/**
	 * userId is the plug-in's unique key, e.g. EGameChongChongSDKPlugin_u1.
	 */
	private final String userId;
	private final String token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
