package com.callenix.mobile.android.app.bank.accounts.utils;

import android.database.Cursor;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.Category;

import java.util.ArrayList;

/**
 * Turns CategoryProvider rows into Category objects, in cursor order, so that a list index equals
 * the spinner position of the same row.
 */
public class CategoryHelper
{
	public static ArrayList<Category> getCategoriesFromCursor(Cursor cursor)
	{
		ArrayList<Category> categories = new ArrayList<Category>();
		if (cursor == null || cursor.isClosed())
		{
			return categories;
		}
		int labelIndex = cursor.getColumnIndex("label");
		int categoryIdIndex = cursor.getColumnIndex("category_id");
		int levelIdIndex = cursor.getColumnIndex("level_id");
		// The adapter showing the same cursor moves it as it draws, so the position is kept.
		int position = cursor.getPosition();
		if (cursor.moveToFirst())
		{
			do
			{
				Category category = new Category();
				category.setLabel(cursor.getString(labelIndex));
				category.setId(cursor.getInt(categoryIdIndex));
				category.setLevelId(cursor.getInt(levelIdIndex));
				categories.add(category);
			}
			while (cursor.moveToNext());
		}
		cursor.moveToPosition(position);
		return categories;
	}

	/**
	 * Index of the first category whose label equals the given name, or 0 (the first entry) when
	 * none does.
	 */
	public static int getIndexFromCategory(ArrayList<Category> categories, String categoryName)
	{
		if (categories != null && categoryName != null)
		{
			for (int i = 0; i < categories.size(); i++)
			{
				if (categoryName.equals(categories.get(i).getLabel()))
				{
					return i;
				}
			}
		}
		return 0;
	}
}
