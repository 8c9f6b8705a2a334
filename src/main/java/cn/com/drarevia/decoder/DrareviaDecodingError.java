/*
 * Maps integer error codes to named constants, with any unknown code mapped to a generic error.
 */
package cn.com.drarevia.decoder;

public enum DrareviaDecodingError
{
	BDE_OK, 
	/**
	 * No case lists this constant; get returns it through the default, for example for code 1.
	 */
	BDE_ERROR, 
	BDE_TOO_LARGE, 
	BDE_NO_REFERENCE, 
	BDE_TOO_FEW_POINT, 
	BDE_TOO_MANY_INDIVIDUALS, 
	BDE_DATA_NOT_COMPLETE, 
	BDE_SUM_CHECK, 
	BDE_OUTOFMEMORY, 
	BDE_TOO_FEW_PAIRS, 
	BDE_UNSUPORTED_DIMENSION, 
	BDE_VALUE_ERROR,
	BDE_PARAM_ERROR,
	BDE_TOO_MANY_PONIT,
	BDE_BLOCK_SIZE,
	BDE_BINARIZER,
	BDE_NULL_PARAMETER,
	BDE_ALGORITHM,
	BDE_RETRY_DETECTING,
	BDE_TOO_FEW_POINT_LOW_20,
	BDE_CORRECTION_ERROR,
	BDE_NOTFOUND_CIRCLE,
	/**
	 * Its ordinal is 22 but its code is 99, so ordinal() and get do not round-trip here; get(22)
	 * returns BDE_ERROR.
	 */
	BDE_AUTHFAILED; 
	
	/**
	 * Cases are explicit: codes 0 and 2 to 21 match each constant's ordinal, and 99 is the only
	 * code outside that range that is recognised.
	 */
	public static DrareviaDecodingError get(int i)
	{
		DrareviaDecodingError error;
		switch (i)
		{
			case 0:
				error = BDE_OK;
				break;
			case 2:
				error = BDE_TOO_LARGE;
				break;
			case 3:
				error = BDE_NO_REFERENCE;
				break;
			case 4:
				error = BDE_TOO_FEW_POINT;
				break;
			case 5:
				error = BDE_TOO_MANY_INDIVIDUALS;
				break;
			case 6:
				error = BDE_DATA_NOT_COMPLETE;
				break;
			case 7:
				error = BDE_SUM_CHECK;
				break;
			case 8:
				error = BDE_OUTOFMEMORY;
				break;
			case 9:
				error = BDE_TOO_FEW_PAIRS;
				break;
			case 10:
				error = BDE_UNSUPORTED_DIMENSION;
				break;
			case 11:
				error = BDE_VALUE_ERROR;
				break;
			case 12:
				error = BDE_PARAM_ERROR;
				break;
			case 13:
				error = BDE_TOO_MANY_PONIT;
				break;	
			case 14:
				error = BDE_BLOCK_SIZE;
				break;	
			case 15:
				error = BDE_BINARIZER;
				break;	
			case 16:
				error = BDE_NULL_PARAMETER;
				break;	
			case 17:
				error = BDE_ALGORITHM;
				break;	
			case 18:
				error = BDE_RETRY_DETECTING;
				break;	
			case 19:
				error = BDE_TOO_FEW_POINT_LOW_20;
				break;
			case 20:
				error = BDE_CORRECTION_ERROR;
				break;
			case 21:
				error = BDE_NOTFOUND_CIRCLE;
				break;
			case 99:
				error = BDE_AUTHFAILED;
				break;
			// Negative codes, 1, 22 to 98 and anything above 99 all end here.
			default:
				error = BDE_ERROR;
				break;
		}
		return error;
	}
}
