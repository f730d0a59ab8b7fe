/*
 * Maps participant states to codes -1 to 4 and back via valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EParticipantStatusUTL
{
	NOT_A_PARTICIPANT(-1),
	NOT_SYNCHRONIZED(0),
	RECEIVED_NO_REGISTRATION_YET(1),
	FINISHED(2),
	ACTIVE_REGISTRATIONS_MADE(3),
	ORDER_REJECTED(4);
	
	private int status;
	
	private EParticipantStatusUTL(int status)
	{
		this.status = status;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	/**
	 * -1 is a valid code for NOT_A_PARTICIPANT, so a negative value is not an error here. Codes
	 * above 4 or below -1 return null.
	 */
	public static EParticipantStatusUTL valueOf(int status)
	{
		EParticipantStatusUTL resultStatus;
		
		switch(status)
		{
			case -1:
				resultStatus = NOT_A_PARTICIPANT;
				break;
				
			case 0:
				resultStatus = NOT_SYNCHRONIZED;
				break;
				
			case 1:
				resultStatus = RECEIVED_NO_REGISTRATION_YET;
				break;
				
			case 2:
				resultStatus = FINISHED;
				break;
				
			case 3:
				resultStatus = ACTIVE_REGISTRATIONS_MADE;
				break;
				
			case 4:
				resultStatus = ORDER_REJECTED;
				break;

			default:
				resultStatus = null;
				break;
		}
		
		return resultStatus;
	}
}
