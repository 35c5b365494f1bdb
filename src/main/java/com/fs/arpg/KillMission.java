/*
 * Tracks a kill mission whose targets are game variable names, each read from the stream with a
 * required count. init zeroes those variables, and update polls them each tick: it announces new
 * progress with a flash note and sets isDone once every target is met. The drawing methods render
 * one 21-pixel line per target.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 杀人任务，多种杀人任务
 */
public class KillMission extends Mission {
    /**
     * 要打死的编号
     */
    String[] vars;
    /**
     * Required count for the target at the same index in vars.
     */
    int[] vals;
    /**
     * Last kill count already reported per target.
     */
    private int[] killNpcBuf;

    @Override
	public void load(DataInputStream dataIn) throws IOException {
        // Base mission data, including any chained end mission, comes first in the stream,
        // followed by a short count of name/count pairs.
        super.load(dataIn);
        int cnt = dataIn.readShort();
        vars = new String[cnt];
        vals = new int[cnt];
        killNpcBuf = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            vars[i] = dataIn.readUTF();
            vals[i] = dataIn.readShort();
        }
    }

    @Override
	public void init() {
        super.init();
        int count=vars.length;
        for (int index=0;index<count;index++) {
            // Discards any earlier value of the variable so progress starts from zero.
            GameContext.setVar(vars[index], 0);
            killNpcBuf[index] = 0;
        }
    }

    @Override
	public int drawDescription(Graphics g, int x, int y, int width) {
        if (isDone && endMission != null) {
            return endMission.drawDescription(g, x, y, width);
        }
        FishFont font = FishFont.getInstance();
        int count=vars.length;
        StringBuffer buf = new StringBuffer();
        for (int index=0;index<count;index++) {
        	buf.setLength(0);
            buf.append("杀死").append(vars[index]).append('(');
            if (isDone) {
                buf.append("完成)");
                font.drawChars(g,buf.toString().toCharArray(),x,y + 3 + index * 21);
                continue;
            }
            // This one target shows only a not-finished mark, never a count.
            if (vars[index].equals("妖族护法")) {
                buf.append("未完成)");
            } else {
                buf.append(killNpcBuf[index]).append('/').append(vals[index]).append(')');
            }
            font.drawChars(g, buf.toString().toCharArray(), x, y + 3 + index * 21);
        }
        return count * 21;
    }

    @Override
	public int getDesHeight(int width) {
        return isDone && endMission != null?endMission.getDesHeight(width):vars.length * 21;
    }

    /**
     * 检测是否完成该任务
     */
    @Override
	public void update() {
        //检测是否完成任务的下一阶段
        if (doEndLogic()) {
            // Once done, doEndLogic advances the chain or grants the award, and nothing is
            // recounted.
            return;
        }
        isDone = true;
        //update count
        int count=vars.length;
        for (int index=0;index<count;index++) {
            int killCount = GameContext.getVar(vars[index]);
            if (killCount == 0) {
                isDone = false;
                continue;
            }
            // Below the requirement and unchanged since the last report, so the target is still
            // short and there is nothing to announce.
            if (killCount < vals[index] && killCount == killNpcBuf[index]) {
                isDone = false;
                continue;
            }
            // The requirement is already reported, or the count is above it, so the target counts
            // as met. Counts above vals are never copied into killNpcBuf.
            if (killCount > vals[index] || killCount == killNpcBuf[index]) {
                continue;
            }
            // A changed count up to the requirement is recorded and announced. For example, vals
            // 5, buffer 2 and variable 3 store 3, flash 3/5 and leave isDone false.
            killNpcBuf[index] = killCount;
            // For this target the note reports completion, and isDone is left as it is whatever
            // the count.
            if (vars[index].equals("妖族护法")) {
                GameContext.page.showFlashNote(new StringBuffer().append(vars[index]).append("完成").toString().toCharArray());
            } else {
                GameContext.page.showFlashNote(new StringBuffer().append(vars[index]).append(killCount).append("/").append(vals[index]).toString().toCharArray());
                if (killCount < vals[index]) {
                    isDone = false;
                }
            }
        }
        // Checked again so that a mission completed in this tick is resolved at once.
        if (doEndLogic()) {
            ;
        }
    }
}
