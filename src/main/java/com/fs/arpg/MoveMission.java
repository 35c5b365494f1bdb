/*
 * Tracks a mission that is completed through a game variable. load reads the base mission data
 * plus the variable name, init resets that variable to 0, and update marks the mission done once
 * the variable becomes positive. Once done, the description comes from endMission if there is one;
 * otherwise it shows the variable name tagged as completed or not completed.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class MoveMission extends Mission {
	String varName;
	public void load(DataInputStream dataIn) throws IOException {
		super.load(dataIn);
		varName =dataIn.readUTF();
	}
	public void init() {
		super.init();
		GameContext.setVar(varName, 0);
	}
	public void update() {
		// The variable is checked only when doEndLogic returns false. doEndLogic is called a
		// second time after isDone is set, so that call sees the new state.
		if(doEndLogic()==false){
			if(GameContext.getVar(varName)>0){
				isDone = true;
				doEndLogic();
			}else{
				isDone = false;
			}
		}
	}
	public int drawDescription(Graphics g, int x, int y, int width) {
		int height;
		if(isDone && endMission!=null){
			height = endMission.drawDescription(g, x, y, width);
		}else{
			StringBuffer buf = new StringBuffer(varName);
			if(isDone){
				buf.append("(完成)");
			}else{
				buf.append("(未完成)");
			}
			height = FishFont.getInstance().drawCharsAlignLeft(g,buf.toString().toCharArray(), x, y+3, width);
		}
		return height;
	}
	/**
	 * Builds the same text as drawDescription, so the measured height matches what is drawn.
	 */
	public int getDesHeight(int width) {
		int desHeight;
		if(isDone && endMission!=null){
			desHeight = endMission.getDesHeight(width);
		}else{
			StringBuffer buf = new StringBuffer(varName);
			if(isDone){
				buf.append("(完成)");
			}else{
				buf.append("(未完成)");
			}
			desHeight = FishFont.getInstance().getCharsHeight(buf.toString().toCharArray(), width);
		}
		return desHeight;
	}
}
