/*
 * Empty serializable class with only a no-argument constructor.
 */
package com.obsarix.im.bo;

import java.io.Serializable;

public class ABOImAppData implements Serializable
{	
	
	private static final long serialVersionUID = 1L;
	
	public ABOImAppData()
	{
	}
	

}
