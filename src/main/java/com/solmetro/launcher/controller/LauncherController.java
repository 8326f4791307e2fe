/*
 * Keeps the launcher's section lists in step with installed section providers, policies and
 * entitlements, and exposes the resulting repositories. A repository change runs rebuildSections,
 * which turns each Section into entries tagged with type codes, caches them and passes them to
 * prepareActionData. Policy updates rerun prepareActionData from that cache. prepareActionData
 * filters and maps the entries into launcher sections and featured sections, sets the internal
 * app-store section and rebuilds the Protect sections from entitlements. The result goes through a
 * SectionListener to applyUpdate, which feeds the ItemListMerger and the featured-section storage.
 */
package com.solmetro.launcher.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.launchpad.model.ItemConverter;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.marker.MarkerService;
import com.solmetro.launcher.personalization.DefaultOrderProvider;
import com.solmetro.launcher.personalization.IndexComparator;
import com.solmetro.launcher.personalization.OrderListener;
import com.solmetro.launcher.personalization.OrderProvider;
import com.solmetro.launcher.personalization.OrderingStorage;
import com.solmetro.launcher.personalization.PersonalizationService;
import com.solmetro.launcher.personalization2.ItemListMerger;
import com.solmetro.launcher.personalization2.ItemRepository;
import com.solmetro.launcher.personalization2.OrderedItemRepository;
import com.solmetro.launcher.personalization2.SecondaryItemRepository;
import com.solmetro.launcher.personalization2.TransformingRepository;
import com.solmetro.launcher.policy.AppStoreFilter;
import com.solmetro.launcher.policy.Entitlements;
import com.solmetro.launcher.policy.PolicyListener;
import com.solmetro.launcher.policy.PolicyManager;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.PlayStoreLauncher;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapps.WebAppCallback;
import com.solmetro.launcher.webapps.WebAppsManager;
import com.solmetro.launcher.webapp.WebAppsResponse.AppStoreType;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Builds the launcher's section and action lists from the installed applications,
 * the policies and the entitlements.
 */
public class LauncherController implements PolicyListener, WebAppCallback {

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built controller to
	 * other threads.
	 */
	private static volatile LauncherController instance = null;
	/**
	 * Static and filled once, by the first constructor run, from the package manager's label for
	 * this application.
	 */
	private static String appLabel;

	private final Context context;
	/**
	 * Source of Section changes. Its listener, added in the constructor, drives rebuildSections.
	 */
	private final SectionRegistry repository;
	private PolicyManager policyManager;

	/**
	 * Receives the raw sections, base items and extra internal sections, and feeds the ordered
	 * repository.
	 */
	private ItemListMerger dispatcher;

	/**
	 * Holds the featured sections, the list called actions in applyUpdate, after they are sorted.
	 */
	private SecondaryItemRepository sectionStorage;
	private final TransformingRepository sectionAdapter;
	/**
	 * Assigned only after the converter and order listener that reference it are created. Those
	 * callbacks read the field when they are called, not when they are built.
	 */
	private final PersonalizationService sectionBuilder;
	/**
	 * Markers are stored as policies in policyManager: get reads a policy, put uploads one, delete
	 * requests it again. The field is read at call time, so these calls need the constructor to
	 * have set it.
	 */
	private MarkerService markerService = new MarkerService(new MarkerService.MarkerStore() {
		@Override
		public String getMarker(String id) {
			return LauncherController.this.policyManager.getPolicy(id);
		}

		@Override
		public void putMarker(String id, String state) {
			LauncherController.this.policyManager.uploadPolicy(id, state);
		}

		@Override
		public void deleteMarker(String id) {
			LauncherController.this.policyManager.requestPolicy(id);
		}
	});
	private AppStoreFilter entitlementChecker;

	/**
	 * Supplies the indexer used to sort featured sections in applyUpdate.
	 */
	private OrderProvider sectionRanker = new DefaultOrderProvider();

	/**
	 * Starts as the direct listener so the first update is applied synchronously. It then replaces
	 * itself with the posting listener.
	 */
	private SectionListener sectionListener = new DirectSectionListener();

	/**
	 * Checked once at construction and not refreshed afterwards.
	 */
	private boolean playStoreInstalled;
	/**
	 * The last UEM-package section seen by prepareActionData, reset to null on each run. The UEM
	 * and MISSING branches of refreshInternalSection read it.
	 */
	private LauncherItem uemSection = null;	
	
	/**
	 * Written by prepareActionData from the installed check on the access packages. Read by the
	 * ACCESS branch of refreshInternalSection.
	 */
	private boolean accessInstalled = false;		

