package com.melvitix.zip4j.core;

import com.melvitix.zip4j.exception.ZipException;
import com.melvitix.zip4j.model.ZipParameters;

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
			parameters.a(8);      // deflate
			parameters.c(5);      // normal compression level
			parameters.a(true);                        
			parameters.b(99);     // AES
			parameters.d(3);      // 256-bit key
			parameters.a("123");             
	
	
			zipFile.b(filesToAdd, parameters);	
		} catch (ZipException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public static void main(String[] args) {
		
		new ZipDemo();
	}
}
