package com.mining.media;

/**
 * Stand-in for the video engine's MediaEngineEvent: an event's type and code.
 */
public class MediaEngineEvent {

	public String type;
	public String code;
}
