/*
 * Keeps two string lists, an fs list and a black list, each in its own file under a hidden
 * directory. Each list is stored through CryptoUtils with its own fixed key and is split on "##"
 * after decryption. Every method first works in the directory from getStorageDir. If anything
 * there throws, it logs the message and repeats the same steps in the internal files directory,
 * swallowing any second failure. Membership checks decrypt the whole file and compare exact
 * strings. Adds run the matching check first, so an entry already present is not written again.
 * Removes rebuild the file from the surviving entries.
 */
package com.teltavik.tools;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.teltavik.crypto.CryptoUtils;

public class ListStore {
	
	/**
	 * Path of the fallback directory inside the app's private files directory; callers append the
	 * list file name after a further slash.
	 */
	public static String getInternalDir(Context c){
		return c.getFilesDir() + "/.chinaunicomfs/";
	}
	
	/**
	 * Returns true only when entry exactly equals one decrypted piece; a missing directory or file
	 * is created empty before reading. For example, decrypted text "a##b##" splits to ["a","b"],
	 * so "b" matches and "b##" does not.
	 */
	public static boolean isInFsList(Context c,String entry){
		try {
			File fsDir = new File(getStorageDir(c));
			if(!fsDir.exists()){
				fsDir.mkdirs();
			}
			File fsFile = new File(getStorageDir(c) + "/unicom_fs");
			if(!fsFile.exists()){
				fsFile.createNewFile();
			}
			FileInputStream unicom_in = new FileInputStream(fsFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			try{
				while((len = unicom_in.read(buf)) != -1){
					baos.write(buf,0,len);
				}
			}finally{
				unicom_in.close();
			}
			baos.flush();
			// The whole file is decrypted in one call, so its content must decrypt as a single
			// value with this list's key.
			String unicom_files = new String(baos.toByteArray());
			unicom_files = CryptoUtils.decrypt(unicom_files,"user3101");
			String[] fs = unicom_files.split("##");
			baos.close();
			for(int i=0;i<fs.length;i++){
				if(entry.equals(fs[i])){
					return true;
				}
			}

		} catch (Exception e) {
			// Any failure on the first directory, a decrypt error included, falls through to the
			// same read in the internal directory; a failure there is ignored and the method
			// returns false.
			MyApplication.logError(e.getMessage());
			try {
				File fsDir = new File(getInternalDir(c));
				if(!fsDir.exists()){
					fsDir.mkdirs();
				}
				File fsFile = new File(getInternalDir(c) + "/unicom_fs");
				if(!fsFile.exists()){
					fsFile.createNewFile();
				}
				FileInputStream unicom_in = new FileInputStream(fsFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				try{
					while((len = unicom_in.read(buf)) != -1){
						baos.write(buf,0,len);
					}
				}finally{
					unicom_in.close();
				}
				baos.flush();
				String unicom_files = new String(baos.toByteArray());
				unicom_files = CryptoUtils.decrypt(unicom_files,"user3101");
				String[] fs = unicom_files.split("##");
				baos.close();
				for(int i=0;i<fs.length;i++){
					if(entry.equals(fs[i])){
						return true;
					}
				}
			} catch (Exception e2) {
			}
		}
		return false;
	}
	
	/**
	 * External storage is used only while it reports mounted, so the same list may live in either
	 * place depending on the media state at call time.
	 */
	public static String getStorageDir(Context c){
		if(StoragePaths.isSdCardMounted()){
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.chinaunicomfs/";
		}else{
			return c.getFilesDir() + "/.chinaunicomfs/";
		}
	}
	
	/**
	 * Same lookup as isInFsList, but against the black list file and its own key.
	 */
	public static boolean isInBlackList(Context c,String entry){
		try {
			File bnDir = new File(getStorageDir(c));
			if(!bnDir.exists()){
				bnDir.mkdirs();
			}
			File bnFile = new File(getStorageDir(c) + "/unicom_bn");
			if(!bnFile.exists()){
				bnFile.createNewFile();
			}
			FileInputStream unicom_in = new FileInputStream(bnFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			try{
				while((len = unicom_in.read(buf)) != -1){
					baos.write(buf,0,len);
				}
			}finally{
				unicom_in.close();
			}
			baos.flush();
			String unicom_files = new String(baos.toByteArray());
			unicom_files = CryptoUtils.decrypt(unicom_files,"blackname");
			String[] bns = unicom_files.split("##");
			baos.close();
			for(int i=0;i<bns.length;i++){
				if(entry.equals(bns[i])){
					return true;
				}
			}
		} catch (Exception e) {
			MyApplication.logError(e.getMessage());
			try {
				File bnDir = new File(getInternalDir(c));
				if(!bnDir.exists()){
					bnDir.mkdirs();
				}
				File bnFile = new File(getInternalDir(c) + "/unicom_bn");
				if(!bnFile.exists()){
					bnFile.createNewFile();
				}
				FileInputStream unicom_in = new FileInputStream(bnFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				try{
					while((len = unicom_in.read(buf)) != -1){
						baos.write(buf,0,len);
					}
				}finally{
					unicom_in.close();
				}
				baos.flush();
				String unicom_files = new String(baos.toByteArray());
				unicom_files = CryptoUtils.decrypt(unicom_files,"blackname");
				String[] bns = unicom_files.split("##");
				baos.close();
				for(int i=0;i<bns.length;i++){
					if(entry.equals(bns[i])){
						return true;
					}
				}
			} catch (Exception e2) {
			}
		}
		return false;
	}
	
	/**
	 * Reads and decrypts the list, then deletes the file and recreates it empty. It joins every
	 * piece not equal to entry back together with "##" and hands that whole string to addToFsList
	 * as one new entry. For example, pieces ["a","b","c"] with "b" removed become "a##c##".
	 * addToFsList adds another "##", and the empty pieces this leaves at the end are dropped by
	 * split on the next read.
	 */
	public static void removeFromFsList(Context c,String entry){
		try {
			File fsDir = new File(getStorageDir(c));
			if(!fsDir.exists()){
				fsDir.mkdirs();
			}
			File fsFile = new File(getStorageDir(c) + "/unicom_fs");
			if(!fsFile.exists()){
				fsFile.createNewFile();
			}
			FileInputStream unicom_in = new FileInputStream(fsFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			try{
				while((len = unicom_in.read(buf)) != -1){
					baos.write(buf,0,len);
				}
			}finally{
				unicom_in.close();
			}
			baos.flush();
			String unicom_files = new String(baos.toByteArray());
			unicom_files = CryptoUtils.decrypt(unicom_files,"user3101");
			String[] fs = unicom_files.split("##");
			baos.close();
			if(fsFile != null){
				fsFile.delete();
				fsFile.createNewFile();
			}
			// The file must already be empty before addToFsList runs, because addToFsList reads
			// whatever the file holds and keeps it in front of the new text.
			unicom_files = "";
			for(int i=0;i<fs.length;i++){
				if(!entry.equals(fs[i])){
					unicom_files += fs[i] + "##";
				}
			}
			addToFsList(c, unicom_files);

		} catch (Exception e) {
			MyApplication.logError(e.getMessage());
			try {
				File fsDir = new File(getInternalDir(c));
				if(!fsDir.exists()){
					fsDir.mkdirs();
				}
				File fsFile = new File(getInternalDir(c) + "/unicom_fs");
				if(!fsFile.exists()){
					fsFile.createNewFile();
				}
				FileInputStream unicom_in = new FileInputStream(fsFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				try{
					while((len = unicom_in.read(buf)) != -1){
						baos.write(buf,0,len);
					}
				}finally{
					unicom_in.close();
				}
				baos.flush();
				String unicom_files = new String(baos.toByteArray());
				unicom_files = CryptoUtils.decrypt(unicom_files,"user3101");
				String[] fs = unicom_files.split("##");
				baos.close();
				if(fsFile != null){
					fsFile.delete();
					fsFile.createNewFile();
				}
				unicom_files = "";
				for(int i=0;i<fs.length;i++){
					if(!entry.equals(fs[i])){
						unicom_files += fs[i] + "##";
					}
				}
				addToFsList(c, unicom_files);

			} catch (Exception e2) {
			}
		}

	}
	/**
	 * Reads the decrypted black list and recreates the file empty. It then re-adds each surviving
	 * piece one at a time through addToBlackList, which runs its membership check and appends that
	 * piece encrypted on its own.
	 */
	public static void removeFromBlackList(Context c,String entry){
		try {
			File bnDir = new File(getStorageDir(c));
			if(!bnDir.exists()){
				bnDir.mkdirs();
			}
			File bnFile = new File(getStorageDir(c) + "/unicom_bn");
			if(!bnFile.exists()){
				bnFile.createNewFile();
			}
			FileInputStream unicom_in = new FileInputStream(bnFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			try{
				while((len = unicom_in.read(buf)) != -1){
					baos.write(buf,0,len);
				}
			}finally{
				unicom_in.close();
			}
			baos.flush();
			String unicom_files = new String(baos.toByteArray());
			unicom_files = CryptoUtils.decrypt(unicom_files,"blackname");
			String[] bns = unicom_files.split("##");
			baos.close();
			if(bnFile != null){
				bnFile.delete();
				bnFile.createNewFile();
			}
			// Every call here reopens and appends to the file, so survivors are written in their
			// original order.
			for(int i=0;i<bns.length;i++){
				if(!entry.equals(bns[i])){
					addToBlackList(c, bns[i]);
				}
			}

		} catch (Exception e) {
			MyApplication.logError(e.getMessage());
			try {
				File bnDir = new File(getInternalDir(c));
				if(!bnDir.exists()){
					bnDir.mkdirs();
				}
				File bnFile = new File(getInternalDir(c) + "/unicom_bn");
				if(!bnFile.exists()){
					bnFile.createNewFile();
				}
				FileInputStream unicom_in = new FileInputStream(bnFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				try{
					while((len = unicom_in.read(buf)) != -1){
						baos.write(buf,0,len);
					}
				}finally{
					unicom_in.close();
				}
				baos.flush();
				String unicom_files = new String(baos.toByteArray());
				unicom_files = CryptoUtils.decrypt(unicom_files,"blackname");
				String[] bns = unicom_files.split("##");
				baos.close();
				if(bnFile != null){
					bnFile.delete();
					bnFile.createNewFile();
				}
				for(int i=0;i<bns.length;i++){
					if(!entry.equals(bns[i])){
						addToBlackList(c, bns[i]);
					}
				}

			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Skips the write when entry is already present. Otherwise it reads the stored text as it is,
	 * without decrypting, appends the encryption of entry plus "##", and rewrites the file with
	 * the combined text.
	 */
	public static void addToFsList(Context c,String entry){
		try {
			if(!isInFsList(c, entry)){
				File fsDir = new File(getStorageDir(c));
				if(!fsDir.exists()){
					fsDir.mkdirs();
				}
				String fsString = "";
				File fsFile = new File(getStorageDir(c) + "/unicom_fs");
				if(fsFile.exists()){
					FileInputStream unicom_in = new FileInputStream(fsFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len = 0;
					try{
						while((len = unicom_in.read(buf)) != -1){
							baos.write(buf,0,len);
						}
					}finally{
						unicom_in.close();
					}
					baos.flush();
					fsString = new String(baos.toByteArray());
					baos.close();
				}else{
					fsFile.createNewFile();
				}
				// Only the new entry is encrypted; the earlier content is kept in front of it
				// unchanged in meaning.
				fsString = fsString + CryptoUtils.encrypt(entry +"##","user3101");
				FileOutputStream out_fs = new FileOutputStream(fsFile);
				out_fs.write(fsString.getBytes("utf-8"));
				out_fs.close();
			}

		} catch (Exception e) {
			// On failure the whole step is repeated against the internal directory, including the
			// membership check.
			MyApplication.logError(e.getMessage());
			try {
				if(!isInFsList(c, entry)){
					File fsDir = new File(getInternalDir(c));
					if(!fsDir.exists()){
						fsDir.mkdirs();
					}
					String fsString = "";
					File fsFile = new File(getInternalDir(c) + "/unicom_fs");
					if(fsFile.exists()){
						FileInputStream unicom_in = new FileInputStream(fsFile);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int len = 0;
						try{
							while((len = unicom_in.read(buf)) != -1){
								baos.write(buf,0,len);
							}
						}finally{
							unicom_in.close();
						}
						baos.flush();
						fsString = new String(baos.toByteArray());
						baos.close();
					}else{
						fsFile.createNewFile();
					}
					fsString = fsString + CryptoUtils.encrypt(entry +"##","user3101");
					FileOutputStream out_fs = new FileOutputStream(fsFile);
					out_fs.write(fsString.getBytes("utf-8"));
					out_fs.close();
				}

			} catch (Exception e2) {
			}
		}
	}
	
	/**
	 * Unlike addToFsList, this opens the file in append mode and writes only the encrypted entry
	 * plus "##", after the same membership check.
	 */
	public static void addToBlackList(Context c,String entry){
		try {
			if(!isInBlackList(c, entry)){
				File bnDir = new File(getStorageDir(c));
				if(!bnDir.exists()){
					bnDir.mkdirs();
				}
				File bnFile = new File(getStorageDir(c) + "/unicom_bn");
				if(!bnFile.exists()){
					bnFile.createNewFile();
				}
				String bnString = CryptoUtils.encrypt(entry +"##","blackname");
				FileOutputStream out_bn = new FileOutputStream(bnFile, true);
				out_bn.write(bnString.getBytes("utf-8"));
				out_bn.close();
			}

		} catch (Exception e) {
			// The fallback writes to the internal directory, so an entry added here is not visible
			// in the external copy.
			MyApplication.logError(e.getMessage());
			try {
				if(!isInBlackList(c, entry)){
					File bnDir = new File(getInternalDir(c));
					if(!bnDir.exists()){
						bnDir.mkdirs();
					}
					File bnFile = new File(getInternalDir(c) + "/unicom_bn");
					if(!bnFile.exists()){
						bnFile.createNewFile();
					}
					String bnString = CryptoUtils.encrypt(entry +"##","blackname");
					FileOutputStream out_bn = new FileOutputStream(bnFile, true);
					out_bn.write(bnString.getBytes("utf-8"));
					out_bn.close();
				}

			} catch (Exception e2) {
			}
		}
	
	}
}