	/**
	 * Entries from the latest rebuildSections. onPoliciesUpdated reuses them instead of reloading
	 * the repository.
	 */
	private List<LaunchEntry> cachedActions;

	private interface SectionListener {
		void onSectionsChanged(ArrayList<LauncherItem> sections, ArrayList<LauncherItem> actions);
	}

	/**
	 * Applies one update on the caller's thread. After that, every update is deferred to the main
	 * thread.
	 */
	private class DirectSectionListener implements SectionListener {
		@Override
		public void onSectionsChanged(ArrayList<LauncherItem> sections, ArrayList<LauncherItem> actions) {
			applyUpdate(LauncherController.this, sections, actions);
			sectionListener = new PostingSectionListener();
		}
	}

	private class PostingSectionListener implements SectionListener {
		private final Handler handler = new Handler(Looper.getMainLooper());

		/**
		 * Only the latest pair is kept, so a pair that has not yet been applied is overwritten by
		 * a newer one.
		 */
		private ArrayList<LauncherItem> pendingSections = null;
		private ArrayList<LauncherItem> pendingActions = null;

		private Runnable postRunnable = new Runnable() {
			@Override
			public void run() {
				applyUpdate(LauncherController.this, pendingSections, pendingActions);
			}
		};

		@Override
		public void onSectionsChanged(ArrayList<LauncherItem> sections, ArrayList<LauncherItem> actions) {
			pendingSections = sections;
			pendingActions = actions;
			// Dropping the queued runnable before posting merges bursts of updates. Three updates
			// that arrive before the main thread runs produce one applyUpdate with the third pair.
			handler.removeCallbacks(postRunnable);
			handler.post(postRunnable);
		}
	};

	/**
	 * Publishes the sections read-only to the merger. It then sorts the featured list in place by
	 * the ranker's index and stores it, so the caller's list is reordered.
	 */
	private static void applyUpdate(LauncherController controller, List<LauncherItem> sections, List<LauncherItem> actions) {
		LauncherLog.info(LauncherController.class, "Launch action data updated.");

		controller.dispatcher.setRawItems(Collections.unmodifiableList(sections));
		Collections.sort(actions, new IndexComparator(controller.sectionRanker.createIndexer(actions)));

		controller.sectionStorage.setItems(actions);
	}

	/**
	 * Only getInstance calls this. It wires the repository, policy and entitlement listeners, then
	 * builds the chain from the ordered repository through PersonalizationService to the
	 * ItemListMerger, with item changes also pushed to sectionAdapter.
	 */
	private LauncherController(Context context, SectionRegistry repository, PolicyManager policyManager,
			AppStoreFilter entitlementChecker) {
		this.context = context;
		this.playStoreInstalled = PlayStoreLauncher.isPlayStoreInstalled(context);
		this.repository = repository;
		// Each repository change rebuilds the entries and then asks for a policy fetch. Its update
		// callback, onPoliciesUpdated, prepares the data again from the cache.
		this.repository.addListener(new ObservableRepository.ChangeListener<Section>() {
			@Override
			public void onChanged(Collection<Section> items) {
				LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Application repository has changed. Prepare section data.");
				rebuildSections(items);
				LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Prepare section data.");
				LauncherController.this.policyManager.fetchPolicies();
			}
		});

		OrderingStorage storage = new OrderingStorage();
		this.sectionStorage = new SecondaryItemRepository();
		this.policyManager = policyManager;
		// Policy updates arrive at onPoliciesUpdated.
		this.policyManager.setListener(this);
		this.entitlementChecker = entitlementChecker;
		this.entitlementChecker.setListener(this);

		// Converts launcher items into launch-pad items by delegating to sectionBuilder at call
		// time.
		sectionAdapter = new TransformingRepository(new ItemConverter<LaunchPadItem, LauncherItem>() {
			@Override
			public List<LaunchPadItem> convert(Collection<LauncherItem> items) {
				return LauncherController.this.sectionBuilder.convert(items);
			}
		});

		// Order changes go to sectionBuilder. Item changes are forwarded to sectionAdapter so the
		// converted view follows the ordered list.
		OrderedItemRepository orderedRepository = new OrderedItemRepository(new OrderListener<LauncherItem>() {
			@Override
			public void onChanged(List<LauncherItem> items) {
				LauncherController.this.sectionBuilder.onChanged(items);
			}
		});
		orderedRepository.addListener(new ObservableRepository.ChangeListener<LauncherItem>() {
			@Override
			public void onChanged(Collection<LauncherItem> items) {
				sectionAdapter.setItems(items);
			}
		});

		sectionBuilder = new PersonalizationService(storage, markerService, orderedRepository);

		dispatcher = new ItemListMerger(orderedRepository);
		// Policy traffic is routed through a listener created by the personalization service.
		policyManager.setInterceptor(sectionBuilder.createListener());

		// The label is static, so it is resolved only once.
		if (appLabel == null) {
			PackageManager pm = context.getPackageManager();
			appLabel = pm.getApplicationLabel(context.getApplicationInfo()).toString();
		}
	}

