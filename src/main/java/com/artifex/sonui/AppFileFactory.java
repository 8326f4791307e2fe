/*
 * Builds AppFile subclasses by reflection from a simple class name in the com.artifex.sonui
 * package. Each public create method passes a fixed class name to one of two private helpers: one
 * calls the public no-argument constructor, the other the public (String, String, boolean,
 * boolean) constructor. Every reflection failure caught here is logged and turned into null, so
 * callers must check the result before use.
 */
package com.artifex.sonui;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AppFileFactory {

	private static String TAG = "AppFileUtilites";

	/**
	 * Prefixes the package, e.g. "AppFileBox" becomes "com.artifex.sonui.AppFileBox", and needs a
	 * public no-argument constructor; the class must also extend AppFile, since a
	 * ClassCastException from the cast is not among the caught exceptions.
	 */
	private static AppFile createAppFile(String classStr) {
		try {
			Class<?> clazz = Class.forName("com.artifex.sonui." + classStr);
			Constructor<?> constructor = clazz.getConstructor();
			return (AppFile) constructor.newInstance();
		} catch (LinkageError e) {
			Log.e(TAG, "getAppFile: " + classStr + " LinkageError");
		} catch (InstantiationException e) {
			Log.e(TAG, "getAppFile: " + classStr + " InstantiationException");
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "getAppFile: " + classStr + " NoSuchMethodException");
		} catch (SecurityException e) {
			Log.e(TAG, "getAppFile: " + classStr + " SecurityException");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "getAppFile: " + classStr + " IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.e(TAG, "getAppFile: " + classStr + " InvocationTargetException");
		} catch (ClassNotFoundException e) {
			// A class that cannot be found is logged at info level rather than error, and still
			// yields null.
			Log.i(TAG, "getAppFile: " + classStr + " ClassNotFoundException");
		}
		return null;
	}

	/**
	 * The class needs a public constructor taking (String, String, boolean, boolean). The
	 * arguments are passed in this order: newName, urlStr, isFolder, readOnly.
	 */
	private static AppFile createAppFileWithArgs(String classStr, String newName, String urlStr, boolean isFolder,
			boolean readOnly) {
		try {
			Class<?> clazz = Class.forName("com.artifex.sonui." + classStr);
			Constructor<?> constructor = clazz.getConstructor(
					new Class[] { String.class, String.class, boolean.class, boolean.class });
			// The boolean arguments are boxed for newInstance and unboxed again to match the
			// primitive parameter types looked up above.
			return (AppFile) constructor.newInstance(newName, urlStr, isFolder, readOnly);
		} catch (LinkageError e) {
			Log.e(TAG, "getAppFile: " + classStr + " LinkageError");
		} catch (InstantiationException e) {
			Log.e(TAG, "getAppFile: " + classStr + " InstantiationException");
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "getAppFile: " + classStr + " NoSuchMethodException");
		} catch (SecurityException e) {
			Log.e(TAG, "getAppFile: " + classStr + " SecurityException");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "getAppFile: " + classStr + " IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.e(TAG, "getAppFile: " + classStr + " InvocationTargetException");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "getAppFile: " + classStr + " ClassNotFoundException");
		}
		return null;
	}

	/**
	 * Each create pair differs only in the class name it passes; the WithArgs form forwards its
	 * four arguments unchanged and in the same order.
	 */
	public static AppFile createBox() {
		return createAppFile("AppFileBox");
	}

	public static AppFile createBoxWithArgs(String newName, String urlStr, boolean isFolder, boolean readOnly) {
		return createAppFileWithArgs("AppFileBox", newName, urlStr, isFolder, readOnly);
	}

	public static AppFile createDropbox() {
		return createAppFile("AppFileDropbox");
	}

	public static AppFile createDropboxWithArgs(String newName, String urlStr, boolean isFolder, boolean readOnly) {
		return createAppFileWithArgs("AppFileDropbox", newName, urlStr, isFolder, readOnly);
	}

	public static AppFile createGoogleDrive() {
		return createAppFile("AppFileGoogleDrive");
	}

	public static AppFile createGoogleDriveWithArgs(String newName, String urlStr, boolean isFolder, boolean readOnly) {
		return createAppFileWithArgs("AppFileGoogleDrive", newName, urlStr, isFolder, readOnly);
	}

	public static AppFile createOneDrive() {
		return createAppFile("AppFileOneDrive");
	}

	public static AppFile createOneDriveWithArgs(String newName, String urlStr, boolean isFolder, boolean readOnly) {
		return createAppFileWithArgs("AppFileOneDrive", newName, urlStr, isFolder, readOnly);
	}
}
