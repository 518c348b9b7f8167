/*
 * Holds two exact lines that MultiThread matches against lines read from streams.
 */
package com.valmeto.ilm.oracleshell.util;

public class ExceptionHandler 
{
	public static String STT_ERROR	=	"stty: standard input: Invalid argument";
	public static String PERL_ERROR	=	"child exited with value 1";
}
