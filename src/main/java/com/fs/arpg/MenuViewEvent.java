/*
 * Callbacks for opening and closing a menu and for handling its key input.
 */
package com.fs.arpg;

public interface MenuViewEvent {
	void closeMenu();
    
    void openMenu();
    
    
    void keyMenuEvent(int keyValue, int navType, Object para);

}
