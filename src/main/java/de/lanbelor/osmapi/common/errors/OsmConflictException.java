package de.lanbelor.osmapi.common.errors;

/** 409 Conflict: the data changed on the server */
public class OsmConflictException extends OsmApiException
{
	public OsmConflictException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}
