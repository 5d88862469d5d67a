/*
 * Maps each deployment environment to its base API URL, each ending with a slash; getUrl returns
 * it unchanged.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum Environment 
{
	DV("http://10.0.2.2:7080/BENAPI/"),
	QA1("https://qa-lb.example/benapicl1/"),
	QA2("https://qa-lb.example/benapicl2/"),
	TU("https://dev-lb.example/benapitu/"),   
	QC("https://qc-lb.example/benapi/"),
	PU("https://prod-lb.example/benapi/");
	
	private final String Url;
	
	Environment(String url)
	{
		this.Url = url;
	}
	
	public String getUrl()
	{
		return Url;
	}
}
