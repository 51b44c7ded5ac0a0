/*
 * An empty holder class with no members.
 */
package com.utils;

public class RequestCode {

}
