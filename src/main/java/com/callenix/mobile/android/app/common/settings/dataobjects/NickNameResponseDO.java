/*
 * Serializable response object holding a nickname and a flag saying whether it was updated;
 * PhoneNickNameDelegate casts the service response object to this type and reads the nickname.
 */
package com.callenix.mobile.android.app.common.settings.dataobjects;

import java.io.Serializable;

public class NickNameResponseDO implements Serializable 
{
	private static final long serialVersionUID = 7560157009450735240L;

	private String nickname;
	private boolean nicknameUpdated;
	public boolean isNicknameUpdated() {
		return nicknameUpdated;
	}
	public void setNicknameUpdated(boolean nicknameUpdate) {
		this.nicknameUpdated = nicknameUpdate;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
