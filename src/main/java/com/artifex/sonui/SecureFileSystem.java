/*
 * Implements SOSecureFS over the com.solmetro.gd.file classes: each path is passed through
 * mapSecurePath, which strips the "/secure" prefix, before it reaches the storage layer. Handles
 * are RandomAccessFile objects returned as Object; callers open one with a getFileHandleFor
 * method, then seek, read, write or resize through it, and finish with closeFile. copyFile picks
 * secure or plain java.io streams for each side depending on which paths carry the prefix.
 */
package com.artifex.sonui;

import com.artifex.solib.SOSecureFS;
import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.RandomAccessFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps "/secure"-prefixed paths onto com.solmetro.gd.file storage. Failures come back as false, null
 * or -1 rather than as exceptions.
 */
public class SecureFileSystem implements SOSecureFS {
	
	@Override
	public String getSecurePrefix(){
		return "/secure";
	}
	
	@Override
	public String getSecurePath(){
		return "/";
	}
	
	@Override
	public final String getTempPath() {
		// With the Android "/" separator this yields "/secure//tempFiles", which keeps the prefix
		// that mapSecurePath expects.
		return "/secure" + File.separator + "/tempFiles";
	}
	
	/**
	 * Map a secure filesystem path into something that's meaningful to the secure file libraries
	 * @param srcPath
	 * @return part of the path that's relevant to the secure file libs
	 */
	public String mapSecurePath(String srcPath){
		// E.g. "/secure/docs/a.pdf" maps to "/docs/a.pdf"; a path without the prefix is logged and
		// returned unchanged.
		String destPath = "";
		String securePrefix = "/secure";
		if( srcPath.startsWith(securePrefix) ){
			destPath = srcPath.replaceFirst(securePrefix, "");
		} else {
			android.util.Log.e("SecureFSBBD", "mapSecurePrefixToPath [" + srcPath + "]: Does not start with secure prefix");
			destPath = srcPath;
		}
		return destPath;
	}
	
	/*
	 * Whether the path lies in the secure file system
	 */
	@Override
	public boolean isSecurePath(String filePath){
		// A plain prefix test on the string; nothing is checked in storage.
		return filePath.startsWith("/secure");
	}
	
	@Override
	public boolean createDirectory(String pathName) {
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(mapSecurePath(pathName));
        // mkdirs also creates missing parents; a SecurityException becomes false, as in the other
        // path methods.
        try {
            return f.mkdirs();
        } catch (SecurityException e) {
            return false;
        }
	}

	@Override
	public boolean createFile(String pathName) {
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(mapSecurePath(pathName));
        try {
            return f.createNewFile();
        } catch (IOException err) {
            return false;
        } catch (SecurityException err2) {
            return false;
        }
	}
	
	@Override
	public boolean deleteFile(String pathName) {
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(mapSecurePath(pathName));
        try {
            return f.delete();
        } catch (SecurityException e) {
            return false;
        }
	}

	@Override
	public boolean fileExists(String pathName) {
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(mapSecurePath(pathName));
        try {
            return f.exists();
        } catch (SecurityException e) {
            return false;
        }
	}

	/**
	 * Returns null for a missing entry; lastModified is turned from milliseconds into whole
	 * seconds, e.g. 12,345 to 12, and isSystem is always false.
	 */
	@Override
	public FileAttributes getFileAttributes(String pathName) {
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(mapSecurePath(pathName));
		
		FileAttributes attrs = new FileAttributes();
		
		if (!f.exists())
			return null;

		attrs.length = f.length();
		attrs.lastModified = f.lastModified() / 1000;
		attrs.isHidden = f.isHidden();
		attrs.isDirectory = f.isDirectory();
		attrs.isWriteable = f.canWrite();
		attrs.isSystem = false;
		
		return attrs;
	}

	@Override
	public Object getFileHandleForReading(String pathName) {
		try {
			// Opened read-only; a missing file or denied access gives null.
			RandomAccessFile f = new RandomAccessFile(mapSecurePath(pathName),"r");
			return f;
		} catch (FileNotFoundException fnf ) {
			return null;
		} catch (SecurityException se) {
			return null;
		}
	}

