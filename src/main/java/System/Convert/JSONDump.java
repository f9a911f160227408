/*
 * Converts JSON text into a Wolfram expression written straight onto the active kernel link.
 * jDecodeJSONString parses one value with JSONTokener and hands it to thingToExpr. thingToExpr
 * recurses: objects go to objectToExpr, arrays go to arrayToExpr, and scalars become strings,
 * numbers or the symbols True, False and Null. Each putFunction announces an argument count that
 * the puts following it must fill exactly.
 */
package System.Convert;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkException;
import com.wolfram.jlink.StdLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONDump {

	/**
	 * Dispatch is on the exact runtime class, so a subclass of any listed type falls through to
	 * the class-name branch.
	 */
	protected static void thingToExpr(KernelLink ml, Object thing) throws MathLinkException
	{
		if(thing == null || thing == JSONObject.NULL) {
			ml.putSymbol("Null");
			return;
		}

		Class<? extends Object> type = thing.getClass();
		
		if(type == JSONObject.class)
			objectToExpr(ml, (JSONObject) thing);
		else if(type == JSONArray.class)
			arrayToExpr(ml, (JSONArray) thing);
		else if(type == String.class)
			ml.put((String) thing);
		else if(type == Integer.class)
			ml.put(((Integer) thing).intValue());
		else if(type == Double.class)
			ml.put(((Double) thing).doubleValue());
		else if(type == Long.class)
			ml.put(((Long) thing).longValue());
		else if(type == Boolean.class) {
			Boolean value = (Boolean) thing;
			if(value)
				ml.putSymbol("True");
			else
				ml.putSymbol("False");
		}
		else
			// unknown types are written as their class name
			ml.put(type.getName());
	}
	
	protected static void objectToExpr(KernelLink ml, JSONObject obj) throws MathLinkException
	{
		if(obj == null || obj == JSONObject.NULL) {
			ml.putSymbol("Null");
			return;
		}
				
		// handle empty objects
		if(obj.length() == 0) {
			// An empty object becomes None[] with zero arguments rather than an empty Sort.
			ml.putFunction("None", 0);
			return;
		}
		
		// otherwise, sort the names
		ml.putFunction("Sort", 1);		
 		ml.putFunction("None", obj.length());

		for(String name : JSONObject.getNames(obj)) {
			ml.putFunction("Rule", 2);
			ml.put(name);

			try {
				thingToExpr(ml, obj.get(name));
			}
			catch(JSONException e) { }
		}
	}	

	protected static void arrayToExpr(KernelLink ml, JSONArray arr) throws MathLinkException
	{
		if(arr == null || arr == JSONObject.NULL) {
			ml.putSymbol("Null");
			return;
		}

		ml.putFunction("List", arr.length());
		for(int i = 0; i < arr.length(); i++) {
			try {
				thingToExpr(ml, arr.get(i));
			}
			catch(JSONException e) { }
		}
	}	
	
    /* 
	 * starts decoding and writing out a JSON piece
	 */
    public static void jDecodeJSONString(String str)
    {
 		KernelLink ml = StdLink.getLink();
		boolean isFailed = true;		
		Object thing;
	
		if (ml == null) 
			return;
	

		// Manual mode lets this void method write its result on the link itself instead of
		// returning one.
		ml.beginManual();

		try {
			thing = new JSONTokener(str).nextValue();
			
			if(thing != null) {
				thingToExpr(ml, thing);
				isFailed = false;
			}
		}
		catch (JSONException e) {
			// This return still runs the finally block, and isFailed is still true there, so a
			// parse error also sends $Failed.
			return;
		}
		catch (MathLinkException e) {
		} finally {
			if (isFailed) {
	            try {
					ml.putSymbol("$Failed");
				}
				catch (Exception e) {
				}
			}
		}
		return;
     }

}
