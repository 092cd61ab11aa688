package de.lanbelor.osmapi.common.errors;

/** 503 Service Unavailable: the API is offline or read-only */
public class OsmServiceUnavailableException extends OsmApiException
{
	public OsmServiceUnavailableException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}
