/*
 * Holds one numbered piece of a photo: ids that tie it to a member, a loss, a claim and a photo, a
 * chunk id and chunk count, its bytes, an md5 string, two integer status fields and an uploaded
 * flag. Each field is written and read through plain accessors that check nothing.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class PhotoChunk {

	private String mem_num; 
	private String loss_num;
	private String claim_id;
	private Integer photo_id;
	private Integer chunk_id;
	private Integer chunk_count;
	private Integer chunk_fail;
	private Integer chunk_response_cd;
	/**
	 * Kept and returned by reference, so a caller's later edits to the array show up here too.
	 */
	private byte[] chunk;
	/**
	 * Primitive, so it reads 0 until set, while the Integer fields read null.
	 */
	private int row_id;
	private String md5;
	
	/**
	 * Starts false on each new chunk and changes only through its setter.
	 */
	private boolean hasBeenUploaded = false;
	
	public int getRow_id() {
		return row_id;
	}
	
	public void setRow_id(int row_id) {
		this.row_id = row_id;
	}
	
	public void setMem_num(String mem_num) {
		this.mem_num = mem_num;
	}
	
	public void setLoss_num(String loss_num) {
		this.loss_num = loss_num;
	}
	
	public Integer getPhoto_id() {
		return photo_id;
	}
	
	public void setPhoto_id(Integer photo_id) {
		this.photo_id = photo_id;
	}
	
	public Integer getChunk_id() {
		return chunk_id;
	}
	
	public void setChunk_id(Integer chunk_id) {
		this.chunk_id = chunk_id;
	}
	
	public Integer getChunk_count() {
		return chunk_count;
	}
	
	public void setChunk_count(Integer chunk_count) {
		this.chunk_count = chunk_count;
	}
	
	public boolean isHasBeenUploaded() {
		return hasBeenUploaded;
	}
	
	public void setHasBeenUploaded(boolean hasBeenUploaded) {
		this.hasBeenUploaded = hasBeenUploaded;
	}
	
	public byte[] getChunk() {
		return chunk;
	}
	
	public void setChunk(byte[] chunk) {
		this.chunk = chunk;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public Integer getChunk_fail() {
		return chunk_fail;
	}
	
	public void setChunk_fail(Integer chunk_fail) {
		this.chunk_fail = chunk_fail;
	}
	
	public String getClaim_id() {
		return claim_id;
	}
	
	public void setClaim_id(String claim_id) {
		this.claim_id = claim_id;
	}
	
	public Integer getChunk_response_cd() {
		return chunk_response_cd;
	}
	
	public void setChunk_response_cd(Integer chunk_response_cd) {
		this.chunk_response_cd = chunk_response_cd;
	}
}