	/**
	 * Replaces the merger's extra items with at most one internal app-store section chosen by
	 * type. Without the appstore entitlement nothing changes. A missing app or an INVALID type
	 * sets an empty list, which clears any earlier extra section.
	 */
	private void refreshInternalSection(AppStoreType versionType) {
		
		LauncherLog.info(LauncherController.class, "Launch Internal action data updated.");			
		if (Entitlements.getInstance().isEnabled("com.garrobex.feature.appstore")) {

			List<LauncherItem> extras = new ArrayList<LauncherItem>();

			String type = String.valueOf(versionType);
			LauncherLog.info(LauncherController.class, "appstore type:"+type);

			

			switch (versionType) {
			// MISSING falls through to UEM. Both use the package of the UEM section seen by the
			// latest prepareActionData, which is null while no UEM section is present.
			case MISSING: // add UEM
			case UEM: // add UEM
		
				if (uemSection == null) {
					LauncherLog.info(LauncherController.class, "UEM app is not installed");
				} else {
					extras = createInternalSection(uemSection.packageName, AppStoreType.UEM);
				}
				break;
			// The store and access variants take an empty app id. Only the UEM variant carries a
			// package name.
			case GPLAY: // add Playstore section				
				if (!playStoreInstalled) {
					LauncherLog.info(LauncherController.class, "Google playstore app is not installed");
				} else {
					extras = createInternalSection("", versionType);
				}
				break;
			case ACCESS: // add access app
			

				if (!accessInstalled) {
					LauncherLog.info(LauncherController.class, "Access app is not installed");					
				} else {
					extras = createInternalSection("", versionType);
				}
				break;				
			case INVALID: // invalid
				LauncherLog.error(LauncherController.class, "appstore type is invalid");
				break;
			}

			dispatcher.setExtraItems(extras);
		}
	}

