/*
 * Holds one list entry as four strings (name, kind, path and item text) and orders entries by
 * name, ignoring case.
 */
package com.gartetix.helpers;

public class Option implements Comparable<Option>
{
	private String name;
	private String data;
	private String path;
	private String items;
	public Option(String n, String d,String p,String i)
	{
		name = n;
		data = d;
		path = p;
		items = i;
	}
	public String getName()
	{
		return name;
	}
	public String getData()
	{
		return data;
	}
	public String getPath()
	{
		return path;
	}
	public String getItem(){
		return items;
	}
	/**
	 * Lowercases both names first, so "Music" and "alarms" sort as alarms, Music; a null name on
	 * this entry throws IllegalArgumentException.
	 */
	@Override
	public int compareTo(Option o) 
	{
		if(this.name != null)
			return this.name.toLowerCase().compareTo(o.getName().toLowerCase()); 
		else 
			throw new IllegalArgumentException();
	}
}
