/*
 * Callback receiving either a removed story index or an error signal.
 */
package com.mivedor.hotplace.services;

public interface StoryViewResult {	
	public void removed(int storyIdx);
	public void err();
}
