/*
 * Extends BufferedReader with a character-by-character readLine that exposes its partial line in
 * static fields: inline for the stdin type and errline for every other type. The watcher threads
 * in ExecuteShell and MultiThread read and clear these fields. CR and LF end a line only once it
 * has text, so blank lines and the LF of a CRLF are skipped. At end of stream it returns null,
 * even when partial text was gathered.
 */
package com.valmeto.ilm.oracleshell.util;

import java.io.BufferedReader;
import java.io.Reader;

public class NewBufferedReader extends BufferedReader
{
	public static String inline	=	"";
	public static String errline	=	"";
	
	// Reads one non-empty line; the partial line is kept in inline/errline while reading
	public String readLine(String typ) throws Exception
	{
		setType(typ);
		if(typ.equalsIgnoreCase("stdin"))
		{
			String que	=	"";
			inline	=	"";
			int b;
			while((b	=	read()) != -1)
			{
				// Rebuilding que from inline on each character lets a watcher that clears inline
				// remove the taken prompt from the returned line.
				que	=	inline;
	        	if((char)b != '\r' && (char)b != '\n')
	        	{
	        		que	+=	Character.toString((char)b);
	        	}
	        	else if(!que.equalsIgnoreCase(""))
	        	{
	        		break;
	        	}
	        	inline	=	que;
			}
	
			if(b == -1)
				return null;
			return que;
		}
		else
		{
			String que	=	"";
			errline	=	"";
			int b;
				while((b	=	read()) != -1)
			{
				que	=	errline;
	        	if((char)b != '\r' && (char)b != '\n')
	        	{
	        		que	+=	Character.toString((char)b);
	        	}
	        	else if(!que.equalsIgnoreCase(""))
	        	{
	        		break;
	        	}
	        	errline	=	que;
			}
			Thread.sleep(10);
			if(b == -1)
				return null;
			return que;
		}
	}
	
	public NewBufferedReader(Reader in) {
		super(in);
	}
	
	public NewBufferedReader(Reader in, int size) {
		super(in, size);
	}

	public static String getInline() 
	{
		return inline;
	}

	public static void setInline(String inline) {
		NewBufferedReader.inline = inline;
	}
	
	public static String getErrline()
	{
		return errline;
	}

	public static void setErrline(String errorline) 
	{
		NewBufferedReader.errline = errorline;
	}

	public static String getType() {
		return type;
	}

	public static void setType(String type) {
		NewBufferedReader.type = type;
	}	

	static String type="";
}
