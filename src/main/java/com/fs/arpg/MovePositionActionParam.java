/*
 * Holds move-to-position parameters, read as one boolean and then three signed shorts in field
 * order.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

public class MovePositionActionParam {	
	public boolean isActor;
	public int time;
	public int posX;
	public int posY;
	public void load(DataInputStream dataIn) throws IOException {
		isActor=dataIn.readBoolean();
		time=dataIn.readShort();
		posX=dataIn.readShort();
		posY=dataIn.readShort();
	}

}
