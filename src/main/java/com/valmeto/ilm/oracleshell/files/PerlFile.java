/*
 * Makes Perl scripts flush their output as they print, given a command of the form "<path>.pl
 * <params>". preparePerlFile saves an unchanged "_ILMcopy.pl" backup beside the script and
 * rewrites the script from that backup with autoflush lines in front. restorePerlFile copies the
 * backup back using the paths kept in the static fields, so it depends on an earlier prepare.
 * updatePerlFile writes an autoflushed "_temp.pl" copy and generates the EXECUTE_TEMP_PERL runner
 * from the EXECUTE_PERL template, and deleteTempPerlFile removes that runner.
 */
package com.valmeto.ilm.oracleshell.files;

import com.valmeto.ilm.oracleshell.util.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class PerlFile implements Constants {
        
        public static String CWD_PERL="";
        public static String sourceFile="";
        public static String copyFile="";
	
	public static String preparePerlFile(String command) throws IOException{
		// The first ".pl" splits the path from the parameters, and the last File.separator splits
		// the folder from the name: with "/" as separator, "/opt/x/run.pl -a" gives params " -a",
		// folder "/opt/x/", name "run.pl" and copy "/opt/x/run_ILMcopy.pl".
		String params = command.substring(command.indexOf(".pl")+3);
		String filePath = command.substring(0,command.indexOf(".pl")+3);
		String folderPath = command.substring(0,(filePath.lastIndexOf(File.separator)+1));
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
		String tempFileName = folderPath + fileName.substring(0,fileName.indexOf(".pl")) + "_ILMcopy.pl";
		sourceFile = filePath;
		copyFile = tempFileName;
		CWD_PERL = folderPath;
		// The backup must be written first, because the next call truncates the original and
		// rewrites it from that backup.
		replicateFile(sourceFile,copyFile,false);
		replicateFile(copyFile,sourceFile,true);
		return folderPath;
        }
	
	public static void restorePerlFile() throws IOException{
		// Acts only when the backup exists, and the backup itself is left in place.
		if(new File(copyFile).exists())
			replicateFile(copyFile,sourceFile,false);
        }
	
	public static void replicateFile(String source, String target, boolean isFlush) throws IOException{
		FileInputStream fis = new FileInputStream(source);
		BufferedInputStream bis = new BufferedInputStream(fis);
		BufferedReader br = new BufferedReader(new InputStreamReader(bis));
		String line = "";
		
		// FileWriter truncates the target, and every line is written back with a "\n" ending in
		// the default charset.
		FileWriter tempWriter = new FileWriter(target);
		BufferedWriter tempBuffWriter = new BufferedWriter(tempWriter);
		
		// With isFlush the three autoflush lines are put in front unless the first line already is
		// "use IO::Handle;", so a second prepare does not add them twice; an empty source gives an
		// empty target.
		if(isFlush && (line = br.readLine()) != null ){
                    if(!line.equalsIgnoreCase("use IO::Handle;")){
                        tempBuffWriter.write("use IO::Handle;\n");
                        tempBuffWriter.write("STDOUT->autoflush(1);\n");
                        tempBuffWriter.write("STDERR->autoflush(1);\n");
                    }
                    tempBuffWriter.write(line + "\n");
                }
		while((line = br.readLine()) != null ){
			tempBuffWriter.write(line + "\n");
                }
		
		tempBuffWriter.flush();
		tempBuffWriter.close();
		tempWriter.close();
		br.close();
		bis.close();
		fis.close();		
        }
	
        public static boolean updatePerlFile(String command)  {
                String params = command.substring(command.indexOf(".pl")+3);
                String filePath = command.substring(0,command.indexOf(".pl")+3);
                String folderPath = command.substring(0,(filePath.lastIndexOf(File.separator)+1));
                String fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
                String tempFileName = folderPath + fileName.substring(0,fileName.indexOf(".pl")) + "_temp.pl" ;
                
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                BufferedReader br = null;
                
                try{
                        fis = new FileInputStream(filePath);
                        bis = new BufferedInputStream(fis);
                        br = new BufferedReader(new InputStreamReader(bis));
                        if(new File(tempFileName).exists())
				new File(tempFileName).delete();
			FileWriter tempWriter = new FileWriter(tempFileName);
			BufferedWriter tempBuffWriter = new BufferedWriter(tempWriter);
			String line = "";
			// Unlike replicateFile, this header is added without checking the first line.
			tempBuffWriter.write("use IO::Handle;\n");
			tempBuffWriter.write("STDOUT->autoflush(1);\n");
			tempBuffWriter.write("STDERR->autoflush(1);\n");
			while((line = br.readLine()) != null )
				tempBuffWriter.write(line + "\n");
			
			tempBuffWriter.flush();
			tempBuffWriter.close();
			tempWriter.close();
			br.close();
			
			// The runner is pointed at the temp copy with the original parameters, e.g.
			// "/opt/x/run_temp.pl -a".
			command = tempFileName + params;
			
			fis = new FileInputStream(EXECUTE_PERL);
			bis = new BufferedInputStream(fis);
			br = new BufferedReader(new InputStreamReader(bis));
			if(new File(EXECUTE_TEMP_PERL).exists())
				new File(EXECUTE_TEMP_PERL).delete();
			tempWriter = new FileWriter(EXECUTE_TEMP_PERL);
			tempBuffWriter = new BufferedWriter(tempWriter);
			line = "";
			// Only the first template line that starts with "system " or "require " is turned into
			// a call on the temp copy; lines before it are not copied, and reading stops at it.
			while((line = br.readLine()) != null ){
					if (line.startsWith("system ")){
						line = "system (\"perl " + command + "\");";
						tempBuffWriter.write(line + "\n");
						break;
					}else if (line.startsWith("require ")){
						line = "require \"" + command + "\";";
						tempBuffWriter.write(line + "\n");
						break;     
					}
			}
			tempBuffWriter.write("\n");
			// The appended Perl checks $?: -1 means the program could not be started and set low
			// seven bits mean a signal, and both exit with 1; otherwise it prints the exit value
			// ($? >> 8) and exits with $?.
			tempBuffWriter.write("if ($? == -1) {\n" +
					 "print \"failed to execute: $!\n\";" +
					 "exit 1;\n" +
					 "}\n" +
					 "elsif ($? & 127) {\n" +
					 "printf \"child died with signal %d, %s coredump\n\"," +
					 "($? & 127), ($? & 128) ? 'with' : 'without';\n" +
					 "exit 1;\n" +
					 "}\n" +
					 "else {\n" +
					 "printf \"child exited with value %d\n\", $? >> 8;\n" +
					 "exit $?;\n" +
					 "}\n");
			tempBuffWriter.write(line + "\n");
			tempBuffWriter.flush();
			tempBuffWriter.close();
			tempWriter.close();
			
			br.close();
			bis.close();
			fis.close();
			return true;				
		}catch(Exception ex){
			return false;
                }
        }
	
        public static void deleteTempPerlFile(){
		if(new File(EXECUTE_TEMP_PERL).exists())
			new File(EXECUTE_TEMP_PERL).delete();
        }
        
	public static void main(String[] args){
		updatePerlFile("C:\temp\try.pl dbTechStack");
        }	
}
