/*
 * Represents one entry of the secure store as an AppFile, keeping "/secure" plus the entry's
 * absolute path in displayName and url, while path holds just its name. Here readOnly holds
 * whether the entry is a directory, and directory entries get a trailing separator so fromId can
 * append a child name. Listing, renaming and existence checks go through one SecureFileSystem
 * shared by all instances, and every callback is invoked before the method returns.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Context;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.Utilities;
import com.solmetro.gd.file.File;

import java.io.FileFilter;
import java.util.ArrayList;

class AppFileSecure extends AppFile {

	private static final SecureFileSystem secureFs = new SecureFileSystem();

	AppFileSecure() {
		super();
		type = 1;
	}

	/**
	 * Strips the leading "/secure", e.g. "/secure/docs/a.pdf" becomes "/docs/a.pdf", reads the
	 * entry's attributes from the store, then replaces path with the given name.
	 */
	AppFileSecure(String inputPath, String name) {
		super();
		String strippedPath = inputPath;
		String securePrefix = "/secure";
		if (inputPath.startsWith(securePrefix)) {
			strippedPath = inputPath.replaceFirst(securePrefix, "");
		} else {
			android.util.Log.e("SecureFSBBD", "mapSecurePrefixToPath [" + inputPath + "]: Does not start with secure prefix");
		}
		File securePath = new File(strippedPath);
		initFromFile(securePath);
		this.path = name;
	}

	private AppFileSecure(File file) {
		super();
		initFromFile(file);
	}

	/**
	 * For a directory at "/docs", displayName and url both become "/secure/docs/"; a plain file
	 * gets no trailing separator.
	 */
	private void initFromFile(File file) {
		this.type = 1;
		this.path = file.getName();
		this.readOnly = file.isDirectory();
		this.displayName = "/secure" + file.getAbsolutePath();
		this.url = this.displayName;
		this.modifiedTime = file.lastModified();
		this.size = file.length();
		if (this.readOnly) {
			if (!this.displayName.endsWith(java.io.File.separator)) {
				this.displayName += java.io.File.separator;
			}

			if (!this.url.endsWith(java.io.File.separator)) {
				this.url += java.io.File.separator;
			}
		}

	}

	@Override
	public AppFile fromId(String id) {
		// Only directory entries can produce a child, and working on a duplicate leaves this entry
		// unchanged, e.g. url "/secure/docs/" and id "a.pdf" give "/secure/docs/a.pdf".
		if (!this.readOnly) {
			return null;
		} else {
			AppFile newFile = this.duplicate();
			String newUrl = newFile.url + id;
			newFile.url = newUrl;

			String newName = newFile.displayName + id;
			newFile.displayName = newName;

			String newPath = id;
			newFile.path = newPath;

			return newFile;
		}
	}

	@Override
	public void connect(Context context, StatusCallback cb) {
		cb.onStatus(ResultCode.Success);
	}

	@Override
	public void signIn(Context context, StatusCallback cb) {
		// Copies only when displayName and url differ ignoring case; Success is reported in both
		// cases.
		if (!this.displayName.equalsIgnoreCase(this.url)) {
			secureFs.copyFile(this.displayName, this.url);
		}
		cb.onStatus(ResultCode.Success);
	}

	@Override
	public void signOut(Context context, StatusCallback cb) {
		secureFs.deleteFile(this.displayName);
		cb.onStatus(ResultCode.Success);
	}

	@Override
	public AppFile listFiles2(FilesCallback listCallback) {
		// The callback is stored in AppFile's static field and read back below, so the list goes
		// to whatever callback that field holds at delivery time.
		AppFile.listCallback = listCallback;

		String path = this.displayName;
		String securePrefix = "/secure";
		if (path.startsWith(securePrefix)) {
			path = path.replaceFirst(securePrefix, "");
		} else {
			android.util.Log.e("SecureFSBBD", "mapSecurePrefixToPath [" + path + "]: Does not start with secure prefix");
		}

		// E.g. "/secure/docs/" becomes "/docs" before listing; names starting with a dot are
		// filtered out, and a null listing yields an empty list.
		if (path.endsWith(java.io.File.separator))
			path = path.substring(0, path.length() - 1);

		File directory = new File(path);
		java.io.File[] files = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(java.io.File pathname) {
				String name = pathname.getName();
				return !name.startsWith(".");
			}
		});

		ArrayList<AppFile> cloudFiles = new ArrayList<AppFile>();
		if (files != null) {
			for (java.io.File f : files) {
				File secureFile = new File(f.getPath());
				cloudFiles.add(new AppFileSecure(secureFile));
			}
		}

		FilesCallback callback = AppFile.listCallback;
		if (callback != null) {
			callback.onFiles(cloudFiles);
		}

		return this;
	}

	@Override
	public void checkSignedIn(BoolCallback cb) {
		if (secureFs.fileExists(this.url)) {
			cb.onCheck(true);
		} else {
			cb.onCheck(false);
		}
	}

	@Override
	public boolean isSameAccount(AppFile appFile) {
		// Matches by displayName ignoring case; a null displayName on either side gives false.
		if (this.displayName != null) {
			if (appFile.displayName != null)
				if (this.displayName.compareToIgnoreCase(appFile.displayName) == 0) {
					return true;
				}
		}
		return false;
	}

	@Override
	public void downloadFile(String newName, Context context, StatusCallback copyCallback) {

		ResultCode result = ResultCode.Fail;

		// The rename keeps the extension: "report.docx" renamed to "final" becomes "final.docx",
		// while "final.pdf" is refused with a message; context must be an Activity for the
		// messages, and the callback gets Fail on every refused or failed step.
		String oldExt = FileUtils.getExtension(this.path);
		String newExt = FileUtils.getExtension(newName);
		if (newExt == null || newExt.isEmpty()) {
			// append the old file extension if none was given
			newName += "." + oldExt;
			newExt = oldExt;
		}


		// don't allow changing file extension
		if (!newExt.equalsIgnoreCase(oldExt)) {
			String msg = String.format(context.getString(R.string.sodk_editor_cant_change_extension), oldExt, newExt);
			Utilities.showMessage((Activity) context, context.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error), msg);
			copyCallback.onStatus(result);
			return;
		}

		// build the new file name

		File oldFile = new File(this.url);
		// The new name is resolved in the same folder as url, so it keeps the "/secure" prefix,
		// e.g. "/secure/docs/final.docx".
		File parent = new File(oldFile.getParent());
		File newFile = new File(parent, newName);
		String newFileName = newFile.getPath();

		// don't overwrite
		if (secureFs.fileExists(newFileName)) {
			String msg = String.format(context.getString(R.string.sodk_editor_file_already_exists2), newName);
			Utilities.showMessage((Activity) context, context.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error), msg);
			copyCallback.onStatus(result);
			return;
		}

		// rename it
		if (secureFs.renameFile(this.url, newFileName)) {
			// new name succeeded
			this.url = newFile.getAbsolutePath();
			// After a successful rename, url, path and displayName all describe the new name.
			this.path = newFile.getName();
			this.displayName = this.url;
			result = ResultCode.Success;
			copyCallback.onStatus(result);
			return;
		}
		Utilities.showMessage((Activity) context, context.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error), context.getString(R.string.sodk_editor_error_renaming_file));
		copyCallback.onStatus(result);
	}

	/**
	 * Copies by serializing and parsing, so the result is a separate object built from the
	 * serialized form; toString returns that same form.
	 */
	public AppFile duplicate() {
		return AppFile.parse(AppFile.serialize(this));
	}

	@Override
	public String toString() {
		String temp = AppFile.serialize(this);
		return temp;
	}
}
