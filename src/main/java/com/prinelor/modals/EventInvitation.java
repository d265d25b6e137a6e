/*
 * Holds one invitation row: friend name, profile picture, response text, user id, request id, and
 * flags for invited, co-host and event creator.
 */
package com.prinelor.modals;

public class EventInvitation
{

	private String FriendName;
	private String ProfilePic;
	private String ResponseText;
	/**
	 * The three flags are Boolean wrappers that stay null until set; unboxing a null one into a
	 * boolean throws.
	 */
	private Boolean IsFriendInvited;
	private Boolean IsCoHost;
	private Boolean IsEventCreator;
	private String UserId;
	/**
	 * RequestId is a primitive int that reads 0 until set, while UserId is text.
	 */
	private int RequestId;

	public int getRequestId()
	{
		return RequestId;
	}

	public void setRequestId(int requestId)
	{
		RequestId = requestId;
	}

	public String getUserId()
	{
		return UserId;
	}

	public void setUserId(String userId)
	{
		UserId = userId;
	}

	public String getProfilePic()
	{
		return ProfilePic;
	}

	public void setProfilePic(String profilePic)
	{
		ProfilePic = profilePic;
	}

	public String getFriendName()
	{
		return FriendName;
	}

	public void setFriendName(String friendName)
	{
		FriendName = friendName;
	}

	public String getResponseText()
	{
		return ResponseText;
	}

	public void setResponseText(String responseText)
	{
		ResponseText = responseText;
	}

	public Boolean getFriendInvited()
	{
		return IsFriendInvited;
	}

	public void setFriendInvited(Boolean friendInvited)
	{
		IsFriendInvited = friendInvited;
	}

	public Boolean getCoHost()
	{
		return IsCoHost;
	}

	public void setCoHost(Boolean coHost)
	{
		IsCoHost = coHost;
	}

	public Boolean getEventCreator()
	{
		return IsEventCreator;
	}

	public void setEventCreator(Boolean eventCreator)
	{
		IsEventCreator = eventCreator;
	}
}
