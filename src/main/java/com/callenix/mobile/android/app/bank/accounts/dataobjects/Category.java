package com.callenix.mobile.android.app.bank.accounts.dataobjects;

/**
 * One row of the PFM category list as read from CategoryProvider. A spinner's ArrayAdapter shows
 * it by toString, which is the label.
 */
public class Category
{
	private int id;
	private int levelId;
	private String label;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getLevelId()
	{
		return levelId;
	}

	public void setLevelId(int levelId)
	{
		this.levelId = levelId;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
