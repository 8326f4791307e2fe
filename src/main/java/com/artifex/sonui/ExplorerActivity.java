/*
 * A document browser activity with three tabs. The storage tab lists folders and supported files,
 * the recent tab shows recently opened documents, and the create tab offers blank documents and
 * templates. The call chain is onCreate, then initialise, then requestStoragePermission, then
 * setupUi; setupUi runs at once when storage access is granted, or later from PermissionHandler.
 * The storage listing is rebuilt only by refreshTask, which is posted on handler and reads the
 * shared state currentFolder, breadcrumbs, filteredFiles, sortOrder and the search text. Static
 * helpers take the activity as a parameter, so listener classes can call into it; opening a
 * document always starts AppNUIActivity for a result.
 */
package com.artifex.sonui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.artifex.solib.ConfigOptions;
import com.artifex.solib.FileUtils;
import com.artifex.solib.LibConfig;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.PrintHelperPdf;
import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SOTextView;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ExplorerActivity extends BaseActivity
{
    /**
     * Grid for the recent tab; refreshRecent replaces its adapter each time, so recentAdapter
     * always refers to the latest one.
     */
    private SOFileGrid recentGrid;
    private FileGridAdapter recentAdapter;
	/**
	 * 1 is storage, 2 is recent and 3 is create, as set by selectTab; doResumeActions reads it to
	 * decide which content to reload.
	 */
	private int currentTab;
	/**
	 * Fetched in setupUi; most uses check it for null because lifecycle callbacks can run before
	 * setupUi has set it.
	 */
	private SOEditText searchInput;

	SOTextView noDocumentsText;
	private SOTextView noRecentText;
	private ExplorerListView fileListView;
	/**
	 * Root entries, rebuilt by each root refresh; the search clear button also uses it to restore
	 * the root list without a new refresh.
	 */
	List<AppFile> locations;
	/**
	 * The cloud entries from locations; isCloudService matches files against it, so it must be
	 * filled by a root refresh before the action menu is used.
	 */
	List<AppFile> cloudServices;
	ChooseDocAdapter adapter;
	Handler handler;
	Runnable refreshTask;
	/**
	 * Current folder's entries after the type filter and sort; filterFiles narrows them by the
	 * search text into adapter, and a root refresh empties it.
	 */
	ArrayList<AppFile> filteredFiles = new ArrayList<AppFile>();
	/**
	 * Folder of the previous listing; refreshTask compares it with currentFolder to decide whether
	 * to keep the scroll position.
	 */
	private AppFile lastFolder = null;

	/**
	 * Sort code used by compareFiles, from 1 (name ascending, the default) to 8; the sort menu
	 * listener changes it and then refreshes.
	 */
	private int sortOrder = 1;
	private SortOrderMenu sortMenu;

	/**
	 * Filled when the class loads, so the editor's save-as can read them without an explorer.
	 */
	public static final DocEntry[] newDocTemplates = new DocEntry[6];
	/**
	 * Twelve template entries for the create tab's templates section; the static block fills every
	 * index of both arrays, so neither grid meets a null entry.
	 */
	public static final DocEntry[] templates = new DocEntry[12];
	/**
	 * Each entry takes an asset file name, a thumbnail asset name and a display name; the three
	 * legacy-format entries also pass a fourth name.
	 */
	static
	{
		newDocTemplates[0] = new DocEntry("document-blank.docx", "docx-2007.png", "Document.docx");
		newDocTemplates[1] = new DocEntry("presentation-blank.pptx", "pptx-2007.png", "Presentation.pptx");
		newDocTemplates[2] = new DocEntry("spreadsheet-blank.xlsx", "xlsx-2007.png", "Spreadsheet.xlsx");
		newDocTemplates[3] = new DocEntry("document-office2003.doc", "doc-1997.png", "2003 document.doc", "Document.docx");
		newDocTemplates[4] = new DocEntry("presentation-office2003.ppt", "ppt-1997.png", "2003 presentation.ppt", "Presentation.pptx");
		newDocTemplates[5] = new DocEntry("spreadsheet-office2003.xls", "xls-1997.png", "2003 spreadsheet.xls", "Spreadsheet.xlsx");

		templates[0] = new DocEntry("template-docx-a.docx", "template-docx-a.png", "Resume.docx");
		templates[1] = new DocEntry("template-docx-b.docx", "template-docx-b.png", "Report II.docx");
		templates[2] = new DocEntry("template-pptx-a.pptx", "template-pptx-a.png", "Dark II.pptx");
		templates[3] = new DocEntry("template-pptx-b.pptx", "template-pptx-b.png", "Light II.pptx");
		templates[4] = new DocEntry("template-xlsx-a.xlsx", "template-xlsx-a.png", "Expenses II.xlsx");
		templates[5] = new DocEntry("template-xlsx-b.xlsx", "template-xlsx-b.png", "Invoice.xlsx");
		templates[6] = new DocEntry("document-letter.docx", "document-letter.png", "Letter.docx");
		templates[7] = new DocEntry("document-report.docx", "document-report.png", "Report I.docx");
		templates[8] = new DocEntry("presentation-dark-amber.pptx", "presentation-dark-amber.png", "Dark I.pptx");
		templates[9] = new DocEntry("presentation-light-bubbles.pptx", "presentation-light-bubbles.png", "Light I.pptx");
		templates[10] = new DocEntry("spreadsheet-chart-data.xlsx", "spreadsheet-chart-data.png", "Chart.xlsx");
		templates[11] = new DocEntry("spreadsheet-expense-budget.xlsx", "spreadsheet-expense-budget.png", "Expenses I.xlsx");
	}

	/**
	 * Static, so it is shared by every instance; null means the root list of locations is shown.
	 * setupUi resets it to null and breadcrumb clicks set it.
	 */
	static AppFile currentFolder;
	/**
	 * Folders from the root down to currentFolder, not counting the root itself; updateBreadcrumbs
	 * turns it into buttons.
	 */
	List<AppFile> breadcrumbs = new ArrayList<AppFile>();
	/**
	 * Index 0 is the root button and index i is the button for breadcrumbs.get(i - 1); going up a
	 * level clicks the button at size - 2.
	 */
	private ArrayList<Button> breadcrumbButtons = new ArrayList<Button>();

	protected ConfigOptions config;

	/**
	 * When a subclass clears this, the root list never offers the app's private files directory.
	 */
	protected boolean includeFilesDir = true;

	/**
	 * Set while a list tap is being handled so that a second tap is ignored; the direct-open path
	 * clears it again after starting the editor.
	 */
	boolean opening = false;
    /**
     * True while an asynchronous folder listing is running; refreshTask returns at once during
     * that time, so those refresh requests are dropped, not queued.
     */
    private boolean loading = false;
	/**
	 * Set by setupUi; until then doResumeActions never refreshes the storage listing.
	 */
	private boolean initialised = false;
	/**
	 * Created once; added to the search box in setupUi and doResumeActions, and removed in
	 * onPause.
	 */
	private TextWatcher searchWatcher = null;
	/**
	 * The per-item action popup; layoutForScreen dismisses it.
	 */
	PopupWindow popupWindow = null;
	/**
	 * While true, doResumeActions skips the storage refresh, so coming back from another screen
	 * does not rebuild the list mid-operation; copyFile clears it.
	 */
	boolean suppressRefresh = false;

	/**
	 * Resolves the template to a local path with FileUtils.getAssetPath; a null result shows the
	 * opening-error text followed by the entry's uri.
	 */
	static void openTemplate(ExplorerActivity instance, DocEntry entry)
	{
		String internalPath = FileUtils.getAssetPath(instance.getBaseContext(), entry.uri);
		if (internalPath != null)
		{
			instance.openDocumentPath(internalPath);
		}
		else
		{
			Utilities.showMessage(instance, "", instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_error_opening)+entry.uri);
		}
	}

	/**
	 * The item id picks the action: 0 opens the entry, 1 shows its action menu, and any other id
	 * does nothing.
	 */
	static void onListItemClick(ExplorerActivity instance, ListView parentView, View v, int position, long id)
	{
		ChooseDocItem docItem = (ChooseDocItem) instance.adapter.getItem(position);
		if (docItem != null)
		{
			if (id == 0)
			{
				if (!instance.opening)
				{
					instance.opening = true;

					final AppFile file = docItem.file;
					// Read-only entries are opened only after the account permission check, with
					// FileAddedCallback continuing the work; other files go straight to the
					// editor.
					if (file.readOnly)
					{
						AppFile.checkAccountPermission(instance, file, new FileAddedCallback(instance, file));
					}
					else
					{
						instance.suppressRefresh = true;
						instance.suppressRefresh = false;

						openInEditor(instance, file);
						instance.opening = false;
					}
				}
			}
			else if (id == 1)
			{
				// Focus is cleared and the keyboard hidden so that the keyboard does not cover the
				// popup.
				if (instance.searchInput != null)
					instance.searchInput.clearFocus();
				Utilities.hideKeyboard(instance);

				LayoutInflater inflater = LayoutInflater.from(instance);
				View popupView = inflater.inflate(R.layout.sodk_more_popup, null);
				final ListView lv = popupView.findViewById(R.id.listView);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance, android.R.layout.simple_list_item_1);

                View extraBox = popupView.findViewById(R.id.extraBox);

				// Parallel to the adapter rows: the row at index i runs command commands.get(i) in
				// MenuItemClickListener. The codes are 1 copy, 2 rename, 3 share, 5 delete, 6
				// present, 7 print and 8 log out.
				ArrayList<Integer> commands = new ArrayList<Integer>();
                // A cloud service entry gets only the log-out action and no size or date box.
                if (instance.isCloudService(docItem.file))
                {
                    extraBox.setVisibility(View.GONE);
                    adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_log_out));
                    commands.add(8);
                }
                else
                {
                    extraBox.setVisibility(View.VISIBLE);

                    adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_copy));
                    commands.add(1);

                    adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_rename));
                    commands.add(2);

                    // Share, present and print are added only when their conditions hold, so the
                    // row indices depend on the item and on config.
                    if (instance.config.isShareEnabled())
                    {
                        adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_share));
                        commands.add(3);
                    }

                    adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_delete));
                    commands.add(5);

                    if (FileUtils.isPresentation(docItem.file.path))
                    {
                        adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_present));
                        commands.add(6);
                    }
                    if (instance.config.isPrintingEnabled() || instance.config.isSecurePrintingEnabled())
                    {
                        adapter.add(instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_print));
                        commands.add(7);
                    }
                }


                if (!instance.isCloudService(docItem.file))
                {
                    // Size in decimal kilobytes with one decimal place; for example, 2500 bytes
                    // gives "2.5 KB".
                    final float bytesPerKilobyte = 1000.0F;
                    String sizeString = String.format("%.1f KB", docItem.file.size / bytesPerKilobyte);
                    String fileSize = instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_file_size) + ":\n    " + sizeString;
                    TextView fileSizeText = extraBox.findViewById(R.id.fileSize);
                    fileSizeText.setText(fileSize);

                    // The last access time in the document database takes precedence over the
                    // file's modification time when the database has a state for this display
                    // name.
                    long mTime = docItem.file.modifiedTime;
                    SOFileState fileState = SOFileDatabase.getDatabase().getValue(docItem.file.displayName);
                    if (fileState != null)
                        mTime = fileState.getLastAccess();
                    // Day and month without zero padding, then 24-hour time.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy HH:mm");
                    String dateString = dateFormat.format(new Date(mTime));
                    String lastViewString = instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_last_viewed) + ":\n    " + dateString;
                    TextView lastViewedText = extraBox.findViewById(R.id.lastViewed);
                    lastViewedText.setText(lastViewString);
                }
				lv.setAdapter(adapter);

                // The popup width is the larger of the list's own width and the measured details
                // box, so both fit; writing it into the list's params makes the WRAP_CONTENT popup
                // take that width.
                int viewWidth = Utilities.getListViewWidth(lv);
                extraBox.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                viewWidth = Math.max(viewWidth, extraBox.getMeasuredWidth());
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                params.width = viewWidth;
                lv.setLayoutParams(params);
                lv.requestLayout();
				instance.popupWindow = new PopupWindow(popupView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Being focusable lets the popup take key input, such as back, away from the
				// activity.
				instance.popupWindow.setFocusable(true);
				instance.popupWindow.setElevation(10);

				Rect anchorRect = new Rect();
				v.getGlobalVisibleRect(anchorRect);

				// The popup's right edge meets the anchor's left edge and its top sits at the
				// anchor's bottom; for example, anchor left 900 and width 300 place it at x 600.
				instance.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, anchorRect.left - viewWidth, anchorRect.bottom);
				lv.setOnItemClickListener(new MenuItemClickListener(instance, commands, docItem));
			}
		}
	}


	/**
	 * Both branches end in shareFile.
	 */
	static void shareFromMenu(ExplorerActivity activity, AppFile file, boolean fromAdapter)
	{
		if (!fromAdapter)
		{
			activity.shareFile(file);
		}
		else
		{
			activity.suppressRefresh = true;
			activity.suppressRefresh = false;

			activity.shareFile(file);
		}

	}

	/**
	 * Runs only when printing or secure printing is enabled and a data-leak handler exists; if
	 * initialising that handler throws, the method returns without doing anything.
	 */
	static void openWithDataLeakCheck(final ExplorerActivity instance, final ChooseDocItem docItem)
	{
		if (instance.config.isPrintingEnabled() || instance.config.isSecurePrintingEnabled())
		{
			SecureDocLeakHandlers dataLeakHandler = (SecureDocLeakHandlers)Utilities.getDataLeakHandlers();
			if (dataLeakHandler != null)
			{
				try
				{
					dataLeakHandler.initDataLeakHandlers(instance, instance.config);
				}
				catch (Exception e)
				{
					return;
				}

				// Set before connecting so that the resume that follows does not refresh the list
				// while CopyCompleteListener finishes the work.
				instance.suppressRefresh = true;

				docItem.file.connect(instance, new CopyCompleteListener(instance, docItem, dataLeakHandler));
			}
		}
	}

	/**
	 * Reads the state stored under the current display name before the operation starts, and hands
	 * it, the database and the new name to ThumbnailCopyListener, which receives the result of
	 * downloadFile.
	 */
	static void renameFile(ExplorerActivity activity, AppFile file, String newName, Callback callback)
	{
		SOFileDatabase database = SOFileDatabase.getDatabase();
		SOFileState state = database.getValue(file.displayName);
		file.downloadFile(newName, activity, new ThumbnailCopyListener(activity, callback, file, state, database, newName));
	}

	/**
	 * Both arguments must be AppFileSecure, because their url fields go to FileUtils.copyFile;
	 * afterwards the listing is refreshed and the suppression set by pickDestination is lifted.
	 */
	static void copyFile(ExplorerActivity activity, AppFile source, AppFile destination)
	{
		FileUtils.copyFile(((AppFileSecure) source).url, ((AppFileSecure) destination).url, true);
		activity.refreshListing();
		activity.suppressRefresh = false;
	}

    /**
     * The editor gets the file serialised with toString as FOREIGN_DATA and its display name as
     * FILE_URL; request code 1 ends in onActivityResult, which only calls super.
     */
    static void openInEditor(ExplorerActivity instance, AppFile file)
	{
		Utilities.hideKeyboard(instance);

		Intent intent = new Intent(instance, AppNUIActivity.class);
		intent.putExtra("CREATE_SESSION", true);
		intent.putExtra("STARTED_FROM_EXPLORER", true);
		intent.putExtra("CREATE_THUMBNAIL", true);
		intent.putExtra("FOREIGN_DATA", file.toString());
		intent.putExtra("FILE_URL", file.displayName);
		instance.startActivityForResult(intent, 1);
	}

	/**
	 * With buttons [Storage, A, B] this clicks A, whose listener trims breadcrumbs and refreshes;
	 * with only the root button it does nothing.
	 */
	static void goUpFolder(ExplorerActivity instance)
	{
		int size = instance.breadcrumbButtons.size();
		if (size < 2) return;
		Button parentButton = instance.breadcrumbButtons.get(size - 2);
		if (parentButton != null)
			parentButton.performClick();
	}

	// make the cover visible and fill the right pane - set the margin
    static void showMenuPanel(ExplorerActivity instance)
    {
        View panel = instance.findViewById(R.id.menu_panel);
        View rightPanel = instance.findViewById(R.id.right_panel);

        instance.findViewById(R.id.menu_cover).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
        // A negative right margin equal to the panel's width lets the right pane keep its width
        // while the panel takes space beside it; hideMenuPanel sets the margin back to 0.
        params.rightMargin = -panel.getLayoutParams().width;
        rightPanel.setLayoutParams(params);

        panel.setTranslationX(0);
        panel.setVisibility(View.VISIBLE);
    }

    // make the cover invisible and expand the right pane - remove the margin
    private void hideMenuPanel()
    {
        View panel = findViewById(R.id.menu_panel);
        View rightPanel = findViewById(R.id.right_panel);

        findViewById(R.id.menu_cover).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
        params.rightMargin = 0;
        rightPanel.setLayoutParams(params);

        // Only phones hide the panel; on larger screens it stays as a fixed left column.
        if (Utilities.isPhoneDevice(this))
        {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by isSameAccount against the cloud entries of the last root refresh.
     */
    private boolean isCloudService(AppFile file)
    {
        for (AppFile cloudDrive : cloudServices)
        {
            if (cloudDrive.isSameAccount(file))
                return true;
        }
        return false;
    }


    /**
     * Without the permission, a PermissionHandler is registered and request code 1 is used, the
     * same code that handler checks; setupUi then runs from the handler. With the permission,
     * setupUi runs now.
     */
    protected void requestStoragePermission()
	{
		boolean permissionDenied = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
		if (permissionDenied)
		{
			setPermissionResultHandler(new PermissionHandler(this, this));
			String [] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			ActivityCompat.requestPermissions(this, permissions, 1);
			return;
		}

		setupUi();
	}

	/**
	 * Posting rather than calling runs the refresh after the current callback ends; before setupUi
	 * creates handler, a call does nothing.
	 */
	final void refreshListing()
	{
		if (handler != null)
			handler.post(refreshTask);
	}

	private void selectTab(int tab)
	{
		Utilities.hideKeyboard(this);
		// Hidden first so that only the storage branch makes the sort menu visible again; a tab
		// value other than 1, 2 or 3 leaves it hidden and changes nothing else.
		sortMenu.setVisibility(View.INVISIBLE);
		if (tab == 1)
		{
			sortMenu.hide(0);
			sortMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.storage).setSelected(true);
			findViewById(R.id.recent).setSelected(false);
			findViewById(R.id.create_new).setSelected(false);
			findViewById(R.id.storage_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.recent_panel).setVisibility(View.GONE);
			findViewById(R.id.create_new_panel).setVisibility(View.GONE);
			findViewById(R.id.buy_pro_panel).setVisibility(View.GONE);
			findViewById(R.id.gettingStarted).setVisibility(View.VISIBLE);

			currentTab = tab;

			refreshListing();
		}
		else if (tab == 2)
		{
			findViewById(R.id.storage).setSelected(false);
			findViewById(R.id.recent).setSelected(true);
			findViewById(R.id.create_new).setSelected(false);
			findViewById(R.id.storage_panel).setVisibility(View.GONE);
			findViewById(R.id.recent_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.create_new_panel).setVisibility(View.GONE);
			findViewById(R.id.buy_pro_panel).setVisibility(View.GONE);
			findViewById(R.id.gettingStarted).setVisibility(View.VISIBLE);


			currentTab = tab;

			refreshRecent();

		}
		else if (tab == 3)
		{
			findViewById(R.id.storage).setSelected(false);
			findViewById(R.id.recent).setSelected(false);
			findViewById(R.id.create_new).setSelected(true);
			findViewById(R.id.storage_panel).setVisibility(View.GONE);
			findViewById(R.id.recent_panel).setVisibility(View.GONE);
			findViewById(R.id.create_new_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.buy_pro_panel).setVisibility(View.GONE);
			findViewById(R.id.gettingStarted).setVisibility(View.VISIBLE);


			currentTab = tab;
		}
	}

	/**
	 * 1 shows the blank-document grid and 2 shows the templates grid; other values do nothing.
	 */
	private void selectCreateSection(int select)
	{
		if (select == 1)
		{

			findViewById(R.id.create_new_header).setSelected(true);
			findViewById(R.id.create_new_sub_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.templates_header).setSelected(false);
			findViewById(R.id.templates_sub_panel).setVisibility(View.GONE);

		}
		else if (select == 2)
		{
			findViewById(R.id.create_new_header).setSelected(false);
			findViewById(R.id.create_new_sub_panel).setVisibility(View.GONE);
			findViewById(R.id.templates_header).setSelected(true);
			findViewById(R.id.templates_sub_panel).setVisibility(View.VISIBLE);
		}
	}

	// --------------------------------------------------------------------------------
	// on click events
	// --------------------------------------------------------------------------------

	public void onClickCreateNew(View view)
	{
		hideMenuPanel();
		selectTab(3);
	}

	public void onClickRecent(View view)
	{
		hideMenuPanel();
		refreshRecent();
		selectTab(2);
	}

	public void onClickStorage(View view)
	{
		hideMenuPanel();
		selectTab(1);
		refreshListing();
	}

	public void onClickGettingStarted(View view)
	{
		openHelpResource(this.getString(R.string.GETTING_STARTED));
	}

	public void onClickUserGuide(View view)
	{
		openHelpResource(this.getString(R.string.USER_GUIDE));
	}


	/**
	 * Looks up the support screen by reflection and calls its static show(Activity) with a null
	 * receiver. When the class is absent this does nothing at all, and other reflection failures
	 * are only logged.
	 */
	public void onClickSupport(View view)
	{

		try
		{
			final String className = "com.artifex.sonui.DoSupportActivity";
			final Class<?> supportActivity = Class.forName(className);
			final Method m = supportActivity.getMethod("show", Activity.class);
			m.invoke(null,this);
		}
		catch (LinkageError e)
		{
			Log.e("ExplorerActivity", "onClickSupport:  LinkageError");
		}
		catch (NoSuchMethodException e)
		{
			Log.e("ExplorerActivity", "onClickSupport: NoSuchMethodException");
		}
		catch (SecurityException  e)
		{
			Log.e("ExplorerActivity", "onClickSupport: SecurityException");
		}
		catch (IllegalAccessException  e)
		{
			Log.e("ExplorerActivity", "onClickSupport: IllegalAccessException");
		}
		catch (InvocationTargetException e)
		{
			Log.e("ExplorerActivity", "onClickSupport: InvocationTargetException");
		}
		catch (ClassNotFoundException ignored)
		{

		}

	}

	/**
	 * Stores the choice and also applies it to config at once, so content inversion follows
	 * without a restart.
	 */
	class SettingsSwitchChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			saveDarkModeSetting(ExplorerActivity.this, isChecked);
			config.setInvertContentInDarkMode(isChecked);
		}
	}

	/**
	 * Stored as the strings "TRUE" or "FALSE", the form that isInvertContentInDarkMode reads back.
	 */
	static void saveDarkModeSetting(ExplorerActivity instance, boolean isChecked)
	{
		Object preferences = Utilities.getPreferencesObject(instance, "general");
		if (preferences != null)
		{
			Utilities.setStringPreference(preferences, "invert_content_in_dark_mode", isChecked ? "TRUE" : "FALSE");
		}
	}

	/**
	 * The click does nothing, because AlertDialog dismisses itself when a button is pressed.
	 */
	class DialogueClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{

		}
	}

	public void onClickSettings(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.sodk_editor_alert_dialog_style);
		builder.setTitle(this.getString(R.string.sodk_settings));

		LayoutInflater inflater = LayoutInflater.from(this);

		View settingsLayout = inflater.inflate(R.layout.sodk_settings_ui, null);


		builder.setView(settingsLayout);
		Switch settingSwitch = settingsLayout.findViewById(R.id.simpleSwitch);
		final boolean darkModeSetting = isInvertContentInDarkMode();
		// The switch is set from the stored value before its listener is attached, so setting the
		// starting state does not store it again.
		settingSwitch.setChecked(darkModeSetting);
		settingSwitch.setOnCheckedChangeListener(new SettingsSwitchChangeListener());

		builder.setPositiveButton(R.string.sodk_editor_OK, new DialogueClickListener());
		builder.show();
	}


	public void onClickSubscribeMonth(View view)
	{

	}


	public void onClickSubscribeYear(View view)
	{

	}

	public void onClickBuyPro(View view)
	{

	}

	public void onClickRestorePurchase(View view)
	{

	}

	public void onClickCreateHeader(View view)
	{
		selectCreateSection(1);
	}

	public void onClickTemplatesHeader(View view)
	{
		selectCreateSection(2);
	}



	// hide the menu panel when the cover is touched
	public void onClickMenuCover(View view)
	{
		hideMenuPanel();
	}






	/**
	 * Returns an empty string when there is no input box or no text, which filterFiles treats as
	 * matching everything.
	 */
	final String getSearchText()
	{
		String searchText = "";
		if (searchInput != null && searchInput.getText() != null)
			searchText = searchInput.getText().toString();

		return searchText;
	}




	/**
	 * Rebuilds adapter from filteredFiles, keeping entries whose lowercased path matches the
	 * search text, and shows the no-documents text when nothing is left, including when
	 * filteredFiles is empty.
	 */
	static void filterFiles(ExplorerActivity instance)
	{
		instance.adapter.clear();
		if (!instance.filteredFiles.isEmpty())
		{
			Iterator<AppFile> iter = instance.filteredFiles.iterator();
			while (iter.hasNext())
			{
				AppFile file = iter.next();
				boolean passed = true;
				String searchText = instance.getSearchText();
				if (!searchText.isEmpty())
				{
					String name = file.path.toLowerCase();
					String searchString = searchText.toLowerCase();
					// Without '*', the pattern is wrapped in ".*" so that it becomes a substring
					// match; with '*', the whole name must match. For example, "rep" matches
					// "Report.docx", "*.docx" matches names ending in .docx, and "r*" matches only
					// names starting with r.
					boolean containsStar = searchString.contains("*");

					// convert the search text into a regular expression, '*' being a wildcard
					String regexValue = "";
					// Regex metacharacters are escaped so that only '*' acts as a wildcard; for
					// example, "a.b" becomes "a\.b" and matches a literal dot.
					for (int i = 0; i < searchString.length(); i++)
					{
						char ch = searchString.charAt(i);
						if (ch == '*')
							regexValue = regexValue + ".*";
						else if (ch == '\\')
							regexValue = regexValue + "\\\\";
						else if ("?.+[{}()^$|/".indexOf(ch) >= 0)
							regexValue += "\\" + ch;
						else
							regexValue += ch;
					}
					if (!containsStar)
						regexValue = ".*" + regexValue + ".*";
					passed = name.matches(regexValue);
				}
				if (passed)
					instance.adapter.addItem(new ChooseDocItem(file));
			}
		}

		if (instance.adapter.getCount() == 0)
			instance.noDocumentsText.setVisibility(View.VISIBLE);
		else
			instance.noDocumentsText.setVisibility(View.GONE);
	}




    /**
     * Opens the chooser in copy mode. suppressRefresh stays true until copyFile clears it.
     */
    static void pickDestination(final ExplorerActivity activity, final AppFile file)
	{
		activity.suppressRefresh = true;
		// suppressRefresh stays set while the chooser is open, so resuming from it does not
		// refresh.
		ChoosePathActivity.start(activity, ChoosePathActivity.MODE_COPY, new PathChosenListener(activity, activity, file), file.path);
	}





	/**
	 * Drops the extension from the suggested name, so that "Report.docx" with extension "docx"
	 * gives substring(0, 11 - 4 - 1) = "Report". The extension goes to FilenameConfirmListener
	 * separately, and the cursor starts at the end of the name.
	 */
	static void showRenameDialog(final ExplorerActivity activity, final AppFile file)
	{
		String name = file.path;
		String ext = FileUtils.getExtension(name);
		if (ext != null && !ext.isEmpty())
			name = name.substring(0, name.length()-ext.length()-1);
		final SOEditText input = new SOEditText(activity);
		input.setText(name);
		input.setSingleLine();
		input.setSelection(name.length());
		String message = String.format(activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_enter_a_new_name), name);
		new AlertDialog.Builder(activity, R.style.sodk_dialog_style)
				.setTitle(activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_rename))
				.setMessage(message)
				.setView(input)
				.setPositiveButton(com.artifex.sonui.editor.R.string.sodk_editor_rename, new FilenameConfirmListener(activity, input, activity, file, ext))
				.setNegativeButton(activity.getString(R.string.sodk_editor_cancel), new KeyboardHideClickListener(activity, activity, input))
				.show();
		input.requestFocus();
	}













	/**
	 * An empty type that renameFile passes through to ThumbnailCopyListener.
	 */
	public interface Callback
	{
	}


	// --------------------------------------------------------------------------------

	final void setupUi()
	{
		initialised = true;

		setContentView(R.layout.sodk_explorer);

		File documentDir = FileUtils.getDocumentsDirectory(this);
		if (!documentDir.exists())
			documentDir.mkdir();

		FileUtils.prepareDirectories(this);

		SOFileDatabase.init(this);

		// Every fresh UI starts at the root list of locations.
		currentFolder = null;

		// sortMenu must be set before selectTab, which shows and hides it.
		sortMenu = findViewById(R.id.sort_menu);
		sortMenu.setSortOrderListener(new SortOrderMenu.SortOrderListener()
		{
			@Override
			public void onSortOrderChanged(int sortOrder)
			{
				ExplorerActivity.this.sortOrder = sortOrder;
				ExplorerActivity.this.refreshListing();
			}
		});

		// handler does not exist yet, so the refreshListing inside selectTab(1) does nothing; the
		// first real listing comes from the refreshListing call near the end.
		selectTab(1);
		selectCreateSection(1);

		// grab the colours to use for the template names
		int textColor = ContextCompat.getColor(this, R.color.sodk_filegrid_template_text);

        SOFileGrid grid = findViewById(R.id.create_new_grid);
        final FileGridAdapter newDocAdapter = new FileGridAdapter(this.getBaseContext(), newDocTemplates, textColor);
        grid.setAdapter(newDocAdapter);
        grid.setListener(new SOFileGrid.Listener()
        {
            @Override
            public void onItemClicked(int position)
            {
                DocEntry entry = (DocEntry) newDocAdapter.getItem(position);
                openTemplate(ExplorerActivity.this, entry);
            }
        });


        grid = findViewById(R.id.templates_grid);
        final FileGridAdapter templateAdapter = new FileGridAdapter(this.getBaseContext(), templates, textColor);
        grid.setAdapter(templateAdapter);
        grid.setListener(new SOFileGrid.Listener()
        {
            @Override
            public void onItemClicked(int position)
            {
                DocEntry entry = (DocEntry) templateAdapter.getItem(position);
                openTemplate(ExplorerActivity.this, entry);
            }
        });

        // The recent grid is built here as well as in refreshRecent, because refreshRecent needs
        // recentGrid and noRecentText to exist.
        DocEntry[] recents = getRecentTemplates();

        recentGrid = findViewById(R.id.recent_grid);

        // grab the colours to use for the template names
        int recentTextColor = ExplorerActivity.this.getColor(R.color.sodk_filegrid_default_text);

        recentAdapter = new FileGridAdapter(this.getBaseContext(), recents, recentTextColor);
        recentGrid.setAdapter(recentAdapter);
        // Recent entries open through openInEditor with the AppFile rebuilt by getRecentTemplates,
        // not through an asset path.
        recentGrid.setListener(new SOFileGrid.Listener()
        {
            @Override
            public void onItemClicked(int position)
            {
                DocEntry entry = (DocEntry) recentAdapter.getItem(position);
                suppressRefresh = true;
                AppFile file = entry.file;
                suppressRefresh = false;

                openInEditor(ExplorerActivity.this, file);
            }
        });

		// The storage icon acts as an up button, going one breadcrumb level toward the root.
		View goUpButton = findViewById(R.id.storage_icon);
		goUpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) { goUpFolder(ExplorerActivity.this); }
		});
		fileListView = findViewById(R.id.fileListView);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onListItemClick(ExplorerActivity.this, ExplorerActivity.this.fileListView, view, position, id);
			}
		});

		// One adapter serves both the root locations and folder contents; each refresh clears it
		// before filling it.
		adapter = new ChooseDocAdapter(getLayoutInflater(), true);
		fileListView.setAdapter(adapter);

		noDocumentsText = findViewById(R.id.explorer_no_documents_found);
		noRecentText = findViewById(R.id.no_recent_documents_found);

		// new Handler() binds to the looper of the calling thread, here the UI thread, so
		// refreshTask and its view updates run there.
		handler = new Handler();
		// Rebuilds the storage list: at the root it builds locations synchronously; inside a
		// folder it lists files asynchronously, filters, sorts and searches them. The breadcrumb
		// bar is redrawn at the end of both branches.
		refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				if (loading)
					return;

				// The AppFile cache is cleared on every refresh, so each refresh enumerates again
				// rather than reusing earlier results.
				AppFile.clearCache(ExplorerActivity.this);

				findViewById(R.id.enumerate_progress).setVisibility(View.GONE);
				noDocumentsText.setVisibility(View.GONE);

				// The root list order is fixed: the documents directory, then the private files
				// directory if it holds documents, then the download, root and SD card locations
				// if storage is accessible, then each cloud entry the factory returns as non-null.
				if (currentFolder == null)
				{
					filteredFiles.clear();
					locations = new ArrayList<AppFile>();

					locations.add(new AppFileSecure(FileUtils.getDocumentsDirectory(ExplorerActivity.this).getAbsolutePath(), getString(com.artifex.sonui.editor.R.string.sodk_editor_my_documents)));

					if (includeFilesDir)
					{
						File filesDir = getFilesDir();
						if (filesDir.exists())
						{
							DocumentFileFilter filter = new DocumentFileFilter(ExplorerActivity.this);
							File[] files = filesDir.listFiles(filter);
							// The private files directory appears only when the document filter
							// finds at least one file in it.
							if (files != null && files.length > 0)
								locations.add(new AppFileSecure(filesDir.getAbsolutePath(), getString(com.artifex.sonui.editor.R.string.sodk_editor_my_documents2)));
						}
					}
					if (FileUtils.canAccessStorage(ExplorerActivity.this))
					{
						locations.add(new AppFileSecure(Utilities.getDownloadDirectory(ExplorerActivity.this).getAbsolutePath(), getString(com.artifex.sonui.editor.R.string.sodk_editor_download)));
						locations.add(new AppFileSecure(Utilities.getRootDirectory(ExplorerActivity.this).getAbsolutePath(), getString(com.artifex.sonui.editor.R.string.sodk_editor_all)));
						String sdCardPath = Utilities.getSDCardPath(ExplorerActivity.this);
						if (sdCardPath != null)
							locations.add(new AppFileSecure(sdCardPath, "SD Card"));
					}

					// Rebuilt together with locations so that isCloudService always matches the
					// cloud entries shown in the root list.
					cloudServices = new ArrayList<AppFile>();

					AppFile gdrive = AppFileFactory.createGoogleDriveWithArgs("root", "Google Drive", true, true);
					if (gdrive != null)
					{
						locations.add(gdrive);
						cloudServices.add(gdrive);
					}

					AppFile box = AppFileFactory.createBoxWithArgs("0", "Box", true, true);
					if (box != null)
					{
						locations.add(box);
						cloudServices.add(box);
					}

					AppFile dropbox = AppFileFactory.createDropboxWithArgs("/", "Dropbox", true, true);
					if (dropbox != null)
					{
						locations.add(dropbox);
						cloudServices.add(dropbox);
					}

					AppFile onedrive = AppFileFactory.createOneDriveWithArgs("/", "OneDrive", true, true);
					if (onedrive != null)
					{
						locations.add(onedrive);
						cloudServices.add(onedrive);
					}

					adapter.clear();
					for (int i=0; i < locations.size(); i++)
					{
						adapter.addItem(new ChooseDocItem(locations.get(i)));
					}
					AppFile.listCallback = null;
					// At the root no folder is open, so the breadcrumb path is emptied.
					breadcrumbs.clear();
					updateBreadcrumbs(ExplorerActivity.this);

				}
				else
				{
					// Stays set until the listing callback finishes, blocking overlapping
					// refreshes.
					loading = true;

					// Taken before the adapter is cleared, so that the same folder can be reopened
					// at its old scroll position.
					final int firstVisiblePosition = fileListView.getFirstVisiblePosition();

					findViewById(R.id.enumerate_progress).setVisibility(View.VISIBLE);
					noDocumentsText.setVisibility(View.GONE);
					adapter.clear();

					currentFolder.listFiles2(new AppFile.FilesCallback()
					{
						public void onFiles(ArrayList<AppFile> files)
						{
							// keep folders and supported documents, then sort them
							filteredFiles = new ArrayList<AppFile>();
							Iterator<AppFile> iter = files.iterator();
							while (iter.hasNext() )
							{
								AppFile file = iter.next();
								// Read-only entries are kept whatever their type; other entries
								// need a supported document type.
								if (file.readOnly || Utilities.isDocTypeSupported(file.path))
									filteredFiles.add(file);
							}
							// Sorted with the sortOrder current at the time the callback runs,
							// before the search filter is applied.
							Collections.sort(filteredFiles, new Comparator()
							{
								public int compare(Object o1, Object o2)
								{
									AppFile fileInfo1 = (AppFile)o1;
									AppFile fileInfo2 = (AppFile)o2;
									return compareFiles(ExplorerActivity.this, fileInfo1, fileInfo2);
								}
							});

							filterFiles(ExplorerActivity.this);

							findViewById(R.id.enumerate_progress).setVisibility(View.GONE);

							// A listing of a different folder, judged by isSameAccount, starts at
							// the top; refreshing the same folder returns to the saved first
							// visible row.
							if (lastFolder == null || currentFolder == null || !lastFolder.isSameAccount(currentFolder))
								fileListView.setSelection(0);
							else
								fileListView.setSelection(firstVisiblePosition);
							lastFolder = currentFolder;

                            loading = false;
						}
					});
				}
				// In the folder branch this runs before the asynchronous listing finishes; the
				// root branch has already called it once.
				updateBreadcrumbs(ExplorerActivity.this);
			}
		};

		// Runs after setContentView so that layoutForScreen finds main_explorer_layout and does
		// not return early.
		layoutForScreen();

		// Any touch on a menu bar, including a move or an up event, opens the panel and consumes
		// the event.
		findViewById(R.id.menu).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				showMenuPanel(ExplorerActivity.this);
				// you're touching the menu bar - intercept this event
				return true;
			}
		});

		findViewById(R.id.menu2).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				showMenuPanel(ExplorerActivity.this);
				// you're touching the menu bar - intercept this event
				return true;
			}
		});

		findViewById(R.id.menu3).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				showMenuPanel(ExplorerActivity.this);
				// you're touching the menu bar - intercept this event
				return true;
			}
		});

		searchInput = findViewById(R.id.explorer_search_text_input);
		if (searchWatcher == null)
			searchWatcher = new SearchTextWatcher(this);
		if (searchInput != null)
			searchInput.addTextChangedListener(searchWatcher);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				boolean handled = false;
				// Only the Done action is handled, by hiding the keyboard; returning false for
				// other actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					Utilities.hideKeyboard(ExplorerActivity.this);
					handled = true;
				}
				return handled;
			}
		});

		ImageView clearText = findViewById(R.id.search_text_clear);
		clearText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				searchInput.setText("");
				// At the root the saved locations are put back directly without a new refresh;
				// inside a folder the existing entries are filtered again with the now empty
				// search.
				if (currentFolder == null)
				{
					filteredFiles.clear();
					adapter.clear();
					if (locations != null)
					{
						for (int i = 0; i < locations.size(); i++)
						{
							adapter.addItem(new ChooseDocItem(locations.get(i)));
						}
					}
					noDocumentsText.setVisibility(View.GONE);
				}
				else
					filterFiles(ExplorerActivity.this);

			}
		});

		// The search icon focuses the input and opens the keyboard; it does not run a search
		// itself.
		final ImageView searchIcon = findViewById(R.id.search_icon);
		searchIcon.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ExplorerActivity activity = ExplorerActivity.this;
				activity.searchInput.requestFocus();
				Utilities.showKeyboard(activity.getBaseContext());
			}
		});

		// handler now exists, so this posts the first storage listing.
		refreshListing();
		refreshRecent();

		final View mainView = findViewById(R.id.main_explorer_layout);
		if (mainView != null)
			mainView.setVisibility(View.VISIBLE);

        SOFileState autoOpenState = SOFileState.getAutoOpen(this);
        if (autoOpenState != null)
        {
            // Cleared before opening so that the saved state is opened only once.
            SOFileState.clearAutoOpen(this);
            openAutoOpenState(autoOpenState);
        }

        // Both purchase views are checked for null, because the layout may not contain them.
        if (findViewById(R.id.buyProButton) != null)
            findViewById(R.id.buyProButton).setVisibility(View.GONE);
        if (findViewById(R.id.buyProLayout) != null)
            findViewById(R.id.buyProLayout).setClickable(false);

		AppNUIActivityBase.configureDefaults();
	}

	/**
	 * Opens a document bundled as an asset; a null asset path shows the opening-error text
	 * followed by the file name.
	 */
	private void openHelpResource(String fileName)
	{
		String internalPath = FileUtils.getAssetPath(getBaseContext(), fileName);
		if (internalPath != null)
		{
			this.openDocumentPath(internalPath);
		}
		else
		{
			Utilities.showMessage(this, "", getString(com.artifex.sonui.editor.R.string.sodk_editor_error_opening)+fileName);
		}
	}

	private void openDocumentPath(String path)
	{
		Utilities.hideKeyboard(this);
		// Unlike openInEditor, this passes a file URI with ACTION_VIEW and asks for no session or
		// thumbnail.
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(this, AppNUIActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("STARTED_FROM_EXPLORER", true);
		startActivityForResult(intent, 1);
	}

	private void openAutoOpenState(SOFileState fileState)
	{
		// Opens only when the state is a template or its user path still exists; otherwise the
		// cleared state is dropped without a message.
		if (fileState.isTemplate() || FileUtils.fileExists(fileState.getUserPath()))
		{
			Utilities.hideKeyboard(this);
			Intent intent = new Intent(this, AppNUIActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("STARTED_FROM_EXPLORER", true);
			String state = SOFileState.toString(fileState);
			intent.putExtra("STATE", state);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Checks that the display name exists, maps it with resolvePath and turns it into a content
	 * URI from FileProvider with the authority packageName + ".provider". It then sends it with
	 * ACTION_SEND and read access granted to the receiver; a missing file or a failed URI shows
	 * the same error message.
	 */
	private void shareFile(AppFile file)
	{
		if (FileUtils.fileExists(file.displayName))
		{
			String path = resolvePath(file.displayName);
			File shareFile = new File(path);
			Uri uri;
			try
			{
				uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", shareFile);
			}
			catch (Exception e)
			{
				Utilities.showMessage(this, getString(com.artifex.sonui.editor.R.string.sodk_editor_share_error_title),
						getString(com.artifex.sonui.editor.R.string.sodk_editor_no_documents_found));
				return;
			}
			String mimeType = Utilities.getMimeType(uri.toString());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType(mimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(com.artifex.sonui.editor.R.string.sodk_editor_share_with)));
		}
		else
		{
			Utilities.showMessage(this, getString(com.artifex.sonui.editor.R.string.sodk_editor_share_error_title),
					getString(com.artifex.sonui.editor.R.string.sodk_editor_no_documents_found));
		}
	}

	/**
	 * Makes a new adapter from the database each time, and shows the no-recent text when no entry
	 * survives the checks in getRecentTemplates.
	 */
	private void refreshRecent()
	{
		DocEntry[] recents = getRecentTemplates();
		// grab the colours to use for the template names
        int recentTextColor = ContextCompat.getColor(getBaseContext(), R.color.sodk_filegrid_default_text);

        recentAdapter = new FileGridAdapter(getBaseContext(), recents, recentTextColor);
        recentGrid.setAdapter(recentAdapter);
        if (recents.length == 0)
			noRecentText.setVisibility(View.VISIBLE);
		else
			noRecentText.setVisibility(View.GONE);
	}

	/**
	 * Returns recent documents newest first, and prunes the database along the way: entries with
	 * no state, with no existing file or with no existing thumbnail are deleted, and the thumbnail
	 * file is deleted too for the last two.
	 */
	private DocEntry[] getRecentTemplates()
	{
        SOFileDatabase fileDB = SOFileDatabase.getDatabase();
		ArrayList<SOFileDatabase.StateAndKey> recents = fileDB.getStatesAndKeys();
		Collections.sort(recents, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				SOFileDatabase.StateAndKey stateAndKey1 = (SOFileDatabase.StateAndKey)o1;
				SOFileDatabase.StateAndKey stateAndKey2 = (SOFileDatabase.StateAndKey)o2;

				// An entry with no state sorts as the oldest; the loop below deletes it.
				long time1 = stateAndKey1.state == null ? 0 : stateAndKey1.state.getLastAccess();
				long time2 = stateAndKey2.state == null ? 0 : stateAndKey2.state.getLastAccess();

				// Descending by last access; for example, times 100 and 200 put the entry with 200
				// first.
				if (time1 < time2)
					return 1;
				else if (time1 > time2)
					return -1;
				else
					return 0;
			}
        });

        ArrayList<DocEntry> docs = new ArrayList<DocEntry>();

        for (int i = 0; i < recents.size(); i++)
        {
            SOFileDatabase.StateAndKey stateAndKey = recents.get(i);
            SOFileState state = stateAndKey.state;
            if (state == null)
            {
                fileDB.deleteEntry(stateAndKey.key);
            }
            else if (state.getUserPath() != null && !state.getUserPath().contains(FileUtils.getTempPath(this)))
            {
                String foreign = state.getForeignData();
                // An entry without foreign data is skipped but kept, because no AppFile can be
                // rebuilt for it.
                if (foreign != null)
                {
                    AppFile file = AppFile.parse(foreign);
                    String fileURL = file.displayName;
                    String thumbnailFilename = state.getThumbnail();

                    if (FileUtils.fileExists(fileURL) && FileUtils.fileExists(thumbnailFilename))
                    {
                        String path = file.path;

                        // The cast requires the parsed file to be AppFileSecure, since its url
                        // field goes into the entry.
                        DocEntry entry = new DocEntry(path, thumbnailFilename, path, ((AppFileSecure) file).url, file);

                        docs.add(entry);
                    }
                    else
                    {
                        fileDB.deleteEntry(stateAndKey.key);
                        state.deleteThumbnailFile();
                    }
                }
            }
        }

        DocEntry[] result = new DocEntry[docs.size()];
        docs.toArray(result);
        return result;
	}

	/**
	 * Throws away all buttons and rebuilds them: the root button with a null tag, then a slash and
	 * a button for each breadcrumb, so the indices of breadcrumbButtons line up with breadcrumb
	 * depth.
	 */
	static void updateBreadcrumbs(ExplorerActivity instance)
	{
		LinearLayout nameBar = instance.findViewById(R.id.names_bar);
		nameBar.removeAllViews();

		instance.breadcrumbButtons = new ArrayList<Button>();

		instance.addBreadcrumb(null, instance.getString(com.artifex.sonui.editor.R.string.sodk_editor_storage), nameBar);

		Iterator<AppFile> iterator = instance.breadcrumbs.iterator();
		while (iterator.hasNext())
		{
			AppFile crumbFile = iterator.next();
			LayoutInflater inflater = LayoutInflater.from(instance);
			SOTextView slash = null;
			slash = (SOTextView)inflater.inflate(R.layout.sodk_breadcrumb_slash, null);
			nameBar.addView(slash);
			instance.addBreadcrumb(crumbFile, null, nameBar);
		}
	}

	/**
	 * The button is labelled with text when it is given, otherwise with file.path, and tagged with
	 * file. A click on a folder keeps breadcrumbs up to and including the first match by
	 * isSameAccount; for example, [A, B, C] and a click on B give [A, B] with B as currentFolder.
	 * A click on the null-tagged root empties the path; both then post refreshTask.
	 */
	private void addBreadcrumb(AppFile file, String text, LinearLayout nameBar)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		Button button = null;
		button = (Button)inflater.inflate(R.layout.sodk_breadcrumb_button, null);
		if (text != null)
			button.setText(text);
		else
			button.setText(file.path);
		button.setTag(file);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AppFile crumbFile = (AppFile)view.getTag();
				if (crumbFile != null)
				{
					ArrayList<AppFile> newBreadcrumbs = new ArrayList<AppFile>();
					Iterator<AppFile> it = breadcrumbs.iterator();
					while (it.hasNext())
					{
						AppFile file = it.next();
						newBreadcrumbs.add(file);
						if (file.isSameAccount(crumbFile))
							break;
					}
					breadcrumbs = newBreadcrumbs;
					currentFolder = crumbFile;
				}
				else
				{
					breadcrumbs = new ArrayList<AppFile>();
					currentFolder = null;
				}

				handler.post(refreshTask);
			}
		});
		nameBar.addView(button);
		breadcrumbButtons.add(button);
	}

	/**
	 * Compares two entries for the current sortOrder; name and extension comparisons ignore case.
	 * Collections.sort is stable, so entries that compare equal keep the order in which they were
	 * listed.
	 */
	static int compareFiles(ExplorerActivity instance, AppFile file1, AppFile file2)
	{
		switch(instance.sortOrder)
		{
			case 2: // name, descending
				return file2.path.compareToIgnoreCase(file1.path);

			case 3: // date, ascending
				if (file1.modifiedTime > file2.modifiedTime)
					return 1;
				else if (file2.modifiedTime > file1.modifiedTime)
					return -1;
				return 0;

			case 4: // date, descending
				if (file1.modifiedTime > file2.modifiedTime)
					return -1;
				else if (file2.modifiedTime > file1.modifiedTime)
					return 1;
				return 0;

			case 5: // extension, ascending
				// Read-only entries use "000" as their extension, so they come before alphabetic
				// extensions in ascending order and after them in descending order.
				String ext1 = (file1.readOnly ? "000" : FileUtils.getExtension(file1.path));
				String ext2 = (file2.readOnly ? "000" : FileUtils.getExtension(file2.path));
				return ext1.compareToIgnoreCase(ext2);

			case 6: // extension, descending
				ext1 = (file1.readOnly ? "000" : FileUtils.getExtension(file1.path));
				ext2 = (file2.readOnly ? "000" : FileUtils.getExtension(file2.path));
				return ext2.compareToIgnoreCase(ext1);

			case 7: // size, ascending
				if (file1.size > file2.size)
					return 1;
				else if (file2.size > file1.size)
					return -1;
				return 0;

			case 8: // size, descending
				if (file1.size > file2.size)
					return -1;
				else if (file2.size > file1.size)
					return 1;
				return 0;

			default: // name, ascending
				return file1.path.compareToIgnoreCase(file2.path);
		}
	}

	/**
	 * Missing preferences or any value other than exactly "TRUE" mean false.
	 */
	private boolean isInvertContentInDarkMode()
	{
		Object preferences = Utilities.getPreferencesObject(this, "general");
		if (preferences != null)
		{
			String setting = Utilities.getStringPreference(preferences, "invert_content_in_dark_mode", "FALSE");
			return setting != null && setting.equals("TRUE");
		}
		return false;
	}

    /**
     * Convert a file name to the real full path.
     * The default is passthrough; override to do something useful.
     */
    protected String resolvePath(String name)
    {
        return name;
    }














    @Override
    public AssetManager getAssets()
    {
        return super.getAssets();
    }


    // --------------------------------------------------------------------------------
    // activity life cycle methods
    // --------------------------------------------------------------------------------

    protected void doResumeActions()
    {
        if (searchWatcher == null)
            searchWatcher = new SearchTextWatcher(this);
        if (searchInput != null)
            searchInput.addTextChangedListener(searchWatcher);

        if (currentTab == 2)
            refreshRecent();

        if (initialised && (currentTab == 1) && !suppressRefresh)
            refreshListing();
    }

    /**
     * Loads the config and applies the stored dark-mode choice before the permission step, which
     * leads to setupUi.
     */
    protected void initialise()
    {
        AppNUIActivity.setupHandlers();

        config = LibConfig.getConfigOptions();

        boolean invertSetting = isInvertContentInDarkMode();
        config.setInvertContentInDarkMode(invertSetting);

        getIntent().getExtras();

        requestStoragePermission();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);

        // The layout is recomputed for the new configuration, for example after a rotation.
        layoutForScreen();
	}

	/**
	 * Returns at once before setContentView, because main_explorer_layout does not exist yet.
	 * Otherwise it waits for the next layout pass, then applies the phone or larger-screen styling
	 * and pane widths, and after one more pass centres the sort menu on the title bar. Each
	 * listener removes itself, so it runs once per call.
	 */
	private void layoutForScreen()
    {
        final View mainView = findViewById(R.id.main_explorer_layout);
        if (mainView == null)
            return;

        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (Utilities.isPhoneDevice(ExplorerActivity.this))
                {
                    int menuWidth = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_menu_panel_width);

                    ExplorerActivity.this.findViewById(R.id.menu_panel).getLayoutParams().width = menuWidth;
                    ExplorerActivity.this.findViewById(R.id.menu_panel).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(R.id.menu).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(R.id.menu2).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(R.id.menu3).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(R.id.device_files_header).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(R.id.device_files_container)
                            .setBackgroundResource(R.drawable.sodk_explorer_my_documents_phone);
                    int storagePadding = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_my_doc_padding_phone);
                    findViewById(R.id.storage_panel).setPadding(storagePadding, 0, storagePadding, 0);

                    int sort_menu_trans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_sort_menu_y_trans_phone);
                    findViewById(R.id.sort_menu).setTranslationY(sort_menu_trans);

                    findViewById(R.id.recent_files_header).setVisibility(View.GONE);
                    findViewById(R.id.recent_file_grid).setBackgroundResource(R.drawable.sodk_explorer_recent_file_grid_wrapper_phone);

                    LinearLayout.LayoutParams recentParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.recent_file_container).getLayoutParams();
                    int recentParamVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_top_margin);
                    int recentParamHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_margin_phone);
                    recentParams.setMargins(recentParamHTrans, recentParamVTrans, recentParamHTrans, recentParamHTrans);
                    ExplorerActivity.this.findViewById(R.id.recent_file_container).setLayoutParams(recentParams);

                    LinearLayout buyPro = ExplorerActivity.this.findViewById(R.id.buy_pro_container);
                    LinearLayout.LayoutParams buyProParams = (LinearLayout.LayoutParams) buyPro.getLayoutParams();
                    int buyProParamsVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_top_margin);
                    int buyProParamsHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_margin_phone);
                    buyProParams.setMargins(buyProParamsHTrans, buyProParamsVTrans, buyProParamsHTrans, buyProParamsHTrans);
                    ExplorerActivity.this.findViewById(R.id.buy_pro_container).setLayoutParams(buyProParams);

                    LinearLayout.LayoutParams createNewParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.create_new_container).getLayoutParams();
                    int createNewParamVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_create_new_top_margin);
                    int createNewParamHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_create_new_margin_phone);
                    createNewParams.setMargins(createNewParamHTrans, createNewParamVTrans, createNewParamHTrans, createNewParamHTrans);
                    ExplorerActivity.this.findViewById(R.id.create_new_container).setLayoutParams(createNewParams);

                    ExplorerActivity.this.findViewById(R.id.create_new_sub_panel)
                            .setBackgroundResource(R.drawable.sodk_explorer_file_grid_wrapper_phone);
                    ExplorerActivity.this.findViewById(R.id.create_new_container)
                            .setBackgroundResource(R.drawable.sodk_explorer_create_panel_bg_phone);
                    ExplorerActivity.this.findViewById(R.id.create_new_header)
                            .setBackgroundResource(R.drawable.sodk_create_new_header_bg_phone);
                    ExplorerActivity.this.findViewById(R.id.templates_header)
                            .setBackgroundResource(R.drawable.sodk_templates_header_bg_phone);

                    LinearLayout.LayoutParams menuSearchParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.menu_and_search).getLayoutParams();
                    menuSearchParams.gravity = Gravity.NO_GRAVITY;
                    ExplorerActivity.this.findViewById(R.id.menu_and_search).setLayoutParams(menuSearchParams);

                }
                else
                {
                    int menuWidth = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_menu_panel_width_phone);
                    ExplorerActivity.this.findViewById(R.id.menu_panel).getLayoutParams().width = menuWidth;
                    ExplorerActivity.this.findViewById(R.id.menu_panel).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(R.id.menu).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(R.id.menu2).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(R.id.menu3).setVisibility(View.GONE);
                    ExplorerActivity.this.findViewById(R.id.device_files_header).setVisibility(View.VISIBLE);
                    ExplorerActivity.this.findViewById(R.id.device_files_container)
                            .setBackgroundResource(R.drawable.sodk_explorer_my_documents);
                    int storagePadding = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_my_doc_padding);
                    findViewById(R.id.storage_panel).setPadding(storagePadding, 0, storagePadding, 0);

                    int sort_menu_trans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_sort_menu_y_trans);
                    findViewById(R.id.sort_menu).setTranslationY(sort_menu_trans);

                    findViewById(R.id.recent_files_header).setVisibility(View.VISIBLE);
                    findViewById(R.id.recent_file_grid).setBackgroundResource(R.drawable.sodk_explorer_recent_file_grid_wrapper);

                    LinearLayout.LayoutParams recentParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.recent_file_container).getLayoutParams();
                    int recentParamVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_top_margin);
                    int recentParamHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_margin);
                    recentParams.setMargins(recentParamHTrans, recentParamVTrans, recentParamHTrans, recentParamHTrans);
                    ExplorerActivity.this.findViewById(R.id.recent_file_container).setLayoutParams(recentParams);

                    LinearLayout buyPro = ExplorerActivity.this.findViewById(R.id.buy_pro_container);
                    LinearLayout.LayoutParams buyProParams = (LinearLayout.LayoutParams) buyPro.getLayoutParams();
                    int buyProParamsVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_top_margin);
                    int buyProParamsHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_recent_files_margin);
                    buyProParams.setMargins(buyProParamsHTrans, buyProParamsVTrans, buyProParamsHTrans, buyProParamsHTrans);
                    ExplorerActivity.this.findViewById(R.id.buy_pro_container).setLayoutParams(buyProParams);

                    LinearLayout.LayoutParams createNewParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.create_new_container).getLayoutParams();
                    int createNewParamVTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_create_new_top_margin);
                    int createNewParamHTrans = (int) ExplorerActivity.this.getBaseContext().getResources().getDimension(R.dimen.sodk_create_new_margin);
                    createNewParams.setMargins(createNewParamHTrans, createNewParamVTrans, createNewParamHTrans, createNewParamHTrans);
                    ExplorerActivity.this.findViewById(R.id.create_new_container).setLayoutParams(createNewParams);

                    ExplorerActivity.this.findViewById(R.id.create_new_sub_panel)
                            .setBackgroundResource(R.drawable.sodk_explorer_file_grid_wrapper);
                    ExplorerActivity.this.findViewById(R.id.create_new_container)
                            .setBackgroundResource(R.drawable.sodk_explorer_create_panel_bg);
                    ExplorerActivity.this.findViewById(R.id.create_new_header)
                            .setBackgroundResource(R.drawable.sodk_create_new_header_bg);
                    ExplorerActivity.this.findViewById(R.id.templates_header)
                            .setBackgroundResource(R.drawable.sodk_templates_header_bg);

                    LinearLayout.LayoutParams menuSearchParams = (LinearLayout.LayoutParams) ExplorerActivity.this.findViewById(R.id.menu_and_search).getLayoutParams();
                    menuSearchParams.gravity = Gravity.RIGHT;
                    ExplorerActivity.this.findViewById(R.id.menu_and_search).setLayoutParams(menuSearchParams);

                    hideMenuPanel();
                }
                // The right pane gets whatever width the left pane leaves; for example, a total of
                // 1200 px and a left pane of 300 px give 900 px.
                int totalWidth = ExplorerActivity.this.findViewById(R.id.main_explorer_layout).getWidth();
                int leftPaneWidth = Utilities.convertDpToPixel(getResources().getInteger(com.artifex.sonui.editor.R.integer.sodk_editor_explorer_left_width));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ExplorerActivity.this.findViewById(R.id.menu_panel).getLayoutParams();
                params.width = leftPaneWidth;
                params = (LinearLayout.LayoutParams)ExplorerActivity.this.findViewById(R.id.right_panel).getLayoutParams();
                params.width = totalWidth - leftPaneWidth;

				// This needs a second layout pass because the widths set above change where the
				// title bar and sort menu end up on screen.
				mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						// centre the sort menu vertically on the title bar
						View titleBar = ExplorerActivity.this.findViewById(R.id.breadcrumb);
						int [] titleBarPosition = new int[2];
						titleBar.getLocationOnScreen(titleBarPosition);
						int titleBarHeight = titleBar.getHeight();

						int [] sortMenuPosition = new int[2];
						sortMenu.getLocationOnScreen(sortMenuPosition);
						int sortMenuHeight = sortMenu.getHeight();

						float translator = sortMenu.getTranslationY();
						// The screen offset is removed, then half the height difference is added,
						// in integer division; for example, a title bar at y 100 with height 60, a
						// sort menu at y 130 with height 40 and a translation of 0 give 0 - 30 +
						// 10 = -20, so the menu spans 110 to 150.
						float yPosDiff = sortMenuPosition[1] - titleBarPosition[1];
						translator -= yPosDiff;
						translator += ((titleBarHeight - sortMenuHeight) / 2);
						sortMenu.setTranslationY(translator);
						sortMenu.hide(0);
					}
				});
            }
           });

		// The popup was placed from the anchor's old screen coordinates, so it is dismissed
		// whenever the layout is recomputed.
		if (popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		View panel = findViewById(R.id.menu_panel);
		// Back first closes an open phone menu, then goes up one folder on the storage tab, and
		// otherwise sends the task to the background instead of finishing the activity.
		if (Utilities.isPhoneDevice(this) && (panel.getVisibility() == View.VISIBLE))
		{
			hideMenuPanel();
		}
		else if (findViewById(R.id.storage_panel).getVisibility() == View.VISIBLE && breadcrumbButtons.size() > 1)
		{
			Button previous = breadcrumbButtons.get(breadcrumbButtons.size() - 2);
			previous.performClick();
		}
		else
			this.moveTaskToBack(true);
	}



	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
        super.onActivityResult(requestCode, resultCode, resultData);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initialise();
	}

	@Override
    protected void onPause()
    {
		if (Utilities.isChromebook(this))
			PrintHelperPdf.setPrinting(false);

		// Paired with doResumeActions, which adds the same watcher back.
		if (searchInput != null && searchWatcher != null)
			searchInput.removeTextChangedListener(searchWatcher);
		super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        doResumeActions();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

}
