package com.artifex.sonui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.artifex.solib.BBConfigOptions;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.OptionsProvider;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.Utilities;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceProviderType;
import com.solmetro.gd.file.File;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceErrorCode;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.gd.icc.GDServiceListener;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Instance of this class will receive messages for services we're interested in
 * We validate that the message is properly formed and then get the appropriate data from
 * it and re-publish it as a file to be handled by the app as it sees fit.
 */
public class SOBBDServiceListener implements GDServiceClientListener, GDServiceListener {
	
    /**
     * Result codes for edit-type replies: 0 means success, and sendEditFileReply then sends no
     * error object. The nonzero values become the code of the GDServiceError that is returned to
     * the requester.
     */
    static final int EDIT_FILE_NO_ERROR = 0;
    static final int EDIT_FILE_INVALID_REQUEST = 1;
    static final int EDIT_FILE_UNSUPPORTED_FILE = 2;
    static final int EDIT_FILE_NOT_PROCESSED = 3;

    /**
     * mLogDebug is false, so every log line gated on it, including the call to dumpParams in
     * validateService, is skipped.
     */
    private static final String mDebugTag     = "SOBBDServiceListener";
    private static final boolean mLogDebug    = false;
    
    /**
     * The single instance, created in getInstance. EditSessionLoadListener calls back through it.
     */
    private static SOBBDServiceListener mInstance;
    /**
     * Open edit sessions keyed by sessionId, which is the message id of the original request.
     * Entries are added in onReceiveMessage and removed by endSession, sendEditRelease, failed
     * replies and saveChanges.
     */
    private static HashMap mEditSessions = new HashMap();

    /**
     * address is the requesting app and the target of every reply, save and release. sessionId is
     * the message id to reply to. params are the request params, echoed back on save and release.
     * controlledDocument selects the controlled-document save service.
     */
    private class editSessionDetails {
    	public String address;
    	public String sessionId;
    	public Object params;
    	public boolean controlledDocument;
    }
    
    /**
     * Set to false by onReceiveMessage each time a document is launched from a request, and read
     * through showExplorerOnAuth.
     */
    private boolean mShowExplorer = true;
    
    /**
     * A dialog list adapter that draws each provider name with an icon. The icons list must match
     * the names list index for index, because getView looks up the icon by row position.
     */
    private class AppChooserAdapter extends ArrayAdapter<String> {
    	    	
    	private List<Drawable> icons;
    	
    	public AppChooserAdapter(Context context, List<String> serviceNames, List<Drawable> icons) {
    		 
			super(context, android.R.layout.select_dialog_item, serviceNames);
						
			this.icons = icons;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// User super class to create the View
    	    View v = super.getView(position, convertView, parent);
    	    // text1 is the TextView inside the platform select_dialog_item row layout.
    	    TextView tv = v.findViewById(android.R.id.text1);
    	     
    	    //Put the image on the TextView
    	    icons.get(position).setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
    	    // The icon is bounded to a square one text line high, so it lines up with the label.
    	    tv.setCompoundDrawables(icons.get(position), null, null, null);
    	     
    	    //Add margin between image and text (support various screen densities)
    	    int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
    	                                                      getContext().getResources().getDisplayMetrics());
    	    // 12dp is converted to pixels for the current density. For example, at density 2.0 the
    	    // gap is 24 pixels.
    	    tv.setCompoundDrawablePadding(iconPadding);
    	 
