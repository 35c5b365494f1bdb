/*
 * Callback contract: implementers are told of an event by a kind code, an id and an untyped
 * parameter.
 */
package com.fs.arpg;

public interface Observer {
	public void remind(int kind,int id,Object param);
}
