/*
 * A pair of strings for one event photo, its full URL and its thumbnail; both stay null until set.
 */
package com.prinelor.modals;

public class Photos
{
	private String event_photo_url;
	private String event_photo_thumb;


	public String getEvent_photo_thumb()
	{
		return event_photo_thumb;
	}

	public void setEvent_photo_thumb(String event_photo_thumb)
	{
		this.event_photo_thumb = event_photo_thumb;
	}

	public String getEvent_photo_url()
	{
		return event_photo_url;
	}

	public void setEvent_photo_url(String event_photo_url)
	{
		this.event_photo_url = event_photo_url;
	}
}
