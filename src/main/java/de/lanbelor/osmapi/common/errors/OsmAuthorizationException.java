package de.lanbelor.osmapi.common.errors;

/** 401 Unauthorized or 403 Forbidden: the user may not do this */
public class OsmAuthorizationException extends OsmApiException
{
	public OsmAuthorizationException(int errorCode, String errorTitle, String description)
	{
		super(errorCode, errorTitle, description);
	}
}
