/* Stand-in for the channel SDK's signed-in user. */
package com.lion.ccsdk;

public class SdkUser {

	public String uid;
	public String token;

	public SdkUser(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}
}
