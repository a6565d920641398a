package com.gartetix.helpers;

/**
 * An {@link Option} row of the delete list, with its checked state.
 */
public class DelOption extends Option
{
	private boolean value;

	public DelOption(String n, String d, String p, String i, boolean v)
	{
		super(n, d, p, i);
		value = v;
	}
	public boolean getValue()
	{
		return value;
	}
	public void setValue(boolean v)
	{
		value = v;
	}
}
