/*
 * Holds one list row's content for GenericListFormatterAdaptor: a drawable resource id and/or
 * bitmap icon with an optional pixel size, plus name, detail, value and description strings.
 * Fields a constructor doesn't set stay 0 or null, and the adapter hides the matching view. The
 * adapter never reads the description.
 */
package com.callenix.mobile.android.app.common.layouts.dataobjects;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Data object for ListView derived
 * Adapter called GenericListFormatterAdaptor.
 * This data object has an icon,
 * item name, detail, and/or value.
 */
public class GenericListFormatDO implements Serializable
{
	private static final long serialVersionUID = -7825572502150545278L;
	
	private int _icon = 0;
	private Bitmap _icon_bitmap = null;
	private int _icon_height = 0;
	private int _icon_width = 0;
	private String _name = null;
	private String _detail = null;
	private String _value = null;
	private String _descr = null;
	
	public GenericListFormatDO(int ic, String na)
	{
		_icon = ic;
		_name = na;
	}
	
	public GenericListFormatDO(String na)
	{
		_name = na;
	}
	
	public GenericListFormatDO(int ic, String na, String de)
	{
		_icon = ic;
		_name = na;
		_detail = de;
	}
	
	public GenericListFormatDO(String na, String va)
	{
		_name = na;
		_value = va;
	}
	
	/**
	 * Here the third argument goes to value and the fourth to description, not detail, so the
	 * adapter shows only icon, name and value.
	 */
	public GenericListFormatDO(int ic, String na, String va, String de)
	{
		_icon = ic;
		_name = na;
		_value = va;
		_descr = de;
	}
	
	/**
	 * Height comes before width. The adapter resizes the icon only when both are nonzero.
	 */
	public GenericListFormatDO(Bitmap icbitmap, int ich, int icw, String na, String de) {
		_icon_bitmap = icbitmap;
		_icon_height = ich;
		_icon_width = icw;
		_name = na;
		_detail = de;
	}
	
	public GenericListFormatDO(Bitmap icbitmap, String na, String de) {
		_icon_bitmap = icbitmap;
		_name = na;
		_detail = de;
	}
	
	public int getIcon()
	{
		return _icon;
	}
	
	public void setIcon(int ic)
	{
		_icon = ic;
	}
	
	public Bitmap getIconBitmap() {
		return _icon_bitmap;
	}
	
	/**
	 * An overload separate from setIcon(int); toggleProgressBar calls one or the other.
	 */
	public void setIcon(Bitmap icBitmap) {
		_icon_bitmap = icBitmap;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public void setName(String na)
	{
		_name = na;
	}
	
	public String getDetail()
	{
		return _detail;
	}
	
	public void setDetail(String de)
	{
		_detail = de;
	}
	
	public String getValue()
	{
		return _value;
	}
	
	public void setValue(String va)
	{
		_value = va;
	}
	
	public String getDescription()
	{
		return _descr;
	}
	
	public void setDescription(String de)
	{
		_descr = de;
	}
	
	public int getIconHeight() {
		return _icon_height;
	}
	
	public void setIconHeight(int ich) {
		_icon_height = ich;
	}
	
	public int getIconWidth() {
		return _icon_width;
	}
	
	/**
	 * Sets the icon width; it pairs with setIconHeight and getIconWidth.
	 */
	public void setWidth(int icw) {
		_icon_width = icw;
	}
}
