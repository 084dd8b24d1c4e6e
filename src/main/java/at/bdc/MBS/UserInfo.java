/*
 * Carries what the native getUserInfo returns as public byte arrays that stay null until filled.
 */
package at.bdc.MBS;

public final class UserInfo {
	UserInfo() {}
	
	public byte[] certificate = null;
	public byte[] number = null;
}