	/**
	 * Splits the entries into launcher sections (codes 0, 1 and 3) and featured extras (code 2).
	 * It applies the UEM, access and Protect adjustments and hands both lists to sectionListener.
	 */
	private void prepareActionData(List<LaunchEntry> actions) {
		ArrayList<LauncherItem> sections = new ArrayList<LauncherItem>();
		ArrayList<LauncherItem> extraSections = new ArrayList<LauncherItem>();
		// Used only in the verbose log line as a running count.
		int order = 1;

		LauncherLog.verboseWithTag(LauncherController.class, "LAUNCHER_LIB", "prepare launcher action data ****************");

		for (LaunchEntry action : actions) {
			Section section = action.getSection();
			String packageName = section.getPackageName();
			int posInSection = action.getOrder();

			LauncherLog.verboseWithTag(LauncherController.class, "LAUNCHER_LIB", packageName + " " + posInSection + " order =" + order++);

			// 0: application, 1: sections, 2: featured sections, 3: tab sections
			switch (action.getOrder()) {
			case 0:
				// Code 0 adds the whole application as a single AppItem.
				sections.add(new AppItem(section));
				break;
			case 1:
				collectSections(section.getItems(), sections);
				break;
			case 2:
				// Featured items rejected by the permission filter are dropped. The rest become
				// AppSections, which sort as 2.
				extraSections.addAll(ServiceLauncher.map(
						ServiceLauncher.reject(section.getFeaturedItems(), new SectionPermissionFilter()), new SectionMapper(this)));
				break;
			case 3:
				collectSections(section.getTabItems(), sections);
				break;
			}
		}

		// A single pass records the last UEM-package section as uemSection and marks the last one
		// whose activity is bbappStore for removal. The installed check for the access packages
		// stops once it returns true.
		LauncherItem sectionToRemove = null;
		boolean gdGmaInstalled = false;
		uemSection = null;
		for (LauncherItem section : sections) {
			if (section.packageName.equals("com.rim.mobilefusion.client.dev")) {
				uemSection = section;
				if(section.activityName.equals("bbappStore")){
					sectionToRemove = section;
				}
			} 
			if (section.packageName.equals("com.rim.mobilefusion.client")) {
				uemSection = section;
				if(section.activityName.equals("bbappStore")){
					sectionToRemove = section;
				}
			} 

			if ((section.packageName.equals("com.solmetro.gdgma") 
					|| section.packageName.equals("com.solmetro.goodaccess.enterprise"))&& !gdGmaInstalled) {	
				gdGmaInstalled = PlayStoreLauncher.isPackageInstalled(context, section.packageName);
			}

		}
		accessInstalled = gdGmaInstalled;

		// The removal happens after the loop because removing inside the for-each would throw
		// ConcurrentModificationException.
		if (sectionToRemove != null) {
			sections.remove(sectionToRemove);
			LauncherLog.verboseWithTag(LauncherController.class, "LAUNCHER_LIB", "Remove Apps section from the updated section list!");
		}
		
		// Must run after uemSection and accessInstalled are updated, because the UEM and ACCESS
		// branches read them.
		refreshInternalSection(AppStoreType.fromOrdinal(ConfigStore.getAppStoreType()));


		// Every Protect section found is dropped. Replacements are added below according to the
		// entitlements.
		ListIterator<LauncherItem> iterator = sections.listIterator();
		// iterator.remove allows items to be dropped during the walk.
		while (iterator.hasNext()) {
			LauncherItem section = iterator.next();
			if (section.packageName.equals("com.garrobex.protect") || section.packageName.equals("com.garrobex.protect.enterprise")) {
				iterator.remove();
			}
		}

		ProtectSection.LaunchMethod type = ProtectSection.LaunchMethod.ICC;
		// type is still ICC at this point, because the consumer branch below may change it later.
		if (Entitlements.getInstance().isEnabled("com.garrobex.protect.enterprise")) {
			// ICC is chosen only when the enterprise package is both a threat detection provider
			// and installed. Otherwise the UEM store link is used.
			ProtectSection.LaunchMethod enterpriseType = ServiceLauncher.isThreatDetectionProvider("com.garrobex.protect.enterprise")
					&& PlayStoreLauncher.isPackageInstalled(context, "com.garrobex.protect.enterprise")
					? type : ProtectSection.LaunchMethod.BB_APPSTORE;
			
			sections.add(new ProtectSection(enterpriseType, context.getDrawable(2131165463), "Protect", "com.garrobex.protect.enterprise", "com.garrobex.protect.enterprise"));
		}

		if (Entitlements.getInstance().isEnabled("com.garrobex.protect")) {
			// If the package is not a provider or is not installed, a store is used instead: the
			// system store when present, otherwise the UEM store.
			if (!ServiceLauncher.isThreatDetectionProvider("com.garrobex.protect") || !PlayStoreLauncher.isPackageInstalled(context, "com.garrobex.protect")) {
				if (playStoreInstalled) {
					type = ProtectSection.LaunchMethod.GOOGLE_STORE;
				} else {
					type = ProtectSection.LaunchMethod.BB_APPSTORE;
				}
			}
			sections.add(new ProtectSection(type, context.getDrawable(2131165462), "Protect", "com.garrobex.protect", "com.garrobex.protect"));
		}

		sectionListener.onSectionsChanged(sections, extraSections);
	}
	
	/**
	 * Re-sets each repository with its own current items, so whatever setItems triggers runs again
	 * with unchanged content.
	 */
	public void refreshStores(int type) {
		ItemRepository repository = dispatcher.getRepository();
		
		repository.setItems(repository.getItems());
		sectionStorage.setItems(sectionStorage.getItems());
	}

	/**
	 * Returns a one-element list whose icon and title come from app resources.
	 */
	private List<LauncherItem> createInternalSection(String appId, AppStoreType appStoreType){
		ArrayList<LauncherItem> section = new ArrayList<LauncherItem>();		
		section.add(new InternalSection(appStoreType, appId, 
				context.getResources().getDrawable(2131165418), 
				context.getString(R.string.launcher_internal_section_apps)));
		return section;
	}

	/**
	 * Appends each permitted and entitled item to the given list as a DefaultSection. The list is
	 * modified in place.
	 */
	private void collectSections(List<SectionItem> sections, ArrayList<LauncherItem> original) {
		original.addAll(ServiceLauncher.map(ServiceLauncher.reject(sections, new SectionPermissionFilter()), new ServiceLauncher.Mapper() {
			@Override
			public Object apply(Object input) {
				return new DefaultSection((SectionItem) input);
			}
		}));
	}

