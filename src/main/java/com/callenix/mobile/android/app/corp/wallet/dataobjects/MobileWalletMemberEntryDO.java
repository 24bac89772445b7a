package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * A row of the local member table: the member key and what decrypts the member's wallet password.
 * The id stays null when no row exists for the member.
 */
public class MobileWalletMemberEntryDO {

	private Integer id;
	private String memberKey;
	private String salt;
	private String IV;
	private String password;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMemberKey() {
		return memberKey;
	}

	public void setMemberKey(String memberKey) {
		this.memberKey = memberKey;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getIV() {
		return IV;
	}

	public void setIV(String IV) {
		this.IV = IV;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
