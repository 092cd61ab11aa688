package de.lanbelor.osmapi.common.errors;

/** 400 Bad Request: the request was malformed */
public class OsmBadUserInputException extends OsmApiException
{
	public OsmBadUserInputException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}
