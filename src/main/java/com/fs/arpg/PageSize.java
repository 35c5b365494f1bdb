/*
 * Shared constants for the menu, screen offsets and tutorial or tab page indices. Several of them
 * equal 0, so they cannot serve as distinct case labels in one switch.
 */
package com.fs.arpg;

public interface PageSize {

//  根菜单
    public static final int ROOT_SUB_MENU = 0;
//    屏幕偏移
	public static final int SCREEN_OFFSET_X = 0;
	public static final int SCREEN_OFFSET_Y = 0;
	
	
    public static final int TEACH_REFINERY = 0;     //锻造
	public static final int TEACH_MISSION = 2;      //任务
	public static final int TEACH_MAP = 3;          //地图
	public static final int TEACH_SKILL = 4;        //武技
	public static final int TEACH_SKILL_LEARN = 41; //学习技能
	public static final int MAP_TAB = 5;
	public static final int UPDATE_OVER_TAB = 11;
}
