/*
 * Builds an AES-encrypted zip archive from three fixed Windows paths, using zip4j, inside the
 * constructor. main only creates an instance. A ZipException is printed, and the constructor then
 * returns normally.
 */
package com.melvitix.zip4j.core;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.util.ArrayList;

public class ZipDemo {
	
	public ZipDemo(){
		try {
			ZipFile zipFile = new ZipFile("c:\\ZipTest\\AddFilesWithAESZipEncryption.zip");
	
			// Initiate Array List to hold sample files
			ArrayList filesToAdd = new ArrayList();
			filesToAdd.add(new File("c:\\ZipTest\\sample.txt"));
			filesToAdd.add(new File("c:\\ZipTest\\myvideo.avi"));
			filesToAdd.add(new File("c:\\ZipTest\\mysong.mp3"));
	
	
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(8);      // deflate
			parameters.setCompressionLevel(5);      // normal compression level
			parameters.setEncryptFiles(true);                        
			parameters.setEncryptionMethod(99);     // AES
			parameters.setAesKeyStrength(3);      // 256-bit key
			parameters.setPassword("123");             
	
	
			// Applies the same compression and encryption settings to all three files in one call.
			zipFile.addFiles(filesToAdd, parameters);	
		} catch (ZipException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public static void main(String[] args) {
		
		new ZipDemo();
	}
}