	@Override
	public Object getFileHandleForUpdating(String pathName) {
		try {
			RandomAccessFile f = new RandomAccessFile(mapSecurePath(pathName),"rw");
			return f;
		} catch (FileNotFoundException fnf ) {
			return null;
		} catch (SecurityException se) {
			return null;
		}
	}

	@Override
	public Object getFileHandleForWriting(String pathName) {
		try {
			// Opened read-write at offset 0 without truncating, so bytes past the written end
			// remain unless setFileLength shrinks the file.
			RandomAccessFile f = new RandomAccessFile(mapSecurePath(pathName),"rw");
			f.seek(0);
			return f;
		} catch (SecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public boolean setFileLength(Object handle, long length) {
        // This and the handle methods below give false or -1 when the handle is not a
        // RandomAccessFile or the I/O call throws.
        try {
            ((RandomAccessFile)handle).setLength(length);
        }
        catch(ClassCastException cce) {
            return false;
        } catch (IOException err) {
            return false;
        }

        return true;
	}

	@Override
	public long getFileOffset(Object handle) {
        // Returns -1 on error, so a real offset of 0 stays distinct from failure.
        long res = 0;

        try {
            res = ((RandomAccessFile)handle).getFilePointer();
        }
        catch(ClassCastException cce) {
            res = -1;
        } catch (IOException err) {
            res = -1;
        } 

        return res;
	}

	@Override
	public long getFileLength(Object handle) {
        long res = 0;

        try {
            res = ((RandomAccessFile)handle).length();
        }
        catch(ClassCastException cce) {
            res = -1;
        } catch (IOException err) {
            res = -1;
        } 

        return res;
	}


	@Override
	public boolean seekToFileOffset(Object handle, long fileOffset) {
        try {
            ((RandomAccessFile)handle).seek(fileOffset);
        }
        catch(ClassCastException cce) {
            return false;
        } catch (IOException err) {
            return false;
        } 

        return true;
	}

	@Override
	public int readFromFile(Object handle, byte[] destBuffer) {
        int res = 0;

        try {
            // End of file comes back as 0, not -1, so -1 from this method only marks an error,
            // including a null handle or buffer.
            res = ((RandomAccessFile)handle).read(destBuffer);
            if (res == -1)
                res = 0;
        }
        catch(ClassCastException cce) {
            res = -1;
        } catch (IOException err) {
            res = -1;
        } catch (NullPointerException npe) {
        	res = -1;
        }

        return res;
	}

	@Override
	public boolean closeFile(Object handle) {
        try {
            ((RandomAccessFile)handle).close();
        }
        catch(ClassCastException cce) {
            return false;
        }
        return true;
	}

	@Override
	public int writeToFile(Object handle, byte[] srcBuffer) {
        int res = 0;
        try {
            ((RandomAccessFile)handle).write(srcBuffer);
            // On success the whole buffer counts as written, so the result equals its length.
            res = srcBuffer.length;
        }
        catch(ClassCastException cce) {
            res = -1;
        }  catch (IOException err) {
            res = -1;
        }

        return res;
	}

	@Override
	public boolean syncFile(Object handle) {
		// No flush is performed; the call only reports true.
		return true;
	}

	@Override
	public boolean renameFile(String oldName, String newName) {
		
		com.solmetro.gd.file.File oldFile = new com.solmetro.gd.file.File(mapSecurePath(oldName));
		com.solmetro.gd.file.File newFile = new com.solmetro.gd.file.File(mapSecurePath(newName));

		// A missing source gives false before any rename is tried.
		if (! oldFile.exists()) {
				return false;
		}

		try {
			return oldFile.renameTo(newFile);
		}
        catch (SecurityException e) {
            return false;
        }
	}
	
	@Override
	public boolean recursivelyRemoveDirectory(String targetDirName){
		// Removes depth first, e.g. for "/secure/docs" every entry under "/docs/" is removed
		// before "/docs/" itself; a null listing ends in the NullPointerException branch and gives
		// false.
		String dir = mapSecurePath(targetDirName) + "/";
		
		com.solmetro.gd.file.File f = new com.solmetro.gd.file.File(dir);
		try{
			if(f.isDirectory())
				for(String s : f.list())
					recursivelyRemoveDirectory(f.getPath() + "/" + s);
			f.delete();
		} catch(SecurityException se){
			return false;
		} catch (NullPointerException npe) {
			android.util.Log.e("SecureFSBBD", "recusivelyRemoveDirectory() failed  [" + targetDirName + "]: Have storage permissions been granted");
			return false;
		}
		return true;
	}
	
	@Override
	public boolean copyFile(String fromPathName, String toPathName) {
	    InputStream in = null;
	    OutputStream out = null;

	    // The first branch copies inside the secure store when the destination is secure and the
	    // source is either secure or found in the store; the second writes a secure source to a
	    // plain java.io file; the rest read a plain file into the secure store.
	    if ((isSecurePath(fromPathName) || fileExists(fromPathName)) && isSecurePath(toPathName)) {
		    try {
		        com.solmetro.gd.file.File src = new com.solmetro.gd.file.File (mapSecurePath(fromPathName));
		        com.solmetro.gd.file.File dest = new com.solmetro.gd.file.File (mapSecurePath(toPathName));

		        // Copies in 1024-byte chunks after creating the destination if it is missing; any
		        // exception in the branch gives false.
		        byte[] buffer = new byte[1024];
		        int len;
		        
		        if (!dest.exists()) {
		        	dest.createNewFile();
		        }

		        in = new FileInputStream(src);
		        out = new com.solmetro.gd.file.FileOutputStream(dest);

		        while ((len = in.read(buffer)) > 0){
		            out.write(buffer, 0, len);
		        }
		    }
		    catch (Exception e) {
		        return false;
		    } finally {
		        // we have to do this every time
		        try {
		            // Both streams are closed even after an exception, and errors from closing are
		            // ignored.
		            if (in != null)
		                in.close();
		            if (out != null)
		                out.close();
		        } catch (Exception es) {
		        }
		    }
	    }
	    else if (isSecurePath(fromPathName)) {
	        try {
	            com.solmetro.gd.file.File src = new com.solmetro.gd.file.File (mapSecurePath(fromPathName));
	            File dest = new File (toPathName);

	            byte[] buffer = new byte[1024];
	            int len;
	            
	            if (!dest.exists()) {
	            	dest.createNewFile();
	            }

	            in = new FileInputStream(src);
	            out = new FileOutputStream(dest);

	            while ((len = in.read(buffer)) > 0){
	                out.write(buffer, 0, len);
	            }
	        }
	        catch (Exception e) {
	            return false;
	        } finally {
	            // we have to do this every time
	            try {
	                if (in != null)
	                    in.close();
	                if (out != null)
	                    out.close();
	            } catch (Exception es) {
	            }
	        }
	        
	    }
	    else {
	        try {
	            File src = new File (fromPathName);
	            com.solmetro.gd.file.File dest = new com.solmetro.gd.file.File (mapSecurePath(toPathName));

	            byte[] buffer = new byte[1024];
	            int len;
	            
	            if (!dest.exists()) {
	            	dest.createNewFile();
	            }

	            in = new java.io.FileInputStream(src);
	            out = new com.solmetro.gd.file.FileOutputStream(dest);

	            while ((len = in.read(buffer)) > 0){
	                out.write(buffer, 0, len);
	            }
	        }
	        catch (Exception e) {
	            return false;
	        } finally {
	            // we have to do this every time
	            try {
	                if (in != null)
	                    in.close();
	                if (out != null)
	                    out.close();
	            } catch (Exception es) {
	            }
	        }
	        
	    }

	    // True is reached only when the chosen branch finished without an exception.
	    return true;
	}


}
