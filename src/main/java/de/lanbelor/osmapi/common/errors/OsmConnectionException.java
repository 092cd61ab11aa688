package de.lanbelor.osmapi.common.errors;

/** A status that tells of a failed connection or server error (not 503, not 4xx) */
public class OsmConnectionException extends OsmApiException
{
	public OsmConnectionException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}
