package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * user_status.do response; status is a String ("0" = log out and show message).
 */
public class UserStatus {
	/**
	 * Compare this with "0" as a string, because the field is not an int.
	 */
	private String status;
	private String message;
	private String clientid;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getClientid() {
		return clientid;
	}
}