	/**
	 * Double-checked locking builds the singleton once, and a NotInitializedException is rethrown
	 * unchecked. Every call, including the first, then fetches policies, reloads sections, loads
	 * web apps and refreshes entitlements. Use peekInstance for a read with no side effects.
	 */
	public static LauncherController getInstance() {
		if (instance == null) {
			synchronized (LauncherController.class) {
				if (instance == null) {
					HostingApp app = null;
					try {
						app = HostingApp.getInstance();
						Context context = app.getContext();

						SectionRegistry repository = new SectionRegistry(context, new ServiceProviderScanner());
						AppStoreFilter entitlementChecker = new AppStoreFilter(Entitlements.getInstance());
                        PolicyManager policyManager = PolicyManager.getInstance();

                        instance = new LauncherController(context, repository, policyManager, entitlementChecker);
					} catch(HostingApp.NotInitializedException ex) {
						throw new RuntimeException(ex);
					}
				}
			}
		}

		PolicyManager.getInstance().fetchPolicies();
		LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Refresh applicaitons repository.");
		instance.repository.reloadSections();
		WebAppsManager.getInstance().loadWebApps(instance, false);
		instance.entitlementChecker.refresh();
		return instance;
	}

	private void rebuildSections(Collection<Section> items) {
		ArrayList<LaunchEntry> list = new ArrayList<LaunchEntry>();

		for (Section section : items) {

			// 0: application, 1: sections, 2: featured sections, 3: tab sections
			int[] types = { 1, 3, 2 };
			boolean trusted = true;
			// This app's own package is always trusted. Another package is trusted only if it has
			// a launch service.
			if (!context.getPackageName().equals(section.getPackageName()) && !section.hasLaunchService()) {
				trusted = false;
			}

			// An untrusted provider gets only {0}. A trusted provider keeps {1, 3, 2}. A
			// non-provider with featured items gets {0, 2}, and any other section gets {0}.
			if (section.isSectionProvider()) {
				if (!trusted) {
					types = new int[] { 0 };
				}
			} else if (section.hasFeaturedItems()) {
				types = new int[] { 0, 2 };
			} else {
				types = new int[] { 0 };
			}

			for (int type : types) {
				list.add(new LaunchEntry(section.getPackageName(), type, section));
			}
		}
		// Cached before preparing, so a policy update that arrives later can reuse these entries.
		cachedActions = list;
		prepareActionData(list);
	}

	/**
	 * Returns null until getInstance has run, and triggers no refresh.
	 */
	public static LauncherController peekInstance() {
		return instance;
	}

	/**
	 * Markers are notified first. Then the cached entries are filtered again against the new
	 * policies, or the repository is loaded when no cache exists yet.
	 */
	@Override
	public void onPoliciesUpdated() {
		
		LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Policies updated.");
		markerService.notifyServiceUpdated();

		if (cachedActions != null) {
			LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Prepare launch actions data from cache.");
			prepareActionData(cachedActions);
		} else {
			LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "Section cache not exist. Update launch data from application list.");
			rebuildSections(repository.loadItems());
		}		
	}

	/**
	 * Null until the first controller has been constructed.
	 */
	public static String getAppLabel() {
		return appLabel;
	}

	public ItemRepository getSnapshot() {
		return dispatcher.getRepository();
	}

	public TransformingRepository getAdapter() {
		return sectionAdapter;
	}

	public SecondaryItemRepository getSectionStorage() {
		return sectionStorage;
	}

	public PersonalizationService getBuilder() {
		return sectionBuilder;
	}

	/**
	 * Counts only the featured sections held in sectionStorage.
	 */
	public int getSectionCount() {
		return sectionStorage.getItems().size();
	}

	/**
	 * Returns true for sections that must be left out.
	 */
	private class SectionPermissionFilter implements ServiceLauncher.ItemFilter {

		@Override
		public Object apply(Object input) {
			SectionItem section = (SectionItem) input;
			if (!policyManager.isPermitted(section)) {
				LauncherLog.info(PolicyManager.class, "Section " + section + " not permitted due to policies.");
			} else if (entitlementChecker.isAllowed(section)) {
				return false;
			} else {
				LauncherLog.info(PolicyManager.class, "Section " + section + " not permitted. Current user ain't entitled for this feature.");
			}
			return true;
		}
	}

	/**
	 * Uses the UEM and access state left by the latest prepareActionData.
	 */
	public void onAppStoreTypeReceived(AppStoreType versionType) {
		LauncherLog.infoWithTag(LauncherController.class, "LAUNCHER_LIB", "LauncherController onAppStoreTypeReceived");
		refreshInternalSection(versionType);
	}
	
	/**
	 * Sets the merger's base items, which are separate from the raw and extra items.
	 */
	public void setSections(List<LauncherItem> sections) {
		dispatcher.setBaseItems(sections);
	}
}
