/*
 * Holds one event file's id, thumbnail URL and name, plus selection and video flags.
 */
package com.prinelor.modals;

public class EventFiles
{
	private String event_fileId;
	private String event_file_thumbURL;
	private String event_FileName;
	/**
	 * The Boolean wrappers start as null, so getSelected and getVideo return null until set, and
	 * unboxing that null into a boolean throws.
	 */
	private Boolean IsSelected;
	private Boolean IsVideo;

	public Boolean getSelected() {
		return IsSelected;
	}

	public void setSelected(Boolean selected) {
		IsSelected = selected;
	}


	public String getEvent_file_thumbURL()
	{
		return event_file_thumbURL;
	}

	public void setEvent_file_thumbURL(String event_file_thumbURL)
	{
		this.event_file_thumbURL = event_file_thumbURL;
	}

	public String getEvent_FileName()
	{
		return event_FileName;
	}

	public void setEvent_FileName(String event_FileName)
	{
		this.event_FileName = event_FileName;
	}

	public String getEvent_fileId()
	{
		return event_fileId;
	}

	public void setEvent_fileId(String event_fileId)
	{
		this.event_fileId = event_fileId;
	}

	public Boolean getVideo()
	{
		return IsVideo;
	}

	public void setVideo(Boolean video)
	{
		IsVideo = video;
	}
}
