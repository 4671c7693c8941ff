/*
 * Pairs a country code with a country name, both set in the constructor.
 */
package com.melvifen.beans;

public class CountryBeans
{
	public String countryCode;
	public String countryName;
	
	public CountryBeans(String code , String name)
	{
		this.countryCode = code;
		this.countryName = name;
	}
}
