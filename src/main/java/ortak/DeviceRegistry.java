package ortak;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigInteger;

/**
 * DeviceRegistry<br>
 * Stores values in the default shared preferences, keyed by number.
 */
public class DeviceRegistry {
	
	/**
	 * SP stays null until SetActive(true). Any read or write before that throws
	 * NullPointerException.
	 */
	private boolean FActive = false;
	private SharedPreferences SP = null;
	private Context Context = null;
	
	public DeviceRegistry( Context AContext ) 
	{
		super();
		Context = AContext;
	}
	
	/**
	 * Raises when a commit did not succeed
	 * @param AValue
	 * @throws Exception
	 */
	private void CheckCommitResult( boolean AValue) throws Exception
	{
		if(!AValue)MyException.Raise("commit() failed for Registry");
	}
	
	/**
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	private void set( long key, Object value) throws Exception 
	{
		SharedPreferences.Editor editor = SP.edit();
		try
		{
			if(value == null) MyException.Raise("DeviceRegistry set.value must be valid");
			// Every key is the decimal text of the long, e.g. 42 → "42". Each branch opens and
			// commits its own editor.
			if(value instanceof Integer) CheckCommitResult( SP.edit().putInt(Long.toString(key), (Integer)value).commit() );
				else 
			if(value instanceof Boolean) CheckCommitResult( SP.edit().putBoolean(Long.toString(key), (Boolean)value).commit() );
				else
    	if(value instanceof String) CheckCommitResult( SP.edit().putString(Long.toString(key), (String)value).commit() );
    		else
      if(value instanceof Long) 	CheckCommitResult(SP.edit().putLong(Long.toString(key), (Long)value).commit());
      	else
      if(value instanceof Float)  CheckCommitResult(SP.edit().putFloat(Long.toString(key), (Float)value).commit());
      	else
      if(value instanceof BigInteger) CheckCommitResult(SP.edit().putString(Long.toString(key), value.toString()).commit());
      else 
      	MyException.Raise("DeviceRegistry not implemeneted value type");
		}
		finally
		{
				// Runs even after a raise above. It commits the editor taken first, which holds no
				// changes of its own.
				if(!editor.commit()) MyException.Raise("SP.edit().commit() failed");
		}
	}
	
	/**
	 * Not implemented, always raises
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private Object get(long key) throws Exception
	{
			MyException.Raise("not implemented method because of cannot use");
			return null;
	}
	
	/**
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public void Write(long key, Object value ) throws Exception
	{
		set(  key, value);
	}
	
	/**
	 * @param AKey
	 * @param ADefault
	 * @return
	 */
	public int ReadAsInt(long AKey, int ADefault)
	{
		// A key stored with another type makes SharedPreferences throw ClassCastException instead
		// of returning ADefault.
		return SP.getInt(Long.toString(AKey), ADefault );
	}
	
	/**
	 * @param AKey
	 * @param ADefault
	 * @return
	 */
	public boolean ReadAsBool(long AKey, boolean ADefault)
	{
		return SP.getBoolean(Long.toString(AKey), ADefault );
	}
	
	/**
	 * @param AKey
	 * @return
	 */
	public boolean ReadAsBool( long AKey)
	{
		return ReadAsBool(  AKey, false);
	}

	/**
	 * @param AKey
	 * @return
	 */
	public String ReadAsString(long AKey)
	{
		return ReadAsString( AKey, "");
	}
	
	
	/**
	 * @param AKey
	 * @param ADefault
	 * @return
	 */
	public String ReadAsString(long AKey, String ADefault)  
	{
		return SP.getString( Long.toString(AKey), ADefault );
	}
	
	/**
	 * @param AKey
	 * @return
	 */
	public BigInteger ReadAsBigInt(long AKey)
	{
    String s =  ReadAsString(AKey);
    // Missing or empty key reads as zero. Non-numeric text makes BigInteger throw
    // NumberFormatException.
    if (s == null || s.length() <= 0) s = "0";
    return new BigInteger(s);
	}
	
	/**
	 * @throws Exception
	 */
	protected void InternalActive( ) throws Exception
	{
			SP = PreferenceManager.getDefaultSharedPreferences( Context );
	}

	/**
	 * @param AValue
	 * @throws Exception
	 */
	public void SetActive( boolean AValue) throws Exception
	{
			// Acts only on a change, so repeated SetActive(true) does not reload. false just
			// clears the flag and leaves SP loaded.
			if(FActive != AValue)
			{
					if(AValue)
					{
							InternalActive( );
					}
					FActive = AValue;
			}

	}

}