    	    return v;
    	}
    }

    /**
     * Holds the application context stored by setCurrentContext. It supplies string resources, the
     * package name used to exclude this app from provider lists, and the context for starting the
     * viewer activity.
     */
    private Context currentContext;
    
	/**
	 * Looks up the providers of the service, logs and returns without a dialog if there are none,
	 * builds parallel name, icon and provider lists, and shows a chooser. The request with the
	 * given params and attachments is sent only when the user taps a row.
	 */
	private void applicationPicker(final Context context, final String service, final String version, final String method, final Map<String,Object> params, final String[] attachments, Object callback) {
    	List<GDServiceProvider> serviceProviders = getServiceProviders(service, version);
    	final List<String> serviceNames = getServiceNames(serviceProviders);
    	if(serviceNames.size() < 1) {
    		Log.e(mDebugTag, "applicationPicker: No applications found supporting version " + version + " of " + service);
    		return;
    	}
		final List<GDServiceProvider> providerList = new ArrayList<GDServiceProvider>();
    	final List<String> providerNames = new ArrayList<String>();
    	final List<Drawable> icons = new ArrayList<Drawable>();
    	serviceNames.toArray(new String[serviceNames.size()]);
    	for(GDServiceProvider provider : serviceProviders) {
    		final Bitmap providerIcon = provider.getIcon();
    		Drawable providerImage;
    		// With no icon from the provider, the icon falls back to the application icon of the
    		// provider's package.
    		if(providerIcon==null) {
    			// No icon supplied by the provider: fall back to its package's application icon
    			final PackageManager pm = context.getPackageManager();
    			String address = provider.getAddress();
    			// A provider address ending in ".IccReceivingActivity" is cut back to its package,
    			// so "a.b.IccReceivingActivity" becomes "a.b" before the package lookup.
    			if (address.endsWith(".IccReceivingActivity")) {
    				int idx = address.indexOf(".IccReceivingActivity");
    				address = address.substring(0, idx);
    			}
				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(
							address, PackageManager.GET_META_DATA);
	  			  	providerImage = pm.getApplicationIcon(appInfo);
				} catch (PackageManager.NameNotFoundException e) {
	  			  	// An empty drawable keeps the icons list the same length as the names, so the
	  			  	// adapter index still lines up.
	  			  	providerImage = new BitmapDrawable();
					Log.d(mDebugTag, new StringBuilder().append("applicationPicker: Couldn't get icon for '").append(provider.getName()).append("'").toString());
				}
    		}
    		else {
    			providerImage = new BitmapDrawable(context.getResources(),providerIcon);	
    		}
    		// These three adds happen together on every pass, so index i in each list refers to
    		// the same provider.
    		providerNames.add(provider.getName());
    		icons.add(providerImage);
    		providerList.add(provider);
    	}
		
		AppChooserAdapter chooserAdapter =
			      new AppChooserAdapter(context, providerNames, icons);
					
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.sodk_app_chooser_title);
		builder.setAdapter(chooserAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				
				// which is the tapped row, and it indexes providerList because the adapter rows
				// were built in the same order.
				String address = providerList.get(which).getAddress();
				
				// PreferPeerInForeground asks for the chosen provider app to come to the front to
				// handle the request.
				GDICCForegroundOptions options = GDICCForegroundOptions.PreferPeerInForeground;
				try{
				    GDServiceClient.sendTo(address, service, version, method, params, attachments, options);
				} catch(GDServiceException e) {
				   	// A send failure is only logged. The user sees no message and nothing is
				   	// retried.
				   	Log.e(mDebugTag, new StringBuilder().append("applicationPicker sendTo - Error: ").append(e.getMessage()).toString());
				}
			}
		});
				
		// Cancelling the dialog sends nothing.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		builder.show();
    }
	
	private boolean consumeFrontRequestService(String service, final String address, String method, String version) {
        // Special handling for request from GD Control Apps to bring us to front.
        if(service.equals("com.solmetro.gd.icc") && version.equals("1.0.0.0") && method.equals("FRONT_REQ")) {
        	try {
				GDService.bringToFront(address);
			} catch (GDServiceException e) {
				return false; 
			}  
        	return true;
        }
		return false;
	}

	/**
	 * Every line is gated on mLogDebug, so nothing is logged while it stays false.
	 */
	public void dumpServiceRequest(String address, String service, String version, String method, Object params, String messageId, String[] attachments, String tag) {
   	 	if(mLogDebug) Log.d(mDebugTag, tag);
   	 	if(mLogDebug) Log.d(mDebugTag, "   Service    : " + service);
   	 	if(mLogDebug) Log.d(mDebugTag, "   Version    : " + version);
   	 	if(mLogDebug) Log.d(mDebugTag, "   Method     : " + method);
   	 	if(mLogDebug) Log.d(mDebugTag, "   Params     : " + params);
   	 	if(mLogDebug) Log.d(mDebugTag, "   messageId  : " + messageId);
   	 	if(mLogDebug) Log.d(mDebugTag, "   address    : " + address);
   	 	if(mLogDebug) Log.d(mDebugTag, "   attachments: ");
   	 	if(attachments!=null) {
   	 		for(String filename : attachments) {
   	 			if(mLogDebug) Log.d(mDebugTag, "       : " + filename);
   	 		}
   	 	}
   	}

    /**
     * Logs one value with its type. A value of any type other than the five checked here, such as
     * a nested Map, produces no output.
     */
    private void dumpParam(Object param) {

        if(param == null) {
       	 	Log.i(mDebugTag, "  Param: null");
        	return;
        }
        else if(param instanceof String) {
        	Log.i(mDebugTag, new StringBuilder().append("  Param[string]: ").append(param).toString());
        }
        else if(param instanceof Integer) {
        	Log.i(mDebugTag, new StringBuilder().append("  Param[integer]: ").append(((Integer) param).intValue()).toString());
        }
        else if(param instanceof Double) {
        	Log.i(mDebugTag, new StringBuilder().append("  Param[number]: ").append(((Double) param).doubleValue()).toString());
        }
        else if(param instanceof Boolean) {
        	Log.i(mDebugTag, new StringBuilder().append("  Param[boolean]: ").append(((Boolean) param).booleanValue()).toString());
        }
        else if(param instanceof byte[]) {
        	Log.i(mDebugTag, new StringBuilder().append("  Param[UInt8Array]: ").append(Arrays.toString((byte[]) param)).toString());
        }
    }
    
	/**
	 * Lists are logged element by element and maps entry by entry, with each value passed to
	 * dumpParam. Nested maps are not descended into, so only their toString appears in the key
	 * line.
	 */
	private void dumpParams(Object params) {
   	 	Log.i(mDebugTag, "Params: ");
   	 	
   	 	if(params instanceof ArrayList<?>) {
   	 		ArrayList<?> ary = (ArrayList<?>) params;
   	 		Iterator<?> it = ary.iterator();
   	 		Log.i(mDebugTag, "Param[ArrayList]:");
   	 		while(it.hasNext())
   	 			dumpParam(it.next());
       	}
   	 	else if(params instanceof Map<?,?>) {
            Map<?,?> map = (Map<?,?>) params;
            Iterator<?> it = map.entrySet().iterator();
            Log.i(mDebugTag, "Param[Map]:");
            while(it.hasNext()) {
           	 	Map.Entry<?,?> entry = (Map.Entry<?,?>) it.next();
                Object key  = entry.getKey();
                Object val  = entry.getValue(); // Could be another map.
                Log.d(mDebugTag, "  Key: " + key + " : " + val);
                dumpParam(val);
            }
            
        }
        else {
       	 	dumpParam(params);
        }
	}
	
	//allows this SOBBDServiceListener object to be a singleton
	public static SOBBDServiceListener getInstance() {
		// Creates the instance on the first call and returns the same object afterwards.
		if (mInstance == null) {
			synchronized (SOBBDServiceListener.class) {
				mInstance = new SOBBDServiceListener();
			}
		}
		return mInstance;
	}
	

	/**
	 * Services accepted from other apps. Edit-file and controlled-document edit both open a
	 * session whose reply is deferred until the document loads.
	 */
	private final String editFileServiceVersion = "1.0.0.0";
	private final String editFileService        = "com.solmetro.gdservice.edit-file";
	private final String editFileMethod         = "editFile";  

	private final String editCtlDocServiceVersion = "1.0.0.0";
	private final String editCtlDocService        = "com.garrobex.dynamics.service.controlled-document.edit";
	private final String editCtlDocMethod         = "send";  

	/**
	 * The session being built for the current message. validateService sets it, onReceiveMessage
	 * moves it into mEditSessions and sets it back to null, and a params failure also resets it to
	 * null.
	 */
	private editSessionDetails mEditSession = null;
    
    /**
     * Collects provider identifiers. applicationPicker uses the result only to detect an empty
     * provider list.
     */
    private List<String> getServiceNames(List<GDServiceProvider> serviceProviders) {
    	List<String> names = new ArrayList<String>();
    	for(GDServiceProvider provider : serviceProviders) {
    		names.add(provider.getIdentifier());
    	}
    	return names;
    }

    /**
     * Returns the providers of an application service with this app's own entry removed, matched
     * by address equal to the package name. The break stops the loop right after the remove, since
     * continuing a for-each over a list changed that way would throw
     * ConcurrentModificationException. With no context set, the package is null and nothing is
     * removed.
     */
    private List<GDServiceProvider> getServiceProviders(String service, String version) {
    	List<GDServiceProvider> serviceProviders = GDAndroid.getInstance().getServiceProvidersFor(service, version, GDServiceProviderType.GDSERVICEPROVIDERAPPLICATION);
    	String thisAppPackage =null; 
    	if(currentContext != null) // Guard against a context that has not been set yet.
    		thisAppPackage = currentContext.getPackageName();
		for(GDServiceProvider sp : serviceProviders) {
			if(sp.getAddress().equals(thisAppPackage)) {
				serviceProviders.remove(sp);
				break;
			}
		}
		return serviceProviders;
    }
    
	private final String saveEditedFileService = "com.solmetro.gdservice.save-edited-file";
	private final String saveEditedFileServiceVersion = "1.0.0.1";
	private final String openFileForEditMethod = "openFileForEdit";
	public final String openUrlService = "com.solmetro.gdservice.open-url.http";
	public final String openUrlServiceVersion = "1.0.0.0";
	public final String openUrlServiceMethod = "open";
	public final String printFileService = "com.solmetro.gdservice.print-file";
	public final String printFileServiceVersion = "1.0.0.0";
	public final String printFileMethod = "printFile";
	private final String releaseEditMethod = "releaseEdit";
	private final String saveEditMethod = "saveEdit";
	private final String saveCtlDocServiceVersion = "1.0.0.0";
	private final String saveCtlDocService = "com.garrobex.dynamics.service.controlled-document.save";
	private final String saveCtlDocMethod = "saveEdit";


    /**
     * Answers the original request with EDIT_FILE_NOT_PROCESSED and the user-reject string.
     * sendEditFileReply also removes the session from mEditSessions.
     */
    void cancelSession(final editSessionDetails session) {
    	if (session == null) {
    		Log.e(mDebugTag, "cancelSession: Not in an edit-file session. Nothing to do");
    		return;
    	}
    	sendEditFileReply(session, EDIT_FILE_NOT_PROCESSED
								, currentContext.getString(R.string.sodk_user_reject));
    }
    
    /**
     * Sends releaseEdit to the requester and drops the session. The map removal repeats the one
     * inside sendEditRelease, and removing an absent key has no effect.
     */
    void endSession(final editSessionDetails session, boolean preferMe) {
    	if (session == null) {
    		Log.e(mDebugTag, "endSession: Not in an edit-file session. Nothing to do");
    		return;
    	}
    	sendEditRelease(session, preferMe);
    	mEditSessions.remove(session.sessionId);
    }
    
    /**
     * Sends releaseEdit on the save-edited-file service with the session params and no
     * attachments, whether or not the session is a controlled document. preferMe chooses which app
     * is asked to come to the foreground.
     */
    private void sendEditRelease(editSessionDetails session, boolean preferMe) {
    	if (session == null) {
    		Log.e(mDebugTag, "sendEditRelease: Not in edit-file session. Exiting.");
    		return;
    	}
    	
		GDICCForegroundOptions options = GDICCForegroundOptions.PreferPeerInForeground;
    	if (preferMe)
    		options = GDICCForegroundOptions.PreferMeInForeground;

		try{
            GDServiceClient.sendTo(session.address, saveEditedFileService, saveEditedFileServiceVersion
                                	, releaseEditMethod, session.params, null, options);
        } catch(GDServiceException e) {
        	 Log.e(mDebugTag, new StringBuilder().append("sendEditRelease sendTo - Error: ").append(e.getMessage()).toString());
        }
    	
    	// The session is removed even when the send threw, so a failed release cannot be retried
    	// through the map.
    	mEditSessions.remove(session.sessionId);
    }
    
    private boolean sendSaveEdit(final Context context, final editSessionDetails session, String[] filename, Object params)
    {
    	boolean sent = true;
    	if (session == null) {
    		Log.e(mDebugTag, "sendSaveEdit: Not in edit-file session. Exiting.");
    		return false;
    	}
    	
		GDICCForegroundOptions options = GDICCForegroundOptions.PreferPeerInForeground;

		String targetService = session.controlledDocument ? saveCtlDocService : saveEditedFileService;
		String targetMethod = session.controlledDocument ? saveCtlDocMethod : saveEditMethod;
		String targetVersion = session.controlledDocument ? saveCtlDocServiceVersion : saveEditedFileServiceVersion;

		try {
            GDServiceClient.sendTo(session.address, targetService, targetVersion
                               	, targetMethod, session.params, filename, options);
		} catch(GDServiceException e) {
			Log.e(mDebugTag, new StringBuilder().append("sendSaveEdit sendTo - Error: ").append(e.getMessage()).toString());
			sent = false;
        }
		return sent;
    }
    
    private static final String transferFileService = "com.solmetro.gdservice.transfer-file";
    private static final String transferFileServiceVersion = "1.0.0.0";
    private static final String transferFileMethod = "transferFile";

    /**
     * Returns true when the request is accepted. transfer-file always gets an immediate reply,
     * success or error. The three edit-type services reply here only on failure: on success they
     * leave the new session in mEditSession and return without replying, and the load listener
     * sends the reply later. Unknown services get ServiceNotFound. Checks run in the order
     * version, method, params or attachments, and only the first failure is reported.
     */
    private boolean validateService(String address, String service, String version, 
    								String method, Object params, String[] attachments,
    								String messageId) {

   	 	if(service.equals(transferFileService)) {

   	 		GDServiceError error = null;

   	 		if(!version.equals(transferFileServiceVersion)) {
   	 			Log.e(mDebugTag, "Failed Version: " + version);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorServiceVersionNotFound);
   	 		}
   	 		else if(!transferFileMethod.toLowerCase().equals(method.toLowerCase())) {
   	 			Log.e(mDebugTag, "Failed Method: " + method);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorMethodNotFound);
   	 		}
   	 		else if(params!=null && (((Map<?,?>) params).size()!=0)) { 
   	 			Log.e(mDebugTag, "Failed Params: ");
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorInvalidParams);
   	 		}
   	 		else if(attachments==null || attachments.length!=1) {
   	 			Log.e(mDebugTag, "Failed Attachment: ");
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorGeneral);
   	 		}

   	 		// A null error gives a success reply, sent with this app preferred in the foreground.
   	 		sendServiceReply(address, messageId, error);
   	 		return error == null;
   	 	}
   	 	else if (service.equals(editFileService)) {
   	 		GDServiceError error = null;
   	 		
   	 		if(!version.equals(editFileServiceVersion)) {
   	 			Log.e(mDebugTag, "Failed Version: " + version);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorServiceVersionNotFound);
   	 		}
   	 		else if(!editFileMethod.toLowerCase().equals(method.toLowerCase())) {
   	 			Log.e(mDebugTag, "Failed Method: " + method);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorMethodNotFound);
   	 		}
   	 		else if(attachments==null || attachments.length!=1) {
   	 			Log.e(mDebugTag, "Failed Attachment: ");
   	 			// The reply carries EDIT_FILE_INVALID_REQUEST with a readable message, and
   	 			// includes the count for the wrong-count case. For example, two files give the
   	 			// count-message string followed by " [2]".
   	 			if (attachments == null)
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
            				, currentContext.getString(R.string.sodk_gd_exception_null_attacment), null);
   	 			else
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
   	 				, currentContext.getString(R.string.sodk_gd_exception_num_attacments) + " [" + attachments.length + "]", null);

   	 		}
   	 		
   	 		else {
   	 			// The session is built before params are checked, so a bad params map has to reset
   	 			// mEditSession to null again.
   	 			mEditSession = new editSessionDetails();
   	 			mEditSession.address          = address;
   	 			mEditSession.sessionId        = messageId;
   	 			mEditSession.controlledDocument = false;
   	 			
   	 			if(params!=null) {
   	   	 			Map<?,?> paramsMap = (Map<?,?>) params;
   	   	 			if(paramsMap.size()!=0) {
   	   	 				// Only require that an identificationData entry is present.
   	   	 				if(paramsMap.containsKey("identificationData")) {
   	   	 					mEditSession.params = params;
   	   	 					return true;
   	   	 				}
   	   	 				Log.e(mDebugTag, "Failed Params: ");
   	   	 				mEditSession = null;
   	   	 				error = new GDServiceError(GDServiceErrorCode.GDServicesErrorInvalidParams);
   	   	 			}
   	   	 			else
   	   	 				return true; // Empty input params OK.
   	 			}
   	 			else
   	 				return true; // No input params OK. No params pass thru to outputs.
   	 		}
   	 		sendServiceReply(address, messageId, error);
   	 	}
   	 	else if(service.equals(saveEditedFileService)) {
   	 		GDServiceError error = null;
   	 		if(!version.equals(saveEditedFileServiceVersion)) {
   	 			Log.d(mDebugTag, "Failed Version: " + version);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorServiceVersionNotFound);
   	 		}
   	 		else if(!method.equals(openFileForEditMethod)) {
   	 			Log.d(mDebugTag, "Failed Method: " + method);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorMethodNotFound);
   	 		}
   	 		else if(attachments==null || attachments.length!=1) {
   	 			Log.d(mDebugTag, "Failed Attachment: ");
   	 			if (attachments == null)
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
    							, currentContext.getString(R.string.sodk_gd_exception_null_attacment), null);
   	 			else
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
   	 						, currentContext.getString(R.string.sodk_gd_exception_num_attacments) + " [" + attachments.length + "]", null);
   	 		}
   	 		
   	 		else {
   	 			mEditSession = new editSessionDetails();
   	 			mEditSession.address          = address;
   	 			mEditSession.sessionId        = messageId;
   	 			mEditSession.controlledDocument = false;

   	 			if(params!=null) {
   	 				if (mLogDebug) dumpParams(params);
   	 				
   	 				Map<?,?> paramsMap = (Map<?,?>) params;
   	   	 			if(paramsMap.size()!=0) {
   	   	 				// Only require that an identificationData entry is present.
   	   	 				if(paramsMap.containsKey("identificationData")) {
   	   	 					mEditSession.params = params;
   	   	 					return true;
   	   	 				}
   	   	 				Log.e(mDebugTag, "Failed Params: ");
   	   	 				mEditSession = null;
   	   	 				error = new GDServiceError(GDServiceErrorCode.GDServicesErrorInvalidParams);
   	   	 			}
   	   	 			else
   	   	 				return true; // Empty input params OK.
   	 			}
   	 			else
   	 				return true; // No input params OK. No params pass thru to outputs.
   	 		}
   	 		sendServiceReply(address, messageId, error);
   	 	}
   	 	else if(service.equals(editCtlDocService)) {
   	 		GDServiceError error = null;
   	 		
   	 		if(!version.equals(editCtlDocServiceVersion)) {
   	 			Log.e(mDebugTag, "Failed Version: " + version);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorServiceVersionNotFound);
   	 		}
   	 		else if(!editCtlDocMethod.toLowerCase().equals(method.toLowerCase())) {
   	 			Log.e(mDebugTag, "Failed Method: " + method);
   	 			error = new GDServiceError(GDServiceErrorCode.GDServicesErrorMethodNotFound);
   	 		}
   	 		else if(attachments==null || attachments.length!=1) {
   	 			Log.e(mDebugTag, "Failed Attachment: ");
   	 			if (attachments == null)
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
    							, currentContext.getString(R.string.sodk_gd_exception_null_attacment), null);
   	 			else
   	 				error = new GDServiceError(EDIT_FILE_INVALID_REQUEST
   	 						, currentContext.getString(R.string.sodk_gd_exception_num_attacments) + " [" + attachments.length + "]", null);
   	 		}
   	 		else {
   	 			mEditSession = new editSessionDetails();
   	 			mEditSession.address          = address;
   	 			mEditSession.sessionId        = messageId;
   	 			// Marks the session so sendSaveEdit replies through the controlled-document save
   	 			// service and onReceiveMessage reads permissions from its params.
   	 			mEditSession.controlledDocument = true;

   	 			if(params!=null) {
   	   	 			Map<?,?> paramsMap = (Map<?,?>) params;
   	   	 			if(paramsMap.size()!=0) {
   	   	 				// Only require that an identificationData entry is present.
   	   	 				if(paramsMap.containsKey("identificationData")) {
   	   	 					mEditSession.params = params;
   	   	 					return true;
   	   	 				}
   	   	 				Log.e(mDebugTag, "Failed Params: ");
   	   	 				mEditSession = null;
   	   	 				error = new GDServiceError(GDServiceErrorCode.GDServicesErrorInvalidParams);
   	   	 			}
   	   	 			else
   	   	 				return true; // Empty input params OK.
   	 			}
   	 			else
   	 				return true; // No input params OK. No params pass thru to outputs.
   	 		}
   	 		sendServiceReply(address, messageId, error);
   	 	}
   	 	else {
   	 		// Any service outside the four handled here, including a FRONT_REQ whose bringToFront
   	 		// failed, ends up here.
   	 		Log.e(mDebugTag, "Failed Service: " + service);
   	 		GDServiceError error = new GDServiceError(GDServiceErrorCode.GDServicesErrorServiceNotFound);
   	 		sendServiceReply(address, messageId, error);
   	 	}
   	 	// Reached by every rejected request, after its error reply has been sent.
   	 	return false;
    }
    
    /**
     * A success reply prefers this app in the foreground so the document can open. An error reply
     * prefers the peer. A send failure is only logged.
     */
    private void sendServiceReply(String address, String messageId, GDServiceError error) {
   	 	GDICCForegroundOptions options = GDICCForegroundOptions.PreferPeerInForeground;
   	 	if(error==null)
   		 options = GDICCForegroundOptions.PreferMeInForeground;
   	 	try{
   		 	GDService.replyTo(address, error, options, null, messageId);
   	 	} catch(GDServiceException e) {
   	 		Log.e(mDebugTag, new StringBuilder().append("sendServiceReply replyTo - Error: ").append(e.getMessage()).toString());
   	 	}
    }
    
    /**
     * Bound to one edit session and installed for the document launched for it. It turns load
     * outcomes into replies to the requester by calling the singleton.
     */
    public class EditSessionLoadListener implements SODocSession.SODocSessionLoadListenerCustom {
    	private boolean docCompleted = false;
    	private editSessionDetails editSession;

    	public EditSessionLoadListener(editSessionDetails session) {
    		editSession = session;
    	}

    	@Override
		public void onCancel() {
			mInstance.cancelSession(editSession);
    	}

    	@Override
		public void onDocComplete() {
			// The first call sends the success reply; every later call is ignored.
			if (docCompleted) {	// just ignore after the first call
				return;
			}
			docCompleted = true;
			// A success reply carries no error and leaves the session in mEditSessions, so
			// saveChanges or endSession can still find it.
			mInstance.sendEditFileReply(editSession, EDIT_FILE_NO_ERROR, null); //no errors -- success
    	}

    	@Override
		public void onError(int error, int type) {
    		String errstr = null;

			// Codes 1, 2 and 4096 reply EDIT_FILE_UNSUPPORTED_FILE, and 4 and 6 reply
			// EDIT_FILE_NOT_PROCESSED, each with a resource message. Codes 5 and 7 and any other
			// code are only logged, so no reply is sent from this listener for them. The type
			// argument is ignored.
			switch(error) {
			case 1: // DOCUMENT_AGENT_MATCH_FAILED
				errstr = currentContext.getString(R.string.sodk_unsupported_file_type);
				Log.e(mDebugTag, "Error: DOCUMENT_AGENT_MATCH_FAILED");
				mInstance.sendEditFileReply(editSession, EDIT_FILE_UNSUPPORTED_FILE, errstr);
				break;
    		case 2: // DOCUMENT_AGENT_MATCH_FAILED_NO_DATA
    			errstr = currentContext.getString(R.string.sodk_empty_file);
    			Log.e(mDebugTag, "Error: DOCUMENT_AGENT_MATCH_FAILED_NO_DATA");
    			mInstance.sendEditFileReply(editSession, EDIT_FILE_UNSUPPORTED_FILE, errstr);
    			break;
    		case 4: // DOCUMENT_TRANSLATION_FAILED
    			errstr = currentContext.getString(R.string.sodk_invalid_file);
    			Log.e(mDebugTag, "Error: DOCUMENT_TRANSLATION_FAILED");
    			mInstance.sendEditFileReply(editSession, EDIT_FILE_NOT_PROCESSED, errstr);
    			break;
    		case 5: // DOCUMENT_UNSUPPORTED_ENCRYPTION
				Log.e(mDebugTag, "Error: DOCUMENT_UNSUPPORTED_ENCRYPTION");
				break;
    		case 6: // DOCUMENT_INTERNAL_ERROR
    			errstr = currentContext.getString(R.string.sodk_internal_error);
    			Log.e(mDebugTag, "Error: DOCUMENT_INTERNAL_ERROR");
				mInstance.sendEditFileReply(editSession, EDIT_FILE_NOT_PROCESSED, errstr);
				break;
    		case 7: // OUT_OF_MEMORY
    			Log.e(mDebugTag, "Error: OUT_OF_MEMORY");
				break;
    		case 4096: // DOCUMENT_PASSWORD_PROTECTED
    			errstr = currentContext.getString(R.string.sodk_password_protected_file);
    			Log.e(mDebugTag, "Error: DOCUMENT_PASSWORD_PROTECTED");
				mInstance.sendEditFileReply(editSession, EDIT_FILE_UNSUPPORTED_FILE, errstr);
				break;
    		default:
    			Log.e(mDebugTag, "Error: Unknown");
    			break;
    		}
		}

		@Override
		public void onPageLoad(int page) {}

		@Override
		public void onSelectionChanged(int start, int end) {}

		@Override
		public void onLayoutCompleted() {}

		@Override
		public void onSessionReject() {
			// A rejected session is answered the same way as a cancel.
			mInstance.cancelSession(editSession);
		}

		@Override
		public void onSessionComplete(boolean preferMe) {
			// Session completion releases the edit back to the requester, passing on the
			// foreground preference.
			mInstance.endSession(editSession, preferMe);
		}


    }
    
	/**
	 * True when at least one provider other than this app offers the service at that version.
	 */
	private boolean serviceProvidersAvailable(String service, String version) {
        List<GDServiceProvider> providers = getServiceProviders(service, version);
        if(providers.size()>0)
        	return true;
        
        return false;
	}
	
	/**
	 * Lets callers check before offering printing, since applicationPicker only logs when no
	 * provider exists.
	 */
	boolean printProvidersAvailable() {
		return serviceProvidersAvailable(printFileService, printFileServiceVersion);
	}
	
	/**
	 * Sends the URL as the single "url" entry of the params map, with no attachments.
	 */
	void openUrl(Context context, String url, Object allSessions) {
		Map<String, Object> paramsInner = new HashMap<String, Object>();
		paramsInner.put("url", url);
		applicationPicker(context, openUrlService, openUrlServiceVersion, openUrlServiceMethod, paramsInner, null, allSessions);
	}
	
	/**
	 * The files go as attachments and no params are sent.
	 */
	void printFile(Context context, String[] filePaths, Object allSessions) {
		applicationPicker(context, printFileService, printFileServiceVersion, printFileMethod, null, filePaths, allSessions);
	}
	
    void sendTransferFile(Context context, String[] filename, Object allSessions)  {
    	applicationPicker(context, transferFileService, transferFileServiceVersion, transferFileMethod, null, filename, allSessions);
    }

    
    /**
     * On success the reply has a null error and the session stays registered. On any other code an
     * error with that code and message is sent and the session is removed from mEditSessions
     * first.
     */
    void sendEditFileReply(final editSessionDetails session, int errorCode, String message) {
    	if (session == null) {
    		Log.e(mDebugTag, "sendEditFileReply: Not in edit-file session. Exiting.");
    		return;
    	}
    	GDServiceError error = null; 
		if (errorCode != EDIT_FILE_NO_ERROR) {
			error = new GDServiceError(errorCode, message, null);
			mEditSessions.remove(session.sessionId);
		}

    	sendServiceReply(session.address, session.sessionId, error);
    	
    }

    /**
     * The session is removed whenever it exists, so a second save with the same id finds nothing
     * and goes out as a transfer file. The result is false on the transfer path, even when a
     * chooser is shown, and otherwise matches sendSaveEdit.
     */
    boolean saveChanges(Context context, String[] filename, String sessionId) {
    	editSessionDetails session = (editSessionDetails)mEditSessions.get(sessionId);
    	if (session != null) //only remove if it exists
    		mEditSessions.remove(sessionId);
    	
		boolean success = false;

    	// No edit session, send as Transfer File
		if (session == null) {
    		sendTransferFile(context, filename, null);
    	}
    	
    	// Submit file change
    	else {
    		success = sendSaveEdit(context, session, filename, null);
    	}
    	
    	return success;
    }
    
    /**
     * Attachment and send progress callbacks only log, and only when mLogDebug is true.
     */
    public void onReceivingAttachmentFile(String messageId, String attachmentName,
               long size, String errorMessage) {
   	 	if(mLogDebug) Log.i(mDebugTag, "onReceivingAttachmentFile: ");
    }
    
    public void onReceivingAttachments(String messageId, int error, String errorMessage) {
    	if(mLogDebug) Log.i(mDebugTag, "onReceivingAttachments: ");
    }
    
    public void onMessageSent(String messageId, String targetAppID,  String[] attachments) {
    	if(mLogDebug) Log.i(mDebugTag, "onMessageSent: ");
    	
    }

    /**
     * Messages in this four-argument form are ignored.
     */
    public void onReceiveMessage(String application, Object params, String[] attachments, String requestID) {
    }
    
    /**
     * Handles an incoming request in a fixed order: a front request is consumed first, then
     * validation, which replies or defers the reply. An accepted request then opens the attachment
     * in AppNUIActivity with options chosen by service, and any pending edit session is
     * registered.
     */
    public void onReceiveMessage(String targetAppID, String service,
                     String version, String method, Object params,
                     String[] attachments, String messageId) {
   	 	if(mLogDebug) Log.i(mDebugTag, "onReceiveMessage: ");
    	if(consumeFrontRequestService(service, targetAppID, method, version))
    			return;
    		
    	if(validateService(targetAppID, service, version, method, params, attachments, messageId)) {
   	 	
   	 		 if(mLogDebug) dumpServiceRequest(targetAppID, service, version, method, params, messageId, attachments, "Value of params");
   	 		 
    		 // A true result from validateService means the attachments array holds exactly one
    		 // entry.
    		 File file = new File(attachments[0]);
    		 Uri filePath = Uri.fromFile(file);
    		 // Without a context nothing is launched. For edit-type requests no reply has been
    		 // sent yet and the session stays in mEditSession.
    		 if(currentContext!=null) {
    			 
    			  Intent viewSO = new Intent(currentContext, AppNUIActivity.class);
    			  // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
    			  // application context, not from an activity.
    			  viewSO.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			  viewSO.setAction(Intent.ACTION_VIEW);
    			  viewSO.setData(filePath);
    			  
    			  BBConfigOptions custOpts;

	  			  try {
					// Config and policy are loaded before the options are read. custOpts is the
					// object changed for this launch and passed to the activity, while configOpts
					// is only read for the base capabilities.
					PolicyHandler.getInstance().loadApplicationConfig();
	  				PolicyHandler.getInstance().loadApplicationPolicy();
	  				custOpts = (BBConfigOptions) OptionsProvider.getOptions().copy();
	  			  } catch (CloneNotSupportedException e) {
					// A failed copy is rethrown unchecked and stops the launch.
					throw new RuntimeException(e.getMessage());
	  			  }
    			  ConfigOptions configOpts = (BBConfigOptions) OptionsProvider.getOptions();

				  //this next bit is to programmatically override the BB Docs configuration options
				  //just in instances where the admin has reduced certain capabilities
				  //such as editing, printing, cut + copy, etc
    			  
    			  // if the 'service' that call this is transfer file do this
    	  		  if(service.equals(transferFileService)) {
    	  			  // transfer-file opens the file as a source file with save, save as and save
    	  			  // to device enabled.
    	  			  viewSO.putExtra("BB_SOURCE_FILE", true);
	    			  custOpts.setSourceFile(true);
	    			  setSaveOptions(custOpts, true);
    	  		  }
    	  		  //if the 'service' calling this is edit file do this 
    	  		  else if (service.equals(editFileService) || service.equals(saveEditedFileService)) {
    	  			  // Edit requests may only save back through the requester. Local saving,
    	  			  // remote save, share and send are off, and expiry is ignored for saves, with
    	  			  // docExpires set to 0.
    	  			  viewSO.putExtra("BB_SOURCE_FILE", true);
    	    		  custOpts.setSourceFile(true);
    	    		  //we can't save back to device, a new file, or as a copy
    	    		  setSaveOptions(custOpts, false);
    	    		  custOpts.setSaveIgnoringExpiry(true);
    	    		  custOpts.setDocExpires(0);
    	    		  custOpts.setRemoteSave(false);
				      // disable all send options
					  custOpts.setShareEnabled(false);
					  custOpts.setSendEnabled(false);

	    		  } else if (service.equals(editCtlDocService)) {
    				  viewSO.putExtra("BB_SOURCE_FILE", true);
					  // check for permissions passed with the message
					  if (mEditSession != null && mEditSession.params != null) {
						  Map<?, ?> paramsMap = (Map<?, ?>) mEditSession.params;
						  Boolean val = (Boolean) paramsMap.get("edit");
						  boolean isEditable = false;
						  if (val != null && val.booleanValue())
							  isEditable = true;
						  custOpts.setEditEnabled(configOpts.canEdit() && isEditable);
						  val = (Boolean) paramsMap.get("saveAs");
						  boolean saveAs = false;
						  if (val != null && val.booleanValue())
							  saveAs = true;
						  custOpts.setSaveIgnoringExpiry(saveAs);
						  // The file is treated as a source file when either editing or save as is
						  // granted.
						  custOpts.setSourceFile(isEditable || saveAs);
						  val = (Boolean) paramsMap.get("print");
						  boolean canPrint = false;
						  if (val != null && val.booleanValue())
							  canPrint = true;
						  custOpts.setPrintEnabled(configOpts.canPrint() && canPrint);
						  // Export follows the print permission, not a separate flag.
						  custOpts.setExportEnabled(configOpts.canExport() && canPrint);
						  val = (Boolean) paramsMap.get("clipboard");
						  boolean canClip = false;
						  if (val != null && val.booleanValue())
							  canClip = true;
						  custOpts.setClipboardEnabled(configOpts.canClipboard() && canClip);
						  // check expires
						  String expires = (String) paramsMap.get("expires");
						  if (expires != null) {
							  Date expDate = Utilities.iso8601ToDate(expires);
							  custOpts.setDocExpires(expDate.getTime() / 1000);
						  } else
							  custOpts.setDocExpires(0); // use default expiration if not provided
					  }
					  else {
						  //default parms -- disable all
						  custOpts.setEditEnabled(false);
						  // With no session params, every capability of a controlled document is
						  // switched off.
						  custOpts.setSourceFile(false);
						  custOpts.setPrintEnabled(false);
						  custOpts.setExportEnabled(false);
						  custOpts.setClipboardEnabled(false);
					  }

					  // Controlled documents never get local save, remote save, share or send,
					  // whatever the params say.
					  setSaveOptions(custOpts, false);
					  custOpts.setRemoteSave(false);
					  // disable all send options
					  custOpts.setShareEnabled(false);
					  custOpts.setSendEnabled(false);
				  }

				// Documents opened from a request never show the file explorer.
				custOpts.setShowExplorer(false);
				// The session is registered under its message id, and that id travels to the
				// viewer as CUSTOM_DOC_DATA, which is the key saveChanges later looks up.
				// mEditSession is then cleared so the next message starts fresh.
				if (mEditSession != null) {
					Utilities.setSessionLoadListener(new EditSessionLoadListener(mEditSession));
					mEditSessions.put(mEditSession.sessionId, mEditSession);
					viewSO.putExtra("CUSTOM_DOC_DATA", mEditSession.sessionId);
					mEditSession = null;
				}
				setShowExplorerOnAuth(false);

    			// The adjusted options reach the viewer only through this extra.
    			viewSO.putExtra("CONFIG_OPTS", custOpts);
    			currentContext.startActivity(viewSO);
    		 }
    		 else
    			 Log.e(mDebugTag, "Cannot launch AppNUIActivity");
    		 
    	}
    	else
    		Log.e(mDebugTag, "Service validation error");
   }
    
    /**
     * Sets the current calling context
     * 
     * @param context the calling context
    */
    public void setCurrentContext(Context context) {
    	// The application context is kept instead of the one passed in, so this long-lived
    	// singleton holds no reference to a single activity.
    	currentContext = context.getApplicationContext();
    }

    public void setShowExplorerOnAuth(boolean show)
    {
    	mShowExplorer = show;
    }
    
    public boolean showExplorerOnAuth() { return mShowExplorer; }

    /**
     * Switches save, save as and save to device together, so the three flags always match.
     */
    private void setSaveOptions(BBConfigOptions custOpts, boolean enabled) {
   	 custOpts.setSaveEnabled(enabled);
   	 custOpts.setSaveAsEnabled(enabled);
   	 custOpts.setSaveToDeviceEnabled(enabled);
    }

}
