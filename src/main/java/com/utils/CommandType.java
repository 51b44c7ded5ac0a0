/*
 * Defines the two command category strings, channel and other.
 */
package com.utils;

public class CommandType {

	/**
	 *	渠道命令
	 */
	public static final String Channel = "channel";

	/**
	 * 	其他命令
	 */
	public static final String Other= "other";



}
