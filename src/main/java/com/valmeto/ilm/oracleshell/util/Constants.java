/*
 * Holds the relative paths of two Perl scripts under ./resources.
 */
package com.valmeto.ilm.oracleshell.util;

public interface Constants 
{
	public static String EXECUTE_PERL	=	"./resources/ExecutePerl.pl";
	public static String EXECUTE_TEMP_PERL	=	"./resources/ExecutePerl_temp.pl";
}
